/*
 * Removes one loop from a group's local data. removeLoop marks the group and loop with
 * offline-action codes, flags the loop's event as deleted, strips the loop's events from the
 * handler's songs, drops songs left empty, clears member settings keyed by the loop id and
 * recomputes loop-count flags. It then deletes the loop file for negative ids or other users'
 * loops, or rewrites it for the user's own loop, and in every case saves the group and passes it
 * to the application. The second constructor instead deletes a loop file on a background thread
 * and posts the callback to the main thread.
 */
package app.autosave;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.model.CollabGroup;
import app.model.LoopEvent;
import app.model.LoopInfo;
import app.model.MemberProfile;
import app.model.SongDetails;
import app.model.SongEvent;

import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;

import java.io.File;
import java.util.Iterator;

public class RemoveLoopFromDisk {

    public interface RemoveCallback {
        void onComplete();
    }


    private final String tag = "RemovLoopFromDisk";
    private Context context;
    /**
     * Holds the group taken from loopGroup.groupData; loop is the loop being removed.
     */
    private CollabGroup loopInfo;
    private LoopInfo loop;

    private GroupHandler loopGroup;


    public RemoveLoopFromDisk(Context context, GroupHandler loopGroup, LoopInfo loop) {
        this.context = context;
        this.loopGroup = loopGroup;
        this.loopInfo = loopGroup.groupData;
        this.loop = loop;

    }

    /**
     * removed only controls the offline-action codes; everything else runs whenever loop is
     * non-null. Instances built by the file-deleting constructor have no loop and return at once.
     */
    public void removeLoop(boolean removed){

        ApplicationClass application = ((ApplicationClass)context.getApplicationContext());

        if(loop == null){
            return;
        }

        boolean isMyLoop = false;
        if (loop.getCreatorId() != null) {
            isMyLoop = (loop.getCreatorId().equals(application.getCurrentUserId()));
        }

        //Set offline action
        if (removed) {
            // Own loops mark the group 3 unless it already carries 1, 2 or 4, and mark the loop 2.
            if(isMyLoop){
                if(loopInfo.getOfflineAction() != 1 && loopInfo.getOfflineAction() != 2 && loopInfo.getOfflineAction() != 4){
                    loopInfo.setOfflineAction(3);
                }

                loop.setOfflineAction(2);
            }
        }


        long id = loop.getId();

        boolean eventFlagged = false;
        // Only the user's own loop event is flagged; it stays in the list until the file delete
        // below.
        if(isMyLoop){
            for(LoopEvent loopEvent : loopInfo.getLoopList()){
                if(loopEvent.getLoopId() == id){
                    loopEvent.setIsDeletedOffline(true);
                    eventFlagged = true;
                    break;
                }
            }
        }

        if(loopGroup != null && loopGroup.songList != null){

            for(SongDetails songDetails : loopGroup.songList){
                if(songDetails != null && songDetails.getSongEvents() != null){
                    Iterator<SongEvent> songEventIterator = songDetails.getSongEvents().iterator();
                    while(songEventIterator.hasNext()){
                        SongEvent songEvent = songEventIterator.next();
                        if(songEvent.getLoopId() == id){
                            songEventIterator.remove();
                        }
                    }
                }
            }

            // Second pass after the events are gone: songs whose event list is null or empty are
            // removed through the iterator, avoiding ConcurrentModificationException.
            Iterator<SongDetails> songDetailsIterator = loopGroup.songList.iterator();
            while(songDetailsIterator.hasNext()){
                SongDetails songDetails = songDetailsIterator.next();

                if(songDetails.getSongEvents() == null || songDetails.getSongEvents().size() == 0){
                    songDetailsIterator.remove();
                }

            }

        }


        for(MemberProfile memberProfile : loopInfo.getMemberInfoList()){

            if(memberProfile != null){
                if(memberProfile.getLoopVols() != null && memberProfile.getLoopVols().containsKey(Long.toString(id))){
                    memberProfile.getLoopVols().remove(Long.toString(id));
                }

                if(memberProfile.getLoopCategories() != null && memberProfile.getLoopCategories().containsKey(Long.toString(id))){
                    memberProfile.getLoopCategories().remove(Long.toString(id));
                }

                if(memberProfile.getLoopCategoryNames() != null){
                    if(memberProfile.getLoopCategoryNames().contains(Long.toString(id))){
                        memberProfile.getLoopCategoryNames().remove(Long.toString(id));
                    }
                }

                // Removes only the first occurrence of the id; next() is unboxed for the
                // comparison.
                if(memberProfile.getNoIncludeList() != null){
                    Iterator<Long> noIncludeIterator = memberProfile.getNoIncludeList().iterator();

                    while(noIncludeIterator.hasNext()){
                        if(noIncludeIterator.next() == id){
                            noIncludeIterator.remove();
                            break;
                        }
                    }
                }


            }

        }

        // A flagged event is still in the list, so it is subtracted, e.g. 6 events with this one
        // flagged count as 5 and keep the five flag.
        int loopCount = loopInfo.getLoopList().size() - (eventFlagged ? 1 : 0);
        if(loopCount >= 5){
            loopInfo.setFiveLoopsPlus(true);
        }else{
            loopInfo.setFiveLoopsPlus(false);
        }
        if(loopCount >= 10){
            loopInfo.setTenLoopsPlus(true);
        }else{
            loopInfo.setTenLoopsPlus(false);
        }

        if(loopCount >= 15){
            loopInfo.setFifteenLoopsPlus(true);
        }else{
            loopInfo.setFifteenLoopsPlus(false);
        }

        if(loopCount >= 20){
            loopInfo.setTwentyLoopsPlus(true);
        }else{
            loopInfo.setTwentyLoopsPlus(false);
        }

        // Negative ids and loops of other users lose their file; the event is removed from the
        // list only after the delete succeeds, and break ends the for-each right after the
        // removal.
        if(id < 0 || !isMyLoop){
            String fileLoc;

            if(loopInfo.getCreator().equals(application.getUserName())){
                fileLoc = application.getUploadFolder() + "/" + Long.toString(loopInfo.getId());
            }else{
                fileLoc = application.getDownloadFolder() + "/" + Long.toString(loopInfo.getId());
            }

            fileLoc += "/" + "WCb5Tw5pBx" + "/" + Long.toString(loop.getId()); //get new filepath in correct upload/download folder

            File fileToRemove = new File(fileLoc);
            if(fileToRemove.exists()){
                if(fileToRemove.delete()){
                    if(loopInfo.getLoopList() != null){
                        for(LoopEvent loopEvent : loopInfo.getLoopList()){
                            if(loopEvent.getLoopId().longValue() == loop.getId().longValue()){
                                loopInfo.getLoopList().remove(loopEvent);
                                break;
                            }
                        }
                    }
                }
            }

        }else{
            // Own loops with non-negative ids are rewritten so their current offline state is kept
            // on disk.
            if(isMyLoop){
                new LoopDiskWriter(context, loopInfo, loop).saveLoop(true);
            }
        }


        new GroupDiskWriter(context, loopInfo).saveGroup(true);

        application.updateGroup(loopInfo, false, false);


    }

