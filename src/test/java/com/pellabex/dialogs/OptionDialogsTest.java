/*
 * Checks that ConfirmDialog reports its button choice to the listener as a boolean. Cancel and
 * then OK, on two dialogs on the same host, must yield false and then true, in that order.
 */
package com.pellabex.dialogs;

import static org.junit.Assert.assertEquals;

import com.pellabex.grouploop.R;

import dialogs.DialogHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OptionDialogsTest {

    private final List<String> heard = new ArrayList<>();

    @Test
    public void confirmDialogReportsOkAndCancel() {
        DialogHost host = DialogHost.start();
        new ConfirmDialog(host, "Erase", "Erase the events?", true, true)
                .setOnConfirmDialogListener(confirmed -> heard.add("confirmed " + confirmed));
        // Runs posted main-thread work so the dialog's buttons can be found through the host
        // before the click.
        ShadowLooper.idleMainLooper();
        host.findViewById(R.id.CancelButton).performClick();
        // Runs posted work again so the first answer is delivered before the second dialog is
        // opened.
        ShadowLooper.idleMainLooper();

        new ConfirmDialog(host, "Erase", "Erase the events?", true, true)
                .setOnConfirmDialogListener(confirmed -> heard.add("confirmed " + confirmed));
        ShadowLooper.idleMainLooper();
        host.findViewById(R.id.OkButton).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("confirmed false", "confirmed true"), heard);
    }
}
