/*
 * Limits social actions on one device by comparing the current wall-clock time with timestamps
 * kept in preferences. Window checks (interaction, flag, vote) open a window on the first call
 * after the previous one expired and then allow a fixed number of calls inside it. Cooldown checks
 * (block, follow, comment, download, cover image) refuse any call within a gap after the last
 * allowed call and also cap a running count that nothing here ever resets. Per-user and per-group
 * keys add the user name or group id to a fixed prefix. checkMessageLimit counts the caller's
 * trailing messages in the list it is given.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.pellabex.customui.DialogHelper;
import com.pellabex.grouploop.R;

import java.util.List;

import app.model.ChatMessage;
import app.model.CollabGroup;

/**
 * Every check stores its state in the shared "com.pellabex.grouploop" preferences. Each
 * returns true when allowed, or shows a dialog and returns false. Only passing calls update the
 * stored time or count.
 */
public class RateLimitHelper {

    public RateLimitHelper() {
    }

    private final String logTag = " LimitCheckHelper";

    /**
     * Allows 3 calls per 5-minute window. For example, calls at minutes 0, 1 and 2 store counts 1,
     * 2 and 3; a call at minute 3 sees 3 >= 3 and is refused; a call at minute 5 or later opens a
     * new window with count 1.
     */
    public boolean checkInteractionLimit(Context context){

        SharedPreferences sharedPrefs = context.getSharedPreferences("com.pellabex.grouploop",
                Context.MODE_PRIVATE);

        // The default of 0 makes a first-ever call fall outside any window.
        long last_drop_time = sharedPrefs.getLong("PrefLstBlkIntrctnTime", 0);
        int blk_intrctn_cnt = sharedPrefs.getInt("PrefBlkIntrctnCnt", 0);

        long currentTime = System.currentTimeMillis();
        // 5 minutes in milliseconds, 300000.
        long difference = 5 * 60 * 1000;

        boolean passTest;
        // If the stored time lies in the future, for example after the clock moved back, the
        // difference is negative and counts as inside the window.
        if (currentTime - last_drop_time < difference) {
            //still within 5 minutes of the last reset
            if (blk_intrctn_cnt >= 3){
                //user must wait 5 minutes before dropping again
                passTest = false;
                DialogHelper.showMessage(context, context.getString(R.string.thats_enough), 1).show();
            }
            else {
                //increase count
                passTest = true;
                int final_cnt = blk_intrctn_cnt + 1;
                // Only the count changes here; the window start stays fixed, so the window does
                // not slide with each call.
                sharedPrefs.edit().putInt("PrefBlkIntrctnCnt", final_cnt).apply();
            }
        }
        else {
            // The start time and the count are written by two separate async apply calls to the
            // same preferences.
            passTest = true;
            //reset user time
            sharedPrefs.edit().putLong("PrefLstBlkIntrctnTime", System.currentTimeMillis()).apply();
            //restart count at 1
            sharedPrefs.edit().putInt("PrefBlkIntrctnCnt", 1).apply();
        }

        return passTest;
    }

    /**
     * Applies a 5-minute cooldown per userName plus a cap of 5 allowed blocks per name: stored
     * counts 0 to 4 pass, so the fifth pass stores 5 and every later call is refused.
     */
    public boolean checkBlockLimit(Context context, String userName){

        SharedPreferences sharedPrefs = context.getSharedPreferences("com.pellabex.grouploop",
                Context.MODE_PRIVATE);

        // Each user has their own keys; for example, userName "abc" gives "PrefLastBlockTimeabc"
        // and "PrefBlockCntabc".
        String pref_key_time = "PrefLastBlockTime" + userName;
        long last_block_time = sharedPrefs.getLong(pref_key_time, 0);
        String pref_key_cnt = "PrefBlockCnt" + userName;
        int block_count = sharedPrefs.getInt(pref_key_cnt, 0);

        long currentTime = System.currentTimeMillis();
        long difference = 5 * 60 * 1000;

        boolean passTest;
        // The cooldown is checked before the cap, so a capped user still sees the time message
        // within 5 minutes of their last allowed block.
        if (currentTime - last_block_time < difference) {
            //less than 5 minutes since the last block
            passTest = false;
            DialogHelper.showMessage(context,
                    context.getString(R.string.block_time_limit), 1).show();
        }
        else {
            //user can change
            if (block_count <= 4){
                passTest = true;
                sharedPrefs.edit().putLong(pref_key_time, System.currentTimeMillis()).apply();
                int final_cnt = block_count + 1;
                sharedPrefs.edit().putInt(pref_key_cnt, final_cnt).apply();
            }
            else {
                passTest = false;
                DialogHelper.showMessage(context, context.getString(R.string.max_blocks_met), 1).show();
            }
        }

        return passTest;

    }

