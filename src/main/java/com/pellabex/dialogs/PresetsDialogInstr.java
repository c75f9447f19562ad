/*
 * Builds one list in which the instrument's programs come first, at indices below programCount,
 * followed by the user's saved presets whose key equals the track's instrument type. Names and
 * Preset objects are added in the same order, so one index picks both. A pick first changes the
 * instrument through apply and only then reports the Preset. A cancel calls all three cancel hooks
 * in turn. The four listener methods at the end only store the listener.
 */
package com.pellabex.dialogs;

import android.content.Context;

import com.pellabex.lib.audio.nativeaudio.BaseInstrument;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

import java.util.ArrayList;
import java.util.List;

import app.autosave.PresetsReader;
import app.model.Preset;
import app.model.UserPresets;

/**
 * The presets of a synth track: the instrument's own programs, then the user's saved presets for
 * this instrument type. Building the object shows the list; a pick is applied to the track's
 * instrument (a program by number, a saved preset by its values) and then reported. The synth
 * editors set the listener under different names.
 */
public class PresetsDialogInstr {

    public interface PresetSelectionListener {
        void onPresetSelected(Preset preset);
        default void onDismissed() {}
        default void onDismiss() {}
        default void onCancel() {}
    }

    private final TrackNative track;
    private final List<Preset> presets = new ArrayList<>();
    private int programCount;
    private PresetSelectionListener listener;

    public PresetsDialogInstr(Context context, TrackNative track) {
        this.track = track;
        BaseInstrument instrument = track == null ? null : track.getBaseInstrument();
        // With no track there are no programs and the type is -1, so only saved presets keyed -1
        // can match.
        int instrType = track == null ? -1 : track.getInstrType();
        List<String> names = new ArrayList<>();
        if (instrument != null) {
            programCount = instrument.GetPresetCnt();
            for (int i = 0; i < programCount; i++) {
                // Program entries carry only a name, the type as key and a count of 0; apply never
                // reads their values, because their indices stay below programCount.
                Preset program = new Preset().setName(instrument.GetPresetAt(i)).setKey(instrType).setCnt(0);
                presets.add(program);
                names.add(program.getName());
            }
        }
        UserPresets saved = new PresetsReader(context).load();
        if (saved != null && saved.getUserInstrPresets() != null) {
            for (Preset preset : saved.getUserInstrPresets()) {
                // The null test must come first: the key is boxed, and unboxing null for == would
                // throw.
                if (preset.getKey() != null && preset.getKey() == instrType) {
                    presets.add(preset);
                    names.add(preset.getName());
                }
            }
        }
        new OptionListDialog(context, names, new OptionListDialog.OptionSelectListener() {
            @Override
            public void onOptionSelected(int index, String option) {
                apply(index);
                // This lookup is valid because names and presets were filled in step, so the
                // tapped row and the Preset share one index.
                if (listener != null) listener.onPresetSelected(presets.get(index));
            }

            @Override
            public void onCanceled() {
                if (listener != null) {
                    listener.onCancel();
                    listener.onDismissed();
                    listener.onDismiss();
                }
            }
        });
    }

    private void apply(int index) {
        BaseInstrument instrument = track == null ? null : track.getBaseInstrument();
        if (instrument == null) return;
        // Example: with 3 programs, index 2 selects program 2 by number, while index 3 loads the
        // first saved preset by its values.
        if (index < programCount) {
            instrument.SetProgram(index);
            return;
        }
        Preset preset = presets.get(index);
        List<Float> values = preset.getValues();
        // The count is the smaller of the stored count and the list size. A preset with cnt 8 and
        // 6 values sends 6; a missing count or list sends an empty array.
        int cnt = preset.getCnt() == null || values == null ? 0 : Math.min(preset.getCnt(), values.size());
        float[] state = new float[cnt];
        for (int i = 0; i < cnt; i++) state[i] = values.get(i);
        // A preset with no app version is passed as version 0.
        instrument.SetState(state, preset.getAppVersion() == null ? 0 : preset.getAppVersion());
    }

    public void setListener(PresetSelectionListener listener) {
        this.listener = listener;
    }

    public void setPresetSelectionListener(PresetSelectionListener listener) {
        setListener(listener);
    }

    public void show(PresetSelectionListener listener) {
        setListener(listener);
    }

    public void showWithListener(PresetSelectionListener listener) {
        setListener(listener);
    }
}
