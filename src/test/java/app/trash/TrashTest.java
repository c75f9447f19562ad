/*
 * Creates a project on the test server, deletes it with RemoveGroupAsync, then restores it from
 * the home's trash tab and checks both the server and the disk. The onServer helper reads the
 * group again by id, so await can poll its deleted flag across asynchronous steps. The user must
 * be signed in before the group is uploaded and the activity built. Deletion must show on the
 * server before the trash list is read.
 */
package app.trash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.autosave.GroupDiskReader;
import app.model.CollabGroup;
import app.model.SyncBundle;
import app.model.UserProfile;
import app.tasks3.RemoveGroupAsync;
import backend.ServerTestBase;
import bandpass.endpoint.BandpassClient;
import com.google.android.material.tabs.TabLayout;
import com.pellabex.choosebeats.MainActivity;
import com.pellabex.grouploop.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A deleted project shows in the home's trash; restoring it undeletes it on disk and on the server. */
@RunWith(RobolectricTestRunner.class)
public class TrashTest extends ServerTestBase {

    /**
     * Turns an IOException into an AssertionError, so a failed request fails the test.
     */
    private static CollabGroup onServer(BandpassClient api, CollabGroup group) {
        try {
            // Lists user "ana"'s projects, limited to this group's id, and takes the first entry.
            // The group must therefore be listed under that user.
            return api.newListMyProjects().setTheUserId("ana").setProjectIds(Arrays.asList(group.getId()))
                    .execute().getGroupDataList().get(0);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aDeletedProjectIsRestoredFromTheTrash() throws Exception {
        BandpassClient api = app.getApiClient();
        UserProfile sent = new UserProfile();
        sent.setUserEmail("ana@trash.example");
        api.newSetNewUserName(api.newCreateNewUser(sent).execute()).setNewUserName("ana").execute();
        app.setUserProfile(api.newGetUserWithEmail("ana@trash.example", new UserProfile()).execute());
        // The group goes up in a sync bundle with empty loop and song lists. Later steps use the
        // group the server returns, not this local object.
        CollabGroup offline = new CollabGroup().setId(-3L).setGroupName("Beats").setCreator("ana")
                .setMemberIds(new ArrayList<>(Arrays.asList("ana"))).setIsNewGroup(false).setOfflineAction(0);
        SyncBundle bundle = new SyncBundle().setGroupDataList(new ArrayList<>(Arrays.asList(offline)))
                .setLoopDataList(new ArrayList<>()).setSongDataList(new ArrayList<>());
        CollabGroup group = api.newUploadNewGroupAndLoops("ana", bundle).execute().getGroupDataList().get(0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        new RemoveGroupAsync(activity, false, null).execute(group);
        await("the project deleted", () -> Boolean.TRUE.equals(onServer(api, group).getIsDeleted()));

        TabLayout tabs = activity.findViewById(R.id.HomeTabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (activity.getString(R.string.trash).contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        ShadowLooper.idleMainLooper();
        // The list is looked up inside the fragment shown in MainContainer, not across the whole
        // activity.
        RecyclerView list = activity.getSupportFragmentManager().findFragmentById(R.id.MainContainer).getView().findViewById(R.id.RecyclerView);
        await("the trash row", () -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Beats", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.Name)).getText().toString());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.Restore).performClick();
        // Restore first opens a confirm dialog. The restore runs only after its OK button is
        // clicked.
        await("the confirm dialog", () -> activity.findViewById(R.id.OkButton) != null);
        activity.findViewById(R.id.OkButton).performClick();

        await("the project restored", () -> Boolean.FALSE.equals(onServer(api, group).getIsDeleted()));
        CollabGroup onDisk = new GroupDiskReader(app, app.getOwnGroupsDir()).readAllGroups().get(0);
        // The first group read back from the own-groups directory must have offline action 0 and
        // its deleted flag cleared.
        assertEquals(0, (int) onDisk.getOfflineAction());
        assertFalse(onDisk.getIsDeleted());
    }
}
