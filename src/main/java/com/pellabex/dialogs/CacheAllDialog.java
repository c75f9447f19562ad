/*
 * Builds and immediately shows a full-screen, transparent dialog that says whether the group's
 * loops are cached and offers a toggle to cache or un-cache them. The constructor does all the
 * work. It sizes the window, works out the cached state from the group's loops, attaches a
 * CacheToggleClickListener and calls show(), so a listener set afterwards only sees later events.
 * The click listener and the two confirmation callbacks reach the private dialog, listener and
 * reset routine through the static package-level accessors. Un-caching runs ReEstablishLoopsTask
 * and clears the native cache only after that task completes.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.pellabex.dialogs.BaseDialog;
import app.tasks3.ReEstablishLoopsTask;
import app.tasks.CoroutineAsyncTask;

import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.dialogviews.CacheAllDialogView;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.LoopNative;

public class CacheAllDialog {
    /**
     * Owned by this instance; the toggle listener reaches it through getDialog so it can dismiss
     * it before asking for confirmation.
     */
    private BaseDialog dialog;
    /**
     * Null until setListener is called; every use below checks for null first.
     */
    private CacheDialogListener listener;
    private Context context;

    /**
     * onCacheConfirmed fires only after the user accepts the follow-up "cache all" options dialog;
     * onDismissed fires from this dialog's cancel and dismiss listeners.
     */
    public interface CacheDialogListener {
        void onCacheConfirmed();

        void onDismissed();
    }

    /**
     * pm supplies both the caching-disabled flag and the loops that are scanned. The dialog is
     * already visible when this returns.
     */
    public CacheAllDialog(Context c, GroupHandler pm) {
        context = c;
        dialog = new BaseDialog(context);
        // A transparent background with no dim behind lets the custom view draw everything,
        // including its own backdrop.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        RelativeLayout dialog_layout = new CacheAllDialogView(c);

        dialog.setContentView(dialog_layout);

        // Copying the current attributes before overriding width, height and gravity keeps the
        // window's other settings while making it fill the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);
        // Try to remove title
        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null)
            divider.setBackgroundColor(Color.TRANSPARENT);

        // Tapping the backdrop dismisses, which also notifies the listener through the dismiss
        // listener set below.
        FrameLayout bg = dialog_layout.findViewById(R.id.Background);
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        TextView loopsCachedText = dialog_layout.findViewById(R.id.LoopsCached);
        ImageView cacheIcon = dialog_layout.findViewById(R.id.CacheIcon);
        TextView cacheText = dialog_layout.findViewById(R.id.CacheText);
        TextView cacheDesc = dialog_layout.findViewById(R.id.CacheDesc);

        // When caching is disabled the three cache controls are hidden; INVISIBLE keeps their
        // layout space.
        if(!pm.groupData.isCachingDisabled()) {
            // A loop counts as done if it is cached, has FX instrument tracks or is proposed. For
            // example, loops [cached, plain uncached] end as false at the second loop, and the
            // search stops there. An empty loop list leaves this true, so the dialog offers to
            // un-cache.
            boolean isAllCached = true;
            for (LoopNative ln:pm.getLoops()){
                if(!ln.getIs_cached() && !ln.HasFXInstrumentTracks() && !ln.getIs_proposed()) {
                    isAllCached = false;
                    break;
                }
            }
            if(isAllCached) {
                loopsCachedText.setText(c.getString(R.string.all_loops_cached));
                loopsCachedText.setTextColor(ContextCompat.getColor(c, R.color.selected));
                cacheIcon.setBackground(ContextCompat.getDrawable(c, R.drawable.cache_icon_sel));
                cacheText.setText(c.getString(R.string.un_cache_loops));
            }else {
                loopsCachedText.setText(c.getString(R.string.not_all_loops_cached));
                cacheIcon.setBackground(ContextCompat.getDrawable(c, R.drawable.cache_icon));
                cacheText.setText(c.getString(R.string.cache_loops));
            }

            // The state captured here decides which confirmation the tap shows; it is not
            // recomputed if loops change while the dialog is open.
            cacheText.setOnClickListener(new CacheToggleClickListener(this, isAllCached, c, pm));
        } else {
            cacheText.setVisibility(View.INVISIBLE);
            cacheIcon.setVisibility(View.INVISIBLE);
            loopsCachedText.setVisibility(View.INVISIBLE);
        }

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                if(listener != null)
                    listener.onDismissed();

            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if(listener != null)
                    listener.onDismissed();

            }
        });

        // Back press cancels, which goes through the cancel listener above.
        dialog.setCancelable(true);

        dialog.show();


    }

    /**
     * Runs ReEstablishLoopsTask on the shared TASK_EXECUTOR. The native cache is reset only in
     * onCompleted, so a failed task leaves the cache as it was and shows an error message instead.
     */
    private void startCacheReset(Context c, GroupHandler pm) {
        ReEstablishLoopsTask resetLoops = new ReEstablishLoopsTask(c, pm, true, new ReEstablishLoopsTask.ReEstablishListener() {
            @Override
            public void onCompleted() {
                pm.nativeGroup.ResetAllLoopsCache();
            }

            @Override
            public void onFailed() {
                if(c != null) {
                    DialogHelper dh = DialogHelper.showMessage(c, c.getString(R.string.error), Toast.LENGTH_LONG);
                    dh.show();
                }
            }
        });
        resetLoops.executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);

    }

    // Package access for the click and confirmation callbacks
    static BaseDialog getDialog(CacheAllDialog cacheAllDialog) {
        // Used by CacheToggleClickListener to close this dialog before the confirmation appears.
        return cacheAllDialog.dialog;
    }

    static CacheDialogListener getListener(CacheAllDialog cacheAllDialog) {
        // Read at confirmation time, so a listener set after the tap still receives
        // onCacheConfirmed.
        return cacheAllDialog.listener;
    }

    static void resetCache(CacheAllDialog cacheAllDialog, Context c, GroupHandler pm) {
        // Entry point for ConfirmUncacheCallback to start the reset with its own context and
        // handler.
        cacheAllDialog.startCacheReset(c, pm);
    }


    // Public methods
    public void setListener(CacheDialogListener listener) {
        // Replaces any earlier listener; because the constructor already showed the dialog, set
        // this right after construction.
        this.listener = listener;
    }



}
