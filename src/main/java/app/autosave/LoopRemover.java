/*
 * Removes one loop from a group held in memory by a GroupHandler, then writes the results to disk.
 * removeLoop first sets offline action codes on the group and the loop and flags the loop's first
 * event in the group loop list. It then strips the loop from song events, emptied songs and each
 * member's volume, category and exclusion data, and recomputes the group's loop-count flags. A
 * negative loop id deletes the loop's file under the owned or joined groups folder; any other id
 * saves the loop through LoopDiskWriter. In both cases the group is saved through GroupDiskWriter
 * after all the in-memory changes.
 */
package app.autosave;

import android.content.Context;

import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;

import java.io.File;
import java.util.Iterator;

import app.model.CollabGroup;
import app.model.LoopEvent;
import app.model.LoopInfo;
import app.model.MemberProfile;
import app.model.SongDetails;
import app.model.SongEvent;

public class LoopRemover {

    private final String tag = "RemovLoopFromDisk";
    private Context context;
    private GroupHandler loop;
    private CollabGroup loopRecord;
    private LoopInfo command;

    public LoopRemover(Context context, GroupHandler loop, LoopInfo command) {
        this.context = context;
        this.loop = loop;
        // Taken once from the handler, so the same group object is edited and then saved.
        this.loopRecord = loop.groupData;
        this.command = command;
    }

    public void removeLoop() {
        // Group codes 1, 2 and 4 are left as they are; any other value becomes 3.
        if (loopRecord.getOfflineAction() != 1 &&
                loopRecord.getOfflineAction() != 2 &&
                loopRecord.getOfflineAction() != 4) {
            loopRecord.setOfflineAction(3);
        }
        command.setOfflineAction(6);

        //mark loop as deleted in loop event list
        long loopId = command.getId();
        // Only the first matching loop event is flagged. It stays in the list, so loopCount below
        // leaves it out.
        boolean loopEventFlagged = false;
        for (LoopEvent loopEvent : loopRecord.getLoopList()) {
            if (loopEvent.getLoopId() == loopId) {
                loopEvent.setIsDeletedOffline(true);
                loopEventFlagged = true;
                break;
            }
        }

        //remove loop from song list
        if (loop.songList != null) {
            for (SongDetails songDetail : loop.songList) {
                if (songDetail != null &&
                        songDetail.getSongEvents() != null) {
                    Iterator<SongEvent> it = songDetail.getSongEvents().iterator();
                    while (it.hasNext()) {
                        // Every event for this loop is removed from each song, not just the first
                        // one.
                        if (it.next().getLoopId().equals(loopId)) {
                            it.remove();
                        }
                    }
                }
            }

            //now remove any empty song details from song list
            Iterator<SongDetails> iter = loop.songList.iterator();
            while (iter.hasNext()) {
                SongDetails songDetail = iter.next();
                if (songDetail.getSongEvents() == null || songDetail.getSongEvents().size() == 0) {
                    iter.remove();
                }
            }
        }

        //remove loop from all member profile data
        for (MemberProfile memberProfile : loopRecord.getMemberInfoList()) {
            if (memberProfile != null) {
                if (memberProfile.getLoopVols() != null &&
                        memberProfile.getLoopVols().containsKey(Long.toString(loopId))) {
                    memberProfile.getLoopVols().remove(Long.toString(loopId));
                }
                if (memberProfile.getLoopCategories() != null &&
                        memberProfile.getLoopCategories().containsKey(Long.toString(loopId))) {
                    memberProfile.getLoopCategories().remove(Long.toString(loopId));
                }
                if (memberProfile.getLoopCategoryNames() != null &&
                        memberProfile.getLoopCategoryNames().contains(Long.toString(loopId))) {
                    memberProfile.getLoopCategoryNames().remove(Long.toString(loopId));
                }
                if (memberProfile.getNoIncludeList() != null) {
                    Iterator<Long> loopIdSet = memberProfile.getNoIncludeList().iterator();
                    boolean foundLoopId = false;
                    while (loopIdSet.hasNext()) {
                        long id = loopIdSet.next();
                        if (id == loopId) {
                            foundLoopId = true;
                            break;
                        }
                    }
                    if (foundLoopId) {
                        // After the break, the element the iterator last returned is the match, so
                        // remove() drops exactly that id; a second copy of the same id would stay.
                        loopIdSet.remove();
                    }
                }
            }
        }

        // The flagged event still counts in the list size, so one is subtracted: 11 events with
        // this loop flagged give 10, which sets the five and ten flags and clears fifteen and
        // twenty.
        int loopCount = loopRecord.getLoopList().size() - (loopEventFlagged ? 1 : 0);
        loopRecord.setFiveLoopsPlus(loopCount >= 5);
        loopRecord.setTenLoopsPlus(loopCount >= 10);
        loopRecord.setFifteenLoopsPlus(loopCount >= 15);
        loopRecord.setTwentyLoopsPlus(loopCount >= 20);

        if (loopId < 0) {
            ApplicationClass app = (ApplicationClass) context.getApplicationContext();
            // The folder depends on whether the current user is the group's creator.
            String locationFolder = loopRecord.getCreator().equals(app.getUserName()) ? app.getOwnGroupsDir() : app.getJoinedGroupsDir();
            String filePath = locationFolder + "/" + Long.toString(loopRecord.getId())
                    + "/WCb5Tw5pBx/"
                    + Long.toString(command.getId());
            File file = new File(filePath);
            if(file.exists()) {
                file.delete();
            }
        } else {
            LoopDiskWriter loopDiskWriter = new LoopDiskWriter(context, loopRecord, command);
            loopDiskWriter.saveLoop(false);
        }

        GroupDiskWriter groupDiskWriter = new GroupDiskWriter(context, loopRecord);
        // Runs last, so the saved group includes the flags and member edits made above.
        groupDiskWriter.saveGroupQuick(true);
    }
}
