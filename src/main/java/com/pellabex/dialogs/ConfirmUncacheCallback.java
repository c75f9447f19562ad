/*
 * When "un-cache all" is confirmed, starts the cache reset with the toggle's context and group
 * handler; cancelling does nothing.
 */
package com.pellabex.dialogs;

import com.pellabex.customui.DialogHelper;

class ConfirmUncacheCallback implements DialogHelper.ResultListener {
    final CacheToggleClickListener toggle;

    @Override
    public void onConfirm() {
        CacheAllDialog.resetCache(toggle.outer, toggle.context, toggle.manager);
    }

    @Override
    public void onCancel() {
    }
    ConfirmUncacheCallback(CacheToggleClickListener toggle) {
        this.toggle = toggle;
    }
}
