/*
 * Inflates the analyzer layout and reports the AnalyzerView's width to a WidthListener whenever a
 * layout pass changes it. It also forwards each buffer given to setAudioBuffer to that view. Set
 * the listener before the first layout, or the first width goes unreported until the width changes
 * again.
 */
package com.pellabex.grouploop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pellabex.customui.AnalyzerView;

/**
 * The spectrum analyzer strip behind the sequencer; reports its width so the engine sends that many bins.
 */
public class AnalyzerFragment extends Fragment {


    private WidthListener listener;
    /**
     * Holds the last buffer handed in; one that arrives before the view exists is only stored, and
     * reaches the view with a later setAudioBuffer call.
     */
    private float[] audioBuffer;

    public static AnalyzerFragment newInstance() {
        AnalyzerFragment fragment = new AnalyzerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(WidthListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.analyzer_fragment, container, false);
        // The width is known only once laid out; each new width is reported.
        view.findViewById(R.id.AnalyzerView).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a change of width is reported: a move from 0–720 to 10–730 keeps 720 and
                // sends nothing, and neither does a change of height alone.
                if (listener != null && right - left != oldRight - oldLeft)
                    listener.onWidthChanged(right - left);
            }
        });
        return view;
    }

    public void setAudioBuffer(float[] buffer) {
        this.audioBuffer = buffer;
        refreshView();
    }

    private void refreshView() {
        View view = getView();
        if (view != null) {
            ((AnalyzerView) view.findViewById(R.id.AnalyzerView)).setRawBuff(audioBuffer);
        }
    }

    public interface WidthListener {
        void onWidthChanged(int i);
    }
}
