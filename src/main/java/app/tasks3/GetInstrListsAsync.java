package app.tasks3;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.pellabex.grouploop.R;

import java.io.IOException;
import java.util.List;

import app.model.ProjectSummaryPage;
import app.model.SampleFile;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;
import views.LoopProject;

/**
 * Fetches the whole sample list (newGetSampleData) from the server for SampleInstrumentLoader.
 * A missing client or an IOException reports onFailure; otherwise the page's items, possibly null,
 * go to onSuccess. With serverMode set the same overlay as LoadBeatListAsync's is shown meanwhile.
 */
public class GetInstrListsAsync extends CoroutineAsyncTask<Void, Void, Void> {

    public interface InstrListsListener {
        void onSuccess(List<SampleFile> beatList);
        void onFailure();
    }

    private Context context;
    private BandpassClient api;
    private boolean serverMode;
    private InstrListsListener listener;
    private List<SampleFile> beatList;
    private LoopProject overlay;
    private boolean failed;

    public GetInstrListsAsync(Context context, BandpassClient api, boolean serverMode, InstrListsListener listener) {
        this.context = context;
        this.api = api;
        this.serverMode = serverMode;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if(serverMode) {
            // When serverMode is set, the context must be an Activity, or this cast throws.
            Activity activity = (Activity) context;
            FrameLayout anchor = activity.findViewById(R.id.BossFrameLayout);
            overlay = new LoopProject(context, anchor, context.getString(R.string.loading));
            overlay.show();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if(api == null) {
            failed = true;
            return null;
        }
        try {
            ProjectSummaryPage page = api.newGetSampleData().execute();
            beatList = page != null ? page.getItems() : null;
        } catch (IOException e) {
            failed = true;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        if(overlay != null) {
            overlay.hide();
            overlay = null;
        }

        if(listener != null) {
            if(failed)
                listener.onFailure();
            else
                listener.onSuccess(beatList);
        }
    }
}
