/*
 * Lays out a widget's launcher items inside a square on the screen, draws them each frame and
 * answers touch hit tests against the drawn positions. The constructor squares and wraps the given
 * rect, loads the items (appending an ACTION_MORE item when allowed), builds the background drawer
 * and the item renderer, then calls relayout. relayout shifts the square vertically by baseOffset
 * minus scrollOffset, picks a shake motion and asks AnimationUtil for the Renderer that maps item
 * indices to points. draw paints a tinted backdrop, the background, the items, an optional badge
 * and then any chained next layer, and returns whether another frame is needed.
 */
package com.torlatra.awidget.render;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;

import com.torlatra.awidget.IconBundle;
import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.WidgetFactory;
import com.torlatra.awidget.actions.ActionType;
import com.torlatra.awidget.animation.AnimationUtil;
import com.torlatra.awidget.animation.ProgressState;
import com.torlatra.awidget.cache.BaseIconProvider;
import com.torlatra.awidget.contracts.PageItem;
import com.torlatra.awidget.contracts.Renderer;
import com.torlatra.awidget.group.GroupWidgetItem;
import com.torlatra.awidget.motion.CircularShake;
import com.torlatra.awidget.motion.LinearShake;
import com.torlatra.awidget.motion.ShakeMotion;
import com.torlatra.awidget.swipe.SwipeActionList;
import com.torlatra.awidget.swipe.SwipeBinding;
import com.torlatra.awidget.swipe.SwipeType;
import com.torlatra.awidget.swipe.SwipeUtils;
import com.torlatra.awidget.utils.WindowUtils;

import java.util.ArrayList;

public final class ItemLayout {

	/**
	 * Full display size read once at construction; passed to the animation as the screen bounds.
	 */
	private final Rect screenRect;
	private final BaseIconProvider widgetConfig;
	private final ArrayList<LauncherItem> items;
	private final LinkDrawer background;
	private final ItemRenderer itemRenderer;
	/**
	 * Fixed vertical shift; scrollOffset changes only through relayoutWithOffset, and both are
	 * applied together by offsetRect.
	 */
	private final int baseOffset;
	private int scrollOffset;

	/**
	 * Optional chained layer that draw and isInteractive recurse into after this one.
	 */
	private ItemLayout nextLayer = null;
	private boolean interactive;

	/**
	 * The square after offsetRect; used for the background, containsPoint and the circular shake.
	 */
	private Rect shiftedRect;
	private Renderer layoutResult;
	private ShakeMotion motionFilter;
	/**
	 * relayout sets this to null; draw and hitTestOverlay skip it while it is null.
	 */
	private FavoriteBadge overlay;

