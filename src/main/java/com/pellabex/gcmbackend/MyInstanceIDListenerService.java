package com.pellabex.gcmbackend;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.pellabex.grouploop.ApplicationClass;

import storage.SingleFileHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import bandpass.endpoint.BandpassClient;

import app.model.CollabGroup;
import app.model.MemberProfile;
import app.model.UserProfile;

/**
 * Receives refreshed FCM registration tokens, stores them and pushes them to the server
 * and to the locally stored group data.
 */
public class MyInstanceIDListenerService extends FirebaseMessagingService {
    private SharedPreferences prefs;
    private ApplicationClass app;

    @Override
    public void onNewToken(String token){
        // These fields are set on every token callback, and the helpers below read them, so
        // onNewToken must run before either helper.
        prefs = this.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
        app = (ApplicationClass)getApplicationContext();
        FirebaseMessaging.getInstance().subscribeToTopic("Announcement");

        //Store the new registration token
        prefs.edit().putString("UserRegIdKey", token).apply();
        //Set SetRegIdFlag to allow updating of the token on server if need be
        prefs.edit().putBoolean("SetRegIdFlag", true).apply();
        // SetRegIdFlag is cleared only in syncGroupMembership, and only after the server returns a
        // profile. Until then it stays true.
        handleTokenRefresh(token);
    }

    /**
     * Takes the user name from the loaded profile, falling back to the saved preference. With no
     * name nothing is synced. Without an API client it first refreshes the ID token and syncs
     * afterwards. The sync reads the manager again after setAuthToken, and if it is still null the
     * sync does nothing.
     */
    private void handleTokenRefresh(final String token){
        final String userName;
        if(app.getUserProfile() == null){
            userName = prefs.getString("UserNameKey", null);
        }
        else{userName = app.getUserName();}
        if(userName == null){return;}
        if(app.getApiClient() == null){
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            if(user == null){return;}
            // Set before the request and cleared in the callback whether or not the request
            // succeeded.
            app.tokenRefreshing=true;
            user.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>(){
                @Override
                public void onComplete(Task<GetTokenResult> task){
                    getApp(MyInstanceIDListenerService.this).tokenRefreshing=false;
                    if(task.isSuccessful()) {
                        String authToken = task.getResult().getToken();
                        getApp(MyInstanceIDListenerService.this).setAuthToken(authToken);
                        // Task listeners run on the main thread by default, and the sync does
                        // network and file I/O, so it gets its own thread. shutdown() lets the
                        // submitted task finish and then ends that thread.
                        ExecutorService es = Executors.newSingleThreadExecutor();
                        es.execute(new Runnable() {
                            @Override
                            public void run() {
                                runSync(MyInstanceIDListenerService.this,userName, token,getApp(MyInstanceIDListenerService.this).getApiClient());
                            }
                        });
                        es.shutdown();
                    }
                }
            });
        }else {//We have the manager for the user set already
            // Here the sync runs directly on the thread that delivered the token.
            syncGroupMembership(userName,token,app.getApiClient());
        }
    }
    /**
     * Sends the token to the server, then writes it into the current user's entry in every stored
     * group. A failed server call is only logged, and the local files are still updated.
     */
    private void syncGroupMembership(String userName, String token,BandpassClient manager){
        if(manager == null){return;}
        if(token == null){return;}
        //Update the token on the server for this user
        UserProfile up = null;
        try {
            up = manager.newSetRegToken2().setTheToken(token).setTheUserName(userName).execute();
            if(up != null){
                app.setUserProfile(up);
                //Now toggle off setting a new token
                prefs.edit().putBoolean("SetRegIdFlag",false).apply();
            }
        }catch (IOException e){
            e.printStackTrace();
            String test = "Search2223 Error: " + e.getMessage();
        }
        SingleFileHandler store = new SingleFileHandler();
        String pubDirectory = app.getPublicDir();
        String privDirectory = app.getPrivateDir();

        File publicDir = new File(pubDirectory);
        File privateDir = new File(privDirectory);
        //Create list of all group files in private and public directory
        List<File> allFiles = new ArrayList<File>();
        // A missing directory, or one whose listing fails, adds nothing to the list.
        if(publicDir.exists()) {
            File files[] = publicDir.listFiles();
            if(files != null) {
                allFiles.addAll(Arrays.asList(files));
            }
        }
        if(privateDir.exists()) {
            File files[] = privateDir.listFiles();
            if(files != null) {
                allFiles.addAll(Arrays.asList(files));
            }
        }
        String test2 = "Search222 Before fetch change and write gd all files size = " + allFiles.size();
        //Add the new token to the current user's entry in each stored group
        for(File file:allFiles){
            File fs = new File(file.getAbsolutePath()+"/CgeLD5HxQA");
            if(fs.exists()) {
                File[] files = fs.listFiles();
                // Only the first entry is read and rewritten. listFiles gives no ordering
                // guarantee.
                if(files != null && files.length>0){//Just get the first one
                    fs = files[0];
                    CollabGroup newGd = store.readGroupData(fs);
                    if (newGd != null) {//we have group data read in
                        MemberProfile targetGI = findGroupItem(app.getUserName(), newGd);
                        if (targetGI != null) {
                            // The token becomes the current id and is added to the id list at most
                            // once, so the same token arriving again adds no duplicate.
                            targetGI.setRegId(token);
                            if (targetGI.getFcmRegIds() == null){targetGI.setFcmRegIds(new ArrayList<String>());}
                            if (!targetGI.getFcmRegIds().contains(token)) {
                                targetGI.getFcmRegIds().add(token);
                            }
                            store.saveGroupData(newGd,fs.getAbsolutePath());//save the updated group data
                        }
                    }
                }
            }
        }
    }
    /**
     * Returns the first item whose user name equals userName. Returns null when the group has no
     * items or nothing matches. Each item's user name must be non-null.
     */
    private MemberProfile findGroupItem(String userName,CollabGroup group){
        MemberProfile giToReturn = null;
        if(group.getMemberInfoList() == null){return giToReturn;}
        for(MemberProfile gi:group.getMemberInfoList()){
            if(gi.getMemberName().equals(userName)){
                giToReturn = gi;
                break;
            }
        }
        return giToReturn;
    }
    /**
     * FCM hands a new token to the one service that receives MESSAGING_EVENT, MyFcmListenerService,
     * which passes it on here.
     */
    static void deliverToken(Context context, String token){
        MyInstanceIDListenerService service = new MyInstanceIDListenerService();
        service.attachBaseContext(context.getApplicationContext());
        service.onNewToken(token);
    }
    /**
     * Static accessors used from inside the anonymous listener and Runnable.
     */
    static ApplicationClass getApp(MyInstanceIDListenerService serviceObj){return serviceObj.app;}
    static void runSync(MyInstanceIDListenerService serviceObj,final String userName, final String token,final BandpassClient manager){
        serviceObj.syncGroupMembership(userName,token,manager);
    }
}
