/*
 * Builds and caches one ItemImage per launcher item: a substrate bitmap, the item's icon (loaded,
 * or rendered from its label, then masked or scaled according to the data source's count mode) and
 * a tint color, and draws them with hover alpha, a badge, an animation and an overlay. setItems
 * fills the cells once; reset clears them so they are filled again. Every access to cells happens
 * while holding a lock on the kernel object, and ready is volatile so isReady can be polled
 * without that lock. drawItem rebuilds a single cell when the passed item's selection state
 * differs from the cell's.
 */
package com.torlatra.awidget.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;

import com.torlatra.awidget.IconCache;
import com.torlatra.awidget.ItemData;
import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.R;
import com.torlatra.awidget.actions.ActionType;
import com.torlatra.awidget.animation.AnimationUtil;
import com.torlatra.awidget.bm.Bookmark;
import com.torlatra.awidget.cache.BaseIconProvider;
import com.torlatra.awidget.cache.IconRenderer;
import com.torlatra.awidget.contracts.IconInfo;
import com.torlatra.awidget.contracts.PageItem;
import com.torlatra.awidget.group.GroupWidgetItem;
import com.torlatra.awidget.group.WidgetStyle;
import com.torlatra.awidget.settings.AutoColorUtils;
import com.torlatra.awidget.swipe.SwipeUtils;
import com.torlatra.awidget.utils.BitmapUtils;
import com.torlatra.awidget.utils.MiscUtils;

import java.util.ArrayList;

public final class ItemRenderer {

	/**
	 * Scratch rects shared by all instances to avoid allocating per draw; drawItem reads
	 * iconBounds again for the animation after filling it.
	 */
	private static final Rect iconBounds = new Rect();
	private static final Rect badgeBounds = new Rect();

	/**
	 * Creation time passed to SwipeUtils.createIcon for each cell.
	 */
	private final long startTime;
	/**
	 * Color table parsed from the subtitle when priority is -1, otherwise null; used whenever
	 * setItems receives no table.
	 */
	private final SparseIntArray itemCounts;
	private final ButtonRenderer animator;
	private final ItemsDrawer overlayRenderer;

	private final BaseIconProvider config;
	private final boolean drawShadow;

	private ItemImage[] cells;
	private volatile boolean ready;
	/**
	 * Table given to the last setItems, reused when drawItem rebuilds a single cell.
	 */
	private SparseIntArray activeCounts;

	public  ItemRenderer(BaseIconProvider config) {
		this.config = config;
		this.ready = false;
		this.startTime = System.currentTimeMillis();

		itemCounts = loadCounts(config);
		animator = new ButtonRenderer(config);
		overlayRenderer = new ItemsDrawer(config);
		drawShadow = config.getKernel().getStyleFlag(null, 30) && config.getDataSource().isExpanded();
	}

