/*
 * Builds and drives a six-page settings screen inside the given activity. The constructor inflates
 * the pages into a ViewPager with a title indicator, wires shared listeners to every control in
 * the static id tables, and fills the about page. The same tables drive saveState and
 * restoreState, which copy checkbox states, spinner positions and a few tagged values to and from
 * a Bundle under keys built by keyFor. setUp must run afterwards to create the demo presenter;
 * until then getPresenter returns null. Listeners reach the host's SettingsPanel through
 * getCallbacks or getActivity.
 */
package com.torlatra.awidget.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.WidgetDefinition;
import com.torlatra.awidget.WidgetTypes;
import com.torlatra.awidget.contracts.Consumer;
import com.torlatra.awidget.contracts.SettingsPanel;
import com.torlatra.awidget.contracts.WidgetModel;
import com.torlatra.awidget.parts.CustomImages;
import com.torlatra.awidget.helpers.ResourceStrings;
import com.torlatra.awidget.swipe.SwipeEditorLayout;
import com.torlatra.awidget.utils.MiscUtils;
import com.viewpagerindicator.TitlePageIndicator;

import java.lang.ref.WeakReference;

public class SettingsScreen {

	/**
	 * Because the activity is held weakly, getActivity returns null once it has been collected, so
	 * each listener checks for null before using it.
	 */
	private final WeakReference<Activity>	activityRef;
	
	public final Kernel kernel;
	public final String widgetPosition;
	
	// ======  PAGES ======
	public final View listPage;
	public final View notVisualPage;
	public final View localPage;
	public final View globalPage;
	public final View aboutPage;
	public final View swipePage;
	
	/**
	 * Returns its argument unchanged; each inflated page passes through it.
	 */
	private View wrapView(View v){
		return v;
	}
    public SettingsScreen(Activity activity){
    	// The content view is set first because the pager and indicator are looked up in it
    	// further down.
    	activity.setContentView(R.layout.prop_main);
    	kernel = Kernel.getInstance(activity);
		Intent intent = activity.getIntent();
		// Assumes the launching intent carries extras; if it has none, getExtras returns null and
		// this line throws.
		widgetPosition = intent.getExtras().getString("com.torlatra.awidget.widgetPos");		
		activityRef = new WeakReference<Activity>(activity);
		LayoutInflater inflater = LayoutInflater.from(activity);		
		listPage = wrapView(inflater.inflate(R.layout.prop_page_list, null));
		notVisualPage = wrapView(inflater.inflate(R.layout.prop_page_not_visual, null));
		localPage = wrapView(inflater.inflate(R.layout.prop_page_local, null)); 
		globalPage = wrapView(inflater.inflate(R.layout.prop_page_global, null)); 
		aboutPage = wrapView(inflater.inflate(R.layout.prop_page_about, null)); 
		swipePage = wrapView(inflater.inflate(R.layout.prop_page_swipe, null)); 				
		// Pager order, which getPage and the id-table markers rely on: 0 notVisualPage, 1
		// swipePage, 2 listPage, 3 localPage, 4 globalPage, 5 aboutPage. The titles are given in
		// the same order.
		PageTitleAdapter adapter = new PageTitleAdapter(new View[]{notVisualPage, swipePage, listPage, localPage, globalPage, aboutPage}, new String[]{activity.getString(R.string.page_header_not_visual), activity.getString(R.string.page_header_gestures), activity.getString(R.string.page_header_list_items),
				activity.getString(R.string.page_header_local), 
				activity.getString(R.string.page_header_global),
				activity.getString(R.string.page_header_about)});
		ViewPager pager = (ViewPager)activity.findViewById(R.id.viewpager);
		TitlePageIndicator indicator = (TitlePageIndicator)activity.findViewById(R.id.indicator);	        
        pager.setAdapter(adapter);
        // Starts on position 2, the list page.
        indicator.setViewPager(pager, 2);
        indicator.setOnPageChangeListener(new PageChangeForwarder(this));
        
        // These listener fields must be assigned before bindListeners reads them. nameWatcher also
        // needs localPage, which is already inflated above.
        settingsClickListener = new SettingsClickListener(this);
        spinnerListener = new SpinnerChangeListener(this);
        buttonListener = new ButtonClickListener(this);
        colorListener = new ColorChangeListener(this);
        nameWatcher = new NameTextWatcher(this);
        frameListener = new DemoModelListener(kernel);

        bindListeners();
        bindAboutPage();
        // footerListener comes from a field initializer, so it already exists when this
        // constructor body runs.
        ListFooterHelper.addFooterButtons(this, footerListener);
    }
    
