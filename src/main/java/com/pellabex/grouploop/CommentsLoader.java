/*
 * Loads a song's comments and draws them into a LinearLayout, one page at a time. loadComments
 * posts a cached CommentPager to the handler. Otherwise it submits a FetchCommentsRunnable to the
 * executor, which calls the API client, caches the pager and posts a ShowCommentsRunnable back.
 * ShowCommentsRunnable empties the layout and calls renderComments, which appends comment views
 * until the page is full and makes the text view load the next page when clicked. Drawn views stay
 * in commentViews for updateComment and resetComment until release empties them.
 */
package com.pellabex.grouploop;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.model.Comment;
import app.model.CommentResult;
import app.model.LoopInfo;
import app.model.SongDetails;
import app.ui.CommentPager;

import bandpass.endpoint.BandpassClient;

import com.pellabex.customui.CommentLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommentsLoader {
    private final String tag=CommentsLoader.class.getSimpleName();

    /**
     * Created in the constructor and set to null by release. loadComments creates it again when it
     * is null, and submitFetch needs it to be non-null.
     */
    private ExecutorService executor;
    private ApplicationClass app;
    private Context context;
    private CommentCache cache = new CommentCache();
    /**
     * Cleared in release(). Each CommentRequest keeps its own list of drawn ids.
     */
    private List<String> loadedIds;

    /**
     * Maps the song id string joined with a comment id to the drawn view and its container;
     * renderComments fills it and release empties it.
     */
    private Map<String, CommentViewPair> commentViews = new HashMap<String, CommentViewPair>();

    /**
     * layout receives the comments; progressBar may be null, since every use is checked; textView
     * is the next-page control and is used without a null check.
     */
    private class CommentViewRefs {

        public LinearLayout layout;
        public ProgressBar progressBar;
        public TextView textView;

        public CommentViewRefs(LinearLayout layout, ProgressBar progressBar, TextView textView) {
            this.layout = layout;
            this.progressBar = progressBar;
            this.textView = textView;
        }
    }

    /**
     * Carries one load's inputs to the fetch and render steps; loadedIds holds the comment ids
     * already drawn for this request, so later pages skip them.
     */
    private class CommentRequest {

        public SongDetails songRef;
        public LoopInfo userRef;
        public Long songId;
        public String text;
        public CommentViewRefs views;
        public List<String> loadedIds = new ArrayList<String>();

        public CommentRequest(SongDetails songRef, LoopInfo userRef, Long songId, String text, CommentViewRefs views) {
            this.songRef = songRef;
            this.userRef = userRef;
            this.songId = songId;
            this.text = text;
            this.views = views;
        }
    }

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the loader, and that thread must have a looper.
     */
    private Handler handler = new Handler();

    class ShowCommentsRunnable implements Runnable {

        CommentPager result;
        CommentRequest request;

        public ShowCommentsRunnable(CommentPager result, CommentRequest request) {
            this.result = result;
            this.request = request;
        }

        /**
         * The progress bar is hidden in both branches. A null pager is posted only when fetching
         * threw, and it just hides the next-page control.
         */
        public void run() {
            if (request.views.progressBar != null) {
                request.views.progressBar.setVisibility(View.GONE);
            }

            if (result != null) {
                request.views.layout.removeAllViews();
                // Layout, pager and drawn-id list are reset together, so rendering starts from an
                // empty view.
                result.reset();

                request.loadedIds.clear();

                renderComments(request,result);

            } else {
                request.views.textView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Looks up the view stored under the song id string followed by the second argument; an
     * unknown key does nothing.
     */
    public void updateComment(Long songId, String userName, String commentText) {
        String key = Long.toString(songId) + userName;
        CommentViewPair pair = commentViews.get(key);

        if (pair != null) {
            pair.commentLayout.setNewComment(commentText);
        }
    }

    /**
     * Counts a comment when isReply is null or false, so [top, reply, reply, top] gives 2.
     */
    private int countVisibleComments(CommentResult result) {
        int commentCount = 0;
        for (Comment c : result.getComments()) {

            if (c.getIsReply() == null || !c.getIsReply()) {
                commentCount++;
            }
        }

        return commentCount;
    }

    /**
     * Appends comments starting at pageNum plus the pager's visible count, and is called again for
     * each further page. pageNum rises once for each top-level comment drawn.
     */
    private void renderComments(final CommentRequest request,final CommentPager pager) {
        final LinearLayout container = request.views.layout;
        final CommentResult comments = pager.parent;
        if (comments != null && comments.getComments() != null) {
            boolean hasNext = true;

            for (int i = pager.pageNum + pager.getVisibleCount(); i < comments.getComments().size(); i++) {
                Comment c = comments.getComments().get(i);

                // Skipping ids already drawn before building a view means a repeated render adds
                // nothing twice.
                if (request.loadedIds.contains(c.getId())) continue;
                request.loadedIds.add(c.getId());

                boolean isInitialSection = true;
                boolean lastSection = false;

                if (c.getIsReply() != null && c.getIsReply()) {
                    if (c.getReplyToList() != null && c.getReplyToList().size() > 0) {
                        // A reply is grouped under the first id in its reply-to list. When
                        // addSection returns false, the view is handed to the pager under that id
                        // and starts hidden.
                        isInitialSection = pager.addSection(c.getReplyToList().get(0));

                        if (comments.getComments().size() > (i+1)) {
                            Comment next = comments.getComments().get(i+1);

                            // lastSection is set only for a visible reply that is followed by
                            // another reply.
                            lastSection = (isInitialSection && (next.getIsReply() != null && next.getIsReply()));
                        }
                    }
                }

                // Create commentLayout
                final CommentLayout commentLayout = new CommentLayout(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                if (c.getIsReply() != null && c.getIsReply()) {

                    // The indent is 25 dp per nesting level, the level being the reply-to list
                    // size with a floor of 1 and a cap of 10. A third-level reply gets 75 dp, and
                    // a twelfth-level one gets 250 dp.
                    int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, context.getResources().getDisplayMetrics());

                    int nest = 1;
                    if (c.getReplyToList() != null && c.getReplyToList().size() >= 1) {
                        nest = c.getReplyToList().size();
                    }

                    params.setMargins(margin * Math.min(10, nest), 0, 0, 0);

                    // The reply-to list is non-empty here, since isInitialSection turns false only
                    // after addSection ran on it.
                    if (!isInitialSection) {
                        String key = c.getReplyToList().get(0);
                        pager.addComment(key, commentLayout);
                    }
                }

                commentLayout.setLayoutParams(params);

                if (!isInitialSection) {
                    commentLayout.setVisibility(View.GONE);
                }

                // Same key format that updateComment and resetComment rebuild.
                String key = Long.toString(comments.getId()) + c.getId();
                commentViews.put(key, new CommentViewPair(container, commentLayout));

                String author = null;
                String currentUser = null;

                // A comment with a user id is matched against the profile e-mail, otherwise its
                // user name is matched against the app's user name; the match is passed to
                // setCommentData as a boolean.
                if (c.getUserId() != null) {
                    author = c.getUserId();
                    currentUser = app.getUserProfile().getUserEmail();
                } else {
                    author = c.getUserName();
                    currentUser = app.getUserName();
                }

                commentLayout.setCommentData(app, request.text, app.getUserProfile(), comments.getId(), c, comments,
                        author.equals(currentUser), lastSection);

                // Captured for the callbacks, which report this comment's own id rather than the
                // arguments they receive.
                final Comment commentRef = c;
                commentLayout.setOnSongCommentsListener(new CommentLayout.OnSongCommentsListener() {

                    public void onUserClicked(String userId, String userName) {
                        // The listener field is read at click time, so a listener set after
                        // rendering still gets events.
                        if (listener != null) {
                            listener.onUserClicked(userId, userName);
                        }
                    }

                    public void onHideReplies(String id) {
                        pager.hideSection(id);
                    }

                    public void onShowReplies(String id) {
                        pager.showSection(id);
                    }

                    public void onDeleteClicked(String commentId) {
                        if (listener != null) {
                            listener.onDeleteComment(comments.getId(), commentRef.getId());
                        }
                    }

                    public void onReplyClicked(String userName) {
                        if (listener != null) {
                            listener.onReplyComment(comments.getId(), commentRef.getId());
                        }
                    }

                    public void onMoreClicked() {
                        if (listener != null) {
                            listener.onCommentOptions(request.songRef, request.userRef,
                                    comments.getId(), commentRef.getId());
                        }
                    }
                });
                container.addView(commentLayout);

                // Runs before pageNum counts the current comment. Replies past the limit are still
                // drawn until the next top-level comment, so a thread stays on one page.
                if (comments.getComments().size() > (i+1)) {
                    Comment next = comments.getComments().get(i+1);

                    // Stop once the page is full and the next comment starts a new thread
                    if (!(next.getIsReply() != null && next.getIsReply())) {

                        if (pager.pageNum >= pager.showLimit) {
                            break;
                        }
                    }
                } else if (comments.getComments().size() == (i+1)) {
                    hasNext = false;
                }

                if (c.getIsReply() == null || !c.getIsReply()) {
                    pager.pageNum++;
                }
            }

            // The next-page control shows only when top-level comments outnumber showLimit and the
            // end of the list was not drawn. For example, 12 top-level comments with showLimit 10,
            // stopping at the page end, leave it visible.
            if (countVisibleComments(comments) <= pager.showLimit || !hasNext) {
                request.views.textView.setVisibility(View.INVISIBLE);
            } else {
                request.views.textView.setVisibility(View.VISIBLE);
            }

        } else {
            request.views.textView.setVisibility(View.INVISIBLE);
            if (request.views.progressBar != null) {
                request.views.progressBar.setVisibility(View.GONE);
            }
        }

        // Replaced on every render. Each click advances the pager and appends the next page
        // without clearing the layout.
        request.views.textView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                pager.nextPage();

                renderComments(request,pager);
            }
        });
    }



    /**
     * Runs on the executor. The pager is cached only when the result is non-null. Any Throwable
     * is printed and a null pager is posted, which hides the progress bar.
     */
    class FetchCommentsRunnable implements Runnable {

        CommentRequest request;

        FetchCommentsRunnable(CommentRequest request) {
            this.request = request;
        }

        public void run() {
            try {
                CommentResult result = fetchComments(request);
                // The pager is built even from a null result, so renderComments takes its empty
                // branch. Only non-null results are cached, so a failed load is fetched again next
                // time.
                CommentPager pager = new CommentPager(result);

                if (result != null) {
                    cache.put(request.songId, pager);
                }

                ShowCommentsRunnable commentRunnable = new ShowCommentsRunnable(pager, request);

                handler.post(commentRunnable);
            } catch (Throwable e) {
                e.printStackTrace();
                handler.post(new ShowCommentsRunnable(null, request));
            }
        }
    }


    /**
     * Needs a non-null executor; loadComments creates a new one after release.
     */
    private void submitFetch(SongDetails songRef, LoopInfo userRef, Long songId, String text, CommentViewRefs views) {
        CommentRequest request = new CommentRequest(songRef, userRef, songId, text, views);
        FetchCommentsRunnable runnable = new FetchCommentsRunnable(request);
        executor.submit(runnable);
    }

    public interface CommentsListener {

        void onUserClicked(String userId, String userName);
        void onReplyComment(Long songId, String commentId);
        void onDeleteComment(Long songId, String commentId);
        void onCommentOptions(SongDetails songRef, LoopInfo userRef,
                 Long songId, String commentId);
    }

    /**
     * Null drops the comment callbacks' events.
     */
    CommentsListener listener;

    public void setListener(CommentsListener listener) {
        this.listener = listener;
    }

    public CommentsLoader(Context context) {
        this.context = context;
        app = ((ApplicationClass) context.getApplicationContext());
        // A fixed pool with one thread more than the processor count, for example 9 threads on 8
        // cores. The application context must be an ApplicationClass, or the cast throws.
        int coreCount = Runtime.getRuntime().availableProcessors();
        executor = Executors.newFixedThreadPool(coreCount+1);
        loadedIds = new ArrayList<String>();
    }


    public void clearCache() {
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Called on an executor thread. Returns null when the app has no API client or the call throws
     * IOException; other exceptions reach FetchCommentsRunnable's catch.
     */
    public CommentResult fetchComments(CommentRequest request) {
        ApplicationClass ac = (ApplicationClass)context.getApplicationContext();

        try {
            // Fetch from the server
            BandpassClient handler = ac.getApiClient();

            if (handler != null) {
                return handler.newGetCommentData().setTheCommentDataId(request.songId).execute();
            }
        } catch (IOException e) {
            new StringBuilder().append("Search222 error loading comments = ").append(e.toString());
            return null;
        }

        return null;
    }

    /**
     * Each cache.get counts as a use in the access-ordered cache.
     */
    public CommentResult getCachedComments(Long songId) {

        if (cache != null) {
            if (cache.get(songId) != null) {
                return cache.get(songId).parent;
            }
        }

        return null;
    }

    /**
     * result must be non-null. It is keyed by its own id and replaces any pager cached under that
     * id, so paging starts over.
     */
    public void cacheComments(CommentResult result) {
        CommentPager pager = new CommentPager(result);
        cache.put(result.getId(), pager);
    }

    public void loadComments(SongDetails songRef, LoopInfo userRef, String text, Long songId,
                             LinearLayout layout, final ProgressBar progressBar, TextView textView) {

        if (executor == null) {
            int coreCount = Runtime.getRuntime().availableProcessors();
            executor = Executors.newFixedThreadPool(coreCount+1);
        }

        CommentViewRefs views = new CommentViewRefs(layout, progressBar, textView);
        CommentPager pager = cache.get(songId);

        // A cached pager is shown without fetching; its runnable is posted, so drawing happens
        // after this method returns.
        if (pager != null) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            CommentRequest request = new CommentRequest(songRef, userRef, songId, text, views);
            ShowCommentsRunnable runnable = new ShowCommentsRunnable(pager, request);
            handler.post(runnable);
        } else {
            submitFetch(songRef, userRef, songId, text, views);

            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Uses the same key lookup as updateComment; an unknown key does nothing.
     */
    public void resetComment(Long songId, String userName) {
        String key = Long.toString(songId) + userName;
        CommentViewPair pair = commentViews.get(key);

        if (pair != null) {
            pair.commentLayout.reset();
        }
    }

    private class CommentViewPair {

        public LinearLayout container;
        public CommentLayout commentLayout;

        public CommentViewPair(LinearLayout container, CommentLayout commentLayout) {
            this.container = container;
            this.commentLayout = commentLayout;
        }
    }

    /**
     * shutdown refuses new tasks but lets queued fetches finish, and those still post to the
     * handler. The cache is left to stop().
     */
    public void release() {
        if (executor != null && (! executor.isShutdown())) {
            executor.shutdown();
            executor = null;
        }

        Iterator<Map.Entry<String,CommentViewPair>> it = commentViews.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String,CommentViewPair> pair = it.next();
            CommentLayout layout = pair.getValue().commentLayout;

            layout.removeAllViews();
            pair.getValue().container.removeAllViews();

            it.remove();
        }

        commentViews.clear();
        loadedIds.clear();
    }
    public void stop() {
        clearCache();
    }
}
