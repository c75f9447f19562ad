/*
 * Creates a user account on the backend on a background thread, then reports one of four outcomes
 * to a listener. doInBackground sets the failed flag when there is no client or the call throws
 * IOException. onPostExecute checks that flag first: a failure means aborted, and otherwise the
 * returned profile's fields choose between created, too many accounts and error.
 */
package app.tasks3;

import bandpass.endpoint.BandpassClient;
import app.model.UserProfile;
import app.tasks.CoroutineAsyncTask;

import java.io.IOException;

public class CreateNewUserTask extends CoroutineAsyncTask<Void, Void, UserProfile> { 
  
	private BandpassClient api;
	private CreateNewUserListener listener;
	private UserProfile user;
	/**
	 * Written only in doInBackground and read in onPostExecute, so a call that never completed is
	 * told apart from one that returned null.
	 */
	private boolean failed = false;
	
	private final String logTag = "CreateNewUserAsync";
	
	public interface CreateNewUserListener {
		void onUserCreated(UserProfile user);
		void onUserError(UserProfile user);
		void onUserAborted();	
		void onTooManyAccounts(UserProfile user);
	}

  public CreateNewUserTask(UserProfile user, BandpassClient googleEndpointApi, CreateNewUserListener listener) {
		this.user = user;
		this.api = googleEndpointApi;
		this.listener = listener;
  }
	 
  @Override
	protected UserProfile doInBackground(Void... params) {  	
    
		if(api == null) {
			failed = true;
			return null;
		}
    
		try {				
			return api.newCreateNewUser(user).execute();
		} catch (IOException e) {
			failed = true;
			return null;
		}
  }

	@Override
	protected void onPostExecute(UserProfile result) {		
		super.onPostExecute(result);
	
		if(failed) {
			if(listener != null)
				listener.onUserAborted();
		}
		else {
		
			// The null check comes before the comparison because unboxing a null Integer would
			// throw. Only a value of exactly 20 counts as created; any other value falls through
			// to the string check.
			if(result != null && result.getRandInt() != null && result.getRandInt() == 20) { 
				if(listener != null) {
					listener.onUserCreated(result);
				}
			}	
			else if(result != null && result.getRandString() != null && result.getRandString().equals("TooManyAccts")) {
				if(listener != null)
					listener.onTooManyAccounts(result);
			} 
			else {
				// This also catches a null result when nothing failed, so the listener can receive
				// null here.
				if(listener != null)
					listener.onUserError(result);
			}			
		}
	}

        @Override
	protected void onPreExecute() {}

}
