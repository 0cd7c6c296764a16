/*
 * Defines widget type 3, which keeps its bookmarks as a list of JSON strings, loaded at
 * construction from the "ListBookmarks" preference and written back by replaceUrls. Items are
 * rebuilt from these strings when needed, either all of them or the one whose cache id matches a
 * key. A string that fails to parse is logged and skipped. ShortcutPrefs reads the same list for
 * the description and default-shortcut logic.
 */
package com.torlatra.awidget.bm;

import android.content.Context;

import com.torlatra.awidget.DefaultWidgetDefinition;
import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.WidgetPreferences;
import com.torlatra.awidget.parts.ShortcutPrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class BookmarkWidget extends DefaultWidgetDefinition
{

  /**
   * One JSON string per bookmark, in the widget's item order.
   */
  private final ArrayList<String> urls;

  @Override
  public LauncherItem buildItem(Context context, int cacheKey)
  {
    // Linear scan: the first string whose cache id equals the key wins, and null comes back when
    // none matches.
    for(String url : urls)
    {
      try
      {
        if(Bookmark.getCacheId(context, url) == cacheKey){
          return new LauncherItem(new Bookmark(context, url));
        }
      }
      catch(JSONException e)
      {
        Kernel.logException(e);
      }
    }
    return null;
  }

  public BookmarkWidget(int appWidgetId, Context context, WidgetPreferences storage, String backupId)
  {
    super(context , storage, 3, appWidgetId);
    urls = new ArrayList<String>();
    // A backup id makes clearWidget run before the stored list is read.
    if(backupId != null){clearWidget(context, backupId);}
    // Fills urls from the stored preference string through ItemStore.parseKeysInto.
    BookmarkListUtils.saveToLauncher(urls, getStringPref(context, "ListBookmarks"));
  }

  @Override
  public String getOptionName(int buttonId)
  {
    return buttonId == 1 ? "HideMoreButton" : super.getOptionName(buttonId);
  }

  @Override
  public String getDescription(Context context)
  {
    return ShortcutPrefs.joinItems(context, urls, new BookmarkKeyMapper(this));
  }

  @Override
  public void applySetting(Context context, Integer status)
  {
    ShortcutPrefs.updateDefaultShortcut(context, getPreferences(), status, urls, 3);
  }

  public final void replaceUrls(Context context, List<Bookmark> items)
  {
    // The old list is dropped first; a bookmark that fails to serialise is logged and left out, so
    // the stored list can be shorter than items.
    urls.clear();
    for(Bookmark item : items)
    {
      try
      {
        urls.add(item.toJson());
      }
      catch(JSONException e)
      {
        Kernel.logException(e);
      }
    }
    setStringPref(context, "ListBookmarks", BookmarkListUtils.joinUrls(urls));
  }

  @Override
  public ArrayList<LauncherItem> loadItems(Context context)
  {
    ArrayList<LauncherItem> items = new ArrayList<LauncherItem>();
    for(String url : urls)
    {
      try
      {
        // Catches any exception, not just JSONException as buildItem does, so one bad string never
        // stops the rest loading.
        items.add(new LauncherItem(new Bookmark(context, url)));
      }
      catch(Exception e)
      {
        Kernel.logException(e);
      }
    }
    return items;
  }

  @Override
  public Integer getLabelTitleFormat(Context context)
  {
    return ShortcutPrefs.resolveDefaultShortcut(context, getPreferences(), urls, 3);
  }

  public final ArrayList<String> getUrlsCopy()
  {
    // A new list, so callers can change it without touching urls.
    ArrayList<String> result = new ArrayList<String>(urls.size());
    for(String url : urls){result.add(url);}
    return result;
  }

}
