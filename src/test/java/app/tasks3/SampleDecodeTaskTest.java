/*
 * Runs SampleDecodeTask on the shared task executor and checks the native sample store through
 * JNISampleManager afterwards. The decode helper stores whichever listener callback fires in an
 * AtomicReference. It polls that reference while idling the main looper, so callbacks posted to
 * the main thread can run. One test writes a WAV file built byte by byte; the other writes plain
 * text under a .wav name.
 */
package app.tasks3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.tasks.CoroutineAsyncTask;
import com.pellabex.lib.audio.nativeaudio.JNISampleManager;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The import's decode step: a chosen audio file goes into the sample store under its id and the
 * listener hears of success; a file that is no audio is refused with the decoder's error and
 * nothing is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleDecodeTaskTest {

    private static Object decode(File file, String id) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        AtomicReference<Object> outcome = new AtomicReference<>();
        // Each callback stores a distinct value: the string "success", the string "canceled", or
        // the boxed error code. The tests compare the returned object with assertEquals against
        // either kind.
        new SampleDecodeTask(context, file, id, false, false, false, false, new SampleDecodeTask.SampleDecodeListener() {
            public void onDecodeSuccess() { outcome.set("success"); }
            public void onDecodeError(int errorCode) { outcome.set(errorCode); }
            public void onCanceled() { outcome.set("canceled"); }
        }).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
        // The helper waits up to 20 seconds, idling the main looper and sleeping 10 ms each round.
        // If no callback has fired by then, assertNotNull fails with "timed out".
        long end = System.currentTimeMillis() + 20000;
        while (outcome.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("timed out", outcome.get());
        return outcome.get();
    }

    /** Half a second of a 440 Hz tone: 16-bit mono PCM at 44.1 kHz. */
    private static File writeWav(File file) throws Exception {
        int frames = 22050;
        // The buffer holds a 44-byte WAV header plus 2 bytes per 16-bit mono frame: 44 + 22050 × 2
        // = 44144 bytes. It is little-endian, as RIFF fields are.
        ByteBuffer b = ByteBuffer.allocate(44 + frames * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8-byte header: 36 header bytes plus 44100
        // data bytes gives 44136.
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + frames * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        // The fmt chunk holds: size 16, format 1 (PCM), 1 channel, 44100 Hz, byte rate 44100 × 2 =
        // 88200, block align 2 and 16 bits per sample.
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(44100).putInt(44100 * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(frames * 2);
        for (int i = 0; i < frames; i++)
            b.putShort((short) (Math.sin(2 * Math.PI * 440 * i / 44100.0) * 12000));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file;
    }

    @Test
    public void aWavFileIsDecodedIntoTheSampleStore() throws Exception {
        File wav = writeWav(new File(RuntimeEnvironment.getApplication().getCacheDir(), "tone.wav"));

        assertEquals("success", decode(wav, "9001"));
        assertTrue(JNISampleManager.hasSample("9001"));
        // The stored length must equal the 22050 frames written.
        assertEquals(22050, JNISampleManager.getSampleLength("9001"));
    }

    @Test
    public void aFileThatIsNoAudioIsRefused() throws Exception {
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.wav");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("shopping list: eggs, milk".getBytes(StandardCharsets.UTF_8));
        }

        // The file has a .wav name but is refused with the invalid-format code, so the decoder
        // judges by content. No sample is stored under the id.
        assertEquals(NativeAudioEngineConstants.DECODE_ERROR_INVALID_FORMAT, decode(text, "9002"));
        assertFalse(JNISampleManager.hasSample("9002"));
    }
}
