/*
 * Renders a loop from the native audio engine to an audio file and, on Android 10 and later,
 * copies that file into the shared music collection through MediaStore. onPreExecute shows a
 * loading dialog that can't be cancelled. doInBackground passes a temp raw path, a save folder and
 * the four IntRect values to LoopNative.ExportLoopToFile, then copies the result. onPostExecute
 * dismisses the dialog and reports to the ExportListener. The exportFailed flag carries the
 * outcome from the background step to onPostExecute, so it must be set before doInBackground
 * returns.
 */
package app.tasks3;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.LoopNative;

import app.audiocache.StreamUtils;
import app.tasks.CoroutineAsyncTask;
import app.ui.IntRect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Exports loop to disk from native audio engine
 */
public class ExportLoopAsync extends CoroutineAsyncTask<Void, Void, Void> {

    /**
     * Log tag used by every log call in this class.
     */
    private final String tag = "WriteSongToFileAsync";

    /**
     * Created in the constructor, shown in onPreExecute and dismissed in onPostExecute if it is
     * still showing.
     */
    private LoadingDialogHelper progressDialog;
    private ExportListener listener;
    private LoopNative loopNative;
    /**
     * Its left value picks the output format in the MediaStore step (1 mp3, 2 ogg, 3 wav), and all
     * four values are passed to the native export.
     */
    private IntRect exportOptions;

    // Context
    private Context context;

    /**
     * Starts false. doInBackground sets it when the native export returns nothing or the
     * MediaStore copy throws, and onPostExecute reads it to choose onFailure or onSuccess.
     */
    private boolean exportFailed;

    public interface ExportListener {
        void onSuccess();
        void onFailure();
    }

    public ExportLoopAsync(Context context, LoopNative loop, IntRect exportOptions, ExportListener listener)
    {
        this.context = context;
        this.loopNative = loop;
        this.exportOptions = exportOptions;
        this.listener = listener;

        progressDialog = new LoadingDialogHelper(context);
    }

