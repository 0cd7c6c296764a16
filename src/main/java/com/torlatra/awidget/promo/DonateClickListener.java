package com.torlatra.awidget.promo;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Buttons of the donate dialog: buy opens the pro page, any other button records the refusal.
 */
class DonateClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final String source;

    DonateClickListener(Activity activity, String source) {
        this.activity = activity;
        this.source = source;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            DonateHelper.openProPage(activity, source);
        } else {
            DonateHelper.trackBuy(activity, false, source);
        }
    }
}