	private String keyFor(View group,int id){
		// Builds a Bundle key from the page's id and the control's id; page id 7 and control id
		// 42, for example, give 7@42. The same control id on two pages therefore gets two keys.
		return group.getId()+"@"+id;
	}	
	
	private void updateVisibility(WidgetDefinition definition) {
		// Shows or hides controls by widget kind. Kind 0 shows the contact lookup key and the
		// open-contact button, kind 1 shows the swap-clicks checkbox, and the shortcut-title
		// checkbox appears for any kind except 0 and 2. Overlay controls need
		// WidgetTypes.isTypeEnabled, and the overlay icon-set row additionally needs kind 1.
		int type = definition.getKind();
		notVisualPage.findViewById(R.id.contact_lookup_key).setVisibility(type == 0?View.VISIBLE:View.GONE);
		notVisualPage.findViewById(R.id.hs_cb_swap_long_and_short_clicks_on_subcontacts).setVisibility(type == 1?View.VISIBLE:View.GONE);
		notVisualPage.findViewById(R.id.hs_bt_open_contact).setVisibility(type == 0?View.VISIBLE:View.GONE);
		localPage.findViewById(R.id.hs_cb_hide_more_button).setVisibility(type != 0?View.VISIBLE:View.GONE);
		localPage.findViewById(R.id.hs_cb_hide_title_of_shortcut_with_image).setVisibility(type != 0 && type != 2?View.VISIBLE:View.GONE);		
		boolean overlayVisible = WidgetTypes.isTypeEnabled(type);
		localPage.findViewById(R.id.hs_overlay_substrates_skin).setVisibility(overlayVisible?View.VISIBLE:View.GONE);
		localPage.findViewById(R.id.hs_overlay_iconsset_skin).setVisibility(overlayVisible && (type == 1)?View.VISIBLE:View.GONE);
		localPage.findViewById(R.id.hs_overlay_position).setVisibility(overlayVisible?View.VISIBLE:View.GONE);
		globalPage.findViewById(R.id.hs_cb_use_overlays_in_group_contact).setVisibility(overlayVisible?View.VISIBLE:View.GONE);
		globalPage.findViewById(R.id.hs_cb_hide_overlays_enabled).setVisibility(overlayVisible?View.VISIBLE:View.GONE);		
	};

	// A negative entry selects the page (-entry - 1) that holds the ids following it.
	private static int[] checkBoxIds = new int[]{
    	-1, R.id.hs_cb_swap_long_and_short_clicks_on_subcontacts, R.id.hs_cb_swap_tap_and_double_tap,				 
    	-4, R.id.hs_cb_hide_title_of_widget_with_image, R.id.hs_cb_hide_title_of_shortcut_with_image, R.id.hs_cb_hide_more_button, R.id.hs_cb_transparent_shortcuts,
    	-5,	R.id.hs_cb_moving_shortcuts_enabled, R.id.hs_cb_labels_have_backgrounds,
    	R.id.hs_cb_use_overlays_in_group_contact, R.id.hs_cb_hide_overlays_enabled, R.id.hs_cb_enable_gesture_animation};
	
	/**
	 * Same layout as checkBoxIds: -1 gives page 0, -4 gives page 3 (localPage) and -5 gives page 4
	 * (globalPage). Several spinner ids appear under both -4 and -5; each is looked up on its own
	 * page and stored under its own key. Every table has to start with a marker, since currentPage
	 * is null until one is read.
	 */
	private static int[] spinnerIds = new int[]{
    	-1, R.id.hs_sp_doubletap, 
    	-4, R.id.hs_sp_animation_kind, R.id.hs_sp_animation_type, R.id.hs_sp_animation_speed, R.id.hs_sp_iconsset_skin, R.id.hs_sp_shortcuts_scale, R.id.hs_sp_substrates_skin, R.id.hs_sp_shortcuts_labels, R.id.hs_sp_overlay_substrates_skin, R.id.hs_sp_overlay_iconsset_skin, R.id.hs_sp_overlay_position, R.id.hs_sp_text_style,
    	-5,
    	R.id.hs_sp_animation_kind, R.id.hs_sp_animation_type, R.id.hs_sp_animation_speed, R.id.hs_sp_iconsset_skin, R.id.hs_sp_shortcuts_scale, R.id.hs_sp_substrates_skin, R.id.hs_sp_fadeout_transparency};
	
