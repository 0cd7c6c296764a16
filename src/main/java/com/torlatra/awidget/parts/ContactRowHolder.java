/*
 * Holds the image, title and checkbox views of one contact row.
 */
package com.torlatra.awidget.parts;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ContactRowHolder {
    public ImageView image;
    public TextView title;
    public CheckBox checkBox;
}