    /**
     * Same window pattern as checkInteractionLimit, with a 3-minute window and 3 flags per window.
     */
    public boolean checkFlagLimit(Context context){

        SharedPreferences sharedPrefs = context.getSharedPreferences("com.pellabex.grouploop",
                Context.MODE_PRIVATE);

        long last_flag_time = sharedPrefs.getLong("PrefLstFlgTime", 0);
        int flag_cnt = sharedPrefs.getInt("PrefFlgCnt", 0);
        long currentTime = System.currentTimeMillis();
        long difference = 3 * 60 * 1000;

        boolean passedTest;
        if (currentTime - last_flag_time < difference){ //3 minutes
            if (flag_cnt >= 3){
                passedTest = false;
                DialogHelper.showMessage(context,
                        context.getString(R.string.thats_enough), 1).show();
            }
            else {
                passedTest = true;
                int incFlgCnt = flag_cnt + 1;
                sharedPrefs.edit().putInt("PrefFlgCnt", incFlgCnt).apply();
            }
        }
        else {
            //flags reset every 3 min
            sharedPrefs.edit().putLong("PrefLstFlgTime", System.currentTimeMillis()).apply();
            sharedPrefs.edit().putInt("PrefFlgCnt", 1).apply();
            passedTest = true;
        }
        return passedTest;
    }

    /**
     * 1-minute cooldown per userName; counts 0 to 6 pass, so 7 follow changes are allowed per
     * name.
     */
    public boolean checkFollowLimit(Context context, String userName){

        SharedPreferences sharedPrefs = context.getSharedPreferences("com.pellabex.grouploop",
                Context.MODE_PRIVATE);

        String pref_key_time = "PrefLastFollow" + userName;
        long last_follow_time = sharedPrefs.getLong(pref_key_time, 0);
        String pref_key_cnt = "PrefFollowCnt" + userName;
        int follow_count = sharedPrefs.getInt(pref_key_cnt, 0);

        long currentTime = System.currentTimeMillis();
        long difference = 60 * 1000;

        boolean passTest;
        if (currentTime - last_follow_time < difference) { //1 minute
            passTest = false;
            DialogHelper.showMessage(context,context.getString(R.string.change_time_limit) + " 1 min", 1).show();
        }
        else {
            //user can change
            if (follow_count <= 6){
                // Time and count are written only on a pass, so refused calls don't extend the
                // cooldown.
                passTest = true;
                sharedPrefs.edit().putLong(pref_key_time, System.currentTimeMillis()).apply();
                int final_cnt = follow_count + 1;
                sharedPrefs.edit().putInt(pref_key_cnt, final_cnt).apply();
            }
            else {
                passTest = false;
                DialogHelper.showMessage(context, context.getString(R.string.max_changes_reached), 1).show();
            }
        }

        return passTest;

    }

