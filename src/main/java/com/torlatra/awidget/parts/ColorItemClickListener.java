/*
 * Handles taps on the color gallery. With withDefault set, a tap on position 0 saves the picker's
 * current color as a new custom swatch. Any other tap loads the tapped swatch's color into the
 * picker.
 */
package com.torlatra.awidget.parts;

import android.view.View;
import android.widget.AdapterView;

import com.torlatra.awidget.R;
import com.torlatra.awidget.external.ColorPicker;

final class ColorItemClickListener implements AdapterView.OnItemClickListener {
  final boolean withDefault;
  final ColorGalleryAdapter adapter;
  final ColorPicker picker;

  ColorItemClickListener(boolean withDefault, ColorGalleryAdapter adapter,
      ColorPicker picker) {
    this.withDefault = withDefault;
    this.adapter = adapter;
    this.picker = picker;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view,
      int position, long id) {
    if (this.withDefault) {
      if(position == 0) {
        this.adapter.addCustomColor(this.picker.getColor());
        this.adapter.notifyDataSetChanged();
        return;
      }
    }

    View imageView = view.findViewById(R.id.image);
    // Uses the position the adapter stored in the image tag when it bound the row, instead of the
    // position argument.
    int virtualPosition = ((Integer)imageView.getTag()).intValue();
    this.picker.setColor(this.adapter.getColorAt(virtualPosition));
    return;
  }
}
