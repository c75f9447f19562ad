/*
 * Reads the device's audio features and output properties through PackageManager and AudioManager
 * and derives buffer sizes from them. Every method is static, and each call queries the system
 * again with nothing cached. The minimum and maximum sizes both start from
 * getRecommendedBufferSize, which may in turn fall back to getRecommendedSampleRate.
 */
package com.pellabex.lib.audio.helpers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

// use static methods for devices properties
public final class DevicePropertyCalculator {

    private static final String TAG = "Device Property Calc";

    public static boolean detectLowLatency(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY);
    }

    public static boolean detectProAudio(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_PRO);
    }

    public static int getMaximumBufferSize(Context context) {
        // Eight times the recommended size, halved until it is at most 10000: 192 gives 1536
        // unchanged, while 2048 gives 16384 and then 8192.
        int buffSize = getRecommendedBufferSize(context) * 8;
        while (buffSize > 10000) {
            buffSize = buffSize/2;
        }
        return buffSize;
    }

    public static int getMinimumBufferSize(Context context) {
        // A quarter of the recommended size, halved until at most 128, then doubled once if below
        // 32: 1024 gives 256 then 128, 192 gives 48, 96 gives 24 then 48, and 40 gives 10 then
        // only 20.
        int buffSize = getRecommendedBufferSize(context) / 4;
        while (buffSize > 128) {
            buffSize = buffSize/2;
        }
        if (buffSize < 32) {
            buffSize = buffSize * 2;
        }
        return buffSize;
    }

    public static int getRecommendedBufferSize(Context context) {
        int size;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The property is a decimal string; Integer.parseInt throws NumberFormatException if it is
        // not numeric.
        String buffSize = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
        if (buffSize != null) {
            size = Integer.parseInt(buffSize);
        } else {
            // Without the property, the size falls back to AudioTrack's minimum for mono 16-bit
            // PCM at the recommended sample rate.
            int sampleRate = getRecommendedSampleRate(context);
            size = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
        }
        return size;
    }

    public static int getRecommendedSampleRate(Context context) {
        int rate;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        String sampleRate = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
        if (sampleRate != null) {
            rate = Integer.parseInt(sampleRate);
        } else {
            rate = 44100;
        }
        return rate;
    }

}
