/*
 * Fetches one loop, and possibly its group's updated data, from the server on a background task
 * and merges the result into the given GroupHandler before reporting to a listener. When the
 * fetched loop is longer than the running looper, the looper length is raised and reported through
 * onProgress before the loop's cached audio is loaded. The group's loop list is then either
 * patched for this loop or replaced by the server's group data. A missing network and a request
 * error each set their own flag, which onPostExecute maps to onNoNetwork or onFailed.
 */
package app.tasks3;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.model.GroupLoopEdit;
import app.model.LoopEvent;
import app.model.LoopInfo;
import app.tasks.CoroutineAsyncTask;
import app.ui.GroupLoopTransfer;
import bandpass.endpoint.BandpassClient;
import com.pellabex.grouploop.GroupHandler;

import java.io.IOException;

public class LoadSingleLoopAsync extends CoroutineAsyncTask<Void, Integer, LoopInfo> {

    private GroupHandler loop;
    private boolean networkError = false;
    private boolean failed = false;
    private Context context;
    private BandpassClient api;
    private SingleLoopListener listener;
    private long loopId;
    private final String taskName = "Get Single Loop";
    
    public interface SingleLoopListener {
        void onLoopLoaded(LoopInfo loopInfo);
        void onProgress(int measures);

        void onFailed();
        void onNoNetwork();
    }

    public LoadSingleLoopAsync(Context theContext, BandpassClient theApi, GroupHandler theLoop, long theLoopId, SingleLoopListener theListener){
        context = theContext;
        api = theApi;
        listener = theListener;
        loop = theLoop;
        loopId = theLoopId;
    }
    
    /**
     * Returns true only when a ConnectivityManager exists and its active network reports
     * connected; a missing manager counts as no network.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected LoopInfo doInBackground(Void... params) {
        // A null client is reported the same way as a missing connection, through onNoNetwork.
        if (api == null || !isNetworkAvailable()) {
            networkError = true;
            return null;
        }

        LoopInfo resultLoop = null;
        try {
            GroupLoopEdit responseGroup = api.newGetUpdatedGroupAndNewLoop(loopId, loop.groupData.getId()).execute();
            if (responseGroup != null) {
                resultLoop = responseGroup.getLoopData();
                if (resultLoop != null) {
                    // Raises the looper only when it should be playing, the loop's play type is
                    // not 2, and the loop has more measures than the looper. For a looper at 4
                    // measures and a loop of 8 with play type 1, the native group is set to 8 and
                    // onProgress receives 8. A loop of 4 or fewer measures leaves the looper
                    // unchanged.
                    if (loop.shouldBePlayingLooper() && resultLoop.getPlayType() != 2 && loop.getLooperMeasures() < resultLoop.getMeasures()) {
                        loop.nativeGroup.setNewLooperMeasures(resultLoop.getMeasures());
                        publishProgress(resultLoop.getMeasures());
                        try {
                            // A fixed 200 ms wait follows the looper length change, before the
                            // loop's cached audio is loaded. An interrupt only prints a stack
                            // trace.
                            Thread.sleep(200);
                        } catch (InterruptedException iE) {
                            iE.printStackTrace();
                        }
                    }
                    GroupLoopTransfer loopTransfer = new GroupLoopTransfer(context, loop);
                    loopTransfer.loadCachedLoop(resultLoop);
                    // Without group data in the response, only this loop's entry in the local list
                    // changes. The first entry with a matching id gets the new member name, type
                    // and a current timestamp. If no entry matches, a new one is appended with the
                    // creator id and is not marked as deleted offline.
                    if (responseGroup.getGroupData() == null) {
                        //just update the loop info in the existing group
                        boolean foundLoop = false;
                        on_loop: for (LoopEvent loopEvent : loop.groupData.getLoopList()) {
                            if (loopEvent.getLoopId().longValue() == resultLoop.getId().longValue()) {
                                loopEvent.setLoopId(resultLoop.getId());
                                loopEvent.setMemberName(resultLoop.getUserName());
                                loopEvent.setType(resultLoop.getType());
                                loopEvent.setDateModified(System.currentTimeMillis());
                                foundLoop = true;
                                break on_loop;
                            }
                        }
                        if (!foundLoop){
                            LoopEvent loopEvent = new LoopEvent();
                            loopEvent.setLoopId(resultLoop.getId());
                            loopEvent.setMemberName(resultLoop.getUserName());
                            loopEvent.setUserId(resultLoop.getCreatorId());
                            loopEvent.setType(resultLoop.getType());
                            loopEvent.setIsDeletedOffline(false);
                            loopEvent.setDateModified(System.currentTimeMillis());
                            loop.groupData.getLoopList().add(loopEvent);
                        }
                    }
                    else {
                        // The server's group replaces the local one wholesale, but the locally
                        // pending offline action is carried over.
                        int offlineAction = loop.groupData.getOfflineAction();
                        loop.groupData = responseGroup.getGroupData();
                        //keep the existing offline action
                        loop.groupData.setOfflineAction(offlineAction);
                    }
                }
            }

        } catch (IOException e) {
            new StringBuilder().append("Search45 Exception").append(e.toString());
            // Request failures are also sent to Crashlytics as a non-fatal exception.
            FirebaseCrashlytics.getInstance().recordException(new Throwable("Error In GetNewLoopAndUpdateNativeAsync error = " + e.toString()));
            failed = true;
            return null;
        }
        return resultLoop;
    }

    @Override
    protected void onPostExecute(LoopInfo result) {
        super.onPostExecute(result);

        // A null result without either flag, such as a response with no loop, also ends in
        // onFailed.
        if (networkError || failed || result == null) {
            if (listener != null) {
                if (networkError) {
                    listener.onNoNetwork();
                } else {
                    listener.onFailed();
                }
            }
        } else {
            if (listener != null){
                listener.onLoopLoaded(result);
            }
        }

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        if (listener != null){
            listener.onProgress(values[0]);
        }
    }

}
