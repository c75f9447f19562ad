package com.pellabex.customui;

import android.view.View;
import android.widget.Toast;

import com.pellabex.dialogs.AttachLoopsDialog2;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.FXInstrument;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;

import java.util.List;

import app.ui.adapters.AnimatedRecyclerAdapter;

/**
 * The add button of the FX track panel: while fewer than MAX_SIDECHAINED_LOOPS loops are attached
 * it opens the attach dialog, otherwise it says the limit is reached. A loop attached there is
 * added to the FX instrument and to the shown list, and the screen is told the properties changed.
 */
class AddLoopClickListener implements View.OnClickListener {

    final FXInstrPropertiesView view;
    final AnimatedRecyclerAdapter adapter;
    final FXInstrument fx;

    AddLoopClickListener(FXInstrPropertiesView view, AnimatedRecyclerAdapter adapter, FXInstrument fx) {
        this.view = view;
        this.adapter = adapter;
        this.fx = fx;
    }

    @Override
    public void onClick(View v) {
        if (view.attachedLoops.size() < NativeAudioEngineConstants.MAX_SIDECHAINED_LOOPS) {
            GroupHandler project = ((ApplicationClass) view.getContext().getApplicationContext()).getGroupHandler();
            AttachLoopsDialog2 attachDialog = new AttachLoopsDialog2(view.getContext(), project, view.attachedLoops, false);
            attachDialog.setListener(new AttachLoopsDialog2.AttachLoopsListener() {
                @Override
                public void onLoopAttached(LoopNative loop) {
                    view.attachedLoops.add(loop);
                    adapter.animateInsert(view.attachedLoops.size() - 1);
                    fx.AddAttachedLoop(loop.getLoopId());
                    view.noLoopsText.setVisibility(View.GONE);
                    if (view.listener != null) {
                        view.listener.onPropertiesChanged();
                    }
                }

                @Override
                public void onLoopsChanged(List<LoopNative> loops) {
                }

                @Override
                public void onAttachDismissed() {
                }

                @Override
                public boolean canAddLoop() {
                    return view.attachedLoops.size() < NativeAudioEngineConstants.MAX_SIDECHAINED_LOOPS;
                }
            });
        } else {
            DialogHelper.showMessage(view.getContext(), view.getContext().getString(R.string.max_sidechain_loops), Toast.LENGTH_LONG).show();
        }
    }
}
