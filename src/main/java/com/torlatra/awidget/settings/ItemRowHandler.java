package com.torlatra.awidget.settings;

/**
 * Binds the controller's rows through its source. Every row's action button opens the item's edit
 * dialog; its remove button asks to remove the item only when the controller allows removing.
 */
final class ItemRowHandler implements RowBinder {
    final SettingsListController controller;
    private final ConfirmRemoveListener removeListener;
    private final OpenItemListener openListener;

    ItemRowHandler(SettingsListController controller, boolean mayRemove) {
        this.controller = controller;
        this.removeListener = mayRemove ? new ConfirmRemoveListener(this) : null;
        this.openListener = new OpenItemListener(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindRow(int position, SettingsItemViews views) {
        controller.source.bindItem(controller.items.get(position), position, views, removeListener, controller, openListener);
    }
}
