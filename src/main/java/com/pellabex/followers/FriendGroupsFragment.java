/*
 * Shows another user's profile header and a paged grid of their groups, loaded through
 * LoadOtherBeatsAsync. onCreate reads the user id, name and needsRefresh flag. onCreateView builds
 * the views, an empty beats list and a scroll listener, and onActivityCreated tells the host and
 * then requests the first page. Each result fills the header and appends to beats: the first page
 * builds the adapter chain, and later pages announce an inserted range. The saved cursor carries
 * paging from one request to the next, and a non-null loadTask blocks a second request. Opening a
 * group sets pendingRefresh, which onResume turns into needsRefresh and onDetach reports to the
 * host activity.
 */
package com.pellabex.followers;

import androidx.recyclerview.widget.GridLayoutManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.choosebeats.GroupListAdapter;
import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.MemberView;
import com.pellabex.customui.PointsTextView;
import com.pellabex.customui.buttons.BackButtonTitle;
import com.pellabex.dialogs.UserInfoDialog;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;

import app.model.CollabGroup;
import app.model.UserProfile;
import app.tasks.CoroutineAsyncTask;
import app.tasks3.LoadOtherBeatsAsync;
import app.ui.adapters.SlideScaleAnimationAdapter;
import app.ui.adapters.ScaleAnimationAdapter;

import java.text.Bidi;
import java.util.ArrayList;
import java.util.List;