    /**
     * Refuses only when the stored time is less than 3 minutes old and the user's trailing run in
     * the list is 10 or more. The count is taken from the list each time and never stored.
     */
    public boolean checkMessageLimit(Context context, List<ChatMessage> messages,
                                     String currentUserName){

        int userMessageCnt = 0;

        if (messages != null){

            //count the user's consecutive messages at the end of the list
            for (int i = messages.size() - 1; i >= 0; i--) {
                // Walks back from the newest entry and stops at the first message by someone else.
                // For example, senders [a, b, b, b] with currentUserName "b" give 3. A null or
                // empty list gives 0.
                ChatMessage currentMessage = messages.get(i);
                if (currentMessage.getUserName().equals(currentUserName)){
                    userMessageCnt++;
                }
                else {
                    break;
                }
            }
        }



        SharedPreferences sharedPrefs = context.getSharedPreferences("com.pellabex.grouploop",
                Context.MODE_PRIVATE);

        long last_msg_time = sharedPrefs.getLong("PrefLstMsgTime", 0);
        long currentTime = System.currentTimeMillis();
        long difference = 3 * 60 * 1000;
        boolean passedTest;

        if (currentTime - last_msg_time < difference){ //3 minutes

            // Once the window has expired, the else branch below allows the message whatever the
            // count is.
            if (userMessageCnt >= 10){
                passedTest = false;
                DialogHelper.showMessage(context,
                        context.getString(R.string.thats_enough), 1).show();
            }
            else {
                passedTest = true;
            }
        }
        else {
            //message window resets every 3 min
            sharedPrefs.edit().putLong("PrefLstMsgTime", System.currentTimeMillis()).apply();
            // The stored time is refreshed only when the window has expired, so within a window it
            // marks the window's first message.
            passedTest = true;
        }
        return passedTest;
    }

    /**
     * Same window pattern, with a 3-minute window and 7 votes per window.
     */
    public boolean checkVoteLimit(Context context) {

        SharedPreferences sharedPrefs = context.getSharedPreferences("com.pellabex.grouploop",
                Context.MODE_PRIVATE);

        long last_vote_time = sharedPrefs.getLong("PrefLastVoteTime", 0);
        int vote_cnt = sharedPrefs.getInt("PrefVoteCnt", 0);
        long currentTime = System.currentTimeMillis();
        long difference = 3 * 60 * 1000;

        boolean passedTest;
        if (currentTime - last_vote_time < difference) { //3 minutes
            if (vote_cnt >= 7) {
                passedTest = false;
                DialogHelper.showMessage(context,
                        context.getString(R.string.thats_enough), 1).show();
            } else {
                passedTest = true;
                int incVoteCnt = vote_cnt + 1;
                sharedPrefs.edit().putInt("PrefVoteCnt", incVoteCnt).apply();
            }
        } else {
            //votes reset every 3 min
            sharedPrefs.edit().putLong("PrefLastVoteTime", System.currentTimeMillis()).apply();
            sharedPrefs.edit().putInt("PrefVoteCnt", 1).apply();
            passedTest = true;
        }
        return passedTest;
    }

    /**
     * Group ids that are null or 10 or less are exempt and leave preferences untouched. Other
     * groups get a 5-minute cooldown per id and 7 allowed changes in total, counts 0 to 6.
     */
    public boolean checkCommentLimit(Context context, CollabGroup collabGroup){

        // || evaluates left to right, so a null id returns before it would be unboxed for the
        // comparison.
        if (collabGroup.getId() == null || collabGroup.getId() <= 10) {
            return true; // Allow the operation if ID is null or not above 10
        }

        SharedPreferences sharedPrefs = context.getSharedPreferences("com.pellabex.grouploop",
                Context.MODE_PRIVATE);

        // Keys are per group; for example, id 42 gives "PrefLstDsblCmnt42".
        String pref_key_time = "PrefLstDsblCmnt" + Long.toString(collabGroup.getId());
        long last_change_time = sharedPrefs.getLong(pref_key_time, 0);
        String pref_key_cnt = "PrefDsblCmntCnt" + Long.toString(collabGroup.getId());
        int dsbl_cnt_cnt = sharedPrefs.getInt(pref_key_cnt, 0);

        long currentTime = System.currentTimeMillis();
        long difference = 5 * 60 * 1000;

        boolean passTest;
        if (currentTime - last_change_time < difference) { //5 minute
            passTest = false;
            DialogHelper.showMessage(context,context.getString(R.string.change_time_limit) + " 5 min", 1).show();
        }
        else {
            //user can change
            if (dsbl_cnt_cnt <= 6){
                passTest = true;
                sharedPrefs.edit().putLong(pref_key_time, System.currentTimeMillis()).apply();
                int final_cnt = dsbl_cnt_cnt + 1;
                sharedPrefs.edit().putInt(pref_key_cnt, final_cnt).apply();
            }
            else {
                passTest = false;
                DialogHelper.showMessage(context, context.getString(R.string.max_changes_reached), 1).show();
            }
        }

        return passTest;

    }

