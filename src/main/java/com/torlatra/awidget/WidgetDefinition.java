/*
 * Abstract base for one widget in a numbered slot, holding its kind and a WidgetPreferences bound
 * to that slot through which every setting is read and written. Subclasses supply item building,
 * item loading, settings application and the label title format; the base adds typed accessors for
 * named settings, on/off option flags keyed by option index, and build and timestamp stamping.
 * Several getters fall back to defaults when stored values are missing or unparsable, reporting
 * the failure through Kernel. The static readWidgetType lets the factory learn a slot's type
 * before any instance exists.
 */
package com.torlatra.awidget;

import android.content.Context;
import android.os.SystemClock;

import com.torlatra.awidget.group.WidgetXmlStore;
import com.torlatra.awidget.utils.MiscUtils;

import java.util.ArrayList;

public abstract class WidgetDefinition {
    private final WidgetPreferences preferences;
    /**
     * WidgetFactory switches on this value, with 0 to 3 matching the contact, group, launcher and
     * bookmark title resources.
     */
    private final int kind;
    public final int slot;

    public WidgetDefinition(Context context, WidgetPreferences preferences, int kind, int slot)
    {
        this.preferences = preferences;
        this.kind = kind;
        this.slot = slot;
    }

    /**
     * Builds a throwaway WidgetPreferences over the default file and maps the stored "WidgetType"
     * code to a number, so it works before any definition object exists.
     */
    public static int readWidgetType(Kernel kernel, int slot)
    {
        WidgetPreferences preferences = new WidgetPreferences(kernel, slot);
        String value = preferences.getStringValue(kernel, "WidgetType");
        return WidgetTypes.typeFromCode(value);
    }

    public abstract LauncherItem buildItem(Context context, int flags);

    public final int getKind()
    {
        return kind;
    }

    /**
     * Any index without a case, including 2 as used by WidgetStateChecker, maps to "SwapTapDTap";
     * for example optionName(5) gives "ShowTitleBelowWidgetAlways".
     */
    public static String optionName(int optionIndex)
    {
        String result = "SwapTapDTap";
        switch (optionIndex)
        {
            case 3:
                result = "ShowShortcutsLabels";
                break;
            case 5:
                result = "ShowTitleBelowWidgetAlways";
                break;
            case 6:
                result = "ShowTitleBelowShortcutWithImage";
                break;
            case 7:
                result = "TransparentShortcuts";
                break;
            case 21:
                result = "LabelsShowNames";
                break;
            default:
                break;
        }
        return result;
    }

    public String getOptionName(int optionIndex)
    {
        return optionName(optionIndex);
    }

    public String getDescription(Context context)
    {
        return "";
    }

    public final String getStringPref(Context context, String key)
    {
        return getPreferences().getStringValue(context, key);
    }

    /**
     * Flags are stored as integer strings "1" or "0" under the option name and read back by
     * hasFlag as non-zero.
     */
    public final void setFlag(Context context, int flag, boolean value)
    {
        preferences.setIntValue(context, getOptionName(flag), value ? 1 : 0);
    }

    public abstract void applySetting(Context context, Integer key);

    public final void setStringPref(Context context, String key, String value)
    {
        getPreferences().setStringValue(context, key, value);
    }

    /**
     * The mapping is inverted: true stores 0, which isAfTypeDisabled reports as disabled, and
     * false stores 1.
     */
    public void setAfType(Kernel kernel, boolean value)
    {
        getPreferences().setIntValue(kernel, "Aftype", value ? 0 : 1);
    }

    public final WidgetPreferences getPreferences()
    {
        return preferences;
    }

    public String getSkinName()
    {
        return null;
    }

    public void setIconsCombination(Context context, String value)
    {
        setStringPref(context, "IconsCombination", value);
    }

    public final void setWidgetType(Context context, int value)
    {
        preferences.setStringValue(context, "WidgetType", WidgetTypes.typeToCode(value));
    }

    /**
     * A missing value yields 0 from getLongValue; only an unparsable one throws, which is reported
     * with code 20 and replaced by the current uptime in milliseconds.
     */
    public final long getTimeStamp(Context context)
    {
        long result;
        try
        {
            result = preferences.getLongValue(context, "TimeStamp");
        }
        catch (Exception e)
        {
            Kernel.reportException(e, 20);
            result = SystemClock.uptimeMillis();
        }
        return result;
    }

    public String getSubVariant()
    {
        return null;
    }

    public final void setSurrogateMode(Context context, int surrogateMode)
    {
        preferences.setIntValue(context, "CurrentSurrogateMode", surrogateMode);
    }

    public abstract Integer getLabelTitleFormat(Context context);

    public final Integer getIntegerPref(Context context, String key)
    {
        return getPreferences().getOptionalInt(context, key);
    }

    public final Boolean getBooleanPref(Context context, String key)
    {
        return getPreferences().getBooleanValue(context, key);
    }

    /**
     * Records the app version code as "Build" and the uptime clock, not wall time, as "TimeStamp";
     * getBuildNumber and getTimeStamp read these back.
     */
    public final void stampBuild(Context context)
    {
        int buildNumber = MiscUtils.getVersionCode(context);
        preferences.setIntValue(context, "Build", buildNumber);
        preferences.setLongValue(context, "TimeStamp", SystemClock.uptimeMillis());
    }

