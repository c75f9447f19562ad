/*
 * Passes a confirmed "cache all" choice to the owning CacheAllDialog's listener when one is set;
 * cancelling does nothing.
 */
package com.pellabex.dialogs;

import com.pellabex.customui.DialogHelper;

class ConfirmCacheCallback implements DialogHelper.ResultListener {
    final CacheToggleClickListener toggle;

    @Override
    public void onConfirm() {
        if(CacheAllDialog.getListener(toggle.outer) != null)
            CacheAllDialog.getListener(toggle.outer).onCacheConfirmed();

    }

    @Override
    public void onCancel() {
    }
    ConfirmCacheCallback(CacheToggleClickListener toggle) {
        this.toggle = toggle;
    }
}
