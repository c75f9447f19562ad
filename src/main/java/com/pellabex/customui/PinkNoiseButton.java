package com.pellabex.customui;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.SWIGTYPE_p_NoiseGenerator;

/**
 * The floating pink-noise button of the editor: it holds the group's noise generator and turns
 * the noise on and off with each tap, telling the listener.
 */
public class PinkNoiseButton extends AppCompatImageView {

    public interface NoiseListener {
        void onNoiseChanged();
    }

    private SWIGTYPE_p_NoiseGenerator noiseGenerator;
    private NoiseListener listener;
    private boolean on;

    public PinkNoiseButton(Context context) {
        super(context);
        setImageResource(R.drawable.pink_noise_icon);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                on = !on;
                setActivated(on);
                if (listener != null) listener.onNoiseChanged();
            }
        });
    }

    public void setNoiseGenerator(SWIGTYPE_p_NoiseGenerator generator) {
        noiseGenerator = generator;
    }

    public SWIGTYPE_p_NoiseGenerator getNoiseGenerator() {
        return noiseGenerator;
    }

    public boolean isOn() {
        return on;
    }

    public void setOnPinkNoiseListener(NoiseListener listener) {
        this.listener = listener;
    }
}
