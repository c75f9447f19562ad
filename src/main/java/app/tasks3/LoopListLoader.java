/*
 * Builds a sorted list of loops from a GroupHandler synchronously and passes it to a listener in a
 * single call to run.
 */
package app.tasks3;

import com.pellabex.grouploop.GroupHandler;
import com.pellabex.lib.audio.nativeaudio.LoopNative;

import java.util.ArrayList;
import java.util.List;

public class LoopListLoader {
    private final String tag = "MyAsyncClass";
    private GroupHandler host;
    private String loopName;
    private boolean showHidden;
    private boolean onlyActive;
    private boolean includeRemote;
    private List<LoopNative> loops;
    private LoopListListener listener;

    public LoopListLoader(GroupHandler host, String loopName, boolean showHidden, boolean onlyActive, boolean includeRemote, LoopListListener listener) {
        this.host = host;
        this.loopName = loopName;
        this.showHidden = showHidden;
        this.onlyActive = onlyActive;
        this.includeRemote = includeRemote;
        this.listener = listener;
    }

    private void loadLoops() {
        if (host != null) {
            // The filter flags go to getSortedLoops in constructor order, followed by a final
            // false argument that is fixed here.
            loops = host.getSortedLoops(loopName, showHidden, onlyActive, includeRemote, false);
        } else {
            // Without a host, the listener is still called, with an empty list rather than null.
            loops = new ArrayList<>();
        }
    }

    /**
     * Runs on the caller's thread, and each call reloads the list.
     */
    public void run() {
        loadLoops();
        if (listener != null) {
            listener.onLoaded(loops);
        }
    }

    public interface LoopListListener {
        void onLoaded(List<LoopNative> loops);
    }
}
