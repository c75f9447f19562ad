package com.pellabex.dialogs;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.LinearLayout;

import com.pellabex.grouploop.R;

import dialogs.DialogHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OptionDialogsTest {

    private final List<String> heard = new ArrayList<>();

    @Test
    public void optionListReportsTheTappedOption() {
        DialogHost host = DialogHost.start();
        new SimpleMultipleOptionsDialog2(host, List.of("Tempo", "Time signature"),
                List.of(R.drawable.metronome_icon, R.drawable.time_sig_icon),
                (position, option) -> heard.add(position + " " + option));
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout list = dialog.findViewById(R.id.LinearLayout);
        assertEquals(2, list.getChildCount());

        list.getChildAt(1).performClick();

        assertEquals(List.of("1 Time signature"), heard);
    }

    @Test
    public void confirmDialogReportsOkAndCancel() {
        DialogHost host = DialogHost.start();
        new ConfirmDialog(host, "Erase", "Erase the events?", true, true)
                .setOnConfirmDialogListener(confirmed -> heard.add("confirmed " + confirmed));
        ShadowLooper.idleMainLooper();
        host.findViewById(R.id.CancelButton).performClick();
        ShadowLooper.idleMainLooper();

        new ConfirmDialog(host, "Erase", "Erase the events?", true, true)
                .setOnConfirmDialogListener(confirmed -> heard.add("confirmed " + confirmed));
        ShadowLooper.idleMainLooper();
        host.findViewById(R.id.OkButton).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("confirmed false", "confirmed true"), heard);
    }
}
