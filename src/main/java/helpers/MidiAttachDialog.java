package helpers;

import android.content.Context;

import com.pellabex.dialogs.ConfirmDialog;
import com.pellabex.grouploop.R;

/**
 * Tells the user how a MIDI control is attached while a control listens for one (MIDI learn):
 * move a knob or slider on the MIDI device.
 */
public class MidiAttachDialog {

    private final Context context;

    public MidiAttachDialog(Context context) {
        this.context = context;
    }

    public void show() {
        new ConfirmDialog(context, context.getString(R.string.attach_midi_title), context.getString(R.string.attach_midi_info), false, true);
    }
}
