/*
 * Shows the usernames the current user follows in a RecyclerView list and reports taps and follow
 * changes to a FollowingListener that the host supplies. onCreateView builds the views, registers
 * a playback listener with the application object and calls initAdapter, which wraps a
 * FriendsAdapter in a ScaleAnimationAdapter. setUsernames, clearSelection and refreshVisible all
 * use those views and adapters, so they work only after onCreateView has run. Follow toggles edit
 * the usernames list in place and then notify the wrapper. Both onResume and the application's
 * user-data callback call listener.onResumed so the host can reload the list.
 */
package com.pellabex.followers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import app.model.UserProfile;
import app.ui.adapters.ScaleAnimationAdapter;
import app.user.UserDataLoader;

import java.util.ArrayList;
import java.util.List;

public class FollowingFragment extends Fragment {


    private RecyclerView recyclerView;

    private TextView noFriendsText;

    private ScaleAnimationAdapter wrapperAdapter;
    private FollowingListener listener;

    private FriendsAdapter friendAdapter;

    private UserDataLoader dataSource;

    private ArrayList<String> usernames;
    private LinearLayoutManager layoutManager;

    private ArrayList<UserProfile> users;
    private boolean selectable = false;
    private ApplicationClass app;
    private final String tag = "Following Frag";

    private void initAdapter() {
        // Builds nothing when the fragment is not attached, because the adapter needs the activity
        // as its context.
        if(!isAdded() || getActivity() == null)return;
        friendAdapter = new FriendsAdapter(getActivity(), dataSource, true, app.getUserProfile(), usernames, selectable);
        friendAdapter.setListener(new FriendsAdapter.FriendsAdapterListener() {
            @Override
            public void onItemSelected(String username, int position) {
                // Stores the tapped row as selected, then rebinds the rows on screen so the old
                // highlight clears and the new one shows.
                friendAdapter.setSelectedPosition(position);
                refreshVisible();
            }

            @Override
            public void onUserClicked(String userId) {
                if (userId != null && listener != null) {
                    listener.onUserSelected(userId);
                }
            }

            @Override
            public void onProfileRequested(String userId) {
                    if (listener != null) {
                        listener.onUserSelected(userId);
                    }
            }

            @Override
            public void onFollowChanged(String username, boolean isFollowing, boolean isSetDirect) {
                // Clears the selection first because the insert or removal below shifts positions,
                // so a stored index would point at a different row.
                friendAdapter.setSelectedPosition(-1);
//                add the user to the list when followed, remove it when unfollowed
                if(isFollowing){
                    // A new follow goes to the top: with [a, b], following c gives [c, a, b] and
                    // an insert notification at 0.
                    usernames.add(0,username);
                    wrapperAdapter.notifyItemInserted(0);

                }else{
                    // Unfollowing a name that is not listed changes nothing. Otherwise the first
                    // match is removed, so with [c, a, b] unfollowing a removes position 1.
                    if(usernames.contains(username)){
                        int pos = usernames.indexOf(username);
                        usernames.remove(pos);
                        wrapperAdapter.notifyItemRemoved(pos);
                    }

                }


                if(listener != null)listener.onFollowToggled(username, isFollowing);


            }
        });




        // From here on the RecyclerView holds the wrapper, so change notifications in this class
        // go to wrapperAdapter rather than friendAdapter. Its animation is off when the
        // application's animationsEnabled flag is false.
        wrapperAdapter = new ScaleAnimationAdapter(friendAdapter);
        wrapperAdapter.setFirstOnly(false);
        wrapperAdapter.setInterpolator2(new OvershootInterpolator());
        wrapperAdapter.setDuration(300);
        wrapperAdapter.setDisabled(!app.animationsEnabled);
        recyclerView.setAdapter(wrapperAdapter);


    }



    /**
     * Stores selectable in the argument bundle under ARG_PARAM1, and onCreate reads it back. The
     * framework keeps arguments when it recreates the fragment.
     */
    public static FollowingFragment newInstance(boolean selectable) {
        FollowingFragment fragment = new FollowingFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, selectable);

