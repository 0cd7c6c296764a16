/*
 * Turns touches on the main activity's widget view into item activation, back presses, taps, long
 * presses and swipe actions. Raw events arrive through handleTouchEvent, GestureDetector callbacks
 * through onDown, onSingleTapUp and onLongPress, and swipes through onSwipe; all of them lead into
 * the same private helpers. The shared downPoint records where the current press began: a down
 * event sets it, and up, cancel or long-press handling clears it. handleTouchUp and
 * handleLongPressEnd act only while it is still set, so a press is completed by at most one of
 * them. The activity is held weakly, and every entry point returns early once it has been
 * collected.
 */
package com.torlatra.awidget;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.torlatra.awidget.analytics.Analytics;
import com.torlatra.awidget.animation.AnimationUtil;
import com.torlatra.awidget.animation.ProgressState;
import com.torlatra.awidget.contracts.Renderer;
import com.torlatra.awidget.group.GroupStore;
import com.torlatra.awidget.promo.DonateHelper;
import com.torlatra.awidget.swipe.SwipeListener;
import com.torlatra.awidget.swipe.SwipeType;
import com.torlatra.awidget.utils.MiscUtils;

import java.lang.ref.WeakReference;

public class TouchHandler implements GestureDetector.OnGestureListener, SwipeListener {
    /**
     * A weak reference, so this handler does not keep a finished activity in memory.
     */
    private final WeakReference<ActivityMain> activityRef;
    /**
     * Null whenever no press is in progress.
     */
    private Point downPoint = null;
    /**
     * Parsed into a rectangle by MiscUtils.stringToRect and handed to the parts' onTap in
     * handleBackPress.
     */
    public final String launchAction;

    public TouchHandler(ActivityMain activity, String newLaunchAction) {
        launchAction = newLaunchAction;
        activityRef = new WeakReference<>(activity);
    }

