/*
 * Serves a fixed array of prebuilt page views to a pager, adding a page's view to the container
 * when it is asked for and removing it when released, with each title looked up by the same index.
 */
package com.torlatra.awidget.settings;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter over the settings screen's fixed pages. titles[i] is the title of pages[i], which
 * the page indicator shows.
 */
class PageTitleAdapter extends PagerAdapter {
    private final View[] pages;
    private final String[] titles;

    PageTitleAdapter(View[] pages, String[] titles) {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself is returned as the page's key, which is what lets isViewFromObject match
        // pages by identity.
        container.addView(pages[position]);
        return pages[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem hands back the very view it added.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
