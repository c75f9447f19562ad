/*
 * Shows one member's loops: those in GroupHandler.loopList whose user name equals groupKey, sorted
 * by type under a header entry. It also handles the actions the list's adapter reports. Previews
 * start in the native group after 250 ms, and a background thread posts progressUpdater to the
 * main thread; each new tap bumps playSession, so older previews and their threads stop acting.
 * Comments open a CommentFragment that locks the note-length fragment while shown and either edits
 * a cached comment or sends a new one. onCreateView must run before showLoops, which builds the
 * adapter that setLoopGroup, updateLoops and notifyVisibleItems rely on.
 */
package com.pellabex.grouploop;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Comment;
import app.model.CommentResult;
import app.model.LoopInfo;
import app.model.UserProfile;
import app.tasks.CoroutineAsyncTask;
import app.tasks3.ChangeSongCommentAsync;
import app.tasks3.InsertBeatAsync;
import app.tasks3.SendMessageAsync;

import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.SequencerProgressBar;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.lib.audio.nativeaudio.Peaks;
import com.pellabex.lib.audio.renderer.NativeAudioRenderer;

import dialogs.GoodDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserLoopsFragment extends Fragment {

    private GroupHandler loopGroup;
    /**
     * Filtered and sorted list rebuilt in place by buildLoopList; index 0 holds the header entry
     * when any loop matches, and the list is empty otherwise.
     */
    private List<LoopInfo> loops;
    private TextView noLoopsText;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private UserLoopsAdapter adapter;
    private final String tag = "UserLoopsFragment";
    /**
     * Taken from the param1 argument; only loops whose user name equals it are listed.
     */
    private String groupKey;
    private String paramTwo;
    /**
     * Adapter position of the row last played or commented on; progress is drawn only when the
     * current progressBar reports this same position.
     */
    private int loopPosition;

    private ApplicationClass app;

    private UserLoopsListener listener;

    private SequencerProgressBar progressBar;

    /**
     * Native loop being previewed, or null when none is; it is cleared on toggle-off and 30 ms
     * after a preview's thread ends.
     */
    private LoopNative liveLoop;

    /**
     * Volatile because the progress thread reads it in its loop; false stops that thread at its
     * next check.
     */
    private volatile boolean playing;

    /**
     * Incremented on each play tap; delayed runnables and threads capture the value when they
     * start and stop acting once it changes.
     */
    private volatile int playSession;

    /**
     * Adds a CommentFragment on the back stack and locks the note-length fragment until the
     * comment fragment reports that it is hidden. A non-null commentId and username mean an
     * existing comment is edited: its text is prefilled on show and updated on submit. Otherwise a
     * submit sends a new message for the loop, with needPurchase and toWho passed through.
     */
    private void showCommentFragment(LoopInfo loop, Long commentId, String username, boolean needPurchase, String toWho){
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

        CommentFragment commentFragment = CommentFragment.newInstance(needPurchase);
        fragmentTransaction.add(R.id.BossFrameLayout, commentFragment, "CommentFragTag");
        fragmentTransaction.addToBackStack("CommentFragTag");
        fragmentTransaction.commit();
        setNoteLenLock(true);

        commentFragment.setListener(new CommentFragment.CommentListener() {
            @Override
            public void onHidden() {
                setNoteLenLock(false);
            }

            @Override
            public void onShown() {
                // Only the edit case prefills; the cached comment whose id equals username
                // provides the text.
                if(commentId == null || username == null){
                    return;
                }
                CommentResult cachedComments = loopGroup.commentsLoader.getCachedComments(commentId);

                if(cachedComments != null && cachedComments.getComments() != null){
                    for(Comment comment : cachedComments.getComments()){
                        if(comment.getId().equals(username)){
                            commentFragment.setCommentText(comment.getComment());
                            break;
                        }
                    }
                }
            }

            @Override
            public void onCommentSubmitted(String comment) {
                // The fragment is removed before any network work starts.
                dismissCommentFragment();
                String userId = null;
                String userName = null;
                boolean foundSentComment = false;
                if(username != null && commentId != null){
                    CommentResult cachedComments = loopGroup.commentsLoader.getCachedComments(commentId);
                    if(cachedComments != null && cachedComments.getComments() != null) {
                        for (Comment currComment : cachedComments.getComments()) {
                            if (currComment.getId().equals(username)) {
                                foundSentComment = true;
                                userId = currComment.getUserId();
                                userName = currComment.getUserName();
                                // The cached copy is changed in place, so the list shows the new
                                // text without a reload.
                                currComment.setComment(comment);
                                break;
                            }
                        }
                    }
                    // With no matching cached comment, nothing goes to the server, but
                    // commentsLoader.updateComment still runs.
                    if(foundSentComment) {
                        ChangeSongCommentAsync changeSongCommentAsync = new ChangeSongCommentAsync(getActivity(), app.getApiClient(), loopGroup.groupData, commentId, username, userId, userName, comment, true, false);
                        changeSongCommentAsync.executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
                    }
                    loopGroup.commentsLoader.updateComment(commentId, username, comment);
                }
                else{
                    new SendMessageAsync(getActivity(), app.getApiClient(), loopGroup, loop, comment, needPurchase, toWho, false, new SendMessageAsync.SendMessageCallback() {
                        @Override
                        public void onFailure() {
                            if(getActivity() != null) {
                                DialogHelper dialogHelper = DialogHelper.showMessage(getActivity(), getString(R.string.conn_error), Toast.LENGTH_LONG);
                                dialogHelper.show();
                            }
                        }

                        @Override
                        public void onSuccess(CommentResult result) {
                            // An error code of 1 ends here with a not-allowed message, and the
                            // list is not rebuilt.
                            if(result != null && result.getErrorCode() == 1){
                                //Commenting here is not allowed, show a dialog
                                if(getActivity() != null) {
                                    DialogHelper dialogHelper = DialogHelper.showMessage(getActivity(), getString(R.string.not_allowed), Toast.LENGTH_LONG);
                                    dialogHelper.show();
                                }
                                return;
                            }
                            // A loop without a comment thread id, null or 0, takes the id returned
                            // in the result, so canAddComment and onCommentClicked can find this
                            // thread in the cache afterwards.
                            if(loop.getCommentDataId() == null || loop.getCommentDataId() == 0){
                                loop.setCommentDataId(result.getId());
                            }
                            loopGroup.commentsLoader.cacheComments(result);
                            // Rebuilds the filtered list from the updated group and refreshes the
                            // adapter.
                            updateLoops(loopGroup);
                        }
                    }).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
                }
            }

            @Override
            public void onBackgroundClick() {
                // Tapping outside acts like Back, which pops the back-stack entry added above.
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Returns true unless the loop's cached thread has at least five comments and the five at
     * indices 0 to 4 all look like the local user's; in that case it shows a too-many-comments
     * message. A comment counts as another user's when its user name differs from the local one,
     * or when its user id is set and differs from the local email. With no thread id, no cached
     * thread or no comment list, adding is allowed.
     */
    private boolean canAddComment(LoopInfo loop){
        //Check whether we can add a comment to this loop
        String localUserName = app.getUserProfile().getUserName();
        String localUserEmail = app.getUserProfile().getUserEmail();

        if(loop.getCommentDataId() != null && loopGroup != null && loopGroup.commentsLoader != null &&loopGroup.commentsLoader.getCachedComments(loop.getCommentDataId()) != null){
            CommentResult threadResults = loopGroup.commentsLoader.getCachedComments(loop.getCommentDataId());
            if(threadResults.getComments() != null) {
                if(threadResults.getComments().size() < 5){
                    return true;
                }
                else{
                    //Refuse only when the first five comments all belong to the local user
                    for (int y = 4; y >= 0; y--) {
                        // With seven comments, for example, only indices 4 down to 0 are checked,
                        // so indices 5 and 6 never matter.
                        Comment queryComment = threadResults.getComments().get(y);
                        if (!queryComment.getUserName().equals(localUserName)) {
                            return true;
                        }
                        String id = queryComment.getUserId();
                        if(id != null && !id.equals(localUserEmail)){
                            return true;
                        }

                    }
                    DialogHelper dialogHelper = DialogHelper.showMessage(getContext(), getString(R.string.too_many_comments), Toast.LENGTH_LONG);
                    dialogHelper.show();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Needs showLoops to have created the adapter first.
     */
    public void setLoopGroup(GroupHandler loopGroup){
        this.loopGroup = loopGroup;
        adapter.setGroupLoop(loopGroup);
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs on the main thread, posted by the preview thread. The drawn position is the live play
     * buffer position minus 1000, clamped at 0, against a total of measures times BYTES_PER_BAR,
     * with the mean of the left and right peaks; for example, buffer position 700 draws 0. When
     * the bar belongs to another row or no loop is live, the bar is reset to 0 of 10.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if(progressBar != null && progressBar.getPosition() == loopPosition && liveLoop != null){
                Peaks peaks = liveLoop.getLoop_peaks();
                float peak_val = (peaks.getL_peak() + peaks.getR_peak()) / 2.0f;
                int position = liveLoop.getLive_play_buf_pos() - 1000;
                if(position < 0){
                    position = 0;
                }
                int total = liveLoop.getLoopMeasures() * NativeAudioRenderer.BYTES_PER_BAR;
                progressBar.setProgressValues(position, total, peak_val);
            }
            else if(progressBar != null){
                progressBar.setProgressValues(0, 10, 0.0f);
            }
        }
    };

    /**
     * Stores the group, rebuilds the filtered list and creates a new adapter, which every other
     * adapter use in this fragment depends on; the listener below handles the row actions.
     */
    public void showLoops(GroupHandler projectManager, UserProfile userProfile){
        this.loopGroup = projectManager;

        buildLoopList();

        adapter = new UserLoopsAdapter(getActivity(), loopGroup, loops, userProfile);
        adapter.setListener(new UserLoopsAdapter.UserLoopsListener() {

            @Override
            public void onPlay(LoopInfo loop, SequencerProgressBar b, int position) {
                // The tapped row's bar becomes the one progress is drawn on.
                progressBar = b;
                boolean isNowPlaying = false;
                if(liveLoop != null){
                    // liveLoop ids are strings, so the tapped loop's numeric id is turned into a
                    // string to tell whether the same loop was tapped again, which toggles it off.
                    if(liveLoop.getLoopId().equals(Long.toString(loop.getId()))) {
                        isNowPlaying = true;
                    }
                }

                liveLoop = loopGroup.getLoopWithId(loop.getId());
                loopPosition = position;
                // Rebinds the visible rows so they reflect the new liveLoop before playback
                // starts.
                notifyVisibleItems();
                // Any earlier preview is stopped here. Native loop events are cleared, playing
                // goes false and the session number moves on, so a pending 250 ms runnable or a
                // running progress thread from before sees a stale session and does nothing more.
                loopGroup.nativeGroup.SetClearLoopEventsFlag();
                playing = false;
                final int session = ++playSession;
                if(isNowPlaying){
                    playing = false;
                    liveLoop = null;
                    // With liveLoop now null, this only resets the bar to 0 of 10.
                    updateProgress(10, (float) -60.0, (float) -60.0);
                    return;
                }
                if(liveLoop != null){
                    playing = true;
                    // A Handler created this way posts to the calling thread's looper; the delayed
                    // start runs after the clear flag set above.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(liveLoop == null || session != playSession){
                                return;
                            }
                            // Starts the native preview of the loop.
                            loopGroup.nativeGroup.AddLivePlayLoopEvent(liveLoop);
                            // Preview length in milliseconds is measures * 60 * getTimeSigUpper()
                            // / getEffectiveTempo() * 1000. For example, 4 measures with 2 and 120 give
                            // 4 * 60 * 2 / 120 * 1000 = 4000 ms.
                            long dur = (long) (liveLoop.getLoopMeasures() * 60.0f * loopGroup.getTimeSigUpper() / loopGroup.getEffectiveTempo() * 1000.0f);
                            final long startTime = System.currentTimeMillis();
                            final Handler exeHandler = new Handler(Looper.getMainLooper());
                            // Background thread that posts progressUpdater to the main thread
                            // every 30 ms until playing turns false, a newer preview starts or dur
                            // has passed. It never
                            // touches views itself.
                            Thread t = new Thread(new Runnable() {
                                public void run() {
                                    while(playing && session == playSession && (System.currentTimeMillis() - startTime) < dur) {
                                        // An interrupt is printed, and the loop goes on until one
                                        // of its stop conditions holds.
                                        try { Thread.sleep(30); } catch (InterruptedException e) { e.printStackTrace();}
                                        if(playing && session == playSession) {
                                            exeHandler.post(progressUpdater);
                                        }
                                        else {
                                            break;
                                        }
                                    }
                                    // One last update shows the final state. Unless a newer
                                    // preview started, liveLoop is cleared 30 ms later, after that
                                    // update was queued, so progressUpdater still sees the loop.
                                    exeHandler.post(progressUpdater);
                                    exeHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(session == playSession) {
                                                liveLoop = null;
                                            }
                                        }
                                    }, 30);

                                }
                            });
                            t.start();
                        }
                    }, 250);
                }
            }

            @Override
            public void onCommentClicked(LoopInfo loop, int position) {
                // Records the tapped row in loopPosition, the same field that progress drawing
                // compares against.
                loopPosition = position;
                if(canAddComment(loop)){
                    // Opens for a new comment on the loop's thread: username is null, so a submit
                    // takes the send path.
                    showCommentFragment(loop, loop.getCommentDataId(), null, false, null);
                }

            }

            @Override
            public void onTypeChanged(LoopInfo loop, int oldType, int newType) {
                // Linear search of the group's full list by id; the changed loop replaces the
                // match there, and its new type is sent with InsertBeatAsync.
                int foundIndex = 0;
                for(LoopInfo item : loopGroup.loopList){
                    if(item.getId().longValue() == loop.getId().longValue()){
                        break;
                    }
                    foundIndex++;
                }
                loopGroup.loopList.set(foundIndex, loop);
                startLoopTask(loop, newType);
                notifyVisibleItems();
            }

            @Override
            public void onTrackSelected(LoopInfo loop, Long commentDataId, String toWho) {
                // A blocked user gets no response at all.
                if(app.isBlocked()){
                    return;
                }
                // needPurchase is true here, and toWho is passed on to SendMessageAsync.
                showCommentFragment(loop, commentDataId, null, true, toWho);
            }

            @Override
            public void onRefresh() {
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onUserClicked(String userName) {
                if(listener != null){
                    listener.onTagChanged(userName);
                }
            }

            @Override
            public void onEdit(LoopInfo loop) {
                if(listener != null){
                    listener.onLoopChanged(loop.getId());
                }
            }

            @Override
            public void onChanged() {
                if(listener != null){
                    listener.onDismissed();
                }
            }

            @Override
            public void onBarReady(SequencerProgressBar componentProgressBar) {
                // The adapter hands over a row's bar without a tap; progress still draws only if
                // its position matches loopPosition.
                progressBar = componentProgressBar;
            }

            @Override
            public void onUserTapped(Long commentInfoId, String userName) {
                // With a username given, the fragment edits that user's existing comment instead
                // of sending a new one.
                showCommentFragment(null, commentInfoId, userName, false, null);
            }

            @Override
            public void onLoopTapped(Long commentId, String username) {
                //remove comment if the user selects yes
                GoodDialog dialog = new GoodDialog(getActivity(), getString(R.string.delete_comment), getString(R.string.delete_comment_desc), true, false);
                dialog.setActionListener(new GoodDialog.ActionListener() {
                    @Override
                    public void onConfirm() {
                        // The loader's copy is reset first. Then the cached comment with the
                        // matching id is flagged deleted, and the change is sent with its previous
                        // text, using the opposite flag pair from the edit path.
                        loopGroup.commentsLoader.resetComment(commentId, username);
                        String userId = null;
                        String userName = null;
                        String commentText = null;
                        boolean foundSentComment = false;


                            CommentResult cachedComments = loopGroup.commentsLoader.getCachedComments(commentId);
                            if(cachedComments != null && cachedComments.getComments() != null) {
                                for (Comment currComment : cachedComments.getComments()) {
                                    if (currComment.getId().equals(username)) {
                                        foundSentComment = true;
                                        userId = currComment.getUserId();
                                        userName = currComment.getUserName();
                                        commentText = currComment.getComment();
                                        currComment.setIsDeleted(true);
                                        break;
                                    }
                                }
                            }
                            if(foundSentComment) {
                                ChangeSongCommentAsync changeSongCommentAsync = new ChangeSongCommentAsync(getActivity(), app.getApiClient(), loopGroup.groupData, commentId, username, userId, userName, commentText, false, true);
                                changeSongCommentAsync.executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
                            }

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Rebinds the visible rows by calling the adapter's onBindViewHolder directly instead of
     * notifying changes, so only on-screen rows update. The layout manager reports -1 when no row
     * is visible, and the i >= 0 check skips that.
     */
    private void notifyVisibleItems(){
        for (int i = layoutManager.findFirstVisibleItemPosition(); i <= layoutManager.findLastVisibleItemPosition(); i++) {
            if (i >= 0) {
                UserLoopsAdapter.UserLoopViewHolder holder = (UserLoopsAdapter.UserLoopViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                adapter.onBindViewHolder(holder, i);
            }
        }
    }

    /**
     * close is called on the fragment first; commitAllowingStateLoss lets the removal go through
     * even after the activity has saved its state.
     */
    private void dismissCommentFragment(){
        if(getActivity() == null){
            return;
        }
        CommentFragment commentFragment = (CommentFragment) (getActivity().getSupportFragmentManager().findFragmentByTag("CommentFragTag"));
        if(commentFragment != null) {
            commentFragment.close();
            getActivity().getSupportFragmentManager().beginTransaction().remove(commentFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Sends the loop with its new type as upmixType; both callbacks do nothing, so the list keeps
     * the local change whatever the result.
     */
    private void startLoopTask(LoopInfo loopInfo, int upmixType){
        InsertBeatAsync insertBeatAsync = new InsertBeatAsync(getActivity(), app.getApiClient(), loopGroup.groupData, loopInfo, upmixType, false, new InsertBeatAsync.InsertBeatCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(LoopInfo loopInfo) {
            }
        });
        insertBeatAsync.execute();
    }

    /**
     * position is passed as the bar's total, not its current value; the current value comes from
     * the live buffer position minus 1000, clamped at 0. onPlay calls this after clearing
     * liveLoop, so there it only resets the bar to 0 of 10.
     */
    private void updateProgress(int position, float r_peak, float l_peak){
        float peak = (r_peak + l_peak) / 2.0f;
        if(progressBar != null && progressBar.getPosition() == loopPosition && liveLoop != null){
            int newBufPos = liveLoop.getLive_play_buf_pos() - 1000;
            if(newBufPos < 0){
                newBufPos = 0;
            }
            progressBar.setProgressValues(newBufPos, position, peak);
        }
        else{
            if (progressBar != null) {
                progressBar.setProgressValues(0, 10, 0.0f);
            }
        }
    }

    /**
     * Clears and refills loops in place, so the adapter built on this list sees the change after a
     * notify. With no match, the empty view is shown and the list stays empty, without a header.
     * Otherwise loops are sorted by ascending type (types 2, -1 and 0 become -1, 0 and 2), and a
     * header entry named "*" carrying groupKey is put at index 0.
     */
    private void buildLoopList(){
        loops.clear();
        for(LoopInfo loopInfo : loopGroup.loopList){
            if(loopInfo.getUserName().equals(this.groupKey)){
                loops.add(loopInfo);
            }
        }

        if(loops.size() == 0){
            //The user doesn't have any loops
            showEmptyView();
            return;
        }
        noLoopsText.setVisibility(View.GONE);

        Collections.sort(loops, new Comparator<LoopInfo>() {
            @Override
            public int compare(LoopInfo o1, LoopInfo o2) {
                return o1.getType() - o2.getType();
            }
        });

        LoopInfo header = new LoopInfo();
        header.setLoopName("*");
        header.setUserName(groupKey);
        loops.add(0, header);
    }

    /**
     * Locks or unlocks the note-length fragment if it is present; nothing happens without an
     * activity or without that fragment.
     */
    private void setNoteLenLock(boolean locked){
        if(getActivity() == null){
            return;
        }
        NoteLengthsFragment noteLengthsFragment = (NoteLengthsFragment) getActivity().getSupportFragmentManager().findFragmentByTag("NoteLenFragTag");
        if(noteLengthsFragment != null){
            if(locked){
                noteLengthsFragment.lock();
            }
            else{
                noteLengthsFragment.unlock();
            }
        }
    }

    public UserLoopsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment UserLoopsFragment.
     */
    public static UserLoopsFragment newInstance(String param1, String param2) {
        // param1 is read back in onCreate as groupKey, and param2 as paramTwo.
        UserLoopsFragment fragment = new UserLoopsFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            groupKey = getArguments().getString("param1");
            paramTwo = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.members_loops_frag_layout, container, false);
        // The application object is cast to ApplicationClass for the API client, the user profile
        // and the blocked state.
        app = (ApplicationClass)getActivity().getApplicationContext();
        // Created here, so buildLoopList and showLoops need onCreateView to have run.
        loops = new ArrayList<>();

        noLoopsText = root.findViewById(R.id.NoLoops);
        noLoopsText.setText(getString(R.string.no_loops));
        recyclerView = root.findViewById(R.id.RecyclerView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        return root;
    }

    public void refresh(){
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void showEmptyView(){
        noLoopsText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDetach(){
        // Releases the listener and the group's comments loader and tells the application;
        // listener is then set to null, so later callbacks reach no one.
        super.onDetach();
        if(listener != null) {
            listener.release();
        }
        listener = null;
        if(loopGroup != null && loopGroup.commentsLoader != null) {
            loopGroup.commentsLoader.release();
        }
        if(app != null) {
            app.onUserLoopsDetached();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the progress thread at its next check and clears native loop events; this needs
        // loopGroup to be set.
        playing = false;
        loopGroup.nativeGroup.SetClearLoopEventsFlag();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(listener != null) {
            listener.resume();
        }
    }

    public void setListener(UserLoopsListener listener){
        this.listener = listener;
    }

    /**
     * Rebuilds the filtered list from the new group and refreshes every row; unlike setLoopGroup,
     * it does not pass the group to the adapter.
     */
    public void updateLoops(GroupHandler loopGroup){
        this.loopGroup = loopGroup;
        buildLoopList();
        adapter.notifyDataSetChanged();
    }

    /**
     * Callbacks to the host. onTagChanged gets a tapped user name, onLoopChanged gets a loop id to
     * edit, onDismissed follows an adapter change, and release and resume follow onDetach and
     * onResume.
     */
    public interface UserLoopsListener{
        void onTagChanged(String member);
        void onDismissed();
        void onLoopChanged(long loopId);
        void release();
        void resume();
    }

}