    /**
     * A down event either becomes a back press (item hit and the view's containsPoint matches) or
     * only records the press point; because canSwipe returns true, item activation waits for the
     * up event. Positions that hit no item and fall outside containsPoint go to handleTap, which
     * reacts only to ACTION_UP.
     */
    public final void handleTouchEvent(MotionEvent event) {
        ActivityMain activity = activityRef.get();
        if (activity == null)
            return;

        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downPoint = new Point((int)event.getX(), (int)event.getY());

                    Kernel.debugLog("Touch: " + (int)event.getY());
                    LauncherItem item = activity.getCurrentWidgetView().getItemAt(downPoint.x, downPoint.y);
                    if (item != null) {
                        if (activity.getCurrentWidgetView().containsPoint((int)event.getX(), (int)event.getY())) {
                            handleBackPress();
                            break;
                        }
                        if (!canSwipe(activity.getCurrentWidgetInfo()))
                            activateItem(item, canHandleGroup(activity.widgetInfo));
                    }
                    else
                    if (!activity.getCurrentWidgetView().containsPoint((int)event.getX(), (int)event.getY()))
                        handleTap(event);
                    break;
                case MotionEvent.ACTION_UP:
                    handleTouchUp(event, activity);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    downPoint = null;
                    break;
                default:
            }
        }
        catch (Exception error) {
            // All three dispatch paths report with code 3, so a failure never leaves the handler
            // through an exception.
            Kernel.reportException(error, 3);
        }
    }

    /**
     * Repeats the down branch of handleTouchEvent, with debug logging, and returns true even when
     * the activity or event is missing.
     */
    @Override
    public boolean onDown(MotionEvent event) {
        ActivityMain activity = activityRef.get();
        if (activity == null)
            return true;

        if (event == null)
            return true;

        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downPoint = new Point((int)event.getX(), (int)event.getY());

                    Kernel.debugLog("Touch.1: " + (int)event.getY());
                    LauncherItem item = activity.getCurrentWidgetView().getItemAt(downPoint.x, downPoint.y);
                    Kernel.debugLog("Touch.2: " + (int)event.getY());
                    if (item != null) {
                        Kernel.debugLog("Touch.3: " + (int)event.getY());
                        if (activity.getCurrentWidgetView().containsPoint((int)event.getX(), (int)event.getY())) {
                            handleBackPress();
                            break;
                        }
                        Kernel.debugLog("Touch.4: " + (int)event.getY());
                        if (!canSwipe(activity.getCurrentWidgetInfo())) {
                            Kernel.debugLog("Touch.5: " + (int)event.getY());
                            activateItem(item, canHandleGroup(activity.widgetInfo));
                        }
                    }
                    else
                    if (!activity.getCurrentWidgetView().containsPoint((int)event.getX(), (int)event.getY()))
                        handleTap(event);
                    break;
                default:
            }
        }
        catch (Exception error) {
            Kernel.reportException(error, 3);
        }
        return true;
    }

    /**
     * Only definitions of kind 1 consult flag 20, read from the activity's widgetInfo and not from
     * the argument; all other kinds, or a collected activity, give false.
     */
    private boolean canHandleGroup(WidgetDefinition definition) {
        ActivityMain activity = activityRef.get();
        if (activity == null)
            return false;

        return definition.getKind() == 1 ?
               activity.widgetInfo.hasFlag(activity, 20) : false;
    }

    /**
     * Flings and scrolls are not consumed here; swipes reach this class through onSwipe instead.
     */
    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        handleLongPressEnd();
    }

    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    /**
     * Completes the gesture: an up event runs the touch-up logic and a cancel forgets the press.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        ActivityMain activity = activityRef.get();
        if (activity == null)
            return true;

        if (event == null)
            return true;

        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    handleTouchUp(event, activity);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    downPoint = null;
                    break;
            }
        }
        catch (Exception error) {
            Kernel.reportException(error, 3);
        }
        return true;
    }

    /**
     * Order matters: a release over empty space is treated as a tap first, the press is cleared
     * next so a late long-press callback finds nothing, and only then is the item under the finger
     * activated. Example: pressing and lifting on one item skips handleTap and activates that
     * item; lifting on empty space runs handleTap instead.
     */
    private void handleTouchUp(MotionEvent event, ActivityMain activity) {
        if (downPoint == null)
            return;

        if (activity.getCurrentWidgetView().getItemAt((int) event.getX(), (int) event.getY()) == null &&
                downPoint != null)
            handleTap(event);

        downPoint = null;

        if (canSwipe(activity.getCurrentWidgetInfo())) {
            LauncherItem item = activity.getCurrentWidgetView().getItemAt((int) event.getX(), (int) event.getY());
            if (item != null)
                activateItem(item, canHandleGroup(activity.getCurrentWidgetInfo()));
        }
    }

    // Swiping is allowed for every widget definition.
    private boolean canSwipe(WidgetDefinition definition) {
        return true;
    }

    /**
     * Returns true whenever a swipe type arrives and the activity is still alive, whether or not
     * an item was found.
     */
    @Override
    public boolean onSwipe(SwipeType type, long scrollPos) {
        ActivityMain activity = activityRef.get();
        boolean result = false;

        if (type != null && activity != null) {
            handleSwipeTarget(activity, type);
            result = true;
        }

        return result;
    }

    /**
     * When the widget's data source holds exactly one entry, the swipe is first mapped through a
     * shortcut group. If that yields an item, the group performs the action and the method
     * returns. Otherwise the ordinary swipe lookup runs with handleBookmarks set, so activateItem
     * skips the primary action.
     */
    private boolean handleSwipeTarget(ActivityMain activity, SwipeType type) {
        boolean handleBookmarks = false;

        if (activity.getCurrentWidgetView().getWidgetConfig().getDataSource().getCount() == 1) {
            // After the lookup, point.x serves as the index into the converted group's items.
            Point point = new Point(-1, -1);
            LauncherItem swipeTarget = activity.getCurrentWidgetView().findItemBySwipeAt(type, point);
            if (swipeTarget != null) {
                WidgetDefinition group = WidgetFactory.convertToShortcut(Kernel.getInstance(activity), swipeTarget, (GroupStore)activity.getCurrentWidgetInfo());
                if (group != null) {
                    LauncherItem item = group.loadItems(activity).get(point.x);
                    if (item != null) {
                        Analytics.trackSwipeAction2(type, item.action);
                        WidgetFactory.performAction(activity, item, group, true, true);
                        return true;
                    }
                }
            }
            // Reached whenever the group path produced no item, so the fallback activation skips
            // the primary action.
            handleBookmarks = true;
        }

        LauncherItem item = activity.getCurrentWidgetView().findItemBySwipe(type);
        if (item != null) {
            Analytics.trackSwipeAction(type, item.action);
            activateItem(item, handleBookmarks);
        }

        return true;
    }

    /**
     * Vibrates, toggles selection, then tries actions in turn: the primary action (unless
     * handleBookmarks is set), then the secondary action, and if both fail or are skipped, the
     * item becomes the group selection. The view is redrawn in every case.
     */
    private final void activateItem(LauncherItem item, boolean handleBookmarks) {
        ActivityMain activity = activityRef.get();
        if (activity == null)
            return;

        MiscUtils.vibrateShort(activity);
        item.setSelected(!item.isSelected());

        if ((handleBookmarks ||
             !WidgetFactory.performAction(activity, item, activity.getCurrentWidgetInfo(), false, true)) &&
            !WidgetFactory.performSecondaryAction(activity, item, activity.getCurrentWidgetInfo(), false, true))

            activity.setGroupSelection(item);

        // Redraws so the toggled selection shows at once.
        activity.gestureLayout.redraw(true);
    }

    /**
     * Needs a recorded press; it returns true when it handles that press and clears downPoint, so
     * the following up event does nothing.
     */
    public boolean handleLongPressEnd() {
        ActivityMain activity = activityRef.get();
        if (activity == null || downPoint == null)
            return false;

        // A press inside the view's containsPoint region opens the group settings instead of
        // activating anything.
        if (activity.getCurrentWidgetView().containsPoint(downPoint.x, downPoint.y)) {
            downPoint = null;
            activity.openGroupSettings();
            return true;
        }
        else if (canSwipe(activity.getCurrentWidgetInfo())) {
            // The point is copied before downPoint is cleared, because the item lookup below still
            // needs it.
            Point point = downPoint;
            downPoint = null;

            LauncherItem item = activity.getCurrentWidgetView().getItemAt(point.x, point.y);
            if (item != null) {
                MiscUtils.vibrateShort(activity);
                activateItem(item, !canHandleGroup(activity.getCurrentWidgetInfo()));
            }

            return true;
        }

        return false;
    }

    /**
     * Takes the short path (short vibration, timer restart) when no task is pending, the widget
     * slot is supported, or the time since activity start has reached style value 4. Example:
     * started at 1000 ms, now 1500 ms, style value 800: 500 < 800, so with a pending task and an
     * unsupported slot the long path runs.
     */
    private final void handleBackPress() {
        ActivityMain activity = activityRef.get();
        if (activity == null)
            return;

        Kernel kernel = Kernel.getInstance(activity);
        if (!kernel.getPartsAt().hasPendingTask() ||
            WidgetBitmapHolder.isWidgetSupported(kernel, activity.widgetInfo.slot) ||
            SystemClock.uptimeMillis() - activity.startTime >= kernel.getStyle((WidgetDefinition) null, 4)) {

            MiscUtils.vibrateShort(activity);
            activity.restartUpdateTimer(true);
        }
        else {
            MiscUtils.vibrateLong(activity);
            if (kernel.getPartsAt().onTap(activity.widgetInfo.slot, MiscUtils.stringToRect(launchAction)))
                activity.finish();
        }
    }

    /**
     * Only ACTION_UP events do anything; down events passed in from the down handlers return
     * without effect.
     */
    private final void handleTap(MotionEvent event) {
        ActivityMain activity = activityRef.get();
        if (activity == null)
            return;

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A release on the overlay opens the donate dialog instead of closing or animating.
            if (activity.getCurrentWidgetView().hitTestOverlay((int)event.getX(), (int)event.getY())) {
                MiscUtils.vibrateShort(activity);
                DonateHelper.showDonateDialog(activity, "buy_open", false);
            }
            else {
                Renderer renderer = activity.getCurrentWidgetView().getLayoutResult();
                ProgressState state = renderer.getStyle();
                // Once the closing animation has run out (complete and not toggled), the tap
                // finishes at once; otherwise it toggles the animation, which plays the pop-up out.
                if (AnimationUtil.isComplete(state.progress) &&
                    !state.toggled) {

                    activity.finishActivity();
                }
                else
                    activity.restartUpdateTimer(true);
            }
        }
    }
}
