/*
 * Robolectric tests that drive the editor's looper page with touch events and check the project
 * handler, the engine's loop objects and the list's adapter against the backend server the base
 * class starts. Each test opens a project, moves the vertical pager to page 1 and idles the main
 * looper, so the looper fragment and its list exist before their views are read. The proposals
 * helper puts a project and another user's proposed loops on the server and adds the result to the
 * app, so that EditorOpener.openFromCard afterwards opens that project. rows and tap give every
 * test a laid-out list and a complete click.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.model.CollabGroup;
import app.model.GroupLoopEdit;
import app.model.LoopInfo;
import app.model.UserProfile;
import bandpass.endpoint.BandpassClient;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.LooperListAdapter;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SequencerActivity;
import com.pellabex.lib.audio.nativeaudio.LoopNative;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The looper page: its transport plays and stops the looper; its list shows the project's loops, a tap on one mutes or plays it;
 * its proposed loops' header shows a member's proposal, which a tap opens to accept or reject.
 */
@RunWith(RobolectricTestRunner.class)
public class LooperPlayTest extends ServerTestBase {

    @Test
    public void theLooperPlaysAndStops() throws Exception {
        SequencerActivity editor = EditorOpener.openProject(app, "ana@looper.example");
        GroupHandler project = app.getGroupHandler();
        ViewPager pages = editor.findViewById(R.id.MyVertViewPager);
        // Page 1 is the looper, and idling lets the pager's fragment work finish before anything
        // is looked up.
        pages.setCurrentItem(1);
        ShadowLooper.idleMainLooper();

        // Looper mode is chosen before Play, so playback starts with both flags that the next two
        // assertions check.
        tap(editor.findViewById(R.id.bActionPlayLooper));
        tap(editor.findViewById(R.id.bActionPlay));
        assertTrue(project.isLooperPlayMode());
        assertTrue(project.isPlaying());

        tap(editor.findViewById(R.id.bActionStop));
        assertFalse(project.isPlaying());
    }

