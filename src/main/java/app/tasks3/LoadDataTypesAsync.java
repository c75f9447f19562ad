/*
 * Fetches a list of strings for loopId, either from the server through newGetFollowingUsersList or
 * from the copy FollowFileHandler keeps on the device. With useServer, the server is tried first
 * and the local copy is the fallback; without it, the local copy is read first and the server is
 * the fallback. A list that came from the server is saved back locally in onPostExecute. The
 * listener then gets onLoaded, or onError if a server attempt failed.
 */
package app.tasks3;

import android.content.Context;

import app.model.StringPage;
import app.autosave.FollowFileHandler;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;
import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LoadDataTypesAsync extends CoroutineAsyncTask<Void, Void, List<String>> {

    private final String taskName = " ";

    private boolean failed;
    private boolean useServer;
    private Long loopId;
    private Context context;
    private DataTypesListener listener;
    private LoadingDialogHelper progressDialog;
    private BandpassClient loopService;

    public LoadDataTypesAsync(Context context, Long loopId, boolean useServer, BandpassClient loopService, DataTypesListener listener){
        this.context = context;

        this.loopId = loopId;
        this.listener = listener;
        this.useServer = useServer;
        this.loopService = loopService;
        progressDialog = new LoadingDialogHelper(context);
    }

    private List<String> loadDataTypes(){

        // A null loopId returns null without setting failed, so the caller's fallback runs and no
        // error is reported.
        if (loopId == null){
            return null;
        }

        if (loopService != null){

            try {
                List<String> dataTypes = new ArrayList<>();
                StringPage dataTypesPage = loopService.newGetFollowingUsersList(loopId).execute();

                // A missing page or item list gives an empty list rather than null, so no fallback
                // runs and that empty list is what gets saved locally.
                if (dataTypesPage == null || dataTypesPage.getItems() == null) {
                    return new ArrayList<>();
                }

                dataTypes.addAll(dataTypesPage.getItems());

                return dataTypes;

            } catch (IOException e) {
                // failed stays set even when the local fallback then finds data, so onPostExecute
                // reports onError and does not pass that list on.
                failed = true;
            }
        } else {
            failed = true;
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        if (useServer){
            progressDialog.setTitle(context.getString(R.string.connecting));
            progressDialog.setMessage(context.getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected List<String> doInBackground(Void... voids) {

        if (useServer){
            List<String> dataTypes = loadDataTypes();

            if(dataTypes == null){
                dataTypes = new FollowFileHandler(context).loadFollowing();
            }

            return dataTypes;
        }

        FollowFileHandler followFileHandler = new FollowFileHandler(context);
        List<String> dataTypes = followFileHandler.loadFollowing();

        if (dataTypes == null){
            // This is switched so that onPostExecute caches the server result. The progress dialog
            // was never shown, because onPreExecute saw useServer as false.
            useServer = true;
            dataTypes = loadDataTypes();
        }

        return dataTypes;
    }

    @Override
    protected void onPostExecute(List<String> dataTypes) {
        super.onPostExecute(dataTypes);
        // The check is needed because the dialog is shown only when useServer was true at the
        // start.
        if (progressDialog.isShowing()){
            progressDialog.dismiss();
        }

        if (failed) {
            if (listener != null){
                listener.onError();
            }
        } else {
            if (dataTypes != null && useServer){
                FollowFileHandler followFileHandler = new FollowFileHandler(context);
                followFileHandler.saveAsync(dataTypes);
            }

            if (listener != null) {
                listener.onLoaded(dataTypes);
            }
        }
    }

    public interface DataTypesListener{
        void onLoaded(List<String> dataTypes);
        void onError();
    }
}
