package app.ui;

import android.app.ActivityManager;
import android.content.Context;

import com.pellabex.grouploop.GroupHandler;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

/**
 * Tells whether the device has room to open a project: the samples of all its loops' tracks must
 * fit in half of the memory the system has free, and the system must not be low on memory. A
 * project not yet in the engine (no engine group) holds no samples.
 */
public class MemoryChecker {

    private final Context context;
    private final GroupHandler groupHandler;

    public MemoryChecker(Context context, GroupHandler groupHandler) {
        this.context = context;
        this.groupHandler = groupHandler;
    }

    public boolean hasEnoughMemory() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || groupHandler == null || groupHandler.nativeGroup == null) {
            return true;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        long needed = 0;
        for (LoopNative loop : groupHandler.getLoops()) {
            for (int i = 0; i < loop.getTrackCnt(); i++) {
                TrackNative track = loop.getTrack(i);
                if (track != null) {
                    needed += track.GetSampleSize();
                }
            }
        }
        return !info.lowMemory && needed < info.availMem / 2;
    }
}
