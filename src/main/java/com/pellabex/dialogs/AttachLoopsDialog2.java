package com.pellabex.dialogs;

import android.content.Context;

import com.pellabex.grouploop.GroupHandler;
import com.pellabex.lib.audio.nativeaudio.LoopNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a loop of the project to side-chain into an effect: the project's loops not attached
 * yet, listed with OptionListDialog. A pick is attached only while the listener allows another
 * loop.
 */
public class AttachLoopsDialog2 {

    public interface AttachLoopsListener {
        void onLoopAttached(LoopNative loop);
        void onLoopsChanged(List<LoopNative> loops);
        void onAttachDismissed();
        boolean canAddLoop();
    }

    private AttachLoopsListener listener;

    /**
     * multiple: whether a pick leaves the list open for more (the FX editor passes false).
     */
    public AttachLoopsDialog2(Context context, GroupHandler group, final List<LoopNative> attached, boolean multiple) {
        final List<LoopNative> loops = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (LoopNative loop : group.getLoops()) {
            boolean isAttached = false;
            for (LoopNative a : attached) {
                if (a.getLoopId() != null && a.getLoopId().equals(loop.getLoopId())) {
                    isAttached = true;
                    break;
                }
            }
            if (!isAttached) {
                loops.add(loop);
                names.add(loop.getLoopName());
            }
        }
        new OptionListDialog(context, names, new OptionListDialog.OptionSelectListener() {
            @Override
            public void onOptionSelected(int index, String option) {
                if (listener == null || !listener.canAddLoop()) return;
                listener.onLoopAttached(loops.get(index));
                listener.onLoopsChanged(attached);
            }

            @Override
            public void onCanceled() {
                if (listener != null) listener.onAttachDismissed();
            }
        });
    }

    public void setListener(AttachLoopsListener listener) {
        this.listener = listener;
    }
}