    /**
     * Same exemption as checkCommentLimit; otherwise a 2-minute cooldown per group id and 16
     * allowed changes, counts 0 to 15.
     */
    public boolean checkDownloadLimit(Context context, CollabGroup collabGroup) {
        if (collabGroup.getId() == null || collabGroup.getId() <= 10) {
            return true; // Allow the operation if ID is null or not above 10
        }

        SharedPreferences sharedPrefs = context.getSharedPreferences("com.pellabex.grouploop",
                Context.MODE_PRIVATE);

        String pref_key_time = "PrefLstEnblDwnld" + Long.toString(collabGroup.getId());
        long last_change_time = sharedPrefs.getLong(pref_key_time, 0);
        String pref_key_cnt = "PrefEnblDwnldCnt" + Long.toString(collabGroup.getId());
        int enbl_dwnld_cnt = sharedPrefs.getInt(pref_key_cnt, 0);

        long currentTime = System.currentTimeMillis();
        long difference = 2 * 60 * 1000;

        boolean passTest;
        if (currentTime - last_change_time < difference) { //2 minutes
            passTest = false;
            DialogHelper.showMessage(context,context.getString(R.string.change_time_limit) +
                    " 2 min", 1).show();
        }
        else {
            //user can change
            if (enbl_dwnld_cnt <= 15){
                passTest = true;
                sharedPrefs.edit().putLong(pref_key_time, System.currentTimeMillis()).apply();
                int final_cnt = enbl_dwnld_cnt + 1;
                sharedPrefs.edit().putInt(pref_key_cnt, final_cnt).apply();
            }
            else {
                passTest = false;
                DialogHelper.showMessage(context, context.getString(R.string.max_changes_reached), 1).show();
            }
        }

        return passTest;

    }

    /**
     * Also exempts groups flagged as new. Otherwise there is a 30-second cooldown per group id and
     * 16 allowed changes, counts 0 to 15.
     */
    public boolean checkCoverImageLimit(Context context, CollabGroup collabGroup) {

        if (collabGroup.getId() == null || collabGroup.getIsNewGroup() || collabGroup.getId() <= 10) {
            return true; // Allow the operation if ID is null, group is new or ID is not above 10
        }

        SharedPreferences sharedPrefs = context.getSharedPreferences
                ("com.pellabex.grouploop", Context.MODE_PRIVATE);

        String pref_key_time = "PrefLstCvrImg" + Long.toString(collabGroup.getId());
        long last_change_time = sharedPrefs.getLong(pref_key_time, 0);
        String pref_key_cnt = "PrefCvrImgCnt" + Long.toString(collabGroup.getId());
        int cvr_img_cnt = sharedPrefs.getInt(pref_key_cnt, 0);

        long currentTime = System.currentTimeMillis();
        long difference = 30 * 1000; //30 sec
        boolean passTest;

        if (currentTime - last_change_time < difference) { //30 sec
            passTest = false;
            DialogHelper.showMessage(context,context.getString(R.string.change_time_limit) +
                    " 30 sec", 1).show();
        }
        else {
            //user can change
            if (cvr_img_cnt <= 15){
                passTest = true;
                sharedPrefs.edit().putLong(pref_key_time, System.currentTimeMillis()).apply();
                int final_cnt = cvr_img_cnt + 1;
                sharedPrefs.edit().putInt(pref_key_cnt, final_cnt).apply();
            }
            else {
                passTest = false;
                DialogHelper.showMessage(context, context.getString(R.string.max_changes_reached), 1).show();
            }
        }

        return passTest;

    }


}
