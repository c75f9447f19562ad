/*
 * Exports every cached loop except the current one as an audio file, showing per-loop progress and
 * reporting success, error or cancellation to TrackoutListener. doInBackground asks each loop to
 * export itself into a folder named after the group. From API level Q on, that folder sits in the
 * app cache, and each file is then copied into MediaStore under Music with a free display name
 * from findAvailableName. Earlier levels write straight into the public Music directory. The
 * running flag, cleared by cancelling the dialog, is checked between steps to stop early. error is
 * set by a failed export, which ends the run, or by a failed copy, which does not.
 */
package app.tasks3;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import app.audiocache.StreamUtils;
import app.tasks.CoroutineAsyncTask;
import app.ui.IntRect;
import com.pellabex.dialogs.ProgressDialogManager;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.LoopNative;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

public class TrackoutAsync extends CoroutineAsyncTask<Void, Integer, Void> {

    private final String taskName = "TrackoutAsync";

    /**
     * onPostExecute reports onError when this is set and running is still true.
     */
    private boolean error;
    /**
     * Cleared only by the dialog's cancel listener; doInBackground checks it between steps and
     * returns early.
     */
    private boolean running;
    private Context context;
    private TrackoutListener listener;
    private ProgressDialogManager progressDialog;
    private GroupHandler project;
    private IntRect exportOptions;
    /**
     * The number of loops, used as the denominator of the progress percentage.
     */
    private int trackCount;
    /**
     * Written in doInBackground and read in onProgressUpdate to label the dialog.
     */
    private String currentLoopName;

    public TrackoutAsync(Context context, GroupHandler project, IntRect exportOptions, TrackoutListener listener) {
        this.context = context;
        this.project = project;
        this.exportOptions = exportOptions;
        this.listener = listener;
        this.progressDialog = new ProgressDialogManager(context);
        running = true;
    }

    // Appends "(n)" to the name until no audio entry with that display name exists
    private String findAvailableName(String filename, String extension){
        final Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Audio.Media.DISPLAY_NAME};

        String searchName = filename + extension;
        String[] fileArgument = {searchName};

        int i = 1;

        Cursor audios = null;

