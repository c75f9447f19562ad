package app.fx;

import com.pellabex.dialogs.AttachLoopsDialog2;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;

import java.util.List;

/**
 * Keeps the shared attachedLoops list, the animated adapter and the side chain auto float in step
 * when a loop is attached, then saves.
 */
class AttachLoopsCallback implements AttachLoopsDialog2.AttachLoopsListener {

    final AttachLoopsClickListener clickListener;

    AttachLoopsCallback(AttachLoopsClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onLoopAttached(LoopNative loop) {
        // A loop was attached in the attach loops dialog, add to the attached loop list and add new
        // loop ID to the auto float
        clickListener.fragment.getAttachedLoops().add(loop);

        // Notify the adapter of the new item
        clickListener.adapter.animateInsert(clickListener.fragment.getAttachedLoops().size() - 1);

        // The loop is added to the list first, so size - 1 is its row. For example, with 2 loops
        // already attached the new row is index 2. Its ID is then stored in the auto float.
        clickListener.autoFloat.AddLoopId(loop.getLoopId());

        // Save the new loop ID
        clickListener.fragment.getLoopRepository().autoSave(clickListener.fragment.getContext(), false, clickListener.fragment.getContext().getString(R.string.attach_loop_to_sidechain), true, false);
    }

    @Override
    public void onLoopsChanged(List<LoopNative> loops) {
    }

    @Override
    public void onAttachDismissed() {
    }

    /**
     * Uses the same limit as AttachLoopsClickListener, checked against the current shared list.
     */
    @Override
    public boolean canAddLoop() {
        // Only allow adding while the attached loops are under the side chain limit
        return clickListener.fragment.getAttachedLoops().size() < NativeAudioEngineConstants.MAX_SIDECHAINED_LOOPS;
    }
}
