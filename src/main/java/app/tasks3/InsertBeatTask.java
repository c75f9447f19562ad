/*
 * Records a view of a beat for the current user on the backend, and mirrors it locally by adding
 * the user's name to the beat's views list. doInBackground calls the backend only when there is a
 * client and a current user id. onPostExecute updates the local list whatever the call's outcome,
 * then picks the listener callback from the failed flag.
 */
package app.tasks3;

import android.content.Context;

import bandpass.endpoint.BandpassClient;
import app.model.CollabGroup;
import app.tasks.CoroutineAsyncTask;
import com.pellabex.grouploop.ApplicationClass;

import java.io.IOException;
import java.util.ArrayList;

public class InsertBeatTask extends CoroutineAsyncTask<Void, Void, Void> {
	
	private boolean failed = false;
	private ApplicationClass app;
	private CollabGroup beat; 
	private InsertBeatListener listener;
	private String sessionId;
	private BandpassClient api;

	private final String logTag = "Insert Beat Async";
	
	public interface InsertBeatListener {
		void onInsertSuccess();
		void onInsertFailure();
	}
	
	public InsertBeatTask(Context context, CollabGroup beat, String sessionId, BandpassClient googleEndpointApi) {
		app = (ApplicationClass)context.getApplicationContext();
		this.beat = beat;
		this.sessionId = sessionId;
		this.api = googleEndpointApi;
	}
	
	@Override
	protected Void doInBackground(Void... params) {  	
    
		if(api == null) {
			failed = true;
			return null;
		}
    
		try {			
			String userId = app.getCurrentUserId();
			// With no current user id the call is skipped without setting failed, so the listener
			// still sees success.
			if(userId != null) {
				api.newUpdateViews(userId, sessionId, beat).execute();
			}
		} catch (IOException e) {
			failed = true;
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {		
		super.onPostExecute(result);
		// The list is created on first use so the add below always has a target. The name is added
		// even when the backend call failed.
		if(beat.getViewsUserNames() == null) {
			ArrayList<String> viewsList = new ArrayList<>();
			beat.setViewsUserNames(viewsList);
		}
		if(app.getUserProfile() != null && app.getUserProfile().getUserName() != null)			
			beat.getViewsUserNames().add(app.getUserProfile().getUserName());
		if(failed) {
			if(listener != null)
				listener.onInsertFailure();
		} else {
			if(listener != null)
				listener.onInsertSuccess();
		}
	}

        @Override
	protected void onPreExecute() {}
}
