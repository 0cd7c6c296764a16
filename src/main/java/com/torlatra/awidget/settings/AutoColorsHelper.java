/*
 * Static glue for the settings activity, which must implement SettingsPanel for the methods that
 * cast it. Button clicks start the auto-color editor with request code 76 or show image dialog 79.
 * onActivityResult then dispatches by request code to list additions, auto-color restore, image
 * path results or an icon update. The auto-color map travels as serialized text under the extra
 * key shared by onButtonClick and restoreAutoColors, and between launches it lives as the map
 * button's tag. finishWidgetSetup ends configuration by returning the widget slot and requesting a
 * widget update.
 */
package com.torlatra.awidget.settings;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.WidgetDefinition;
import com.torlatra.awidget.WidgetFactory;
import com.torlatra.awidget.external.DragNDropListView;
import com.torlatra.awidget.contracts.SelectableList;
import com.torlatra.awidget.contracts.SettingsPanel;
import com.torlatra.awidget.contracts.WidgetModel;
import com.torlatra.awidget.parts.BitmapComposer;
import com.torlatra.awidget.parts.BitmapSource;
import com.torlatra.awidget.parts.CustomImages;
import com.torlatra.awidget.parts.ViewPlaceholder;
import com.torlatra.awidget.promo.ActivityRate;
import com.torlatra.awidget.utils.WidgetNavigator;

import java.util.ArrayList;

public final class AutoColorsHelper
{

