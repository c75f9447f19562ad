package com.pellabex.dialogs;

import android.content.Context;

import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.FXChannel;

import java.util.ArrayList;
import java.util.List;

import app.autosave.PresetsReader;
import app.model.Preset;
import app.model.UserPresets;

/**
 * The presets of one effect: "Reset" first, then the user's saved presets for this effect key.
 * Building the object shows the list; the listener applies the pick (the FX editor knows how the
 * effect takes its values).
 */
public class PresetsDialogFX {

    public interface PresetsListener {
        void onPresetLoaded(Preset preset);
        void onPresetDismissed();
        void onPresetReset();
    }

    private final List<Preset> presets = new ArrayList<>();
    private PresetsListener listener;

    public PresetsDialogFX(Context context, int fxKey, FXChannel channel) {
        List<String> names = new ArrayList<>();
        names.add(context.getString(R.string.reset_preset));
        UserPresets saved = new PresetsReader(context).load();
        if (saved != null && saved.getUserFXPresets() != null) {
            for (Preset preset : saved.getUserFXPresets()) {
                if (preset.getKey() != null && preset.getKey() == fxKey) {
                    presets.add(preset);
                    names.add(preset.getName());
                }
            }
        }
        new OptionListDialog(context, names, new OptionListDialog.OptionSelectListener() {
            @Override
            public void onOptionSelected(int index, String option) {
                if (listener == null) return;
                if (index == 0) listener.onPresetReset();
                else listener.onPresetLoaded(presets.get(index - 1));
            }

            @Override
            public void onCanceled() {
                if (listener != null) listener.onPresetDismissed();
            }
        });
    }

    public void setListener(PresetsListener listener) {
        this.listener = listener;
    }
}