	public ItemLayout(Rect displayRect, Activity activity, BaseIconProvider widgetConfig, int scrollOffset, int baseOffset) {
		this.baseOffset = baseOffset;
		this.scrollOffset = scrollOffset;
		this.widgetConfig = widgetConfig;

		final Display display = activity.getWindowManager().getDefaultDisplay();
		final Point size = new Point();
		display.getSize(size);

		final int screenWidth = size.x;
        final int screenHeight = size.y;

        screenRect = new Rect(0, 0, screenWidth, screenHeight);

        // The shorter side becomes the square's side, anchored at the rect's top-left; a 300x200
        // rect gives a 200x200 square.
        final int smallestDimension = displayRect.width() > displayRect.height() ? displayRect.height() : displayRect.width();

        // Coordinates beyond the screen are wrapped back onto it
        if (displayRect.left > screenWidth || displayRect.top > screenHeight) {
        	// Subtracts whole screen widths; with left 2500 and width 1080, 2500/1080 is 2, so
        	// left becomes 2500-2160 = 340. A value exactly equal to the screen size is not
        	// wrapped.
        	final int left = displayRect.left > screenWidth ? displayRect.left - (screenWidth * (displayRect.left / screenWidth)) : displayRect.left;
        	final int top = displayRect.top > screenHeight ? displayRect.top - (screenHeight * (displayRect.top / screenHeight)) : displayRect.top;
        	displayRect = new Rect(left, top, left + smallestDimension, top + smallestDimension);
        } else {
        	displayRect = new Rect(displayRect.left, displayRect.top, displayRect.left + smallestDimension, displayRect.top + smallestDimension);
        }

        items = widgetConfig.getDataSource().getItems();

        if (WidgetFactory.isActionAllowed(widgetConfig.getKernel(), widgetConfig.getDataSource(), items)) {
			// Appended last, so the ACTION_MORE item always has the highest index when it is
			// present.
			items.add(new LauncherItem(ActionType.ACTION_MORE, null, null));
		}
        
        final IconBundle icons = WidgetFactory.buildIconResult(widgetConfig.getKernel(), widgetConfig.getDataSource(), widgetConfig);
        background = new LinkDrawer(Kernel.getInstance(activity), widgetConfig.getDataSource(), icons, true);
        itemRenderer = new ItemRenderer(widgetConfig);
        // Requires style flag 30, an expanded data source and at least one swipe item; RenderView
        // keeps redrawing while this (or a chained layer's flag) is true.
        interactive = Kernel.getInstance(activity).getStyleFlag(null, 30) && widgetConfig.getDataSource().isExpanded() && hasSwipeItems();

        relayout(activity, displayRect, 0);
	}

	/**
	 * Shifts only the vertical edges by baseOffset - scrollOffset; top 100 with scroll 40 and base
	 * 10 becomes 70.
	 */
	private Rect offsetRect(Rect r) {
		return new Rect(r.left, r.top - scrollOffset + baseOffset, r.right, r.bottom - scrollOffset + baseOffset);
	}

	private void relayout(Activity activity, Rect dst, int ms) {
		// dst is the unshifted square and src the shifted one; both go to the animation, and the
		// shifted one is kept for later drawing and hit tests.
		final Rect src = shiftedRect = offsetRect(dst);

		// When the data source is not visible, motionFilter keeps whatever it held before, which
		// is null at construction.
		if (widgetConfig.getDataSource().isVisible()) {
			createMotionEffect();
		}

		layoutResult = AnimationUtil.createAnimation(
			widgetConfig.getDataSource().getOffsetX(),
			widgetConfig.getDataSource(),
			itemRenderer,
			screenRect,
			dst,
			src,
			items.size(),
			widgetConfig.getKernel(),
			scrollOffset,
			WindowUtils.isPortrait(activity),
			widgetConfig.getKernel().getPrefsOverride().getBooleanSetting(25),
			ms
		);

		overlay = null;
	}

	private void createMotionEffect() {
		// Width 0 gives a circular shake around the shifted square, 1 or 2 a linear shake; any
		// other value leaves motionFilter unchanged.
		switch (widgetConfig.getDataSource().getWidth()) {
			case 0:
				motionFilter = new CircularShake(shiftedRect, itemRenderer.getIconSize());
				break;

			case 1:
			case 2:
				motionFilter = new LinearShake(itemRenderer.getIconSize());
				break;

				default:
					break;
		}
	}

	/**
	 * Always 0, so touch y is used unchanged by getItemAt and hitTestOverlay.
	 */
	private int getTouchYOffset() {
		return 0;
	}

	/**
	 * True when any item has a swipe type; when the data source count is 1, also true when a group
	 * item carries a swipe config.
	 */
	private boolean hasSwipeItems() {
		final int itemCount = items.size();
		int i = 0;
		
		while (i < itemCount) {
			if (SwipeUtils.getSwipeType(items.get(i)) != null) return true;
			i++;
		}

		if (widgetConfig.getDataSource().getCount() == 1) {
			i = 0;

			while (i < itemCount) {
				if (items.get(i).getData() instanceof GroupWidgetItem) {
					final GroupWidgetItem gwi = (GroupWidgetItem) items.get(i).getData();
					if (gwi != null && gwi.getSwipeConfig() != null) return true;
				}
	
				i++;
			}
		}

		return false;
	}