        fragment.setArguments(args);
        return fragment;

    }
    /**
     * A non-empty list replaces the contents and hides the empty-state text. Null or an empty list
     * clears the contents and shows that text. INVISIBLE keeps the text's layout space.
     */
    public void setUsernames(List<String> newUsernames){
        if(newUsernames != null && newUsernames.size() > 0){
            noFriendsText.setVisibility(View.INVISIBLE);
            usernames.clear();
            usernames.addAll(newUsernames);

            wrapperAdapter.notifyDataSetChanged();


        }else{
            if(usernames != null)usernames.clear();
            wrapperAdapter.notifyDataSetChanged();
            noFriendsText.setVisibility(View.VISIBLE);


        }

    }
    /**
     * Returns true only when a row is selected and that row is currently bound on screen. If the
     * row has scrolled off, findViewHolderForAdapterPosition returns null and nothing is cleared.
     * A selected position of -1 means no selection.
     */
    public boolean clearSelection(){
        if(friendAdapter.getSelectedPosition() != -1){
            FriendsAdapter.FriendViewHolder holder = (FriendsAdapter.FriendViewHolder)recyclerView.findViewHolderForAdapterPosition(friendAdapter.getSelectedPosition());
            if(holder != null){
                friendAdapter.setHolderSelected(holder,false);
                friendAdapter.setSelectedPosition(-1);
                return true;
            }

        }
        return  false;
    }



    private static final String ARG_PARAM1 = "param1";
    /**
     * Only onUserDataChanged does anything; every other playback callback is empty. This listener
     * is registered in onCreateView and removed in onDetach.
     */
    private ApplicationClass.PlaybackListener appListener = new ApplicationClass.PlaybackListener() {
        @Override
        public void onPlaybackStarted() {

        }

        @Override
        public void onUserDataChanged() {
            // Skips callbacks that arrive after the fragment has left its activity or while it has
            // no host listener.
            if(getActivity() != null && listener != null){
                listener.onResumed();
            }

        }

        @Override
        public void onRecordRequested(long groupId, int recordType, boolean requested) {

        }

        @Override
        public void onGroupAdded(int viewHolderType, String groupId) {

        }

        @Override
        public void onLoopChanged(int loopType, String groupId) {

        }

        @Override
        public void onPlaybackStopped() {

        }

        @Override
        public void onGroupRemoved(int viewHolderType, String groupId) {

        }

        @Override
        public void onPlaybackPaused() {

        }

        @Override
        public void onTrackAdded(long groupId, int recordType, boolean isDynamicTrack) {

        }

        @Override
        public void onPlaybackResumed() {

        }

        @Override
        public void onRecordingStarted() {

        }

        @Override
        public void onRecordingStopped() {

        }

        @Override
        public void onGroupUpdated(int viewHolderType, String groupId) {

        }

        @Override
        public void onTrackRemoved(long groupId, int recordType, boolean isDynamicTrack) {

        }

        @Override
        public void onTrackUpdated(long groupId, int recordType, boolean isDynamicTrack) {

        }

        @Override
        public void onTempoChanged() {

        }

        @Override
        public void onTrackMuted(long groupId, int recordType, boolean isDynamicTrack) {

        }

        @Override
        public void onTrackUnmuted(long groupId, int recordType, boolean isDynamicTrack) {

        }

        @Override
        public void onSyncFinished() {

        }

        @Override
        public void onMidiConnected(int midiStatus, String msg) {

        }

        @Override
        public void onMidiDisconnected(int midiStatus, String msg) {

        }
    };





    public void setListener(FollowingListener value) {
        listener = value;
    }
    public interface FollowingListener{
        void onUserSelected(String userId);
        void onFollowToggled(String userId, boolean newFollowStatus);
        void onResumed();

    }

    public FollowingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectable = getArguments().getBoolean(ARG_PARAM1);

        }
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View v = inflater.inflate(R.layout.friend_frag_layout, container, false);
        app = (ApplicationClass)getActivity().getApplicationContext();
        dataSource = app.getUserDataLoader();

        recyclerView = v.findViewById(R.id.RecyclerView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Fresh lists are created each time the view is built, so names from an earlier view are
        // gone until setUsernames is called again.
        usernames = new ArrayList<>();
        users = new ArrayList<>();

        noFriendsText = v.findViewById(R.id.NoFriends);
        app.addPlaybackListener(appListener);

        // Must come after the recyclerView and usernames setup above, since initAdapter reads
        // both.
        initAdapter();

        return v;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters the playback listener and cuts both listener links, so callbacks arriving
        // after detach do not reach the old host.
        app.removePlaybackListener(appListener);
        listener = null;
        if(friendAdapter != null){
            friendAdapter.setListener(null);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        if(listener != null){
            listener.onResumed();
        }
    }

    public void refreshVisible(){
        // findFirstVisibleItemPosition returns -1 when nothing is shown. For an empty list the
        // loop then runs once with i = -1, which the check below skips. With rows 3 to 7 visible,
        // each of those five rows is rebound.
        for(int i = layoutManager.findFirstVisibleItemPosition(); i <= layoutManager.findLastVisibleItemPosition(); i++){

            if(i >= 0){
                friendAdapter.refreshHolder((FriendsAdapter.FriendViewHolder)recyclerView.findViewHolderForAdapterPosition(i),i);
            }

        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }



}