    /**
     * Runs removeLoop on a new thread with no locking around the shared group and song lists.
     */
    public void removeLoopAsync(final boolean removed) {
        final Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                removeLoop(removed);
            }
        });
        t.start();
    }

    /**
     * Uses the upload folder when the group folder exists there, else the download folder; a
     * missing loop file is ignored.
     */
    public void deleteLoopFiles(String loopGroupFolder, String loopId){

        String localUploadPath;

        ApplicationClass application = ((ApplicationClass)context.getApplicationContext());

        localUploadPath = application.getUploadFolder() + "/" + loopGroupFolder;

        String loopFileLoc;

        //if loop upload path exists
        File f = new File(localUploadPath);

        if(f.exists()){
            loopFileLoc = application.getUploadFolder();
        }else{
            loopFileLoc = application.getDownloadFolder();
        }

        loopFileLoc += "/" + loopGroupFolder + "/" + "WCb5Tw5pBx" + "/" + loopId; //get new filepath in correct upload/download folder


        f = new File(loopFileLoc);
        if(f.exists()){
            f.delete();
        }



    }

    /**
     * The delete runs on a new thread; the optional callback is posted through a main-looper
     * Handler, so it runs on the UI thread after the delete.
     */
    public RemoveLoopFromDisk(Context context, final String loopGroupFolder, final String loopId, final RemoveCallback callback){
        this.context = context;

        final Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                deleteLoopFiles(loopGroupFolder, loopId);

                if(callback != null){
                    Handler mainHandler = new Handler(Looper.getMainLooper());

                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete();
                        }
                    };
                    mainHandler.post(myRunnable);
                }


            }
        });
        t.start();
    }

}
