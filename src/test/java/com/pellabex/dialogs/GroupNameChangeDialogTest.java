/*
 * Robolectric tests that open the rename dialog on a fresh host, type into its name field and
 * press OK, then check what the listener received. The names list collects every reported name in
 * order, and each test asserts on it.
 */
package com.pellabex.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.EditText;

import com.pellabex.grouploop.R;

import dialogs.DialogHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupNameChangeDialogTest {

    private final List<String> names = new ArrayList<>();

    /**
     * Builds the dialog and then takes ShadowDialog's latest dialog, so the constructor must
     * already have shown it. The listener is set before OK is clicked; otherwise the click records
     * nothing.
     */
    private Dialog rename(String typed) {
        GroupNameChangeDialog rename = new GroupNameChangeDialog(DialogHost.start(), "Night drive", "Rename Project");
        rename.setListener(new GroupNameChangeDialog.NameChangeListener() {
            @Override
            public void onNameChanged(String name) {
                names.add(name);
            }

            @Override
            public void onCancel() {
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.LoopName)).setText(typed);
        dialog.findViewById(R.id.OkButton).performClick();
        return dialog;
    }

    @Test
    public void blankProjectNameIsRefused() {
        Dialog dialog = rename("");

        // An empty name reports nothing, and the dialog is no longer showing afterwards.
        assertEquals(List.of(), names);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void newProjectNameIsReported() {
        rename("Day drive");

        assertEquals(List.of("Day drive"), names);
    }
}
