package com.torlatra.awidget.promo;

import android.app.Activity;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.KeyDates;
import com.torlatra.awidget.R;
import com.torlatra.awidget.analytics.Analytics;
import com.torlatra.awidget.helpers.IntentLauncher;
import com.torlatra.awidget.helpers.ResourceStrings;
import com.torlatra.awidget.utils.DialogUtils;

import java.util.GregorianCalendar;

/**
 * Offers the pro version (the package Kernel.checkProInstalled looks for) on its store page. The
 * source names the place the offer came from and goes to Analytics.trackBuy.
 */
public class DonateHelper {

    /**
     * direct skips the question and opens the store page at once.
     */
    public static void showDonateDialog(Activity activity, String source, boolean direct) {
        if (direct) {
            openProPage(activity, source);
            return;
        }
        Kernel kernel = Kernel.getInstance(activity);
        DonateClickListener listener = new DonateClickListener(activity, source);
        DialogUtils.createAlertDialogBuilder(activity)
                .setTitle(getDonateLabel(kernel, true))
                .setMessage(R.string.donate_message)
                .setPositiveButton(R.string.donate_buy, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .show();
    }

    public static void openProPage(Activity activity, String source) {
        trackBuy(activity, true, source);
        IntentLauncher.openMarket(activity, Kernel.PRO_PAKAGE_NAME);
    }

    /**
     * withSale adds the sale note during a sales period.
     */
    public static String getDonateLabel(Kernel kernel, boolean withSale) {
        String label = ResourceStrings.getString(kernel, R.string.label_donate);
        if (withSale && isSalesPeriod(kernel)) {
            label = label + " " + ResourceStrings.getString(kernel, R.string.label_sale);
        }
        return label;
    }

    /**
     * Free users only, from KeyDates.startDate up to KeyDates.endDate.
     */
    public static boolean isSalesPeriod(Kernel kernel) {
        GregorianCalendar now = new GregorianCalendar();
        return !kernel.isPro() && !now.before(KeyDates.startDate) && now.before(KeyDates.endDate);
    }

    static void trackBuy(Activity activity, boolean isBuy, String source) {
        Analytics.trackBuy(isBuy, source, Kernel.getInstance(activity).getPrefsOverride().getFirstInstallationDays());
    }
}
