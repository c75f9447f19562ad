/*
 * Applies a preset picked in the presets dialog to the effect that a PresetsClickListener
 * captured, or resets that effect, and autosaves the repository afterwards. Preset values are
 * copied into a float array and sent one of three ways: to the channel's parametric EQ, to the
 * effect's processor, or into one AutoFloat per index. Sliders are then refreshed through the
 * fragment's position-ordered slider list.
 */
package app.fx;

import com.pellabex.dialogs.PresetsDialogFX;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.AutoFloat;
import com.pellabex.lib.audio.nativeaudio.BaseProcessor;
import com.pellabex.lib.audio.nativeaudio.ParametricEQ;

import app.model.Preset;
import app.trash.ParametricEqFragment;

import java.util.List;

class PresetsCallback implements PresetsDialogFX.PresetsListener {

    final PresetsClickListener clickListener;

    PresetsCallback(PresetsClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onPresetLoaded(Preset preset) {
        // The array is sized by getCnt and filled from getValues, so the values list must hold at
        // least getCnt entries.
        float[] state = new float[preset.getCnt()];

        List<Float> presetValues = preset.getValues();

        for (int i = 0; i < preset.getCnt(); i++) {
            state[i] = presetValues.get(i);
        }

        // Determine if parametric EQ
        if (clickListener.effectName.equals("Parametric EQ")) {
            // Set the parametric EQ values

            ParametricEQ eq = clickListener.channel.GetParametricEQ();

            // If the channel has no EQ, the values are dropped, but the autosave below still runs.
            if (eq != null) {
                // Set the EQ values
                eq.SetState(state, preset.getAppVersion());

                // Update the EQ band ui
                ParametricEqFragment fragment = (ParametricEqFragment) clickListener.fragment.getActivity().getSupportFragmentManager()
                        .findFragmentByTag("ParamEQFragTag");

                if (fragment != null) {
                    fragment.refreshBandUi();
                }

            }

        } else {
            // Check if this fx has a preset processor
            BaseProcessor baseProcessor = clickListener.channel.getProcessor(clickListener.fxKey);

            // With a processor, the whole array goes through SetState and the sliders are only
            // redrawn. Without one, each value is written into AutoFloat j; for example, a
            // three-value preset sets indices 0 to 2 and leaves the rest unchanged.
            if (baseProcessor != null) {
                // Set the preset state
                baseProcessor.SetState(state, preset.getAppVersion());

                for (int j = 0; j < preset.getCnt(); j++) {

                    AutoFloat autoFloat = clickListener.channel.GetAutoFloatAtIndex(j, clickListener.fxKey);

                    // Index j must stay below the thirteen sliders, and a slider is refreshed only
                    // where the channel has an AutoFloat at j.
                    if (autoFloat != null) {
                        // Refresh the slider UI
                        clickListener.fragment.getSliders().get(j).refresh();
                    }
                }

            } else {
                for (int j = 0; j < preset.getCnt(); j++) {

                    AutoFloat autoFloat = clickListener.channel.GetAutoFloatAtIndex(j, clickListener.fxKey);

                    if (autoFloat != null) {
                        autoFloat.setValue(state[j]);

                        // Refresh the slider UI
                        clickListener.fragment.getSliders().get(j).refresh();
                    }
                }
            }
        }

        // The user set this preset

        clickListener.fragment.getLoopRepository().autoSave(this.clickListener.fragment.getContext(), true, this.clickListener.fragment.getContext().getString(R.string.set) + " FX", true,
                true);
    }

    @Override
    public void onPresetDismissed() {
    }

    @Override
    public void onPresetReset() {

        if (clickListener.effectName.equals("Parametric EQ")) {
            // Reset the parametric EQ values

            ParametricEQ eq = clickListener.channel.GetParametricEQ();

            if (eq != null) {


                // Every AutoFloat of the EQ effect is set back to its initial value and the bands
                // are redrawn; no preset values are involved.
                int cnt = clickListener.channel.GetAutoFloatCnt(clickListener.fxKey);

                // iterate over each auto float and send the set value command
                for (int i = 0; i < cnt; i++) {
                    AutoFloat autoFloat = clickListener.channel.GetAutoFloatAtIndex(i, clickListener.fxKey);

                    if (autoFloat != null) {
                        // Set the value to the initial value
                        autoFloat.SetValue(autoFloat.getInitial_val());
                    }
                }

                // Update the EQ band ui
                ParametricEqFragment fragment = (ParametricEqFragment) clickListener.fragment.getActivity().getSupportFragmentManager()
                        .findFragmentByTag("ParamEQFragTag");

                if (fragment != null) {
                    fragment.refreshBandUi();
                }

            }

        } else {

            // Reset the values of each slider
            for (int i = 0; i < 13; i++) {
                // For other effects, reset(false) is called on each of the thirteen sliders that
                // has a matching AutoFloat.
                AutoFloat autoFloat = clickListener.channel.GetAutoFloatAtIndex(i, clickListener.fxKey);

                if (autoFloat != null) {
                    clickListener.fragment.getSliders().get(i).reset(false);
                }
            }
        }

        // The user reset the preset

        clickListener.fragment.getLoopRepository().autoSave(this.clickListener.fragment.getContext(), true, this.clickListener.fragment.getContext().getString(R.string.reset_setting), true, true);

    }
}
