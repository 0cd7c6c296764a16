/*
 * One row of the action list. It pairs display data built once from an ActionDescriptor with a
 * preselected flag, seeded from the descriptor and changeable afterwards, and a fixed removable
 * flag. The checked state lives in the shared data object, so listeners change it through
 * setChecked.
 */
package com.torlatra.awidget.actions;

import android.graphics.Bitmap;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.shortcut.ContactEntry;

public final class ActionItem
{
    private ActionItemData data;
    private boolean preselected;
    public final boolean removable;

    public ActionItem(Kernel kernel, ActionDescriptor action, boolean removable)
    {
        this.data = createData(kernel, action);
        this.preselected = action.preselected;
        this.removable = removable;
    }

    private static ActionItemData createData(Kernel kernel, ActionDescriptor action)
    {
        final ActionType type = action.getType();
        final ContactEntry contact = action.getContact();

        // Contactless descriptors, and the application, social network and Facebook IM types, take
        // the default builder. Everything else is built from the descriptor with its label as the
        // app name, and always with the checkbox enabled.
        if (contact == null
                || type == ActionType.ACTION_APPLICATION
                || type == ActionType.ACTION_SOCIAL_NETWORK
                || type == ActionType.ACTION_FACEBOOK_IM)
            return ActionItemData.createDefault(kernel, action);
        return ActionItemData.createFrom(kernel, action, action.getLabel(), true);
    }

    public String getTitle()
    {
        return data.title;
    }

    public boolean isEnabled()
    {
        return data.enabled;
    }

    /**
     * The display data is fixed apart from checked, so a copy carries the new state.
     */
    public void setEnabled(boolean value)
    {
        ActionItemData old = data;
        data = new ActionItemData(old.action, old.icon, old.title, old.subtitle, value);
        // The new data object starts unchecked, so the old checked state must be copied over or
        // toggling enabled would silently clear the check.
        data.checked = old.checked;
    }

    public boolean isChecked()
    {
        return data.checked;
    }

    public void setChecked(boolean value)
    {
        // Changes the current data in place; unlike setEnabled, no copy is made.
        data.checked = value;
    }

    public Bitmap getIcon()
    {
        return data.icon;
    }

    public String getSubtitle()
    {
        return data.subtitle;
    }

    public ActionDescriptor getAction()
    {
        return data.action;
    }

    public boolean isPreselected()
    {
        return preselected;
    }

    public void setPreselected(boolean value)
    {
        preselected = value;
    }

}
