package com.torlatra.awidget.bm;

import android.content.Context;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.launcher.ItemStore;
import com.torlatra.awidget.utils.StringArrayUtils;
import com.torlatra.awidget.utils.TextLines;

import java.util.ArrayList;

import org.json.JSONException;

public class BookmarkListUtils
{

  /**
   * Joins the given raw strings into a single string.
   */
  public static String joinUrls(ArrayList<String> rawUrls)
  {
    return TextLines.joinLines(rawUrls);
  }

  /**
   * Serializes the given bookmarks as JSON, one per line.
   * @param bookmarks list of bookmarks
   * @param filter optional external filter, can be null
   */
  public static String toText(ArrayList<Bookmark> bookmarks, BookmarkFilter filter){
    StringBuilder sb = new StringBuilder();
    for(int i = 0, l = bookmarks.size(); i < l; i++){
      try{
        Bookmark bookmark = bookmarks.get(i);
        if(filter == null || filter.accept(bookmark)){
          sb.append(bookmark.toJson());
          sb.append('\n');
        }
      }catch(JSONException e){
        Kernel.reportException(e, 70);
      }
    }
    return sb.toString();
  }

  /**
   * Parses the given stored strings into bookmarks.
   */
  public static final ArrayList<Bookmark> loadBookmarks(Context ctx, ArrayList<String> rawUrls)
  {
    return Kernel.getInstance(ctx).getWidgetManager().parseBookmarks(StringArrayUtils.toStringArray(rawUrls));
  }

  /**
   * Adds the bookmarks parsed from the given stored string.
   */
  public static void parseInto(Context ctx, ArrayList<Bookmark> intoList, String rawUrls)
  {
    ArrayList<String> urls = new ArrayList<String>();
    TextLines.splitLinesInto(rawUrls, urls);
    intoList.addAll(loadBookmarks(ctx, urls));
  }

  /**
   * Fills the given list from the stored string.
   */
  public static void saveToLauncher(ArrayList<String> rawUrls, String bundle)
  {
    ItemStore.parseKeysInto(rawUrls, bundle);
  }

}