	public int getScrollOffset() {
		return scrollOffset;
	}

	/**
	 * Matches by reference, not equals; an item not in the list yields (0, 0), which looks the
	 * same as an item mapped to the origin.
	 */
	public Point getItemPosition(LauncherItem item) {
		final Renderer s = layoutResult;
		final int count = items.size();
		int i = 0;

		while (i < count) {
			if (items.get(i) == item) {
				return s.mapPoint(i, new Point());
			}

			i++;
		}

		return new Point(0, 0);
	}

	/**
	 * Returns the first item in list order whose hit square contains the touch. The half-size is
	 * half the icon size scaled by getPaddingTop as a percent: icon 96 and padding 50 give
	 * 48*50/100 = 24, a 48x48 square.
	 */
	public LauncherItem getItemAt(int x, int y) {
		final Renderer s = layoutResult;
		final ProgressState ctx = s.getStyle();
		final Point pt = new Point(0, 0);
		final Rect hoverRect = new Rect();
		float radius = itemRenderer.getIconSize() / 2.0f;

		radius = radius * widgetConfig.getDataSource().getPaddingTop() / 100;

		int i = 0;
		final int count = items.size();

		while (i < count) {
			// Items still scaling in or out cannot be hit.
			if (!AnimationUtil.isComplete(s.computeScale(ctx.progress, ctx.toggled, i))) {
				i++;
				continue;
			}

			Point itemPoint = s.mapPoint(i, pt);

			if (itemPoint != null) {
				if (motionFilter != null) {
					// Applies the same shake displacement used when drawing, so touches follow the
					// moving icons.
					itemPoint = motionFilter.displace(i, itemPoint);
				}

    			hoverRect.left = (int) (itemPoint.x - radius);
    			hoverRect.top = (int) (itemPoint.y - radius);
	    		hoverRect.right = (int) (itemPoint.x + radius);
	    		hoverRect.bottom = (int) (itemPoint.y + radius);

    			if (hoverRect.contains(x, y - getTouchYOffset())) {
    				return items.get(i);
    			}
			}

			i++;
		}

		return null;
	}

	/**
	 * Returns the first item whose action is the target, or null.
	 */
	public final LauncherItem findItemByAction(ActionType target) {
		final int count = items.size();
		int i = 0;

		while (i < count) {
			final LauncherItem item = items.get(i);

			if (item.action == target) {
				return item;
			}

			i++;
		}

		return null;
	}

	/**
	 * Items without extras are skipped; returns the first match or null.
	 */
	public LauncherItem findItemBySwipe(SwipeType target) {
		final int count = items.size();
		int i = 0;

		while (i < count) {
			final PageItem p = items.get(i).getExtras();

			if (p != null) {
				if (p.getSwipeItem() == target) return items.get(i);
			}

			i++;
		}

		return null;
	}

	/**
	 * On a match writes the binding's id into out.x and leaves out.y alone; on null out is
	 * untouched.
	 */
	public LauncherItem findItemBySwipeAt(SwipeType target, Point out) {
		final int count = items.size();
		int i = 0;

		while (i < count) {
			final LauncherItem resource = items.get(i);
			final SwipeActionList actionList = SwipeUtils.getActionList(resource);

			if (actionList != null) {
				final ArrayList<SwipeBinding> actions = actionList.getActions();
				final int actionCount = actions.size();
				int k = 0;

				while (k < actionCount) {
					final SwipeBinding a = actions.get(k);

					if (a.type == target) {
						out.x = a.id;
						return resource;
					}

					k++;
				}
			}

			i++;
		}

		return null;
	}

    /**
     * Undoes offsetRect with the old scrollOffset before storing the new one; reversing the order
     * would subtract the wrong shift. Shifted top 70 with scroll 40 and base 10 restores 70+40-10
     * = 100.
     */
    public final void relayoutWithOffset(Activity activity, int offset, int ms) {
    	final Rect rect = this.shiftedRect;
    	final Rect r = new Rect(rect.left, rect.top + scrollOffset - baseOffset, rect.right, rect.bottom + scrollOffset - baseOffset);

    	scrollOffset = offset;
    	relayout(activity, r, ms);
    }