    @Test
    public void theListShowsTheProjectsLoopsAndATapPlaysOne() throws Exception {
        SequencerActivity editor = EditorOpener.openProject(app, "ana@looperlist.example");
        ((ViewPager) editor.findViewById(R.id.MyVertViewPager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        RecyclerView list = editor.getLooperFragment().getView().findViewById(R.id.RecyclerView);
        // Exact 1080 by 1920 specs give the list a phone-sized viewport. Without measure and
        // layout the RecyclerView binds no rows, and findViewHolderForAdapterPosition would return
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // the loop being edited, then the project's produced loop
        assertEquals(2, list.getAdapter().getItemCount());
        LooperListAdapter.LooperViewHolder row = (LooperListAdapter.LooperViewHolder) list.findViewHolderForAdapterPosition(1);
        // The row's progress bar holds the engine's loop object, so its name and mute flag come
        // from the engine rather than from text on screen.
        LoopNative loop = row.loopProgressBar.getLoopNative();
        assertEquals("Loop 1", loop.getLoopName());

        tap(editor.findViewById(R.id.bActionPlayLooper));
        tap(editor.findViewById(R.id.bActionPlay));
        // the looper plays its loops; a tap on a loop's row mutes it, a second plays it again
        assertFalse(loop.getIsMuted());
        tap(row.loopProgressBar);
        await("the loop muted", loop::getIsMuted); // the engine's mute runs on the list's executor
        tap(row.loopProgressBar);
        // The second tap toggles back, so the wait is for the mute flag to clear again.
        await("the loop playing", () -> !loop.getIsMuted());
        // Muting and unmuting a loop leaves the transport playing.
        assertTrue(app.getGroupHandler().isPlaying());
        // Stopping leaves the engine idle when the test ends.
        tap(editor.findViewById(R.id.bActionStop));
    }

    @Test
    public void anAcceptedLoopStaysListedAndARemovedOneLeaves() throws Exception {
        SequencerActivity editor = EditorOpener.openProject(app, "ana@looperpush.example");
        GroupHandler project = app.getGroupHandler();
        ((ViewPager) editor.findViewById(R.id.MyVertViewPager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        // The first loop of the opened project is the one that both broadcasts name by its id.
        long id = project.loopList.get(0).getId();

        // the push service's broadcasts: the loop accepted, then removed
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("BroadCastNotification")
                .putExtra("BroadCastNotifAction", 11).putExtra("LoopAddedId", id));
        // The test takes the user's name appearing among the project's member ids as the sign that
        // the first broadcast has been handled.
        await("the accepted loop", () -> project.groupData.getMemberIds().contains("ana"));
        assertEquals(2, editor.getLooperFragment().getLoops().size());
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("BroadCastNotification")
                .putExtra("BroadCastNotifAction", 12).putExtra("LoopAddedId", id));
        // LocalBroadcastManager delivers through the main looper, so idling it runs the receiver
        // before the checks below.
        ShadowLooper.idleMainLooper();
        // Removal drops the loop both from the handler's lookup by id and from the fragment's
        // list, which goes from 2 to 1.
        assertEquals(null, project.getLoopById(id));
        assertEquals(1, editor.getLooperFragment().getLoops().size());
    }

    @Test
    public void theProposedHeaderShowsAProposalWhoseAcceptReachesTheServer() throws Exception {
        BandpassClient api = app.getApiClient();
        LoopInfo idea = proposals("ana@proposal.example", "bob@proposal.example", "Idea").get(0);
        // This opens the project that proposals added to the app.
        SequencerActivity editor = EditorOpener.openFromCard(app);
        ((ViewPager) editor.findViewById(R.id.MyVertViewPager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();

        // the loop being edited, Loop 1, then the proposed loops' header, whose tap shows them
        RecyclerView list = rows(editor);
        // The proposed loop is not yet a row, because the header hides proposals until it is
        // tapped.
        assertEquals(3, list.getAdapter().getItemCount());
        // Position 2 is the header. Clicking it expands the proposals, and idling applies the
        // adapter's change.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.PropHeader).performClick();
        ShadowLooper.idleMainLooper();
        // rows lays the list out again, because the new row at position 3 has no view holder until
        // it is laid out.
        LooperListAdapter.LooperViewHolder row = (LooperListAdapter.LooperViewHolder) rows(editor).findViewHolderForAdapterPosition(3);
        LoopNative proposed = row.loopProgressBar.getLoopNative();
        assertEquals("Idea", proposed.getLoopName());

        // a tap on it opens the proposal, which ana accepts
        tap(row.loopProgressBar);
        // The proposal opens as a dialog fragment tagged MyDialogFragTag, and its Accept button is
        // clicked directly.
        editor.getSupportFragmentManager().findFragmentByTag("MyDialogFragTag").getView().findViewById(R.id.Accept).performClick();
        // Acceptance ends asynchronously, so the test waits for the engine loop's proposed flag to
        // clear.
        await("the proposal accepted", () -> !proposed.getIs_proposed());
        // The server's copy, looked up by the id the server gave the proposal, must say not
        // proposed. Comparing with Boolean.FALSE makes a null flag fail too.
        assertEquals(Boolean.FALSE, api.newGetFavoritedLoop(idea.getId(), app.getCurrentUserId(), "ana").execute().getIsProposed());
    }

    @Test
    public void rejectingTwoProposalsInTurnLeavesTheListAndItsAdapterAlike() throws Exception {
        proposals("ana33@reject.example", "bob33@reject.example", "Idea", "Idea 2");
        SequencerActivity editor = EditorOpener.openFromCard(app);
        ((ViewPager) editor.findViewById(R.id.MyVertViewPager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        // This expands the proposals header before the loop below taps proposal rows.
        rows(editor).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.PropHeader).performClick();
        ShadowLooper.idleMainLooper();
        // Before the first pass there are five rows: the edited loop, Loop 1, the header, Idea and
        // Idea 2. Rejecting Idea leaves 4. Rejecting Idea 2 takes the header with it, leaving 2.
        for (int left : new int[] {4, 2}) { // the second goes with the header
            // Position 3 is always the first proposal under the header, because each rejection
            // shifts the next one up.
            tap(((LooperListAdapter.LooperViewHolder) rows(editor).findViewHolderForAdapterPosition(3)).loopProgressBar);
            editor.getSupportFragmentManager().findFragmentByTag("MyDialogFragTag").getView().findViewById(R.id.Reject).performClick();
            // The dialog fragment being gone is what marks the rejection as finished.
            await("the proposal rejected", () -> editor.getSupportFragmentManager().findFragmentByTag("MyDialogFragTag") == null);
            // The fragment's loop list and the adapter's item count must match after each
            // rejection.
            assertEquals(left, editor.getLooperFragment().getLoops().size());
            assertEquals(left, rows(editor).getAdapter().getItemCount());
        }
    }

    /** ana's project, to which bob proposes loops of these names, as the app sends a produced proposal; the proposals. */
    private ArrayList<LoopInfo> proposals(String ana, String bobEmail, String... names) throws Exception {
        BandpassClient api = app.getApiClient();
        // The project is uploaded for the first user, whose email is given.
        CollabGroup beats = EditorOpener.uploadProject(app, ana);
        // The proposing user's account is created and then given the user name that the proposals
        // carry.
        api.newSetNewUserName(api.newCreateNewUser(new UserProfile().setUserEmail(bobEmail)).execute()).setNewUserName("bob").execute();
        ArrayList<LoopInfo> sent = new ArrayList<>();
        for (String name : names) { // each sent with the project as the last answer left it
            // Each proposal is proposed and unsaved and has no tracks. Its temporary id is -6
            // minus the number already sent, so the ids are -6, then -7, and so on.
            GroupLoopEdit answer = api.newLoadPackage(new GroupLoopEdit().setGroupData(beats).setUserName("bob")
                    .setUserData(api.newGetUserWithEmail(bobEmail, new UserProfile()).execute())
                    .setLoopData(new LoopInfo().setId(-6L - sent.size()).setLoopName(name).setMeasures(2).setUserName("bob").setAppVersion(136)
                            .setIsProposed(true).setPlayType(0).setType(0).setIsSaved(false).setTracks(new ArrayList<>()))).execute();
            // The answer holds the server's copy of the loop, with the id the server gave it, and
            // that copy is what is returned.
            sent.add(answer.getLoopData());
            // The project from the answer replaces beats, so the next proposal is sent with the
            // project as it now stands.
            beats = answer.getGroupData();
        }
        // The finished project is fetched fresh from the server and added to the app, so that
        // opening from the card shows it with every proposal.
        app.addGroup(api.newGetSingleBeat().setTheGroupId(beats.getId()).execute());
        return sent;
    }

    /** The looper's list, laid out on a phone's screen. */
    private static RecyclerView rows(SequencerActivity editor) {
        RecyclerView list = editor.getLooperFragment().getView().findViewById(R.id.RecyclerView);
        // This is measured and laid out again on each call, so rows added since the last layout
        // get view holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up at (1,1) are 20 ms apart, well under the long-press timeout, so the view
        // takes them as a click.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 1, 1, 0));
        // Click handlers run through the main looper, and idling runs them before the caller's
        // checks.
        ShadowLooper.idleMainLooper();
    }
}
