/*
 * Converts widget cache metadata to and from one JSON object. toJson writes a WidgetState's
 * identity fields, a CacheHeader's bitmap size, checksum and rectangle list, and an optional
 * package array. parseWidgetInfo, parseItems and parseApps each read their own slice back from
 * that same object, so the key constants below are the shared format and must match on both sides.
 */
package com.torlatra.awidget.cache;

import android.graphics.Rect;

import com.torlatra.awidget.utils.MiscUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WidgetStateJson {
	private final static String WIDGET_ID_MARK = "wid";
	private final static String WIDGET_TYPE_MARK = "wtype";
	private final static String TIME_MARK = "savetime";
	private final static String BUILD_MARK = "build";

    /**
     * The checksum is stored under this key, and parseItems reads it back as a long.
     */
    private final static String FILE_SIZE_MARK = "fs";
    private final static String BITMAP_WIDTH_MARK = "bbw";
    private final static String BITMAP_HEIGHT_MARK = "bbh";
    private final static String ITEMS_LIST_MARK = "items";
    private final static String ITEM_RECT_MARK = "r";
    private final static String ITEM_VIEWS_IDS_MARK = "ids";

    private final static String PREINSTALLED_APPS_ARRAY_MARK = "apps";

	/**
	 * All four fields are required; a missing or non-numeric key throws JSONException.
	 */
	public static WidgetState parseWidgetInfo(JSONObject jjj) throws JSONException {
		return new WidgetState(
				jjj.getInt(WIDGET_ID_MARK),
				jjj.getInt(WIDGET_TYPE_MARK),
				jjj.getInt(BUILD_MARK),
				jjj.getLong(TIME_MARK));
	}

	/**
	 * Each atlas rectangle becomes an object holding the bounds string from MiscUtils.rectToString
	 * and its keys; for example, keys {3,5} become "ids": [3,5] beside "r". The apps array is
	 * written only when packages is non-null.
	 */
	public static JSONObject toJson(WidgetState info, CacheHeader cache, String[] packages) throws JSONException{
		JSONObject jjj = new JSONObject();

		jjj.put(WIDGET_ID_MARK, info.widgetId);
		jjj.put(WIDGET_TYPE_MARK, info.widgetType);
		jjj.put(BUILD_MARK, info.build);
		jjj.put(TIME_MARK, info.saveTime);

		jjj.put(BITMAP_WIDTH_MARK, cache.width);
		jjj.put(BITMAP_HEIGHT_MARK, cache.height);
		jjj.put(FILE_SIZE_MARK, cache.checksum);

		JSONArray items = new JSONArray();
		int count = cache.rects.size();
		for(int i = 0;i < count;i++){
            AtlasRect position = cache.rects.get(i);
			JSONObject item = new JSONObject();
			JSONArray views = new JSONArray();
			item.put(ITEM_RECT_MARK, MiscUtils.rectToString(position.bounds));
			
			for (int j = 0; j < position.keys.length; j++){
				views.put(position.keys[j]);
			}
			
			item.put(ITEM_VIEWS_IDS_MARK, views);
			items.put(item);
		}
		jjj.put(ITEMS_LIST_MARK, items);

		if (packages != null){
			JSONArray pkgs = new JSONArray();
			for(int i = 0;i < packages.length;i++){
				pkgs.put(packages[i]);
			}
			jjj.put(PREINSTALLED_APPS_ARRAY_MARK, pkgs);
		}
		
		return jjj;
	}
	
	public static CacheHeader parseItems(JSONObject root) throws JSONException{

        // Checksum, width and height are mandatory, but the items list is optional, and an absent
        // list yields an empty rectangle list.
        long checksum = root.getLong(FILE_SIZE_MARK);
		int width = root.getInt(BITMAP_WIDTH_MARK);
		int height = root.getInt(BITMAP_HEIGHT_MARK);

		ArrayList<AtlasRect> items = new ArrayList<AtlasRect>();
		JSONArray rects = root.optJSONArray(ITEMS_LIST_MARK);
		if (rects != null){		
			for (int i = 0; i < rects.length(); i++){
				JSONObject item = rects.getJSONObject(i);
				// Within an entry, both the rect string and the ids array are required, so a
				// malformed entry throws JSONException.
				String position = item.getString(ITEM_RECT_MARK);
				JSONArray views = item.getJSONArray(ITEM_VIEWS_IDS_MARK);
				
				if(position == null || views == null){
					continue;
				}

				// The string must be in the form that MiscUtils.rectToString wrote.
				Rect rect = MiscUtils.stringToRect(position);
				
				int[] viewIds = new int[views.length()];
				for (int j = 0; j < viewIds.length; j++){
					viewIds[j] = views.getInt(j);
				}
				items.add(new AtlasRect(rect, viewIds));
			}
		}
		return new CacheHeader(checksum, width, height, items);
	}

	/**
	 * Returns null, not an empty array, when no apps key is present, matching toJson's handling of
	 * null packages.
	 */
	public static String[] parseApps(JSONObject root) throws JSONException{
		JSONArray pkgs = root.optJSONArray(PREINSTALLED_APPS_ARRAY_MARK);
		String[] result = null;

		if (pkgs != null){
			result = new String[pkgs.length()];
			for (int i = 0; i < result.length; i++){
				result[i] = pkgs.getString(i);
			}
		}

		return result;
	}
}
