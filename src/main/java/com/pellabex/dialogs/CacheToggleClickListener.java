/*
 * Handles a tap on the cache toggle. It dismisses the cache dialog, then opens an options dialog
 * whose confirmation either un-caches or reports caching to the dialog's listener, depending on
 * the state captured when the dialog was built.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.view.View;

import com.pellabex.customui.DialogHelper;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;

class CacheToggleClickListener implements View.OnClickListener {
    final Context context;
    final GroupHandler manager;
    /**
     * True selects the un-cache confirmation; false selects the cache confirmation.
     */
    final boolean allCached;
    final CacheAllDialog outer;

    @Override
    public void onClick(View view) {
        // Dismissing first means the dialog's onDismissed reaches the listener before any
        // confirmation result.
        CacheAllDialog.getDialog(outer).dismiss();
        if (allCached) {
            DialogHelper.showOptionsDialog(context, context.getString(R.string.un_cache_loop_desc), context.getString(R.string.un_cache_all), new ConfirmUncacheCallback(this));
        } else {
            // Confirm cache
            DialogHelper.showOptionsDialog(context, context.getString(R.string.cache_loop_desc), context.getString(R.string.cache_all), new ConfirmCacheCallback(this));
        }
    }
    CacheToggleClickListener(CacheAllDialog outer, boolean allCached, Context context, GroupHandler manager) {
        this.outer = outer;
        this.allCached = allCached;
        this.context = context;
        this.manager = manager;
    }
}