	/**
	 * Color views are listed only for the local and global pages.
	 */
	private static int[] colorViewIds = new int[]{    		
    		-4,
    		R.id.ccv_skin, R.id.ccv_shortcuts_skin, R.id.ccv_text,
    		-5,
    		R.id.ccv_fadeout, R.id.ccv_global_shortcuts_skin_color};
	
	/**
	 * Every button listed here shares buttonListener.
	 */
	private static int[] buttonIds = new int[]{
			-1, R.id.hs_bt_open_contact,
			-4, R.id.hs_bt_widget_image,
			-5, R.id.hs_bt_map_phone_types_to_colors};
	
	private final View.OnClickListener settingsClickListener;
	private final AdapterView.OnItemSelectedListener spinnerListener;
	private final View.OnClickListener buttonListener;
	private final ColorCallback colorListener;
	private final NameTextWatcher nameWatcher;
	private final View.OnClickListener footerListener = new FooterClickListener(this);
	/** Passes the demo's settings on before SwipeDemoClickListener starts ActivityDemo. */
	final Consumer<WidgetModel> frameListener;
	
	/**
	 * Walks each id table in order, switching pages at every negative marker and attaching the
	 * matching shared listener to each control on that page. An id missing from its page, or a
	 * view of another type, makes this throw.
	 */
	private void bindListeners()
	{
		View currentPage = null;
	    for(int i=0; i<checkBoxIds.length; i++){
	    	if(checkBoxIds[i]<0) {
	    		currentPage = getPage(-checkBoxIds[i]-1);
	    	}
	    	else {
		    	CheckBox cb = (CheckBox)currentPage.findViewById(checkBoxIds[i]);
		    	cb.setOnClickListener(settingsClickListener);
	    	}
	    }
	    
	    currentPage = null;
	    for(int i=0; i<spinnerIds.length; i++) {
	    	if(spinnerIds[i]<0) {
	    		currentPage = getPage(-spinnerIds[i]-1);
	    	}
	    	else {
		    	Spinner spinner = (Spinner)currentPage.findViewById(spinnerIds[i]);
		    	spinner.setOnItemSelectedListener(spinnerListener);		    	
	    	}
	    }
	    
	    currentPage = null;
	    for(int i=0; i<colorViewIds.length; i++) {
	    	if(colorViewIds[i]<0) {
	    		currentPage = getPage(-colorViewIds[i]-1);
	    	}
	    	else {
		    	ColorCompositeView groupView = (ColorCompositeView)currentPage.findViewById(colorViewIds[i]);
		    	groupView.setOnChangeColorListener(colorListener);		    	
	    	}
	    }
	    
	    currentPage = null;
	    for(int i=0; i<buttonIds.length; i++) {
	    	if(buttonIds[i]<0) {
	    		currentPage = getPage(-buttonIds[i]-1);
	    	}
	    	else {
		    	Button button = (Button)currentPage.findViewById(buttonIds[i]);
		    	button.setOnClickListener(buttonListener);	
	    	}
	    }
	    EditText name = (EditText)localPage.findViewById(R.id.hs_ed_name);
	    name.addTextChangedListener(nameWatcher);
	}
	
