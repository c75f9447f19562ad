package com.pellabex.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A dialog drawn as a fragment over the activity's BossFrameLayout, tag "MyDialogFragTag". It
 * inflates the layout it was given and hands the view to its owner, which wires the views and
 * removes the fragment when it closes. The listener's callbacks come under several names, one
 * group per moment; each has an empty default, so an owner overrides the one it uses.
 */
public class MyDialogFragment extends Fragment {

    public interface OnMyDialogFragmentListener {
        // The fragment is created.
        default void onShow() { }
        default void onShown() { }
        default void onOpened() { }
        default void onCreated() { }
        default void onDialogCreated() { }

        // The layout is inflated: bind its views.
        default void onViewCreated(View view) { }
        default void onViewBound(View view) { }
        default void onViewReady(View view) { }
        default void onViewClicked(View view) { }

        // The activity asks the dialog to close (a back press, say).
        default void onDismiss(boolean dismissed) { }
        default void onDismissRequested(boolean dismissed) { }
        default void onDismissed(boolean dismissed) { }
        default void onClose(boolean dismissed) { }
        default void onClosed(boolean dismissed) { }
        default void onCloseRequested(boolean dismissed) { }

        // The fragment is gone.
        default void onDismissed() { }
        default void onDestroyed() { }
        default void onCancel() { }

        default void onCallback(int i) { }
    }

    private int layoutId;
    private OnMyDialogFragmentListener listener;
    private byte dialogType;

    public MyDialogFragment() {
    }

    public MyDialogFragment(int layoutId, OnMyDialogFragmentListener listener) {
        this.layoutId = layoutId;
        this.listener = listener;
    }

    /**
     * The kind of dialog shown, read by the activity on a back press: 1 FX order, 3 purchase,
     * 4 a message; 0 for the others.
     */
    public void setMode(int mode) {
        dialogType = (byte) mode;
    }

    public byte getDialogType() {
        return dialogType;
    }

    public void callCallback(int i) {
        if (listener != null)
            listener.onCallback(i);
    }

    public void dismissDialog(boolean dismissed) {
        if (listener == null)
            return;
        listener.onDismiss(dismissed);
        listener.onDismissRequested(dismissed);
        listener.onDismissed(dismissed);
        listener.onClose(dismissed);
        listener.onClosed(dismissed);
        listener.onCloseRequested(dismissed);
    }

    /**
     * Not showing any more: the dialog's owner is asked to close it, as on a back press.
     */
    public void setDialogShowing(boolean showing) {
        if (!showing)
            dismissDialog(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null)
            return;
        listener.onShow();
        listener.onShown();
        listener.onOpened();
        listener.onCreated();
        listener.onDialogCreated();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (layoutId == 0)
            return null;
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener == null)
            return;
        listener.onViewCreated(view);
        listener.onViewBound(view);
        listener.onViewReady(view);
        listener.onViewClicked(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listener == null)
            return;
        listener.onDismissed();
        listener.onDestroyed();
        listener.onCancel();
    }

    /** Closes the dialog: the fragment is removed, and its owner hears onDismissed. */
    public void close(boolean animate) {
        if (isAdded())
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    /** While the owner loads what the dialog shows (a loop being fetched), the dialog is dimmed. */
    public void setLoading(boolean loading) {
        View view = getView();
        if (view != null)
            view.setAlpha(loading ? 0.5f : 1f);
    }
}