	/**
	 * A blank bitmap of link or button width results in two cases: journal mode without a
	 * description, or outside journal mode with the description "?NONE". Otherwise the substrate
	 * bitmap is fetched by description, or by the data source name when there is none, using the
	 * contact mask, link or button resource chosen by the flags.
	 */
	public static Bitmap createIcon(BaseIconProvider widgetConfig, boolean isAutoMode, boolean selected, boolean journalMode, String description, boolean contactFlag) {
		final boolean hasDescription = description != null && description.length() > 0;
		final boolean blank = journalMode || "?NONE".equals(description);
		
		if (blank && (!hasDescription || !journalMode)) {
			final int size = isAutoMode
				? widgetConfig.getKernel().getLinkWidth()
				: widgetConfig.getKernel().getButtonWidth();

			return Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		} else {
			final int resId = contactFlag
				? (isAutoMode ? R.drawable.link_contact_mask : R.drawable.button_contact_mask)
				: isAutoMode ? (selected ? R.drawable.link_pressed : R.drawable.link) : (selected ? R.drawable.button_pressed : R.drawable.button);
			final Bitmap source = widgetConfig.getKernel().getIconCache().getSubstrateBitmap(
				hasDescription ? description : widgetConfig.getDataSource().getName(),
				resId
			);

			return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), null, true);
		}
	}

	/**
	 * Returns null unless priority is -1.
	 */
	private static SparseIntArray loadCounts(BaseIconProvider config) {
		if (config.getDataSource().getPriority() == -1) {
			final SparseIntArray arr = new SparseIntArray();
			AutoColorUtils.parseAutoColors(config.getDataSource().getSubtitle(), arr);
			return arr;
		}
		return null;
	}

	private static IconInfo getItemData(LauncherItem item) {
		return item.getData();
	}

	/**
	 * Stops at the first empty slot, since setItems fills slots in index order; a match lets a
	 * cell reuse the substrate of an earlier cell with the same key.
	 */
	private static ItemImage findCell(String key, ItemImage[] cells) {
		final int len = cells.length;
		
		for (int i = 0; i < len; i++) {
			final ItemImage cell = cells[i];
			
			if (cell == null) break;
			if (cell.label.equals(key)) return cell;
		}

		return null;
	}

	private WidgetStyle getGroupOf(PageItem item, boolean isGroup) {
		return isGroup
			? ((GroupWidgetItem) item).getExtras()
			: null;
	}

	/**
	 * Mode 1 uses the group's display label, mode 3 the title extracted from the item's icon name,
	 * and every other mode the summary text; a missing value yields "".
	 */
	public static String getItemLabel(LauncherItem item, int circularMode) {
		switch (circularMode) {
			case 1:
			{
				final GroupWidgetItem gw = (GroupWidgetItem) getItemData(item);
				
				if (gw == null) {
					return "";
				}
				
				return gw.getDisplayLabel();
			}
			case 3:
			{
				String name;
				ItemData d = (ItemData) getItemData(item);
				
				if (d == null) {
					name = null;
				} else {
					name = d.getIconName();
				}
				
				if (name == null) return "";
				name = Bookmark.extractTitle(name);
				
				return name == null
					? ""
					: name;
			}
		}
		
		final String label = item.getSummaryText();
		return label == null
			? ""
			: label;
	}

	/**
	 * Folds the selected, auto and journal flags into bits 1 to 3 and appends them to the
	 * description, so cells that differ in any flag or in the description get different keys.
	 */
	private String buildKey(boolean selected, boolean isAutoMode, boolean journalMode, String description) {
		int mask = MiscUtils.setBit(3, MiscUtils.setBit(2, MiscUtils.setBit(1, 0, selected), isAutoMode), journalMode);
		return description == null
			? String.valueOf(mask)
			: description + mask;
	}

	private void updateCell(int index, LauncherItem item) {
		final ItemImage[] cells = this.cells;

		// Modes are read from the data source again on each rebuild rather than cached.
		final int circularMode = config.getDataSource().getCount();
		final boolean journalMode = config.getDataSource().isChecked2();
		final boolean isAutoMode = config.getDataSource().getWidth() == 1;

		fillCell(activeCounts, circularMode, journalMode, isAutoMode, cells, index, item);
	}

	private void fillCell(
		SparseIntArray itemCounts,
		int circularMode,
		boolean journalMode,
		boolean isAutoMode,
		ItemImage[] cells,
		int index,
		LauncherItem item
	) {
		final PageItem pageItem = item.getExtras();
		final WidgetStyle group = pageItem == null
			? null
			: getGroupOf(pageItem, circularMode == 1);
		// In count mode 1 the description comes from the group style; otherwise it is the page
		// item's summary, or null without extras.
		final String description = group == null
			? (pageItem == null
				? null
				: pageItem.getSummary())
			: group.getDescription();
		
		final String key = buildKey(item.isSelected(), isAutoMode, journalMode, description);
		final ItemImage cell = findCell(key, cells);
		
		Bitmap cachedBmp;

		Bitmap backImg;
		Bitmap image;
		
		boolean iconIsNull;
		
		if (cell == null || cell.icon == null) {
			cachedBmp = createIcon(config, isAutoMode, item.isSelected(), journalMode, description, false);
		} else {
			cachedBmp = cell.icon;
		}

		// The background is reused only when the matching cell also had a substrate.
		backImg = cell == null || cell.icon == null
			? null
			: cell.background;
		
		if (item.action == ActionType.ACTION_MORE) {
			image = IconCache.loadBitmap(config.getKernel(), config.getDataSource(), R.drawable.more, item.isSelected());
		} else {
			image = config.loadBitmap(item, index, item.isSelected());
		}
		
		iconIsNull = image == null;
		
		// Items without a loadable bitmap get an icon rendered from their label.
		if (iconIsNull) {
			image = IconRenderer.renderIcon(
				config.getKernel(),
				getItemLabel(item, circularMode),
				AnimationUtil.isStyleOne(config.getDataSource().getWidth()),
				config.getDataSource(),
				item.getExtras()
			);
		} else if (circularMode == 1) {
			// Group mode masks the icon with a contact mask substrate, scaling it first when its
			// width differs from the substrate's.
			if (item.action != ActionType.ACTION_MORE) {
				if (backImg == null) {
					backImg = createIcon(config, isAutoMode, item.isSelected(), journalMode, description, true);
				}
	
				if (image.getWidth() != cachedBmp.getWidth()) {
					image = BitmapUtils.scaleBitmap(config.getKernel(), image, backImg.getWidth(), backImg.getHeight());
				}
	
				image = BitmapUtils.applyMask(image, backImg);
			}
		} else {
			// The size limit is 0.7 of the button width in modes 2 and 3 and the full width
			// otherwise; mode 3 always scales, the others only when wider. Button 100 in mode 2
			// turns a 120 icon into 70x70 and leaves a 60 icon as is.
			final int mx = (int) ((circularMode == 3 || circularMode == 2 ? 0.7 : 1) * config.getKernel().getButtonWidth());
			
			if (circularMode == 3 || image.getWidth() > mx) {
				image = BitmapUtils.scaleBitmap(config.getKernel(), image, mx, mx);
			}
		}

		final int color = StyleResolver.resolveArgbColor(
			config.getDataSource().getPriority(),
			itemCounts == null ? this.itemCounts : itemCounts,
			item
		);
		
		cells[index] = new ItemImage(
			config.getKernel(),
			item.isSelected(),
			cachedBmp,
			backImg,
			key,
			image,
			iconIsNull,
			color,
			color != 0
					&& circularMode == 0
					&& item.action != ActionType.ACTION_APPLICATION,
			SwipeUtils.createIcon(startTime, item)
		);
	}

	public float getAnimProgress(boolean forceRefresh) {
		return animator.getScale(forceRefresh);
	}

	/**
	 * Clears ready under the lock so ItemLayout.draw refills the cells on its next frame.
	 */
	public void reset() {
		synchronized (config.getKernel()) {
			cells = null;
			animator.reset();
			overlayRenderer.clear();
			ready = false;
			config.invalidateCache(true);
		}
	}

	public void drawItemAnimation(Canvas canvas, int cellIndex, Rect bounds, double scale, boolean busy) {
		animator.drawAt(canvas, cellIndex, bounds, scale, busy);
	}

	public void drawDrawable(Canvas canvas, int screenIndex, int centerX, int centerY, Drawable icon) {
		animator.drawItem(canvas, screenIndex, centerX, centerY, icon);
	}

	public void drawOverlay(Canvas canvas, int screenIndex, int centerX, int centerY, double scale) {
		overlayRenderer.draw(canvas, screenIndex, centerX, centerY, scale);
	}
	
	public void drawItem(Canvas canvas, int screenIndex, int centerX, int centerY, double hoverIntensity, double scale, double shadowScale, boolean forceUnhovered, LauncherItem matchedItem) {
		synchronized (config.getKernel()) {
			// Nothing is drawn until setItems has run; indices past the array are ignored.
			if (!ready || screenIndex >= cells.length) return;

			ItemImage cell = cells[screenIndex];
			
			// A selection change since the cell was built triggers a rebuild of just that cell.
			if (matchedItem != null && cell.enabled != matchedItem.isSelected()) {
				updateCell(screenIndex, matchedItem);
				cell = cells[screenIndex];
			}

			final BitmapDrawable icon = cell.iconDrawable;
			
			// Drawables persist between frames, so the tint must be cleared explicitly when the
			// cell has none.
			if (cell.index != 0) {
				icon.setColorFilter(cell.index, PorterDuff.Mode.MULTIPLY);
			} else {
				icon.clearColorFilter();
			}
			
			// Hover intensity 0.5 gives alpha 127.
			icon.setAlpha((int) (hoverIntensity * 255.0));

			BitmapUtils.setCenteredBoundsForBitmap(iconBounds, scale, centerX, centerY, cell.icon);

			icon.setBounds(iconBounds);
			icon.draw(canvas);

			final Bitmap badge = cell.overlay;
			
			if (badge != null) {
				final BitmapDrawable badgeDrawable = cell.overlayDrawable;
				badgeDrawable.setAlpha((int) (hoverIntensity * 255.0));
				
				if (cell.visible) {
					badgeDrawable.setColorFilter(cell.index, PorterDuff.Mode.MULTIPLY);
				} else {
					badgeDrawable.clearColorFilter();
				}
				
				BitmapUtils.setCenteredBoundsForBitmap(badgeBounds, scale, centerX, centerY, badge);
				badgeDrawable.setBounds(badgeBounds);
				badgeDrawable.draw(canvas);
			}

			if (hoverIntensity > 0.9 && !MiscUtils.approxEquals(shadowScale, 0.0)) {
				// Reuses the icon bounds computed above, so this must stay after they are set.
				animator.drawAt(canvas, screenIndex, iconBounds, shadowScale, false);
			}

			if (!forceUnhovered && hoverIntensity > 0.9) {
				drawOverlay(canvas, screenIndex, centerX, centerY, scale);
			}
		}
	}

	public boolean isReady() {
		return ready;
	}

	public boolean isAnimating() {
		return animator.isReady();
	}

	public int getIconSize() {
		return IconRenderer.getIconSize(config.getKernel(), config.getDataSource().getWidth() == 1);
	}

	/**
	 * Does nothing while ready. With showMoreButton the array gets one extra slot, filled with an
	 * ACTION_MORE item at index count. ready is set last, inside the lock, so no reader sees
	 * half-filled cells.
	 */
	public void setItems(ArrayList<LauncherItem> items, SparseIntArray itemCounts, boolean showMoreButton) {
		synchronized (config.getKernel()) {
			if (ready) return;

			final int circularMode = config.getDataSource().getCount();
			final boolean journalMode = config.getDataSource().isChecked2();

			final int count = items.size();
			final ItemImage[] nextCells = new ItemImage[showMoreButton ? 1 + items.size() : items.size()];
			final boolean isAutoMode = config.getDataSource().getWidth() == 1;

			cells = nextCells;
			activeCounts = itemCounts;
			
			for (int i = 0; i < count; i++) {
				fillCell(itemCounts, circularMode, journalMode, isAutoMode, nextCells, i, items.get(i));
			}

			if (showMoreButton) {
				fillCell(
					itemCounts,
					circularMode,
					journalMode,
					isAutoMode,
					nextCells,
					count,
					new LauncherItem(ActionType.ACTION_MORE, null, null)
				);
			}

			animator.updateItems(items, showMoreButton);

			overlayRenderer.rebuild(items, nextCells, showMoreButton, isAutoMode);

			ready = true;
		}
	}

	/**
	 * False when the cell is missing; otherwise whether its stored selection state equals the
	 * argument.
	 */
	public boolean isCellReady(int index, boolean checkEnabledState) {
		boolean result = false;

		synchronized (config.getKernel()) {
			if (cells != null
				&& index < cells.length
				&& cells[index] != null) {
					result = cells[index].enabled == checkEnabledState;
			}
		}

		return result;
	}

	/**
	 * Places the style overlay's top-left at the center minus half the scaled size; icon 96 at
	 * scale 0.5 gives size 48 and an offset of 24.
	 */
	public void drawShadow(Canvas canvas, int index, int centerX, int centerY, double scale) {
		if (drawShadow) {
			synchronized (config.getKernel()) {
				if (ready && index < cells.length) {
					final ItemImage cell = cells[index];

					if (cell.style != null) {
						final int iconSize = cell.icon.getHeight();
						final int size = (int) (iconSize * scale);

						cell.style.drawOverlay(
							canvas,
							centerX - size / 2,
							centerY - size / 2,
							iconSize,
							iconSize,
							scale
						);
					}
				}
			}
		}
	}

}