	private void bindAboutPage()
	{
		// Fills the about page: the version label, one click listener per link button, equal
		// half-screen widths for two buttons, and extra label text.
		TextView version = (TextView)aboutPage.findViewById(R.id.hs_about_version);
		version.setText(MiscUtils.getVersionName(kernel)); 
		Button button = (Button)aboutPage.findViewById(R.id.hs_about_contact_us);
		button.setOnClickListener(new FeedbackClickListener(this));
		button = (Button)aboutPage.findViewById(R.id.hs_about_fb);
		button.setOnClickListener(new AboutFacebookClickListener(this));
		button = (Button)aboutPage.findViewById(R.id.hs_about_blog);
		button.setOnClickListener(new BlogClickListener(this));
		button = (Button)aboutPage.findViewById(R.id.hs_vote);
		button.setOnClickListener(new VoteClickListener(this));
		button = (Button)aboutPage.findViewById(R.id.hs_about_whatsnew);
		button.setOnClickListener(new WhatsNewClickListener(this));
		// After the vote and what's-new assignments, button refers to the what's-new button. That
		// button and the blog button below each get half the display width, for example 540 px on
		// a screen 1080 px wide.
		DisplayMetrics metrics = new DisplayMetrics();
		// This runs during the constructor, while the caller still holds the activity, so the weak
		// reference is not yet cleared.
		Activity activity = getActivity();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int buttonWidth = metrics.widthPixels/2;
		button.setWidth(buttonWidth);
		button = (Button)aboutPage.findViewById(R.id.hs_about_blog);
		button.setWidth(buttonWidth);
		button = (Button)aboutPage.findViewById(R.id.hs_other_applications);		
		// Appends " (1)" to the localized label.
		button.setText(ResourceStrings.getString(activity, R.string.label_other_applications)+" (1)");
		button.setOnClickListener(new OtherAppsClickListener(this));
		TextView crowdin = (TextView)aboutPage.findViewById(R.id.hs_tv_about_crowdin);
		// Appends a second line holding a fixed address to the text the layout already holds.
		crowdin.setText(crowdin.getText()+"\n"+"https://crowdin.net/project/animated-widget-android/invite");
	}

	public final Activity getActivity() {
		return activityRef.get();
	}
	
	/**
	 * Maps a page index to its view in pager order. Any index outside 0 to 5 falls back to
	 * aboutPage; a marker of -7, for example, would give 6 and thus the about page.
	 */
	public final View getPage(int id) {
		switch(id) {
			case 0: return notVisualPage;
			case 1: return swipePage;
			case 2: return listPage;
			case 3: return localPage;
			case 4: return globalPage;
			case 5: return aboutPage;			
		}
		return aboutPage;
	}	

	/**
	 * A null bundle means nothing is saved. The method uses the same id tables and keys as
	 * restoreState, so the two must change together.
	 */
	public void saveState(Bundle bundle) {
	    if(bundle==null) return;
	    
	    View currentPage = null;
	    for(int i=0; i<checkBoxIds.length; i++){
	    	if(checkBoxIds[i]<0) {
	    		currentPage = getPage(-checkBoxIds[i]-1);
	    	}
	    	else {
		    	CheckBox cb = (CheckBox)currentPage.findViewById(checkBoxIds[i]);
		        bundle.putBoolean(keyFor(currentPage,checkBoxIds[i]), cb.isChecked());
	    	}
	    }

	    currentPage = null;
	    for(int i=0; i<spinnerIds.length; i++){
	    	if(spinnerIds[i]<0) {
	    		currentPage = getPage(-spinnerIds[i]-1);
	    	}
	    	else {
		        Spinner spinner = (Spinner)currentPage.findViewById(spinnerIds[i]);
		        bundle.putInt(keyFor(currentPage,spinnerIds[i]), spinner.getSelectedItemPosition());
	    	}
	    }
	    
	    // The phone-type color map lives in the button's tag and is saved only when that tag is
	    // set.
	    Button colorsMap = (Button)globalPage.findViewById(R.id.hs_bt_map_phone_types_to_colors);
	    SparseIntArray photoColors = (SparseIntArray)colorsMap.getTag();
	    if(photoColors != null)
	    {
	    	String colors = AutoColorUtils.serializeAutoColors(photoColors);
	    	// At this point currentPage is the last page from the spinner loop, globalPage. The
	    	// color, name and image keys are all built from it, and restoreState builds them the
	    	// same way.
	    	bundle.putString(keyFor(currentPage,R.id.hs_bt_map_phone_types_to_colors), colors);
	    }
	    
	    EditText name = (EditText)localPage.findViewById(R.id.hs_ed_name);
    	bundle.putString(keyFor(currentPage, R.id.hs_ed_name), name.getText().toString());
    	
    	// The saved image path is whatever string the image button carries as its tag, and it may
    	// be null.
    	bundle.putString(keyFor(currentPage, R.id.hs_bt_widget_image), (String)localPage.findViewById(R.id.hs_bt_widget_image).getTag());
	}
	
