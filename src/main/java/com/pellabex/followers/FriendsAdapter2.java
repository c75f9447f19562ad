/*
 * Renders the fragment's user list as two row kinds: a user row, and a load-more row for any
 * profile whose user name is "**". The list is shared by reference with the fragment, which
 * mutates it and calls the notify methods; this adapter only reads it. Binding a user row fills
 * name, picture and points and wires its picture, follow, projects and invite controls to a
 * FriendActionListener supplied by the fragment. Invite mode, fixed at construction, decides per
 * holder whether the invite control or the follow and projects controls are shown.
 */
package com.pellabex.followers;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.UserProfile;
import app.ui.RateLimitHelper;
import app.user.UserDataLoader;

import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.MemberView;
import com.pellabex.customui.PointsTextView;
import com.pellabex.dialogs.UserInfoDialog;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import dialogs.GoodDialog;

import java.text.Bidi;
import java.util.ArrayList;
import java.util.List;

public class FriendsAdapter2 extends RecyclerView.Adapter<FriendsAdapter2.FriendViewHolder> {

    private Context context;
    private ArrayList<UserProfile> users;
    /**
     * Holds emails despite the name: outside invite mode, a row whose email is listed hides its
     * follow button.
     */
    private List<String> excludedUsernames;
    /**
     * Binds name, picture and score by email for rows whose profile has getRandInt() of -5.
     */
    private UserDataLoader imageLoader;
    private boolean inviteMode;
    private FriendActionListener listener;
    /**
     * Set by the fragment while a further page loads, hiding the load-more text.
     */
    private boolean hideLoadMore = false;

    public interface FriendActionListener {
        void onFollowRequested(String userEmail, boolean isOut);
        void onFollowChanged(String userEmail, boolean openProfiles);
        void onInvite(String userEmail);
        void onLoadMore();
        void onShowProjects(String userName, String userID);
    }

    public FriendsAdapter2(Context context, UserDataLoader imageLoader, ArrayList<UserProfile> users, List<String> inExcludedUsernames, boolean inviteMode) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.users = users;
        this.excludedUsernames = inExcludedUsernames;

