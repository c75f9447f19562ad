/*
 * Builds numeric ids by joining the current time in milliseconds with random digits and cutting
 * off leading characters, and also hands out sequential ids from a settable counter. newSampleId
 * and newSampleKey retry until the native sample manager reports the candidate unused.
 */
package app.ui;

import com.pellabex.lib.audio.nativeaudio.JNISampleManager;

import java.util.Random;

public class SampleIdGenerator {

    long counter;

    public long newTimestampId() {

        // The random part is 100..9999; e.g. time 1234567890123 and suffix 4567 give
        // 12345678901234567, and dropping six characters leaves 78901234567.
        int extraRandomDigits = new Random().nextInt(9900) + 100;
        String id = Long.toString(System.currentTimeMillis());
        String randomExtra = Integer.toString(extraRandomDigits);
        String sampleId = id + randomExtra;

        return Long.parseLong(sampleId.substring(6, sampleId.length())) ;
    }

    /**
     * Generates a random sampleId that the sample manager does not hold yet
     */
    public long newSampleId() {
        int extraRandomDigits = 0;
        String sampleId = "";

        do {
            // The suffix spans 10000..1009998, so five to seven digits; the first five characters
            // of the joined string are dropped before the lookup.
            extraRandomDigits = new Random().nextInt(999999) + 10000;
            String id = Long.toString(System.currentTimeMillis());
            String randomExtra = Integer.toString(extraRandomDigits);
            sampleId = id + randomExtra;
            sampleId = sampleId.substring(5, sampleId.length());
        } while (JNISampleManager.hasSample(sampleId));

        return Long.parseLong(sampleId);
    }

    /**
     * Same as newSampleId but returns the text unparsed, so a leading zero stays in the key.
     */
    public String newSampleKey() {
        int extraRandomDigits = 0;
        String sampleId = "";

        do {
            extraRandomDigits = new Random().nextInt(999999) + 10000;
            String id = Long.toString(System.currentTimeMillis());
            String randomExtra = Integer.toString(extraRandomDigits);
            sampleId = id + randomExtra;
            sampleId = sampleId.substring(5, sampleId.length());
        } while (JNISampleManager.hasSample(sampleId));

        return sampleId;
    }

    /**
     * Returns the current value, then advances; setCounter chooses the next value returned.
     */
    public long nextId() {
        return counter++;
    }

    public void setCounter(long count) {
        this.counter = count;
    }
}
