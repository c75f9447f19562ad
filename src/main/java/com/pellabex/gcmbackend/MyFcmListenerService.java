/*
 * Handles Firebase Cloud Messaging payloads for the app. Each typed message is checked against its
 * recipients and then applied to the in-memory state held by ApplicationClass (groups, chat
 * threads, user profile), or sent as a local broadcast to an open editor. Some types also become a
 * system notification and a toast. A payload without a type is an announcement: it becomes a
 * notification when the app is in the background and a dialog when it is in the foreground.
 * Per-message state is kept in instance fields that must be assigned before the helpers read them,
 * and async task callbacks send UI work through runOnMainThread.
 */
package com.pellabex.gcmbackend;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.tasks.CoroutineAsyncTask;
import app.tasks3.GetSingleChatAsync;
import app.tasks3.UserNotifsTask;
import app.tasks3.GetGroupTask;
import app.tasks3.GetUserProfileTask;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pellabex.chats.ChatActivity;
import com.pellabex.choosebeats.MainActivity;
import com.pellabex.customui.MyToast;
import com.pellabex.dialogs.ConfirmDialog;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SequencerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.model.ChatMessage;
import app.model.ChatRoomStatus;
import app.model.CollabGroup;
import app.model.ActiveMember;
import app.model.ProjectMessage;
import app.model.SongDetails;
import app.model.UserProfile;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import storage.LiteDatabase;


public class MyFcmListenerService extends FirebaseMessagingService {

    /**
     * Whether the pending announcement dialog offers an Update button. handleUpdateCheck sets it
     * just before posting updateDialogRunnable, which reads it only when it runs.
     */
    private boolean updateForced;
    /**
     * Announcement text read by updateDialogRunnable. It is written together with updateForced, in
     * the foreground branch of handleUpdateCheck.
     */
    private String updateMessage;
    /**
     * The app's private preferences. They are assigned at the start of handleDataMessage and in
     * the background branch of handleUpdateCheck. isRecipient, showNotification, syncUserData,
     * uploadPendingMessage and saveReceivedMessage all read this field, so they must run only
     * after one of those assignments.
     */
    private SharedPreferences prefs;
    /**
     * Secondary text for the current message. Only buildMessageText sets it, for types 2 and 3.
     * handleDataMessage clears it first, and later passes it to the notification and appends it to
     * the toast.
     */
    private String subText;
    /**
     * Assigned right before each showNotification call, which posts every notification through it.
     */
    private NotificationManagerCompat notificationHelper;
    /**
     * A no-argument Handler binds to the looper of the thread that initializes this class.
     * runOnMainThread posts to it from worker threads, so it relies on that looper being the main
     * one.
     */
    private static final Handler mainHandler = new Handler();

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    /**
     * The messaging service calls this off the main thread for each payload. That is why UI and
     * app-state updates further down go through runOnMainThread or runOnUiThread.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // handleUpdateCheck finishes announcements itself and returns false for them. Only
        // payloads with a type reach handleDataMessage.
        if(handleUpdateCheck(remoteMessage)){
            handleDataMessage(remoteMessage);
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // Passes every new registration token to MyInstanceIDListenerService.deliverToken after
        // the base class has handled it.
        MyInstanceIDListenerService.deliverToken(this, s);
    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
    }

    /**
     * Loads one chat thread by id on the shared task executor. GroupLoadCallback puts the result
     * at the front of app.chatThreads and then asks the app to refresh its threads. This is used
     * when a chat event names a thread that is not in memory, or when the thread list is empty
     * while ChatActivity is showing.
     */
    private void fetchMessage(Long message_id, final ApplicationClass app) {
        new GetSingleChatAsync(getApplicationContext(), app.getApiClient(), message_id, false, new GroupLoadCallback(this, app))
                .executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
    }

    /**
     * Reloads the current user's profile from the backend. The name comes from the loaded profile,
     * or else from UserNameKey in prefs; with neither, nothing is requested. Callers reach this
     * method only once the auth token is known to be valid, either directly or after a refresh.
     */
    private void syncUserData(final ApplicationClass app) {
        String user_name_to_retrieve = null;
        if(app.getUserProfile() != null)
            user_name_to_retrieve = app.getUserName();
        if(user_name_to_retrieve == null){
            user_name_to_retrieve  = prefs.getString("UserNameKey", null);
        }
        if(user_name_to_retrieve != null){
            // The request also carries the installed version code, which getVersionCode reads.
            // GetUserProfileTask runs with plain execute, not on TASK_EXECUTOR like the other
            // tasks here.
            new GetUserProfileTask(getApplicationContext(), app.getApiClient(), getVersionCode(getApplicationContext()), new GetUserProfileTask.Listener() {
                @Override
                public void onFailed() {
                }

                @Override
                public void onLoaded(UserProfile userProfile) {
                    // A null profile or a failure leaves the profile already held by the app in
                    // place.
                    if(userProfile != null)
                        app.setUserProfile(userProfile);
                }

            }).execute(user_name_to_retrieve);
        }
    }

    /**
     * Stores a ProjectMessage on the backend through the thread pool. On success,
     * PrefHasNewNotif is set only when the app is not in the foreground, so the unread marker can
     * be shown later. Failures are ignored.
     */
    private void uploadPendingMessage(final ApplicationClass app, final String user_name, final ProjectMessage notif_item) {

        UserNotifsTask taskupload = new UserNotifsTask(app.getApiClient(), user_name, notif_item, new UserNotifsTask.UserNotifsListener() {
            @Override
            public void onFailure() {
            }
            @Override
            public void onSuccess() {
                if(!isAppInForeground(getApplicationContext())){
                    prefs.edit().putBoolean("PrefHasNewNotif", true).apply();
                }
            }
        });
        taskupload.executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
    }

    /**
     * Types 25, 26 and 27 are the chat types. They get plain text from buildSimpleMessage and are
     * never saved as a ProjectMessage. "type" must be present and numeric, or parseInt throws.
     */
    private boolean isMessageType(Map<String, String> data) {
        int type = Integer.parseInt(data.get("type"));
        return (type == 25 || type == 26 || type == 27);
    }

