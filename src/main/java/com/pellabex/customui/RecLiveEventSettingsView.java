/*
 * Builds a two-row vertical panel in code and keeps the first row's label in step with the current
 * loop's mic-to-MIDI flag. The row click hands the toggle to the listener. Then refresh reads the
 * flag back from the group handler's current loop, so the label shows what the loop now holds
 * rather than a local guess.
 */
package com.pellabex.customui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.LoopNative;

/**
 * The live keyboard's recording settings: a row turning mic-to-MIDI on or off for the current
 * loop and a close row. refresh shows the loop's present state; the listener applies a change.
 */
public class RecLiveEventSettingsView extends LinearLayout {

    public interface OnRecLiveEventSettingsListener {
        void onMicToMidiToggled();
        void onSettingsChanged();
        void onCloseClicked();
    }

    private OnRecLiveEventSettingsListener listener;
    private GroupHandler groupHandler;
    private TextView micToMidiText;

    public RecLiveEventSettingsView(Context context) {
        super(context);
        init(context);
    }

    public RecLiveEventSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        micToMidiText = row(context);
        // The toggle comes before onSettingsChanged, so the listener has made the change before it
        // is told to react to it.
        micToMidiText.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMicToMidiToggled();
                listener.onSettingsChanged();
            }
            // refresh runs even with no listener, so the label is rebuilt from the loop's state
            // whether or not anything changed.
            refresh();
        });
        TextView close = row(context);
        close.setText(context.getString(R.string.done));
        close.setOnClickListener(v -> {
            if (listener != null) listener.onCloseClicked();
        });
    }

    private TextView row(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        // Padding is 8 density-independent pixels: at a density of 2 that is 16 px per side.
        int pad = (int) (getResources().getDisplayMetrics().density * 8);
        text.setPadding(pad, pad, pad, pad);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return text;
    }

    public void setOnRecLiveEventSettingsListener(OnRecLiveEventSettingsListener listener) {
        this.listener = listener;
    }

    public void setGroupHandler(GroupHandler groupHandler) {
        this.groupHandler = groupHandler;
        refresh();
    }

    public void refresh() {
        LoopNative loop = groupHandler == null ? null : groupHandler.getCurrentLoop();
        // With no group handler or no current loop, the setting shows as off.
        boolean on = loop != null && loop.getMicToMidi();
        micToMidiText.setText(getContext().getString(R.string.midi) + (on ? " \u2713" : ""));
    }
}