	/**
	 * Call this after construction. It fills the list page, applies kind-based visibility, creates
	 * the presenter that getPresenter, onPause and onDestroy use, then refreshes the swipe list.
	 */
	public void setUp(WidgetDefinition definition, ArrayAdapter<?> tableAdapter, WidgetModel model){
		AutoColorsHelper.setupDragList(this, R.id.hs_listview, tableAdapter);
		updateVisibility(definition);
        presenter = new WidgetDemoPanel(definition, this, model);
        SwipeEditorLayout.refreshLayout(this, R.id.hs_swipe_list_view);
	}
	
    public final SettingsPanel getCallbacks()
    {
    	// Casts the weakly held activity, so the result is null once the activity is collected,
    	// and the host must implement SettingsPanel.
    	return (SettingsPanel)getActivity();
    }
	
	public void restoreState(Bundle bundle) {
		// Only keys present in the bundle are applied; controls whose key is missing keep their
		// current state.
		if(bundle==null) return;
	    
	    View currentPage = null;
	    for(int i=0; i<checkBoxIds.length; i++){
	    	if(checkBoxIds[i]<0) {
	    		currentPage = getPage(-checkBoxIds[i]-1);
	    	}
	    	else {
		    	String key = keyFor(currentPage, checkBoxIds[i]);
		        if(bundle.containsKey(key)){        	
			        CheckBox cb = (CheckBox)currentPage.findViewById(checkBoxIds[i]);
			        cb.setChecked(bundle.getBoolean(key));
		        }
	    	}	
	    }

	    currentPage = null;
	    for(int i=0; i<spinnerIds.length; i++){
	    	if(spinnerIds[i]<0) {
	    		currentPage = getPage(-spinnerIds[i]-1);
	    	}
	    	else {
		    	String key = keyFor(currentPage, spinnerIds[i]);
		        if(bundle.containsKey(key)){        	
			        Spinner spinner = (Spinner)currentPage.findViewById(spinnerIds[i]);
			        spinner.setSelection(bundle.getInt(key));
		        }
	    	}
	    }
	    
	    final String colorsKey = keyFor(currentPage,R.id.hs_bt_map_phone_types_to_colors);
        if(bundle.containsKey(colorsKey))
        {
	    	String colors = bundle.getString(colorsKey);
	    	Button colorsMap = (Button)globalPage.findViewById(R.id.hs_bt_map_phone_types_to_colors);
		    // Colors are parsed into the SparseIntArray already stored as the button's tag, so
		    // that tag must be set before restoring.
		    SparseIntArray photoColors = (SparseIntArray)colorsMap.getTag();
		    AutoColorUtils.parseAutoColors(colors, photoColors);
        }
	    
	    final String nameKey = keyFor(currentPage,R.id.hs_ed_name);
	    if(bundle.containsKey(nameKey))
        {
		    EditText name = (EditText)localPage.findViewById(R.id.hs_ed_name);
		    name.setText(bundle.getString(nameKey));
        }
	    
	    final String selectedImageKey = keyFor(currentPage,R.id.hs_bt_widget_image);
	    if(bundle.containsKey(selectedImageKey))
        {
	    	String path = bundle.getString(selectedImageKey);
	    	// The path goes back into the image button's tag, which is where saveState reads it
	    	// from, and its display name is shown in the status text.
	    	localPage.findViewById(R.id.hs_bt_widget_image).setTag(path);
	    	((TextView)localPage.findViewById(R.id.hs_widget_image_status)).setText(CustomImages.getCustomDisplayName(kernel, path));
        }
	}
	
	/**
	 * Null until setUp runs.
	 */
	private WidgetDemoPanel presenter;
	
	public final WidgetDemoPanel getPresenter(){
		return presenter;
	}
	
	public void onDestroy() {
		// Frees the presenter's bitmaps only if setUp has run.
		if(presenter != null) {
			presenter.recycleBitmaps();
		}
		// The icon cache belongs to the shared Kernel; only its cached nine-patch is detached.
		kernel.getIconCache().releaseCachedPatch();				
	}
	
	public void onPause() {
		// Forwards the pause to the presenter only if setUp has created one.
		if(presenter != null) {
			presenter.onPause();
		}
	}

	public void resetSwipeLayout() {
		// Reloads the SwipeEditorLayout found on the swipe page.
		SwipeEditorLayout layout = ((SwipeEditorLayout)swipePage.findViewById(R.id.hs_swipe_list_view));
		layout.reload();
	}		
}
