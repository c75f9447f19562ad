/*
 * Lists the current user's friend names, taken from the application's profile, in a plain
 * ListView, with an empty-state text when there are none. The names are copied into the fragment's
 * own list each time the view is created, so the adapter and the tap handler index the same
 * snapshot, and profile changes show only when the view is rebuilt. A tap reports the name to the
 * listener set through setListener. The fromSeq flag from newInstance is only stored and exposed.
 */
package com.pellabex.friends;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.model.UserProfile;

import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The current user's friends. Tapping one reports the name, whose projects the caller opens.
 */
public class FriendListFragment extends Fragment {

    public interface FriendListCallback {
        void onFriendChosen(String userName);
    }

    private FriendListCallback listener;
    private boolean fromSeq;
    private final List<String> friends = new ArrayList<>();

    public static FriendListFragment newInstance(boolean fromSeq) {
        FriendListFragment fragment = new FriendListFragment();
        Bundle args = new Bundle();
        args.putBoolean("param1", fromSeq);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, fromSeq stays false.
            fromSeq = getArguments().getBoolean("param1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.friend_list_frag_layout, container, false);
        ApplicationClass app = (ApplicationClass) getActivity().getApplicationContext();

        // Cleared first because onCreateView runs again whenever the fragment's view is recreated,
        // which would otherwise add every name a second time.
        friends.clear();
        UserProfile user = app.getUserProfile();
        if (user != null && user.getFriends() != null) {
            friends.addAll(user.getFriends());
        }

        TextView empty = v.findViewById(R.id.NoFriends);
        empty.setVisibility(friends.isEmpty() ? View.VISIBLE : View.GONE);

        ListView list = v.findViewById(R.id.FriendList);
        list.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.friend_list_item, R.id.UserName, friends));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                // position indexes friends, the same list the adapter displays.
                listener.onFriendChosen(friends.get(position));
            }
        });
        return v;
    }

    public void setListener(FriendListCallback listener) {
        this.listener = listener;
    }

    public boolean isFromSeq() {
        return fromSeq;
    }

    /**
     * Returns true when the press was used here; the list has nothing to close, so it never is.
     */
    public boolean handleBackPressed() {
        return false;
    }
}
