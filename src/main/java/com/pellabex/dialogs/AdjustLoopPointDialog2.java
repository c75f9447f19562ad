package com.pellabex.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.JNISampleManager;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngine;
import com.pellabex.lib.audio.nativeaudio.SampleInstrument;

/**
 * Moves the sample's loop start (start true) or loop end in small (1 ms) or large (10 ms) steps.
 * The start stays at or after the sample's beginning and before the end, when one is set; the
 * end stays after the start and within the sample. Each move is set on the instrument and
 * reported with the new time in seconds; Remove clears the point; on closing the listener hears
 * whether the point was moved. The dialog shows itself.
 */
public class AdjustLoopPointDialog2 extends BaseDialog {

    public interface LoopPointListener {
        void onLoopPointChanged(float value);
        void onLoopPointRemoved();
        void onDismiss(boolean moved);
    }

    private final SampleInstrument instrument;
    private final String sampleId;
    private final boolean start;
    private final LoopPointListener listener;
    private boolean moved = false;
    private TextView valueText;

    public AdjustLoopPointDialog2(Context context, SampleInstrument instrument, String sampleId, boolean start,
                                  LoopPointListener listener) {
        super(context);
        this.instrument = instrument;
        this.sampleId = sampleId;
        this.start = start;
        this.listener = listener;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.adjust_loop_point_dialog_layout);

        ((TextView) findViewById(R.id.Title)).setText(getContext().getString(
                start ? R.string.loop_pt_start : R.string.loop_pt_end));
        valueText = findViewById(R.id.LoopPointValue);
        refreshText();

        int fine = NativeAudioEngine.timeToSampleCount(0.001f);
        int coarse = NativeAudioEngine.timeToSampleCount(0.01f);
        findViewById(R.id.BackCoarse).setOnClickListener(v -> move(-coarse));
        findViewById(R.id.BackFine).setOnClickListener(v -> move(-fine));
        findViewById(R.id.ForwardFine).setOnClickListener(v -> move(fine));
        findViewById(R.id.ForwardCoarse).setOnClickListener(v -> move(coarse));
        findViewById(R.id.Remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onLoopPointRemoved();
                dismiss();
            }
        });
        findViewById(R.id.Done).setOnClickListener(v -> dismiss());
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null)
                    listener.onDismiss(moved);
            }
        });
    }

    private int current() {
        return start ? instrument.getLoopPtStartSample() : instrument.getLoopPtEndSample();
    }

    /** Moves the point by delta samples, kept within the limits above; no move past them. */
    private void move(int delta) {
        int target = current() + delta;
        int length = JNISampleManager.getSampleLength(sampleId);
        if (start) {
            int limit = instrument.GetLoopPointEndTime() != -1.0f ? instrument.getLoopPtEndSample() - 1 : length - 1;
            target = Math.max(0, Math.min(target, limit));
        } else {
            target = Math.max(instrument.getLoopPtStartSample() + 1, Math.min(target, length));
        }
        if (target == current())
            return;
        if (start)
            instrument.SetLoopPointStartSample(target);
        else
            instrument.SetLoopPointEndSample(target);
        moved = true;
        refreshText();
        if (listener != null)
            listener.onLoopPointChanged(NativeAudioEngine.sampleCountToTime(target));
    }

    private void refreshText() {
        valueText.setText(String.format("%.3f", NativeAudioEngine.sampleCountToTime(current())));
    }
}
