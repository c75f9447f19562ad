/*
 * Holds the fragment, effect key, channel and effect name captured by showEffect. On click it
 * builds a presets dialog for that key and channel, whose callback reads these fields.
 */
package app.fx;

import android.view.View;

import com.pellabex.dialogs.PresetsDialogFX;
import com.pellabex.lib.audio.nativeaudio.FXChannel;

class PresetsClickListener implements View.OnClickListener {
    final FxFragment fragment;
    final int fxKey;
    final FXChannel channel;
    final String effectName;

    PresetsClickListener(final FxFragment fragment, final int fxKey, final FXChannel channel, final String effectName) {
        this.fragment = fragment;
        this.fxKey = fxKey;
        this.channel = channel;
        this.effectName = effectName;
    }

    @Override
    public void onClick(View view) {

        PresetsDialogFX dialog = new PresetsDialogFX(
                this.fragment.getContext(),
                this.fxKey,
                this.channel
        );

        // The callback gets this object rather than copies, so it reads the same four final
        // fields.
        dialog.setListener(new PresetsCallback(this));


    }
}
