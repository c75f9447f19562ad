/*
 * Shows a list of strings as three kinds of row, picked by getItemViewType: a one-character entry
 * becomes a divider or progress row, "**" becomes a load-more row, and any other string is treated
 * as a user id and shown as a user row. A user row takes its name, score and picture from the
 * parallel profile list at the same position when that list has entries; otherwise UserDataLoader
 * fills the views from the id. Taps go to the FriendSearchListener: a row tap reports the chosen
 * user, a picture tap opens a UserInfoDialog whose project action is reported, and the load-more
 * row asks for the next page. Both lists are held by reference, so the owner changes them in place
 * and notifies the adapter.
 */
package com.pellabex.chats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.UserProfile;
import app.user.UserDataLoader;

import com.pellabex.customui.MemberView;
import com.pellabex.customui.PointsTextView;
import com.pellabex.dialogs.UserInfoDialog;
import com.pellabex.grouploop.R;

import java.util.List;

public class FriendSearchAdapter extends RecyclerView.Adapter<FriendSearchAdapter.FriendViewHolder> {

    private List<String> friendIds;
    private List<UserProfile> users;
    private Context context;
    private FriendSearchListener listener;
    private UserDataLoader imageLoader;

    public FriendSearchAdapter(Context context, List<String> friendIds, List<UserProfile> users, UserDataLoader imageLoader) {
        this.context = context;
        this.friendIds = friendIds;
        this.users = users;
        this.imageLoader = imageLoader;
    }

    @Override
    public void onBindViewHolder(FriendViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case 0:
                // Final so the click handlers below capture the id of the row as it was bound.
                final String userId = friendIds.get(position);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {

                            // The profile is resolved when the click happens: first from the
                            // parallel list at this position if the list is long enough, otherwise
                            // from the loader's cache. It can still be null when neither has it.
                            UserProfile user = null;

                            if (users != null) {
                                if (position < users.size()) {
                                    user = users.get(position);
                                }
                            }

                            if (user == null) {
                                user = imageLoader.getCachedUser(userId);
                            }

                            // The name is read from the row's TextView, so it is whatever was
                            // bound there, possibly text loaded asynchronously.
                            listener.onUserChosen(holder.userName.getText().toString(), userId, user);
                        }
                    }
                });

                holder.picture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new UserInfoDialog(context, holder.userName.getText().toString(), userId, new UserInfoDialog.UserInfoCallback() {
                            @Override
                            public void onClosed() {

                            }

                            @Override
                            public void onGoToProject(String projectId) {
                                if (listener != null) {
                                    listener.onProfileOpened(projectId, userId);
                                }
                            }

                            @Override
                            public void onBlockChanged(String blockId, boolean blocked) {

                            }
                        });
                    }
                });

                // A non-empty profile list is read at the same position as the id, so it is
                // expected to line up with friendIds entry for entry.
                if (users != null && users.size() > 0) {

                    UserProfile user = users.get(position);
                    holder.userName.setText(user.getUserName());
                    holder.score.setPoints(user.getPoints());
                    holder.picture.setBitmapString(user.getPicture());
                } else {
                    imageLoader.bindUserView(userId, holder.userName, holder.picture, holder.score, false, true, null);
                }

                break;
            // Divider or progress rows need no data binding.
            case 1:

                break;
            case 2:
                // The whole row acts as the load-more button; the owner decides what to fetch.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {

                            listener.onLoadMore();
                        }
                    }
                });

                break;
        }
    }

    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_friends_list_item, parent, false);

                return new FriendViewHolder(v, viewType);
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_friends_divider_list_item, parent, false);

                return new FriendViewHolder(v, viewType);
            case 2:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_list_item, parent, false);

                return new FriendViewHolder(v, viewType);
        }

        // Unreachable, because getItemViewType returns only 0, 1 or 2.
        return null;

    }

    @Override
    public int getItemViewType(int position) {
        if (friendIds.get(position).length() == 1) {
            return 1;
        } else if (friendIds.get(position).equals("**")) {
            return 2;
        } else {
            return 0;
        }
    }

    public void setListener(FriendSearchListener listener) {
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return friendIds.size();
    }

    public static class FriendViewHolder extends RecyclerView.ViewHolder {

        MemberView picture;
        PointsTextView score;
        TextView userName;
        /**
         * Set only for type-1 rows and null for the others.
         */
        public ProgressBar progressBar;

        public FriendViewHolder(View v, int viewType) {
            super(v);

            // Each type fills only its own views; type 2 keeps just the root view.
            switch (viewType) {
                case 0:
                    picture = v.findViewById(R.id.Picture);
                    userName = v.findViewById(R.id.UserName);
                    score = v.findViewById(R.id.Score);
                    break;
                case 1:
                    progressBar = v.findViewById(R.id.ProgBar);
                    break;
                case 2:

                    break;
            }
        }
    }

    public interface FriendSearchListener {

        void onLoadMore();

        void onUserChosen(String userName, String userId, UserProfile user);

        void onProfileOpened(String projectId, String userId);
    }

}
