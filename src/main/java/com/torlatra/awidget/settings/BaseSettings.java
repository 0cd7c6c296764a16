/*
 * Answers every WidgetModel getter here except getPaddingTop by reading one numbered key from a
 * SettingsSource, so these numbers must match the cases that a source such as SettingsCache
 * computes. Integer, boolean and string keys are separate numbering spaces: string key 7 (getHint)
 * and boolean key 7 (isSelected) are unrelated values. The Kernel is kept so getPaddingTop can
 * pass it to the static resolveShortcutsScale, which ViewSettings also calls with its own model.
 * Subclasses reach the source through getSettings.
 */
package com.torlatra.awidget.settings;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.render.StyleResolver;
import com.torlatra.awidget.group.GroupStore;
import com.torlatra.awidget.contracts.WidgetModel;

public abstract class BaseSettings implements WidgetModel {

    private final Kernel kernel;
    private final SettingsSource settings;

    public BaseSettings(Kernel kernel, SettingsSource settings) {
        this.settings = settings;
        this.kernel = kernel;
    }

    /**
     * With no group the result is the model's own getHeight. With a group it comes from the
     * group's LocalShortcutsScale preference, resolved by StyleResolver with no group passed on
     * and 100 as the default. Because it takes any WidgetModel, the cached model and the
     * screen-backed model share the same rule.
     */
    public static int resolveShortcutsScale(Kernel kernel, WidgetModel settings,
                                                 GroupStore group) {
        return group == null ? settings.getHeight() :
                StyleResolver.resolveLocalShortcutsScale(kernel, group.getIntegerPref(kernel,
                                "LocalShortcutsScale"), null, 100);
    }

    @Override
    public int getMaxItems() {
        return settings.getIntSetting(4);
    }

    @Override
    public boolean isVisible() {
        return settings.getBooleanSetting(6);
    }

    @Override
    public boolean isSelected() {
        return settings.getBooleanSetting(7);
    }

    @Override
    public boolean isChecked2() {
        return settings.getBooleanSetting(8);
    }

    @Override
    public boolean isExpanded() {
        return settings.getBooleanSetting(9);
    }

    @Override
    public int getColumnCount() {
        return settings.getIntSetting(13);
    }

    @Override
    public int getGravity() {
        return settings.getIntSetting(10);
    }

    /**
     * String keys other than 3 are always read with withoutFormatting set to false; only
     * formatTitle lets the caller choose.
     */
    @Override
    public String getHint() {
        return settings.getStringSetting(7, false);
    }

    @Override
    public String getSubtitle() {
        return settings.getStringSetting(8, false);
    }

    /**
     * The flag is forwarded as the second argument for string key 3; SettingsCache uses it only to
     * decide whether a contact widget returns its cached contact info.
     */
    @Override
    public String formatTitle(boolean withoutFormatting) {
        return settings.getStringSetting(3, withoutFormatting);
    }

    @Override
    public int getCount() {
        return settings.getIntSetting(9);
    }

    @Override
    public int getWidth() {
        return settings.getIntSetting(1);
    }

    @Override
    public int getHeight() {
        return settings.getIntSetting(3);
    }

    /**
     * This is not a stored key: it goes through resolveShortcutsScale with the source's group, so
     * with a null group it returns getHeight, which is int key 3.
     */
    @Override
    public int getPaddingTop() {
        return resolveShortcutsScale(kernel, this, settings.getGroup());
    }

    @Override
    public int getPaddingLeft() {
        return settings.getIntSetting(5);
    }

    @Override
    public int getOffsetX() {
        return settings.getIntSetting(15);
    }

    @Override
    public int getOffsetY() {
        return settings.getIntSetting(2);
    }

    @Override
    public boolean isLocked() {
        return settings.getBooleanSetting(3);
    }

    @Override
    public int getIndex() {
        return settings.getIntSetting(6);
    }

    @Override
    public String getName() {
        return settings.getStringSetting(1, false);
    }

    @Override
    public String getTag2() {
        return settings.getStringSetting(2, false);
    }

    @Override
    public String getKey() {
        return settings.getStringSetting(4, false);
    }

    @Override
    public String getValue() {
        return settings.getStringSetting(5, false);
    }

    @Override
    public boolean isActive() {
        return settings.getBooleanSetting(1);
    }

    @Override
    public boolean isHidden() {
        return settings.getBooleanSetting(2);
    }

    @Override
    public boolean isReady() {
        return settings.getBooleanSetting(4);
    }

    @Override
    public boolean isDirty() {
        return settings.getBooleanSetting(5);
    }

    @Override
    public int getPosition() {
        return settings.getIntSetting(7);
    }

    @Override
    public int getStartIndex() {
        return settings.getIntSetting(8);
    }

    @Override
    public int getEndIndex() {
        return settings.getIntSetting(11);
    }

    @Override
    public int getLevel() {
        return settings.getIntSetting(12);
    }

    @Override
    public int getPriority() {
        return settings.getIntSetting(14);
    }

    @Override
    public String getCaption() {
        return settings.getStringSetting(6, false);
    }

    public final Kernel getKernel() {
        return kernel;
    }

    /**
     * Protected so that a subclass can downcast to its concrete source, as DefaultSettings does.
     */
    protected final SettingsSource getSettings() {
        return settings;
    }

}
