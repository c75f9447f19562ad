/*
 * Copies a raw audio resource into the app's files directory when the sample cache has no file for
 * the sample id, registers that file in the cache, and then starts a decode task on it. The track
 * constructor takes the name and id from the track and sets cached to false. The other constructor
 * takes them directly and has no track. After a successful decode, only a loader built from a
 * track updates that track, and any decode error shows a message.
 */
package app.ui;

import android.content.Context;
import android.widget.Toast;

import com.pellabex.customui.DialogHelper;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

import app.tasks3.SampleDecodeTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RawSampleLoader {

    private final String tag = "Decode RawTo File";
    private Context context;
    private TrackNative track;
    private SampleFileCache sampleCache;
    private String sampleName, sampleId;
    public RawSampleLoader(Context context, TrackNative track){
        this.context = context;
        this.track = track;
        sampleName = track.GetSampleName();
        sampleId = track.getSampleId();
        cached = false;
        sampleCache = new SampleFileCache(this.context);
    }

    public RawSampleLoader(Context context, String sampleName, String sampleId, boolean cached){
        this.context = context;
        this.sampleName = sampleName;
        this.sampleId = sampleId;
        this.track = null;
        this.cached = cached;

        sampleCache = new SampleFileCache(this.context);
    }

    private boolean cached;

    public void loadRaw(int resId){

        // A cached file skips the copy step entirely and goes straight to decoding.
        File sourceFile = sampleCache.findSampleFile(sampleId);

        if (sourceFile == null) {

            String finalPath = context.getFilesDir().getAbsolutePath();

            // The field itself gains the .ogg suffix, so the name stored on this loader changes
            // from here on.
            sampleName = sampleName + ".ogg";

            byte[] audio = null;

            sourceFile = new File(finalPath, sampleName);

            // A file already present under that name is reused without reading the resource again.
            if (!sourceFile.exists()) {
                try (InputStream inputStream = context.getResources().openRawResource(resId)) {
                    audio = new byte[inputStream.available()];
                    inputStream.read(audio);
                } catch (IOException e) {
                }

                if (!new File(finalPath).exists()) {
                    //create path
                    new File(finalPath).mkdirs();
                }
                // On a write failure the partial file is deleted, a message is shown, and the
                // method returns before caching or decoding.
                try (FileOutputStream fos = new FileOutputStream(sourceFile)) {
                    fos.write(audio);
                    fos.flush();
                }
                catch (IOException e) {
                    sourceFile.delete();
                    DialogHelper.showMessage(context, context.getString(R.string.decode_fail), Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // Runs whether the file was just written or already existed, so the cache learns of it
            // in both cases.
            sampleCache.saveSampleCopy(sampleId, sourceFile);
        }


        // The cached flag from the constructor is passed through, while the other three flags are
        // always false here.
        new SampleDecodeTask(context, sourceFile, sampleId, cached, false, false, false, new SampleDecodeTask.SampleDecodeListener() {
            @Override
            public void onDecodeSuccess() {
                // Track is null when the name and id constructor was used, so no track update
                // happens for such loaders.
                if(track != null) {

                    track.SetSampleName(track.GetSampleName());
                    if (track.getSound_sculper() != null) {
                        track.getSound_sculper().SetEnvelopeLength();
                    }
                }

            }
            @Override
            public void onDecodeError(int errMsg) {
                // The error code is not used; the same message as for a failed write is shown.
                DialogHelper.showMessage(context, context.getString(R.string.decode_fail), Toast.LENGTH_LONG).show();
            }
            @Override
            public void onCanceled() {

            }

        }).execute(new Void[0]);


    }
}
