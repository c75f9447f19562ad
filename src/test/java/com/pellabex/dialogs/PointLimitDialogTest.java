package com.pellabex.dialogs;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;

import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import app.model.UserProfile;
import dialogs.DialogHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PointLimitDialogTest {

    @Test
    public void pointLimitStaysBelowTheUsersPointsLessTenPercent() {
        ((ApplicationClass) RuntimeEnvironment.getApplication()).setUserProfile(new UserProfile().setPoints(1005));
        List<Integer> confirmed = new ArrayList<>();
        PointLimitDialog limit = new PointLimitDialog(DialogHost.start(), 100);
        limit.setListener(new PointLimitDialog.PointLimitListener() {
            @Override
            public void onConfirmed(int points) {
                confirmed.add(points);
            }

            @Override
            public void onCancelled() {
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.Points)).setText("2000");
        dialog.findViewById(R.id.OkButton).performClick();

        assertEquals(List.of(905), confirmed);
    }
}
