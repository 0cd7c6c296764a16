package com.torlatra.awidget.external;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * <p>
 * A ListView whose items can be reordered by dragging them from the left
 * quarter of the list.
 * </p>
 */
public class DragNDropListView extends ListView {

    int dragPosition;                       // which item is being dragged
    int dropPosition;                       // where the item will be 'dropped'
                                            //NOTE: 'dragPosition' and 'dropPosition'
                                            // work in combination in the 'DropListener'
                                            //  class
    ImageView dragView;                     // thumbnail of the item being dragged
    int touchOffset;                        // offset on the view from where
                                            //   touch occurred (used when
                                            //   dragging items, and later when
                                            //   dropping items.)

    boolean dragging = false;               // true while an item is being dragged
    DragListener dragListener;              // reference to drag listener from activity class
    DropListener dropListener;              // reference to drop listener from activity class

    public DragNDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event == null) return true;
        final int action = event.getAction();
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        
        // Only a press in the left quarter starts a drag. From then on every event is handled here
        // until up or cancel.
        if(action == MotionEvent.ACTION_DOWN && x < this.getWidth() / 4) {
            dragging = true;
        }
        if (!dragging) {
            return super.onTouchEvent(event);
        }

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // Remembered until the drop. INVALID_POSITION here means onDrop is never called for
            // this gesture.
            dragPosition = pointToPosition(x, y);
            if (dragPosition!=INVALID_POSITION) { // make sure we're not
                                                  // touching one of the
                                                  // 'separators' between the
                                                  // #-items
                final int itemnum = dragPosition - getFirstVisiblePosition();
                final View selectedView = getChildAt(itemnum);
                // calculate the offset on the View where the touch ocurred.
                //   so that we know where on the View the item was clicked,
                //   and where to locate the 'ghost' thumbnail
                touchOffset = y - selectedView.getTop();
                // Folds in the list's screen offset, so y - touchOffset is the item's top in
                // screen coordinates. With top 40, y 55 and rawY 255, the offset is -185 and y -
                // touchOffset is 240.
                touchOffset -= ((int)event.getRawY() - y); // absolute left and top of view
                createDragView(itemnum, y);
                moveDragView(x, y);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            moveDragView(x, y);
            break;
        default:    // a 'case' for any ACTION_UP event (ACTION_UP,
                    //   ACTION_CANCEL, ACTION_OUTSIDE, etc.)
            dragging = false;
            // Any event other than down or move ends the drag, cancel included.
            dropPosition = pointToPosition(x,y);
            final int itemnum = dragPosition - getFirstVisiblePosition();
            // clean up the image used for dragging
            removeDragView(itemnum);
            // Both ends must land on an item for the drop to be reported.
            if (dropListener!=null && dragPosition!=INVALID_POSITION &&
                    dropPosition!=INVALID_POSITION) {
                dropListener.onDrop(dragPosition, dropPosition);
            }
        }
        return true;
    }

    /**
     * <p>Removes the {@link ImageView} by removing it's view from the windows
     * view.</p>
     * 
     * @see #createDragView(int, int)
     * @see #onTouchEvent(MotionEvent)
     *
     */
    private void removeDragView(int itemnum) {
        // dragView is nulled at the end, so repeat calls do nothing.
        final ImageView img = dragView;
        if (img != null) {
            if (dragListener != null) {
                // The listener sees the item before the ghost leaves the window.
                dragListener.onDragEnd(getChildAt(itemnum));
            }
            img.setVisibility(View.GONE);
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(img);
            img.setImageDrawable(null);
            // Clearing the reference marks that no drag image is showing.
            dragView = null;
        }
    }

    /**
     * <p>This method moves the {@link ImageView} on the screen (updates its offset)
     * by using the touch X and Y coordinates; the ImageView moves along with the
     * motion events.</p>
     * 
     * @param x X coordinate of the touch event
     * @param y Y coordinate of the touch event
     * @see #createDragView(int, int)
     * @see #onTouchEvent(MotionEvent)
     * 
     */
    private void moveDragView(int x, final int y) {
        if ( dragView != null) {
            final WindowManager.LayoutParams dragViewParams = (WindowManager.LayoutParams)dragView.getLayoutParams();
            // remember that 'touchOffset' is based on the top-left of the
            //   'dragImage', and not just the view.
            if (dragViewParams != null) {
            // The ghost follows the finger horizontally.
            dragViewParams.x = x;
            // Keeps the grabbed point under the finger while it moves.
            dragViewParams.y = y - touchOffset;
            
            final WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                wm.updateViewLayout(dragView, dragViewParams);
            }
            }
        }
    }

    /**
     * <p>This method creates the 'drag' {@link ImageView}.  It takes
     * the dimensions & Coordinates of the currently selected item from the
     * {@link ListView} and re-created it in another view (that one is then
     * added the window's view by using {@link WindowManager}.</p>
     * 
     * @param y the Y coordinate of the event (identifies the event.  if it's
     *          and 'ACTION_DOWN' then this coordinate is used as the Y
     *          coordinate for the ImageView.<br/>
     * @see #onTouchEvent(MotionEvent)
     * @see #moveDragView(int, int)
     * 
     */
    private void createDragView(int itemnum, int y) {
        // if we're already dragging, then remove the image so that we can
        //   re-create it.  For instance, quickly dragging and dropping a row
        //   without the getter onTouchEvent(...) being triggered (which
        //   cleans up the ImageView for us)
        removeDragView(itemnum);

        final View item = getChildAt(itemnum);

        if (item != null) {
            // The item's drawing cache is used as the source of the ghost image.
            item.setDrawingCacheEnabled(true);
            // Called before the item's image is captured.
            if (dragListener!=null)
                dragListener.onDragStart(item);
            final Bitmap bmp = Bitmap.createBitmap(item.getDrawingCache());

            final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.gravity = Gravity.TOP;
            lp.x = 0;
            lp.y = y - touchOffset;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            // NOT_TOUCHABLE lets touches pass through to the list, which keeps getting move
            // events. NO_LIMITS lets the ghost move past the screen edges.
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                       WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                       WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                       WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                       WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            // Translucent format so the ghost is not drawn on an opaque background.
            lp.format = PixelFormat.TRANSLUCENT;
            lp.windowAnimations = 0;

            final Context context = getContext();
            final ImageView v = new ImageView(context);
            v.setImageBitmap(bmp);

            final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.addView(v, lp);
            dragView = v;
        }
    }

    /**
     * <p>Set the DropListener.  It will be invoked whenever items are 'dropped'
     * in the list</p>
     * 
     * @param dropListener
     *          DropListener - a reference to the activity's DropListener
     */
    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    /**
     * <p>Accepts a RemoveListener; removing items is not supported, so it is ignored.</p>
     */
    public void setRemoveListener(RemoveListener removeListener) {
    }
    
    /**
     * <p>Set the DragListener.  It will be invoked whenever drag events occur.</p>
     * 
     * @param dragListener
     *          DragListener - a reference to the activity's DragListener
     */
    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }
}
