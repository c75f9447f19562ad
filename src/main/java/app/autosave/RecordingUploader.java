/*
 * Uploads the recorded tracks of a set of loops to the backend and stores the returned blob keys
 * on the tracks. uploadAll walks the loops given to the constructor and calls uploadLoopTracks for
 * each one. When a loop's uploads succeed, uploadAll saves that loop to disk through
 * LoopDiskWriter. uploadLoopTracks copies each pending recording into the cache directory and
 * passes the copy to uploadFile, which asks the backend for an upload URL and then posts the file
 * to it. A failed copy or upload, or a loop with null tracks, stops the run with false; loops
 * saved before that stay saved.
 */
package app.autosave;

import android.content.Context;
import android.util.Log;

import app.model.CollabGroup;
import app.model.LoopInfo;
import app.model.Track;
import app.ui.SampleFileCache;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pellabex.grouploop.ApplicationClass;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordingUploader {

    private final String tag = "UploadRecordings";
    private ApplicationClass app;
    private Context context;
    private CollabGroup group;
    private SampleFileCache storage;

    private List<LoopInfo> loops;

    public RecordingUploader(Context context, CollabGroup group, List<LoopInfo> loopsToSync){
        this.context = context;
        this.group = group;
        this.loops = loopsToSync;
        this.app = (ApplicationClass) context.getApplicationContext();
        this.storage = new SampleFileCache(context);
    }

    /**
     * Works in two steps. A form POST with the auth token and user name returns the upload URL as
     * the plain response body, then a multipart POST sends the file to that URL and its JSON reply
     * must hold a blobKey string. Returns that key, or null when either response is unsuccessful
     * or an IOException or JSONException occurs. client must be non-null; uploadLoopTracks only
     * obtains one when the loop has a recording.
     */
    private String uploadFile(File fileBeingUploaded, OkHttpClient client){
        //ask for an upload url for large recs here
        try {
            String token = app.getAuthToken();
            String userName = app.getUserName();
            // A missing user name is sent as "*" in both requests rather than left out.
            if(userName == null)
                userName = "*";

            FormBody urlForm = new FormBody.Builder()
                    .add("theToken", token)
                    .add("theUserName", userName)
                    .build();

            Request urlRequest = new Request.Builder()
                    .url("https://backend.example/Upload")
                    .post(urlForm)
                    .build();

            Response urlResponse = client.newCall(urlRequest).execute();

            if(urlResponse.isSuccessful() == false){
                Log.d("Search45", "FAILED to persist recording in backend response = " + urlResponse.toString());
                urlResponse.close();
                return null;
            }

            // The headers are only printed to standard output; nothing below depends on them.
            Headers head = urlResponse.headers();
            for(int i = 0; i < head.size(); i++){
                System.out.println(head.name(i)+": "+head.value(i));
            }

            // The whole body text is used as the upload URL, so the backend has to return it bare,
            // with no JSON around it.
            String uploadUrl = urlResponse.body().string();

            // The part is named "file", typed audio/ogg and given the file's own name, so the
            // server sees the cache copy's name (rec_<email>_<sampleId>), not the stored
            // rec_<id>.ogg name.
            MultipartBody fileForm  = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file",fileBeingUploaded.getName(),
                            RequestBody.create(fileBeingUploaded, MediaType.parse("audio/ogg")))
                    .addFormDataPart("theUserName", userName)
                    .build();

            Request uploadRequest = new Request.Builder()
                    .url(uploadUrl)
                    .post(fileForm)
                    .build();

            Response uploadResponse = client.newCall(uploadRequest).execute();

            if(uploadResponse.isSuccessful() == false){
                Log.d("Search45", "FAILED to upload recording to backend 2 response = " + uploadResponse.toString());
                uploadResponse.close();
                return null;
            }

            String response = uploadResponse.body().string();

            // getString throws JSONException when blobKey is absent, which ends in the catch and
            // yields null.
            JSONObject obj = new JSONObject(response);
            String blobKey = obj.getString("blobKey");

            return blobKey;
        } catch (IOException | JSONException ex){
            Log.d("Search45", "FAILED to upload recordins exception = " + ex.toString());
        }

        return null;
    }

    /**
     * Copies in 1024-byte chunks, overwriting any existing destFile; try-with-resources closes
     * both streams even when a read or write throws, and the IOException reaches the caller.
     */
    public void copyFile(File sourceFile, File destFile) throws IOException{
        try (InputStream in = new FileInputStream(sourceFile);
             OutputStream out = new FileOutputStream(destFile)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    /**
     * Returns true when loops is null or empty, and skips null entries. Stops at the first failing
     * loop, so later loops are neither uploaded nor saved.
     */
    public boolean uploadAll(){

        //go through current group one by one
        if(loops != null){
            for(LoopInfo loopInfo: loops){
                if(loopInfo != null && loopInfo.getTracks() != null){

                    boolean success = uploadLoopTracks(loopInfo);
                    if(!success)
                        return false;

                    //save the loop now that its recordings have blob keys
                    LoopDiskWriter writer = new LoopDiskWriter(context, group, loopInfo);
                    // Runs only after uploadLoopTracks succeeded, so the blob keys just set on
                    // this loop's tracks are written with it.
                    writer.saveLoop(false);

                } else {

                    if(loopInfo != null) {
                        // A non-null loop with null tracks is reported to Crashlytics with loop,
                        // group and list-size details, and it aborts the whole run.
                        FirebaseCrashlytics.getInstance().recordException(new Throwable("Error Uploading recordings, loop tracks are null" +
                                ", loop name = " + loopInfo.getLoopName() +
                                "  is current loop = " + loopInfo.getCurrentLoop() + "  Project name = " + group.getGroupName() +
                                "  loops size = " + loops.size()));
                        return false;
                    }
                }
            }
        }

        return true;

    }

    /**
     * Returns false at the first recording that can't be copied or uploaded; tracks already given
     * keys keep them. A recording whose file is missing is skipped without failing, so that track
     * stays without a key.
     */
    public boolean uploadLoopTracks(LoopInfo loopInfo){

        //go through current loop one by one
        boolean foundRec = false;
        for(Track track: loopInfo.getTracks()){
            if(track.getIsRec()){
                foundRec = true;
                break;
            }
        }

        // With no recording track, uploadFile is never reached and client stays null.
        OkHttpClient client = null;
        if(foundRec){
            client = app.getHttpClient();
        }

        for (Track track : loopInfo.getTracks()) {

            // A key shorter than five characters counts as not uploaded, so empty keys are retried
            // like null ones; longer keys are not sent again.
            if (track.getIsRec() && (track.getRecBlobKey() == null || track.getRecBlobKey().length() < 5)) {
                //if recording the upload to backend if not done yet

                String filename = "rec_" + Long.toString(track.getSampleId());
                // For sampleId 42 the stored file is <recordingsDir>/rec_42.ogg.
                filename += ".ogg";

                String storedPath = app.getRecordingsDir();
                storedPath += "/" + filename;

                File recFile = null;
                recFile = new File(storedPath);
                if (recFile.exists()) {

                    // The size is taken from the file before the upload, so it is set even if the
                    // upload then fails.
                    track.setSampleSize(recFile.length());

                    String tempRecFilename = "rec_" + app.getUserProfile().getUserEmail() + "_" + Long.toString(track.getSampleId());
                    //  make copy of file to upload to backend
                    File tempFile = new File(context.getCacheDir(), tempRecFilename);

                    String blobKey;
                    try {
                        //now copy that file into the temp file to upload
                        copyFile(recFile, tempFile);

                        blobKey = uploadFile(tempFile, client);
                    } catch (IOException e) {
                        Log.d("Search45", "Error copying file e = " + e.toString());
                        blobKey = null;
                    }
                    // The temporary copy is removed whether the copy and upload succeeded or not.
                    tempFile.delete();

                    if (blobKey != null) {
                        track.setRecBlobKey(blobKey);
                    } else {
                        return false;
                    }
                }
            }
        }

        return true;
    }

}