        // A null cursor from query, or any failure while querying, ends the search in the catch
        // below.
        try {
            audios = context.getContentResolver().query(audioUri, projection, MediaStore.Audio.Media.DISPLAY_NAME + "=?", fileArgument, null);

            // Each query that returns a row means the name is taken, so the next numbered name is
            // tried: Verse.wav, then Verse(1).wav, Verse(2).wav and so on. The old cursor is
            // closed before each new query.
            while (audios.moveToFirst()) {
                searchName = filename + "(" + Integer.toString(i) + ")" + extension;
                i++;
                fileArgument[0] = searchName;
                audios.close();
                audios = context.getContentResolver().query(audioUri, projection, MediaStore.Audio.Media.DISPLAY_NAME + "=?", fileArgument, null);
            }
        } catch (Exception ex) {
            // the last name tried is returned
        } finally {
            if (audios != null) {
                audios.close();
            }
        }
        return searchName;
    }

    @Override
    protected void onCancelled(){
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        // The dialog made in the constructor is replaced by a fresh one here.
        progressDialog = new ProgressDialogManager(context);
        progressDialog.setCancelable(false);
        // Cancelling clears running before cancel(true), so the loop stops at its next check and
        // onPostExecute reports onCancel.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                running = false;
                cancel(true);
            }
        });
        progressDialog.show();
        progressDialog.setMessage(context.getString(R.string.please_wait));
    }

    @Override
    protected Void doInBackground(Void... voids) {
        ApplicationClass applicationClass = (ApplicationClass)context.getApplicationContext();
        List<LoopNative> loops = project.getLoopsAll();
        trackCount = loops.size();
        String path = "/Trackout/" + project.groupData.getGroupName();
        File filePath;
        // From Q on, files go to the app cache first and reach shared storage through MediaStore;
        // below Q they are written straight into the public Music directory.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            filePath = new File(context.getCacheDir() + "/Bandpass/Trackout/" + project.groupData.getGroupName());
        } else {
            filePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + "/Bandpass" + path);
        }

        int i = 0;
        if (!filePath.exists()) filePath.mkdirs();

        for (LoopNative loop: loops) {

            // Skipped loops still count toward progress, so the percentage reaches 100 at the end.
            if (loop.getIsCurrentLoop() || !loop.getIs_cached()){
                i++;
                publishProgress(i);
                continue;
            }

            currentLoopName = loop.getLoopName();
            // Published before the export, so the dialog shows the loop being worked on.
            publishProgress(i);

            if (!running){
                return null;
            }

            File file = new File(context.getCacheDir(), "tmp_raw_output" + loop.getLoopId());
            // exportOptions.left is the format code, and top, right and bottom are passed through
            // unchanged. The temporary raw file is named by loop id, so each loop gets its own
            // file.
            String fileName = loop.ExportLoopToFile(file.getAbsolutePath(), filePath.getAbsolutePath(), exportOptions.left, exportOptions.top, exportOptions.right, exportOptions.bottom);
            // The file is registered for deletion when the VM exits, not deleted right away.
            file.deleteOnExit();

            // A null or empty name stops the whole run with error set, and later loops are not
            // exported.
            if (fileName == null || fileName.length() == 0) {
                error = true;
                return null;
            }

            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {

                File rawFile = new File(fileName);
                fileName = rawFile.getName();
                // Drops the last four characters, so Verse.wav becomes Verse; the extension is
                // added back from the format code below.
                fileName = fileName.substring(0, fileName.length() - 4);

                String ext = "";
                String type = "";
                // export format: 1 = mp3, 2 = ogg, 3 = wav
                switch (exportOptions.left){
                    case 3:
                        ext = ".wav";
                        type = "audio/wav";
                        break;
                    case 1:
                        ext = ".mp3";
                        type = "audio/mp3";
                        break;
                    case 2:
                        ext = ".ogg";
                        type = "audio/ogg";
                        break;
                }

                if (!running){
                    return null;
                }

                // The returned name includes the extension. With an unknown format code, ext and
                // type stay empty.
                fileName = findAvailableName(fileName, ext);

                ContentResolver resolver = context.getContentResolver();
                Uri volume = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                ContentValues trackDetails = new ContentValues();
                trackDetails.put(MediaStore.Audio.Media.DISPLAY_NAME, fileName);
                trackDetails.put(MediaStore.Audio.Media.IS_MUSIC, true);
                // DATE_ADDED is in seconds, so the millisecond clock is divided by 1000.
                trackDetails.put(MediaStore.Audio.Media.DATE_ADDED, (int) (System.currentTimeMillis() / 1000));
                trackDetails.put(MediaStore.Audio.Media.MIME_TYPE, type);
                // Mirrors the folder used below Q, relative to the shared Music collection.
                trackDetails.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/Bandpass" + path);
                Uri uri = resolver.insert(volume, trackDetails);

                try {
                    // A failed copy sets error, so the run reports failure.
                    StreamUtils.copyStream(new FileInputStream(rawFile), resolver.openOutputStream(uri));
                } catch (FileNotFoundException ex){
                    // the track is skipped
                    error = true;
                } catch (Exception e){
                    // the track is skipped
                    error = true;
                }


                // The cache copy is removed whether or not the copy into MediaStore worked.
                if (rawFile.exists()) rawFile.delete();

                if (!running){
                    return null;
                }
            }
            // Reached after each exported loop, including one whose copy failed.
            i++;
            publishProgress(i);
        }

        // File.delete removes a directory only when it is empty, so this succeeds only if every
        // exported file was deleted.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && filePath.exists()){
            filePath.delete();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

        super.onPostExecute(result);
        if (progressDialog.isShowing()){
            progressDialog.dismiss();
        }

        if (listener != null){
            // Cancellation is checked first, so a cancelled run reports onCancel even when error
            // was also set.
            if (!running){
                listener.onCancel();
                return;
            }
            if (error){
                listener.onError();
            } else {
                listener.onSuccess();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // progress[0] is the number of loops done, so 3 of 4 gives 75; the result is capped at
        // 100.
        int percentage = (int)((progress[0]/(float)trackCount) * 100);
        if (percentage > 100) percentage = 100;
        progressDialog.setProgress(percentage);
        progressDialog.setMessage(currentLoopName);
    }

    public interface TrackoutListener {
        void onSuccess();
        void onError();
        void onCancel();
    }
}
