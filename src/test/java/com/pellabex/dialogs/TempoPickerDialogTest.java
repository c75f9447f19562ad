/*
 * Exercises the tempo picker's clamping to the range 20 to 300 through typed text, the OK button,
 * the Done editor action and the Up and Down arrows. Each test opens a picker on a fresh host for
 * a group whose creator is the current user "me", with tempo lock off. Every onTempoChanged and
 * onConfirm value is recorded in its own list, so the assertions check both the order and the
 * number of reports.
 */
package com.pellabex.dialogs;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.pellabex.grouploop.R;

import app.model.CollabGroup;
import dialogs.DialogHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TempoPickerDialogTest {

    private final List<Float> changed = new ArrayList<>();
    private final List<Float> confirmed = new ArrayList<>();

    /**
     * Idles the main looper before fetching the dialog so the picker's posted setup has run. It
     * returns ShadowDialog's latest dialog, so a second open in one test replaces the earlier
     * reference.
     */
    private Dialog open(float tempo) {
        DialogHost host = DialogHost.start();
        CollabGroup group = new CollabGroup().setCreator("me").setTempoLock(false);
        TempoPickerDialog picker = new TempoPickerDialog(host, tempo, "me", group);
        picker.setListener(new TempoPickerDialog.TempoListener() {
            @Override
            public void onTempoChanged(float newTempo) {
                changed.add(newTempo);
            }

            @Override
            public void onConfirm(float finalTempo, boolean isBackup) {
                confirmed.add(finalTempo);
            }

            @Override
            public void onCancel(float initialTempo, boolean isBackup) {
            }

            @Override
            public void onDismissed() {
            }
        });
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /** Types into the BPM field as the user does: the field takes focus first. */
    private EditText type(Dialog dialog, String text) {
        EditText bpm = dialog.findViewById(R.id.EnterBPM);
        bpm.requestFocus();
        bpm.setText(text);
        // Confirms the field kept the text exactly as typed, so later assertions test the commit
        // step rather than input handling.
        assertEquals(text, bpm.getText().toString());
        return bpm;
    }

    @Test
    public void okKeepsTheTempoAtMost300() {
        Dialog dialog = open(120f);
        type(dialog, "500");
        dialog.findViewById(R.id.OkButton).performClick();

        // 500 is clamped to 300 and reported once as a change and once as the confirmed tempo.
        assertEquals(List.of(300f), changed);
        assertEquals(List.of(300f), confirmed);
    }

    @Test
    public void doneKeepsTheTempoAtLeast20() {
        Dialog dialog = open(120f);
        EditText bpm = type(dialog, "5");
        bpm.onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertEquals(List.of(20f), changed);
        // After Done, the field shows the clamped value with two decimals, formatted in the
        // default locale, such as "20.00".
        assertEquals(String.format("%.2f", 20f), bpm.getText().toString());
    }

    @Test
    public void arrowsStopAtTheLimits() {
        Dialog dialog = open(300f);
        // Up at 300 leaves the text at 300 with two decimals, yet 300 is still reported as a
        // change.
        dialog.findViewById(R.id.Up).performClick();
        assertEquals(String.format("%.2f", 300f),
                ((EditText) dialog.findViewById(R.id.EnterBPM)).getText().toString());

        dialog = open(20f);
        dialog.findViewById(R.id.Down).performClick();

        // Down at 20 on a second picker reports 20, so the shared list holds both values in order.
        assertEquals(List.of(300f, 20f), changed);
    }

    @Test
    public void upFromAFractionStopsAt300() {
        Dialog dialog = open(120f);
        // Done commits 299.5 first; Up from there gives 300 rather than 300.5, so the arrow step
        // is clamped too.
        type(dialog, "299.5").onEditorAction(EditorInfo.IME_ACTION_DONE);
        dialog.findViewById(R.id.Up).performClick();

        assertEquals(List.of(299.5f, 300f), changed);
    }

    @Test
    public void aDigitTypedIntoTheTwoDecimalTempoIsKept() {
        EditText bpm = open(120f).findViewById(R.id.EnterBPM);
        bpm.requestFocus();
        // The field starts at "120.00", so the cursor sits before the decimal point. DEL removes
        // the 0 and 5 makes "125.00", which Done commits as 125.
        bpm.setSelection(3); // after "120": delete the 0, type 5
        for (int key : new int[] {KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_5}) {
            // Each key is sent as a down and up pair, as a hardware keyboard would send it.
            bpm.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            bpm.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        bpm.onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertEquals(List.of(125f), changed);
    }
}