    public boolean draw(Canvas canvas, boolean onShake) {
    	boolean hasChild = false;

    	final Renderer s = layoutResult;
    	final boolean shaken = onShake && motionFilter != null;

        if (shaken) {
        	Kernel.logInfo("isDeviceShaken");
            motionFilter.shake();
        }

        final ProgressState ctx = getLayoutResult().getStyle();
        final double progress = ctx.progress;
        // Fraction of the way toward the current direction: progress when toggled, otherwise 1 -
        // progress.
        final double ratio = ctx.toggled ? progress : 1.0 - progress;
        final int baseColor = widgetConfig.getDataSource().getStartIndex();
        // Position acts as a transparency percent; position 20 at ratio 0.5 gives (80*0.5/100)*255
        // = 102.
        final int alpha = (int) (((100 - widgetConfig.getDataSource().getPosition()) * ratio / 100) * 255);

        canvas.drawARGB(alpha, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));

        // The first frame, and the first after reset, builds the renderer's cells and starts the
        // layout animation.
        if (!itemRenderer.isReady()) {
            itemRenderer.setItems(items, null, false);
            s.start();
        }

        final Rect bounds = shiftedRect;
        background.draw(canvas, bounds, ratio);

        if (!AnimationUtil.isZero(progress)) {
        	drawItems(canvas, progress, ctx.toggled, items, onShake);
        }

        final FavoriteBadge overlay = this.overlay;

        // The badge appears only once the toggled animation has fully finished.
        if (overlay != null && progress >= 1.0 && ctx.toggled) {
        	overlay.draw2(canvas);
        }

        if (nextLayer != null) {
        	hasChild = nextLayer.draw(canvas, onShake);
        }

        // Once the animation is complete and no shake is settling, the result comes from the next
        // layer if there is one, else from the renderer; in every other case another frame is
        // requested.
        if (AnimationUtil.isComplete(progress) &&
        	(motionFilter == null || !motionFilter.isSettling())) {
        	if (nextLayer != null) return hasChild;
        	return itemRenderer.isAnimating();
        }

        return true;
    }

    /**
     * The shake is advanced and the animation scale read once per frame, so every item uses the
     * same values; ignoreCache is passed to getAnimProgress as its refresh flag.
     */
    public void drawItems(Canvas canvas, double progress, boolean direction, ArrayList<LauncherItem> currentItems, boolean ignoreCache) {
    	final Renderer s = layoutResult;

        if (motionFilter != null) {
            motionFilter.update();
        }

        final float animationProgress = itemRenderer.getAnimProgress(ignoreCache);
        final int count = currentItems.size();
        int i = 0;

        while (i < count) {
        	s.draw(
        		canvas,
        		progress,
        		direction,
        		i,
        		animationProgress,
        		currentItems.get(i),
        		motionFilter
        	);

        	i++;
        }
    }

	public void setNextLayer(ItemLayout nextLayer) {
		this.nextLayer = nextLayer;
	}

	public BaseIconProvider getWidgetConfig() {
		return widgetConfig;
	}

    public boolean containsPoint(int x, int y) {
        return shiftedRect.contains(x, y);
    }

	public Renderer getLayoutResult() {
		return layoutResult;
	}

    public boolean hitTestOverlay(int x, int y) {
    	final FavoriteBadge surface = overlay;
        return surface != null && surface.contains(x, y - getTouchYOffset());
    }

	/**
	 * Clears the renderer's cells so the next draw rebuilds them through setItems.
	 */
	public void reset() {
		itemRenderer.reset();
	}

	/**
	 * True when this layer or any layer further down the chain is interactive.
	 */
	public boolean isInteractive() {
        return interactive || (nextLayer != null && nextLayer.isInteractive());
	}
	
}
