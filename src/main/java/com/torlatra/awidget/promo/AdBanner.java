package com.torlatra.awidget.promo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.f;
import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.WidgetDefinition;

/**
 * Puts the ad banner over the bottom of a widget's pop-up for widgets added over the free limit.
 */
public class AdBanner {

    /**
     * Pro users and widgets whose Aftype disables ads get the content back unchanged. Otherwise the
     * content fills a RelativeLayout and the banner, with the given id, lies along its bottom, so
     * the content keeps its size and screen position.
     */
    public static View createAdView(Kernel kernel, Activity activity, WidgetDefinition widget, View content, int id) {
        if (kernel.isPro() || widget.isAfTypeDisabled(kernel)) {
            return content;
        }
        RelativeLayout layout = new RelativeLayout(activity);
        layout.addView(content, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        f banner = new f(activity);
        banner.setId(id);
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(banner, bannerParams);
        return layout;
    }
}
