/*
 * Table-driven access to browser bookmarks, indexed by a browser number from 0 to 4. Index 0 is
 * the platform browser: it always counts as installed, is named by a string resource and is read
 * through Browser.BOOKMARKS_URI. Other indices map to a package name and an optional bookmark
 * content URI in the parallel arrays.
 */
package com.torlatra.awidget.launchers;

import android.net.Uri;
import android.provider.Browser;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.bm.Bookmark;
import com.torlatra.awidget.bm.BookmarkLoader;
import com.torlatra.awidget.helpers.LabelResolver;

import java.util.ArrayList;

public class BrowserBookmarks {
	
	/**
	 * Parallel to bookmarkUris, so the same index describes one browser; slot 0 is null because
	 * index 0 is handled separately.
	 */
	private static final String[] browserPackages = {
		null,
		"com.android.chrome",
		"com.yandex.browser",
		"mobi.mgeek.TunnyBrowser",
		"com.boatbrowser.free",
	};

	/**
	 * A null entry means that browser has no bookmark URI, so loadBookmarks returns null for it.
	 */
	private static final String[] bookmarkUris = {
		null,
		"content://com.android.chrome.browser/bookmarks",
		"content://com.yandex.browser/bookmarks",
		null,
		"content://com.boatbrowser.free/bookmarks",
	};
	
	private static int[] colors = new int[] {
		0xffffffff,
		0xff0000ff,
		0xff00ff00,
		0xffffff00,
		0xffff00ff,
	};

	/**
	 * The index must be 0 to 4; any other value throws ArrayIndexOutOfBoundsException.
	 */
	public static int getColor(int color){
		return colors[color];
	}
	
	public static final String getBrowserName(Kernel kernel, int browser){
		if (browser == 0){
			return kernel.getStringById(R.string.browser_android);
		} else {
			return LabelResolver.getPackageLabel(kernel.getPackageManager(), browserPackages[browser]);
		}
	}
	
	private static Uri getBookmarksUri(int browser){
		if (browser == 0){
			return Browser.BOOKMARKS_URI;
		} else if (bookmarkUris[browser] == null){
			return null;
		} else {
			return Uri.parse(bookmarkUris[browser]);
		}
	}
	
	public static final boolean isBrowserInstalled(Kernel kernel, int browser){
		if (browser == 0){
			return true;
		} else {
			return LabelResolver.isPackageInstalled(kernel, browserPackages[browser]);
		}
		
	}
	
	/**
	 * Returns null, not an empty list, when the browser has no bookmark URI; index 3 gives null
	 * this way.
	 */
	public static ArrayList<Bookmark> loadBookmarks(Kernel kernel, int browser){
		Uri path = getBookmarksUri(browser);
		if (path == null){
			return null;
		}
		return BookmarkLoader.queryBookmarks(kernel, browser, path);
	}

}
