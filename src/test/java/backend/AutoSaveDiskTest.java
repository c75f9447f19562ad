/*
 * Writes a project, its loops and a song with the autosave writers into the app's own-groups
 * directory, then reads them back with the matching readers, and also through a separate file
 * handler, to show the fields survive. The @Before method sets a signed-in profile on the
 * application before any writer runs. project() builds the group both tests use; its id 123456
 * also names its folder under the base directory. Offline action codes seen here are 0 before a
 * save, 3 after an offline save or for a kept loop, and 2 for a loop deleted offline.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.autosave.GroupDiskReader;
import app.autosave.GroupDiskWriter;
import app.autosave.GroupsReader;
import app.autosave.LoopDiskReader;
import app.autosave.LoopListWriter;
import app.autosave.SongDataWriter;
import app.model.CollabGroup;
import app.model.LoopInfo;
import app.model.SongDetails;
import app.model.UserProfile;
import com.pellabex.grouploop.ApplicationClass;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import storage.SingleFileHandler;

/** A project saved to disk and read back through the app's own autosave writers and readers. */
@RunWith(RobolectricTestRunner.class)
public class AutoSaveDiskTest {

    private ApplicationClass app;

    @Before
    public void signIn() {
        app = (ApplicationClass) RuntimeEnvironment.getApplication();
        UserProfile user = new UserProfile();
        user.setUserName("maker");
        user.setUserEmail("maker@example.com");
        // Sets the signed-in profile on the same application object the writers and readers are
        // built from.
        app.setUserProfile(user);
    }

    private CollabGroup project() {
        CollabGroup group = new CollabGroup();
        group.setId(123456L);
        group.setCreator("maker");
        group.setGroupName("Night Drive");
        group.setTempo(96);
        group.setMemberIds(new ArrayList<>(Arrays.asList("maker", "friend")));
        // Starts at 0, so the 3 read back later shows the offline save changed it.
        group.setOfflineAction(0);
        return group;
    }

    @Test
    public void projectOfflineChangesRoundTrip() {
        CollabGroup group = project();
        // Saved offline: the group is marked as changed offline (3) and stamped.
        new GroupDiskWriter(app, group).saveGroup(true);

        // The reader takes the base directory and finds the group by its id.
        CollabGroup read = new GroupDiskReader(app, app.getOwnGroupsDir()).readGroup(123456L);
        assertNotNull("group not read back", read);
        assertEquals("Night Drive", read.getGroupName());
        assertEquals(Integer.valueOf(96), read.getTempo());
        assertEquals(Arrays.asList("maker", "friend"), read.getMemberIds());
        assertEquals(Integer.valueOf(3), read.getOfflineAction());
        assertNotNull(read.getDateModified());

        // The same encrypted file reads through storage/SingleFileHandler.
        File dir = new File(app.getOwnGroupsDir() + "/123456/CgeLD5HxQA");
        File[] files = dir.listFiles();
        assertNotNull(files);
        // Reading the writer's file through a different class shows both use the same on-disk
        // format.
        CollabGroup again = new SingleFileHandler().readGroupData(files[0]);
        assertEquals("Night Drive", again.getGroupName());

        // Renamed and written again through SingleFileHandler, the reader sees the new name.
        again.setGroupName("Night Drive 2");
        // Overwrites the same file path, so the autosave reader below sees the change without any
        // autosave writer running.
        new SingleFileHandler().saveGroupData(again, files[0].getAbsolutePath());
        assertEquals("Night Drive 2", new GroupDiskReader(app, app.getOwnGroupsDir()).readGroup(123456L).getGroupName());
    }

    @Test
    public void loopsAndSongsRoundTrip() {
        CollabGroup group = project();
        String base = app.getOwnGroupsDir();
        LoopInfo kept = new LoopInfo().setId(2000001L).setLoopName("Bass").setOfflineAction(3);
        LoopInfo removed = new LoopInfo().setId(2000002L).setLoopName("Old").setOfflineAction(0);
        // Null is passed for the list of deleted loops; both loops are written whatever their
        // offline action.
        new LoopListWriter(app, group, Arrays.asList(kept, removed), null, base).saveLoops();
        assertEquals(2, new LoopDiskReader(group, base).readLoops().size());

        // A loop deleted offline (2) loses its file on the next write.
        removed.setOfflineAction(2);
        // The removed loop now goes in the second list with action 2, and after this write the
        // reader finds only the kept loop.
        new LoopListWriter(app, group, Arrays.asList(kept), Arrays.asList(removed), base).saveLoops();
        List<LoopInfo> loops = new LoopDiskReader(group, base).readLoops();
        assertEquals(1, loops.size());
        assertEquals("Bass", loops.get(0).getLoopName());
        assertEquals(Integer.valueOf(3), loops.get(0).getOfflineAction());

        SongDetails song = new SongDetails().setId(3000001L).setUserName("maker");
        // Passes true, as saveGroup(true) does above for an offline save.
        new SongDataWriter(app, group, song).saveSong(true);
        List<SongDetails> songs = new GroupsReader(group, base).loadAll();
        assertEquals(1, songs.size());
        assertEquals("maker", songs.get(0).getUserName());
        // Saved offline, the song waits for the next sync.
        assertEquals(Integer.valueOf(3), songs.get(0).getOfflineAction());
        // The song is stored under its own id inside a subfolder of the project's folder.
        assertTrue(new File(base + "/123456/Ubgk03iNpwW/3000001").exists());
    }
}
