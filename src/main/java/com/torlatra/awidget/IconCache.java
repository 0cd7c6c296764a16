/*
 * Supplies skin and icon-set bitmaps from three sources in order: bundled assets for names
 * starting with '/', PNG folders under the app's external directory for other names, and the app's
 * own drawables as a fallback. Every bitmap lookup passes through getKindBitmap, which runs under
 * the instance lock and fills one LRU cache keyed by set name and resource id. The special names
 * ?AUTO and ?NONE are resolved to a concrete set first. reloadLists builds the lists of built-in
 * and user sets offered for selection.
 */
package com.torlatra.awidget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v4.util.LruCache;
import android.util.SparseArray;

import com.torlatra.awidget.contracts.WidgetModel;
import com.torlatra.awidget.utils.BitmapUtils;
import com.torlatra.awidget.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class IconCache {

    private final Kernel kernel;

    /**
     * The budget is a tenth of the maximum heap in kilobytes, the unit BitmapLruCache.sizeOf uses;
     * a 64 MB heap gives 65536 / 10 = 6553 KB.
     */
    private final LruCache<Long, Bitmap> bitmapLru = new BitmapLruCache(this, (int) (Runtime.getRuntime().maxMemory() / 1024 / 10));
    /**
     * Slot 0 holds skin entries and slot 1 icon-set entries, as chosen by kindIndex.
     */
    private final SparseArray<ArrayList<IconSetEntry>> listsByKind = new SparseArray<ArrayList<IconSetEntry>>();

    /**
     * Parallel to resourceNames, index by index. The 0 entry is a marker: ids before it are skin
     * images and ids after it are icon-set images, a split that clearKind depends on.
     */
    private final static int[] iconResIds = new int[] {
            R.drawable.button, R.drawable.button_pressed,
            R.drawable.link, R.drawable.link_contact_mask, R.drawable.link_pressed,
            R.drawable.button_contact_mask, R.drawable.link_overlay,
            0,

            R.drawable.call, R.drawable.call_2, R.drawable.call_assistant,
            R.drawable.call_assistant_2, R.drawable.call_fax, R.drawable.call_gtalk,
            R.drawable.call_home, R.drawable.call_home_2,
            R.drawable.call_home_fax, R.drawable.call_mobile, R.drawable.call_mobile_2,
            R.drawable.call_pager, R.drawable.call_pager_2,
            R.drawable.call_video, R.drawable.call_video_2, R.drawable.call_work,
            R.drawable.call_work_2,
            R.drawable.call_work_fax, R.drawable.contact, R.drawable.email, R.drawable.gtalk,
            R.drawable.internet, R.drawable.more,
            R.drawable.skype, R.drawable.skype_call, R.drawable.sms,
            R.drawable.im,
            R.drawable.call_viber,
              R.drawable.action_facebook,
            R.drawable.action_facebook_im, R.drawable.action_post_address};

    /**
     * Built-in icon-set names. The leading slash makes isAssetPath treat them as assets, which are
     * read from iconsets_hdpi or iconsets_xhdpi.
     */
    private final static String substrateNames[] = {
              "/ICS_Holo_Dark", "/ICS_Holo_Light",
              "/2xStyle"};

    private  final static int iconsetResIds[] = {
            R.string.default_iconset_holo_ics_dark,
            R.string.default_iconset_holo_ics_light,
            R.string.default_iconset_2x
};

    /**
     * Built-in skin names, read from skins_hdpi or skins_xhdpi; the two starting with /T are the
     * ones isTransparentOrNone matches.
     */
    private final static String substrateFolders[] = {
            "/CircleBlack", "/CircleWhite", "/RoundWhite", "/RoundWhiteSquare", "/Transparent1", "/Transparent2",
            "/RoundBlackGloss", "/SquareBlackGloss"
    };
    /**
     * Display labels for substrateFolders, index for index. reloadLists loops over this array's
     * length, so both arrays must have the same length.
     */
    private final static int skinResIds[] = {
            R.string.default_skin_circle_black,
            R.string.default_skin_circle_white,
            R.string.default_skin_round_white,
            R.string.default_skin_round_white_square,
            R.string.default_skin_transparent1,
            R.string.default_skin_transparent2,
            R.string.default_skin_round_black_gloss,
            R.string.default_skin_square_black_gloss
           };


     /**
      * The .png base name used for each iconResIds entry in asset and user folders, with an empty
      * name at the marker slot.
      */
     private final static String[] resourceNames = {
       "button",
       "button_pressed", "link", "link_contact_mask", "link_pressed", "button_contact_mask", "link_overlay", "",
       "call", "call_2", "call_assistant", "call_assistant_2", "call_fax", "call_gtalk",
       "call_home", "call_home_2", "call_home_fax", "call_mobile", "call_mobile_2", "call_pager",
       "call_pager_2", "call_video", "call_video_2", "call_work", "call_work_2", "call_work_fax",
       "contact", "email", "gtalk", "internet", "more", "skype", "skype_call", "sms", "im", "call_viber",
          "action_facebook",
       "action_facebook_im", "action_post_address"
     };

     private final static SparseArray<String> resIdToName = new SparseArray<String>();

     static {
       for(int i = 0; i < iconResIds.length; i++) {
           if (iconResIds[i]!=0) {
               resIdToName.put(iconResIds[i], resourceNames[i]);
           }
       }
     }

    /**
     * Only the two holo sets count; the third built-in set, /2xStyle, does not.
     */
    public static boolean isDefaultIconsetName(String iconsetName) {
         return substrateNames[0].equals(iconsetName) || substrateNames[1].equals(iconsetName);
    }
      public final static String DEFAULT_SUBSTRATE = substrateFolders[2];
      public final static String DEFAULT_ICONSET = substrateNames[0];

      /**
       * The lists are built at once, so the kernel must already work as a Context for getString
       * and for the external directory.
       */
      public IconCache(Kernel k) {
        kernel = k;
        reloadLists();
    }

    private String getFolderName(ImageKind kind) {
        return kind==ImageKind.SUBSTRATES ? "skins" : "icons";
    }

     private static int kindIndex(ImageKind kind) {
         return kind==ImageKind.SUBSTRATES ? 0 : 1;
     }

     private File getKindDir(ImageKind kind) {
         return FileUtils.getExternalAppDir(kernel, getFolderName(kind), true);
     }

    /**
     * Callers rule out empty names beforehand, since charAt(0) throws on one.
     */
    private boolean isAssetPath(String skinName) {
      return skinName.charAt(0) == '/';
    }


     /**
      * Reads <external dir>/<skins or icons>/<folder>/<name>.png. Any failure, such as a missing
      * file, is reported with code 52 and the path, and null is returned so getKindBitmap falls
      * back to the packaged drawable. A null directory also gives null, but without a report.
      */
     private Bitmap loadKindBitmap(Context context, ImageKind kind, String folder, String name) {
         Bitmap result = null;
         String path = folder;
         try {
             File dir = getKindDir(kind);
             if (dir != null) {
              path =  dir + "/" + folder + "/" + name + ".png";
              Bitmap bitmap = null;
              InputStream  stream = new FileInputStream(path);
              try {
                  bitmap = decodeScaled(stream);
              } finally {
                  stream.close();
              }
              result = bitmap;
             }
         } catch(Exception e) {
             Kernel.reportExceptionWithContext(e, 52, path);
         }
         return result;
     }

    public static Bitmap loadBitmap(Context context, WidgetModel wm, int bitmapId) {
        return loadBitmap(context, wm.getName(), bitmapId);
    }

    public static Bitmap loadBitmap(Context context, WidgetModel wm, int bitmapId, boolean portrait) {
        return Kernel.getInstance(context).getIconCache().getIconsetBitmap(wm.getTag2(), bitmapId, wm, portrait);
    }


    public static Bitmap loadBitmap(Context context, String skinName, int bitmapId) {
        return Kernel.getInstance(context).getIconCache().getSubstrateBitmap(skinName, bitmapId);
    }


    /**
     * The source density is 240 or 320 from getDensity and the target is the screen's real
     * density, so decoding rescales: a 480 dpi screen reads hdpi images and scales them by 480 /
     * 240 = 2.
     */
    private Bitmap decodeScaled(InputStream aStream) {
        Bitmap bmp;
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inScaled = true;
        o2.inDensity = getDensity();
        o2.inTargetDensity =kernel.getResources().getDisplayMetrics().densityDpi;
        Rect r = new Rect();
        bmp = BitmapFactory.decodeStream(aStream, r, o2);
        return bmp;
    }


    public static BitmapDrawable loadIconsetDrawable(Context context, String eitemIconsetName, int bitmapId, WidgetModel wm) {
        return Kernel.getInstance(context).getIconCache().getKindDrawable(ImageKind.ICONSSET, resolveIconset(eitemIconsetName, wm, false), bitmapId);
    }

    /**
     * ?AUTO with no model gives the dark holo set. A width-1 widget gets light, unless its skin is
     * transparent or none, in which case the flag decides (set: light, clear: dark). A wider
     * widget gets dark exactly when the flag differs from isNotGloss: width 2, skin /RoundWhite
     * and the flag clear give false ^ true, so dark. For any other name, the flag only swaps dark
     * holo for light.
     */
    private static String resolveIconset(String iconsetName, WidgetModel wm, boolean overrideTransp) {
        String result;
        if("?AUTO".equals(iconsetName)) {
            if (wm==null) {
                result = substrateNames[0];
            }
            else {
                result =
                  wm.getWidth() == 1 ?
                    isTransparentOrNone(wm.getName()) ? (overrideTransp ? substrateNames[1] : substrateNames[0]) : substrateNames[1] :
                    overrideTransp ^ isNotGloss(wm.getName()) ? substrateNames[0] : substrateNames[1];
            }
      } else {
            if(overrideTransp && substrateNames[0].equals(iconsetName)) {
               result = substrateNames[1];
           }
           else {
               result = iconsetName;
           }
        }
        return result;
    }

     public static boolean isTransparentOrNone(String skinName) {
        return skinName != null && (skinName.startsWith("/T") || skinName.equals("?NONE"));
    }


    public static BitmapDrawable loadSubstrateDrawable(Context context, String skinName, int bitmapId) {
        return Kernel.getInstance(context).getIconCache().getKindDrawable(ImageKind.SUBSTRATES, skinName, bitmapId);
    }

    public static Bitmap loadIconsetBitmap(Context context, String iconsetName, int bitmapId) {
        return Kernel.getInstance(context).getIconCache().getIconsetBitmap(iconsetName, bitmapId, null);
    }

    /**
     * Packs name and id into one long as id + hash * Integer.MAX_VALUE: id 5 with a name hashing
     * to 2 gives 5 + 4294967294 = 4294967299. A null or empty name yields the bare id, the form
     * clearKind removes.
     */
    private Long makeCacheKey( String skinName, int bitmapId) {
        if (skinName == null) {
            return Long.valueOf(bitmapId);
        }
        else {
            int skinHash = skinName.length()==0 ? 0 : skinName.hashCode();
            return Long.valueOf(bitmapId+(long)(skinHash)*Integer.MAX_VALUE);
        }
    }

    /**
     * The path joins kind root, density suffix, set name and file name: a skin on a 320 dpi screen
     * looks up skins_xhdpi/RoundWhite/button.png.
     */
    private Bitmap loadAssetBitmap( ImageKind kind, String skinName, int bitmapId) {
        Bitmap result = null;
        try {
            String fname = resIdToName.get(bitmapId);
            String path = (kind == ImageKind.SUBSTRATES ? "skins" : "iconsets") +
                (getDensity() == 240 ? "_hdpi" : "_xhdpi") +
                skinName + "/" + fname + ".png";
            InputStream aStream = kernel.getAssets().open(path);
            try {
                result = decodeScaled(aStream);
            } finally {
                aStream.close();
            }
        } catch (Exception e) {
            // Missing asset: the caller falls back to other sources.
        }
        return result;
    }

    private String resolveAlias(String skinName) {
        return null;
    }

    /**
     * Only an exact 320 dpi screen uses xhdpi assets; every other density reads hdpi assets and
     * relies on decodeScaled to rescale them.
     */
    private int getDensity() {
        return kernel.getResources().getDisplayMetrics().densityDpi == 320 ? 320 : 240;
    }


    /**
     * Null, empty or ?NONE names are replaced by the preferred set from the kernel's
     * SettingsStore; for icon sets this goes through resolveIconset with no model. On a cache miss
     * the set's own image is tried first, then the packaged drawable. Whichever succeeds is cached
     * under the set's key, so a set lacking an image keeps returning the fallback without
     * retrying.
     */
    public final Bitmap getKindBitmap(ImageKind kind, String skinName, int bitmapId) {
        synchronized (this) {
            Bitmap result = null;
            if (skinName == null || skinName.length() == 0 || "?NONE".equals(skinName)) {
                skinName = kind == ImageKind.ICONSSET ?
                    resolveIconset(kernel.getPrefsOverride().getSkinName(kind), null, false) :
                    kernel.getPrefsOverride().getSkinName(kind);
            }
            result = bitmapLru.get(makeCacheKey(skinName, bitmapId));

            if (result == null) {
                String name = resIdToName.get(bitmapId);

                if (skinName != null && skinName.length() != 0) {
                    // A preferred value of ?NONE skips the set and uses the packaged drawable.
                    if (!"?NONE".equals(skinName)) {
                        if (isAssetPath(skinName)) {
                            result = loadAssetBitmap(kind, skinName, bitmapId);
                            if (result == null) {
                                String alias = resolveAlias(skinName);
                                if (alias!=null) {
                                    result = loadAssetBitmap(kind, alias, bitmapId);
                                }
                            }
                        } else {
                            result = loadKindBitmap(kernel, kind, skinName, name);
                        }
                    }
                    if (result != null) {
                        bitmapLru.put(makeCacheKey(skinName, bitmapId), result);
                        return result;
                    }
                }
               Resources res = kernel.getResources();
               Drawable drawable = res.getDrawable(bitmapId);
                result = BitmapUtils.drawableToBitmap(kernel.getResources(), drawable);

                if (result != null) {
                    bitmapLru.put(makeCacheKey(skinName, bitmapId) , result);
                }
            }
            return result;
        }
    }

    public final Bitmap getSubstrateBitmap(String skinName, int bitmapId) {
        synchronized (this) {
            Bitmap result;
            result = getKindBitmap(ImageKind.SUBSTRATES, skinName, bitmapId);
            return result;
        }
    }

    public final Bitmap getIconsetBitmap(String iconsetName, int resId, WidgetModel wm) {
        synchronized (this) {
            Bitmap result;
            String isetName = resolveIconset(iconsetName,wm,false);
            result = getKindBitmap(ImageKind.ICONSSET, isetName, resId);
            return result;
        }
    }

    public final Bitmap getIconsetBitmap(String iconsetName, int resId, WidgetModel wm, boolean portrait) {
        synchronized (this) {
            Bitmap result;
            String isetName = resolveIconset(iconsetName,wm,portrait);
            result = getKindBitmap(ImageKind.ICONSSET, isetName, resId);
            return result;
        }
    }

    /**
     * Static and lazily loaded, so one label background is shared by every IconCache instance.
     */
    private static volatile NinePatchDrawable cachedPatch;

    public NinePatchDrawable getNinePatch() {
        if(cachedPatch == null) {
            cachedPatch = BitmapUtils.loadNinePatch(kernel.getResourcesCompat(), R.drawable.labelbk);
        }
        return cachedPatch;
    }

    public static boolean isNotGloss(String skinName) {
        return skinName != null && !skinName.contains("BlackGloss");
    }


    /**
     * Ids before the 0 marker count as skins and ids after it as icon sets. Only bare-id keys of
     * kind k are removed, that is, entries cached with a null or empty set name; entries keyed
     * with a set name stay.
     */
    public final void clearKind(ImageKind k) {
        synchronized (this) {
            ImageKind kind = ImageKind.SUBSTRATES;
            for(int i = 0; i < iconResIds.length; i++) {
                if(iconResIds[i] == 0) {
                    kind = ImageKind.ICONSSET;
                } else {
                    if(kind.equals(k)) {
                        long key = makeCacheKey(null, iconResIds[i]);
                        bitmapLru.remove(key);
                    }
                }
            }
        }
    }

    public final BitmapDrawable getKindDrawable(ImageKind kind, String skinName, int resId) {
        synchronized (this) {
           Bitmap bmp = getKindBitmap(kind, skinName, resId);
           return new BitmapDrawable(kernel.getResources(), bmp);
        }
    }

    /**
     * Returns the stored list, not a copy, and null for a kind whose listing failed in
     * reloadLists.
     */
    public final ArrayList<IconSetEntry> getListByKind(ImageKind k) {
        synchronized (this) {
            return listsByKind.get(kindIndex(k));
        }
    }

    /**
     * Detaches the shared drawable's callback but keeps it cached for getNinePatch.
     */
    public void releaseCachedPatch() {
        if (cachedPatch != null) {
            cachedPatch.setCallback(null);
        }
    }

    /**
     * Each list starts with the built-in sets and their localized labels. It then adds every
     * non-hidden, non-empty subfolder of the external skins or icons folder, using the folder name
     * as both name and label. An exception for one kind is reported with code 93 and leaves that
     * kind without a list, while the other kind is still built.
     */
    public final void reloadLists() {
        synchronized (this) {
            listsByKind.clear();
            for(ImageKind kind: ImageKind.values()) {
                ArrayList<IconSetEntry> list = new ArrayList<IconSetEntry>();
                if (kind==ImageKind.SUBSTRATES) {
                    for(int i = 0; i < skinResIds.length; i++) {
                            list.add(new IconSetEntry(substrateFolders[i] , kernel.getString(skinResIds[i])));
                    }
                } else if (kind==ImageKind.ICONSSET) {
                    for(int i = 0; i < iconsetResIds.length; i++) {
                        list.add(new IconSetEntry(substrateNames[i], kernel.getString(iconsetResIds[i])));
                    }
                }

                try {
                    File dir = getKindDir(kind);
                    if (dir!=null) {
                      for (String f : dir.list()) {
                        File child = new File(dir,f);
                        if (!child.isDirectory() || f.charAt(0) == '.') continue;
                        String[] files2 = child.list();
                        if(files2.length == 0) continue;
                        list.add(new IconSetEntry(f, f));
                      }
                    }

                    listsByKind.put(kindIndex(kind), list);
                }
                catch (Exception e) {
                    Kernel.reportException(e, 93);
                }
            }
        }
    }
}
