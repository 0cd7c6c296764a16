/*
 * Adapts one settings entry for a list row. It holds the entry's original index, label, optional
 * tag, highlight color and the icon cache it is drawn from.
 */
package com.torlatra.awidget.swipe;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.torlatra.awidget.render.IconBinder;
import com.torlatra.awidget.render.IconCache;
import com.torlatra.awidget.utils.ImageSource;
import com.torlatra.awidget.utils.ImageTarget;

/**
 * List entry whose text comes from toString. getBitmap always returns null, so the image comes
 * only from loadInto.
 */
public class SwipeItem implements ImageSource, ImageTarget
{
    public final int position;
    public final String label;
    public final Object tag;
    private final IconCache iconSource;
    /**
     * Null means no highlight. SwipeItemFactory sets a light green for the entry tied to the
     * gesture being edited.
     */
    private final Integer color;

    public SwipeItem(int position, String label, IconCache iconSource, Object tag, Integer color)
    {
        this.position = position;
        this.label = label;
        this.iconSource = iconSource;
        this.tag = tag;
        this.color = color;
    }

    @Override
    public Bitmap getBitmap()
    {
        return null;
    }

    @Override
    public void loadInto(ImageView v)
    {
        // Without an icon cache the ImageView is left as it was. Otherwise IconBinder draws the
        // icon stored at this entry's position.
        if(this.iconSource != null)
        {
            IconBinder.setViewImage(v, this.iconSource, this.position, null, false);
        }
    }

    @Override
    public Integer getColor()
    {
        return this.color;
    }

    @Override
    public String toString()
    {
        return this.label;
    }
}
