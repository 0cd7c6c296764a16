/*
 * Deletes a custom swatch on long press and redraws the gallery. Position 0, the add button,
 * returns false without removing anything, so that press is not consumed.
 */
package com.torlatra.awidget.parts;

import android.view.View;
import android.widget.AdapterView;

import com.torlatra.awidget.R;

final class ColorItemLongClickListener implements AdapterView.OnItemLongClickListener {

  final ColorGalleryAdapter adapter;

  ColorItemLongClickListener (ColorGalleryAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
      long id) {
    if(position == 0) {
      return false;
    }

    // The index comes from the image tag set in getView.
    View imageView = view.findViewById(R.id.image);
    int virtualPosition = ((Integer)imageView.getTag()).intValue();

    this.adapter.removeColorAt(virtualPosition);
    this.adapter.notifyDataSetChanged();

    return true;
  }
}
