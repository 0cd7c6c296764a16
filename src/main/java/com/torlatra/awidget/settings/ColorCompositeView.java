package com.torlatra.awidget.settings;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.parts.ActivityColorPicker;
import com.torlatra.awidget.parts.PreferenceLabels;

import java.util.ArrayList;

/**
 * Label, color button and spinner. The button's tag holds the raw value: 0 means none, -1 default,
 * -3 transparent, and anything else a manual color.
 */
public class ColorCompositeView extends LinearLayout {

    private Activity parentActivity;

    private final ImageButton colorButton;
    private final TextView labelView;
    final Spinner spinner;

    /** If default values should be included. */
    private final boolean allowDefault;

    /** If transparent values should be included. */
    private final boolean allowTransparent;

    ColorCallback changeListener;

    private final Kernel kernel;

    public ColorCompositeView(Context context) {
        this(context, null);
    }

    public ColorCompositeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        kernel = Kernel.getInstance(context);

        String inService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater inflater;
        inflater = (LayoutInflater) context.getSystemService(inService);
        inflater.inflate(R.layout.color_composite_view, this, true);

        colorButton = (ImageButton) findViewById(android.R.id.button1);
        labelView = (TextView) findViewById(android.R.id.text1);
        spinner = ((Spinner) findViewById(R.id.spinner));

        // Must run after labelView is found, since the label is set there. It must also run before
        // setupSpinner, whose options depend on both flags.
        boolean[] readFlags = readAttributes(attrs);
        allowDefault = readFlags[0];
        allowTransparent = readFlags[1];

