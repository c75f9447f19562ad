package com.pellabex.grouploop;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home screen stores the opened project's handler on the app; the sequencer reads it back. */
@RunWith(RobolectricTestRunner.class)
public class GroupHandlerHandoffTest {

    @Test
    public void storedHandlerIsReadBack() {
        ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();
        Object handler = new Object();
        app.setGroupHandler(handler);
        Object read = app.getGroupHandler();
        assertSame(handler, read);
    }
}