    /**
     * Decides whether the stored user is one of this message's receivers. Type 12 is accepted for
     * every user. For all other types the user name saved under UserNameKey must appear in the
     * textual list in sendTo. A missing user name or sendTo gives false, and handleDataMessage
     * then drops the message.
     */
    private boolean isRecipient(Map<String, String> _data, int _type) {
        if(_type == 12)
            return true;
        else {
            String user_name = prefs.getString("UserNameKey", null);
            String SendArray = _data.get("sendTo");
            // Example: sendTo "[ann, bob]" loses its brackets and splits on ", " into ann and bob,
            // so user bob matches. Because the separator is a comma followed by one space,
            // "[ann,bob]" stays the single entry "ann,bob" and matches nobody.
            if(user_name != null && SendArray != null){
                List<String> idList = new ArrayList<>();
                SendArray = SendArray.replace("[", "");
                SendArray = SendArray.replace("]", "");
                String[] SendArrayStrings = SendArray.split(", ");
                for(int i = 0; i < SendArrayStrings.length; i++){
                    idList.add(SendArrayStrings[i]);
                }
                if(idList.contains(user_name)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Deletes the three files kept for one loop of a group: <loopId>.gli, .glb and .glw inside the
     * group's fixed subfolder. Only type 14 calls this, when the editor is not showing that group.
     */
    private void deleteLocalGroupFiles(long _gl_id, long _loop_id) {
        ApplicationClass app = (ApplicationClass) getApplicationContext();
        String private_dir = app.getPrivateDir();
        String public_dir = app.getPublicDir();
        String group_id_string = Long.toString(_gl_id);
        // Both roots get the same subfolder. Example: group 7 and loop 42 point at
        // <privateDir>/7/<subfolder>/42.gli and its .glb and .glw siblings.
        private_dir += "/" + group_id_string + "/wUaKYLhBbt";
        public_dir += "/" + group_id_string + "/wUaKYLhBbt";
        String gli_path = private_dir + "/" + Long.toString(_loop_id) + ".gli";
        String glb_path = private_dir + "/" + Long.toString(_loop_id) + ".glb";
        String glw_path = private_dir + "/" + Long.toString(_loop_id) + ".glw";
        File file_info = new File(gli_path);
        // The .gli file decides where the loop lives. If it exists in the private directory, the
        // files there are deleted and the public directory is not touched.
        if(file_info.exists()){
            file_info.delete();
            File file_band = new File(glb_path);
            if(file_band.exists()){
                file_band.delete();
            }
            File file_wave = new File(glw_path);
            if(file_wave.exists()){
                file_wave.delete();
            }
        }else{
            // The public directory is tried only when the private .gli is missing. A .glb or .glw
            // that has no .gli next to it is left in place.
            String gli_path_pub = public_dir + "/" + Long.toString(_loop_id) + ".gli";
            String glb_path_pub = public_dir + "/" + Long.toString(_loop_id) + ".glb";
            String glw_path_pub = public_dir + "/" + Long.toString(_loop_id) + ".glw";
            File file_info_pub = new File(gli_path_pub);
            if(file_info_pub.exists()){
                file_info_pub.delete();
                File file_band_pub = new File(glb_path_pub);
                if(file_band_pub.exists()){
                    file_band_pub.delete();
                }
                File file_wave_pub = new File(glw_path_pub);
                if(file_wave_pub.exists()){
                    file_wave_pub.delete();
                }
            }
        }
    }

    /**
     * Removes a file or directory tree depth-first. Every child directory is emptied and deleted
     * before its parent, and a path that does not exist is ignored. Type 20 uses this to remove a
     * group's whole public folder.
     */
    private void deleteRecursively(File _file){
        if (_file.exists()) {
            if (_file.isDirectory()) {
                File[] files = _file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        deleteRecursively(files[i]);
                    } else {
                        files[i].delete();
                    }
                }
            }
            _file.delete();
        }
    }

    /**
     * Reads this app's own installed versionCode for the profile request. A NameNotFoundException
     * becomes a RuntimeException, so a failure here stops the caller instead of returning a
     * default.
     */
    private int getVersionCode(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e){
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Builds the notification text for the three chat types, which are never stored as a
     * ProjectMessage. A missing, empty or unhandled type gives "", and showNotification skips that
     * because it has five characters or fewer.
     */
    private String buildSimpleMessage(Map<String, String> _data, ApplicationClass _app) {
        String type_string = _data.get("type");
        if(type_string != null && type_string.length() > 0){

            int type = Integer.parseInt(type_string);
            String message_text;
            String member_name;
            String message_body;
            switch(type){
                case 25:
                    message_text = getString(R.string.new_message_from);
                    member_name = _data.get("msg1");
                    message_body = _data.get("msg2");
                    // Type 25 puts the body on a second line. Example: msg1 "Ann" and msg2 "hi"
                    // give "<new message phrase> Ann", a line break, then "hi".
                    message_text = message_text + " " + member_name + "\n" + message_body;
                    return message_text;
                case 26:
                    member_name = _data.get("msg1");
                    // Types 26 and 27 put the member name first and the phrase after it, for
                    // example "Ann <was added phrase>". Neither uses msg2.
                    message_text = member_name + " " + getString(R.string.was_added_to_convo);
                    return message_text;
                case 27:
                    member_name = _data.get("msg1");
                    message_text = member_name + " " + getString(R.string.left_your_convo);
                    return message_text;
                default:
                    return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Fills the ProjectMessage with type, user id, text and subject, and returns the full line
     * shown to the user, with the acting user first. Example for type 0: msg1 "A" and msg2 "S"
     * return "A <phrase 0> S", and the item gets text "<phrase 0> S" and subject "S". A type with
     * no case returns "", which showNotification then drops. Type 12 returns msg1 unchanged.
     */
    private String buildMessageText(ProjectMessage notification_item, Map<String, String> _data, ApplicationClass app) {
        String type_string = _data.get("type");
        int type = Integer.parseInt(type_string);
        String userId = _data.get("userId");
        // An empty userId is stored as null, so "" and a missing key look the same on the
        // ProjectMessage.
        userId = (userId != null && userId.length() == 0) ? null : userId;
        notification_item.setType(type);
        notification_item.setUserId(userId);
        if(type_string != null && type_string.length() > 0) {
            String message_text;
            String message_other;
            // Type 12 skips the switch and returns msg1 as sent. It leaves the item's text and
            // subject unset.
            if (type != 12) {
                switch (type) {
                    case 0:
                        message_text = _data.get("msg1");
                        message_other = getResources().getStringArray(R.array.gcm_text_list)[0];
                        String msg2 = _data.get("msg2");
                        message_text = message_text + " " + message_other + " " + msg2;
                        notification_item.setMsg(message_other + " " + msg2);
                        notification_item.setProjectName(msg2);
                        return message_text;
                    case 1:
                        message_text = _data.get("msg1");
                        message_other = getResources().getStringArray(R.array.gcm_text_list)[1];
                        msg2 = _data.get("msg2");
                        message_text = message_text + " " + message_other + " " + msg2;
                        notification_item.setMsg(message_other + " " + msg2);
                        notification_item.setProjectName(msg2);
                        return message_text;
                    // Loop comment. msg2 is the commenter, msg1 the project and msg3 the comment
                    // text. msg7 equal to "1" swaps list phrase 2 for the reply wording. The item
                    // text joins the phrase, the project and the comment with " : ".
                    case 2: {
                        message_text = _data.get("msg2");
                        String msg7 = _data.get("msg7");
                        if (msg7 != null && msg7.equals("1")) {
                            message_other = getResources().getString(R.string.replied_to_comment);
                        } else {
                            message_other = getResources().getStringArray(R.array.gcm_text_list)[2];
                        }
                        String msg1 = _data.get("msg1");
                        String msg3 = _data.get("msg3");
                        message_text = message_text + " " + message_other + " " + msg1;
                        // The comment goes into the subText field instead of the returned line.
                        // showNotification uses it as the expanded body, and the toast appends it
                        // after " : ".
                        subText = msg3;
                        notification_item.setMsg(message_other + " " + msg1 + " : " + msg3);
                        notification_item.setProjectName(msg1);
                        return message_text;
                    }
                    // Song comment. The fields are arranged differently from type 2: msg1 is the
                    // commenter, msg3 the project and msg2 the comment text.
                    case 3: {
                        message_text = _data.get("msg1");
                        String msg7 = _data.get("msg7");
                        if (msg7 != null && msg7.equals("1")) {
                            message_other = getResources().getString(R.string.replied_to_comment);
                        } else {
                            message_other = getResources().getStringArray(R.array.gcm_text_list)[3];
                        }
                        String msg3 = _data.get("msg3");
                        msg2 = _data.get("msg2");
                        message_text = message_text + " " + message_other + " " + msg3;
                        subText = msg2;
                        notification_item.setMsg(message_other + " " + msg3 + " : " + msg2);
                        notification_item.setProjectName(msg3);
                        return message_text;
                    }
                    // msg3 equal to "1" selects list phrase 9 instead of phrase 4. msg3 is
                    // compared directly, so a type 4 payload has to carry it.
                    case 4: {
                        boolean creator = _data.get("msg3").equals("1");
                        message_text = _data.get("msg1");
                        message_other = creator ? getResources().getStringArray(R.array.gcm_text_list)[9] : getResources().getStringArray(R.array.gcm_text_list)[4];
                        msg2 = _data.get("msg2");
                        message_text = message_text + " " + message_other + " " + msg2;
                        notification_item.setMsg(message_other + " " + msg2);
                        notification_item.setProjectName(msg2);
                        return message_text;
                    }
                    case 5:
                        message_text = _data.get("msg1");
                        message_other = getResources().getStringArray(R.array.gcm_text_list)[5];
                        msg2 = _data.get("msg2");
                        message_text = message_text + " " + message_other + " " + msg2;
                        notification_item.setMsg(message_other + " " + msg2);
                        notification_item.setProjectName(msg2);
                        return message_text;
                    case 6:
                        message_text = _data.get("msg1");
                        message_other = getResources().getStringArray(R.array.gcm_text_list)[6];
                        msg2 = _data.get("msg2");
                        message_text = message_text + " " + message_other + " " + msg2;
                        notification_item.setMsg(message_other + " " + msg2);
                        notification_item.setProjectName(msg2);
                        return message_text;
                    // Types 7 and 8 set no text or subject on the item, only the type and user id
                    // set above.
                    case 7:
                        message_text = _data.get("msg1");
                        message_other = getResources().getStringArray(R.array.gcm_text_list)[7];
                        message_text = message_text + " " + message_other;
                        return message_text;
                    case 8:
                        message_text = _data.get("msg1");
                        message_other = getResources().getStringArray(R.array.gcm_text_list)[8];
                        message_text = message_text + " " + message_other;
                        return message_text;
                    // msg4 is the acting user. If the loop creator is the current user, the loop
                    // is named with the "your loop" phrase. Otherwise it reads "<the loop> <msg1>
                    // <by> <creator>". Example for another user: msg4 "A", msg1 "L", creator "C"
                    // and msg2 "P" give "A <accepted> <the loop> L <by> C <into the project>: P".
                    case 16: {
                        String accepted = getString(R.string.accepted);
                        message_text = _data.get("msg4");
                        String loop_creator = _data.get("loopCreator");
                        String loop_text;
                        // The comparison uses the user name held by the app, not UserNameKey from
                        // prefs. With no app or no name, the longer wording is used.
                        if (app != null && app.getUserName() != null && app.getUserName().equals(loop_creator)) {
                            loop_text = getString(R.string.your_loop);
                        } else {
                            loop_text = getString(R.string.the_loop) + " " + _data.get("msg1") + " "
                                    + getString(R.string.by) + " " + loop_creator;
                        }
                        message_other = getString(R.string.into_the_project);
                        msg2 = _data.get("msg2");
                        message_text = message_text + " " + accepted + " " + loop_text + " " + message_other + ": " + msg2;
                        notification_item.setMsg(accepted + " " + loop_text + " " + message_other + ": " + msg2);
                        notification_item.setProjectName(msg2);
                        return message_text;
                    }
                    // The item text is only the follow phrase, with no subject.
                    case 28:
                        message_text = _data.get("msg1");
                        message_other = getString(R.string.started_following_you);
                        message_text = message_text + " " + message_other;
                        notification_item.setMsg(message_other);
                        return message_text;
                }
            } else {
                message_text = _data.get("msg1");
                return message_text;
            }
        } else {
            return "";
        }

        // Reached by types that have no case above. showNotification drops the empty text, while
        // the ProjectMessage has already been given its type and user id.
        return "";
    }

    /**
     * Refreshes the user profile, first renewing the Firebase ID token when the app has none or it
     * has expired. With no signed-in Firebase user nothing happens.
     */
    private void refreshUserSession() {

        final ApplicationClass app = (ApplicationClass)getApplicationContext();
        final FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if(firebaseUser != null) {

            if(app.getAuthToken() != null && !app.isTokenExpired()){
                syncUserData(app);
            }
            else {
                app.setFirebaseAuth(FirebaseAuth.getInstance());
                // tokenRefreshing stays true while the forced getIdToken(true) call is pending.
                // The completion listener clears it whether the call succeeded or failed.
                app.tokenRefreshing = true;
                firebaseUser.getIdToken(true)
                        .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                            public void onComplete(Task<GetTokenResult> task) {

                                app.tokenRefreshing = false;
                                // Only a successful result stores the new token and goes on to
                                // syncUserData. A failed refresh leaves the profile untouched.
                                if (task.isSuccessful()) {
                                    String idToken = task.getResult().getToken();
                                    app.setAuthToken(idToken);
                                    syncUserData(app);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Adds an incoming chat event to the matching in-memory thread. For every event msg1 is the
     * member name, msg5 the body and msg6 the creator id. The callers check that app.chatThreads
     * is non-empty before calling.
     */
    private void addChatMessage(final ApplicationClass app, Map<String, String> _data, boolean isNewMember, boolean isRemoveMember) {
        String chat_id_string = _data.get("chatMsgId");
        String member_name = _data.get("msg1");
        String message_body= _data.get("msg5");
        String created_by_name= _data.get("msg6");
        String language = "en";
        String local_id;
        String semd_date_string;
        // At each call site at most one flag is true: type 26 passes isNewMember, type 27 passes
        // isRemoveMember, and type 25 passes neither.
        if(isNewMember) {
            local_id = "b17420a81c55a756a3640dd724ad2537";
            // Member events get a fixed local id, the "en" locale and the current time as their
            // send time.
            semd_date_string = Long.toString(System.currentTimeMillis());
        } else if(isRemoveMember){
            local_id = "f8a086a48f7f5803c3cd4ff8e7ab3f21";
            semd_date_string = Long.toString(System.currentTimeMillis());
        } else {
            // Plain messages take their local id, locale and send time from msg2, msg3 and msg4.
            local_id = _data.get("msg2");
            language = _data.get("msg3");
            semd_date_string = _data.get("msg4");
        }
        // An event without chatMsgId is dropped; no thread is touched or fetched.
        if(chat_id_string != null){
            long chat_id = Long.parseLong(chat_id_string);
            List<ChatRoomStatus> chatThreadsList = app.chatThreads;
            ChatRoomStatus chatThread = null;
            // Linear search by thread id; the first thread with this id wins.
            for(int i = 0; i < chatThreadsList.size(); i++){
                ChatRoomStatus chat_thread_i = chatThreadsList.get(i);
                if(chat_thread_i.getId().longValue() == chat_id){
                    chatThread = chat_thread_i;
                    break;
                }
            }
            if(chatThread != null){
                ChatMessage message_new = new ChatMessage();
                message_new.setMessage(message_body);
                message_new.setUserName(member_name);
                message_new.setUserId(created_by_name);
                message_new.setId(local_id);
                message_new.setLocale(language);
                // msg4 is read as epoch milliseconds. When it is absent, the local clock is used.
                if(semd_date_string != null){
                    message_new.setDate(Long.parseLong(semd_date_string));
                } else {
                    message_new.setDate(System.currentTimeMillis());
                }
                // A thread with no message list gets a new list, which is then set back on the
                // thread. An existing list is appended in place.
                List<ChatMessage> chatMessageList = chatThread.getMessages();
                if(chatMessageList == null)
                    chatMessageList = new ArrayList<>();
                chatMessageList.add(message_new);
                chatThread.setMessages(chatMessageList);

                // A joining member is added to both the user list and the active list, each at
                // most once. A leaving member is removed only from the active list, so it stays
                // among the thread's users.
                if(isNewMember){
                    if(!chatThread.getUsers().contains(member_name)){
                        chatThread.getUsers().add(member_name);
                    }
                    if(!chatThread.getActiveUsers().contains(member_name)){
                        chatThread.getActiveUsers().add(member_name);
                    }
                } else if(isRemoveMember) {
                    if(chatThread.getActiveUsers().contains(member_name)){
                        chatThread.getActiveUsers().remove(member_name);
                    }
                }

                final ChatRoomStatus chatThread_new = chatThread;
                // The changed thread is handed to the app on the main thread, because this method
                // runs on the messaging worker.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        app.onChatThreadUpdated(chatThread_new);
                    }
                });
            } else {
                // An unknown thread is loaded from the backend instead. GroupLoadCallback adds the
                // loaded thread, and this event is not appended by itself.
                fetchMessage(chat_id, app);
            }
        }
    }

    /**
     * Returns true for typed payloads. Any payload without type is treated as an announcement
     * built from msg, Update and Version, and false is returned after it is handled. An
     * announcement is shown unless Update is "true" and Version is missing or equals the fixed
     * version string in the tests below. Examples: no Update key shows it; Update "true" with a
     * different Version shows it; Update "true" without Version skips it.
     */
    private boolean handleUpdateCheck(RemoteMessage remoteMessage){
        Map<String, String> data = remoteMessage.getData();
        if(data.containsKey("type"))
            return true;

        String message = null;
        if(data.containsKey("msg")){
            message = data.get("msg");
        }
        String update_app = null;
        if(data.containsKey("Update")){
            update_app = data.get("Update");
        }
        String version_data = null;
        if(data.containsKey("Version")){
            version_data = data.get("Version");
        }
        boolean app_update = false;
        // Only the exact text "true" counts as an update notice.
        if(update_app != null){
            app_update = update_app.equals("true");
        }

        // In the background the announcement is saved to prefs and posted as a notification that
        // opens MainActivity.
        if(!isAppInForeground(getApplicationContext())){
            // prefs is assigned here because showNotification reads it and handleDataMessage does
            // not run for this payload.
            prefs = getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
            if(!app_update || (version_data != null && !version_data.equals("1.10.10"))){
                prefs.edit()
                        .putBoolean("GcmNotifAncmnt", true)
                        .apply();

                // GcmNotifAncmtUpdate records whether the saved announcement is an update notice,
                // next to the GcmNotifAncmnt flag set just above.
                prefs.edit()
                        .putBoolean("GcmNotifAncmtUpdate", app_update)
                        .apply();

                if(message != null) {
                    prefs.edit()
                            .putString("GcmMessage", message)
                            .apply();
                }
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                notificationHelper = NotificationManagerCompat.from(this);
                // Type -1 matches no channel rule, so the Standard channel is used when sounds are
                // on. silence is false. A null or short msg posts nothing.
                showNotification(intent, message, null, -1, false);
            }
        }else{
            // In the foreground the text and the forced flag go into fields, and
            // updateDialogRunnable reads them when it runs on the main thread.
            if(!app_update || (version_data != null&& !version_data.equals("1.10.10"))){
                updateMessage = message;
                updateForced = app_update;
                runOnMainThread(updateDialogRunnable);
            }
        }
        // Announcements stop here, in both branches.
        return false;
    }

    /**
     * Builds the announcement dialog over the activity the app reports as current. When there is
     * none it does nothing, and the announcement is lost.
     */
    Runnable updateDialogRunnable = new Runnable() {
        @Override
        public void run() {
            final Context app_context = ((ApplicationClass) getApplicationContext()).getCurrentActivity();
            if(app_context == null)
                return;
            // A non-forced announcement gets a plain dialog. A forced one gets Cancel and Update
            // buttons.
            if(!updateForced){
                new ConfirmDialog(app_context,
                        getApplicationContext().getString(R.string.hey), updateMessage, false, true);
            }else{
                String leftButton = app_context.getString(R.string.cancel);
                String rightButton = app_context.getString(R.string.update);
                ConfirmDialog confirm_dialog = new ConfirmDialog(app_context,
                        getApplicationContext().getString(R.string.hey), updateMessage,
                        true, true, leftButton, rightButton
                );
                confirm_dialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Update opens the store listing for this package through a market: URI.
                        final String appPackageName = getPackageName();
                        try {
                            app_context.startActivity(new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            // When no app handles market: URIs, the web store page for the same
                            // package is opened instead. Cancel does nothing.
                            app_context.startActivity(new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }
    };

    /**
     * Returns true only when a running process whose name equals this package reports
     * IMPORTANCE_FOREGROUND. A null context or a null process list counts as background, and
     * processes with a suffixed name never match.
     */
    private boolean isAppInForeground(Context context) {
        if (context == null)
            return false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posts the user-visible notification and may vibrate. type selects the channel and sound, and
     * silence forces the silent channel. prefs and notificationHelper must be assigned before the
     * call.
     */
    private void showNotification(Intent intent, String message, String subMessage, int type, boolean silence) {

        // Messages that are null or five characters or shorter are ignored completely, vibration
        // included. For example, the "" from an unhandled type or a four-letter "Done" posts
        // nothing.
        if(message != null && message.length() > 5) {
            // Every notification uses request code 0. With FLAG_UPDATE_CURRENT, an existing
            // matching PendingIntent takes on this intent's extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // From API 24 each notification joins one group under a summary. Below that, a single
            // notification with id 1 is used.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                // "No_Sound" stays when silence is set or PrefNotifSoundKey is true. Otherwise
                // PrefDefaultSound selects "Default". Failing that, the type decides: 0 or 1 gives
                // Vote, 2 or 3 Comment, 7 or 8 Friend, 4 Loop, 25 or 26 Message (only in message
                // state 0), and any other type, including 27 and -1, Standard. Example: type 2
                // with both preferences false selects "Comment".
                String channel_id = "No_Sound";
                if(!silence && !prefs.getBoolean("PrefNotifSoundKey", false)) {

                    boolean defaultSound = prefs.getBoolean("PrefDefaultSound", false);

                    if (defaultSound)
                        channel_id = "Default";
                    else {
                        if (type == 0 || type == 1){
                            channel_id = "Vote";
                        }else if (type == 2 || type == 3){
                            channel_id = "Comment";
                        } else if (type == 8 || type == 7){
                            channel_id = "Friend";
                        } else if (type == 4){
                            channel_id = "Loop";
                        } else if (type == 25 || type == 26){
                            int msg_notif = prefs.getInt("PrefMsgNotifState", 0); //0 = normal 1 = vibrate 2 = silence
                            if(msg_notif == 0){
                                channel_id = "Message";
                            }
                        } else {
                            channel_id = "Standard";
                        }
                    }
                }
                NotificationManager notificationManager = (NotificationManager) this.getSystemService(
                        Context.NOTIFICATION_SERVICE);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // One-time migration. While PrefNotifVersion is below 2, it is raised to 2 and
                    // the channel chosen for this message is deleted, so that it is created again
                    // below with the current settings. Only that one channel is deleted on that
                    // first run.
                    if(2 > prefs.getInt("PrefNotifVersion", 0)){
                        prefs.edit()
                                .putInt("PrefNotifVersion", 2)
                                .apply();
                        notificationManager.deleteNotificationChannel(channel_id);
                    }
                    // A channel's sound and importance are fixed when it is first created, so this
                    // block decides them only on first creation. Later preference changes do not
                    // alter an existing channel. The branches below recompute channel_id with the
                    // same rules as above.
                    if(notificationManager.getNotificationChannel(channel_id) == null) {
                        NotificationChannel notificationChannel;
                        // These attributes go with every custom channel sound set below. Default
                        // and silent channels do not use them.
                        AudioAttributes att = new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                                .build();
                        // Whichever path first creates "No_Sound" fixes its importance. It is LOW
                        // when created for a silenced message and DEFAULT when created because of
                        // PrefNotifSoundKey or a message state other than 0.
                        if(silence){
                            channel_id = "No_Sound";
                            String name = getString(R.string.silent_notif);
                            notificationChannel = new NotificationChannel(channel_id, name, NotificationManager.IMPORTANCE_LOW);
                        }else {
                            if (!prefs.getBoolean("PrefNotifSoundKey", false)) {
                                boolean defaultSound = prefs.getBoolean("PrefDefaultSound", false);
                                if (defaultSound) {
                                    channel_id = "Default";
                                    String name = getString(R.string.default_notif);
                                    notificationChannel = new NotificationChannel(channel_id, name, NotificationManager.IMPORTANCE_DEFAULT);
                                } else {
                                    if (type == 0 || type == 1) {
                                        channel_id = "Vote";
                                        String name = getString(R.string.vote_notif);
                                        notificationChannel = new NotificationChannel(channel_id, name, NotificationManager.IMPORTANCE_DEFAULT);
                                        // Custom sounds are addressed as android.resource URIs
                                        // built from the package name and the raw resource id.
                                        notificationChannel.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.boing), att);
                                    } else if (type == 2 || type == 3) {
                                        channel_id = "Comment";
                                        String name = getString(R.string.comment_notif);
                                        notificationChannel = new NotificationChannel(channel_id, name, NotificationManager.IMPORTANCE_DEFAULT);
                                        notificationChannel.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.bell_ding), att);
                                    } else if (type == 8 || type == 7) {
                                        channel_id = "Friend";
                                        String name = getString(R.string.friend_notif);
                                        notificationChannel = new NotificationChannel(channel_id, name, NotificationManager.IMPORTANCE_DEFAULT);
                                        notificationChannel.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.levelup), att);
                                    } else if (type == 4) {
                                        channel_id = "Loop";
                                        String name = getString(R.string.loop_notif);
                                        notificationChannel = new NotificationChannel(channel_id, name, NotificationManager.IMPORTANCE_DEFAULT);
                                        notificationChannel.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.smooth_notification_loop), att);
                                    } else if (type == 25 || type == 26) {
                                        int msg_notif = prefs.getInt("PrefMsgNotifState", 0); //0 = normal 1 = vibrate 2 = silence
                                        if(msg_notif == 0){
                                            channel_id = "Message";
                                            String name = getString(R.string.message_notif);
                                            notificationChannel = new NotificationChannel(channel_id, name, NotificationManager.IMPORTANCE_DEFAULT);
                                            notificationChannel.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.message_receive), att);
                                        }else if(msg_notif == 1) {
                                            channel_id = "No_Sound";
                                            String name = getString(R.string.silent_notif);
                                            notificationChannel = new NotificationChannel(channel_id, name, NotificationManager.IMPORTANCE_DEFAULT);
                                        } else {
                                            channel_id = "No_Sound";
                                            String name = getString(R.string.silent_notif);
                                            notificationChannel = new NotificationChannel(channel_id, name, NotificationManager.IMPORTANCE_DEFAULT);
                                        }
                                    } else {
                                        channel_id = "Standard";
                                        String name = getString(R.string.other_notif);
                                        notificationChannel = new NotificationChannel(channel_id, name, NotificationManager.IMPORTANCE_DEFAULT);
                                        notificationChannel.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notif_sound), att);
                                    }
                                }
                            } else {
                                channel_id = "No_Sound";
                                String name = getString(R.string.silent_notif);
                                notificationChannel = new NotificationChannel(channel_id, name, NotificationManager.IMPORTANCE_DEFAULT);
                            }
                        }
                        // Configure the notification channel.
                        notificationChannel.setShowBadge(false);
                        notificationChannel.setDescription("Bandpass Notification Channel");
                        notificationChannel.enableLights(true);
                        // Set the notification LED color
                        notificationChannel.setLightColor(Color.GREEN);
                        // Vibration is turned off on the channel. The end of this method vibrates
                        // directly, using should_vibrate and PrefVibOnTouch.
                        notificationChannel.enableVibration(false);
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                }

                NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                // With a sub message, the main line becomes the expanded title and the sub text
                // the expanded body. This is how comment text is shown.
                if(subMessage == null) {
                    bigText.bigText(message);
                } else {
                    bigText.setBigContentTitle(message);
                    bigText.bigText(subMessage);
                }

                Notification notification;

                // Every notification shares one group key with the summary posted below.
                notification = new NotificationCompat.Builder(this, channel_id)
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle(getResources().getString(R.string.group_loop))
                        .setContentText(message)
                        .setStyle(bigText)
                        .setAutoCancel(true)
                        .setGroup("Bandpass Notif")
                        .setContentIntent(pendingIntent)
                        .build();

                //GROUP SUMMARY
                Notification summaryNotification;

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The summary has its own low-importance channel, which is requested again on
                    // every call.
                    NotificationChannel notificationChannel = new NotificationChannel("SummaryId", "Summary", NotificationManager.IMPORTANCE_LOW);
                    notificationManager.createNotificationChannel(notificationChannel);
                    summaryNotification = new NotificationCompat.Builder(this, "SummaryId")
                            .setSmallIcon(R.drawable.ic_stat_name)
                            .setContentTitle(getResources().getString(R.string.group_loop))
                            .setContentText("Bandpass Notifications")
                            .setGroup("Bandpass Notif")
                            .setGroupSummary(true)
                            .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)
                            .build();
                } else {
                    // API 24 and 25 have no channels, so the summary carries the sound itself. It
                    // is chosen with the same type rules as the channels above.
                    summaryNotification = new NotificationCompat.Builder(this, "SummaryId")
                            .setSmallIcon(R.drawable.ic_stat_name)
                            .setContentTitle(getResources().getString(R.string.group_loop))
                            .setContentText("Bandpass Notifications")
                            .setGroup("Bandpass Notif")
                            .setGroupSummary(true)
                            .build();
                    if(!prefs.getBoolean("PrefNotifSoundKey", false)){
                        boolean defaultSound = prefs.getBoolean("PrefDefaultSound", false);
                        if(defaultSound){
                            summaryNotification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        }else{
                            if (type == 0 || type == 1){
                                summaryNotification.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.boing);
                            }else if (type == 2 || type == 3){
                                summaryNotification.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.bell_ding);
                            } else if (type == 8 || type == 7){
                                summaryNotification.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.levelup);
                            } else if (type == 4){
                                summaryNotification.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.smooth_notification_loop);
                            } else if (type == 25 || type == 26){
                                int msg_notif = prefs.getInt("PrefMsgNotifState", 0); //0 = normal 1 = vibrate 2 = silence
                                if(msg_notif == 0){
                                    summaryNotification.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.message_receive);
                                }
                            } else {
                                summaryNotification.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notif_sound);
                            }
                        }
                    }
                }

                // The id is the current epoch seconds reduced modulo Integer.MAX_VALUE so that it
                // fits an int. Example: 3,000,000,000 seconds gives 852,516,353. Two messages in
                // the same second get the same id, and the second replaces the first.
                int id = (int) ((new Date().getTime()/1000L)%Integer.MAX_VALUE);

                notificationHelper.notify(id, notification);

                // The summary always uses id 1, so each call replaces the previous summary.
                notificationHelper.notify(1, summaryNotification);
            } else {
                // Below API 24, id 1 is reused for every message, so only the newest notification
                // stays visible.
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "pre_24_api_id")
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle(getResources().getString(R.string.group_loop))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setContentText(message);
                notificationBuilder.setAutoCancel(true);

                notificationBuilder.setContentIntent(pendingIntent);

                // Sound is set on the builder with the same preference and type rules that choose
                // channels on newer versions.
                if(!silence && !prefs.getBoolean("PrefNotifSoundKey", false)){
                    boolean defaultSound = prefs.getBoolean("PrefDefaultSound", false);
                    if(defaultSound){
                        notificationBuilder.setSound(android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_NOTIFICATION));
                    }else{
                        if (type == 0 || type == 1){
                            notificationBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.boing));
                        }else if (type == 2 || type == 3){
                            notificationBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.bell_ding));
                        } else if (type == 8 || type == 7){
                            notificationBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.levelup));
                        } else if (type == 4){
                            notificationBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.smooth_notification_loop));
                        }  else if (type == 25 || type == 26){
                            int msg_notif = prefs.getInt("PrefMsgNotifState", 0); //0 = normal 1 = vibrate 2 = silence
                            if(msg_notif == 0){
                                notificationBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.message_receive));
                            }
                        } else {
                            notificationBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notif_sound));
                        }
                    }
                }

                notificationHelper.notify(1, notificationBuilder.build());
            }

            // The message vibrates whenever it is not silenced. For chat types 25 and 26 the
            // message state overrides this: state 0 always vibrates, even when silenced, state 2
            // never does, and state 1 keeps the default.
            boolean should_vibrate = !silence;
            if(type == 25 || type == 26) {
                int msg_notif = prefs.getInt("PrefMsgNotifState", 0); //0 = normal 1 = vibrate 2 = silence
                if(msg_notif == 0)
                    should_vibrate = true;
                else if(msg_notif == 2)
                    should_vibrate = false;
            }
            if(should_vibrate) {
                // Waveform timings alternate off and on, starting with off: wait 80 ms, buzz 100
                // ms, wait 80 ms, buzz 100 ms. Repeat -1 plays it once.
                long[] DOUBLE_TAP_DELTAS = new long[] { 80L, 100L, 80L, 100L };

                // PrefVibOnTouch, default true, must also allow vibration. Devices below API 26
                // get a single 30 ms pulse instead of the pattern.
                boolean vibrate = getSharedPreferences("com.pellabex.grouploop",
                        Context.MODE_PRIVATE).getBoolean("PrefVibOnTouch", true);

                if (vibrate) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ((Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createWaveform(DOUBLE_TAP_DELTAS, -1));

                    } else {
                        ((Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30L);
                    }
                }
            }

        }
    }

    /**
     * Reports the group in glId as opened to the app. A missing or empty id is ignored, and a
     * non-numeric one throws from Long.valueOf.
     */
    private void handleGroupOpened(Map<String, String> _data){
        String gl_id_string = _data.get("glId");
        if(gl_id_string != null && gl_id_string.length() > 0){
            long gl_id = Long.valueOf(gl_id_string);
            ApplicationClass app = (ApplicationClass)getApplicationContext();
            app.onGroupOpened(gl_id);
        }
    }

    /**
     * Reports the group in glId as closed to the app. Empty and missing ids are handled the same
     * way as in handleGroupOpened.
     */
    private void handleGroupClosed(Map<String, String> _data){
        String gl_id_string = _data.get("glId");
        if(gl_id_string != null && gl_id_string.length() > 0){
            long gl_id = Long.valueOf(gl_id_string);
            ApplicationClass app = (ApplicationClass)getApplicationContext();
            app.onGroupClosed(gl_id);
        }
    }

    /**
     * On the main thread the task runs at once, before this method returns. From any other thread
     * it is queued on mainHandler and runs later. Both this service and GroupLoadCallback call it.
     */
    public static final void runOnMainThread(Runnable runnable) {
        if( Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        }
        else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Applies one typed payload. The steps run in order: reset per-message state, drop messages
     * not addressed to this user, work out whether the editor shows the same group, apply the
     * type-specific change, and then, when notif_needed was set, build the text, store non-chat
     * items, notify and toast. intent stays null unless a case targets SequencerActivity or the
     * friends view.
     */
    private void handleDataMessage(RemoteMessage remoteMessage){

        Map<String, String> _data = remoteMessage.getData();

        // prefs is assigned before any helper that reads it.
        prefs = getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);

        // Cleared because only types 2 and 3 set it, in buildMessageText. A value left from an
        // earlier message would otherwise reach this message's notification and toast.
        subText = null;

        Intent intent = null;
        boolean notif_needed = false;

        String type_string = _data.get("type");

        // A missing or empty type does nothing. A non-numeric type throws from parseInt.
        if (type_string != null && type_string.length() != 0) {

            int type = Integer.parseInt(type_string);

            // Messages for other users end here, before any state changes.
            if(!isRecipient(_data, type))
                return;

            final ApplicationClass app = (ApplicationClass) getApplicationContext();

            boolean in_write_mode = app.isInEditor();

            // Without glId the group id is "-1".
            String note_group_id = "-1";
            if(_data.get("glId") != null) {
                note_group_id = _data.get("glId");
            }

            // In the editor this is the open group's id, or "0" for a group that is new or has no
            // id yet. Outside the editor it is "", so same_group is always false there. Example:
            // editing group 15 with glId "15" gives same_group true.
            String current_group_id = in_write_mode ? Long.toString(app.getGroupHandler().groupData.getIsNewGroup() || app.getGroupHandler().groupData.getId() == null ? 0 : app.getGroupHandler().groupData.getId()) : "";

            boolean same_group = note_group_id.equals(current_group_id);

            // Creator checks below compare against the name saved in prefs, not the one on the
            // app's profile.
            String user_name = prefs.getString("UserNameKey", null);

            switch (type) {
                // Type 0. A notification appears only for the loop creator and only when msg3 is
                // "1"; msg3 is read directly, so the payload must carry it. The editor showing
                // this group gets action 6 with the loop id and msg1, and notif_needed travels in
                // LoopCommentContent.
                case 0: {
                    String loop_creator = _data.get("loopCreator");
                    boolean is_creator = user_name != null && user_name.equals(loop_creator);

                    notif_needed = _data.get("msg3").equals("1") && is_creator;

                    if(same_group){
                        intent = new Intent(this, SequencerActivity.class);
                        Intent broadcastIntent = new Intent("BroadCastNotification");
                        broadcastIntent.putExtra("BroadCastNotifAction", 6);
                        broadcastIntent.putExtra("LoopAddedId", Long.parseLong(_data.get("loopId")));
                        broadcastIntent.putExtra("MemberName", _data.get("msg1"));
                        broadcastIntent.putExtra("LoopCommentContent", notif_needed);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
                    }

                    // A loaded group is fetched again with _new_comment true, which adds one to
                    // the profile's notification count.
                    if(app.isGroupLoaded(Long.parseLong(note_group_id))) {
                        refreshGroup(_data, true);
                    }

                    // The group listener on app.loopTrackSync, when present, is told which group
                    // changed. Most group cases repeat this step.
                    LoopTrackSync loop_track_sync = app.loopTrackSync;
                    if(loop_track_sync != null && loop_track_sync.getGroupListener() != null)
                        app.loopTrackSync.getGroupListener().onGroupUpdated(_data.get("glId"));

                    break;

                }case 1: {

                    // Same flow as type 0, but keyed on the song creator. The editor gets action 7
                    // with the creator's name.
                    String song_creator = _data.get("songCreator");
                    boolean is_creator = user_name != null && user_name.equals(song_creator);

                    notif_needed = _data.get("msg3").equals("1") && is_creator;

                    if(same_group){
                        String member_name = _data.get("msg1");
                        intent = new Intent(this, SequencerActivity.class);
                        Intent broadcastIntent = new Intent("BroadCastNotification");
                        broadcastIntent.putExtra("BroadCastNotifAction", 7);
                        broadcastIntent.putExtra("SongCreatorName", _data.get("songCreator"));
                        broadcastIntent.putExtra("MemberName", member_name);
                        broadcastIntent.putExtra("LoopCommentContent", notif_needed);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
                    }

                    if(app.isGroupLoaded(Long.parseLong(note_group_id))) {
                        refreshGroup(_data, true);
                    }

                    LoopTrackSync loop_track_sync = app.loopTrackSync;
                    if(loop_track_sync != null && loop_track_sync.getGroupListener() != null)
                        app.loopTrackSync.getGroupListener().onGroupUpdated(_data.get("glId"));
                    break;

                }case 2: {  //Comment

                    // Loop comment. Only the loop creator is notified.
                    String loop_creator = _data.get("loopCreator");
                    boolean is_creator = user_name != null && user_name.equals(loop_creator);

                    notif_needed = is_creator;

                    String user_from_name = _data.get("msg2");
                    // Comments written by the current user (msg2), and every comment while the
                    // user name is unknown, change nothing and show nothing.
                    if(user_name != null && !user_from_name.equals(user_name)) {

                        Long loop_id = Long.parseLong(_data.get("loopId"));
                        String comment_id_string = _data.get("msg5");
                        // Without a comment id in msg5, the whole message ends here, with no
                        // notification and nothing stored.
                        if (comment_id_string == null)
                            return;
                        Long comment_id = Long.parseLong(comment_id_string);

                        // The open editor gets action 3 with the comment id and the raw fields
                        // msg3, msg4 and msg6 to msg9.
                        if (same_group) {

                            intent = new Intent(this, SequencerActivity.class);
                            Intent broadcastIntent = new Intent("BroadCastNotification");
                            broadcastIntent.putExtra("BroadCastNotifAction", 3);
                            broadcastIntent.putExtra("LoopAddedId", Long.parseLong(_data.get("loopId")));
                            broadcastIntent.putExtra("LoopCommentContent", _data.get("msg3"));
                            broadcastIntent.putExtra("MemberName", _data.get("msg2"));
                            broadcastIntent.putExtra("BroadcastCommentDataId", comment_id);
                            broadcastIntent.putExtra("BroadcastCommentInfoId", _data.get("msg4"));
                            broadcastIntent.putExtra("BroadcastMsg1", _data.get("msg6"));
                            broadcastIntent.putExtra("BroadcastMsg2", _data.get("msg7"));
                            broadcastIntent.putExtra("BroadcastMsg3", _data.get("msg8"));
                            broadcastIntent.putExtra("BroadcastMsg4", _data.get("msg9"));
                            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
                        } else {
                            // When the editor does not show this group, a loaded group is updated
                            // in memory through onLoopCommentAdded.
                            long gl_id = Long.parseLong(note_group_id);
                            if (app.isGroupLoaded(gl_id)) {
                                app.onLoopCommentAdded(gl_id, loop_id, comment_id);
                            }
                        }

                        LoopTrackSync loop_track_sync = app.loopTrackSync;
                        if (loop_track_sync != null && loop_track_sync.getGroupListener() != null)
                            app.loopTrackSync.getGroupListener().onGroupUpdated(_data.get("glId"));
                    } else {
                        notif_needed = false;
                    }
                    break;

                }case 3: {  //Comment

                    // Song comment, like type 2 but with msg1 as the author and msg2 as the text.
                    String song_creator = _data.get("songCreator");
                    boolean is_creator = user_name != null && user_name.equals(song_creator);

                    notif_needed = is_creator;

                    String user_from_name = _data.get("msg1");
                    if(user_name != null && !user_name.equals(user_from_name)) {

                        String comment_id_string = _data.get("msg5");
                        if (comment_id_string == null)
                            return;
                        Long comment_id = Long.parseLong(comment_id_string);

                        // The open editor gets action 2. Otherwise a loaded group is updated
                        // through onSongCommentAdded, keyed by the song creator.
                        if (same_group) {

                            intent = new Intent(this, SequencerActivity.class);
                            Intent broadcastIntent = new Intent("BroadCastNotification");
                            broadcastIntent.putExtra("BroadCastNotifAction", 2);
                            broadcastIntent.putExtra("SongCreatorName", song_creator);
                            broadcastIntent.putExtra("MemberName", _data.get("msg1"));
                            broadcastIntent.putExtra("LoopCommentContent", _data.get("msg2"));
                            broadcastIntent.putExtra("BroadcastCommentDataId", comment_id);
                            broadcastIntent.putExtra("BroadcastCommentInfoId", _data.get("msg4"));
                            broadcastIntent.putExtra("BroadcastMsg1", _data.get("msg6"));
                            broadcastIntent.putExtra("BroadcastMsg2", _data.get("msg7"));
                            broadcastIntent.putExtra("BroadcastMsg3", _data.get("msg8"));
                            broadcastIntent.putExtra("BroadcastMsg4", _data.get("msg9"));
                            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);

                        } else {
                            long gl_id = Long.parseLong(note_group_id);
                            if (app.isGroupLoaded(gl_id)) {
                                app.onSongCommentAdded(gl_id, song_creator, comment_id);
                            }
                        }

                        LoopTrackSync loop_track_sync = app.loopTrackSync;
                        if (loop_track_sync != null && loop_track_sync.getGroupListener() != null)
                            app.loopTrackSync.getGroupListener().onGroupUpdated(_data.get("glId"));
                    } else {
                        notif_needed = false;
                    }
                    break;

                }case 4: {  //Loop Added

                    // Loop added. The editor showing this group gets action 4 with the loop id; in
                    // any other state the group is fetched again.
                    if (same_group) {
                        intent = new Intent(this, SequencerActivity.class);
                        Intent broadcastIntent = new Intent("BroadCastNotification");
                        broadcastIntent.putExtra("BroadCastNotifAction", 4);
                        broadcastIntent.putExtra("LoopAddedId", Long.parseLong(_data.get("loopId")));
                        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
                    } else {
                        refreshGroup(_data, false);
                    }

                    LoopTrackSync loop_track_sync = app.loopTrackSync;
                    if(loop_track_sync != null && loop_track_sync.getGroupListener() != null)
                        app.loopTrackSync.getGroupListener().onGroupUpdated(_data.get("glId"));

                    String user_id = _data.get("userId");
                    // When the payload's userId is the current user's, the profile is refreshed as
                    // well. Every addressed user is notified.
                    if(user_id != null && user_id.equals(app.getCurrentUserId())){
                        refreshUserSession();
                    }

                    notif_needed = true;
                    break;

                }case 5: {

                    // Outside the editor the group is fetched again. In the editor only the same
                    // group gets action 13, and a different open group leaves the cache untouched.
                    if (!in_write_mode) {
                        refreshGroup(_data, false);
                    } else if (same_group) {
                        intent = new Intent(this, SequencerActivity.class);
                        Intent broadcastIntent = new Intent("BroadCastNotification");
                        broadcastIntent.putExtra("BroadCastNotifAction", 13);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
                    }

                    LoopTrackSync loop_track_sync = app.loopTrackSync;
                    if(loop_track_sync != null && loop_track_sync.getGroupListener() != null)
                        app.loopTrackSync.getGroupListener().onGroupUpdated(_data.get("glId"));

                    notif_needed = true;
                    break;

                }case 6: {

                    // The editor showing this group gets action 1. Otherwise the group is fetched
                    // again only when it is already loaded. Always notifies.
                    if (same_group) {
                        intent = new Intent(this, SequencerActivity.class);
                        Intent broadcastIntent = new Intent("BroadCastNotification");
                        broadcastIntent.putExtra("BroadCastNotifAction", 1);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
                    } else {
                        if (app.isGroupLoaded(Long.parseLong(note_group_id))) {
                            refreshGroup(_data, false);
                        }
                    }

                    LoopTrackSync loop_track_sync = app.loopTrackSync;
                    if(loop_track_sync != null && loop_track_sync.getGroupListener() != null)
                        app.loopTrackSync.getGroupListener().onGroupUpdated(_data.get("glId"));

                    notif_needed = true;
                    break;

                }case 7: {

                    // The profile is refreshed. Outside the editor the notification opens
                    // MainActivity with GcmGoToFriends. In the editor intent stays null and later
                    // becomes a plain MainActivity intent.
                    refreshUserSession();

                    if (!in_write_mode) {
                        intent = new Intent(this, MainActivity.class);
                        intent.putExtra("GcmGoToFriends", true);
                    }
                    notif_needed = true;
                    break;

                }case 8: {

                    // Handled exactly like type 7.
                    refreshUserSession();

                    if (!in_write_mode) {
                        intent = new Intent(this, MainActivity.class);
                        intent.putExtra("GcmGoToFriends", true);
                    }
                    notif_needed = true;
                    break;

                }case 9: {

                    // Member presence update, never notified. active is compared directly, so it
                    // must be present. Nothing happens unless both msg1 and activeResponse are
                    // present.
                    String is_active = _data.get("active");
                    String member_name = _data.get("msg1");
                    String is_response = _data.get("activeResponse");
                    boolean active = is_active.equals("1");

                    if(member_name != null && is_response != null) {

                        // The editor showing this group gets action 5 with the active flag, the
                        // response flag and the member name.
                        if (same_group) {
                            intent = new Intent(this, SequencerActivity.class);
                            Intent broadcastIntent = new Intent("BroadCastNotification");
                            broadcastIntent.putExtra("BroadCastNotifAction", 5);
                            broadcastIntent.putExtra("IsActive", active);
                            broadcastIntent.putExtra("IsResponse", is_response.equals("1"));
                            broadcastIntent.putExtra("MemberName", member_name);
                            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
                        } else {

                            // Otherwise the cached group's active member list is edited. An active
                            // member is appended with the current time unless a member with that
                            // name is already listed. An inactive member has its first matching
                            // entry removed.
                            CollabGroup groupDataT = app.findGroup(Long.parseLong(note_group_id));
                            if (groupDataT != null) {
                                List<ActiveMember> members = groupDataT.getActiveMembers();
                                if (members != null) {
                                    if (active) {
                                        boolean found = false;
                                        for (int i = 0; i < members.size(); i++) {
                                            if (members.get(i).getMemberName().equals(member_name)) {
                                                found = true;
                                                break;
                                            }
                                        }
                                        if (!found) {
                                            ActiveMember member = new ActiveMember();
                                            member.setMemberName(member_name);
                                            member.setActiveTime(System.currentTimeMillis());
                                            members.add(member);
                                        }
                                    } else {
                                        Iterator<ActiveMember> iterator = members.iterator();
                                        while (iterator.hasNext()) {
                                            ActiveMember member = iterator.next();
                                            if (member.getMemberName().equals(member_name)) {
                                                iterator.remove();
                                                break;
                                            }
                                        }
                                    }
                                }
                                // The group is pushed to the app on the main thread whenever it
                                // was found, even if its member list was null.
                                runOnMainThread(new Runnable() {
                                    public void run() {
                                        app.updateGroup(groupDataT, true);
                                    }
                                });
                            }
                        }
                    }

                    break;

                }case 10: {

                    // Refreshes the profile, then goes on to the shared notification step.
                    refreshUserSession();
                    notif_needed = true;
                    break;

                }case 11: {

                    // The group is fetched again before anything else in this case.
                    refreshGroup(_data, false);

                    String note_group_receipiants_string = _data.get("msg3");
                    // msg3 uses the same bracketed ", "-separated form as sendTo. Example: "[5,
                    // 9]" deletes the keys rec_5 and rec_9 from the local database.
                    if(note_group_receipiants_string != null && note_group_receipiants_string.length() > 0) {
                        LiteDatabase lite_db = new LiteDatabase(getApplicationContext());
                        note_group_receipiants_string = note_group_receipiants_string.replace("[", "");
                        note_group_receipiants_string = note_group_receipiants_string.replace("]", "");

                        String[] stringArray = note_group_receipiants_string.split(", ");
                        for (int i = 0; i < stringArray.length; i++) {
                            String _value_string = stringArray[i];
                            lite_db.deleteKey("rec_" + _value_string);
                        }
                    }

                    // The editor showing this group gets action 8 with the loop id. Otherwise a
                    // loaded group is fetched again.
                    if (same_group) {

                        intent = new Intent(this, SequencerActivity.class);
                        Intent broadcastIntent = new Intent("BroadCastNotification");
                        broadcastIntent.putExtra("BroadCastNotifAction", 8);
                        broadcastIntent.putExtra("LoopAddedId", Long.parseLong(_data.get("loopId")));
                        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
                    } else {
                        if (app.isGroupLoaded(Long.parseLong(note_group_id))) {
                            refreshGroup(_data, false);
                        }
                    }

                    LoopTrackSync loop_track_sync = app.loopTrackSync;
                    if (loop_track_sync != null && loop_track_sync.getGroupListener() != null)
                        app.loopTrackSync.getGroupListener().onGroupUpdated(_data.get("glId"));

                    loop_track_sync = app.loopTrackSync;
                    if (loop_track_sync != null && loop_track_sync.getGroupListener() != null)
                        app.loopTrackSync.getGroupListener().onGroupUpdated(_data.get("glId"));

                    // The profile is refreshed when the payload's userId is the current user's.
                    // Type 11 never notifies.
                    String user_id = _data.get("userId");
                    if (user_id != null && user_id.equals(app.getCurrentUserId())) {
                        refreshUserSession();
                    }

                    break;
                } case 12: {
                    // isRecipient accepts type 12 for every user, and buildMessageText shows msg1
                    // as it is.
                    notif_needed = true;
                    break;
                } case 13: {

                    // The group is fetched again. In the editor on the same group, action 9
                    // carries the member (msg1) and the creator (msg3).
                    refreshGroup(_data, false);

                    if (in_write_mode) {
                        if (same_group) {
                            intent = new Intent(this, SequencerActivity.class);
                            Intent broadcastIntent = new Intent("BroadCastNotification");
                            broadcastIntent.putExtra("BroadCastNotifAction", 9);
                            broadcastIntent.putExtra("MemberName", _data.get("msg1"));
                            broadcastIntent.putExtra("CreatorName", _data.get("msg3"));
                            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
                        }
                    }

                    LoopTrackSync loop_track_sync = app.loopTrackSync;
                    if(loop_track_sync != null && loop_track_sync.getGroupListener() != null)
                        app.loopTrackSync.getGroupListener().onGroupUpdated(_data.get("glId"));

                    break;
                } case 14: { //Remove loop

                    // Loop removal. The editor on that group gets action 10 with the loop id. In
                    // every other state the loop's local files are deleted instead.
                    if (in_write_mode && same_group) {
                        intent = new Intent(this, SequencerActivity.class);
                        Intent broadcastIntent = new Intent("BroadCastNotification");
                        broadcastIntent.putExtra("BroadCastNotifAction", 10);
                        broadcastIntent.putExtra("LoopAddedId", Long.parseLong(_data.get("loopId")));
                        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
                    } else {
                        long loop_id = Long.parseLong(_data.get("loopId"));
                        long gl_to_delete_id = Long.parseLong(note_group_id);
                        deleteLocalGroupFiles(gl_to_delete_id, loop_id);
                    }

                    // The group is fetched again in both branches, and the profile is refreshed
                    // when the payload's userId is the current user's. No notification.
                    refreshGroup(_data, false);

                    String user_id = _data.get("userId");
                    if(user_id != null && user_id.equals(app.getCurrentUserId())){
                        refreshUserSession();
                    }
                    break;

                }case 15: {

                    // Same handling as type 6, but without a notification.
                    if (same_group) {
                        intent = new Intent(this, SequencerActivity.class);
                        Intent broadcastIntent = new Intent("BroadCastNotification");
                        broadcastIntent.putExtra("BroadCastNotifAction", 1);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
                    } else {
                        if (app.isGroupLoaded(Long.parseLong(note_group_id))) {
                            refreshGroup(_data, false);
                        }
                    }

                    LoopTrackSync loop_track_sync = app.loopTrackSync;
                    if(loop_track_sync != null && loop_track_sync.getGroupListener() != null)
                        app.loopTrackSync.getGroupListener().onGroupUpdated(_data.get("glId"));

                    break;

                }case 16: {
                    // When msg3 is "1", glId is removed from the profile's proposed ids. The app's
                    // proposed groups are updated only when the profile already has such a list.
                    String is_hand_raised = _data.get("msg3");
                    if(is_hand_raised != null && is_hand_raised.equals("1")){
                        String group_id_string = _data.get("glId");
                        UserProfile user_profile = app.getUserProfile();
                        if(group_id_string != null && user_profile != null) {
                            long group_id = Long.parseLong(group_id_string);
                            List<Long> proposedGroups = user_profile.getProposedIds();
                            if(proposedGroups != null) {
                                // Long.valueOf makes List.remove match the element by value; a
                                // plain long would be taken as an index.
                                proposedGroups.remove(Long.valueOf(group_id));
                                app.removeProposedGroup(group_id);
                            }
                        }
                    }
                    String user_created_name = _data.get("loopCreator");
                    // When the current user created the loop, the in-memory notification count
                    // goes up by one. A null count gives 1. Unlike refreshGroup, it is not saved
                    // here.
                    if(app.getUserProfile() != null && user_created_name != null && user_created_name.equals(app.getUserName())){
                        int notifications = app.getUserProfile().getNotificationCount() == null ? 1 : app.getUserProfile().getNotificationCount() + 1;
                        app.getUserProfile().setNotificationCount(notifications);
                    }
                    // The group is fetched with _new_comment false, so the count is not raised a
                    // second time. The editor gets action 11.
                    refreshGroup(_data, false);
                    if (same_group) {
                        intent = new Intent(this, SequencerActivity.class);
                        Intent broadcastIntent = new Intent("BroadCastNotification");
                        broadcastIntent.putExtra("BroadCastNotifAction", 11);
                        broadcastIntent.putExtra("LoopAddedId", Long.parseLong(_data.get("loopId")));
                        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
                    }

                    LoopTrackSync loop_track_sync = app.loopTrackSync;
                    if(loop_track_sync != null && loop_track_sync.getGroupListener() != null)
                        app.loopTrackSync.getGroupListener().onGroupUpdated(_data.get("glId"));

                    notif_needed = true;
                    break;
                }case 17: {

                    // Same proposed-id removal as type 16 when msg3 is "1", then action 12 for the
                    // editor. No fetch and no notification.
                    String is_accepted = _data.get("msg3");
                    if(is_accepted != null && is_accepted.equals("1")){
                        String group_id_string = _data.get("glId");
                        UserProfile user_profile = app.getUserProfile();
                        if(group_id_string != null && user_profile != null) {
                            long group_id = Long.parseLong(group_id_string);

                            if(user_profile.getProposedIds() != null) {
                                user_profile.getProposedIds().remove(Long.valueOf(group_id));
                                app.removeProposedGroup(group_id);
                            }
                        }
                    }

                    if (same_group) {
                        intent = new Intent(this, SequencerActivity.class);
                        Intent broadcastIntent = new Intent("BroadCastNotification");
                        broadcastIntent.putExtra("BroadCastNotifAction", 12);
                        broadcastIntent.putExtra("LoopAddedId", Long.parseLong(_data.get("loopId")));
                        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
                    }

                    LoopTrackSync loop_track_sync = app.loopTrackSync;
                    if(loop_track_sync != null && loop_track_sync.getGroupListener() != null)
                        app.loopTrackSync.getGroupListener().onGroupUpdated(_data.get("glId"));

                    break;

                }case 18: {  //Lock Song
                    // Song lock. msg2 "1" locks and any other value unlocks; msg2 must be present.
                    // The cached song is changed first, and then the editor gets action 14.
                    String is_locked = _data.get("msg2");
                    boolean lock = is_locked.equals("1");

                    updateSongLock(_data, lock);

                    if (same_group) {
                        intent = new Intent(this, SequencerActivity.class);
                        Intent broadcastIntent = new Intent("BroadCastNotification");
                        broadcastIntent.putExtra("BroadCastNotifAction", 14);
                        broadcastIntent.putExtra("SongCreatorName", _data.get("msg1"));
                        broadcastIntent.putExtra("SongLocked", lock);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
                    }

                    break;

                }case 19: {

                    // Only the profile is refreshed.
                    refreshUserSession();

                    break;

                }case 20: {
                    // The app is told the group closed and then opened again, in that order.
                    handleGroupClosed(_data);
                    handleGroupOpened(_data);

                    if (in_write_mode) {
                        if (same_group) {
                            Intent broadcastIntent = new Intent("BroadCastNotification");
                            broadcastIntent.putExtra("BroadCastNotifAction", 9);
                            // The raw sendTo text, brackets included, is passed as the member
                            // name.
                            broadcastIntent.putExtra("MemberName", _data.get("sendTo"));
                            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
                        }
                    }

                    LoopTrackSync loop_track_sync = app.loopTrackSync;
                    if(loop_track_sync != null && loop_track_sync.getGroupListener() != null)
                        app.loopTrackSync.getGroupListener().onGroupUpdated(_data.get("glId"));

                    // Afterwards the group's whole public folder, <publicDir>/<glId>, is deleted.
                    // Without glId that is <publicDir>/-1.
                    String note_group_dir_string = app.getPublicDir() + "/" + note_group_id;
                    File note_group_dir = new File(note_group_dir_string);
                    if(note_group_dir.exists()) {
                        deleteRecursively(note_group_dir);
                    }

                    break;

                }case 21: {    //Edit Loop Comment

                    // Comment edit. Only the editor showing this group hears of it, with action
                    // 15. The ids go out as strings, while type 2 sends the comment id as a Long.
                    if (same_group) {
                        intent = new Intent(this, SequencerActivity.class);
                        Intent broadcastIntent = new Intent("BroadCastNotification");
                        broadcastIntent.putExtra("BroadCastNotifAction", 15);

                        broadcastIntent.putExtra("LoopCommentContent", _data.get("msg3"));
                        broadcastIntent.putExtra("BroadcastIsEdit", _data.get("msg4"));
                        broadcastIntent.putExtra("BroadcastCommentDataId", _data.get("msg1"));
                        broadcastIntent.putExtra("BroadcastCommentInfoId", _data.get("msg2"));
                        broadcastIntent.putExtra("BroadcastIsSong", _data.get("msg5"));

                        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);

                    }
                    break;

                }case 22: {

                    // Only the editor showing this group is told, with action 16 carrying msg1 and
                    // msg2.
                    if (same_group) {
                        intent = new Intent(this, SequencerActivity.class);
                        Intent broadcastIntent = new Intent("BroadCastNotification");
                        broadcastIntent.putExtra("BroadCastNotifAction", 16);
                        broadcastIntent.putExtra("MemberName", _data.get("msg1"));
                        broadcastIntent.putExtra("LoopCommentContent", _data.get("msg2"));
                        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
                    }

                    break;

                }case 23: {

                    // The editor showing this group gets action 17. Otherwise a loaded group is
                    // flagged through setSongBroadcast.
                    if (same_group) {
                        intent = new Intent(this, SequencerActivity.class);
                        Intent broadcastIntent = new Intent("BroadCastNotification");
                        broadcastIntent.putExtra("BroadCastNotifAction", 17);
                        broadcastIntent.putExtra("SongCreatorName", _data.get("songCreator"));
                        broadcastIntent.putExtra("UserId", _data.get("userId"));
                        broadcastIntent.putExtra("GroupId", note_group_id);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
                    }else {
                        long gl_id = Long.parseLong(note_group_id);
                        if (app.isGroupLoaded(gl_id)) {
                            app.setSongBroadcast(gl_id, true);
                        }
                        break;
                    }

                    break;

                }case 24: {


                    // Remix settings. The editor showing this group gets action 18 with the raw
                    // strings.
                    if (same_group) {
                        intent = new Intent(this, SequencerActivity.class);
                        Intent broadcastIntent = new Intent("BroadCastNotification");
                        broadcastIntent.putExtra("BroadCastNotifAction", 18);
                        broadcastIntent.putExtra("SongCreatorName", _data.get("songCreator"));
                        broadcastIntent.putExtra("GroupId", note_group_id);
                        broadcastIntent.putExtra("LoopAddedId", _data.get("loopId"));
                        broadcastIntent.putExtra("BroadcastMsg1", _data.get("msg1"));
                        broadcastIntent.putExtra("BroadcastMsg2", _data.get("msg2"));
                        broadcastIntent.putExtra("BroadcastMsg3", _data.get("msg3"));
                        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
                    } else {
                        // Otherwise a loaded group receives the values parsed, and each missing
                        // one becomes -1, or false for msg3. Example: loopId "42", msg1 "2", msg2
                        // "0.5", msg3 "1" and no msg4 give onRemix(gl, creator, 42, 2, 0.5f, -1,
                        // true). msg4's value is passed before the msg3 flag.
                        long gl_id = Long.parseLong(note_group_id);
                        if (app.isGroupLoaded(gl_id)) {
                            String temp_loop_id_string = _data.get("loopId");
                            long temp_loop_id = temp_loop_id_string != null ? Long.parseLong(temp_loop_id_string) : -1;
                            String temp_msg1 = _data.get("msg1");
                            int temp_viewer_for = temp_msg1 != null ? Integer.parseInt(temp_msg1) : -1;
                            String temp_msg2 = _data.get("msg2");
                            float temp_viewer_level = temp_msg2 != null ? Float.parseFloat(temp_msg2) : -1;
                            String temp_msg3 = _data.get("msg3");
                            boolean temp_editor_enabled = temp_msg3 != null ? temp_msg3.equals("1") : false;
                            String temp_msg4 = _data.get("msg4");
                            int temp_5th_int = temp_msg4 != null ? Integer.parseInt(temp_msg4) : -1;
                            app.onRemix(gl_id, _data.get("songCreator"), temp_loop_id, temp_viewer_for, temp_viewer_level, temp_5th_int, temp_editor_enabled);

                            break;
                        }
                    }
                    break;

                }case 25: {  //Message recieved

                    // Chat message. When threads are in memory, addChatMessage appends it or
                    // fetches its thread. With no threads, the thread is fetched only while
                    // ChatActivity is showing.
                    List<ChatRoomStatus> chatList = app.chatThreads;

                    if(chatList != null && chatList.size() > 0){
                        addChatMessage(app, _data, false, false);
                    } else {
                        if(app.getCurrentActivity() instanceof ChatActivity){
                            fetchMessage(Long.parseLong(_data.get("chatMsgId")), app);
                        }
                    }

                    // Outside ChatActivity, PrefHasNewMsg is set, and on MainActivity the
                    // new-message indicator is shown on the main thread.
                    if(!(app.getCurrentActivity() instanceof ChatActivity)) {
                        prefs.edit().putBoolean("PrefHasNewMsg", true).apply();
                        if (app.getCurrentActivity() instanceof MainActivity) {
                            runOnMainThread(new Runnable() {
                                public void run() {
                                    ((MainActivity)app.getCurrentActivity()).showNewMessageIndicator();
                                }
                            });
                        }
                    }
                    notif_needed = true;
                    break;

                } case 26: {  //Add member recieved

                    // Member added. The event is appended only when threads are loaded; with an
                    // empty list there is no fetch. It sets the same flag and indicator as type
                    // 25.
                    List<ChatRoomStatus> chatList = app.chatThreads;

                    if (chatList != null && chatList.size() > 0) {
                        addChatMessage(app, _data, true, false);
                    }

                    if (!(app.getCurrentActivity() instanceof ChatActivity)) {
                        prefs.edit().putBoolean("PrefHasNewMsg", true).apply();
                        if (app.getCurrentActivity() instanceof MainActivity) {
                            runOnMainThread(new Runnable() {
                                public void run() {
                                    ((MainActivity) app.getCurrentActivity()).showNewMessageIndicator();
                                }
                            });
                        }
                    }

                    notif_needed = true;
                    break;

                } case 27: {  //Left Conversation

                    // Member left. The event is appended only when threads are loaded, and
                    // PrefHasNewMsg is not set.
                    List<ChatRoomStatus> chatList = app.chatThreads;

                    if (chatList != null && chatList.size() > 0) {
                        addChatMessage(app, _data, false, true);
                    }

                    notif_needed = true;
                    break;

                } case 28: {  //Follow / Unfollow

                    // Follow change. msg3 is the other user's name, and msg4 "1" means a follow.
                    String user_follow_from_name = _data.get("msg3");
                    String is_following = _data.get("msg4");
                    if(is_following != null){
                        // On a follow with msg2 "1", the name is added to the profile's followers
                        // once, creating the list if needed. The count rises by one when it is
                        // known, and the user is notified.
                        if(is_following.equals("1")) {
                            String add_new = _data.get("msg2");
                            if(add_new != null && add_new.equals("1")){
                                if(user_follow_from_name != null) {
                                    if(app.getUserProfile() != null && app.getUserProfile().getFollowers() == null){
                                        app.getUserProfile().setFollowers(new ArrayList<String>());
                                    }
                                    if (app.getUserProfile() != null && !app.getUserProfile().getFollowers().contains(user_follow_from_name)) {
                                        app.getUserProfile().getFollowers().add(user_follow_from_name);
                                    }
                                }
                            }
                            if(app.getUserProfile() != null && app.getUserProfile().getFollowersCount() != null)
                                app.getUserProfile().setFollowersCount(app.getUserProfile().getFollowersCount() + 1);

                            notif_needed = true;
                        }

                        else {
                            // Any other msg4 is an unfollow. The name is removed and the count
                            // falls, never below 0: a count of 0 gives -1, which is kept at 0. No
                            // notification.
                            if(app.getUserProfile() != null && app.getUserProfile().getFollowers() != null)
                                app.getUserProfile().getFollowers().remove(user_follow_from_name);

                            if(app.getUserProfile() != null && app.getUserProfile().getFollowersCount() != null) {
                                int new_followers_value = app.getUserProfile().getFollowersCount() - 1;
                                app.getUserProfile().setFollowersCount(Math.max(0, new_followers_value));
                            }
                        }
                    } else {
                        // A missing msg4 only leads to a notification.
                        notif_needed = true;
                    }

                    break;
               }
            }

            // Unhandled types, and cases that leave notif_needed false, end here.
            if(notif_needed) {

                String group_id_string = _data.get("glId");

                String message_string;

                // Chat types only show text. All other types are also stored as a
                // ProjectMessage, locally and on the backend.
                if(isMessageType(_data)){
                    message_string = buildSimpleMessage(_data, app);
                }else{
                    ProjectMessage notification_item = new ProjectMessage();
                    message_string = buildMessageText(notification_item, _data, app);
                    // The item is stored and uploaded before the notification is shown, whatever
                    // the length of the text.
                    saveReceivedMessage(notification_item, app, message_string, subText, group_id_string, type);
                }

                // Assigned here because showNotification posts through this helper.
                notificationHelper = NotificationManagerCompat.from(this);
                if (intent == null) {
                    intent = new Intent(this, MainActivity.class);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // The activity receives the group id as a string, null when glId is missing,
                // together with the text that was shown.
                intent.putExtra("GcmNotificiation", true);
                intent.putExtra("GcmGoToGroupId", group_id_string);

                if(message_string != null)
                    intent.putExtra("GcmMessage", message_string);

                // Any notification within 3 minutes (180,000 ms) of the previous one is silent.
                // Example: the previous one at t and this one at t + 120,000 ms gives silence
                // true.
                boolean silence = System.currentTimeMillis() - app.lastNotificationTime < 3 * 60 * 1000;

                // A chat notification is also silent when ChatActivity shows the same thread. A
                // missing chatMsgId becomes -1.
                if(type == 25 || type == 26){
                    if(app.getCurrentActivity() instanceof ChatActivity && !silence){
                        String chat_id_string = _data.get("chatMsgId");
                        long chat_message_in_app_id = chat_id_string != null ? Long.parseLong(chat_id_string) : -1;
                        long activity_chat_thread_id = ((ChatActivity) app.getCurrentActivity()).getChatThreadId();
                        if(activity_chat_thread_id == chat_message_in_app_id){
                            silence = true;
                        }
                    }
                }

                // The time is recorded even for silent notifications, so a message every two
                // minutes keeps every following one silent.
                app.lastNotificationTime = System.currentTimeMillis();
                showNotification(intent, message_string, subText, type, silence);

                // Non-chat types also get a toast over the current activity, with subText appended
                // after " : " when present, for example "A <phrase> P : nice".
                if(app.getCurrentActivity() != null && !isMessageType(_data)){
                    if(subText != null)
                        message_string += " : " + subText;

                    Context contextT = app.getCurrentActivity();
                    if(contextT instanceof Activity) {
                        final String message_string_t = message_string;
                        ((Activity) contextT).runOnUiThread(new Runnable() {
                            public void run() {
                                // The current activity is read again when the toast runs on the UI
                                // thread.
                                MyToast.makeText(app.getCurrentActivity(), message_string_t, Toast.LENGTH_LONG).show();
                            }
                        });

                    }
                }
            }
        }
    }

    /**
     * Sets BeatNeedRefresh to true in the app's preferences when a group fetch could not be made
     * or returned nothing.
     */
    private void markRefreshNeeded() {
        getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("BeatNeedRefresh", true)
                .apply();
    }

    /**
     * Fetches the group in glId again and merges it into the app's caches. A missing glId, a
     * failed fetch or a null group set the refresh flag.
     */
    private void refreshGroup(Map<String, String> _data_map, boolean _new_comment) {
        String group_id_string = _data_map.get("glId");
        if(group_id_string != null && group_id_string.length() > 0){
            Long group_to_find_id = Long.valueOf(group_id_string);
            final ApplicationClass app = (ApplicationClass)getApplicationContext();
            // With no API client or an expired token, the method returns without fetching and
            // without setting the flag.
            if(app.getApiClient() == null || app.isTokenExpired()){
                return;
            }
            new GetGroupTask(getApplicationContext(), app.getApiClient(), group_to_find_id, false, new GetGroupTask.Listener() {
                @Override
                public void onLoaded(CollabGroup loaded_group) {
                    if(loaded_group != null){
                        app.updateGroup(loaded_group, true);
                        // When the current user created the group, it replaces the entry in the
                        // user's own groups; otherwise it replaces the entry in joined groups. If
                        // nothing was replaced, it is added.
                        if(loaded_group.getCreator().equals(app.getUserName())) {
                            boolean replaced = app.replaceMyGroup(loaded_group);
                            if(!replaced) {
                                app.addMyGroup(loaded_group);
                            }
                        }else{
                            boolean replaced = app.replaceJoinedGroup(loaded_group);
                            if(!replaced) {
                                app.addGroup(loaded_group);
                            }
                        }
                        if(app.getUserProfile() != null && _new_comment) {
                            // With _new_comment, the profile's notification count rises by one,
                            // with null counted as 0, and is saved.
                            int notifications = app.getUserProfile().getNotificationCount() == null ? 1 :  1 + app.getUserProfile().getNotificationCount();
                            app.getUserProfile().setNotificationCount(notifications);
                            app.saveNotificationCount();
                        }
                    } else {
                        markRefreshNeeded();
                    }
                }

                @Override
                public void onFailed() {
                    markRefreshNeeded();
                }

            }).execute();

        } else {
            markRefreshNeeded();
        }
    }

    /**
     * Sets the lock flag on one cached song. The group in glId is searched for in the own, joined,
     * discover and following lists, and a match in a later scan replaces an earlier one. Then the
     * first song whose author is msg1 is changed. Only the in-memory object changes; nothing is
     * fetched or saved, and an uncached group or song is ignored.
     */
    private void updateSongLock(Map<String, String> _data_map, boolean _locked) {
        String group_id_string = _data_map.get("glId");
        String author_name = _data_map.get("msg1");
        if(group_id_string != null && group_id_string.length() > 0){
            Long group_id = Long.valueOf(group_id_string);
            ApplicationClass app = (ApplicationClass)getApplicationContext();
            CollabGroup groupToReload = null;
            if(app.getMyGroups() != null){
                for (Iterator<CollabGroup> groups = app.getMyGroups().iterator(); groups.hasNext(); ) {
                    CollabGroup _group = groups.next();
                    if(_group.getId().equals(group_id)){
                        groupToReload = _group;
                        break;
                    }
                }
            }
            if(app.getGroups() != null){
                for (Iterator<CollabGroup> groups = app.getGroups().iterator(); groups.hasNext(); ) {
                    CollabGroup _group = groups.next();
                    if(_group.getId().equals(group_id)){
                        groupToReload = _group;
                        break;
                    }
                }
            }
            if(app.getDiscoverGroups() != null){
                for (Iterator<CollabGroup> groups = app.getDiscoverGroups().iterator(); groups.hasNext(); ) {
                    CollabGroup _group = groups.next();
                    if(_group.getId().equals(group_id)){
                        groupToReload = _group;
                        break;
                    }
                }
            }
            if(app.getDiscoverGroups() != null){
                for (Iterator<CollabGroup> groups = app.getDiscoverGroups().iterator(); groups.hasNext(); ) {
                    CollabGroup _group = groups.next();
                    if(_group.getId().equals(group_id)){
                        groupToReload = _group;
                        break;
                    }
                }
            }
            if(app.getFollowingGroups() != null){
                for (Iterator<CollabGroup> groups = app.getFollowingGroups().iterator(); groups.hasNext(); ) {
                    CollabGroup _group = groups.next();
                    if(_group.getId().equals(group_id)){
                        groupToReload = _group;
                        break;
                    }
                }
            }
            if(app.getDiscoverGroups() != null){
                for (Iterator<CollabGroup> groups = app.getDiscoverGroups().iterator(); groups.hasNext(); ) {
                    CollabGroup _group = groups.next();
                    if(_group.getId().equals(group_id)){
                        groupToReload = _group;
                        break;
                    }
                }
            }
            if(groupToReload != null && groupToReload.getSongs() != null){
                for (Iterator<SongDetails> songs = groupToReload.getSongs().iterator(); songs.hasNext(); ) {
                    SongDetails song = songs.next();
                    if(song.getUserName().equals(author_name)){
                        song.setLocked(_locked);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Stamps the ProjectMessage with the current time and the group id, 0 when glId is missing,
     * and puts it at the front of the loaded profile's notification list. Then it uploads the item
     * for the user.
     */
    private void saveReceivedMessage(ProjectMessage notification_item, final ApplicationClass app, String message_string, String subMessage, String group_id_string, int type) {
        long message_time = System.currentTimeMillis();
        long group_id = group_id_string != null ? Long.parseLong(group_id_string) : 0;

        notification_item.setDate(message_time);
        notification_item.setProjectId(group_id);
        String user_name_to_retrieve = null;
        if(app.getUserProfile() != null) {
            user_name_to_retrieve = app.getUserName();
            UserProfile userProfile = app.getUserProfile();
            if(userProfile.getNotifications() == null){
                userProfile.setNotifications(new ArrayList<ProjectMessage>());
            }
            userProfile.getNotifications().add(0, notification_item);
        }
        // The user name comes from the profile or else UserNameKey. Without either, or without a
        // signed-in Firebase user, nothing is uploaded.
        if(user_name_to_retrieve == null){
            user_name_to_retrieve  = prefs.getString("UserNameKey", null);
        }
        if(user_name_to_retrieve != null){
            final String user_name_final = user_name_to_retrieve;

            final FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            if(firebaseUser != null) {
                // Token handling matches refreshUserSession. With a valid token the upload starts
                // at once; otherwise it starts only after a forced refresh succeeds.
                if(app.getAuthToken() != null && !app.isTokenExpired()){
                    uploadPendingMessage(app, user_name_final, notification_item);
                }
                else {
                    app.setFirebaseAuth(FirebaseAuth.getInstance());
                    app.tokenRefreshing = true;
                    firebaseUser.getIdToken(true)
                            .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                                public void onComplete(Task<GetTokenResult> task) {

                                    app.tokenRefreshing = false;
                                    if (task.isSuccessful()) {
                                        String idToken = task.getResult().getToken();
                                        app.setAuthToken(idToken);
                                        uploadPendingMessage(app, user_name_final, notification_item);
                                    }
                                }
                            });
                }
            }
        }
    }
}
