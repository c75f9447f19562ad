/*
 * Shows a list of user names in a RecyclerView, one row each, and forwards row taps, long presses
 * and the projects button to a FriendsAdapterListener. selectedPosition is changed only by the
 * caller through setSelectedPosition; binding paints that row dark and others clear, and
 * refreshHolder lets the caller repaint a row after moving the selection. The follow button shows
 * only when the adapter was built for a following list, and a tap on it sends the unfollow request
 * on a background task and reports success to the listener.
 */
package com.pellabex.followers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.UserProfile;
import app.tasks.CoroutineAsyncTask;
import app.user.UserDataLoader;
import bandpass.endpoint.BandpassClient;

import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import java.io.IOException;
import java.util.List;

/**
 * One row per followed user name. A tap opens the user, a long press selects the row when the list
 * is selectable, and the row's follow button unfollows the user on the server.
 */
public class FriendsAdapter extends RecyclerView.Adapter<FriendsAdapter.FriendViewHolder> {

    public interface FriendsAdapterListener {
        void onItemSelected(String username, int position);
        void onUserClicked(String userId);
        void onProfileRequested(String userId);
        void onFollowChanged(String username, boolean isFollowing, boolean isSetDirect);
    }

    private final Context context;
    private final UserDataLoader dataSource;
    /**
     * When false, the follow button is INVISIBLE, so it keeps its space in the row instead of
     * collapsing.
     */
    private final boolean following;
    /**
     * The current user, whose e-mail the unfollow is sent from; when null, the follow button does
     * nothing.
     */
    private final UserProfile user;
    private final List<String> usernames;
    private final boolean selectable;
    private FriendsAdapterListener listener;
    /**
     * -1 means no row is selected; a long press only reports the row and leaves this value to the
     * caller.
     */
    private int selectedPosition = -1;

    public FriendsAdapter(Context context, UserDataLoader dataSource, boolean following, UserProfile user,
                          List<String> usernames, boolean selectable) {
        this.context = context;
        this.dataSource = dataSource;
        this.following = following;
        this.user = user;
        this.usernames = usernames;
        this.selectable = selectable;
    }

    public void setListener(FriendsAdapterListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setHolderSelected(FriendViewHolder holder, boolean selected) {
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, selected ? R.color.darkgray : R.color.clear));
    }

    /** Rebinds one visible row; a null holder (row off screen) is skipped. */
    public void refreshHolder(FriendViewHolder holder, int position) {
        // Out-of-range positions are skipped too, e.g. a stale position 5 after the list shrank to
        // 3 names.
        if (holder != null && position >= 0 && position < usernames.size()) {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_friend_list_item, parent, false);
        return new FriendViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final FriendViewHolder holder, int position) {
        // Listeners are set again on every bind because rows are recycled, and each closure
        // captures this row's name.
        final String username = usernames.get(position);
        holder.userNameView.setText(username);
        setHolderSelected(holder, position == selectedPosition);
        holder.followButton.setVisibility(following ? View.VISIBLE : View.INVISIBLE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserClicked(username);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (selectable && listener != null) {
                    // Sends the holder's current adapter position rather than the bound one, so it
                    // stays right after items move; it can be -1 (NO_POSITION) while the row is
                    // being removed.
                    listener.onItemSelected(username, holder.getAdapterPosition());
                    return true;
                }
                // Returning false leaves the long press unconsumed when selection is off or there
                // is no listener.
                return false;
            }
        });
        holder.projectsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onProfileRequested(username);
                }
            }
        });
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user == null) {
                    return;
                }
                // The client is read at tap time; a null client makes the task return false, so
                // nothing is reported.
                final BandpassClient api = ((ApplicationClass) context.getApplicationContext()).getApiClient();
                new CoroutineAsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        try {
                            // Any non-null result from execute() counts as unfollowed.
                            return api != null && api.newUnfollowUser(user.getUserEmail(), username).execute() != null;
                        } catch (IOException e) {
                            return false;
                        }
                    }

                    @Override
                    protected void onPostExecute(Boolean unfollowed) {
                        // The row itself is not removed or changed here; the listener gets the
                        // name with following false and the last flag true.
                        if (unfollowed != null && unfollowed && listener != null) {
                            listener.onFollowChanged(username, false, true);
                        }
                    }
                }.executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
            }
        });
    }

    @Override
    public int getItemCount() {
        return usernames.size();
    }

    public static class FriendViewHolder extends RecyclerView.ViewHolder {
        TextView userNameView;
        ImageView followButton;
        ImageView projectsButton;

        public FriendViewHolder(View v) {
            super(v);
            userNameView = v.findViewById(R.id.UserName);
            followButton = v.findViewById(R.id.FollowUser);
            projectsButton = v.findViewById(R.id.ProjectsButton);
        }
    }
}
