package com.pellabex.dialogs;

import android.content.Context;

import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.BaseProcessor;
import com.pellabex.lib.audio.nativeaudio.FXChannel;

import java.util.ArrayList;
import java.util.List;

import app.autosave.PresetsReader;
import app.autosave.PresetsSaver;
import app.model.Preset;
import app.model.UserPresets;

/**
 * The presets of one effect: "Reset" first, "Save" (the effect's values now, kept by
 * PresetsSaver), then the user's saved presets for this effect key. Building the object shows
 * the list; the listener applies the pick (the FX editor knows how the effect takes its values).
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
        names.add(context.getString(R.string.save));
        UserPresets loaded = new PresetsReader(context).load();
        final UserPresets saved = loaded != null ? loaded : new UserPresets();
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
                if (index == 1) save(context, saved, fxKey, channel);
                else if (listener == null) return;
                else if (index == 0) listener.onPresetReset();
                else listener.onPresetLoaded(presets.get(index - 2));
            }

            @Override
            public void onCanceled() {
                if (listener != null) listener.onPresetDismissed();
            }
        });
    }

    // The effect's state as a new preset of this key, added to the user's presets on disk
    private void save(Context context, UserPresets saved, int fxKey, FXChannel channel) {
        BaseProcessor processor = channel.getProcessor(fxKey);
        if (processor == null) return;
        int cnt = processor.GetCnt();
        float[] state = new float[cnt];
        processor.GetState(state, cnt);
        List<Float> values = new ArrayList<>();
        for (float value : state) values.add(value);
        if (saved.getUserFXPresets() == null) saved.setUserFXPresets(new ArrayList<>());
        saved.getUserFXPresets().add(new Preset().setName(context.getString(R.string.preset) + " " + (presets.size() + 1))
                .setKey(fxKey).setCnt(cnt).setValues(values).setAppVersion(136).setDate(System.currentTimeMillis()));
        new PresetsSaver(context, saved).save();
    }

    public void setListener(PresetsListener listener) {
        this.listener = listener;
    }
}
