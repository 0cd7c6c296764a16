/*
 * Builds and fills the selector's list rows, each with a checkbox, title, address line and icon
 * wired to the selector's shared click listener. bindView tags the views with the bookmark and
 * reads check, icon and recent state from the selector's selectionStore. When the stored image
 * record has a browser group, it appends a styled browser name to the title. Search text is the
 * name followed by the address.
 */
package com.torlatra.awidget.bm;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.launchers.BrowserBookmarks;
import com.torlatra.awidget.settings.SettingsItemViews;
import com.torlatra.awidget.utils.ItemBinder;
import com.torlatra.awidget.utils.ListItemCache;

import java.util.ArrayList;

final class BookmarkRowRenderer implements ItemBinder<Bookmark> {

  final ActivityBookmarksSelector selector;

  BookmarkRowRenderer(ActivityBookmarksSelector selector) {
    this.selector = selector;
  }

  @Override
  public View createView(LayoutInflater inflater, SettingsItemViews vno)
  {
    // Inflated with no parent view.
    View view = inflater.inflate(R.layout.aas_row, null);
    vno.titleView = (TextView) view.findViewById(R.id.aas_line_textview);
    CheckBox cb = (CheckBox) view.findViewById(R.id.aas_line_checkbox);
    vno.checkBox = cb;
    vno.iconView = (ImageView) view.findViewById(R.id.aas_line_icon);
    vno.subtitleView = ((TextView) view.findViewById(R.id.aas_line_description));
    // Made visible because every row shows the address in this line.
    vno.subtitleView.setVisibility(View.VISIBLE);
    cb.setOnClickListener(selector.clickListener);
    vno.titleView.setOnClickListener(selector.clickListener);
    // The checkbox's parent container gets the same listener, so a tap anywhere on it is handled
    // too.
    View p = (View) cb.getParent();
    p.setOnClickListener(selector.clickListener);
    return view;
  }

  @Override
  public String getFilterText(Bookmark bm)
  {
    // Joined with no separator, so a search term can match the name, the address or text spanning
    // the two.
    return bm.getDisplayName() + bm.getAddress();
  }

  @Override
  public void bindView(Bookmark item, SettingsItemViews vno, View pv)
  {
    CheckBox cb = vno.checkBox;
    TextView title = vno.titleView;
    TextView desc = vno.subtitleView;
    ImageView iconView = vno.iconView;

    cb.setTag(item);
    title.setTag(item);
    desc.setTag(item);
    cb.setChecked(selector.selectionStore.isChecked(item));

    Kernel k = Kernel.getInstance(selector);
    BookmarkRecord img = k.getWidgetManager().getImage(item.getAddress());

    // A square favicon is cached once per cacheId, and only when the manager already holds a
    // bitmap for the address.
    if(selector.selectionStore.getBitmap(item.cacheId) == null){
      if(img != null && img.bitmap != null){
        Bitmap bitmap = BookmarkLoader.loadFavicon(k, item);
        if(bitmap != null){
          Bitmap s = ListItemCache.makeSquare(k, bitmap);
          if(s != null){
            selector.selectionStore.putBitmap(item.cacheId, s);
          }
        }
      }
    }

    final ImageView thumbView = vno.iconView;
    // The loader shows the icon for the address in the row's icon view.
    selector.bookmarkLoader.display(item.getAddress(), iconView);

    // The browser name is shown only for a record with groupId > 0.
    String browserName = img != null && img.groupId > 0 ? BrowserBookmarks.getBrowserName(k, img.groupId) : null;
    if(browserName == null)
    {
      title.setText(item.getDisplayName());
    }
    else
    {
      SpannableString str = new SpannableString(item.getDisplayName() + " " + browserName);
      // The span covers only the browser name; for example "News" plus "Web" gives "News Web" of
      // length 8, so it runs from index 5 to 8.
      int startIndex = str.length() - browserName.length();
      int endIndex = str.length();
      str.setSpan(new StyleSpan(Typeface.ITALIC), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      str.setSpan(new ForegroundColorSpan(BrowserBookmarks.getColor(img.groupId)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      // With dip set to true, the size is 12 density-independent pixels.
      str.setSpan(new AbsoluteSizeSpan(12, true), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      title.setText(str);
    }

    desc.setText(item.getAddress());

    // Set on every bind so a reused row view does not keep the colour of its previous bookmark.
    pv.setBackgroundColor(selector.selectionStore.isRecent(item.cacheId) ? 0xFFFFFF00 : 0xFFFFFFFF); //Yellow or white
  }

  @Override
  public void updateItems(ArrayList<Bookmark> items)
  {
    // Swaps the adapter's items, then redraws.
    selector.adapter.setItems(items);
    selector.adapter.notifyDataSetChanged();
  }

}
