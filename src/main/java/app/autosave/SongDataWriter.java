package app.autosave;

import android.content.Context;

import com.pellabex.grouploop.ApplicationClass;

import java.util.Collections;

import app.model.CollabGroup;
import app.model.SongDetails;

/**
 * Writes one SongDetails to <root>/<group id>/Ubgk03iNpwW/<song id>, encrypted as SongDiskWriter
 * writes a group's songs, under the root GroupDiskWriter picks for the group.
 */
public class SongDataWriter {
    private Context context;
    private CollabGroup group;
    private SongDetails song;

    public SongDataWriter(Context context, CollabGroup group, SongDetails song) {
        this.context = context;
        this.group = group;
        this.song = song;
    }

    public void saveSong(boolean offline) {
        ApplicationClass app = (ApplicationClass) context.getApplicationContext();
        // Offline actions 1 and 2 are kept as they are; any other value becomes 3, as for loops.
        if (offline) {
            if (song.getOfflineAction() == null || (song.getOfflineAction() != 1 && song.getOfflineAction() != 2)) {
                song.setOfflineAction(3);
            }
        }
        String rootFolder;
        if (app.usesAlternateFolder()) {
            rootFolder = app.getAlternateFolder();
        } else if (group.getCreator().equals(app.getUserName())) {
            rootFolder = app.getOwnGroupsDir();
        } else {
            rootFolder = app.getJoinedGroupsDir();
        }
        new SongDiskWriter(context, group, Collections.singletonList(song), null, rootFolder).writeSongs();
    }
}