	/**
	 * Adds two always-visible action items with ids 1 and 2, both titled with the platform OK
	 * string but with different icons; onMenuItemSelected dispatches on these ids.
	 */
	public static final void addMenuItems(Activity activity, Menu menu)
	{
		menu.add(Menu.NONE, 1, 1, android.R.string.ok).setIcon(R.drawable.a1_navigation_accept).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(Menu.NONE, 2, 1, android.R.string.ok).setIcon(R.drawable.a5_content_new).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	/**
	 * Id 1 calls setVisible(true) and id 2 calls setEnabled(false) on the activity cast to
	 * SettingsPanel. Any other id returns false so the caller can handle it.
	 */
	public static final boolean onMenuItemSelected(Activity activity, MenuItem item)
	{
		switch (item.getItemId())
		{
		case 1:
			((SettingsPanel) activity).setVisible(true);
			break;
		case 2:
			((SettingsPanel) activity).setEnabled(false);
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Notifies the adapter only when layoutId is 0; any other value leaves it untouched.
	 */
	public static final void refreshAdapter(Activity activity, ArrayAdapter<?> adapter, int layoutId)
	{
		if (layoutId == 0)
			adapter.notifyDataSetChanged();
	}

	public static final void onButtonClick(Activity activity, Button button)
	{
		switch (button.getId())
		{
		case R.id.hs_bt_map_phone_types_to_colors:
		{
			Intent intent = new Intent(activity, ActivityEditAutoColors.class);
			// The map button's tag holds the current auto-color map. An empty map serializes to
			// null, so the extra is then null too.
			SparseIntArray indexToColors = (SparseIntArray) button.getTag();
			if (indexToColors != null)
			{
				intent.putExtra("com.torlatra.aw.aeacv", AutoColorUtils.serializeAutoColors(indexToColors));
			}
			// Request code 76 brings the result back through onActivityResult to
			// restoreAutoColors.
			activity.startActivityForResult(intent, 76);
			break;
		}
		case R.id.hs_bt_widget_image:
			// Dialog 79 is built by createDialog and filled by showBookmarks.
			activity.showDialog(79);
			break;
		}
	}

	/**
	 * Closes dialog 79, stores the chosen image as the image button's tag, shows its display name
	 * and sets icon res 3. Does nothing once the screen has no activity.
	 */
	public static final void setWidgetImage(SettingsScreen settingsScreen, String image)
	{
		Activity activity = settingsScreen.getActivity();

		if (activity == null)
			return;

		activity.dismissDialog(79);
		((Button) settingsScreen.localPage.findViewById(R.id.hs_bt_widget_image)).setTag(image);
		((TextView) settingsScreen.localPage.findViewById(R.id.hs_widget_image_status)).setText(CustomImages.getCustomDisplayName(settingsScreen.kernel, image));
		((SettingsPanel) activity).setIconRes(3);
	}

	/**
	 * Only dialog 79, the image picker, is built here; other ids give null.
	 */
	public static Dialog createDialog(Activity activity, int id)
	{
		Dialog dialog;
		switch (id)
		{
		case 79:
			dialog = ImageSelectHelper.createDialog(activity);
			break;
		default:
			return null;
		}
		return dialog;
	}

	/**
	 * DropListenerAdapter casts the adapter to DropListener, so the adapter passed here must
	 * implement it.
	 */
	public static void setupDragList(SettingsScreen settingsScreen, int resourceId, ArrayAdapter<?> adapter)
	{
		settingsScreen.getActivity();
		DragNDropListView listView = (DragNDropListView) settingsScreen.listPage.findViewById(resourceId);
		listView.setAdapter(adapter);
		listView.setDropListener(new DropListenerAdapter(settingsScreen, adapter));
		listView.setRemoveListener(new RemoveListenerAdapter(adapter, settingsScreen));
		listView.setDragListener(new ViewPlaceholder());
	}

	/**
	 * Returns null when the screen has no activity.
	 */
	public static Bitmap loadWidgetBitmap(SettingsScreen settingsScreen, WidgetDefinition widget, WidgetModel defaultModel)
	{
		Activity activity = settingsScreen.getActivity();
		if (activity != null)
			return ImageSelectHelper.previewBitmap(Kernel.getInstance(activity), widget, defaultModel);
		return null;
	}

	public static <T> void showBookmarks(final int id, final Dialog dialog,
										 SettingsListController<T> controller,
										 WidgetDefinition widget, SettingsScreen settingsScreen,
										 SelectableList<T> provider, BitmapSource<T> imageSource,
										 final int requestCode)
	{
		final Activity activity = settingsScreen.getActivity();
		// Acts only for dialog 79 and only while the screen has an activity.
		if (activity != null && id == 79)
		{
			ArrayList<T> items = controller.getItems();
			// One key per item, then a bookmarks key inserted at the front, so ids has one more
			// entry than items.
			ArrayList<String> ids = BitmapComposer.listKeys(items.size());
			ids.add(0, "*bookmarks");

			// A chosen image reaches the panel subtitle through StringCallbackAdapter.
			ImageSelectHelper.setupDialog(activity, dialog,
					ImageGroup.buildGroups(new ItemBitmapProvider(settingsScreen.kernel, items, imageSource, provider.getInfo()), ids,
							loadWidgetBitmap(settingsScreen, widget, provider.getInfo()), true),
					new StringCallbackAdapter(settingsScreen), true, requestCode, null);
		}
	}

	public static void restoreAutoColors(Activity activity, SettingsListController<?> view, Intent data)
	{
		if (data != null)
		{
			// The parsed values go into the same map object held as the button's tag, so the next
			// editor launch sends them. A null or empty extra leaves the map unchanged.
			SparseIntArray map = (SparseIntArray) view.host.globalPage.findViewById(R.id.hs_bt_map_phone_types_to_colors).getTag();
			AutoColorUtils.parseAutoColors(data.getExtras().getString("com.torlatra.aw.aeacv"), map);
			((SettingsPanel) activity).setIconRes(3);
		}
	}

	/**
	 * Sets the result for the configuring activity. When confirmed, the
	 * widget settings are applied and saved first.
	 */
	public static final void finishWidgetSetup(Activity activity, SettingsListController<?> view, WidgetDefinition widget,
										 boolean okState)
	{
		int widgetKind = widget.getKind();

		Kernel kernel = Kernel.getInstance(activity);

		if (okState)
		{
			// Settings are applied before the custom image is refreshed and the style is
			// reapplied.
			view.applySettings(false);
			CustomImages.refreshCustomImage(activity, widget, widget.slot);

			// The widget rebuilt from the stored slot gets the style only when its kind still
			// matches the one being configured.
			WidgetDefinition oldWidget = WidgetFactory.createWidget(kernel, widget.slot);
			if ((oldWidget != null) && (widgetKind == oldWidget.getKind()))
				WidgetFactory.applyWidgetStyle(kernel, oldWidget);
		}

		Intent intent = new Intent();
		// The result carries the slot as EXTRA_APPWIDGET_ID, as the app widget configuration
		// contract expects. The update is sent whether or not setup was confirmed.
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget.slot);
		activity.setResult(okState ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
		WidgetNavigator.sendWidgetUpdate((Context) activity, widget.slot);
		ActivityRate.showIfDue(Kernel.getInstance(activity));
	}

	/**
	 * Refreshes the demo presenter for the slot; skipped when there is no activity or no
	 * presenter.
	 */
	public static final <T> void notifyWidgetChanged(SettingsScreen settingsScreen, WidgetDefinition widget, int widgetSlot)
	{
		if (settingsScreen.getActivity() != null)
		{
			WidgetDemoPanel presenter = settingsScreen.getPresenter();
			if (presenter != null)
				presenter.update(widgetSlot);
		}
	}

	/**
	 * A result of OK with data adds the newline-separated entries from listSelectedItems. Cancel
	 * hides the panel only when allowCancel is set, which onActivityResult does for request 75.
	 * Icon res 3 is set for every result code.
	 */
	public static void handleListResult(boolean allowCancel, int resultCode, Intent data, SettingsListController<?> view, SettingsPanel panel)
	{
		if (resultCode == Activity.RESULT_OK && data != null)
		{
			String additions = data.getExtras().getString("listSelectedItems");
			if (additions != null)
			{
				view.addItems(additions.trim().split("\n"));
			}
		} else if (resultCode == Activity.RESULT_CANCELED)
		{
			if (allowCancel)
				panel.setVisible(false);
		}
		panel.setIconRes(3);
	}

	/**
	 * Dispatches by request code: 74 and 75 go to handleListResult, 76 to restoreAutoColors, 90
	 * and 91 to an image path that becomes the subtitle, and 5721 to icon res 8195. Other codes
	 * are ignored.
	 */
	public static void onActivityResult(Activity activity, SettingsListController<?> view, int widgetSlot, int requestCode,
										int resultCode, Intent data)
	{
		switch (requestCode)
		{
		case 74:
		case 75:
			handleListResult(requestCode == 75, resultCode, data, view, (SettingsPanel) activity);
			break;
		case 76:
			restoreAutoColors(activity, view, data);
			break;
		case 90:
		case 91:
		{
			String result = ImageSelectHelper.pathFromResult(activity, requestCode, resultCode, data, widgetSlot);
			if (result != null)
				((SettingsPanel) activity).setSubtitle(result);
			break;
		}
		case 5721:
			((SettingsPanel) activity).setIconRes(8195);
			break;
		}
	}
}
