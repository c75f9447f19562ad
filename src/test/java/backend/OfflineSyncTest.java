/*
 * Checks that project notes saved while the device has no network are kept locally, marked for
 * sync, and reach the server once the network returns. The network is cut by setting the
 * ConnectivityManager shadow's active network to null. GroupNotesAsync then saves the notes. The
 * test restores the network info and calls onAvailable on every NetworkCallback the app has
 * registered, which is how the app learns that the connection is back. Two 20-second polls follow,
 * each idling the main looper so the sync work can run. One waits for the server to hold the
 * notes, the other for the project's offline action to return to 0.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.tasks3.GroupNotesAsync;
import bandpass.endpoint.BandpassClient;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.SequencerActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;

/** A change made without a network is kept on disk and reaches the server when the network is back. */
@RunWith(RobolectricTestRunner.class)
public class OfflineSyncTest extends ServerTestBase {

    @Test
    public void notesWrittenOfflineReachTheServerWhenTheNetworkIsBack() throws Exception {
        SequencerActivity editor = EditorOpener.openProject(app, "ana@offline.example");
        GroupHandler project = app.getGroupHandler();
        BandpassClient api = app.getApiClient();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current NetworkInfo is kept so the same object can be restored later.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        // the project's notes saved by the notes dialog's task while offline
        project.groupData.setNotes("bridge at bar 9");
        // The listener writes into an AtomicReference, which EditorOpener.await polls until it is
        // set.
        AtomicReference<String> saved = new AtomicReference<>();
        new GroupNotesAsync(editor, api, project.groupData, new GroupNotesAsync.GroupNotesListener() {
            public void onSuccess() { saved.set("saved"); }
            public void onFailure() { saved.set("failed"); }
        }).execute();
        // Even offline the task reports success, because the change is kept locally instead of
        // failing.
        assertEquals("saved", EditorOpener.await(saved));
        // The project now carries offline action 3 instead of 0.
        assertEquals(Integer.valueOf(3), project.groupData.getOfflineAction());
        // Nothing reached the server yet: its copy of the project has no notes.
        assertNull(api.newGetSingleBeat().setTheGroupId(project.groupData.getId()).execute().getNotes());

        // the network is back
        shadowOf(cm).setActiveNetworkInfo(network);
        // The callbacks are the ones the app registered. Calling onAvailable on each of them tells
        // the app that a network is available.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        String notes = null;
        long end = System.currentTimeMillis() + 20000;
        // Each pass idles the main looper so sync work posted there can run, then asks the server
        // again. The deadline is 20 s.
        while (notes == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            notes = api.newGetSingleBeat().setTheGroupId(project.groupData.getId()).execute().getNotes();
            Thread.sleep(20);
        }
        assertEquals("bridge at bar 9", notes);
        end = System.currentTimeMillis() + 20000;
        // The handler is read from the app on every pass, so a replaced group object is still
        // seen.
        while (app.getGroupHandler().groupData.getOfflineAction() != 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // the server's copy replaces the one marked for sync
        assertEquals(Integer.valueOf(0), app.getGroupHandler().groupData.getOfflineAction());
    }
}
