/*
 * Stand-in for the page indicator library's TitlePageIndicator, which no registry serves as a
 * jar: a text view that shows the current page's title from the pager's adapter, follows the
 * pager and forwards page changes to the listener that it is given.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.TextView;

public class TitlePageIndicator extends TextView implements ViewPager.OnPageChangeListener {
    private ViewPager pager;
    private ViewPager.OnPageChangeListener listener;

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager view, int initialPage) {
        pager = view;
        pager.setOnPageChangeListener(this);
        pager.setCurrentItem(initialPage);
        showTitle(initialPage);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageListener) {
        listener = pageListener;
    }

    private void showTitle(int position) {
        setText(pager.getAdapter().getPageTitle(position));
    }

    @Override
    public void onPageSelected(int position) {
        showTitle(position);
        if (listener != null)
            listener.onPageSelected(position);
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        if (listener != null)
            listener.onPageScrolled(position, offset, offsetPixels);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null)
            listener.onPageScrollStateChanged(state);
    }
}
