/*
 * Stores samples as .ogg files named after a sample id, in the app's samples directory for keeping
 * or in the context cache directory when caching is off. cacheSample and saveSampleCopy write
 * files, findSampleFile looks them up, and the delete methods remove them; recordings use a rec_
 * prefix before the id. The destination depends on the PrefCacheSamples preference, read from the
 * same file PromptManager uses, and on an app-wide switch read once in the constructor. Writes are
 * skipped when the data partition has too little free space.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;

import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

import app.model.LoopInfo;
import app.model.Track;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SampleFileCache {

    private Context context;
    private SharedPreferences prefs;
    private final String logTag = "SampFileChecker";
    private final String extension = ".ogg";
    /**
     * Read once at construction; later changes to the app-wide switch are not seen by this
     * instance.
     */
    private boolean cachingDisabled = false;

    public SampleFileCache(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);

        cachingDisabled = ((ApplicationClass)context.getApplicationContext()).isSampleCachingDisabled();
    }

    /**
     * Converts available bytes on the data partition to whole megabytes by dividing by 1048576
     * (1024 × 1024); integer division truncates, so 1.9 MB becomes 1 and fails. Returns true only
     * for 2 MB or more.
     */
    private boolean hasFreeSpace() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long bytesAvailable = (long)stat.getBlockSizeLong() *(long)stat.getAvailableBlocksLong();
        long megAvailable = bytesAvailable / 1048576;
        if (megAvailable > 1)
            return true;
        else
            return false;
    }

    /**
     * Copies in 1 KB chunks; try-with-resources closes both streams even when a read or write
     * throws, and the exception still reaches the caller. An existing outputFile is overwritten.
     */
    public void copyFile(File inputFile, File outputFile) throws IOException {

        try (InputStream in = new FileInputStream(inputFile);

             OutputStream out = new FileOutputStream(outputFile)) {

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    /**
     * Returns the stored file for the given sample, or null if it does not exist
     */
    public File findSampleFile(String sampleName) {

        // Path layout is samples directory, slash, name, .ogg, the same layout the write and
        // delete methods use.
        String filePath = ((ApplicationClass)context.getApplicationContext()).getSamplesDir() + "/" + sampleName + extension;

        File file = new File(filePath);

        if (file.exists()) {
            return file;
        } else {
            return null;
        }
    }

    /**
     * Does nothing when the file is absent.
     */
    public void deleteSampleFile(String sampleName) {

        String dir = ((ApplicationClass)context.getApplicationContext()).getSamplesDir();
        String filePath = dir + "/" + sampleName + extension;

        File file = new File(filePath);

        if (file.exists()) {
            file.delete();
        }

    }

    /**
     * Only tracks flagged as recordings are touched; their files carry rec_ before the sample id,
     * e.g. id 5531 maps to rec_5531.ogg in the samples directory.
     */
    public void deleteRecording(TrackNative track) {

        ApplicationClass app = (ApplicationClass)context.getApplicationContext();

        if (track.getIsRec()) {
            String sampId = track.getSampleId();
            sampId = "rec_" + sampId;
            String dir = app.getSamplesDir();
            String filePath = dir + "/" + sampId + extension;

            File file = new File(filePath);

            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Applies the same rec_ naming to every recording track in the song; Track's sample id is a
     * long and is turned into decimal text first.
     */
    public void deleteSongRecordings(LoopInfo song) {

        ApplicationClass app = (ApplicationClass)context.getApplicationContext();

        for (Track track : song.getTracks()) {
            if (track.getIsRec()) {
                String sampId = Long.toString(track.getSampleId());
                sampId = "rec_" + sampId;
                String dir = app.getSamplesDir();
                String filePath = dir + "/" + sampId +extension;

                File file = new File(filePath);

                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Picks the samples directory only when the preference is on, showError is true and caching is
     * not disabled; otherwise the file goes under the context cache directory. An existing file at
     * the chosen path is returned at once without reading inputStream. If space is short or the
     * copy fails, the returned File names a path that does not exist, so exists() tells callers
     * whether data is there.
     */
    public File cacheSample(String name, InputStream inputStream, boolean showError) {
        File outputFile = null;

        if (prefs.getBoolean("PrefCacheSamples", true) && showError && !cachingDisabled) {
            String dir = ((ApplicationClass)context.getApplicationContext()).getSamplesDir();
            String filePath = dir + "/" + name + extension;
            outputFile = new File(filePath);
        } else {
            outputFile = new File(context.getCacheDir(), "/" + name + extension);
        }

        if (outputFile.exists()) {
            return outputFile;
        }

        if (hasFreeSpace()) {
            try {
                OutputStream outputStream = new FileOutputStream(outputFile);

                int fileBytes = -1;
                byte[] buffer = new byte[4096];

                // Re-evaluates the same condition; the persistent branch closes inputStream
                // itself, while the cache-directory branch leaves it open for the caller.
                if (prefs.getBoolean("PrefCacheSamples", true) && showError && !cachingDisabled) {
                    while ((fileBytes = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, fileBytes);
                    }

                    outputStream.close();
                    inputStream.close();

                    return outputFile;

                } else {
                    while ((fileBytes = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, fileBytes);
                    }

                    outputStream.close();
                    return outputFile;
                }

            } catch (IOException e) {
                // Removes a partial copy from whichever directory was written to.
                outputFile.delete();
            }
        }

        return outputFile;
    }

    /**
     * Copies an existing file into the samples directory under the sample name, overwriting any
     * file there. Skipped when caching is disabled, the input is empty, space is short or the
     * preference is off. On IOException the partly written target is removed through
     * deleteSampleFile.
     */
    public void saveSampleCopy(String sampleName, File inputFile) {

        if (!cachingDisabled && inputFile.length() != 0 && hasFreeSpace()
                && prefs.getBoolean("PrefCacheSamples", true)) {

            String dir = ((ApplicationClass)context.getApplicationContext()).getSamplesDir();
            String filePath = dir + "/" + sampleName + extension;

            File outputFile = new File(filePath);

            try {
                InputStream input = new FileInputStream(inputFile);
                OutputStream output = new FileOutputStream(outputFile);

                int fileBytes = -1;
                byte[] buffer = new byte[4096];

                while ((fileBytes = input.read(buffer)) != -1) {
                    output.write(buffer, 0, fileBytes);
                }

                output.close();
                input.close();
            } catch (IOException e) {
                //TODO: close the streams here as well

                deleteSampleFile(sampleName);

            }
        }
    }
}