        // Populate the spinner
        setupSpinner();
    }

    public ColorCompositeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        kernel = Kernel.getInstance(context);

        String inService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater inflater;
        inflater = (LayoutInflater) context.getSystemService(inService);
        inflater.inflate(R.layout.color_composite_view, this, true);

        colorButton = (ImageButton) findViewById(android.R.id.button1);
        colorButton.setTag(Color.TRANSPARENT);

        labelView = (TextView) findViewById(android.R.id.text1);
        spinner = ((Spinner) findViewById(R.id.spinner));

        boolean[] readFlags = readAttributes(attrs);
        allowDefault = readFlags[0];
        allowTransparent = readFlags[1];

        // Populate the spinner
        setupSpinner();
    }

    /**
     * Convert the color to the value for the widget:
     */
    private int toArgb(int value) {
        int argb;
        switch (value) {
            case -3:
            case -1:
            case Color.TRANSPARENT:
                // Special values have no color of their own:
                argb = Color.TRANSPARENT;
                break;

            default:
                int red = Color.red(value);
                int green = Color.green(value);
                int blue = Color.blue(value);
                // force opaque:
                argb = Color.argb(255, red, green, blue);
                break;
        }

        return argb;
    }

    /**
     * Setup the spinner and its listeners, and select the left-most (First)
     * item.
     */
    private void setupSpinner() {
        // Create the spinner options:
        ArrayList<SpinnerOption> optionList =
                SettingsViewBinder.zipOptions(
                        AutoColorUtils.getAutoIndexNames(kernel, allowDefault, allowTransparent),
                        PreferenceLabels.mapStrings(kernel, AutoColorUtils.getAutoIndexes(kernel, allowDefault, allowTransparent), AutoColorUtils.autoIndexValues, AutoColorUtils.labelResIds));

        ArrayAdapter<SpinnerOption> adapter =
                new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, optionList);

        spinner.setAdapter(adapter);
        spinner.setTag(0);
        spinner.setSelection(0);

        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Set listeners:
        spinner.setOnItemSelectedListener(new CompositeItemSelectedListener(this));
        colorButton.setOnClickListener(new CompositeClickListener(this));
    }

    /**
     * Index 0 is the label, 1 allowDefault (default true), 2 allowTransparent (default false).
     * Without attrs the same defaults apply and the label is left as inflated.
     */
    private boolean[] readAttributes(AttributeSet attrs) {
        boolean allowDefault;
        boolean allowTransparent;
        if (attrs != null) {
            int[] styleableIds = R.styleable.ColorCompositeView;
            TypedArray typedArray =
                    getContext().obtainStyledAttributes(attrs, styleableIds, 0, 0);
            String label = typedArray.getString(0);
            labelView.setText(label);

            allowDefault = typedArray.getBoolean(1, true);
            allowTransparent = typedArray.getBoolean(2, false);

            // A TypedArray must be recycled after reading.
            typedArray.recycle();
        } else {
            allowDefault = true;
            allowTransparent = false;
        }
        return new boolean[]{allowDefault, allowTransparent};
    }

    /**
     * Maps the stored value to a position: 0 to 0, a manual color to 1, -1 and -3 to positions
     * AutoColorUtils computes from the flags. It only reselects when the position differs.
     */
    final void syncSpinnerToColor() {
        int spinnerItem;
        // Get the desired item for the given color:
        int color = getColor();
        if (color == 0) {
            spinnerItem = 0;
        } else if (color == -1) {
            spinnerItem = AutoColorUtils.getSpecialFlag(allowDefault, allowTransparent);
        } else if (color == -3) {
            spinnerItem = AutoColorUtils.getIndexCount(allowDefault, allowTransparent);
        } else {
            // manual color:
            spinnerItem = 1;
        }
        if (spinnerItem != spinner.getSelectedItemPosition()) {
            spinner.setTag(spinnerItem);
            spinner.setSelection(spinnerItem);
        }
    }

    /**
     * Called when the user selects or presses a composite item (spinner
     * or button).
     */
    final void onSpinnerSelected() {
        int selectedPos = spinner.getSelectedItemPosition();

        switch (selectedPos) {
            case 0:
                // No color action associated:
                setColor(0);
                break;

            case 1:
                // Use a color picker dialog:
                openColorPicker();
                break;

            case 2:
                // Try for default color or transparent:
                if (allowDefault) {
                    setColor(-1);
                } else if (allowTransparent) {
                    setColor(-3);
                }
                break;

            case 3:
                setColor(-3);
                break;

            default:
                // Use a color picker dialog:
                openColorPicker();
                break;
        }

        // Notify the listener:
        if (changeListener != null) {
            changeListener.onColorSelected(getColorAsInteger());
        }
    }

    /**
     * Run the color picker!
     */
    final void openColorPicker() {
        Activity activity;
        if (parentActivity != null) {
            activity = parentActivity;
        } else {
            activity = (Activity) getContext();
        }
        ActivityColorPicker.show(activity, toArgb(getColor()),
                new CompositeColorCallback(this));
    }

    /**
     * Returns the color of the button view.
     *
     * @return The color used.
     */
    public int getColor() {
        // The tag must hold an Integer before this is called.
        return (int) colorButton.getTag();
    }

    /**
     * Returns the color of the button view.
     *
     * @return The color used, or null if none is set.
     */
    public Integer getColorAsInteger() {
        Integer colorValue = (Integer) colorButton.getTag();
        // None (0) and a missing tag both give null; -1 and -3 pass through unchanged.
        if (colorValue == null || colorValue == 0) {
            // Return a null pointer:
            colorValue = null;
        }
        return colorValue;
    }

    /**
     * Sets the color of the button view. Blindly overwrites the color.
     *
     * @param value The desired color.
     */
    public void setColor(int value) {
        // The background gets the ARGB form, while the tag keeps the raw value, special codes
        // included.
        int argb = toArgb(value);
        colorButton.setBackgroundColor(argb);
        colorButton.invalidate();
        colorButton.setTag(value);

        // Update the spinner to match:
        syncSpinnerToColor();
    }

    /**
     * Sets the color of the button view. Blindly overwrites the color.
     *
     * @param color The desired color, null for none.
     */
    public void setColor(Integer color) {
        // Null is stored as 0 (none), so getColorAsInteger returns null again.
        setColor(color != null ? color : Color.TRANSPARENT);
    }

    /**
     * @param newListener The color change listener. Use null to clear listeners.
     */
    public void setOnChangeColorListener(ColorCallback newListener) {
        changeListener = newListener;
    }

    public void setParentActivity(Activity value) {
        this.parentActivity = value;
    }
}
