/*
 * Starts the profile lookup on the owning EnterSocialAppUid screen each time the attached view is
 * clicked.
 */
package com.torlatra.awidget.parts;

import android.view.View;

class UidClickListener implements View.OnClickListener {
    final EnterSocialAppUid owner;

    UidClickListener(EnterSocialAppUid owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.startLookup();
    }
}
