/*
 * Binds a list of LoopInfo entries to a RecyclerView: entries whose loop name is "*" become member
 * headers (view type 0), the rest loop rows (type 1) with playback bar, score, vote, comment, edit
 * and type controls. Votes change each LoopInfo's points and vote-name lists in place, count
 * accepted non-owner votes per loop in SharedPreferences, and add or remove the loop id in the
 * current user's MemberProfile no-include list, which syncLoopInfo sends to the server. Comment
 * events arrive from the group's CommentsLoader, which the constructor points at this adapter, and
 * leave, with bar touches and button taps, through the UserLoopsListener given to setListener.
 */
package com.pellabex.grouploop;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.CollabGroup;
import app.model.LoopEvent;
import app.model.LoopInfo;
import app.model.MemberProfile;
import app.model.SongDetails;
import app.model.UserProfile;
import app.tasks3.UpdateLoopTypeAsync2;
import app.tasks3.UpdateMemfoAsync;
import app.ui.RateLimitHelper;
import app.user.UserDataLoader;

import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.InstrIconView;
import com.pellabex.customui.MemberView;
import com.pellabex.customui.SequencerProgressBar;
import com.pellabex.customui.UserLoopItemView;
import com.pellabex.dialogs.ProduceDialogHelper;
import com.pellabex.dialogs.UserInfoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserLoopsAdapter extends RecyclerView.Adapter<UserLoopsAdapter.UserLoopViewHolder> implements SequencerProgressBar.OnProgressBarListener, CommentsLoader.CommentsListener {

    private Context context;
    private ApplicationClass application;
    private UserDataLoader imageLoader;
    /**
     * Kept by reference as passed in, so positions given to onBindViewHolder, onBarTouched and
     * getItemViewType index straight into the caller's list, and any change to it needs a notify
     * call to reach the view.
     */
    private List<LoopInfo> loops;
    private UserProfile currentUser;
    private GroupHandler groupLoop;
    private SharedPreferences prefs;
    private String userName;
    /**
     * While true, every loop-row bind invalidates its loop view; resetRedraw sets it to false.
     */
    private boolean needsRedraw;
    /**
     * Adapter position of the row whose bar was last touched, or -1 when none; onBindViewHolder
     * resets the progress of every other row and hands this row's bar to onBarReady.
     */
    private int selectedPosition;
    /**
     * The current user's MemberProfile in the group, looked up by user name. It can be null until
     * ensureLoopInfo builds one, and its no-include list is what the vote methods edit.
     */
    private MemberProfile loopInfo;
    /**
     * The group's CommentsLoader, used to fill each loop row's comment area; its callbacks come
     * back to the CommentsListener methods below.
     */
    private CommentsLoader audioEngine;

    /**
     * Receiver of every user action; each call to it except onBarReady first checks it for null.
     */
    private UserLoopsListener listener;

    public UserLoopsAdapter(Context _context,  GroupHandler _groupLoop, List<LoopInfo> _loops, UserProfile _currentUser) {
        context = _context;
        loops = _loops;
        currentUser = _currentUser;
        // currentUser must be non-null. Its user name is the identity used for ownership checks
        // and the member lookup, while the vote lists are matched against the application's
        // profile.
        userName = currentUser.getUserName();
        groupLoop = _groupLoop;
        // findSongData can return null for a user with no member entry; ensureLoopInfo then
        // creates the profile the first time a vote needs it.
        loopInfo = _groupLoop.findSongData(userName);
        prefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
        resetRedraw();
        selectedPosition = -1;
        application = (ApplicationClass) context.getApplicationContext();

        // After this, comment events from the group's loader reach this adapter's CommentsListener
        // methods.
        audioEngine = groupLoop.commentsLoader;
        audioEngine.setListener(this);

        imageLoader = application.getUserDataLoader();
    }

    @Override
    public void onSequencerStep(int loopPosition, int currentStep) {
    }

    @Override
    public void onSequencerStop() {
    }

    @Override
    public void onBarTouched(int binding, SequencerProgressBar progressBar) {
        // binding is the touched row's position in loops. Rows whose LoopInfo has a null id are
        // ignored, the same rows onBindViewHolder leaves unbound.
        if(loops.get(binding).getId() == null) {
            return;
        }
        // Stored before the listener call so the next bind of this row hands its bar to onBarReady
        // instead of resetting it.
        selectedPosition = binding;
        if (listener != null)
            listener.onPlay(loops.get(binding), progressBar, binding);
    }

    @Override
    public void onBarDrag(float progress, SequencerProgressBar progressBar) {
    }

    @Override
    public void onBarScroll(float scroll, int loopPosition) {

    }

    /**
     * One holder class serves both view types: header holders fill only memberView and
     * userNameText, loop holders only the rest, so any field outside the row's type stays null.
     */
    public static class UserLoopViewHolder extends RecyclerView.ViewHolder {

        MemberView memberView;
        UserLoopItemView loopView;
        TextView loopNameText;
        TextView lengthText;
        ImageView upvoteButton;
        ImageView downvoteButton;
        TextView scoreText;
        TextView measuresText;
        TextView userNameText;
        SequencerProgressBar progressBar;
        ImageView commentButton;
        ImageView editButton;
        LinearLayout commentsLayout;
        boolean hasFullFeatures;
        InstrIconView instrIcon;
        TextView changeTypeText;
        ProgressBar spinner;
        TextView showMoreText;

        public UserLoopViewHolder(Context context, View v, int viewType) {
            super(v);
            hasFullFeatures = false;
            if(viewType == 0) {
                memberView = v.findViewById(R.id.MemberView);

                userNameText = v.findViewById(R.id.UserName);
            } else if (viewType == 1) {

                upvoteButton = v.findViewById(R.id.UpVote);
                downvoteButton = v.findViewById(R.id.DownVote);
                scoreText = v.findViewById(R.id.LoopScore);
                loopView = v.findViewById(R.id.Loop);
                progressBar = v.findViewById(R.id.ProgBar);
                commentButton = v.findViewById(R.id.Comment);
                editButton = v.findViewById(R.id.Edit);
                commentsLayout = v.findViewById(R.id.CommentsLayout);
                loopNameText = v.findViewById(R.id.LoopName);
                lengthText = v.findViewById(R.id.Length);
                instrIcon = v.findViewById(R.id.InstrIcon);
                changeTypeText = v.findViewById(R.id.ChangeType);
                measuresText = v.findViewById(R.id.MeasuresText);
                progressBar.setTrimmable(false);
                spinner = v.findViewById(R.id.Spinner);
                showMoreText = v.findViewById(R.id.ShowMore);

                // Header holders keep false. Loop holders copy the application's premium state
                // once, at creation, so a later change only shows in holders created after it.
                hasFullFeatures = ((ApplicationClass)context.getApplicationContext()).isPremium();
            }
        }
    }

    @Override
    public UserLoopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null for a view type other than 0 or 1; getItemViewType only returns those two.
        UserLoopViewHolder vh = null;


        if(viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.user_loops_header, parent, false);
            vh = new UserLoopViewHolder(parent.getContext(), view, viewType);
        }
        else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.user_loops_item_layout, parent, false);

            vh = new UserLoopViewHolder(parent.getContext(), view, viewType);

            // Header holders have no progress bar, so only loop rows register this adapter for bar
            // events such as onBarTouched.
            vh.progressBar.setOnProgressBarListener(this);
        }


        return vh;
    }

    /**
     * Returns the identity under which the application's current profile appears in the loop's
     * down-vote list: its user name, else its email, else one of its other accounts, or null when
     * the list is null or holds none of them. The account search compares every pair without
     * stopping, so the last match wins. Example: list [a, b], other accounts [b, a], name and
     * email absent: s=a matches a, then s=b matches b, so b is returned.
     */
    private String findDownvoter(LoopInfo loopInfo) {
        List<String> votes = loopInfo.getDownVoteNames();

        if(votes == null) {
            return null;
        }

        UserProfile profile = application.getUserProfile();

        String voter = null;
        // Writes an empty list into the shared profile when it has none, so the account loop below
        // can run; the profile keeps that list afterwards.
        if(profile.getOtherAccounts() == null) {
            profile.setOtherAccounts(new ArrayList<String>());
        }


        if(loopInfo.getDownVoteNames().contains(profile.getUserName())) {
            voter = profile.getUserName();
        } else if(loopInfo.getDownVoteNames().contains(profile.getUserEmail())) {
            voter = profile.getUserEmail();
        } else {
            for (String s : loopInfo.getDownVoteNames()) {
                for (String account : profile.getOtherAccounts()) {
                    if(s.equals(account)) {
                        voter = account;
                    }
                }
            }
        }

        return voter;
    }

    /**
     * Same search as findDownvoter, but against the up-vote list, so a non-null result means the
     * user has an entry in getUpVoteNames.
     */
    private String findUpvoter(LoopInfo loopInfo) {
        List<String> votes = loopInfo.getUpVoteNames();

        if(votes == null) {
            return null;
        }

        UserProfile profile = application.getUserProfile();

        String voter = null;
        // As in findDownvoter, a missing other-accounts list is replaced on the shared profile
        // itself.
        if(profile.getOtherAccounts() == null) {
            profile.setOtherAccounts(new ArrayList<String>());
        }


        if(loopInfo.getUpVoteNames().contains(profile.getUserName())) {
            voter = profile.getUserName();
        } else if(loopInfo.getUpVoteNames().contains(profile.getUserEmail())) {
            voter = profile.getUserEmail();
        } else {
            // The last match in list order wins here too, since neither loop breaks.
            for (String s : loopInfo.getUpVoteNames()) {
                for (String account : profile.getOtherAccounts()) {
                    if(s.equals(account)) {
                        voter = account;
                    }
                }
            }
        }

        return voter;
    }

    /**
     * Adds the loop's id to the current user's no-include list only if absent, so repeated calls
     * add no duplicates. Only an actual change syncs the member data, skipped when
     * groupLoop.notMember is set, and fires onChanged.
     */
    private void addToLoopInfo(LoopInfo loopInfo) {
        ensureLoopInfo();
        if(!this.loopInfo.getNoIncludeList().contains(loopInfo.getId())) {
            this.loopInfo.getNoIncludeList().add(loopInfo.getId());
            if(!groupLoop.notMember) {
                syncLoopInfo();
            }
            if(listener != null) {
                listener.onChanged();
            }
        }
    }

    /**
     * Wired to downvoteButton, it moves the score down by one. Nothing changes when
     * the rate limiter refuses. A loop owner's vote never changes points: it only adds their email
     * once to the down-vote list. A non-owner who is in the up-vote list is removed from it
     * instead of being added to the down-vote list. For example, 3 points with the user in the up
     * list gives 2 points and neither list holds the user.
     */
    private void downvote(TextView voteText, LoopInfo loopInfo, int adapterPosition) {

        // A refusal returns before anything else, so neither the vote lists nor the no-include
        // list change.
        RateLimitHelper rateLimiter = new RateLimitHelper();
        if(!rateLimiter.checkVoteLimit(context)) {
            return;
        }

        // The finder methods return null on a missing list, but the add and remove calls below
        // need real lists.
        if(loopInfo.getDownVoteNames() == null) {
            loopInfo.setDownVoteNames(new ArrayList<String>());
        }
        if(loopInfo.getUpVoteNames() == null) {
            loopInfo.setUpVoteNames(new ArrayList<String>());
        }

        // Votes this device has cast on the loop, keyed by the loop id in decimal and shared with
        // upvote. Both methods add one per accepted non-owner vote and allow such votes only while
        // it is below 12, so one preferences store counts at most 12 of them per loop.
        int votes = prefs.getInt(Long.toString(loopInfo.getId()), 0);
        // New entries are stored under the application profile's email, while findDownvoter also
        // matches its user name and other accounts.
        String user = application.getUserProfile().getUserEmail();
        String trueDownvoter = findDownvoter(loopInfo);

        // Ownership compares the loop's user name with the adapter's currentUser name, not with
        // the application profile used for the vote lists.
        if (loopInfo.getUserName().equals(userName)) {
            //owner of the loop
            if(trueDownvoter == null) {
                //they haven't downvoted this loop yet
                loopInfo.getDownVoteNames().add(user);
                if(listener != null) {
                    listener.onTypeChanged(loopInfo, adapterPosition, -1);
                }
                addToLoopInfo(loopInfo);
            } else {
                DialogHelper.showMessage(context, context.getString(R.string.dont_be_too_hard),Toast.LENGTH_SHORT).show();
            }
        } else if(votes < 12 && trueDownvoter == null) {
            // A missing score counts as 0, so the first downvote on such a loop gives -1.
            if(loopInfo.getPoints() == null) {
                loopInfo.setPoints(0);
            }

            loopInfo.setPoints((loopInfo.getPoints()-1));
            String trueUpvoter = findUpvoter(loopInfo);
            if(trueUpvoter != null) {
                //remove them from the up vote list
                loopInfo.getUpVoteNames().remove(trueUpvoter);
            } else {
                loopInfo.getDownVoteNames().add(user);
            }
            // The score text is set directly on this row rather than through a rebind.
            voteText.setText(Integer.toString(loopInfo.getPoints()));
            if(listener != null) {
                listener.onTypeChanged(loopInfo, adapterPosition, 0);
            }

            ++votes;
            // apply() stores the new count without blocking the click handler.
            prefs.edit().putInt(Long.toString(loopInfo.getId()), votes).apply();
        } else {
            DialogHelper.showMessage(context,context.getString(R.string.thats_enough),Toast.LENGTH_LONG).show();
        }

        // refreshLoop runs after each of the three branches above, including both refusal
        // messages, so any click that passes the rate limiter leaves the loop's id in the
        // no-include list.
        refreshLoop(loopInfo);

    }

    /**
     * Wired to upvoteButton, it moves the score up by one. A loop owner can only
     * take back their own entry in the down-vote list, which also drops the loop from the
     * no-include list. A non-owner who is in the down-vote list is removed from it, otherwise
     * their email is added to the up-vote list. For example, -1 with the user in the down list
     * gives 0.
     */
    private void upvote(TextView voteText, LoopInfo loopInfo, int adapterPosition) {
        // As in downvote, a refused rate check returns with nothing changed.
        RateLimitHelper rateLimiter = new RateLimitHelper();
        if(!rateLimiter.checkVoteLimit(context)) {
            return;
        }

        if(loopInfo.getUpVoteNames() == null) {
            loopInfo.setUpVoteNames(new ArrayList<String>());
        }

        if(loopInfo.getDownVoteNames() == null) {
            loopInfo.setDownVoteNames(new ArrayList<String>());
        }

        int votes = prefs.getInt(Long.toString(loopInfo.getId()), 0);
        String user = application.getUserProfile().getUserEmail();
        // Both lookups are needed: a non-null upvoter blocks a repeat vote, and a non-null
        // downvoter decides between removing that entry and adding a new one.
        String trueUpvoter = findUpvoter(loopInfo);
        String trueDownvoter = findDownvoter(loopInfo);

        // Same ownership test as downvote, against the adapter's user name.
        if (loopInfo.getUserName().equals(userName)) {
            //owner of the loop
            if(trueDownvoter != null) {
                //take back their earlier downvote
                loopInfo.getDownVoteNames().remove(trueDownvoter);
                if(listener != null) {
                    listener.onTypeChanged(loopInfo, adapterPosition, -1);
                }
                // Removing the owner's own down-vote also takes the loop out of the no-include
                // list, undoing what the owner's downvote added.
                removeFromLoopInfo(loopInfo);
            } else {
                DialogHelper.showMessage(context, context.getString(R.string.cocky),Toast.LENGTH_SHORT).show();
                return;
            }
        } else if(votes < 12 && trueUpvoter == null) {
            if(loopInfo.getPoints() == null) {
                loopInfo.setPoints(0);
            }
            loopInfo.setPoints((loopInfo.getPoints()+1));
            if (trueDownvoter != null) {
                //already downvoted, just remove the downvote
                loopInfo.getDownVoteNames().remove(trueDownvoter);
            } else {
                //not voted yet, add to up votes
                loopInfo.getUpVoteNames().add(user);
            }
            voteText.setText(Integer.toString(loopInfo.getPoints()));
            // changeBy 1 marks a non-owner upvote, whichever list changed.
            if(listener != null)
                listener.onTypeChanged(loopInfo, adapterPosition, 1);

            ++votes;
            prefs.edit().putInt(Long.toString(loopInfo.getId()), votes).apply();

            // Every accepted non-owner upvote removes the loop from the no-include list; unlike
            // downvote, a refused upvote leaves that list as it was.
            removeFromLoopInfo(loopInfo);
        } else {
            //vote limit reached or already voted
            DialogHelper.showMessage(context, context.getString(R.string.thats_enough), Toast.LENGTH_LONG).show();
            return;
        }
    }

    /**
     * Mirror of addToLoopInfo: removes the loop's id only when present, then syncs unless
     * notMember is set and fires onChanged. getId() returns a Long, so remove treats it as an
     * element to find, not as an index.
     */
    private void removeFromLoopInfo(LoopInfo loopInfo) {
        ensureLoopInfo();
        if(this.loopInfo.getNoIncludeList().contains(loopInfo.getId())) {
            this.loopInfo.getNoIncludeList().remove(loopInfo.getId());
            if(!groupLoop.notMember) {
                syncLoopInfo();
            }
            if(listener != null) {
                listener.onChanged();
            }
        }
    }

    /**
     * Only delegates to addToLoopInfo, so downvote's closing refresh puts the loop id into the
     * no-include list.
     */
    private void refreshLoop(LoopInfo loopInfo) {
        addToLoopInfo(loopInfo);
    }

    /**
     * Makes this.loopInfo usable before the no-include list is touched. With no member entry, a
     * new profile is built from currentUser's email and name and the application profile's
     * registration, FCM and feed ids, with an empty no-include list and volume map. Any profile
     * then gets empty collections for whichever of its volume map, category map, category name
     * list or no-include list is null, so callers can use them without null checks.
     */
    private void ensureLoopInfo() {

        if (loopInfo == null) {
            loopInfo = new MemberProfile();
            loopInfo.setMemberId(currentUser.getUserEmail());
            loopInfo.setMemberName(userName);

            loopInfo.setNoIncludeList(new ArrayList<Long>());
            loopInfo.setLoopVols(new HashMap<>());
            loopInfo.setRegId(application.getUserProfile().getRegId());
            loopInfo.setAdaptedVolsV130(true);

            if(application.getUserProfile().getFcmRegIds() != null) {
                loopInfo.setFcmRegIds(application.getUserProfile().getFcmRegIds());
            }

            loopInfo.setMemberFeedDataId(application.getUserProfile().getMemberFeedDataId());

        }

        if (loopInfo.getLoopVols() == null) {
            loopInfo.setLoopVols(new HashMap<>());
        }

        if (loopInfo.getLoopCategories() == null) {
            loopInfo.setLoopCategories(new HashMap<>());
        }

        if (loopInfo.getLoopCategoryNames() == null) {
            loopInfo.setLoopCategoryNames(new ArrayList<String>());
        }

        if(loopInfo.getNoIncludeList() == null) {
            loopInfo.setNoIncludeList(new ArrayList<Long>());
        }

    }

    /**
     * Opens the type picker on the loop's current type and play type. The seventh argument is true
     * when groupLoop.canAddLoop returns false, or when the group's current loop is dirty and
     * belongs to another user.
     */
    private void showTypeDialog(LoopInfo loopInfo, InstrIconView instrIcon) {

        boolean isUnpaid = groupLoop.isUnpaidMember(context);
        ProduceDialogHelper dialogHelper = new ProduceDialogHelper(context, groupLoop, loopInfo.getType(), loopInfo.getPlayType(),
                false, isUnpaid, (!groupLoop.canAddLoop(context) || (groupLoop.loopDirty && !groupLoop.getCurrentLoop().getUserName().equals(userName))), false, new ProduceDialogHelper.ProduceDialogListener() {
            @Override
            public void onProduce(int newType, int newPlayType) {
                // A pick equal to both current values changes nothing. Otherwise the row's
                // LoopInfo takes the new type, the icon comes from R.array.typeicons at that index
                // (-1 when absent), and the group's loop with the same id gets both new values.
                if (newType != loopInfo.getType() || newPlayType != loopInfo.getPlayType()) {
                    loopInfo.setType(newType);
                    TypedArray ar = context.getResources().obtainTypedArray(R.array.typeicons);
                    int resId = ar.getResourceId(newType, -1);
                    // The TypedArray is recycled as soon as its one resource id has been read.
                    ar.recycle();
                    instrIcon.setIcon(resId, newType);

                    groupLoop.getLoopWithId(loopInfo.getId()).setType(newType);
                    groupLoop.getLoopWithId(loopInfo.getId()).setPlayType(newPlayType);

                    // The server update and the application notice come before
                    // notifyDataSetChanged rebinds every row with the new type.
                    updateLoopOnServer(loopInfo);

                    ((ApplicationClass) context.getApplicationContext()).onLoopsChanged();
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onClearAll() {

            }

            @Override
            public void onDismiss(boolean didSomething, boolean longPress) {

            }
        });
        dialogHelper.show();
    }

    /**
     * Copies the new type to the first LoopEvent in the group data with the same loop id and
     * stamps its modified time in epoch milliseconds, then sends the group data and loop through
     * UpdateLoopTypeAsync2, which reports the result only as a short message.
     */
    private void updateLoopOnServer(LoopInfo loopInfo) {

        for (LoopEvent l : groupLoop.groupData.getLoopList()) {
            // Comparing longValue() results avoids comparing the two Long objects by reference.
            if(l.getLoopId().longValue() == loopInfo.getId().longValue()) {
                l.setType(loopInfo.getType());
                l.setDateModified(System.currentTimeMillis());
                break;
            }
        }
        ApplicationClass app = (ApplicationClass) context.getApplicationContext();

        UpdateLoopTypeAsync2 async = new UpdateLoopTypeAsync2(context, app.getApiClient(), groupLoop.groupData, loopInfo, new UpdateLoopTypeAsync2.UpdateLoopTypeCallback() {
            @Override
            public void onSuccess(Context result, LoopInfo loop) {
                DialogHelper.showMessage(result, context.getString(R.string.loop_updated), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Context result) {
                DialogHelper.showMessage(result, context.getString(R.string.loop_update_failed), Toast.LENGTH_SHORT).show();
            }
        });

        async.execute();
    }

    /**
     * Sends the group data through UpdateMemfoAsync only when the group's add-names list exists
     * and holds the current user id; otherwise it returns without sending. Both callbacks are
     * empty, so the outcome is not reported.
     */
    private void syncLoopInfo() {

        ApplicationClass app = (ApplicationClass) context.getApplicationContext();

        if(groupLoop.groupData.getAddNames() == null || !groupLoop.groupData.getAddNames().contains(app.getCurrentUserId())) {
            return;
        }

        UpdateMemfoAsync async = new UpdateMemfoAsync(context, app.getApiClient(), app.getCurrentUserId(), false,
                new UpdateMemfoAsync.UpdateMemfoCallback() {
                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void onSuccess(CollabGroup _result) {

                    }
                });

        async.execute(groupLoop.groupData);
    }

    @Override
    public void onBindViewHolder(final UserLoopViewHolder h, int p) {
        // p indexes loops directly, the same list getItemViewType reads.
        final LoopInfo current = loops.get(p);

        final String userNameString = current.getUserName();

        // Header rows show the member's picture when the group holds one for this name; otherwise
        // the UserDataLoader binds name and image, by creator id when the loop has one (sixth
        // argument true) or by user name.
        if(h.getItemViewType() == 0) {

            MemberProfile userLoops = groupLoop.findSongData(userNameString);

            if(userLoops != null && userLoops.getPicture() != null && userLoops.getPicture().length() > 0) {
                h.memberView.setBitmapString(userLoops.getPicture());
            } else {
                if(current.getCreatorId() != null) {
                    imageLoader.bindUserView(current.getCreatorId(), h.userNameText, h.memberView, null, false, true, null);
                } else {
                    imageLoader.bindUserView(current.getUserName(), h.userNameText, h.memberView, null, false, false, null);
                }
            }

            // The name text is set from the loop in every header case.
            h.userNameText.setText(userNameString);

            // The dialog uses the id and name the member view currently holds; its onOpenUser
            // passes on the dialog's result, while the comment-author dialog in onUserClicked
            // passes the name it was given.
            h.memberView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new UserInfoDialog(context, h.memberView.getUserName(), h.memberView.getUserId(), new UserInfoDialog.UserInfoCallback() {
                        @Override
                        public void onRefresh() {
                            if(listener != null) {
                                listener.onRefresh();
                            }
                        }

                        @Override
                        public void onOpenUser(String _result) {
                            if(listener != null) {
                                listener.onUserClicked(_result);
                            }
                        }

                        @Override
                        public void onUserAction(String _userName, boolean _fatLoop) {

                        }
                    });
                }
            });
            // Header rows end here, since none of the loop-row views exist in their holder.
            return;
        }


        // A loop row with a null id gets no binding at all, matching the rows onBarTouched
        // ignores.
        if(current.getId() == null) {

        } else {
            h.loopNameText.setText(current.getLoopName());
            // The length field shows the loop's measure count.
            h.lengthText.setText(Integer.toString(current.getMeasures()));
            // The type value indexes R.array.typeicons, giving -1 when that entry has no resource.
            TypedArray ar = context.getResources().obtainTypedArray(R.array.typeicons);
            int resId = ar.getResourceId(current.getType(), -1);
            ar.recycle();
            h.instrIcon.setIcon(resId, (int) current.getType());


            // Both views carry the bind position; the bar's position is compared with
            // selectedPosition just below.
            h.loopView.setPosition(p);
            h.loopView.setLoopData(groupLoop.getLoopWithId(current.getId()));
            h.progressBar.setPosition(p);

            // A null saved flag counts as not saved; saved loops hide the score, as they hide the
            // vote and comment buttons further down.
            if(current.getIsSaved() != null && current.getIsSaved()) {
                h.scoreText.setVisibility(View.INVISIBLE);
            } else {
                h.scoreText.setVisibility(View.VISIBLE);
                h.scoreText.setText(current.getPoints() != null ? Integer.toString(current.getPoints()) : "0");
            }

            // Every row other than the selected one has its bar reset with initProgress(0, 10, 0),
            // so a holder recycled from the playing row does not keep its progress.
            if (selectedPosition != h.progressBar.getPosition()) {
                h.progressBar.initProgress(0.0f, 10.0f, 0.0f);
            }


            if (selectedPosition == p) {
                // Unlike the other listener calls, this one has no null check, so a listener must
                // be set whenever selectedPosition names a row being bound.
                listener.onBarReady(h.progressBar);
            }

            boolean isMine = current.getUserName().equals(userName);

            // While needsRedraw is set, each bind forces the loop view to redraw.
            if (needsRedraw)
                h.loopView.invalidate();

            // Premium holders hide edit and type change on every loop; other holders show them
            // only on the user's own loops. Each branch sets both visibilities, so a recycled
            // holder does not keep the previous row's state.
            if(h.hasFullFeatures) {
                h.editButton.setVisibility(View.INVISIBLE);
                h.changeTypeText.setVisibility(View.INVISIBLE);
            } else {
                if (isMine) {
                    h.editButton.setVisibility(View.VISIBLE);
                    h.editButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onEdit(current);
                            }
                        }
                    });

                    h.changeTypeText.setVisibility(View.VISIBLE);
                    h.changeTypeText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showTypeDialog(current, h.instrIcon);
                        }
                    });

                } else {
                    h.editButton.setVisibility(View.INVISIBLE);
                    h.changeTypeText.setVisibility(View.INVISIBLE);
                }
            }

            // Saved loops only hide the spinner; others load comments through the CommentsLoader
            // into this row's layout, spinner and show-more text, or clear the layout when the
            // loop has no comment data id.
            if(current.getIsSaved() != null && current.getIsSaved()) {
                h.spinner.setVisibility(View.GONE);
            } else {
                if(current.getCommentDataId() != null) {
                    audioEngine.loadComments(null, current, current.getUserName(), current.getCommentDataId(), h.commentsLayout, h.spinner, h.showMoreText);
                } else {
                    h.commentsLayout.removeAllViews();
                    h.spinner.setVisibility(View.GONE);
                }
            }

            if(current.getIsSaved() != null && current.getIsSaved()) {
                h.upvoteButton.setVisibility(View.INVISIBLE);
            } else {
                h.upvoteButton.setVisibility(View.VISIBLE);
                h.upvoteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A blocked user's tap is dropped without a message; a missing network
                        // shows one.
                        if(application.isBlocked()) {
                            return;
                        }
                        if(!application.isNetworkAvailable()) {
                            DialogHelper.showMessage(context, context.getString(R.string.need_network_conn), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The holder's position is read at click time rather than using p, which
                        // can be stale once rows move after binding.
                        int pos = h.getAdapterPosition();

                        // h.scoreText is passed so upvote can show the new score on this row.
                        upvote(h.scoreText, current, pos);

                    }
                });
            }

            // The upvote button shows as selected when the user is in the up-vote list,
            // matching what upvote() changes.
            if(findUpvoter(current) != null) {
                h.upvoteButton.setBackground(ContextCompat.getDrawable(context, R.drawable.upvote_icon_sel));
            } else {
                h.upvoteButton.setBackground(ContextCompat.getDrawable(context, R.drawable.upvote_selector));
            }

            if(current.getIsSaved() != null && current.getIsSaved()) {
                h.downvoteButton.setVisibility(View.INVISIBLE);
            } else {
                h.downvoteButton.setVisibility(View.VISIBLE);
                h.downvoteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(application.isBlocked()) {
                            return;
                        }
                        if(!application.isNetworkAvailable()) {
                            DialogHelper.showMessage(context, context.getString(R.string.need_network_conn), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // As for upvote, the position is read at click time.
                        int pos = h.getAdapterPosition();
                        downvote(h.scoreText, current, pos);
                    }
                });
            }

            // The downvote button shows as selected when the user is in the down-vote list,
            // matching what downvote() changes.
            if (findDownvoter(current) != null) {
                h.downvoteButton.setBackground(ContextCompat.getDrawable(context, R.drawable.downvote_icon_sel));
            } else {
                h.downvoteButton.setBackground(ContextCompat.getDrawable(context, R.drawable.downvote_selector));
            }

            if(current.getIsSaved() != null && current.getIsSaved()) {
                h.commentButton.setVisibility(View.INVISIBLE);
            } else {
                h.commentButton.setVisibility(View.VISIBLE);
                h.commentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same blocked and network checks as the vote buttons.
                        if(application.isBlocked()) {
                            return;
                        }
                        if(!application.isNetworkAvailable()) {
                            DialogHelper.showMessage(context, context.getString(R.string.need_network_conn), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Besides network and block checks, commenting needs enough reputation.
                        // The press reaches the listener as onCommentClicked.
                        if(!application.hasReputation()) {
                            DialogHelper.showMessage(context, context.getString(R.string.need_reputation), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Position read at click time, as for the vote buttons.
                        int pos = h.getAdapterPosition();
                        if (listener != null)
                            listener.onCommentClicked(current, pos);
                    }
                });
            }
        }
    }

    /**
     * CommentsLoader callback: the comment id and text go to the listener's onUserTapped, the id
     * in its userId slot.
     */
    @Override
    public void onCommentOptions(SongDetails songDetails, LoopInfo loopInfo, Long commentId, String commentText) {

        // A comment's options edit it: the editor opens on its text.
        if(listener != null) {
            listener.onUserTapped(commentId, commentText);
        }
    }

    /**
     * Shows user info for a comment author tapped in a comment list; refresh requests go to
     * onRefresh, and opening the user sends the userName this method received.
     */
    @Override
    public void onUserClicked(String userId, String userName) {
        new UserInfoDialog(context, userName, userId, new UserInfoDialog.UserInfoCallback() {
            @Override
            public void onRefresh() {
                if(listener != null) {
                    listener.onRefresh();
                }
            }

            @Override
            public void onOpenUser(String _result) {
                if(listener != null) {
                    listener.onUserClicked(userName);
                }
            }

            @Override
            public void onUserAction(String _userName, boolean _fatLoop) {

            }
        });
    }

    /**
     * The loop id and comment text pass through to the listener unchanged.
     */
    @Override
    public void onDeleteComment(Long loopId, String comment) {
        // A deleted comment reaches the listener as onLoopTapped.
        if(listener != null)
            listener.onLoopTapped(loopId, comment);
    }

    @Override
    public void onReplyComment(Long loopId, String comment) {
        // A reply is a new comment under the tapped one, on the loop whose comments these are.
        for(LoopInfo loop : loops) {
            // loopId is matched against each loop's comment data id, not its loop id; the first
            // match is sent with that id and the text, and nothing is sent when none matches or no
            // listener is set.
            if(listener != null && loopId.equals(loop.getCommentDataId())) {
                listener.onTrackSelected(loop, loopId, comment);
                return;
            }
        }
    }

    /**
     * A loop name of exactly "*" marks a member header, so every entry needs a non-null loop name.
     * Example: names [*, Bass, *, Drums] give types 0, 1, 0, 1.
     */
    @Override
    public int getItemViewType(int position) {
        if(loops.get(position).getLoopName().equals("*")) {
            return 0;
        } else {
            return 1;
        }
    }

    private void resetRedraw() {
        needsRedraw = false;
    }

    @Override
    public int getItemCount() {
        return loops.size();
    }

    public void onStateChanged(boolean inProgress, int progress) {
    }


    /**
     * Only the handler reference changes; loopInfo and the comments loader stay as the constructor
     * took them from the first handler.
     */
    public void setGroupLoop(GroupHandler _groupLoop) {
        groupLoop = _groupLoop;
    }

    /**
     * Callbacks through which the adapter reports user actions; setListener holds one at a time.
     */
    public interface UserLoopsListener {
        void onRefresh();
        /**
         * binding is the row position from onBarTouched, also stored as selectedPosition.
         */
        void onPlay(LoopInfo loopInfo, SequencerProgressBar progressBar, int binding);
        void onUserClicked(String userName);
        void onEdit(LoopInfo loopInfo);
        void onCommentClicked(LoopInfo loopInfo, int adapterPosition);
        /**
         * changeBy is -1 from both owner branches, 0 from a non-owner downvote() and 1 from a
         * non-owner upvote().
         */
        void onTypeChanged(LoopInfo loopInfo, int binding, int changeBy);
        /**
         * Called after the no-include list gains or loses a loop id.
         */
        void onChanged();
        /**
         * The Long argument carries the comment data id that onReplyComment matched, not a row
         * position.
         */
        void onTrackSelected(LoopInfo loopInfo, Long position, String commentText);
        /**
         * Receives the selected row's bar each time that row is bound.
         */
        void onBarReady(SequencerProgressBar progressBar);
        /**
         * Called from onCommentOptions with a comment id in the userId slot.
         */
        void onUserTapped(Long userId, String commentText);
        /**
         * Called from onDeleteComment with the loop id and comment text it received.
         */
        void onLoopTapped(Long loopId, String commentText);
    }

    /**
     * Replaces any earlier listener.
     */
    public void setListener(UserLoopsListener _listener) {
        listener = _listener;
    }

}
