/*
 * Loads audio samples in the background and shows or hides an ImageView depending on whether the
 * sample's data is available. display records which sample each view currently wants in
 * pendingViews. It answers at once from the in-memory cache, and otherwise queues a LoadTask on a
 * fixed thread pool. The task resolves the sample through fetchSample (a LoopStore file, then a
 * SampleFileCache file, then an HTTP download), stores the result in the memory cache and posts a
 * UiUpdateTask to the Handler. Each of these steps checks its request against pendingViews, so a
 * view rebound to another sample is not updated with an older result.
 */
package app.audiocache;

import app.model.SampleFile;
import app.ui.SampleFileCache;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.pellabex.grouploop.ApplicationClass;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AudioEngine {

    private final String loaderName = "Beat Loader OGG Style";

    private MemoryCache memoryCache = new MemoryCache();
    private LoopStore diskCache;
    private SampleFileCache fileCache;
    private ThreadPoolExecutor executor;

    private ApplicationClass application;

    /**
     * ViewHolder equals compares the bound view, so each view has at most one entry, replaced by
     * each display call.
     */
    private Map<ViewHolder, SampleFile> pendingViews = Collections.synchronizedMap(new WeakHashMap<ViewHolder, SampleFile>());

    /**
     * new Handler() binds to the Looper of the thread running the constructor, so the engine must
     * be built on a thread that has a Looper, normally the main thread, and every UiUpdateTask
     * runs there.
     */
    private Handler handler = new Handler();

    private LoadListener listener = null;

    public interface LoadListener {
        void onLoaded();
    }

    public AudioEngine(Context context) {
        diskCache = new LoopStore(context);
        // Core and maximum size are both processors + 1 (five threads on a four-core device) with
        // an unbounded queue, so extra loads wait in the queue instead of adding threads.
        int corePoolSize = Runtime.getRuntime().availableProcessors() + 1;
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
        executor = new ThreadPoolExecutor(corePoolSize, corePoolSize, 0, TimeUnit.MILLISECONDS, queue);

        application = (ApplicationClass) context.getApplicationContext();
        fileCache = new SampleFileCache(context);
    }

    private void submitLoad(SampleFile sample, ViewHolder holder) {
        LoadRequest request = new LoadRequest(sample, holder);

        // After shutdown, display still hides views but no longer queues loads.
        if (!executor.isTerminating()) {
            if (executor.isShutdown()) {
                return;
            }
            executor.submit(new LoadTask(request));
        }

    }

    public void display(SampleFile sample, ImageView imageView) {

        if (sample == null) {
            imageView.setVisibility(View.GONE);
            return;
        }

        ViewHolder holder = new ViewHolder(imageView);

        // WeakHashMap.put on an existing equal key keeps the old key object and replaces only the
        // value; removing first makes this call's holder, the one the new LoadRequest references,
        // the stored weak key.
        pendingViews.remove(holder);
        pendingViews.put(holder, sample);

        final String id = Long.toString(sample.getId());
        // A cached null, stored when an earlier fetch failed, counts as a miss here and triggers
        // another load.
        LoopFile bitmap = memoryCache.get(id);

        if (bitmap != null) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            //submit loading task
            submitLoad(sample, holder);
            // The view stays hidden until a UiUpdateTask for this same sample finds data.
            imageView.setVisibility(View.GONE);
        }
    }

    public void clearCache() {
        memoryCache.clear();
        diskCache.clear();
    }

    public void shutdown() {
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    class UiUpdateTask implements Runnable {

        LoopFile file;
        LoadRequest request;

        public UiUpdateTask(LoopFile theFile, LoadRequest req) {
            file = theFile;
            request = req;
        }

        @Override
        public void run() {

            // Checked again on the Handler thread because the view may have been rebound between
            // post and run.
            if (isViewStale(request)) {
                return;
            }

            if (file != null) {

                request.holder.imageView.setVisibility(View.VISIBLE);

            } else {

                request.holder.imageView.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Blocks on disk and network work, so it runs on a pool thread. It returns a LoopFile for the
     * first existing local file, otherwise for the downloaded file. It returns null when no auth
     * token is set or the request fails with an IOException; other exceptions reach the caller.
     */
    public LoopFile fetchSample(SampleFile sample) {

        String sampleName = Long.toString(sample.getId());
        //--------------The following will be executed on Background Thread---------//

        //Try local store, then the second local store
        File f = diskCache.getFile(sampleName);
        // The second store is consulted only when the LoopStore file is missing; it may return
        // null, which the next check handles.
        if (!f.exists()) {
            f = fileCache.findSampleFile(sampleName);
        }
        if (f != null && f.exists()) {
            LoopFile sf = toFile(f);
            if (sf != null) {
                return sf;
            }
        }

        //Else Download from server
        String theUserToken = application.getAuthToken();
        // Without an auth token no download is attempted and the method returns null.
        if (theUserToken != null) {

            OkHttpClient client = application.getHttpClient();

            try {

                String blobKey = sample.getBlobKey();

                FormBody formBody = new FormBody.Builder()
                        .add("theToken", theUserToken)
                        .add("blob-key", blobKey)
                        .add("theExpireTime", application.getExpireTime())
                        .add("fromWhere", "SampLoader")
                        .build();

                Request request = new Request.Builder()
                        .url("https://sample-server.example/Serve2")
                        .post(formBody)
                        .header("Connection", "close")
                        .build();

                // execute() is synchronous, so this pool thread waits for the whole response.
                Response response = client.newCall(request).execute();

                // A non-2xx status closes the response and becomes an IOException, which the catch
                // below logs, leaving the method to return null.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Search222 Unexpected code " + response);
                }

                InputStream inStream = response.body().byteStream();

                // The body stream is handed to fileCache.cacheSample under the sample id, and the
                // File it returns is wrapped as the result.
                return toFile(fileCache.cacheSample(sampleName, inStream, true));


            } catch (IOException e) {
                Log.e(loaderName, new StringBuilder().append("Search222 Error in get Sample in SampleLoaderOgg e = ").append(e.toString()).toString());
            }
        }

        return null;
    }

    /**
     * Looks only in the memory cache, so it returns null until a LoadTask has stored this id, and
     * also when the stored result was null.
     */
    public File getCachedFile(final String sampleName) {

        LoopFile sample = memoryCache.get(sampleName);
        if (sample == null) {
            return null;
        } else {
            File file = sample.getFile();
            return file;
        }
    }

    class LoadTask implements Runnable {

        LoadRequest request;

        LoadTask(LoadRequest loadRequest) {
            request = loadRequest;
        }

        @Override
        public void run() {

            try {

                // Skips the fetch when the view has moved on while this task waited in the queue.
                if (isViewStale(request)) {
                    return;
                }

                // Samples without a blob key are neither fetched nor cached, and the view keeps
                // the hidden state that display gave it.
                if (request.sample.getBlobKey() == null || request.sample.getBlobKey().length() == 0) {
                    return;
                }

                LoopFile sample = fetchSample(request.sample);
                // Stored under the decimal id, the key that display looks up; a null result is
                // stored too and later counts as a miss.
                memoryCache.put(Long.toString(request.sample.getId()), sample);

                // The listener runs on this pool thread, not on the Handler thread.
                if (listener != null) {
                    listener.onLoaded();
                }

                // The fetched data stays cached for later display calls even when the view has
                // been rebound meanwhile; only the UI update is dropped.
                if (isViewStale(request)) {
                    return;
                }

                UiUpdateTask uiUpdateTask = new UiUpdateTask(sample, request);

                handler.post(uiUpdateTask);
            } catch (Throwable th) {
                // A failure here is printed and ends only this task; the view is left as display
                // set it.
                th.printStackTrace();
            }

        }

    }

    private class LoadRequest {
        public SampleFile sample;
        public ViewHolder holder;

        public LoadRequest(SampleFile samp, ViewHolder hold) {
            sample = samp;
            holder = hold;
        }
    }

    class ViewHolder {
        ImageView imageView;

        public ViewHolder(ImageView theView) {
            imageView = theView;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof ViewHolder && ((ViewHolder) obj).imageView == imageView;
        }

        @Override
        public int hashCode() {
            // identityHashCode agrees with the == test in equals, so equal holders land in the
            // same bucket.
            return System.identityHashCode(imageView);
        }
    }

    // True when the view has since been bound to another sample (or to none)
    boolean isViewStale(LoadRequest request) {
        SampleFile viewSample = pendingViews.get(request.holder);
        String currentId = null;
        if (viewSample != null) {
            currentId = Long.toString(viewSample.getId());
        }
        // Ids are compared as decimal strings: a request for sample 7 on a view now bound to
        // sample 9 compares "9" with "7" and is stale, and a view with no entry is stale too.
        return (currentId == null || !currentId.equals(Long.toString(request.sample.getId())));
    }

    private LoopFile toFile(File file) {
        LoopFile loop_file = new LoopFile(file);

        return loop_file;
    }

}
