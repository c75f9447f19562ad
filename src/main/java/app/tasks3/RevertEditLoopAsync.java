/*
 * Replaces the loop being edited with its saved copy on a background task and reports the outcome
 * to a listener. Mixing is paused while the native loop is swapped and reloaded. The copy comes
 * from the handler's editLoopCopy when present. Otherwise restoreLoopFromDisk decrypts and parses
 * an encrypted JSON file under the handler's recoveryPath into editLoopCopy. A loading dialog is
 * built in the constructor but shown and closed only when showDialog is true.
 */
package app.tasks3;

import android.content.Context;

import app.model.LoopInfo;
import app.tasks.CoroutineAsyncTask;
import app.ui.GroupLoopTransfer;
import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.lib.audio.nativeaudio.Umm;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class RevertEditLoopAsync extends CoroutineAsyncTask<Void, Void, Void> {

    private GroupHandler loop;
    private LoadingDialogHelper progressDialog;
    private RevertEditListener listener;
    /**
     * Set from reloadIfReduced. It stays false when no saved copy can be found, which makes
     * onPostExecute call onFailed.
     */
    private boolean reverted;
    private Context context;
    private final String taskName = "RevertEditLoop";
    private boolean showDialog;

    public interface RevertEditListener {
        void onCompleted();
        void onFailed();
    }


    public RevertEditLoopAsync(Context theContext, GroupHandler loopHandler, boolean theShowDialog, RevertEditListener theListener){
        listener = theListener;
        context = theContext;
        showDialog = theShowDialog;
        loop = loopHandler;
        reverted = false;

        progressDialog = new LoadingDialogHelper(context);
    }

    /**
     * Returns true only after a LoopInfo has been read and stored in editLoopCopy. It returns
     * false when recoveryPath is null, the file is absent, the key or IV is null, or reading,
     * decrypting or parsing throws. Those errors are caught here and never reach doInBackground.
     */
    private boolean restoreLoopFromDisk() {
        if(loop.recoveryPath == null) {
            return false;
        }

        LoopInfo diskLoop = null;

        String theLoopFilePath = loop.recoveryPath + "/S25tryyfRE/SfkD33BuDf.ld";
        File file = new File(theLoopFilePath);
        if (file.exists()) {
            String jsonString = null;
            try {
                FileInputStream is = new FileInputStream(file);
                // The buffer is sized from available() and filled with a single read, and the
                // whole content is then decrypted in one doFinal call.
                byte[] bytes = new byte[is.available()];
                is.read(bytes);
                is.close();

                String secretKey = Umm.getKey1();
                String theIv = Umm.getIv1();
                if (secretKey != null && theIv != null) {
                    // The key and IV strings are encoded as UTF-8 bytes and used as given for AES
                    // in CBC mode with PKCS5 padding. A padding or block size error from doFinal
                    // is among the exceptions caught below.
                    byte[] iv = theIv.getBytes("UTF-8");
                    IvParameterSpec ivSpec = new IvParameterSpec(iv);
                    SecretKeySpec secret = new SecretKeySpec(secretKey.getBytes("UTF-8"), "AES");

                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                    cipher.init(Cipher.DECRYPT_MODE, secret, ivSpec);
                    byte[] stringBytes = cipher.doFinal(bytes);
                    if (stringBytes != null) {
                        jsonString = new String(stringBytes, Charset.forName("UTF-8"));
                    }
                }

            }
            catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException
                    | BadPaddingException | IllegalBlockSizeException | InvalidKeyException
                    | InvalidAlgorithmParameterException e) {
                new StringBuilder().append("Search222 10 Error fetching UserData from disk e = ").append(e.toString());
            }


            // An empty or undecrypted result skips parsing, which leaves diskLoop null and makes
            // the method return false.
            if (jsonString != null && jsonString.length() != 0){
                com.google.api.client.json.JsonFactory jsonMapper = new com.google.api.client.json.gson.GsonFactory();
                try {
                    diskLoop = jsonMapper.fromString(jsonString, LoopInfo.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        if (diskLoop != null){
            loop.editLoopCopy = diskLoop;
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    protected void onPreExecute(){
        if (showDialog){
            progressDialog.setTitle(context.getString(R.string.loading));
            progressDialog.setMessage(context.getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected Void doInBackground(Void... v) {
        if (loop.editLoopCopy == null) {
            //recover from disk the last loop that was edited
            if (!restoreLoopFromDisk()) {
                reverted = false;
                return null;
            }
        }

        //pause mixing
        loop.nativeGroup.setReadyToMix(false);
        try {
            Thread.sleep(100);
        }
        catch (InterruptedException iE){
            iE.printStackTrace();
        }

        GroupLoopTransfer loopTransfer = new GroupLoopTransfer(context, loop);

        // Order matters here. The current loop is unflagged and removed from the native group,
        // waiting for the removal, before the copy is installed as the edit loop. getCurrentLoop
        // is then called again to get the loop that is current after setEditLoop.
        LoopNative currentLoop = loop.getCurrentLoop();
        //won't be current loop
        currentLoop.setIsCurrentLoop(false);

        loop.editLoopCopy.setCurrentLoop(false);
        loop.nativeGroup.removeLoopAndWait(currentLoop);
        loop.setEditLoop(loop.editLoopCopy, true);

        currentLoop = loop.getCurrentLoop();
        // The new current loop is marked reduced before it goes to reloadIfReduced, with the copy
        // as source and keepSource true.
        currentLoop.setIs_reduced(true);

        reverted = loopTransfer.reloadIfReduced(currentLoop, loop.editLoopCopy, true);

        //resume mixing
        loop.nativeGroup.setReadyToMix(true);
        return null;
    }

    @Override
    protected void onPostExecute(Void result){
        super.onPostExecute(result);

        if (showDialog){
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        if(listener != null) {
            if (reverted) {
                listener.onCompleted();
            } else {
                listener.onFailed();
            }
        }
    }

}
