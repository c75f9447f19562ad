/*
 * Applies one offline vote, up or down, by the current user to locally stored, AES-encrypted group
 * data and saves the changes through the disk-writer classes. doInBackground loads the user
 * profile, then the group's cache file, then the post and comment files if their ids are given.
 * Each file is found by scanning folders for a name equal to the id, decrypted with the key and IV
 * from Umm, and parsed from JSON. A user counts once per item: their userId is checked against the
 * item's upvote-name list and then appended to it. onPostExecute passes the group, or a failure
 * when none was loaded, to the listener given to the constructor.
 */
package app.autosave;

import android.content.Context;
import android.content.SharedPreferences;

import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.lib.audio.nativeaudio.Umm;

import app.model.CollabGroup;
import app.model.LoopInfo;
import app.model.SongDetails;
import app.model.UserProfile;

import app.tasks.CoroutineAsyncTask;

import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class OfflineUpvoteTask extends CoroutineAsyncTask<Void, Void, CollabGroup> {

    private final String TAG = "OfflineUpvoteAsync";

    private boolean active = false;

    /**
     * A null groupId skips every file lookup, so the task returns null and the listener gets
     * onUpvoteFailed; postId and commentId only add their steps when non-null.
     */
    private Long groupId;
    private Long postId;
    private Long commentId;

    /**
     * Recorded in each changed item's upvote-name list; an item that already lists it is left
     * alone.
     */
    private String userId;
    /**
     * Matched against both the user id and the user name of songs in groups with an app version
     * below 134.
     */
    private String authorId;

    /**
     * True adds 1 to an item's points and false subtracts 1, but the group total gains 1 or 0 (see
     * doInBackground).
     */
    private boolean upvote = false;

    /**
     * Read only in loadUserProfile for the stored "UserEmailKey".
     */
    private SharedPreferences prefs;

    private Context context;
    private ApplicationClass app;

    private OfflineUpvoteListener listener;

    /**
     * Exactly one of the two methods is called per run, from onPostExecute on the listener passed
     * in.
     */
    public interface OfflineUpvoteListener {
        void onUpvoteSuccess(CollabGroup groupData);
        void onUpvoteFailed();
    }

    /**
     * The application context is cast to ApplicationClass, which throws ClassCastException if the
     * app uses another Application class; all inputs are fixed here for the single run.
     */
    public OfflineUpvoteTask(Context mContext, Long mGroupId, Long mPostId, Long mCommentId, String mAuthorId, String mUserId, boolean mUpvote, OfflineUpvoteListener mListener) {
        super();

        context = mContext;
        app = (ApplicationClass) context.getApplicationContext();
        groupId = mGroupId;
        postId = mPostId;
        commentId = mCommentId;
        authorId = mAuthorId;
        userId = mUserId;
        upvote = mUpvote;
        listener = mListener;

        active = true;

        prefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
    }
    /**
     * Returns null when no email is stored, the profile file is absent, decryption fails, the key
     * or IV is null, or the JSON does not parse.
     */
    private UserProfile loadUserProfile(){

        UserProfile userProfile = null;
        String email = prefs.getString("UserEmailKey", null);

        if(email == null){
            return null;
        }

        //the profile file is named after the MD5 hash of the email
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(email.getBytes());
            byte[] hash = digest.digest();
            // Signum 1 makes the hash a non-negative number, so the hex text has no minus sign.
            BigInteger bigInt = new BigInteger(1, hash);
            String hashtext = bigInt.toString(16);
            email = hashtext;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        String path  = app.getUserDataDirPath(false)+"/"+email;
        File file = new File(path);
        if(file.exists()){
            String json = null;
            try {
                //read the file
                FileInputStream fis = new FileInputStream(file);
                byte[] fileContent = new byte[fis.available()];
                fis.read(fileContent);
                fis.close();

                //decrypt the json string
                String key = Umm.getKey1();
                String iv = Umm.getIv1();
                // When either value is null, json stays null and the method returns null.
                if(key != null && iv != null){
                    // Both values are UTF-8 bytes of strings; AES needs a 16, 24 or 32 byte key
                    // and a 16 byte IV, otherwise init throws an exception caught below.
                    IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
                    SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                    cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);

                    json = null;
                    // doFinal removes the PKCS5 padding; a wrong key or damaged data usually
                    // throws BadPaddingException, which the catch turns into a missing profile.
                    byte[] original = cipher.doFinal(fileContent);
                    if(original != null){
                        json = new String(original, Charset.forName("UTF-8"));
                    }
                }

            }
            catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException |
                   BadPaddingException | IllegalBlockSizeException |
                   InvalidKeyException | InvalidAlgorithmParameterException e) {

                //an unreadable profile is treated as missing
                json = null;
            }

            // Empty plaintext is treated the same as no profile.
            if(json != null && json.length() != 0){
                JsonFactory mapper = new GsonFactory();
                try {
                    userProfile = mapper.fromString(json, UserProfile.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return userProfile;
    }

    /**
     * Uses the same decryption as loadUserProfile. Returns null for a null file, a zero length
     * (File.length also gives 0 for a file that does not exist), a null key or IV, or any caught
     * exception.
     */
    private String readEncryptedFile(File file){

        if(file == null){
            return null;
        }

        long length = file.length();

        String json = null;
        if(length > 0){
            try {
                //read the file
                FileInputStream fis = new FileInputStream(file);
                byte[] fileContent = new byte[fis.available()];
                fis.read(fileContent);
                fis.close();

                //decrypt the json string
                String key = Umm.getKey1();
                String iv = Umm.getIv1();
                if(key != null && iv != null) {
                    IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
                    SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                    cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);

                    json = null;
                    byte[] original = cipher.doFinal(fileContent);
                    if (original != null) {
                        json = new String(original, Charset.forName("UTF-8"));
                    }
                }

            }
            catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException |
                   BadPaddingException | IllegalBlockSizeException |
                   InvalidKeyException | InvalidAlgorithmParameterException e) {

                //an unreadable file is treated as missing
            }
        }

        return json;
    }

    /**
     * Null, empty or unparseable JSON all give null; parsePost and parseComment follow the same
     * rule for their types.
     */
    private CollabGroup parseGroup(String json){

        if(json == null){
            return null;
        }

        CollabGroup collabGroup = null;
        if(json.length() != 0){
            JsonFactory mapper = new GsonFactory();
            try {
                collabGroup = mapper.fromString(json, CollabGroup.class);
            } catch (IOException e) {
                //invalid json is treated as missing
            }
        }

        return collabGroup;
    }

    private LoopInfo parsePost(String json){

        if(json == null){
            return null;
        }

        LoopInfo loopInfo = null;
        if(json.length() != 0){
            JsonFactory mapper = new GsonFactory();
            try {
                loopInfo = mapper.fromString(json, LoopInfo.class);
            } catch (IOException e) {
                //invalid json is treated as missing
            }
        }

        return loopInfo;
    }

    /**
     * Looks in a fixed subfolder of the group folder for an entry whose name equals the decimal
     * id, so postId 42 matches ".../42"; returns null if the group or the entry is not found.
     */
    private File findPostFile(long parentGroupId, long postId){

        File postFile = null;

        File groupDir  = findGroupDir(parentGroupId);
        if(groupDir != null){
            File postsDir = new File(groupDir.getAbsolutePath() + "/WCb5Tw5pBx");
            if(postsDir.exists()) {
                //find the post file named after the post id
                for( final File postDir: postsDir.listFiles()) {

                    String absolutePath = postDir.getAbsolutePath();
                    // Text after the last '/' is the entry's own name.
                    String postFileName = absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
                    if (Long.toString(postId).equals(postFileName)) {
                        return  postDir;
                    }
                }
            }
        }

        return postFile;
    }

    /**
     * Takes entry 0 of the cache subfolder listing without checking its name; returns null if the
     * group folder, the subfolder or any entry is missing.
     */
    private File findGroupCacheFile(long groupId){
        File cacheFile = null;

        File groupDir  = findGroupDir(groupId);
        if(groupDir != null){
            File groupCacheDir = new File(groupDir.getAbsolutePath() + "/CgeLD5HxQA");
            if(groupCacheDir.exists()){
                File[] childFiles = groupCacheDir.listFiles();

                if(childFiles.length > 0) {
                    cacheFile = childFiles[0];
                }
            }
        }

        return cacheFile;
    }

    /**
     * Searches the groups folder first, then the cached groups folder, and returns the first
     * folder named after the id, so a group in both resolves to the groups folder.
     */
    private File findGroupDir(long groupId){

        File groupDir = null;

        //first search the groups dir
        File groupsDir = new File(app.getGroupsDir());
        if(groupsDir.exists()){
            for(File file: groupsDir.listFiles()) {
                String absolutePath = file.getAbsolutePath();
                String groupDirFolderName = absolutePath.substring(absolutePath.lastIndexOf('/') + 1);

                if (Long.toString(groupId).equals(groupDirFolderName)) {
                    return  file;
                }
            }
        }

        //second search the cached dir
        if(groupDir == null) {
            File cachedGroupsDir = new File(app.getCachedGroupsDir());
            if(cachedGroupsDir.exists()){
                for(File file: cachedGroupsDir.listFiles()) {
                    String absolutePath = file.getAbsolutePath();
                    String groupDirFolderName = absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
                    if (Long.toString(groupId).equals(groupDirFolderName)) {
                        return  file;
                    }
                }
            }
        }

        return groupDir;
    }

    private SongDetails parseComment(String json){

        if(json == null){
            return null;
        }

        SongDetails comment = null;
        if(json.length() != 0){
            JsonFactory mapper = new GsonFactory();
            try {
                comment = mapper.fromString(json, SongDetails.class);
            } catch (IOException e) {
                //invalid json is treated as missing
            }
        }

        return comment;
    }

    /**
     * Same search as findPostFile, in the comments subfolder of the group folder.
     */
    private File findCommentFile(long parentGroupId, long commentId){

        File commentFile = null;

        File groupDir  = findGroupDir(parentGroupId);
        if(groupDir != null){
            File commentsDir = new File(groupDir.getAbsolutePath() + "/Ubgk03iNpwW");
            if(commentsDir.exists()) {
                //find the comment file named after the comment id
                for( final File commentDir: commentsDir.listFiles()) {

                    String absolutePath = commentDir.getAbsolutePath();
                    String commentFileName = absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
                    if (Long.toString(commentId).equals(commentFileName)) {
                        return  commentDir;
                    }
                }
            }
        }

        return commentFile;
    }

    @Override
    protected void onPostExecute(CollabGroup groupData){
        super.onPostExecute(groupData);

        if(groupData != null) {
            if (listener != null) {
                listener.onUpvoteSuccess(groupData);
            }
        }else{
            if (listener != null) {
                listener.onUpvoteFailed();
            }
        }
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected CollabGroup doInBackground(Void... arg0) {

        // Set only when some song, post or comment actually received the vote.
        boolean saveStuff = false;

        //load the user object from disk
        UserProfile userProfile = loadUserProfile();

        CollabGroup group = null;
        if(groupId != null){

            //find the group file and open it here
            File groupFile = findGroupCacheFile(groupId);

            //read the file
            String json = readEncryptedFile(groupFile);

            //parse the data
            group = parseGroup(json);
        }

        //for groups saved by app versions before 134, apply the vote
        //to the first song of the author that the user has not voted on yet

        if(group != null && (group.getAppVersion() == null || group.getAppVersion() < 134)) {
            if(authorId != null) {
                if (group.getSongs() != null) {
                    List<SongDetails> comments = group.getSongs();
                    for (SongDetails comment : comments) {

                        if ((comment.getUserId() != null && comment.getUserId().equals(authorId))
                                || (comment.getUserName() != null && comment.getUserName().equals(authorId))) {

                            if (comment.getUpVoteNames() == null) {
                                comment.setUpVoteNames(new ArrayList<>());
                            }
                            // The check ignores direction, so a downvote after an earlier upvote
                            // by the same user changes nothing.
                            if (!comment.getUpVoteNames().contains(userId)) {

                                int amount;
                                if (upvote) {
                                    amount = 1;
                                } else {
                                    amount = -1;
                                }

                                if (comment.getPoints() != null) {
                                    // Example: 5 points and a downvote give 4; null points become
                                    // the amount itself, 1 or -1.
                                    comment.setPoints(comment.getPoints() + amount);
                                } else {
                                    comment.setPoints(amount);
                                }

                                comment.getUpVoteNames().add(userId);

                                saveStuff = true;

                                break;
                            }
                        }
                    }
                }
            }
        }

        // The post file is saved through LoopDiskWriter only when the group was loaded, though
        // saveStuff is set either way.
        if(groupId != null && postId != null) {

            //set the upvote info on the post file on disk
            //find the file
            File postFile = findPostFile(groupId ,postId);
            //parse it
            String postJson = readEncryptedFile(postFile);
            LoopInfo loopInfo = parsePost(postJson);
            //add the upvote info
            if(loopInfo != null){
                if (loopInfo.getUpVoteNames() == null) {
                    loopInfo.setUpVoteNames(new ArrayList<>());
                }
                // A user already listed leaves the post untouched, so saveStuff is not set by this
                // step.
                if (!loopInfo.getUpVoteNames().contains(userId)) {

                    int amount;
                    if (upvote) {
                        amount = 1;
                    } else {
                        amount = -1;
                    }

                    if (loopInfo.getPoints() != null) {
                        loopInfo.setPoints(loopInfo.getPoints() + amount);
                    } else {
                        loopInfo.setPoints(amount);
                    }

                    loopInfo.getUpVoteNames().add(userId);

                    //save it
                    if (group != null) {
                        LoopDiskWriter loopDiskWriter = new LoopDiskWriter(context, group, loopInfo);
                        loopDiskWriter.saveLoop(false);
                    }

                    saveStuff = true;
                }
            }
        }

        // Same rules as the post step, applied to the comment file and saved through
        // SongDataWriter.
        if(groupId != null && commentId != null) {

            //find the file
            File commentFile = findCommentFile(groupId ,commentId);
            //parse it
            String commentJson = readEncryptedFile(commentFile);
            SongDetails songData = parseComment(commentJson);
            //add the upvote info
            if(songData != null){
                if (songData.getUpVoteNames() == null) {
                    songData.setUpVoteNames(new ArrayList<>());
                }
                // A user already listed leaves the comment untouched.
                if (!songData.getUpVoteNames().contains(userId)) {

                    int amount;
                    if (upvote) {
                        amount = 1;
                    } else {
                        amount = -1;
                    }

                    if (songData.getPoints() != null) {
                        songData.setPoints(songData.getPoints() + amount);
                    } else {
                        songData.setPoints(amount);
                    }

                    songData.getUpVoteNames().add(userId);

                    //save it
                    if (group != null) {
                        SongDataWriter songDataWriter = new SongDataWriter(context, group, songData);
                        songDataWriter.saveSong(false);
                    }

                    saveStuff = true;
                }
            }
        }


        // The group total changes at most once per run, even when both a post and a comment
        // changed.
        if(saveStuff && group != null){

            int amount;
            if (upvote) {
                amount = 1;
            } else {
                // Items lose a point on a downvote but the group total does not: a total of 10
                // becomes 11 on an upvote and stays 10 on a downvote.
                amount = 0;
            }

            //add to the total points for the group
            if (group.getTotalPoints() != null) {
                group.setTotalPoints(group.getTotalPoints() + amount);
            } else {
                group.setTotalPoints(amount);
            }

            //add the total points for the user if needed
            if(userProfile != null){

                // The user's own points change only for a group-level vote (no post and no
                // comment) on a group they created, matched by email against creatorId or by name
                // against creator; in that case only the legacy song step can have set saveStuff.
                if(commentId == null && postId == null &&
                        ((userProfile.getUserEmail() != null && group.getCreatorId() != null && userProfile.getUserEmail().equals(group.getCreatorId()))
                        || (userProfile.getUserName() != null && group.getCreator() != null && userProfile.getUserName().equals(group.getCreator())))){

                    if(userProfile.getPoints() != null){
                        userProfile.setPoints(userProfile.getPoints() + amount);
                    }else{
                        userProfile.setPoints(amount);
                    }

                    UserDiskWriter userDiskWriter = new UserDiskWriter(context, userProfile);
                    userDiskWriter.saveUser(false);
                }
            }

            //now save the group to disk with the new data
            GroupDiskWriter groupDiskWriter = new GroupDiskWriter(context, group);
            // The group is saved last so the file holds both the song changes from the legacy step
            // and the new total.
            groupDiskWriter.saveGroupTimed(false, false);
        }

        // Returned even when nothing changed, so the listener reports success whenever the group
        // file was loaded.
        return group;
    }
}
