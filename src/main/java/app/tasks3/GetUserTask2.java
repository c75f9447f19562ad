/*
 * Looks up a user profile by email on the backend, can show a loading dialog while it runs, writes
 * a found profile to disk, and reports found or not found to a listener. The constructor reads the
 * app's first signing certificate through the package manager and passes it through Umm.getSig.
 * Each lookup sends that value together with the version. onPreExecute shows the dialog,
 * doInBackground makes the call and the disk write, and onPostExecute dismisses the dialog and
 * routes the result. The context is cast to Activity in the constructor and in onPreExecute, and
 * to MainActivity in onPostExecute.
 */
package app.tasks3;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.autosave.UserDiskWriter;
import bandpass.endpoint.BandpassClient;
import app.model.UserProfile;
import app.tasks.CoroutineAsyncTask;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pellabex.choosebeats.MainActivity;
import com.pellabex.dialogs.LoadingWaveDialog;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.lib.audio.nativeaudio.Umm;

import java.io.IOException;

public class GetUserTask2 extends 
CoroutineAsyncTask<Void, Void, UserProfile> {
  
	private Context context;
	private BandpassClient api;
	private GetUserListener listener;
	private String email;
	private UserProfile user;
	private boolean failed = false;
	private boolean withDialog;
	private LoadingWaveDialog dialog;
	private int apiVersion;
	private String signature;
	private ApplicationClass app;
	
	private final String logTag = "Get User Async";
	
	public interface GetUserListener {
		void onUserFound(UserProfile user);
		void onUserNotFound(UserProfile user);	
	}

  /**
   * Only NameNotFoundException is caught while reading the signature; in that case signature stays
   * null and the lookup still runs.
   */
  public GetUserTask2(Context context, String email, UserProfile user, boolean withDialog, BandpassClient googleEndpointApi, int version, GetUserListener listener) {
		this.context = context;
		this.api = googleEndpointApi;
		this.listener = listener;
		this.email = email;
		this.user = user;
		this.withDialog = withDialog;
		this.apiVersion = version;
		app = (ApplicationClass)context.getApplicationContext();
		try {
			PackageInfo info = ((Activity) context).getPackageManager().getPackageInfo(
					((Activity) context).getPackageName(), 
					PackageManager.GET_SIGNATURES);
			signature = Umm.getSig(info.signatures[0].toCharsString());

		} catch (PackageManager.NameNotFoundException e) {
			FirebaseCrashlytics.getInstance().recordException(new Throwable("Get Signature failed for user email = " + email));
		}
		
  }
	
	@Override
	protected void onPreExecute() {		
		// No dialog is shown without a client, because doInBackground then returns at once. It is
		// also skipped when the activity is already destroyed.
		if(withDialog && api != null && !((Activity)context).isDestroyed()) {
			dialog = new LoadingWaveDialog(context);		
			dialog.showDialog();		
		}
	}
  
  @Override
	protected UserProfile doInBackground(Void... params) {  	
    
		// With no client, the user passed in is returned as it is and failed stays false, so
		// onPostExecute reports it as found unless its randInt is 10. failed is set only when
		// there is no user either.
		if(api == null) {
			if(user != null)
				return user;
			failed = true;
			return null;
		}
    
		try {
			
			// A missing or empty signature is only reported to Crashlytics; the request below
			// still sends it.
			if(signature == null || signature.length() == 0) {
				FirebaseCrashlytics.getInstance().recordException(new Throwable("Search22255 Get User With Email signature is null or empty"));
			}
			
			UserProfile searchUser = api.newGetUserWithEmail(email, user).setAppVersion(apiVersion).setSig(signature).execute();
			// A profile whose randInt is null or anything other than 10 is written to disk. A
			// value of 10 is not written and is later routed to onUserNotFound.
			if(searchUser != null && (searchUser.getRandInt() == null || searchUser.getRandInt() != 10)) {
				SharedPreferences prefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);  
				String usr_email = prefs.getString("UserEmailKey", null);
				// The profile is saved only when an email is stored under UserEmailKey and it
				// differs from the fixed address compared here.
				if(usr_email != null && !usr_email.equals("tmp_user@mail.example")) {
					UserDiskWriter userWriter = new UserDiskWriter(context, searchUser);
					userWriter.saveUser(false);
				}					
			}
			return searchUser;
			
		} catch (IOException | IllegalArgumentException e) {
			new StringBuilder().append("Search22245 Error get user with email no dialog Exception").append(e.toString());
			FirebaseCrashlytics.getInstance().recordException(new Throwable("Search22255 Get User with email backend call failed e = " + e.toString()));
			failed = true;
			return null;
		}
  }

	@Override
	protected void onPostExecute(UserProfile result) {		
		super.onPostExecute(result);
		// dialog is non-null only when onPreExecute created it, so the MainActivity cast is
		// reached only in that case.
		if(dialog != null && !((MainActivity)context).isDestroyed())
			dialog.dismissDialog();
		// A null result with no failure goes to onUserFound with null. This happens when the
		// backend call returns null.
		if(!failed) {
			if(result != null && result.getRandInt() != null && result.getRandInt() == 10){
				if(listener != null)
					listener.onUserNotFound(result);
			} else { 
				if(listener != null)
					listener.onUserFound(result);
			}			
		} else { 
			if(listener != null)
				listener.onUserNotFound(result);
		}
	}

}
