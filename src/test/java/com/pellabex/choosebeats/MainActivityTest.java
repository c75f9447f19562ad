package com.pellabex.choosebeats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;
import com.pellabex.login.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void startsOnTheLoginScreen() {
        MainActivity activity = start();

        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationClass);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof LoginFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LoginButton).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.etUserNameOrEmail).getVisibility());
    }

    @Test
    public void loginRefusesAMalformedEmail() {
        MainActivity activity = start();

        ((EditText) activity.findViewById(R.id.etUserNameOrEmail)).setText("someone.example");
        ((EditText) activity.findViewById(R.id.etPassword)).setText("longenough");
        activity.findViewById(R.id.LoginButton).performClick();

        TextView error = activity.findViewById(R.id.tvIncorrectEmail);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(activity.getString(R.string.bad_email), error.getText().toString());
    }
}
