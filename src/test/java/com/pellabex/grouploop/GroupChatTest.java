/*
 * Drives the editor's chat by pushing payloads through MyFcmListenerService for the open project's
 * group. The first message must bring up an offer fragment, and touching its first button opens
 * the chat fragment. That chat's list must then show ana's entry notice and bea's message, and a
 * second push must append to it. Each wait uses the base class's polling await, because the offer,
 * the chat and the rows appear only after posted or delayed work.
 */
package com.pellabex.grouploop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.EditorOpener;
import backend.ServerTestBase;
import com.google.firebase.messaging.RemoteMessage;
import com.pellabex.gcmbackend.MyFcmListenerService;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The editor's group chat: a member's message pushed in offers to open the chat, which then shows
 * it; the next one shows in the open chat.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest extends ServerTestBase {

    /** A group chat message of bea's, as FCM hands it to the app. */
    private void push(String text) {
        Map<String, String> data = new HashMap<>();
        data.put("type", "22");
        data.put("sendTo", "[ana]");
        // glId ties the message to the project open in the editor.
        data.put("glId", String.valueOf(app.getGroupHandler().groupData.getId()));
        data.put("msg1", "bea");
        data.put("msg2", text);
        MyFcmListenerService service = Robolectric.setupService(MyFcmListenerService.class);
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").setData(data).build());
        // Runs the service's posted main-thread work before returning.
        ShadowLooper.idleMainLooper();
    }

    private static String row(RecyclerView list, int position) {
        // Lays the list out on every call, so rows added since the last call get holders before
        // they are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.Text)).getText().toString();
    }

    @Test
    public void anIncomingMessageShowsInTheOpenChat() throws Exception {
        SequencerActivity editor = EditorOpener.openProject(app, "ana@groupchat.example");

        // bea's message offers the chat; ana opens it a moment later.
        push("hi ana");
        // Advances the main looper's clock by half a second so a delayed offer can appear.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        await("the offer", () -> editor.getSupportFragmentManager().findFragmentByTag("MyToastFragTag") != null);
        Fragment offer = editor.getSupportFragmentManager().findFragmentByTag("MyToastFragTag");
        long now = SystemClock.uptimeMillis();  // its buttons act on the touch
        offer.getView().findViewById(R.id.Button1).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper();
        // A further second of looper time lets the chat fragment be added and its view created.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        await("the chat", () -> editor.getChatFragment() != null && editor.getChatFragment().getView() != null);
        RecyclerView list = editor.getChatFragment().getView().findViewById(R.id.RecyclerView);
        // ana's own entry notice, then bea's message
        await("two entries", () -> list.getAdapter().getItemCount() == 2);
        // Each row shows the sender and the text joined by three spaces.
        assertEquals("bea   hi ana", row(list, 1));

        push("are you there?");
        // The second push goes to the chat already open and adds a third row.
        await("three entries", () -> list.getAdapter().getItemCount() == 3);
        assertEquals("bea   are you there?", row(list, 2));
    }
}


