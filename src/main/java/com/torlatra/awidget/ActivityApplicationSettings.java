/*
 * Builds the application-wide preference screen from XML, fills its list labels and skin choices,
 * wires the click handlers of the colour, auto-colour, backup-folder and translate entries, and
 * shows each preference's current value as its summary. While the activity is resumed, both a
 * SkinChangeListener and the activity itself listen on the default SharedPreferences, so a change
 * refreshes that preference's summary; onPause removes both. The picked folder and the edited auto
 * colours come back through onActivityResult and are written to the kernel's settings override.
 */
package com.torlatra.awidget;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;

import com.torlatra.awidget.analytics.Analytics;
import com.torlatra.awidget.group.BackupManager;
import com.torlatra.awidget.parts.PreferenceLabels;
import com.torlatra.awidget.settings.SettingsViewBinder;
import com.torlatra.awidget.settings.SpinnerOption;
import com.torlatra.awidget.utils.DialogUtils;

import java.util.ArrayList;

/**
 * The application-wide settings: the APP_ preferences of res/xml/application_settings.xml. The
 * fade-out colour, the auto colours and the backup folder are picked in other screens and stored
 * here; every change reaches the Kernel through SkinChangeListener.
 */
public class ActivityApplicationSettings extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * Compared by identity in updateSummaries, so this entry shows setting 0 as a hex colour.
     */
    Preference fadeOutColorPreference;
    private Preference folderPreference;
    private Kernel kernel;
    /**
     * Kept here because SharedPreferences holds its listeners only weakly.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener kernelListener;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Set before super.onCreate so the theme is in place before any view is built.
        setTheme(Kernel.getAppTheme());
        super.onCreate(savedInstanceState);

        Analytics.start(this);
        kernel = Kernel.getInstance(this);
        addPreferencesFromResource(R.xml.application_settings);

        // The lists whose labels PreferenceLabels builds; their values come from the XML.
        for (int i = 0; i < PreferenceLabels.settingKeys.length; i++)
        {
            // Null keys are skipped, but i is still passed to getLabels, so the labels stay
            // matched to their position in settingKeys.
            if (PreferenceLabels.settingKeys[i] != null)
            {
                // The prefixed key must name a ListPreference in the XML, or the cast fails.
                ListPreference list = (ListPreference) findPreference(PreferenceKeys.prefixKey(PreferenceLabels.settingKeys[i]));
                list.setEntries(PreferenceLabels.getLabels(this, i));
            }
        }
        bindSkinList("AppearenceSubstratesSkinName", R.id.hs_sp_substrates_skin);
        bindSkinList("AppearenceIconssetSkinName", R.id.hs_sp_iconsset_skin);

        fadeOutColorPreference = findPreference(PreferenceKeys.prefixKey("FadeOutColor"));
        fadeOutColorPreference.setOnPreferenceClickListener(new FadeOutColorClickListener(this, kernel));
        findPreference(PreferenceKeys.prefixKey("ShortcutTypeToColor")).setOnPreferenceClickListener(new AutoColorsClickListener(this, kernel));
        folderPreference = findPreference(PreferenceKeys.prefixKey("FolderBackup"));
        folderPreference.setOnPreferenceClickListener(new ApplicationSettingsFolderListener(this));
        // Unlike the other keys, this one is looked up without prefixKey.
        findPreference("Translate").setOnPreferenceClickListener(new SettingsClickListener(this));

        // Summaries are filled once here. Each top-level entry is cast to a group, and only its
        // direct children are visited, so deeper nesting is not reached.
        PreferenceGroup screen = getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++)
        {
            PreferenceGroup category = (PreferenceGroup) screen.getPreference(i);
            for (int j = 0; j < category.getPreferenceCount(); j++)
                updateSummaries(category.getPreference(j).getKey());
        }
    }

    /**
     * The skins offered are those of the editors' global page, with the same None and Auto entries.
     */
    @SuppressWarnings("deprecation")
    private void bindSkinList(String key, int spinnerId)
    {
        // Titles and names are kept parallel: entry i shows titles[i] and stores names[i] as its
        // value.
        ArrayList<SpinnerOption> options = SettingsViewBinder.buildOptionsWithDefaults(kernel, null, spinnerId, false);
        String[] titles = new String[options.size()];
        String[] names = new String[options.size()];
        for (int i = 0; i < options.size(); i++)
        {
            titles[i] = options.get(i).title;
            names[i] = options.get(i).key;
        }
        ListPreference list = (ListPreference) findPreference(PreferenceKeys.prefixKey(key));
        list.setEntries(titles);
        list.setEntryValues(names);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A new listener is made on each resume and kept in the field, so onPause can unregister
        // that same instance.
        kernelListener = new SkinChangeListener(this);
        prefs.registerOnSharedPreferenceChangeListener(kernelListener);
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.unregisterOnSharedPreferenceChangeListener(kernelListener);
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        // Cleared after unregistering, so a stale listener is not held until the next resume.
        kernelListener = null;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // A language change is applied through the kernel first, then the summary is refreshed
        // like any other key.
        if (key.equals(PreferenceKeys.prefixKey("Language")))
            kernel.applyLanguage();
        updateSummaries(key);
    }

    /**
     * Shows the current value of the preference under key: the chosen entry of a list, the text of
     * a number, the fade-out colour and the backup folder. Other keys are left alone.
     */
    @SuppressWarnings("deprecation")
    public void updateSummaries(String key)
    {
        Preference preference = findPreference(key);
        // findPreference can return null for a key that is not on this screen. instanceof is false
        // for null, which is why the last two branches test for null themselves.
        if (preference instanceof ListPreference)
            preference.setSummary(((ListPreference) preference).getEntry());
        else if (preference instanceof EditTextPreference)
            preference.setSummary(((EditTextPreference) preference).getText());
        else if (preference != null && preference == fadeOutColorPreference)
            preference.setSummary(String.format("#%08X", kernel.getPrefsOverride().getIntSetting(0)));
        else if (preference != null && preference == folderPreference)
            preference.setSummary(BackupManager.getBackupPath(this));
    }

    /**
     * Invites the user to the translation project; the positive button opens it.
     */
    public void showTranslationDialog()
    {
        DialogUtils.createAlertDialogBuilder(this)
                .setTitle(R.string.pref_translate)
                .setMessage(R.string.translation_invite_message)
                .setPositiveButton(android.R.string.ok, new TranslationInviteClickListener(this))
                .setNegativeButton(android.R.string.cancel, new NoOpDialogClickListener(this))
                .setCancelable(true)
                .show();
    }

    /**
     * Request 14 returns the picked backup folder (key 16), request 16 the edited auto colours
     * (key 22). A cancelled pick changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without data, returns before any setting is touched.
        if (resultCode != Activity.RESULT_OK || data == null)
            return;
        switch (requestCode)
        {
            case 14:
                kernel.getPrefsOverride().setStringSetting(16, data.getStringExtra("FolderPath"));
                // The folder summary is refreshed here right after setting 16 is written.
                updateSummaries(folderPreference.getKey());
                break;
            case 16:
                kernel.getPrefsOverride().setStringSetting(22, data.getStringExtra("com.torlatra.aw.aeacv"));
                break;
        }
    }
}
