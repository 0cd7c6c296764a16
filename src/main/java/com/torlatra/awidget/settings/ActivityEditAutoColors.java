/*
 * Lets the user assign a color to each action type, to each phone type and to each IM protocol.
 * The colors arrive as a serialized string in the "com.torlatra.aw.aeacv" extra. They are parsed
 * into selectedColors, keyed by an encoded action/param pair, and buildColorItems turns them into
 * one AutoColorEntry per list row. On OK or Cancel, finishWithResult rebuilds selectedColors from
 * the rows, serializes them back into the same extra and closes. The options menu can clear every
 * color or load a built-in default set; either choice rebuilds the rows and refreshes the adapter.
 */
package com.torlatra.awidget.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.actions.ActionType;
import com.torlatra.awidget.actions.ActionTypes;
import com.torlatra.awidget.parts.ContactsHelper;
import com.torlatra.awidget.helpers.ResourceStrings;
import com.torlatra.awidget.utils.ImUtils;

import java.util.ArrayList;

public class ActivityEditAutoColors extends Activity {
    /**
     * The rows behind the adapter. The same list object is cleared and refilled, so the adapter
     * sees new rows after notifyDataSetChanged.
     */
    final ArrayList<AutoColorEntry> colorItems = new ArrayList<>();

    /**
     * Stores association between [action][param] and the color (a missing key means automatic choice).
     */
    private final SparseIntArray selectedColors = new SparseIntArray();

    private AutoColorsAdapter adapter;

    /**
     * One listener is shared by both the OK and the Cancel button.
     */
    private final View.OnClickListener clickListener = new AutoColorsOkClickListener(this);

    /**
     * Look up the color for the given action.
     *
     * @param action The action to check.
     * @param param  The phone type OR the im protocol.
     * @return The color, or NULL if automatic choice
     * should be used for this item.
     */
    private Integer lookupColor(ActionType action, Integer param) {
        // indexOfKey returns a negative index when the key is absent, and that case maps to null,
        // meaning automatic.
        int index = selectedColors.indexOfKey(AutoColorUtils.encodeAction(action, param));
        if (index < 0) {
            return null;
        }
        return selectedColors.valueAt(index);
    }

    private void buildColorItems() {
        // Clear first so that a rebuild after a menu action does not duplicate rows.
        colorItems.clear();

        // Extract for each ActionTypes:
        for (int ii = 0; ii < ActionType.values().length; ii++) {
            ActionType action = ActionType.values()[ii];

            // Group items, bookmarks and launchers get no row. IM call, open contact and more get
            // special labels. Every other action gets one row under its display name. All of these
            // rows use a null param.
            switch (action) {
                // Do not include:
                case ACTION_GROUPITEM:
                case ACTION_BOOKMARK:
                case ACTION_LAUNCHER:
                    break;

                case ACTION_IM_CALL:
                    // The label uses a fixed protocol label, but the color key still uses a null
                    // param.
                    colorItems.add(new AutoColorEntry(action, null,
                            ActionTypes.getDisplayName(this, action) + ": " + ImUtils.getProtocolLabel(this, 3),
                            lookupColor(action, null)));
                    break;
                case ACTION_EDIT_CONTACT:
                    colorItems.add(new AutoColorEntry(action, null,
                            ResourceStrings.getString(this, R.string.mi_at_open_contact),
                            lookupColor(action, null)));
                    break;
                case ACTION_MORE:
                    colorItems.add(new AutoColorEntry(action, null,
                            ResourceStrings.getString(this, R.string.mi_at_more),
                            lookupColor(action, null)));
                    break;

                default:
                    // Do NOT step into sub-categories:
                    colorItems.add(new AutoColorEntry(action, null,
                            ActionTypes.getDisplayName(this, action),
                            lookupColor(action, null)));
                    break;
            }
        }

        // Enumerate generic phone:
        String phoneLabel = ActionTypes.getDisplayName(this, ActionType.ACTION_PHONE_CALL);
        // One row for each of the 21 phone type indexes 0 to 20, each keyed by ACTION_PHONE_CALL
        // with that index.
        for (int ii = 0, stop = 21; ii < stop; ii++) {
            colorItems.add(new AutoColorEntry(ActionType.ACTION_PHONE_CALL, ii,
                    phoneLabel + ": " + ContactsHelper.getPhoneTypeLabel(this, ii),
                    lookupColor(ActionType.ACTION_PHONE_CALL, ii)));
        }

        // Enumerate generic IMs:
        String generalImLabel = ActionTypes.getDisplayName(this, ActionType.ACTION_IM);
        // One row per IM protocol index, up to ImUtils.protocolCount, each keyed by ACTION_IM with
        // that index.
        for (int ii = 0,
             protocolCount = ImUtils.protocolCount; ii < protocolCount; ii++) {
            colorItems.add(new AutoColorEntry(ActionType.ACTION_IM, ii,
                    generalImLabel + ": " + ImUtils.getProtocolLabel(this, ii),
                    lookupColor(ActionType.ACTION_IM, ii)));
        }
    }

