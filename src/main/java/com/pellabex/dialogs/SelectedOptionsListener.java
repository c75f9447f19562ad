package com.pellabex.dialogs;

import android.content.Context;
import android.view.View;

/**
 * Forwards the ready view, with the stored dialog and context, to
 * SelectedOptionsDialog2.setUpViews; asked to close, the dialog cancels the selection.
 */
class SelectedOptionsListener implements MyDialogFragment.OnMyDialogFragmentListener {
    SelectedOptionsDialog2 dialog;
    Context context;

    @Override
    public void onCallback(int parameter) { }

    @Override
    public void onViewReady(View view) {
        SelectedOptionsDialog2.setUpViews(dialog, view, context);
    }

    @Override
    public void onDismiss(boolean hasAction) {
        dialog.cancel();
    }
}
