/*
 * Uploads a file as a beat's cover photo in two HTTP steps using OkHttp, then stores the returned
 * key on the beat and sends the updated beat to the backend. First, a form POST with the auth
 * token returns an upload URL as plain text. Next, the file is posted as multipart to that URL,
 * and the blobKey in the JSON reply replaces the beat's old key, which is removed from the
 * application's audio cache. A dialog that cannot be cancelled stays up for the whole run, and any
 * HTTP, IO or JSON failure sets failed.
 */
package app.tasks3;

import android.content.Context;

import bandpass.endpoint.BandpassClient;
import app.model.CollabGroup;
import app.tasks.CoroutineAsyncTask;
import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadCoverPhotoTask extends CoroutineAsyncTask<Void, Void, Void> {	

	private Context context;
	private UploadCoverPhotoListener listener;
	private CollabGroup beat;
	private String filePath;
	private boolean failed;
	private LoadingDialogHelper dialog;
	
	private final String logTag = "UploadCoverPhotoAsync";
	
	public interface UploadCoverPhotoListener {
		void onUploadSuccess();
		void onUploadFailure();
	}
	
	public UploadCoverPhotoTask(Context context, CollabGroup beat, String file_path, UploadCoverPhotoListener listener) {
		this.context = context;
		this.listener = listener;
		this.beat = beat;
		this.filePath = file_path;
		// Created here so that onPreExecute shows the same instance that onPostExecute dismisses.
		this.dialog = new LoadingDialogHelper(context);
	}

  @Override
	protected void onPreExecute() { 
	  dialog.setTitle(context.getString(R.string.connecting));
    dialog.setMessage(context.getString(R.string.please_wait));
    dialog.setCancelable(false);
    dialog.show();
	}	
		
	@Override
	protected Void doInBackground(Void... params) {
		
		ApplicationClass app = (ApplicationClass)context.getApplicationContext();	
    
    File file = new File(filePath);
    OkHttpClient okclient = app.getHttpClient();
    try {			   
      
      // The auth token is sent in the form field theToken, even though the variable is named
      // userId.
      String userId = app.getAuthToken();
      FormBody.Builder builder = new FormBody.Builder();
      FormBody formBody = builder.add("theToken", userId)
                     .build();
      Request request = new Request.Builder()
                           .url("https://uploads.example/UploadCoverPhoto")
                           .post(formBody)
                           .build();
      Response response = okclient.newCall(request).execute();
      // A non-2xx reply closes the response and throws, and the catch below handles it, so the
      // upload request is never made.
      if (!response.isSuccessful()) {
                failed = true; 
                response.close();
                throw new IOException("Unexpected code " + response);
            }

            // Print response headers

            Headers responseHeaders = response.headers();
            // Prints each response header to standard output as one name: value line.
            for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
            } 
            // The whole body text is used as the target URL for the second request.
            String pageURL = response.body().string();
            
            // A multipart form with a single part named file, carrying the file's name and the
            // image/jpeg media type.
            MultipartBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(),
                            RequestBody.create(file, MediaType.parse("image/jpeg")))
                    .build();
            request = new Request.Builder()
                        .url(pageURL)
                        .post(requestBody)
                        .build();
                  
            response = okclient.newCall(request).execute();
                  
            // Handled the same way as the first request: failed is set, the response is closed,
            // and the exception goes to the catch.
            if (!response.isSuccessful()) {
              failed = true;
              response.close();
              throw new IOException("Unexpected code " + response);
            }
                  
            String blobKeyJSON = response.body().string();
            // org.json throws JSONException when the reply is not an object or has no blobKey
            // string; that lands in the catch with failed set.
            JSONObject reader = new JSONObject(blobKeyJSON);            
            String cover_photo_key = reader.getString("blobKey");
            
            //Remove the old key from the cache if it is present
            if(beat.getProjectImageBlobKey() != null) {
				if(app.audioCache != null)
					app.audioCache.remove(beat.getProjectImageBlobKey());
            }
            
            beat.setProjectImageBlobKey(cover_photo_key);  
            
            BandpassClient api = app.getApiClient();
            
            // With no client, the new key stays on the beat only locally, and failed is not set.
            if(api != null) {
              api.newUpdateProjectCoverPhoto(beat).execute();
            }
		} catch (IOException | JSONException e) {
			failed = true;
			new StringBuilder().append("Search222 Failed to upload Cover Photo e = ").append(e.toString());
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {		
		super.onPostExecute(result);	
		// Dismissed before the callback, whichever outcome occurred.
		if(dialog.isShowing())
			dialog.dismiss();
		if(failed) {
			if(listener != null)
				listener.onUploadFailure();
		} else {
			if(listener != null)
				listener.onUploadSuccess();
		}
	}
}