    /**
     * Packs the result and closes this activity.
     */
    final void finishWithResult(boolean result) {
        Intent data = new Intent();
        // The map is rebuilt from the rows, so a row set back to automatic (null) drops out of the
        // stored result.
        selectedColors.clear();
        Integer color;

        for (AutoColorEntry item : colorItems) {
            color = item.getColorValue();
            if (color == null) {
                // Discard:
                continue;
            }

            int encoded = AutoColorUtils.encodeAction(item.action, item.param);
            selectedColors.put(encoded, color);
        }

        // Serialize the selection into the result:
        String autoColorValue = AutoColorUtils.serializeAutoColors(selectedColors);
        // Written under the same extra key that onCreate reads, so the caller can pass the value
        // back in unchanged.
        data.putExtra("com.torlatra.aw.aeacv", autoColorValue);

        // ready to return:
        setResult(result ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);

        // The colors are packed for both results; only the result code tells OK from Cancel.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the views created
        // afterwards.
        setTheme(Kernel.getAppTheme());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_auto_colors);

        // Read the current colors from the intent
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        String autoColorValues = extras.getString("com.torlatra.aw.aeacv");
        // selectedColors must be filled before buildColorItems, because lookupColor reads from it.
        AutoColorUtils.parseAutoColors(autoColorValues, selectedColors);

        // Fill the ListView
        buildColorItems();

        // Setup the list view and the item listener:
        ListView list = (ListView) findViewById(android.R.id.list);

        // Create the adapter:
        adapter = new AutoColorsAdapter(this, colorItems);

        list.setAdapter(adapter);

        // setup cancel/ok buttons:
        findViewById(R.id.bt_cancel).setOnClickListener(clickListener);
        findViewById(R.id.bt_ok).setOnClickListener(clickListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menu != null) {
            // Menu ids 1 and 2 are the ones matched in onOptionsItemSelected.
            menu.add(0, 1, 0, getString(R.string.label_deselect_all))
                    .setIcon(R.drawable.a5_content_unselect_all)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            menu.add(0, 2, 1, getString(R.string.restore_default))
                    .setIcon(R.drawable.a5_content_undo)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return super.onOptionsItemSelected(item);
        }
        try {
            switch (item.getItemId()) {
                // Clearing the map and then rebuilding sets every row to null, which means
                // automatic.
                case 1:
                    // Remove all:
                    selectedColors.clear();
                    buildColorItems();
                    adapter.notifyDataSetChanged();
                    break;
                // Loads the fixed default string into selectedColors and rebuilds the rows from
                // it.
                case 2:
                    // Select default colors:
                    AutoColorUtils.parseAutoColors("11:-1247744\n12:-16717313\n13:-10503630\n200:-6106880\n700:-16743425\n900:-16716033\n1000:-327425\n1200:-65494",
                            selectedColors);
                    buildColorItems();
                    adapter.notifyDataSetChanged();
                    break;
            }
        } catch (Exception e) {
            // A failure in a menu action is reported with code 42 instead of propagating.
            Kernel.reportException(e, 42);
        }
        // The superclass result is returned whether or not the id matched.
        return super.onOptionsItemSelected(item);
    }
}
