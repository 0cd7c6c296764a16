/*
 * Receives the edit dialog's result for one list item. A non-null result is copied into the
 * original item and the controller refreshes; null leaves everything unchanged.
 */
package com.torlatra.awidget.settings;

class ItemActionCallback implements com.torlatra.awidget.contracts.Consumer<com.torlatra.awidget.contracts.PageItem> {
    final SettingsListController owner;
    final com.torlatra.awidget.contracts.PageItem item;

    ItemActionCallback(SettingsListController owner, com.torlatra.awidget.contracts.PageItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void accept(com.torlatra.awidget.contracts.PageItem result) {
        if (result != null) {
            ShortcutDialogs.copyShortcut(result, this.item);
            owner.refresh();
        }
    }
}
