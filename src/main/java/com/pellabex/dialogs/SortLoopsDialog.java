/*
 * Offers the five loop orders through an OptionListDialog and hands back the engine's sort code
 * for the picked row. The codes array and the label list are built in the same order, so a row's
 * position indexes straight into codes. The listener field is read only when the user acts, so
 * setListener can still be called after the constructor returns.
 */
package com.pellabex.dialogs;

import android.content.Context;

import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * The looper's sort choice, shown as soon as it is built: the engine's loop orders (type, name,
 * date, length, frequency). A pick reports the engine's sort code; closing otherwise cancels.
 */
public class SortLoopsDialog {

    public interface SortListener {
        void onSortChanged(int newSort);
        void onCancel();
    }

    private SortListener listener;

    public SortLoopsDialog(Context context, GroupHandler group) {
        // Kept in the same order as the labels below: position 0 is type and position 4 is
        // frequency, so a new order must go into both lists at the same index.
        final int[] codes = {
                NativeAudioEngineConstants.LOOP_SORT_TYPE,
                NativeAudioEngineConstants.LOOP_SORT_NAME,
                NativeAudioEngineConstants.LOOP_SORT_DATE,
                NativeAudioEngineConstants.LOOP_SORT_LENGTH,
                NativeAudioEngineConstants.LOOP_SORT_FREQUENCY};
        List<String> labels = new ArrayList<>();
        labels.add(context.getString(R.string.sort_by_type));
        labels.add(context.getString(R.string.name));
        labels.add(context.getString(R.string.sort_by_date));
        labels.add(context.getString(R.string.sort_by_length));
        labels.add(context.getString(R.string.sort_by_frequency));

        new OptionListDialog(context, labels, new OptionListDialog.OptionSelectListener() {
            @Override
            public void onOptionSelected(int position, String option) {
                // With no listener set, a pick or a cancel is dropped without error.
                if (listener != null)
                    listener.onSortChanged(codes[position]);
            }

            @Override
            public void onCanceled() {
                if (listener != null)
                    listener.onCancel();
            }
        });
    }

    public void setListener(SortListener listener) {
        this.listener = listener;
    }
}
