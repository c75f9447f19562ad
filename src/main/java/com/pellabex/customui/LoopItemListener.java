package com.pellabex.customui;

import android.view.View;

import com.pellabex.grouploop.AutoTrackAdapter;
import com.pellabex.grouploop.TrackStackAdapter;
import com.pellabex.lib.audio.nativeaudio.AutoFloat;
import com.pellabex.lib.audio.nativeaudio.FXInstrument;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

import java.util.Iterator;
import java.util.List;

import app.fx.AttachLoopAdapter;
import app.ui.adapters.AnimatedRecyclerAdapter;

/**
 * The remove buttons of the lists in the property panels: a track of a track stack, an
 * automation's attached control (AutoFloat), or a loop attached to an FX track. Each removes the
 * item from the instrument, then from the shown list, shows the empty label when nothing is left
 * and tells the screen the properties changed. Selecting a row does nothing.
 */
class LoopItemListener implements TrackStackAdapter.OnTrackActionListener, AutoTrackAdapter.TrackListener,
        AttachLoopAdapter.AttachLoopListener {

    private TrackStackPropertiesView stackView;
    private AutomationTrackPropertiesView autoView;
    private List<AutoFloat> autoFloats;
    private FXInstrPropertiesView fxView;
    private FXInstrument fx;
    private AnimatedRecyclerAdapter adapter;

    LoopItemListener(TrackStackPropertiesView view) {
        stackView = view;
    }

    LoopItemListener(AutomationTrackPropertiesView view, List<AutoFloat> autoFloats, AnimatedRecyclerAdapter adapter) {
        autoView = view;
        this.autoFloats = autoFloats;
        this.adapter = adapter;
    }

    LoopItemListener(FXInstrPropertiesView view, FXInstrument fx, AnimatedRecyclerAdapter adapter) {
        fxView = view;
        this.fx = fx;
        this.adapter = adapter;
    }

    // a track of the track stack
    @Override
    public void onRemoveClick(int position, TrackNative track) {
        stackView.vibrateOnTouch();
        stackView.track.GetTrackStackInstrument().RemoveTrackId(track.getTrack_id());
        stackView.tracks.remove(track);
        stackView.animatedAdapter.animateRemove(position);
        stackView.emptyView.setVisibility(stackView.tracks.isEmpty() ? View.VISIBLE : View.GONE);
        if (stackView.listener != null) {
            stackView.listener.onPropertiesChanged();
        }
    }

    @Override
    public void onItemClick(int position, TrackNative track) {
    }

    // an automation's attached control; the row goes only if the instrument let it go
    @Override
    public void onTrackRemoved(int position, AutoFloat autoFloat) {
        autoView.vibrateOnTouch();
        if (autoView.loopTrack.getBaseInstrument().RemoveAutoFloat(autoFloat)) {
            autoFloats.remove(autoFloat);
            adapter.refresh();
            autoView.emptyView.setVisibility(autoFloats.isEmpty() ? View.VISIBLE : View.GONE);
            if (autoView.listener != null) {
                autoView.listener.onPropertiesChanged();
            }
        }
    }

    @Override
    public void onTrackSelected(int position, AutoFloat autoFloat) {
    }

    // a loop attached to the FX track (the adapter reports its remove button under this name)
    @Override
    public void onLoopAttached(int position, String loopId) {
        fx.RemoveAttachedLoop(loopId);
        Iterator<LoopNative> iterator = fxView.attachedLoops.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getLoopId().equals(loopId)) {
                iterator.remove();
                break;
            }
        }
        adapter.animateRemove(position);
        fxView.noLoopsText.setVisibility(fxView.attachedLoops.isEmpty() ? View.VISIBLE : View.GONE);
        if (fxView.listener != null) {
            fxView.listener.onPropertiesChanged();
        }
    }
}