public class FriendGroupsFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private CoordinatorLayout coordinatorLayout;
    private TextView userNameView;
    private GroupListAdapter beatAdapter;
    private GridLayoutManager gridLayoutManager;
    private PointsTextView points;
    private MemberView profilePic;
    private ProgressBar loadingBar;
    private BackButtonTitle backButton;

    private String userId;
    private String userName;
    /**
     * Null for the first page, then replaced by the cursor returned with each non-empty page.
     */
    private String cursor;
    private TextView noBeatsText;

    private boolean ready;

    private RecyclerView recyclerView;
    private ScaleAnimationAdapter wrapperAdapter;
    private SlideScaleAnimationAdapter beatWrapperAdapter;
    private List<CollabGroup> beats;
    private UserProfile friend;
    private ApplicationClass app;
    private boolean loading;
    private LoadOtherBeatsAsync loadTask;
    private int currentPage;
    private boolean needsRefresh = false;
    /**
     * Set when a group is opened from this list; onResume moves it into needsRefresh.
     */
    private boolean pendingRefresh = false;
    private FriendGroupsListener listener;
    private final String tag = "Friend Groups Frag";




    /**
     * The keys do not follow parameter order: ARG_PARAM1 holds userId, ARG_PARAM2 holds
     * needsRefresh and ARG_PARAM3 holds userName, matching the reads in onCreate.
     */
    public static FriendGroupsFragment newInstance(String userId, String userName, boolean needsRefresh) {
        FriendGroupsFragment fragment = new FriendGroupsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, userId);
        args.putBoolean(ARG_PARAM2, needsRefresh);
        args.putString(ARG_PARAM3, userName);
        fragment.setArguments(args);
        return fragment;
    }




    /**
     * Does nothing while beats is empty. The first call with items builds the adapter chain and
     * attaches it. Later calls rebind everything and scroll down 200 pixels.
     */
    private void initBeatList(){
        if(beats != null && beats.size() > 0){
            if(beatAdapter == null){
                beatAdapter = new GroupListAdapter(getActivity(), beats, app.getUserProfile(),
                        3, new GroupListAdapter.GroupActionListener() {
                    @Override
                    public void onReject(CollabGroup beat) {

                    }

                    @Override
                    public void onLoadFailed() {
                        // A failed group load rebinds the whole list through the outer wrapper.
                        wrapperAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onPrepareLoad() {
                        if(listener != null){
                            listener.onSelectionCleared();
                        }

                    }

                    @Override
                    public void onGroupLoaded(GroupHandler beatHandler) {
                        // Opening a group clears needsRefresh now and leaves pendingRefresh for
                        // onResume. The flag therefore becomes true only after the user comes back
                        // to this screen.
                        needsRefresh = false;
                        pendingRefresh = true;
                        if(listener != null)listener.onBeatSelected(beatHandler);

                    }

                    @Override
                    public void onCancelLoad() {
                        if(listener != null){
                            listener.onSelectionEnded();
                        }
                    }

                    @Override
                    public void onAccept(CollabGroup beat) {

                    }

                    @Override
                    public boolean isActive() {
                        // Reports whether this fragment is still attached.
                        return isAdded();

                    }

                    @Override
                    public void onLabelChosen(String beatId) {

                    }

                    @Override
                    public void onGroupUpload(CollabGroup beat) {
                        // In selection mode the action is reported as unfavorited, without reading
                        // or changing the favorites list.
                        if(app.isSelectionMode()){
                            if(listener != null){
                                listener.onBeatFavoriteChanged(beat,false);
                            }

                        }else{
                            boolean showToast = true;
                            long beatId = beat.getId();
                            // Creates the favorites list on demand so the contains and remove
                            // calls below never see null.
                            if(app.getUserProfile().getFavorites() == null){
                                app.getUserProfile().setFavorites(new ArrayList<>());
                            }
                            boolean isFav = app.getUserProfile().getFavorites().contains(beatId);
                            if(isFav) {
//                            this beat is a favorite so lets remove it
                                isFav = false;
                                // beatId is a long, which cannot narrow to an int index. The call
                                // therefore resolves to remove(Object) and removes the matching
                                // id.
                                app.getUserProfile().getFavorites().remove(beatId);


                            } else {
                                // The cap applies only to adding: with 99 favorites the group is
                                // marked, while with 100 a dialog is shown and showToast turns
                                // false. This branch only sets isFav; nothing is appended to the
                                // favorites list here.
                                if(app.getUserProfile().getFavorites().size() < 100){
                                    isFav = true;
                                }else {
                                    showToast = false;
                                    DialogHelper dialogHelper = DialogHelper.showMessage(getActivity(),getString(R.string.too_many_favorites),
                                            Toast.LENGTH_LONG);
                                    dialogHelper.show();
                                }


                            }
                            // False only when the cap refused the add, in which case neither the
                            // host nor the visible rows are updated.
                            if(showToast){
                                if(listener != null){
                                    listener.onBeatFavoriteChanged(beat, isFav);
                                }
                                refreshSelection();
                            }



                        }

                    }

                    @Override
                    public void onGroupAction(GroupHandler beatHandler, GroupListAdapter.GroupViewHolder holder, int position, String beatId) {
                        // Here the group action only gives haptic feedback.
                        vibrateOnTouch();
                    }
                });
                // Two wrappers: SlideScaleAnimationAdapter wraps beatAdapter and ScaleAnimationAdapter
                // wraps that. Only the outer one is set on the RecyclerView.
                beatWrapperAdapter = new SlideScaleAnimationAdapter(beatAdapter);
                // Both wrappers get a duration of 250. Only the outer one is switched off when the
                // application's animationsEnabled flag is false, and notifications elsewhere in
                // this class go to that outer wrapper.
                beatWrapperAdapter.setFirstOnly(false);
                beatWrapperAdapter.setDuration(250);


                wrapperAdapter = new ScaleAnimationAdapter(beatWrapperAdapter);
                wrapperAdapter.setFirstOnly(false);
                wrapperAdapter.setDuration(250);
                wrapperAdapter.setDisabled(!app.animationsEnabled);
                recyclerView.setAdapter(wrapperAdapter);



            }else{


                // Rebinds the full list, then smooth-scrolls 200 pixels downward.
                wrapperAdapter.notifyDataSetChanged();

                recyclerView.smoothScrollBy(0,200);


            }

        }
    }
    /**
     * The grid starts with one span; landscape switches it to two and portrait keeps one.
     */
    private void configureColumns(){
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            gridLayoutManager.setSpanCount(2);
        }

    }




    private void bindViews(View parent){
        coordinatorLayout = parent.findViewById(R.id.CoordinatorLayout);
        userNameView = parent.findViewById(R.id.UserName);
        points = parent.findViewById(R.id.Points);
        profilePic = parent.findViewById(R.id.ProfilePic);
        backButton = parent.findViewById(R.id.TitleBack);
        noBeatsText = parent.findViewById(R.id.NoBeats);



        // Guards against a missing name argument so the text set below is never null.
        if(userName == null)userName = "";
        String setUserName = forceLeftToRight(userName);
        userNameView.setText(setUserName);

        // Back forwards to the activity's own back handling.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();


            }
        });

        profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog gets this user's name and id; all three of its callbacks are empty
                // here.
                new UserInfoDialog(getActivity(), userName, userId, new UserInfoDialog.UserInfoCallback() {
                    @Override
                    public void onDismissed() {

                    }

                    @Override
                    public void onFollowRequested(String username) {

                    }

                    @Override
                    public void onFollowChanged(String username, boolean isFollowing) {

                    }
                });

            }
        });
    }


    private void vibrateOnTouch(){
        if(getActivity() != null){
            // Reads the touch-vibration preference from the app's private preferences file,
            // treating a value that was never saved as on.
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("com.pellabex.grouploop",Context.MODE_PRIVATE);
            boolean performVibrate = sharedPreferences.getBoolean("PrefVibOnTouch",true);
            if(performVibrate){
                // API 26 and above use a 15 ms one-shot at amplitude 200 on the 1 to 255 scale.
                // Older devices use the plain 30 ms vibrate call.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    ((Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(15, 200));

                }else{
                    ((Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30
                    );
                }

            }

        }


    }

    // prefixes a left-to-right mark when the text is not purely left-to-right
    public String forceLeftToRight(String str){
        // DIRECTION_DEFAULT_LEFT_TO_RIGHT takes the base direction from the first strong
        // character. isLeftToRight is true only if all the text runs left to right, so "abc" comes
        // back unchanged while a name with any right-to-left letters gets the mark.
        Bidi bidi = new Bidi(str, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
        if(bidi.isLeftToRight()){
            return str;
        }else{
            return "\u200E" + str;
        }
    }

    /**
     * Rebinds the rows on screen by calling onBindViewHolder directly, so favorite state is
     * redrawn without a change notification passing through the animation wrappers. A position of
     * -1, returned when nothing is visible, is skipped.
     */
    public void refreshSelection(){
        if(beatAdapter != null){
            for(int i = gridLayoutManager.findFirstVisibleItemPosition(); i <= gridLayoutManager.findLastVisibleItemPosition(); i++){

                if(i >= 0){
                    beatAdapter.onBindViewHolder((GroupListAdapter.GroupViewHolder)recyclerView.findViewHolderForAdapterPosition(i),i);
                }

            }

        }
    }
    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        // The host is told first, then the first page is requested with the loading indicator.
        if(listener != null){
            listener.onFriendPrepared();
        }
        fetchFriend(true);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement FriendGroupsListener; otherwise attaching fails
            // with a ClassCastException.
            listener = (FriendGroupsListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getString(ARG_PARAM1);
            needsRefresh = getArguments().getBoolean(ARG_PARAM2);
            userName = getArguments().getString(ARG_PARAM3);

        }
    }






    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View v = inflater.inflate(R.layout.friend_groups_rec_view_frag_layout, container, false);
        // Resets paging state each time the view is created, so a recreated view starts again from
        // the first page with no adapter.
        currentPage = 0;
        cursor = null;
        beatAdapter = null;
        loading = false;
        ready = true;
        app = (ApplicationClass)getActivity().getApplicationContext();
        loadingBar = v.findViewById(R.id.FriendsProgBar);
        recyclerView = v.findViewById(R.id.RecyclerView);
        recyclerView.setHasFixedSize(true);
        // Starts with one column; configureColumns below may widen the grid.
        gridLayoutManager = new GridLayoutManager(getActivity(),1);
        recyclerView.setLayoutManager(gridLayoutManager);

        bindViews(v);
        configureColumns();


        beats = new ArrayList<>();

        attachScrollListener();

        return v;
    }







    @Override
    public void onDetach() {
        super.onDetach();
        // Passes the final needsRefresh value to the host when leaving.
        if(listener != null)listener.onNeedsRefreshChanged(needsRefresh);



    }

    @Override
    public void onResume() {
        super.onResume();
        // On return after opening a group, the deferred flag becomes needsRefresh = true.
        if(pendingRefresh){
            needsRefresh = true;
            pendingRefresh = false;
        }

    }

    /**
     * A non-null task means a request is in flight. It is reset when a profile comes back with a
     * non-empty or null page, and in onError. An empty page returns before the reset, and onNoUser
     * and a null profile never reset it, so in those cases no later page is requested.
     */
    private boolean hasLoadTask(){
        return loadTask != null;
    }


    private void fetchFriend(boolean showLoad) {


        // Allows only one load at a time; scroll events during a load start nothing.
        if(hasLoadTask())return;
        loadingBar.setVisibility(View.VISIBLE);
        // The request carries the saved cursor, so each call fetches the page after the last one
        // received.
        loadTask = new LoadOtherBeatsAsync(getActivity(), app.getApiClient(), userId, userName, cursor, showLoad, new LoadOtherBeatsAsync.OtherBeatsListener() {
            @Override
            public void onNoUser() {
                loadingBar.setVisibility(View.GONE);
                if(isAdded() && getActivity() != null){
                    DialogHelper dialogHelper = DialogHelper.showMessage(getActivity(),getString(R.string.user_no_longer),Toast.LENGTH_LONG);
                    dialogHelper.show();}
            }

            @Override
            public void onOtherBeatsLoaded(List<CollabGroup> beatList, UserProfile friend, String newCursor) {
                loadingBar.setVisibility(View.GONE);





                if(friend != null){
                    FriendGroupsFragment.this.friend = friend;
                    points.setPoints(friend.getPoints());
                    profilePic.setBitmapString(friend.getPicture());

                    String setUserName = forceLeftToRight(friend.getUserName());
                    userNameView.setText(setUserName);
                    // An empty page shows the no-projects dialog only if nothing was ever loaded.
                    // Its early return also skips the private-user text and the loadTask reset.
                    if(beatList != null && beatList.size() == 0){
                        if(beats.size() == 0 && isAdded() && getActivity() != null) {
                            DialogHelper dialogHelper = DialogHelper.showMessage(getActivity(),getString(R.string.user_no_projects),Toast.LENGTH_LONG);
                            dialogHelper.show();
                        }
                        return;




                    }else if(beatList != null){
                        // The cursor advances only on a non-empty page.
                        cursor = newCursor;
                        int beatSize = beats.size();
                        beats.addAll(beatList);
                        int newBeatSize = beats.size();
                        // The first page builds the adapter, and later pages announce only the new
                        // range. For example, 20 loaded plus a page of 20 gives an insert of 20
                        // items at position 20.
                        if(beatSize == 0){
                            initBeatList();
                            noBeatsText.setVisibility(View.INVISIBLE);
                        }else if(newBeatSize > 0){

//                    we are loading more beats
                            if(beatSize != newBeatSize){
                                wrapperAdapter.notifyItemRangeInserted(beatSize, newBeatSize-beatSize);
                            }



                        }else{
                            noBeatsText.setText(friend.getUserName() + " " + getString(R.string.has_no_beats));
                            noBeatsText.setVisibility(View.VISIBLE);
                        }


                    }else{
                        // A null list shows an error and leaves the screen.
                        if(isAdded() && getActivity() != null){
                            DialogHelper dialogHelper = DialogHelper.showMessage(getActivity(),getString(R.string.issue_getting_friend_beats),
                                    Toast.LENGTH_LONG);
                            dialogHelper.show();
                            getActivity().onBackPressed();
                        }

                    }
                    // For a private profile, a private notice replaces the empty-state text
                    // whenever the page was not empty.
                    if(friend.getPrivate()){
                        noBeatsText.setText(friend.getUserName() + " " + getString(R.string.user_is_private));
                        noBeatsText.setVisibility(View.VISIBLE);
                    }


                    loadTask = null;


                }else{
                    // A null profile shows the same message as onNoUser.
                    if(isAdded() && getActivity() != null){
                        DialogHelper dialogHelper = DialogHelper.showMessage(getActivity(),getString(R.string.user_no_longer),Toast.LENGTH_LONG);
                        dialogHelper.show();
                    }
                }
            }

            @Override
            public void onError() {
                loadingBar.setVisibility(View.GONE);
                loadTask = null;
                if(isAdded() && getActivity() != null){
                    DialogHelper dialogHelper = DialogHelper.showMessage(getActivity(),getString(R.string.conn_error) + " 33",Toast.LENGTH_LONG);
                    dialogHelper.show();
                }

            }
        });
        // The load runs in parallel (onSerial false).
        loadTask.executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR, new Void[0]);


    }


    // loads the next page once the list is scrolled to its end
    private void attachScrollListener(){
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging. With 6 rows laid out, the first
                // visible at position 14 and 20 items in total, 6 + 14 >= 20, so the next page is
                // requested.
                if(dy>0 ){
                    int visibleItemCount = gridLayoutManager.getChildCount();
                    int totalItemCount = gridLayoutManager.getItemCount();
                    int pastVisibleItems = gridLayoutManager.findFirstVisibleItemPosition();

                    if((hasLoadTask() == false) && (visibleItemCount + pastVisibleItems) >= totalItemCount)
                    {
                        fetchFriend(true);
                    }
                }
            }
        });
    }




    public interface FriendGroupsListener{
        void onBeatSelected(GroupHandler groupHandler);
        void onBeatFavoriteChanged(CollabGroup groups, boolean isFavorite);
        void onSelectionEnded();
        void onSelectionCleared();
        void onFriendPrepared();
        void onNeedsRefreshChanged(boolean needsRefresh);

    }




    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
