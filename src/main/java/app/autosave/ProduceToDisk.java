/*
 * Writes one loop edit to encrypted files and updates the in-memory models it touches. produce()
 * reads the group, loop and song from the GroupLoopEdit request, stamps offline-action codes and
 * negative timestamp ids, and rebuilds the group's loop list, member lists, name prefixes and
 * loop-count flags. It also merges the song into the GroupHandler's song list. It then serializes
 * the loop, the group and, when accepted, the song to JSON, AES-encrypts each through
 * saveEncrypted and writes them under the group's upload or download folder. With produce set it
 * also charges a pass in the user profile and rewrites the profile file; otherwise it adds the
 * loop to the cached GroupHandler.
 */
package app.autosave;

import app.audiocache.GroupLoopCache;
import app.model.CollabGroup;
import app.model.GroupLoopEdit;
import app.model.LoopEvent;
import app.model.LoopInfo;
import app.model.MemberProfile;
import app.model.OfflineSongState;
import app.model.SongDetails;
import app.model.SongEvent;
import app.model.UserProfile;
import app.model.Track;
import app.ui.SampleIdGenerator;

import android.content.Context;

import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.lib.audio.nativeaudio.Umm;

import com.google.api.client.json.JsonFactory;

import com.google.api.client.json.gson.GsonFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ProduceToDisk {
    private final String tag = "ProduceToDisk";

    private Context context;

    private GroupHandler loopGroup;
    private GroupLoopEdit request;
    private boolean produce = false;

    private LoopNative loopNative;


    /**
     * Amount subtracted from the profile's purchased sampler count when produce is true and that
     * count is positive.
     */
    private int sampleStep;

    public ProduceToDisk(Context context, GroupHandler loopGroup, GroupLoopEdit request, boolean produce, LoopNative loopNative, int sampleStep){
        this.context = context;
        this.loopGroup = loopGroup;
        this.request = request;
        this.produce = produce;
        this.loopNative = loopNative;
        this.sampleStep = sampleStep;
    }

    /**
     * Linear search of the group's loop events for a loop id; a null loop list counts as not
     * found.
     */
    private boolean containsLoopId(CollabGroup groupInfo, long id){

        if(groupInfo.getLoopList() == null){
            return false;
        }

        for(LoopEvent loopEvent : groupInfo.getLoopList()){
            if(loopEvent.getLoopId() == id){
                return true;
            }
        }

        return false;
    }

    /**
     * Stamps the current time on the group's offline entry for this song, or appends a new
     * not-deleted entry carrying the song's id and user id. Creates the list when it is null.
     * songDetails.getId() must be non-null because it is unboxed in the comparison, and the break
     * means at most one matching entry is updated.
     */
    private void recordEntry(CollabGroup groupInfo, SongDetails songDetails){

        if(groupInfo.getSongInfoList() == null){
            groupInfo.setSongInfoList(new ArrayList<OfflineSongState>());
        }

        boolean updated = false;

        for(OfflineSongState offlineState : groupInfo.getSongInfoList()){
            if(offlineState.getSongId().longValue() == songDetails.getId().longValue()){
                offlineState.setSongId(songDetails.getId());
                offlineState.setDateModified(System.currentTimeMillis());
                updated = true;
                break;
            }
        }

        if(!updated){
            OfflineSongState offlineSongState = new OfflineSongState();
            offlineSongState.setSongId(songDetails.getId());
            offlineSongState.setDateModified(System.currentTimeMillis());
            offlineSongState.setUserId(songDetails.getUserId());
            offlineSongState.setIsDeletedOffline(false);

            groupInfo.getSongInfoList().add(offlineSongState);
        }

    }

    /**
     * Spends one pass: the oldest of three pass slots older than 24 hours (86,400,000 ms) is reset
     * to now, otherwise one purchased pass is used. getPassTimes() must hold at least three
     * entries. Example: now = 100,000,000 and slots [0, 50,000,000, 10,000,000]; the cutoff
     * 13,600,000 frees slots 0 and 2, slot 0 is older so it becomes now, and the total becomes 1
     * free pass plus the purchased count.
     */
    private void updateDailyQuota(UserProfile syncSettings){

        List<Long> passTimes = syncSettings.getPassTimes();
        int purchasedPasses = syncSettings.getPurchasedPasses();
        int remainingFreePasses = 0;
        int firstPass = 0;
        for(int i = 0; i < 3; i++){
            if(System.currentTimeMillis() - 86400000L > passTimes.get(i)){
                //a free pass is available to use now
                remainingFreePasses++;
                // Compares against the current pick even when that slot is not free; a recent slot
                // is never older than a free one, so the oldest free slot wins.
                if(passTimes.get(i) < passTimes.get(firstPass)){
                    firstPass = i;
                }
            }
        }

        if(remainingFreePasses > 0){
            passTimes.set(firstPass, System.currentTimeMillis());
            remainingFreePasses--;
        }else if(purchasedPasses > 0){
            purchasedPasses--;
        }


        syncSettings.setPassTimes(passTimes);
        syncSettings.setPurchasedPasses(Math.max(purchasedPasses, 0));
        syncSettings.setTotalRemainingPasses(remainingFreePasses + purchasedPasses);

    }

    /**
     * Serializes the first non-null of syncSettings, groupInfo, loopInfo and songDetails, in that
     * order, with Gson, encrypts it with AES/CBC/PKCS5 padding and overwrites fileLoc. Returns
     * false when the file cannot be created, the key or IV is missing, or any crypto or IO error
     * occurs. Returns true without writing content when all four objects are null.
     */
    private boolean saveEncrypted(UserProfile syncSettings, CollabGroup groupInfo, LoopInfo loopInfo, SongDetails songDetails, String fileLoc) {


        File fileToSave = new File(fileLoc);
        if(fileToSave.exists()){
            // kept, and overwritten once the new data is ready
        }else{
            // Creates missing parent folders, such as the group folder and its subfolder, so
            // createNewFile can succeed.
            fileToSave.getParentFile().mkdirs();

        }

        try {
            fileToSave.createNewFile();
        }catch(IOException e){
            new StringBuilder().append("Search455 Failed to Create a new file e = ").append(e.toString());
            return false;
        }

        JsonFactory mapper = new GsonFactory();

        String jsonString = null;

        try {
            if(syncSettings != null){
                jsonString = mapper.toString(syncSettings); //the json string

            }else
            if(groupInfo != null){
                jsonString = mapper.toString(groupInfo);
            }else
            if(loopInfo != null){
                jsonString = mapper.toString(loopInfo);
            }else
            if(songDetails != null){
                jsonString = mapper.toString(songDetails);
            }


            if(jsonString != null){
                byte[] plainBytes = jsonString.getBytes(Charset.forName("UTF-8"));
                String key = Umm.getKey1();
                String iv = Umm.getIv1();

                if(key == null || iv == null){
                    return false;
                }

                // Key and IV are the UTF-8 bytes of the Umm strings, so AES needs a 16-byte IV and
                // a 16, 24 or 32 byte key; other lengths end in the exception branch and return
                // false.
                IvParameterSpec iv1 = new IvParameterSpec(iv.getBytes("UTF-8"));
                SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv1);
                byte[] encrypted = cipher.doFinal(plainBytes);

                if(encrypted != null){
                    // try-with-resources closes the stream even when write fails; FileOutputStream
                    // truncates the file, so older content is replaced.
                    try (FileOutputStream outStream = new FileOutputStream(fileToSave)) {
                        outStream.write(encrypted);
                    }


                    return true;
                }

                return false;
            }

            return true;

        }catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | InvalidKeyException | InvalidAlgorithmParameterException e) {
            new StringBuilder().append("Search455 Save To Disk Fail e = ").append(e.toString());
            return false;
        }

    }

    /**
     * Applies the request to the models and writes them. Order matters: the loop id must be
     * settled before it names the loop file and is stored in loop and song events. Returns a new
     * GroupLoopEdit holding the user profile, the group, the loop and, only if the song was
     * accepted, the song. loopInfo and groupInfo must be non-null.
     */
    public GroupLoopEdit produce(){

        ApplicationClass application = ((ApplicationClass)context.getApplicationContext());

        CollabGroup groupInfo = request.getGroupData();
        LoopInfo loopInfo = request.getLoopData();
        SongDetails songDetails = request.getSongData();
        String memberName = request.getUserName();
        boolean isLoopEdit = request.getIsLoopEdit();
        boolean isNewGroup = request.getIsNewGroup();

        new StringBuilder().append("Search45 Produce to disk is edit = ").append(isLoopEdit);

        // An edit marks the loop 3 unless it is still 1, and mirrors the code into the native loop
        // when both a handler and a native object are present.
        if(isLoopEdit){
            if(loopInfo.getOfflineAction() !=  1){
                loopInfo.setOfflineAction(3);
                if(loopGroup != null && loopNative != null){
                    loopNative.setOffline_action(3);
                }
            }

        }else{
            if(produce){
                loopInfo.setOfflineAction(1);
                if(loopGroup != null && loopNative != null){
                    loopNative.setOffline_action(1);
                }
            }
            new StringBuilder().append("Search45 Not is loop edit id = ").append(loopInfo.getId()).append("  is produce = ").append(produce);
            // Loops with no id or any id above -100 get a fresh negative timestamp id, e.g. id 42
            // becomes minus the generated timestamp; ids at or below -100 are kept. Negative ids
            // also make RemoveLoopFromDisk delete the loop file instead of rewriting it.
            if (loopInfo.getId() == null || loopInfo.getId() > -100) {
                SampleIdGenerator generator = new SampleIdGenerator();
                loopInfo.setId(generator.newTimestampId() * -1);
            }
        }

        String groupLoc = "";

        boolean sSaved = false;

        // A new group's loop list is replaced by a single event for this loop, and the current
        // user is added to the name and member-id lists without duplicates.
        if (isNewGroup) {

            if(produce){
                groupInfo.setOfflineAction(1);
            }

            List<LoopEvent> loopList = new ArrayList<>();
            LoopEvent loop = new LoopEvent();
            loop.setMemberName(memberName); //the user name of this current user on first loop on their new group.
            loop.setUserId(application.getUserProfile().getUserEmail());
            loop.setType(loopInfo.getType());

            loop.setLoopId(loopInfo.getId());
            loop.setIsDeletedOffline(false);

            loop.setDateModified(System.currentTimeMillis());

            loopList.add(loop);
            groupInfo.setLoopList(loopList);


            List<String> usersGroups = groupInfo.getAddNames();
            if (usersGroups == null) {
                usersGroups = new ArrayList<>();
            }
            if (!usersGroups.contains(memberName)) {
                usersGroups.add(memberName);
            }

            groupInfo.setAddNames(usersGroups);

            List<String> memberIds = groupInfo.getMemberIds();
            if(memberIds == null){
                memberIds = new ArrayList<>();
            }

            if(!memberIds.contains(application.getUserProfile().getUserEmail())){
                memberIds.add(application.getUserProfile().getUserEmail());
            }


            groupInfo.setMemberIds(memberIds);

            groupInfo.setFiveLoopsPlus(false);
            groupInfo.setTenLoopsPlus(false);
            groupInfo.setFifteenLoopsPlus(false);
            groupInfo.setTwentyLoopsPlus(false);

            // Builds lowercase prefixes of the group name, e.g. "Beat" gives b, be, bea, beat; an
            // empty name gives an empty list.
            ArrayList<String> charSequences = new ArrayList<>();

            String modifiedName = groupInfo.getGroupName();

            for (int i = 1; i <= modifiedName.length(); i++) {
                String substring = modifiedName.substring(0, i).toLowerCase();
                charSequences.add(substring);
            }

            groupInfo.setProjectNameIndexed(charSequences);

            groupInfo.setDateModified(System.currentTimeMillis());


            groupInfo.setViews(1);

            // New groups are always stored under the upload folder, unlike existing groups below.
            groupInfo.setIsNewGroup(false);

            //save group

            groupLoc = application.getUploadFolder() + "/" + Long.toString(groupInfo.getId());

        }else{
            // Loop edits skip every group update in this branch and only choose the folder.
            if (!isLoopEdit) {


                if(produce){
                    if(groupInfo.getOfflineAction() != 1){
                        groupInfo.setOfflineAction(3);
                    }
                }


                // Updates the matching loop event's type, member and time, or appends a new event;
                // a null list is replaced by a list holding just this event.
                if (groupInfo.getLoopList() != null) {
                    if (containsLoopId(groupInfo, loopInfo.getId())) {
                        for (LoopEvent loop : groupInfo.getLoopList()) {
                            if (loop.getLoopId().longValue() == loopInfo.getId().longValue()) {
                                loop.setType(loopInfo.getType());
                                loop.setMemberName(memberName);
                                loop.setUserId(application.getUserProfile().getUserEmail());
                                loop.setDateModified(System.currentTimeMillis());
                                break;
                            }
                        }
                    } else {
                        LoopEvent loop = new LoopEvent();
                        loop.setMemberName(memberName);
                        loop.setUserId(application.getUserProfile().getUserEmail());

                        loop.setType(loopInfo.getType());

                        loop.setLoopId(loopInfo.getId());

                        loop.setIsDeletedOffline(false);

                        loop.setDateModified(System.currentTimeMillis());

                        groupInfo.getLoopList().add(loop);
                    }
                }else{
                    List<LoopEvent> loopList = new ArrayList<>();
                    LoopEvent loop = new LoopEvent();

                    loop.setMemberName(memberName);
                    loop.setUserId(application.getUserProfile().getUserEmail());

                    loop.setType(loopInfo.getType());

                    loop.setLoopId(loopInfo.getId());

                    loop.setIsDeletedOffline(false);

                    loop.setDateModified(System.currentTimeMillis());

                    loopList.add(loop);

                    groupInfo.setLoopList(loopList);
                }


                if(groupInfo.getMemberInfoList() == null){
                    groupInfo.setMemberInfoList(new ArrayList<MemberProfile>());
                }


                //====================     Add Song To Disk    ===============================
                if (songDetails != null) {


                    // The song is accepted only for non-proposed loops when the current member
                    // owns it by name or the handler reports a tag for the current user; loopGroup
                    // must be non-null here.
                    if(!loopInfo.getIsProposed() && (songDetails.getUserName().equals(memberName) || loopGroup.songHasTag(songDetails, application.getCurrentUserId()))){
                        sSaved = true;
                        boolean editSong = false;

                        // Song events with loop id -1 are bound to this loop's id, which is
                        // settled above; editSong records whether any event changed.
                        for (SongEvent songEvent : songDetails.getSongEvents()) {
                            if (songEvent.getLoopId() == -1) {
                                songEvent.setLoopId(loopInfo.getId());
                                editSong = true;
                            }
                        }

                        // For groups of app version 134 or later the song is tracked by id in the
                        // group: a song without an id gets a negative timestamp id, code 1 if its
                        // code was 0, and is appended to the song ids.
                        if(groupInfo.getAppVersion() != null && groupInfo.getAppVersion() >= 134){
                            //just add song id to group

                            if(songDetails.getId() == null){
                                SampleIdGenerator generator = new SampleIdGenerator();
                                songDetails.setId(generator.newTimestampId() * -1);

                                if(songDetails.getOfflineAction() == 0){
                                    songDetails.setOfflineAction(1);
                                }

                                if(groupInfo.getSongIds() == null){
                                    groupInfo.setSongIds(new ArrayList<Long>());
                                }

                                groupInfo.getSongIds().add(songDetails.getId());

                                recordEntry(groupInfo, songDetails);
                            }else{
                                //only add song to disk if offline action is 0
                                if(songDetails.getOfflineAction() == 0){

                                    // An existing song is only touched while its code is 0; a
                                    // newly bound event marks it 3, and its id is added only when
                                    // the song-id list already exists and lacks it.
                                    if(editSong){
                                        songDetails.setOfflineAction(3);
                                    }
                                    
                                    if(groupInfo.getSongIds() != null && !groupInfo.getSongIds().contains(songDetails.getId())){
                                        groupInfo.getSongIds().add(songDetails.getId());
                                    }

                                    recordEntry(groupInfo, songDetails);


                                }
                            }

                        }
                        // Replaces the handler's matching song in place, as judged by isSameSong,
                        // so list order is kept, or appends it; a null list is created first.
                        if(loopGroup.songList != null){
                            boolean foundSong = false;
                            int index = 0;
                            for(SongDetails songDeets : loopGroup.songList){
                                if(loopGroup.isSameSong(songDeets, songDetails)){
                                    foundSong = true;
                                    break;
                                }
                                index++;
                            }

                            if(foundSong){
                                loopGroup.songList.set(index, songDetails);
                            }else{
                                loopGroup.songList.add(songDetails);
                            }
                        }else{
                            loopGroup.songList = new ArrayList<>();
                            loopGroup.songList.add(songDetails);
                        }

                    }
                }



                // Flags follow loop-count thresholds, e.g. 12 loops set the five and ten flags and
                // clear fifteen and twenty.
                if(groupInfo.getLoopList().size() >= 5){
                    groupInfo.setFiveLoopsPlus(true);
                }else{
                    groupInfo.setFiveLoopsPlus(false);
                }
                if(groupInfo.getLoopList().size() >= 10){
                    groupInfo.setTenLoopsPlus(true);
                }else{
                    groupInfo.setTenLoopsPlus(false);
                }
                if(groupInfo.getLoopList().size() >= 15){
                    groupInfo.setFifteenLoopsPlus(true);
                }else{
                    groupInfo.setFifteenLoopsPlus(false);
                }
                if(groupInfo.getLoopList().size() >= 20){
                    groupInfo.setTwentyLoopsPlus(true);
                }else{
                    groupInfo.setTwentyLoopsPlus(false);
                }

                if(groupInfo.getViewsUserNames() == null){
                    groupInfo.setViewsUserNames(new ArrayList<String>());
                }

                // Country and language are copied from the user profile only when missing or
                // empty.
                if(groupInfo.getCountry() == null || groupInfo.getCountry().length() == 0){
                    groupInfo.setCountry(application.getUserProfile().getCountry());
                }

                if(groupInfo.getLanguage() == null || groupInfo.getLanguage().length() == 0){
                    groupInfo.setLanguage(application.getUserProfile().getLanguage());
                }

                groupInfo.setDateModified(System.currentTimeMillis());


            }

            // Groups created by this user live under the upload folder, all others under the
            // download folder.
            if (groupInfo.getCreator().equals(application.getUserName())) {
                groupLoc = application.getUploadFolder() + "/" + Long.toString(groupInfo.getId());
            }else{
                groupLoc = application.getDownloadFolder() + "/" + Long.toString(groupInfo.getId());
            }

        }

        if(isLoopEdit){
            //drop removed-sample entries whose file is still used by a track
            if(loopInfo.getRemovedSamplerTracks() != null && loopInfo.getRemovedSamplerTracks().size() > 0){

                // After remove() the labeled continue jumps to the next file name, so remove() is
                // never called twice for one name, which would throw IllegalStateException.
                Iterator<String> samplerTrackIt = loopInfo.getRemovedSamplerTracks().iterator();

                fileLoop:
                while(samplerTrackIt.hasNext()){
                    String fileName = samplerTrackIt.next();

                    for(Track sTrack : loopInfo.getTracks()){
                        if(sTrack.getRecBlobKey() != null){
                            if(sTrack.getRecBlobKey().equals(fileName)){
                                samplerTrackIt.remove();
                                continue fileLoop;
                            }
                        }
                    }


                }

            }

        }

        // Loop, group and song files each sit in their own fixed subfolder of the group folder and
        // are named by their id.
        String loopFile = groupLoc + "/" + "WCb5Tw5pBx" + "/" + Long.toString(loopInfo.getId());

        new StringBuilder().append("Search45 write loop to disk loop path = ").append(loopFile).append("   loop id = ").append(loopInfo.getId());
        //save loop
        saveEncrypted(null,null, loopInfo, null, loopFile);


        String groupFile = groupLoc +  "/" + "CgeLD5HxQA" + "/" + Long.toString(groupInfo.getId());

        //save group
        saveEncrypted(null,groupInfo, null, null, groupFile);

        //save song

        if(sSaved){
                //save song to disk
                if(groupInfo.getAppVersion() != null && groupInfo.getAppVersion() >= 134){

                    // Written only when the song was accepted above and the group version is 134
                    // or later, in which case the song's id has been set.
                    String songLocation = groupLoc +  "/" + "Ubgk03iNpwW" + "/" + Long.toString(songDetails.getId());
                    saveEncrypted(null,null, null, songDetails, songLocation);
                }
            }



        // The profile object from the application is changed in place, so these changes are
        // visible even before setUserProfile runs.
        UserProfile syncSettings = application.getUserProfile();

        if(produce){
            syncSettings.setOfflineAction(3);
            // A purchased-pass count below zero skips the quota; the sampler count is charged by
            // sampleStep only when purchased passes exceed -2 and the count is positive, e.g.
            // count 3 with step 1 becomes 2.
            if(syncSettings.getPurchasedPasses() >= 0){
                updateDailyQuota(syncSettings);
            }



            if(syncSettings.getPurchasedPasses() > -2){
                if(syncSettings.getPurchasedSamplerCnt() > 0){
                    int currVal = syncSettings.getPurchasedSamplerCnt();
                    syncSettings.setPurchasedSamplerCnt(currVal - sampleStep);
                }
            }

            if(isNewGroup){
                int currentVal = syncSettings.getTotalGroupsCreated();
                syncSettings.setTotalGroupsCreated(currentVal + 1);
            }


            int tempPassCnt = syncSettings.getTotalPasses() + 1;
            syncSettings.setTotalPasses(tempPassCnt);
            syncSettings.setLastPassDate(System.currentTimeMillis());

            if(syncSettings.getStatsMap() == null){
                syncSettings.setStatsMap(new HashMap<String, String>());
            }

            // Per-type usage counts are kept as decimal strings keyed by the loop type, e.g. an
            // absent type 2 becomes "1" and "4" becomes "5".
            int loopType = loopInfo.getType();

            if(syncSettings.getStatsMap().get(Integer.toString(loopType)) == null){
                syncSettings.getStatsMap().put(Integer.toString(loopType), "1");
            }else{
                int currentVal = Integer.parseInt(syncSettings.getStatsMap().get(Integer.toString(loopType)));

                syncSettings.getStatsMap().put(Integer.toString(loopType), Integer.toString(currentVal + 1));
            }

            syncSettings.setLastRead(System.currentTimeMillis());

            // the user data file is named after the MD5 hex of the email
            String passString = syncSettings.getEmail();
            // BigInteger.toString(16) drops leading zero digits, so the name can be shorter than
            // 32 characters; getBytes uses the platform default charset, and if MD5 is unavailable
            // the raw email becomes the name.
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.reset();
                digest.update(passString.getBytes());
                byte[] hashBytes = digest.digest();
                BigInteger i = new BigInteger(1,hashBytes);
                passString = i.toString(16);

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String usersFile = application.getUserDataDirPath(true) + "/" + passString;

            application.setUserProfile(syncSettings);

            new StringBuilder().append("Search455 Before write to disk user data purchased samples = ").append(syncSettings.getPurchasedSamplerCnt()).append("  offline action = ").append(syncSettings.getOfflineAction());
            saveEncrypted(syncSettings,null, null, null, usersFile);
        }


        GroupLoopEdit groupLoopEdit = new GroupLoopEdit();
        groupLoopEdit.setUserData(syncSettings);
        groupLoopEdit.setGroupData(groupInfo);
        groupLoopEdit.setLoopData(loopInfo);
        if(sSaved){
            groupLoopEdit.setSongData(songDetails);
        }

        // Without produce, the loop is appended to the cached handler for this group when one
        // exists and it does not already contain an equal loop.
        if(!produce){
            GroupLoopCache groupLoopCache = application.groupLoader.getCache();
            //need to update current loop group with new data.

            if(groupLoopCache.get(Long.toString(groupInfo.getId())) != null){

               GroupHandler tempGroupHandler = groupLoopCache.get(Long.toString(groupInfo.getId()));

                if(!tempGroupHandler.loopList.contains(loopInfo)){
                    tempGroupHandler.loopList.add(loopInfo);
                }

            }
        }

        return groupLoopEdit;
    }



}
