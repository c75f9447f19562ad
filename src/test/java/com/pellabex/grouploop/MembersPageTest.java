/*
 * Tests drive the editor's members page with Robolectric against the test server from
 * ServerTestBase, whose app and API client every test shares. Each test opens a project, moves the
 * vertical pager to page 0 and idles the main looper so the page's fragments exist. Because
 * RecyclerView rows only exist after layout, row lays each list out on a fixed frame before
 * fetching a holder, and name and inviteBea build on it. Server state, such as sign-ups, points,
 * invites and comments, is set up and read back through the API client, so each assertion checks
 * what the taps actually stored, not just what the screen shows.
 */
package com.pellabex.grouploop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.model.Comment;
import app.model.LoopInfo;
import app.model.UserProfile;
import backend.EditorOpener;
import backend.ServerTestBase;
import backend.SignUpTest;
import bandpass.endpoint.BandpassClient;
import com.pellabex.followers.AddFriendsFragment;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The editor's members page: it lists the project's members; its empty slot opens the add-friend
 * panel, where a user found is invited; a member's tap opens that member's loops, where a loop
 * comment is posted and an empty one refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MembersPageTest extends ServerTestBase {

    /**
     * RecyclerView only creates view holders during layout, so the list is measured and laid out
     * at exactly 1080 by 1920 first; a position that gets no holder in that frame makes
     * findViewHolderForAdapterPosition return null and the itemView access throw.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads a member row's label; position 0 is the header, so the first member is at position 1.
     */
    private static String name(RecyclerView members, int position) {
        return ((TextView) row(members, position).findViewById(R.id.MemberName)).getText().toString();
    }

    /** In the open add-friend panel, bea is found and invited; the panel closes. */
    private static void inviteBea(SequencerActivity editor) throws Exception {
        // Precondition: the add-friend panel is already open, and the prefix typed below must
        // match exactly one user.
        Fragment panel = editor.getAddFriendFragment();
        ((EditText) panel.getView().findViewById(R.id.etUserNameFriendSearch)).setText("be");
        // Advancing the main looper by the fragment's own search delay lets a search posted with
        // that delay run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AddFriendsFragment.searchDelayMs));
        RecyclerView found = panel.getView().findViewById(R.id.RecyclerView);
        // Results come back from the server, so this polls until the list holds exactly one user,
        // making row 0 the match read next.
        await("bea in the search", () -> found.getAdapter().getItemCount() == 1);
        assertEquals("bea", ((TextView) row(found, 0).findViewById(R.id.UserName)).getText().toString());
        row(found, 0).findViewById(R.id.Invite).performClick();
        // Waiting for the panel to go away marks the invite as finished before callers read server
        // state.
        await("the panel to close", () -> editor.getAddFriendFragment() == null);
    }

    @Test
    public void theMembersPageListsInvitesAndOpensAMembersLoops() throws Exception {
        SequencerActivity editor = EditorOpener.openProject(app, "ana@members.example");
        BandpassClient api = app.getApiClient();
        // A second account is signed up and given the user name that the search in inviteBea
        // finds.
        api.newSetNewUserName(SignUpTest.signUp(api, "bea@members.example", "secret-1")).setNewUserName("bea").execute();
        // ana has earned the points a comment needs
        UserProfile ana = api.newGetUserWithEmail("ana@members.example", new UserProfile()).execute();
        // The points are written on the server and the profile is then fetched again into the app,
        // so the app-side profile carries them too.
        ana.setPoints(100);
        api.newUpdateUserData(ana).execute();
        app.setUserProfile(api.newGetUserWithEmail("ana@members.example", new UserProfile()).execute());
        GroupHandler project = app.getGroupHandler();
        // The first listed loop, whose comment data id starts null and is set once a comment is
        // posted.
        LoopInfo loop1 = project.loopList.get(0);

        ((ViewPager) editor.findViewById(R.id.MyVertViewPager)).setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        RecyclerView members = editor.getMembersFragment().getView().findViewById(R.id.RecyclerView);
        assertEquals(3, members.getAdapter().getItemCount());  // the header, ana, the empty slot
        assertEquals("ana", name(members, 1));

        // The empty slot opens the add-friend panel; bea, found there, is invited.
        row(members, 2).findViewById(R.id.MemberView).performClick();
        ShadowLooper.idleMainLooper();
        inviteBea(editor);
        // The invite is checked on the server by fetching the group by id and reading its invited
        // names.
        List<String> invited = api.newGetSingleBeat().setTheGroupId(project.groupData.getId()).execute().getInvitedNames();
        assertEquals(java.util.Arrays.asList("bea"), invited);
        // Four rows now: the header, the creator, the invited user at position 2, and the empty
        // slot.
        assertEquals(4, members.getAdapter().getItemCount());
        // The row label is polled because the count can change before the row shows the new name.
        await("bea among the invited", () -> "bea".equals(name(members, 2)));

        // ana's tap opens her loops.
        row(members, 1).findViewById(R.id.MemberView).performClick();
        ShadowLooper.idleMainLooper();
        UserLoopsFragment loops = editor.getMemberLoopsFragment();
        RecyclerView loopList = loops.getView().findViewById(R.id.RecyclerView);
        assertEquals(2, loopList.getAdapter().getItemCount());  // her header, Loop 1 (the loop she edits is not filed)
        assertEquals("Loop 1", ((TextView) row(loopList, 1).findViewById(R.id.LoopName)).getText().toString());

        // An empty comment is refused; a written one is posted on the loop.
        row(loopList, 1).findViewById(R.id.Comment).performClick();
        ShadowLooper.idleMainLooper();
        // The comment input belongs to the activity's view tree, so it is found from the editor
        // rather than from the loops fragment.
        EditText input = editor.findViewById(R.id.AddCommentEditText);
        // Only spaces count as an empty comment; the SEND editor action is the same path the
        // keyboard's send key takes.
        input.setText("   ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ShadowLooper.idleMainLooper();
        // The refusal is shown as a toast fragment, and no comment data is created for the loop.
        Fragment told = editor.getSupportFragmentManager().findFragmentByTag("MyToastFragTag");
        assertEquals(editor.getString(R.string.write_comment_first), ((TextView) told.getView().findViewById(R.id.Text)).getText().toString());
        assertNull(loop1.getCommentDataId());
        input.setText("great loop");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Posting sets the loop's comment data id asynchronously, so the test polls for it before
        // fetching the comments by that id.
        await("the loop comment", () -> loop1.getCommentDataId() != null);
        List<Comment> posted = api.newGetCommentData().setTheCommentDataId(loop1.getCommentDataId()).execute().getComments();
        assertEquals(1, posted.size());
        assertEquals("great loop", posted.get(0).getComment());
        assertEquals("ana", posted.get(0).getUserName());
        // After posting, the members page still has its child page open.
        assertTrue(editor.getMembersFragment().isChildOpen());
    }

    /**
     * On page 0 the note-length panel's action button toggles the add-friend panel; the two taps
     * get event times a second apart so they are not read as one double tap.
     */
    @Test
    public void thePanelsActionButtonOpensAndClosesTheAddFriendPanel() throws Exception {
        SequencerActivity editor = EditorOpener.openProject(app, "ana@panel.example");
        ((ViewPager) editor.findViewById(R.id.MyVertViewPager)).setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        View action = editor.getNoteLenFragment().getView().findViewById(R.id.ActionButton);
        long now = android.os.SystemClock.uptimeMillis();
        MainEditorPageTest.tap(action, now);
        assertTrue(editor.getAddFriendFragment() instanceof AddFriendsFragment);
        Thread.sleep(150); // the toolbar drops a tap within 100 ms of the last
        MainEditorPageTest.tap(action, now + 1000);
        assertNull(editor.getAddFriendFragment());
    }

    /**
     * The panel here closes through the invite, not through the button; the next single tap must
     * open it again rather than be taken as a close.
     */
    @Test
    public void afterAnInviteOneTapOnTheActionButtonOpensTheAddFriendPanel() throws Exception {
        SequencerActivity editor = EditorOpener.openProject(app, "ana@inviteagain.example");
        BandpassClient api = app.getApiClient();
        api.newSetNewUserName(SignUpTest.signUp(api, "bea@inviteagain.example", "secret-1")).setNewUserName("bea").execute();
        ((ViewPager) editor.findViewById(R.id.MyVertViewPager)).setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        View action = editor.getNoteLenFragment().getView().findViewById(R.id.ActionButton);
        long now = android.os.SystemClock.uptimeMillis();
        MainEditorPageTest.tap(action, now);
        inviteBea(editor);
        Thread.sleep(150); // the toolbar drops a tap within 100 ms of the last
        MainEditorPageTest.tap(action, now + 1000);
        assertTrue(editor.getAddFriendFragment() instanceof AddFriendsFragment);
    }

    /** The edit button on one of her own loops in ana's list opens a copy of it in the editor. */
    @Test
    public void editOnAMembersLoopOpensItsCopyInTheEditor() throws Exception {
        SequencerActivity editor = EditorOpener.openProject(app, "ana@editloop.example");
        ViewPager pager = editor.findViewById(R.id.MyVertViewPager);
        pager.setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        RecyclerView members = editor.getMembersFragment().getView().findViewById(R.id.RecyclerView);
        row(members, 1).findViewById(R.id.MemberView).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView loopList = editor.getMemberLoopsFragment().getView().findViewById(R.id.RecyclerView);
        row(loopList, 1).findViewById(R.id.Edit).performClick();
        // 300 ms of main-looper time lets the posted work that opens the copy run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("MyToastFragTag"));  // no "error locating the loop"
        // The copy is named after its source with " Copy" appended, and the pager lands on page 2,
        // the main editor.
        assertEquals("Loop 1 Copy", app.getGroupHandler().loopSession.loop.getLoopName());
        assertEquals(2, pager.getCurrentItem());
    }
}
