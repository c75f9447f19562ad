/*
 * Saves a user's social accounts. When the application reports offline they are saved locally
 * only; otherwise they are sent to the backend and then saved locally. Offline uses
 * saveUser(true), and a successful server call is followed by saveUser(false). A missing client
 * while online, or an IOException, sets failed, and onPostExecute turns that into the failure
 * callback.
 */
package app.tasks3;

import android.content.Context;

import app.autosave.UserDiskWriter;
import bandpass.endpoint.BandpassClient;
import app.model.UserProfile;
import app.tasks.CoroutineAsyncTask;
import com.pellabex.grouploop.ApplicationClass;

import java.io.IOException;

public class UpdateSocialAccountsTask extends CoroutineAsyncTask<Void, Void, Void> {

	Context context;
	private BandpassClient api;
	private UpdateSocialAccountsListener listener;
	private UserProfile user;
	boolean failed = false;
  
	private final String logTag = "UpdateSocialAccounts";

	public interface UpdateSocialAccountsListener {
		void onUpdateSuccess();
		void onUpdateFailure();
	}

  public UpdateSocialAccountsTask(Context context, BandpassClient googleEndpointApi, UserProfile user, UpdateSocialAccountsListener listener) {
		this.context = context;
		this.api = googleEndpointApi ;
		this.listener = listener;
		this.user = user;
  }
	 
  @Override
	protected Void doInBackground(Void... params) {  	
    
		ApplicationClass app = (ApplicationClass)context.getApplicationContext();
		try {
			if(app.isOffline(api)) {
				//Update social accounts locally only
				UserDiskWriter userWriter = new UserDiskWriter(context, user);
				userWriter.saveUser(true);
			} else {
				if(api != null) {
					// The server call comes first, so if it throws the local save is skipped too.
					api.newUpdateUserSocialAccounts(user).execute();		    	
					UserDiskWriter userWriter = new UserDiskWriter(context, user);
					userWriter.saveUser(false);
				} else failed = true;		
			}
		} catch (IOException e) {
			new StringBuilder().append("Exception").append(e.toString());
			failed = true;
		}	
		// The outcome is carried by failed, not by the return value.
		return null;
  }

	@Override
	protected void onPostExecute(Void result) {		
		super.onPostExecute(result);
		if(failed) {
			if(listener != null)
				listener.onUpdateFailure();
		} else {
			if(listener != null)
				listener.onUpdateSuccess();
		}
	}

        @Override
	protected void onPreExecute() {}
}