    public final String getSubstratesSkinName(Context context)
    {
        return getPreferences().getStringValue(context, "SubstratesSkinName");
    }

    public final String getIconssetSkinName(Context context)
    {
        return getPreferences().getStringValue(context, "IconssetSkinName");
    }

    public final String getPrefValue(Context context, String key)
    {
        return getPreferences().getStringValue(context, key);
    }

    /**
     * A null or empty value is replaced by the kind's default title string from
     * WidgetFactory.getTitleResId.
     */
    public String getTitleOrDefault(Context context, String value)
    {
        int title = WidgetFactory.getTitleResId(context, this);
        String name;
        if (value == null || value.length() == 0)
        {
            name = context.getString(title);
        }
        else
        {
            name = value;
        }
        return name;
    }

    public final String getContactName(Context context)
    {
        return getStringPref(context, "ContactName");
    }

    /**
     * An empty name removes both the plain and "_null" keys rather than storing an empty string.
     */
    public final void setContactName(Context context, String value)
    {
        if (value == null || value.length() == 0)
        {
            getPreferences().removeValue(context, "ContactName");
        }
        else
        {
            setStringPref(context, "ContactName", value);
        }
    }

    public final Integer getLocalAnimationKind(Context context)
    {
        return readIntPref(context, "LocalAnimationKind");
    }

    public String getIconsCombination(Context context)
    {
        return getStringPref(context, "IconsCombination");
    }

    public final boolean hasFlag(Context context, int flag)
    {
        final boolean result = preferences.getIntValue(context, getOptionName(flag)) != 0;
        return result;
    }

    public String getDisplayTitle(Context context)
    {
        return getTitleOrDefault(context, getContactName(context));
    }

    /**
     * A build of 0 (never stamped, or unparsable) or 133 and above reads the stored format,
     * defaulting to 0. Older builds derive it from flags. Example at build 120: a group (kind 1)
     * with flag 21 set gives 2; otherwise flag 3 clear gives 1 and flag 3 set gives 0. Flag 21 on
     * any other kind falls through to the flag 3 test.
     */
    public int getTitleFormat(Context context)
    {
        int result = 0;
        int buildVersion = getBuildNumber(context);
        if (buildVersion == 0 || buildVersion >= 133)
        {
            final Integer integerPref = getIntegerPref(context, "LabelTitleFormat");
            if (integerPref != null)
            {
                result = integerPref;
            }
        }
        else
        {
            // Older builds stored the title format as two separate flags
            final boolean showNames = hasFlag(context, 21);
            final boolean showLabels = hasFlag(context, 3);
            if (showNames && getKind() == 1)
            {
                result = 2;
            }
            else if (!showLabels)
            {
                result = 1;
            }
        }
        return result;
    }

    /**
     * Parse failures are reported with code 19 and yield 0, which getTitleFormat treats the same
     * as a current build.
     */
    public final int getBuildNumber(Context context)
    {
        int buildNumber = 0;
        try
        {
            String value = preferences.getStringValue(context, "Build");
            if (value != null)
            {
                buildNumber = Integer.parseInt(value);
            }
        }
        catch (Exception e)
        {
            Kernel.reportException(e, 19);
        }
        return buildNumber;
    }

    public boolean isAfTypeDisabled(Kernel kernel)
    {
        Integer afType = getAfType(kernel);
        final boolean result = (afType == null || afType == 0);
        return result;
    }

    /**
     * A missing value means mode 1. A read or parse failure is reported with code 19 and falls
     * back to the mode from the kernel's preference override.
     */
    public final int getSurrogateMode(Context context)
    {
        @SuppressWarnings("TryContainingMultipleThrowingStatements")
        final int result;
        try
        {
            final Integer surrogateMode = preferences.getOptionalInt(context, "CurrentSurrogateMode");
            if (surrogateMode != null)
            {
                result = surrogateMode;
            }
            else
            {
                result = 1;
            }
        }
        catch (Exception e)
        {
            Kernel.reportException(e, 19);
            return Kernel.getInstance(context).getPrefsOverride().getMode();
        }
        return result;
    }

    private Integer readIntPref(Context context, String key)
    {
        return getPreferences().getOptionalInt(context, key);
    }

    public abstract ArrayList<LauncherItem> loadItems(Context context);

    /**
     * The XML store is applied to this slot first; then the animation type and widget type are
     * cleared by writing null for them.
     */
    public final void clearWidget(Context context, String typeCode)
    {
        WidgetXmlStore.applyToWidget(context, preferences.getSlot(), typeCode);
        getPreferences().setOptionalInt(context, "Aftype", null);
        getPreferences().setStringValue(context, "WidgetType", null);
    }

    public Integer getAfType(Kernel kernel)
    {
        return getPreferences().getOptionalInt(kernel, "Aftype");
    }

    public final String getOverlaySkinName(Kernel kernel)
    {
        return getPreferences().getStringValue(kernel, "OverlaySkinName");
    }

    public final String getOverlayIconsSet(Kernel kernel)
    {
        return getPreferences().getStringValue(kernel, "OverlayIconsset");
    }
}
