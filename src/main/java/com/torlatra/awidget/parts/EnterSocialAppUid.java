/*
 * Lets the user find a social profile by numeric id or username and return it as a shortcut. On
 * creation, a profile URL on the clipboard is parsed into the id field and a FacebookProfileTask
 * lookup starts; onProfileLoaded then shows the found profile or a not-found message. Pausing
 * cancels the lookup, and resuming reruns a cancelled one. Choosing a menu item once a profile is
 * loaded finishes with either a saved photo location or the shortcut key, depending on the mode
 * passed to start.
 */
package com.torlatra.awidget.parts;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.analytics.Analytics;
import com.torlatra.awidget.helpers.ResourceStrings;
import com.torlatra.awidget.launchers.ShortcutItem;
import com.torlatra.awidget.utils.SearchableArrayAdapter;
import com.squareup.phrase.Phrase;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EnterSocialAppUid extends Activity {
    /**
     * Matches profile-by-id URLs and captures the digits after id= in group 2, so a
     * profile.php?id=123 URL gives "123".
     */
    private final Pattern idPattern = Pattern.compile("(https?://)?www\\.facebook\\.com/profile.php\\?id\\s*=\\s*([\\d]+).*?");
    /**
     * Matches any path after the host and captures word characters, dots and dashes in group 2, so
     * a URL ending in /some.name?ref=x gives "some.name".
     */
    private final Pattern usernamePattern = Pattern.compile("(https?://)?www\\.facebook\\.com/([\\w_\\.\\-]+).*?");

    private int widgetId;
    private boolean profileMode;

    private ShortcutItem profile;

    private FacebookProfileTask lookupTask;

    /**
     * The mode travels as the string "true" or "false", which onCreate turns back into
     * profileMode.
     */
    public static void start(Activity act, int appWidgetId, boolean register, int reqCode) {
        Intent intent = new Intent(act, EnterSocialAppUid.class);

        intent.putExtra("com.torlatra.awidget.appWidgetId", appWidgetId);
        intent.putExtra("com.torlatra.aw.fb.mode", String.valueOf(register));

        act.startActivityForResult(intent, reqCode);
    }


    private void finishWithResult(String resultData) {
        Analytics.trackFacebookSelector(profileMode, false);

        final Intent data = new Intent();
        data.putExtra("com.torlatra.aw.fb.result", resultData);

        this.setResult(RESULT_OK, data);
        finish();
    }


    /**
     * The whole string must match. On a match with a non-empty capture, the captured id or name
     * replaces the text of edit2.
     */
    private boolean matchUrl(String url, Pattern pattern) {
        boolean result = false;

        if (url != null) {
            Matcher templateUrl = pattern.matcher(url);

            if (templateUrl.matches() && templateUrl.group(2).length() != 0) {
                EditText edit = (EditText) findViewById(R.id.edit2);
                edit.setText(templateUrl.group(2));
                result = true;
            }
        }

        return result;
    }


    @SuppressWarnings("deprecation")
    private void pasteFromClipboard() {
        try {
            ClipboardManager clipboard = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);

            if (clipboard != null) {
                CharSequence item = clipboard.getText();
                if (item != null) {
                    final String value = item.toString();
                    handleText(value);
                }
            }
        } catch (Exception e) {
            Kernel.reportException(e, 125);
        }
    }


    final void handleText(String value) {
        try {
            // The id pattern is tried first because the username pattern also matches a
            // profile.php?id=123 URL, where it would capture "profile.php" instead of the id.
            if (!matchUrl(value, idPattern)) {
                matchUrl(value, usernamePattern);
            }
        } catch (Exception e) {
            Kernel.reportExceptionWithContext(e, 123, value);
        }
    }


    final void startLookup() {
        EditText edit = (EditText) findViewById(R.id.edit2);
        String text = edit.getText().toString();
        if (text != null) {
            // A new lookup interrupts any previous one, so a cancelled task does not reach
            // onPostExecute and only the latest request updates the screen.
            if (lookupTask != null) {
                lookupTask.cancel(true);
            }

            text = text.trim();
            if (text != null) {
                lookupTask = new FacebookProfileTask(this, text);
                lookupTask.execute();

                this.setProgressBarIndeterminateVisibility(true);
                this.setProgressBarVisibility(true);
            }
        }
    }

    @Override
    protected void onPause() {
        if (lookupTask != null) {
            // cancel(false) lets a running lookup finish its background work but marks it
            // cancelled, which onResume checks.
            lookupTask.cancel(false);
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A lookup that the pause cancelled before it finished runs again.
        if (lookupTask != null && lookupTask.isCancelled()) {
            startLookup();
        }
    }

    /**
     * Called with the lookup result. A null item shows the not-found text, with the username
     * filled into the {user} placeholder through Phrase, and clears the package text and the icon.
     */
    public void onProfileLoaded(ShortcutItem item, String username) {
        this.setProgressBarIndeterminateVisibility(false);
        this.setProgressBarVisibility(false);

        this.profile = item;

        if (item == null) {
            final String notFound = Phrase.from(ResourceStrings.getString(this, R.string.fb_user_not_found))
                    .put("user", username).format().toString();
            TextView appname = (TextView) findViewById(R.id.text4);
            appname.setText(notFound);

            TextView pkg = (TextView) findViewById(R.id.text5);
            pkg.setText(null);

            ImageView icon = (ImageView) findViewById(android.R.id.icon1);
            icon.setImageBitmap(null);
        } else {
            ImageView icon = (ImageView) findViewById(android.R.id.icon1);
            icon.setImageBitmap(item.getIcon());

            TextView appname = (TextView) findViewById(R.id.text4);
            appname.setText(item.getLabel());

            TextView pkg = (TextView) findViewById(R.id.text5);
            pkg.setText(item.packageName);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(Kernel.getAppTheme());
        super.onCreate(savedInstanceState);

        Analytics.start(this);

        // Window features must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        this.requestWindowFeature(Window.FEATURE_PROGRESS);

        setContentView(R.layout.select_image_fb);

        Intent data = getIntent();
        Bundle extras = data.getExtras();

        // Reads the widget id put by start; it is later passed to CustomImages.saveBitmapToFile.
        this.widgetId = extras.getInt("com.torlatra.awidget.appWidgetId");

        String saveMode = getIntent().getStringExtra("com.torlatra.aw.fb.mode");
        // A missing mode counts as profile mode; otherwise Boolean.valueOf gives true only for
        // "true", ignoring case.
        this.profileMode = saveMode == null ? true : Boolean.valueOf(saveMode);

        this.setTitle(this.profileMode ? R.string.activity_facebook_selector_title : R.string.activity_select_contact);
        final Button button2 = (Button) findViewById(android.R.id.button2);

        button2.setOnClickListener(new UidClickListener(this));

        // Pasting first lets a copied profile URL fill the field before the initial lookup reads
        // it.
        pasteFromClipboard();
        startLookup();

        EditText editText = (EditText) findViewById(android.R.id.edit);
        editText.addTextChangedListener(new UidTextWatcher(this));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menu != null) {
            SearchableArrayAdapter.addOkAction(menu);
        }

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item finishes once a profile is loaded; with no profile loaded the selection is
        // ignored.
        if (item != null) {
            final ShortcutItem icon = this.profile;
            if (icon != null) {
                // Profile mode returns the location of the saved icon file from CustomImages; the
                // other mode returns the shortcut key.
                if (this.profileMode) {
                    String photoUrl = CustomImages.saveBitmapToFile(Kernel.getInstance(this), icon.getIcon(), this.widgetId);
                    this.finishWithResult(photoUrl);
                } else {
                    this.finishWithResult(icon.getKey());
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