    /**
     * Returns a display name not yet present among external audio entries. It queries MediaStore
     * for an exact DISPLAY_NAME match and appends a counter until no row comes back. For example,
     * if "take.mp3" and "take(1).mp3" both exist, the queries try "take.mp3", then "take(1).mp3",
     * then "take(2).mp3", and return "take(2).mp3". If a query throws, the error is logged and the
     * name reached so far is returned.
     */
    private String findUniqueFileName(String fileName, String extension)
    {
        Cursor cursor = null;
        Uri queryUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String [] projection = new String [] {
                MediaStore.Audio.Media.DISPLAY_NAME
        };

        // Keep searching until we find a unique name
        int counter = 1;
        String currentFileName = fileName + extension;
        String selection2 = null;
        String [] selectionArgs = null;
        selection2 = MediaStore.Audio.Media.DISPLAY_NAME + "=?";
        selectionArgs = new String[] {
                currentFileName
        };
        try {
            cursor = context.getContentResolver().query(queryUri, projection, selection2, selectionArgs, null);
            // moveToFirst is true only when the current query found a row, so the loop runs once
            // for each name already taken.
            while (cursor.moveToFirst()) {
                // File name exists again.  Rename file and keep trying
                currentFileName = fileName + "(" + Integer.toString(counter) + ")" + extension;
                counter++;
                // The same args array is reused, so changing its only element changes the name the
                // next query matches.
                selectionArgs[0] = currentFileName;
                cursor.close();
                cursor = context.getContentResolver().query(queryUri, projection, selection2, selectionArgs, null);
                Log.d(tag, "Search222 Already has a file with that name = " + currentFileName);
            }
            return currentFileName;
        } catch(Exception e) {
            Log.d(tag, "Search2223 Error with cursor e =  " + e.getMessage());
        } finally {
            // Closes the last cursor on both the return and the exception paths; the loop closes
            // each earlier cursor before it queries again.
            if (cursor != null) {
                cursor.close();
            }
        }
        return currentFileName;
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setTitle(context.getString(R.string.exporting_loop));
        progressDialog.setMessage(context.getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... unused) {

        // Get the app instance
        ApplicationClass application = (ApplicationClass)context.getApplicationContext();

        /**
         * Dump the loop to a temp raw file first
         */
        File tmpLoopPath = new File(context.getCacheDir(), "tmp_raw_output");

        /**
         * Set up the save path
         */
        String extraPath = "/" + context.getString(R.string.exported_loops);
        File savePath;
        // Folder to save to
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android 10 the engine writes into the app cache and the file is copied into
            // MediaStore below; earlier versions write straight to the public Music folder under
            // Bandpass.
            savePath = new File(context.getCacheDir()+"/Bandpass/ExportedLoops");
        } else {
            savePath = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MUSIC) + "/Bandpass" + extraPath);
        }
        // Make sure the directory exists
        if (!savePath.exists()) {
            // mkdirs also creates any missing parent folders.
            savePath.mkdirs();
        }

        // Write Loop to Disk
        String resultPath = loopNative.ExportLoopToFile(tmpLoopPath.getAbsolutePath(),
                savePath.getAbsolutePath(), exportOptions.left, exportOptions.top, exportOptions.right,
                exportOptions.bottom);

        // delete tmpfile
        tmpLoopPath.deleteOnExit();

        // Nothing was written
        if (resultPath == null || resultPath.length() == 0) {
            // An empty native result counts as failure. Errors in the MediaStore copy below
            // also mark the export as failed.
            exportFailed = true;
            // Returning here skips the MediaStore step, so onPostExecute reports onFailure from
            // the flag.
            return null;
        }

        // Move file to our external storage
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            /**
             * Move the file into the shared music collection
             */
            File srcDir = new File(resultPath);
            String fullName = srcDir.getName();
            // Drops the last four characters of the exported file name, for example "loop.wav"
            // becomes "loop", so findUniqueFileName can add a counter before the new extension.
            String fileNameWithExt = fullName.substring(0, fullName.length() - 4);
            Log.d(tag, "Search2223 fileName = " + fileNameWithExt);
            String mimeType = "";
            String extension = "";
            // Format values other than 1, 2 or 3 leave both the mime type and the extension empty.
            switch(exportOptions.left) {
                case 1:
                    mimeType = "audio/mp3";
                    extension = ".mp3";
                    break;
                case 2:
                    mimeType = "audio/ogg";
                    extension = ".ogg";
                    break;
                case 3:
                    mimeType = "audio/wav";
                    extension = ".wav";
                    break;
            }
            String uniqueName = findUniqueFileName(fileNameWithExt, extension);
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, uniqueName);
            values.put(MediaStore.Audio.Media.IS_MUSIC, true);
            // DATE_ADDED is in seconds, so the millisecond clock is divided by 1000; for example,
            // 5000 ms gives 5.
            values.put(MediaStore.Audio.Media.DATE_ADDED, (int) (System.currentTimeMillis() / 1000));
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            // Places the entry under Music/Bandpass plus the exported_loops folder name, the same
            // folder that versions before Android 10 write to.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Music/Bandpass" + extraPath);

            // insert creates the MediaStore entry, and the URI it returns is opened for writing
            // below.
            Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            try {
                InputStream is = new FileInputStream(srcDir);
                OutputStream os = resolver.openOutputStream(uri);
                // Any exception from opening either stream or from the copy is caught below and
                // marks the export as failed.
                StreamUtils.copyStream(is, os);
            } catch(FileNotFoundException fnf) {
                Log.d(tag, "Search2223 File not found e = " +fnf.getMessage());
                exportFailed = true;
            } catch (Exception e) {
                Log.d(tag, "Search2223 Error moving file e = " + e.toString());
                exportFailed = true;
            }
            // The source file is removed only when the copy succeeded.
            if (!exportFailed && srcDir.exists())
                srcDir.delete();
            // Delete the old path
            if (savePath.exists())
                savePath.delete();
        }

        // Both branches return null; the outcome travels only through exportFailed.
        return null;
    }

    @Override
    protected void onPostExecute(final Void unused) {
        super.onPostExecute(unused);

        // The dialog is dismissed before the listener is called, on success and failure alike.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (listener != null) {
            if (exportFailed) {
                listener.onFailure();
            } else {
                listener.onSuccess();
            }
        }

    }

}
