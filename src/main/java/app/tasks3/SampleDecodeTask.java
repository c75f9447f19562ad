/*
 * Decodes an audio file into the native sample manager under a given name, optionally behind a
 * progress dialog, and reports success, an error code or cancellation. Files with an mp4 extension
 * go through Mp4Converter. All others go to Decoder, with a mono-conversion choice taken from the
 * two flags and a preference. A result of 0 means success, and any other integer is passed on as
 * the error code.
 */
package app.tasks3;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import app.tasks.CoroutineAsyncTask;
import app.ui.Mp4Converter;
import com.pellabex.dialogs.ProgressDialogManager;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.Decoder;

import java.io.File;

public class SampleDecodeTask extends CoroutineAsyncTask<Void, Void, Integer> {
   
  private ProgressDialogManager dialog;
    private Context context;
    private SampleDecodeListener listener;
    private String sampleName;
    private File file;
    private boolean keepChannels;
    private boolean flagP;
    private boolean flagQ;
    /**
     * Set by the dialog's cancel listener or by onCancelled. onPostExecute checks it before
     * looking at the result.
     */
    private boolean cancelled7;
    private boolean showDialog;
    
    private final String logTag = "Samp Decode Async";
    
    public interface SampleDecodeListener {
        void onDecodeSuccess();
        void onDecodeError(int errorCode);
        void onCanceled();
    }
    
    public SampleDecodeTask(Context context, File file, String instrument, boolean keepChannels, boolean showDialog, boolean flagP, boolean flagQ, SampleDecodeListener listener) {
        this.context = context;
        this.file = file;
        this.listener = listener;
        sampleName = instrument;
        this.keepChannels = keepChannels;
        this.cancelled7 = false;
        this.flagP = flagP;
        this.flagQ = flagQ;
        this.showDialog = showDialog;
    }

    private String getFileExtension(String fileName) {
        int dotIndex = fileName.lastIndexOf('.');
        // Takes the text after the last dot of the path and lowercases it. For example, a.MP4
        // gives mp4. No dot, or a dot at index 0, gives an empty string.
        return (dotIndex > 0) ? fileName.substring(dotIndex+1).toLowerCase() : "";
    }

    @Override
    protected void onPreExecute() {
        if (showDialog) {
            dialog = new ProgressDialogManager(context);
            dialog.setCancelable(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    cancelled7 = true;
                    cancel(true);                   
                }   
            });
            dialog.show();
            dialog.setMessage(context.getString(R.string.decoding));
        }
    }
        
    @Override
    protected Integer doInBackground(Void... params) {
        String fileExt = getFileExtension(file.getAbsolutePath());
        if(fileExt.equals("mp4")) {
            if(showDialog)
                publishProgress();
            // The converter's integer result is returned directly as the status code.
            Mp4Converter converter = new Mp4Converter(context);
            return converter.convertAudio(file.getAbsolutePath(), sampleName);
        } else {
            SharedPreferences prefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
            boolean convertMono = false;
            // Mono conversion happens only when flagP and flagQ are both false and the preference
            // (default true) is on. For example, flagP true keeps convertMono false.
            if(!flagQ && prefs.getBoolean("PrefMonoSamps", true) && !flagP)
                convertMono = true;
            Decoder decoder = new Decoder();
            return decoder.DecodeToSampleManager(file.getAbsolutePath(), sampleName, true, false, keepChannels, convertMono);
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        // The mp4 branch asks for this from doInBackground, so the dialog is touched only on the
        // main thread.
        dialog.hide();
    }

    @Override
    protected void onPostExecute(final Integer result) {
        // dialog exists only when showDialog is true, so this check also keeps dialog from being
        // null here.
        if(showDialog) {
            if(dialog.isShowing())
            dialog.dismiss();            
        }
    // Cancellation takes priority, and the return comes before result is unboxed in the comparison
    // below.
    if(cancelled7) {
      if(listener != null)
        listener.onCanceled();
            return;
        }
        // Example: a result of 3 gives onDecodeError(3).
        if (result != 0){
            if(listener != null){
                listener.onDecodeError(result);
            }   
        }
        else {
            if(listener != null){
                listener.onDecodeSuccess();
            }
        }       
    }
    
    @Override
    protected void onCancelled() {
        cancelled7 = true;
    }
}
