/*
 * Maps instant-messaging protocol ids to protocol names and localized labels, and builds or
 * launches a contact's IM URI depending on whether it is opened or called.
 */
package com.torlatra.awidget.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;

import com.torlatra.awidget.R;
import com.torlatra.awidget.helpers.IntentFactory;
import com.torlatra.awidget.helpers.ResourceStrings;
import com.torlatra.awidget.shortcut.ContactEntry;

public final class ImUtils {
    public static int protocolCount = 8;
    private static String[] protocolNames = new String[]{
            "", "aim", "msn", "yahoo", "skype", "qq", "gtalk", "icq", "jabber", "netmeeting"
    };

    public static String getProtocolName(int id) {
        // Shifting by one makes id -1 select the first entry and id 0 select "aim"; ids outside
        // the table, such as 9, fall back to the first entry.
        id++;
        return id < 0 || id >= protocolNames.length ? protocolNames[0] : protocolNames[id];
    }

    public static String getProtocolLabel(Context ctx, int protocol_id) {
        // Google Talk and MSN use the app's own strings; every other id takes the platform's label
        // resource for that protocol.
        if (protocol_id == ContactsContract.CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK) {
            return ResourceStrings.getString(ctx, R.string.mi_at_im_gtalk_open);
        }

        if (protocol_id == ContactsContract.CommonDataKinds.Im.PROTOCOL_MSN) {
            return ResourceStrings.getString(ctx, R.string.mi_at_im_msn_open);
        }

        return ResourceStrings.getString(ctx, ContactsContract.CommonDataKinds.Im.getProtocolLabelResource(protocol_id));
    }

    public static String getContactUri(ContactEntry entry, boolean isOpenAction) {
        // Only entries of kind 3 get a ?chat or ?call suffix, chosen by isOpenAction; others
        // return their value unchanged.
        if (entry.kind == 3)
            return entry.value + (isOpenAction ? "?chat" : "?call");

        return entry.value;
    }

    @Deprecated
    public static void openContact(Context ctx, ContactEntry entry, boolean isOpenAction) {
        if (entry.kind == 3)
            ctx.startActivity(Intent.createChooser(IntentFactory.createImIntent(entry, isOpenAction, null), null));
    }
}
