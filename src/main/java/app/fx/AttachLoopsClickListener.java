/*
 * Handles the add-loops button of the side chain panel. While the fragment's attached loop list is
 * under the side chain limit, it builds an attach dialog over the fragment's repository and that
 * list, and wires an AttachLoopsCallback back to this object. Otherwise it shows the limit
 * message.
 */
package app.fx;

import android.view.View;
import android.widget.Toast;

import com.pellabex.customui.DialogHelper;
import com.pellabex.dialogs.AttachLoopsDialog2;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.AutoFloat;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;

import app.ui.adapters.AnimatedRecyclerAdapter;

class AttachLoopsClickListener implements View.OnClickListener {

    /**
     * AttachLoopsCallback reaches the fragment's list, the animated wrapper of the attached-loop
     * adapter and the side chain AutoFloat through these three fields, so they must refer to the
     * same list and parameter that setupSideChainLoops built.
     */
    final FxFragment fragment;
    final AnimatedRecyclerAdapter adapter;
    final AutoFloat autoFloat;

    AttachLoopsClickListener(final FxFragment fragment, final AnimatedRecyclerAdapter animatedRecyclerAdapter, final AutoFloat autoFloat) {
        this.fragment = fragment;
        this.adapter = animatedRecyclerAdapter;
        this.autoFloat = autoFloat;
    }

    @Override
    public void onClick(View view) {

        // If attached loops less than max side chained loops, launch the attach loops dialog
        if (fragment.getAttachedLoops().size() < NativeAudioEngineConstants.MAX_SIDECHAINED_LOOPS) {
            AttachLoopsDialog2 attachDialog = new AttachLoopsDialog2(fragment.getContext(), fragment.getLoopRepository(), fragment.getAttachedLoops(), false);
            attachDialog.setListener(new AttachLoopsCallback(this));

        } else {
            DialogHelper dh = DialogHelper.showMessage(fragment.getActivity(), fragment.getString(R.string.max_sidechain_loops), Toast.LENGTH_LONG);
            dh.show();
        }

    }
}
