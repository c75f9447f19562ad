/*
 * Sends the server a catalogue sample that belongs to a paid pack and waits until the picker's
 * sample list has fetched it into the local sample store. It then ticks the sample and checks that
 * the buy message shows and the selected track did not take it. The two public helpers, openPicker
 * and row, are also used by MySamplesTest. openPicker returns the picker fragment's view once it
 * exists, and row finds a list row by the text of one of its views.
 */
package app.instrument;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.SampleFileCache;
import app.model.SampleFile;
import com.google.firebase.auth.FirebaseAuth;
import backend.EditorOpener;
import backend.ServerTestBase;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SequencerActivity;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/** A sample of a paid pack, listed by the server, is not picked for a user who has not bought it. */
@RunWith(RobolectricTestRunner.class)
public class PaidPackLockTest extends ServerTestBase {

    @Test
    public void aPaidPacksSampleIsRefusedToAnUnpaidUser() throws Exception {
        SequencerActivity editor = EditorOpener.openProject(app, "ana@pack.example");
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000); // a device with free space
        // the id token the home stores for the signed-in user, which sample downloads send
        app.setAuthToken(FirebaseAuth.getInstance().getCurrentUser().getIdToken(false).getResult().getToken());
        TrackNative track = app.getGroupHandler().createNewTrack2();
        track.SetIsSelected();
        // the catalogue's sample of a paid pack, as the server is sent it
        String blob = server.putBlob("RIFF\0\0\0\0WAVE".getBytes(StandardCharsets.US_ASCII));
        // The record with id 7001 carries a product id, which makes it part of a paid pack;
        // execute sends it synchronously.
        app.getApiClient().newUpdateSampleData(new SampleFile().setId(7001L).setSampleType("Sample Packs")
                .setSampleInstr("Piano").setSamplePack("Grand Pack").setSampleName("Grand C4")
                .setBlobKey(blob).setProdId("lunarlabs.gl.grandpack")).execute();

        View picker = openPicker(editor);
        // Choosing Sample Packs in the first list fills List4 with the pack's samples.
        row(picker.findViewById(R.id.List1), R.id.tvListText, "Sample Packs").performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView samples = picker.findViewById(R.id.List4);
        View paid = row(samples, R.id.tvSampleListText, "Grand C4");
        // Gives the fetch at most 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        // the list fetches the sample from the server into the app's sample files
        while (new SampleFileCache(app).findSampleFile("7001") == null && System.currentTimeMillis() < end) {
            // The main looper is idled and the thread sleeps 20 ms on each pass, so posted work
            // and background work can both advance.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // A further pause after the file appears, before the sample is ticked.
        Thread.sleep(200);
        paid.findViewById(R.id.cbSampleChosen).performClick();
        ShadowLooper.idleMainLooper();

        // The buy message is searched for anywhere in the window's views.
        assertTrue(shows(editor.getWindow().getDecorView(), app.getString(R.string.buy_instr)));
        // The track must not have taken the paid sample's id.
        assertNotEquals("7001", track.getSampleId());
    }

    /** The toolbar's instrument button, shown once the panel's action button is tapped, opens the picker for the selected track; its view. */
    public static View openPicker(SequencerActivity editor) throws InterruptedException {
        // The panel's Settings button is the one that opens the instrument picker.
        View button = com.pellabex.grouploop.MainEditorPageTest.panelButton(editor, R.id.Settings);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // A press and a release at (5, 5); the fragment is then awaited rather than idled for.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 5, 5, 0));
        // Both the fragment and its created view must exist before the view is returned.
        await("the picker", () -> editor.getSupportFragmentManager().findFragmentByTag("InstrFragTag") != null
                && editor.getSupportFragmentManager().findFragmentByTag("InstrFragTag").getView() != null);
        return editor.getSupportFragmentManager().findFragmentByTag("InstrFragTag").getView();
    }

    /**
     * Measures each position at 1000 by 2000 px after scrolling to it, so its holder is bound;
     * matches on the text of the view with textId.
     */
    public static View row(RecyclerView list, int textId, String text) {
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 2000);
            View row = list.findViewHolderForAdapterPosition(p).itemView;
            if (text.equals(((TextView) row.findViewById(textId)).getText().toString())) return row;
        }
        // Reached only when no row matches the text.
        throw new AssertionError("no row " + text);
    }

    /**
     * Depth-first search of the view tree for a TextView with exactly this text.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}