        // Null becomes an empty list so contains() in onBindViewHolder works before
        // setExcludedUsernames is called.
        if (excludedUsernames == null) {
            excludedUsernames = new ArrayList<>();
        }
        this.inviteMode = inviteMode;
    }

    /**
     * java.text.Bidi reports isLeftToRight only when the whole text is left-to-right; anything
     * else, such as a Hebrew or Arabic name, gets a U+200E left-to-right mark prefixed so it lines
     * up from the left like the other rows. Example: "Sam" is returned unchanged.
     */
    public String toLeftToRightText(String text) {
        if (new Bidi(text, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT).isLeftToRight()) {
            return text;
        } else {
            // mark it as LTR to force Android rendering order
            return "\u200E" + text;
        }
    }

    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        View v;

        // View types come from getItemViewType: 0 is a user row, 1 the load-more row; any other
        // value returns null.
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_friend_list_item, parent, false);
                return new FriendViewHolder(v, parent.getContext(), viewType, inviteMode);
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_list_item, parent, false);
                return new FriendViewHolder(v, parent.getContext(), viewType, inviteMode);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(final FriendViewHolder holder, final int position) {

        // Captured for the follow click, which reads the list at this position when tapped, not
        // when bound.
        final int tmpPosition = position;

        int viewType = getItemViewType(position);

        switch (viewType) {
            case 0:
                final UserProfile user = users.get(position);

                String username = user.getUserName();
                String ltrUsername = toLeftToRightText(username);
                holder.userNameView.setText(ltrUsername);

                // Repeats the constructor's guard because setExcludedUsernames can store null.
                if (excludedUsernames == null) {
                    excludedUsernames = new ArrayList<>();
                }

                // Holders are reused, so follow visibility is set on every bind; in invite mode
                // the button keeps the hidden state from the holder's constructor.
                if (!inviteMode) {

                    if (excludedUsernames.contains(user.getUserEmail())) {
                        holder.followButton.setVisibility(View.INVISIBLE);
                    } else {
                        holder.followButton.setVisibility(View.VISIBLE);
                    }
                }

                // Set on every bind because a holder is reused across rows.
                holder.userNameView.setTextColor(ContextCompat.getColor(context, R.color.offwhite));
                holder.scoreView.setTextColor(ContextCompat.getColor(context, R.color.offwhite));

                // Other profiles use their own picture string and points, and a null points value
                // clears the score text.
                if (user.getRandInt() == -5) {
                    imageLoader.bindUserView(user.getUserEmail(), holder.userNameView, holder.pictureView, holder.scoreView, false, true, null);
                } else {
                    holder.pictureView.setBitmapString(user.getPicture());
                    if (user.getPoints() != null) {
                        holder.scoreView.setPoints(user.getPoints());
                    } else {
                        holder.scoreView.setText("");
                    }
                }

                // Rebuilt per bind: the name sits vertically centred after the picture with a 7 dp
                // start margin; applyDimension converts dp to pixels, so at density 2.5 that is
                // 17.5, truncated to 17 by the cast.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.END_OF, R.id.Picture);
                int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7f, this.context.getResources().getDisplayMetrics());

                params.setMargins(margin, 0, 0, 0);
                holder.userNameView.setLayoutParams(params);

                holder.pictureView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The dialog receives the displayed name, which may carry the
                        // left-to-right mark added above.
                        new UserInfoDialog(context, holder.userNameView.getText().toString(), user.getUserEmail(), new UserInfoDialog.UserInfoCallback() {
                            @Override
                            public void onFollowChanged(String userEmail, boolean showLoop) {
                                // showLoop true hides this row's follow button and reports a
                                // follow with isOut true, so the fragment skips its own loop-type
                                // request; false shows the button again and reports a follow
                                // change.
                                if (showLoop) {
                                    holder.followButton.setVisibility(View.INVISIBLE);
                                    if (listener != null) {
                                        listener.onFollowRequested(userEmail, true);
                                    }
                                } else {
                                    holder.followButton.setVisibility(View.VISIBLE);
                                    if (listener != null) {
                                        listener.onFollowChanged(userEmail, true);
                                    }
                                }
                            }

                            @Override
                            public void onDismiss() {

                            }

                            @Override
                            public void onShowProjects(String userID) {
                                if (listener != null) {
                                    // Passes the dialog's ID as the first argument and the row's
                                    // email as the second.
                                    listener.onShowProjects(userID, user.getUserEmail());
                                }

                            }
                        });
                    }
                });
                holder.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Asks for confirmation first, titled with the follow string and the name
                        // at the captured position.
                        GoodDialog goodDialog = new GoodDialog(context, context.getString(R.string.follow), users.get(tmpPosition).getUserName(), true, true, context.getString(R.string.cancel),context.getString(R.string.follow), true, ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, R.color.lightgreen));
                        goodDialog.setActionListener(new GoodDialog.ActionListener() {
                            @Override
                            public void onConfirm() {

                                ApplicationClass app = (ApplicationClass) context.getApplicationContext();

                                // A null network info counts as no connection: a message is shown
                                // and the follow stops.
                                if (app.getNetworkInfo() == null) {
                                    DialogHelper.showMessage(context, context.getString(R.string.need_network_conn), Toast.LENGTH_LONG).show();
                                    return;
                                }


                                RateLimitHelper rateLimitHelper = new RateLimitHelper();
                                // The follow proceeds only when the rate-limit check for this
                                // email returns true; then the button is hidden and the fragment
                                // is told with isOut false, which makes it send the loop-type
                                // update.
                                if (rateLimitHelper.checkFollowLimit(context, users.get(tmpPosition).getUserEmail())) {
                                    holder.followButton.setVisibility(View.INVISIBLE);
                                    if (listener != null) {
                                        listener.onFollowRequested(users.get(tmpPosition).getUserEmail(), false);
                                    }
                                }



                            }

                            @Override
                            public void onCancel() {

                            }
                        });

                    }
                });

                holder.projectsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // Passes the raw user name, not the marked text shown in the row.
                            listener.onShowProjects(username, user.getUserEmail());
                        }
                    }
                });

                holder.inviteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // The invite control is visible only in invite mode, as set by the
                            // holder's constructor.
                            listener.onInvite(user.getUserEmail());
                        }
                    }
                });


                break;
            case 1:
                // The whole row is clickable; the fragment hides its text on tap and shows it
                // again through setHideLoadMore(false) when the next response arrives.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onLoadMore();
                        }
                    }
                });

                if (hideLoadMore) {
                    holder.loadMoreText.setVisibility(View.INVISIBLE);
                } else {
                    holder.loadMoreText.setVisibility(View.VISIBLE);
                }

                break;
        }
    }

    public void setHideLoadMore(boolean hideLoadMore) {
        this.hideLoadMore = hideLoadMore;
    }

    public void setExcludedUsernames(List<String> excludedUsernames) {
        this.excludedUsernames = excludedUsernames;
    }

    public void setListener(FriendActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Includes the sentinel row, since it is an element of the shared list.
        return users.size();
    }

    @Override
    public int getItemViewType(int position) {

        UserProfile user = users.get(position);

        // A profile named "**" is the load-more sentinel added by the fragment; every other name
        // is a user row.
        if (user.getUserName().equals("**")) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Looks up only the views of its own view type; the others stay null, which is why binding
     * branches on the same type.
     */
    public static class FriendViewHolder extends RecyclerView.ViewHolder {

        TextView userNameView;
        TextView loadMoreText;
        ImageView followButton;
        ImageView projectsButton;
        PointsTextView scoreView;
        MemberView pictureView;
        TextView inviteView;

        public FriendViewHolder(View itemView, Context context, int viewType, boolean inviteMode) {

            super(itemView);

            switch (viewType) {
                case 0:
                    userNameView = itemView.findViewById(R.id.UserName);
                    followButton = itemView.findViewById(R.id.FollowUser);
                    projectsButton = itemView.findViewById(R.id.ProjectsButton);
                    scoreView = itemView.findViewById(R.id.Score);

                    pictureView = itemView.findViewById(R.id.Picture);

                    inviteView = itemView.findViewById(R.id.Invite);

                    // Invite mode swaps which controls a user row offers: invite alone, or follow
                    // and projects.
                    if (inviteMode) {
                        inviteView.setVisibility(View.VISIBLE);
                        followButton.setVisibility(View.INVISIBLE);
                        projectsButton.setVisibility(View.INVISIBLE);
                    } else {
                        inviteView.setVisibility(View.INVISIBLE);
                        followButton.setVisibility(View.VISIBLE);
                        projectsButton.setVisibility(View.VISIBLE);
                    }

                    break;
                case 1:
                    loadMoreText = itemView.findViewById(R.id.Text);
                    break;
            }
        }
    }
}
