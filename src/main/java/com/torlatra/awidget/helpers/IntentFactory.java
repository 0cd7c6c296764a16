/*
 * Builds, without starting them, the intents for viewing a contact, IM messaging, calls, video
 * calls, SMS, maps, sharing and plain URI views. Most builders end in applyOptions, which can pin
 * the intent to a component decoded from dataKey and can add FLAG_ACTIVITY_NEW_TASK. No builder
 * catches exceptions, so failures reach the caller.
 */
package com.torlatra.awidget.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.launcher.LauncherKeys;
import com.torlatra.awidget.shortcut.ContactEntry;
import com.torlatra.awidget.utils.ImUtils;

public class IntentFactory {

    public static Intent contactIntent(Context context, int contactId) {
        Intent contactLaunchIntent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,
                Uri.encode(String.valueOf(contactId)));

        // Flag 20 selects the legacy contacts view mode
        if (Kernel.getInstance(context)
                .getPrefsOverride()
                .getBooleanSetting(20)) {
            contactLaunchIntent.setDataAndType(uri, "vnd.android.cursor.item/person");
        } else {
            contactLaunchIntent.setData(uri);
        }

        return contactLaunchIntent;
    }

    public static Intent messageIntent(ContactEntry contact,
            boolean newTask, String dataKey) {
        return imIntent(contact, true, newTask, dataKey);
    }

    /** The same imto intent as messageIntent, addressed to the contact's call ("?call"). */
    public static Intent createImIntent(ContactEntry contact,
            boolean newTask, String dataKey) {
        return imIntent(contact, false, newTask, dataKey);
    }

    /**
     * The authority is the protocol name for the contact's kind, and the single path segment comes
     * from ImUtils with the chat flag passed through, so the two public IM builders differ only in
     * that flag.
     */
    private static Intent imIntent(ContactEntry contact, boolean chat,
            boolean newTask, String dataKey) {

        Uri uri = new Uri.Builder().scheme("imto")
                .authority(ImUtils.getProtocolName(contact.kind))
                .appendPath(ImUtils.getContactUri(contact, chat)).build();

        Intent messageIntent = new Intent(Intent.ACTION_SENDTO, uri);

        applyOptions(newTask, dataKey, messageIntent);

        return messageIntent;
    }

    /**
     * The number follows tel: unencoded, so callers pass it already encoded, as startVideoCall
     * does.
     */
    public static Intent videoCallIntent(String phone, boolean newTask) {

        Intent videocallIntent = new Intent("com.android.phone.videocall");

        videocallIntent.putExtra("videocall", true);
        videocallIntent.setData(Uri.parse("tel:" + phone));

        if (newTask) {
            videocallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return videocallIntent;
    }

    public static Intent viewIntent(String uriString, boolean newTask,
            String dataKey) {

        Uri uri = Uri.parse(uriString);
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);

        applyOptions(newTask, dataKey, viewIntent);

        return viewIntent;
    }

    /**
     * Unlike the other builders, this never adds FLAG_ACTIVITY_NEW_TASK; sendEmail adds that flag
     * itself.
     */
    public static Intent shareIntent(boolean isText, String dataKey) {

        Intent intent = new Intent(Intent.ACTION_SEND);

        if (dataKey != null) {
            setTargetComponent(intent, dataKey);
        }

        intent.setType(isText ? "text/plain" : "text/xml");

        return intent;
    }

    /**
     * The whole number is percent-encoded before tel: is prefixed; a null Uri is reported yet
     * still returned, and callIntent then builds no intent.
     */
    public static Uri telUri(String phone) {
        Uri telUri = Uri.parse("tel:" + IntentLauncher.encodeUri(phone));

        if (telUri == null) {
            Kernel.reportErrorCode(81);
        }

        return telUri;
    }

    /**
     * LauncherKeys turns the dataKey into a component string whose tail is the package and whose
     * head is the class; if any of these lookups yields null, the intent stays implicit.
     */
    public static void setTargetComponent(Intent intent, String encodedComponent) {
        String compName = LauncherKeys.getKeyValue(encodedComponent);
        if (compName != null) {
            String pkgName = LauncherKeys.getKeyTail(compName);
            String actName = LauncherKeys.getKeyHead(compName);
            if (pkgName != null && actName != null) {
                intent.setClassName(pkgName, actName);
            }
        }
    }

    private static void applyOptions(boolean newTask, String dataKey,
            Intent intent) {
        if (dataKey != null) {
            setTargetComponent(intent, dataKey);
        }
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    public static Intent callIntent(String phone, boolean newTask,
            String dataKey) {

        Uri uri = telUri(phone);
        Intent callIntent = null;

        if (uri != null) {
            callIntent = new Intent(Intent.ACTION_CALL, uri);
            applyOptions(newTask, dataKey, callIntent);
        }

        return callIntent;
    }

    /**
     * phones is used after smsto: as given, so it must arrive encoded, as startSms does.
     */
    public static Intent smsIntent(String phones, boolean newTask,
            String dataKey) {
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("smsto:" + phones));

        applyOptions(newTask, dataKey, intent);

        intent.putExtra("sms_body", "");

        return intent;
    }

    /**
     * The location is encoded into the query of a geo URI at 0,0, so Main St 5 becomes
     * geo:0,0?q=Main%20St%205.
     */
    public static Intent mapIntent(String location, boolean newTask,
            String dataKey) {
        Intent mapIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.format("geo:0,0?q=%s", Uri.encode(location))));

        applyOptions(newTask, dataKey, mapIntent);

        return mapIntent;
    }
}
