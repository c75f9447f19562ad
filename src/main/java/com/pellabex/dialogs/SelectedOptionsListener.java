package com.pellabex.dialogs;

import android.content.Context;
import android.view.View;

/**
 * Forwards the ready view, with the stored dialog and context, to
 * SelectedOptionsDialog.setUpViews.
 */
class SelectedOptionsListener implements MyDialogFragment.OnMyDialogFragmentListener {
    SelectedOptionsDialog dialog;
    Context context;

    @Override
    public void onCallback(int parameter) { }

    @Override
    public void onViewReady(View view) {
        SelectedOptionsDialog.setUpViews(dialog, view, context);
    }

    @Override
    public void onDismiss(boolean hasAction) {
        throw null;
    }
}
