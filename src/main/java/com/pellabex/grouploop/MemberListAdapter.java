/*
 * RecyclerView adapter for a group's member list. It picks one of three row kinds from the string
 * at each position of memberIds: "-1" gives the tag row (type 2), "*" or "**" gives a header (type
 * 1), and any other string gives a member card (type 0). On cards, the strings "1" and "2" stand
 * for a privacy-mode placeholder and an empty border card. setData has to run before any binding,
 * because binding reads state, group, creatorId and currentUser. Tag edits change
 * state.groupData's tag list in place and then send the whole group through UpdateGroupTempoTask.
 * MemberView callbacks are passed on to the MemberListListener.
 */
package com.pellabex.grouploop;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ActiveMember;
import app.model.CollabGroup;
import app.model.MemberProfile;
import app.model.UserProfile;
import app.tasks.CoroutineAsyncTask;
import app.tasks3.GetUserNameTask;
import app.tasks3.UpdateGroupTempoTask;
import app.user.UserDataLoader;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;
import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.MemberView;

import java.util.ArrayList;
import java.util.List;

public class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.MemberViewHolder> implements MemberView.OnMemberViewListener {

    private Context context;
    /**
     * Chooses the landscape or portrait card shadow. The constructor overwrites it once, so a
     * later rotation only takes effect if a new adapter is built.
     */
    private boolean isLandscape = true;
    /**
     * Row keys for every position: member names mixed with the sentinel strings that
     * getItemViewType checks. When it is null, getItemCount reports zero rows.
     */
    private List<String> memberIds;
    private GroupHandler state;
    private CollabGroup group;
    /**
     * Set in setData from the current user's user name, not from the group. The card whose name
     * matches it shows currentUser's picture.
     */
    private String creatorId;
    private UserProfile currentUser;
    /**
     * Compared by member name to light each card's active indicator. Null counts as nobody active.
     */
    private List<ActiveMember> activeUsers;
    private ApplicationClass app;
    private UserDataLoader userCache;

    private List<String> userIds;

    /**
     * When false, the tag row shows at most six chips. The expand button flips it.
     */
    private boolean tagsExpanded;
    /**
     * List size after setData, or the caller's count while members are being added.
     */
    private int memberCount;
    /**
     * While true, listed and placeholder cards shrink to 60% and taps on cards are refused.
     */
    private boolean addingMembers;

    private MemberListListener listener;

    /**
     * The cast requires the application object to be an ApplicationClass. Orientation is read only
     * here, at construction.
     */
    public MemberListAdapter(Context context) {
        this.context = context;
        this.app = (ApplicationClass) context.getApplicationContext();
        this.userCache = app.getUserDataLoader();
        this.tagsExpanded = false;
        int orientation = context.getResources().getConfiguration().orientation;
        isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Validates a tag, appends it to the group and saves. It returns true only when the tag was
     * added, and does nothing when there is no state or group data. A missing list is created
     * empty, which is why the cap of five is only checked on an existing list. Input is trimmed
     * and lowercased, so " Rock " becomes "rock". Empty input, the two reserved easy-mode names
     * and duplicates each show a message and return false.
     */
    private boolean addTag(final MemberViewHolder holder, String tagName) {
        if (state != null && state.groupData != null) {

            if (state.groupData.getTags() == null)
                state.groupData.setTags(new ArrayList<String>());
            else if (state.groupData.getTags().size() >= 5) {
                DialogHelper.showMessage(context, context.getString(R.string.max_tags), Toast.LENGTH_LONG).show();
                return false;
            }

            // Normalisation happens before the empty, reserved and duplicate checks, so " EASYMODE
            // " is compared as "easymode".
            tagName = tagName.trim().toLowerCase();
            if (tagName.isEmpty()) {
                DialogHelper.showMessage(context, context.getString(R.string.must_add_a_tag), Toast.LENGTH_LONG).show();
                return false;
            } else if (!state.groupData.getTags().contains(tagName)) {

                if (tagName.equals(context.getString(R.string.easy_mode)) || tagName.equals(context.getString(R.string.easymode))) {
                    DialogHelper.showMessage(context, context.getString(R.string.cannot_use_tag), Toast.LENGTH_LONG).show();
                    return false;
                } else {
                    state.groupData.getTags().add(tagName);

                    // The chip goes straight onto the current holder without a rebind. Its text
                    // has no "#" prefix, unlike the chips bindTagChips builds.
                    Chip chip = createTagChip(holder.tagGroup, tagName);
                    holder.tagGroup.addView(chip);

                    // Sends the changed group to the server. The tag is already in the local list
                    // whatever the result.
                    fetchGroupInfo();
                    return true;
                }
            } else
                DialogHelper.showMessage(context, context.getString(R.string.already_contains_tag), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    /**
     * True when the name is in the group's add list or its invited list. A null list counts as not
     * containing the name.
     */
    private boolean isListed(String memberName) {
        return  (group.getAddNames() != null && group.getAddNames().contains(memberName)) ||
                (group.getInvitedNames() != null && group.getInvitedNames().contains(memberName));
    }

    /**
     * Builds one tag chip. The style depends on whether the app's user name equals the group's
     * creator name. The close icon acts only when the current user's id matches creatorId or the
     * user's name matches the creator; for anyone else a tap does nothing.
     */
    private Chip createTagChip(final ChipGroup group, final String tag) {

        Chip chip = new Chip(context);
        ChipDrawable chipDrawable;
        if(!app.getUserName().equals(state.groupData.getCreator()))
            chipDrawable = ChipDrawable.createFromResource(context, R.xml.chip_non_member);
        else
            chipDrawable = ChipDrawable.createFromResource(context, R.xml.chip);
        chip.setChipDrawable(chipDrawable);
        // Converts 5 dp to pixels for the current screen. For example, a density of 2.0 gives 10
        // px.
        int paddingDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                context.getResources().getDisplayMetrics());
        chip.setPadding(paddingDp, paddingDp, paddingDp, paddingDp);
        chip.setText(tag);
        chip.setOnCloseIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((state.groupData.getCreatorId() != null && state.groupData.getCreatorId().equals(app.getCurrentUserId())) || app.getUserName().equals(state.groupData.getCreator())) {
                    // A chip whose text equals the easy-mode string can't be removed; it only
                    // shows a message.
                    if (!chip.getText().toString().equals(context.getString(R.string.easy_mode))) {
                        group.removeView(chip);

                        // Bound chips carry a "#" prefix that the stored tag lacks, so "#rock" is
                        // stripped to "rock" before the list lookup.
                        String tagToRemove = tag;
                        if (tagToRemove.charAt(0) == '#')
                            tagToRemove = tagToRemove.substring(1, tagToRemove.length());

                        // The chip leaves the view even when the list doesn't hold the tag. In
                        // that case nothing is saved.
                        if (state != null && state.groupData.getTags() != null && state.groupData.getTags().contains(tagToRemove)) {
                            state.groupData.getTags().remove(tagToRemove);
                            fetchGroupInfo();
                        }
                    } else {
                        DialogHelper.showMessage(context, context.getString(R.string.cannot_remove_tag), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        return chip;
    }

    /**
     * Runs once for each created tag-row holder, so its listeners stay attached across rebinds.
     * Non-creators get no input: the field and the hash label are hidden and the chips move to the
     * start. Creators get autocomplete from the genre_tags array, and three paths feed addTag:
     * picking a suggestion, pressing IME Done, and typing a comma.
     */
    private void setupTagInput(final MemberViewHolder holder) {

        if(!app.getUserName().equals(state.groupData.getCreator())) {
            holder.tagInput.setVisibility(View.GONE);
            holder.hashLabel.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.tagGroup.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_START);
            holder.tagGroup.setLayoutParams(params);
        } else {

            String[] stringArray = context.getResources().getStringArray(R.array.genre_tags);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.autocompletetextview_dropdown, stringArray);

            holder.tagInput.setAdapter(adapter);
            holder.tagInput.setDropDownBackgroundResource(R.color.fadedblack3);
            holder.tagInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Clears the field so the picked suggestion doesn't stay in it. The value is
                    // taken from the adapter, not from the field.
                    holder.tagInput.setText("");

                    String entered = (String) adapterView.getItemAtPosition(i);
                    addTag(holder, entered);
                }
            });

            holder.tagInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // Capture the text from the TextView
                        String inputText = textView.getText().toString();

                        // Clear the text field after pressing enter
                        textView.setText("");

                        addTag(holder, inputText);

                        // Hides the soft keyboard after Done, so the chip row is visible again.
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(textView.getApplicationWindowToken(), 0);

                        return true; // Consume the action
                    }
                    return false; // Do not consume the action for other IME actions
                }
            });

            holder.tagInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The setText("") calls below fire this method again with empty text. This
                    // return keeps substring from running on an empty string.
                    if (holder.tagInput.getText() != null && holder.tagInput.getText().toString().isEmpty())
                        return;

                    String fullText = holder.tagInput.getText().toString();

                    // Only the last character is checked. For example, "rock," ends in "," and
                    // adds "rock".
                    String sub = fullText.substring(fullText.length() - 1);

                    // A comma ends the tag; it is not part of it
                    if (sub.equals(",")) {
                        addTag(holder, fullText.substring(0, fullText.length() - 1));

                        holder.tagInput.setText("");
                    }

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
    }

    /**
     * Rebuilds the chips from the group's tags on every bind; with null tags it changes nothing
     * else. A collapsed row stops after the sixth chip: added starts at 1 and is compared before
     * incrementing, so the break comes on the sixth tag. The expand button appears only for more
     * than six tags. Its icon and vertical alignment rule swap with the state.
     */
    private void bindTagChips(final MemberViewHolder holder) {
        // Clear previous chips
        holder.tagGroup.removeAllViews();

        // Add new tag chips
        List<String> tags = state.groupData.getTags();
        if(tags != null) {
            int added = 1;
            for (String tag : tags) {
                holder.tagGroup.addView(createTagChip(holder.tagGroup, "#" + tag));

                if (!tagsExpanded) {
                    if (added++ >= 6)
                        break;
                }
            }

            if(tags.size() > 6) {
                holder.expandButton.setVisibility(View.VISIBLE);
                holder.expandButton.setImageResource(tagsExpanded ? R.drawable.upvote_icon_shadow : R.drawable.downvote_icon_shadow);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.expandButton.getLayoutParams();
                // Removes the rule used by the other state before adding the current one, so both
                // rules are never set at once.
                params.removeRule(tagsExpanded ? RelativeLayout.CENTER_VERTICAL : RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(tagsExpanded ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.CENTER_VERTICAL);
                holder.expandButton.setLayoutParams(params);

                holder.expandButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only flips the flag. Redrawing the row with the new limit is left to the
                        // listener's onExpandToggled.
                        tagsExpanded = !tagsExpanded;
                        if (listener != null)
                            listener.onExpandToggled();
                    }
                });
            } else {
                holder.expandButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Sends state.groupData to the server through UpdateGroupTempoTask; it does not fetch
     * anything. Both callbacks are empty, so the result is ignored and nothing local is rolled
     * back.
     */
    private void fetchGroupInfo() {
        // The reward flag needs at least 100 points: 99 gives false, 100 gives true, and null
        // points give false.
        boolean hasRewardIcon = app.getUserProfile().getPoints() != null && app.getUserProfile().getPoints() >= 100;
        UpdateGroupTempoTask.UpdateGroupTempoCallback callback = new UpdateGroupTempoTask.UpdateGroupTempoCallback() {
            @Override
            public void onSuccess() { }

            @Override
            public void onFailure() { }
        };
        UpdateGroupTempoTask task = new UpdateGroupTempoTask(this.context, app.getApiClient(), state.groupData,
                hasRewardIcon, callback);
        task.execute();
    }

    ///View Holder for the member, header and tag items of the Members List
    public static class MemberViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout chipLayout;
        TextView creatorText;

        TextView memberNameText;
        MemberView memberView;
        ChipGroup tagGroup;
        AutoCompleteTextView tagInput;
        TextView hashLabel;
        ImageView expandButton;

        public TextView headerText;

        /**
         * Looks up only the views of its own view type; the fields for other types stay null.
         * Binding code must therefore touch only the views of the holder's type.
         */
        public MemberViewHolder(View v, Context context, int viewType, boolean isLandscape) {
            super(v);

            switch(viewType) {
                case 0:
                    memberView = v.findViewById(R.id.MemberView);
                    memberNameText = v.findViewById(R.id.MemberName);
                    creatorText = v.findViewById(R.id.CreatorText);
                    v.setBackground(ContextCompat.getDrawable(context, isLandscape ?
                            R.drawable.member_item_shadow : R.drawable.member_item_shadow_portrait));
                    break;
                case 1:
                    headerText = v.findViewById(R.id.Header);
                    headerText.setText(context.getString(R.string.add_members));
                    break;
                case 2:
                    tagGroup = v.findViewById(R.id.ChipGroup);
                    tagInput = v.findViewById(R.id.AutoCompleteTextView);
                    hashLabel = v.findViewById(R.id.Hash);
                    chipLayout = v.findViewById(R.id.ChipLayout);
                    expandButton = v.findViewById(R.id.Button);
                    break;
            }
        }
    }

    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        MemberViewHolder holder = null;
        View v;

        switch (viewType) {
            case 0:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.members_grid_list_item, parent, false);
                holder = new MemberViewHolder(v, parent.getContext(), viewType, isLandscape);
                break;
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_list_header, parent, false);
                holder = new MemberViewHolder(v, parent.getContext(), viewType, isLandscape);
                break;
            case 2:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_tags_list_item, parent, false);
                holder = new MemberViewHolder(v, parent.getContext(), viewType, isLandscape);
                // The tag row's input listeners are attached here, once per holder, not on each
                // bind.
                setupTagInput(holder);
                break;
            default:
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MemberViewHolder holder, int position) {
        if (holder == null)
            return;

        switch (holder.getItemViewType()) {
            case 0: //Regular user view type
                // The row's string is either a member name or one of the sentinels "1" and "2".
                final String memberName = memberIds.get(position);

                boolean isPrivateMode = memberName.equals("1");
                boolean isBorderMode = memberName.equals("2");

                // Scale is reset to 1 in every other case, because a recycled holder would
                // otherwise keep an earlier 0.6.
                if (addingMembers) {
                    if (isPrivateMode || isListed(memberName)) {
                        holder.itemView.setScaleX(.6f);
                        holder.itemView.setScaleY(.6f);
                    } else {
                        holder.itemView.setScaleX(1);
                        holder.itemView.setScaleY(1);
                    }
                } else {
                    holder.itemView.setScaleX(1);
                    holder.itemView.setScaleY(1);
                }

                boolean hasBitmap = false;

                // Placeholder text follows the group's privacy mode: 1 and 3 show
                // locked/listen-only, 2 shows private at half alpha, and 0 shows open. For
                // example, mode 0 with a point limit of 250.0 shows the limit label, ": " and 250.
                if (isPrivateMode) {
                    switch (group.getPrivacyMode()) {
                        case 1:
                            holder.memberNameText.setText(context.getString(R.string.locked));
                            holder.creatorText.setText(context.getString(R.string.listen_only));
                            holder.memberView.setAlpha(1f);
                            break;
                        case 2:
                            holder.memberNameText.setText(context.getString(R.string.private_mode));
                            holder.creatorText.setText("");
                            holder.memberView.setAlpha(.5f);
                            break;
                        case 3:
                            holder.memberNameText.setText(context.getString(R.string.locked));
                            holder.creatorText.setText(context.getString(R.string.listen_only));
                            holder.memberView.setAlpha(1f);
                            break;
                        case 0: //Open mode
                            holder.memberNameText.setText(context.getString(R.string.open));
                            if (group.getHasPointLimit()) {
                                String num = context.getString(R.string.limit) + ": " + Integer.toString(group.getPointLimit().intValue());
                                holder.creatorText.setText(num);
                            } else
                                holder.creatorText.setText(context.getString(R.string.no_limit));
                            holder.memberView.setAlpha(1f);
                            break;
                    }
                } else if (isBorderMode) {
                    holder.memberNameText.setText("");
                    holder.itemView.setBackground(null);
                } else
                    holder.itemView.setBackground(ContextCompat.getDrawable(context, isLandscape ?
                            R.drawable.member_item_shadow : R.drawable.member_item_shadow_portrait));

                // Compares with the group's creator name, which can differ from creatorId, the
                // current user.
                boolean isCreator = group.getCreator().equals(memberName);
                boolean isInvited = group.getInvitedNames() != null && group.getInvitedNames().contains(memberName);

                if (isPrivateMode || isBorderMode) {

                } else if (memberName.equals(creatorId)) {
                    String displayName = memberName;
                    if (memberName.length() >= 18)
                        displayName = memberName.substring(0, 17) + "..";
                    holder.memberNameText.setText(displayName);
                    holder.creatorText.setText(context.getString(R.string.creator));
                    holder.memberView.setMemberInfo(memberName, null);
                    holder.memberView.setBitmapString(currentUser.getPicture());
                    hasBitmap = true;
                } else {
                    // Other members use the picture from state.findSongData only when it is
                    // non-empty; otherwise hasBitmap stays false.
                    MemberProfile data = state.findSongData(memberName);
                    if (data != null && data.getPicture() != null && data.getPicture().length() > 0) {
                        String displayName = memberName;
                        if (memberName.length() >= 18)
                            displayName = memberName.substring(0, 17) + "..";
                        holder.memberNameText.setText(displayName);
                        holder.creatorText.setText(context.getString(R.string.creator));
                        holder.memberView.setMemberInfo(memberName, data.getMemberId());
                        holder.memberView.setBitmapString(data.getPicture());
                        hasBitmap = true;
                    }
                }

                // Fallback for real members without a picture: userCache fills the name and
                // picture by member name.
                if (!hasBitmap && !isPrivateMode && !isBorderMode) {
                    userCache.bindUserView(
                            memberName,
                            holder.memberNameText,
                            holder.memberView,
                            null,
                            false,
                            true,
                            null
                    );
                }

                holder.memberView.setDisplayMode(isPrivateMode, isBorderMode, group.getPrivacyMode(), holder.itemView, isLandscape);
                holder.memberView.setOnMemberViewListener(this);

                boolean visible = false;

                // The label is shown for the group's creator, for the row at position 2 when the
                // group is open to the public, and for placeholders.
                if (isCreator || (position == 2 && group.getOpenToPublic()) || isPrivateMode) {
                    holder.creatorText.setVisibility(View.VISIBLE);
                    visible = true;
                } else
                    holder.creatorText.setVisibility(View.INVISIBLE);

                // Placeholders keep the alpha set by the privacy switch. Invited members drop to
                // 0.4 and show the invited label only when no other label is visible.
                if (!isPrivateMode) {
                    if (isInvited) {
                        holder.memberView.setAlpha(.4f);
                        if (!visible) {
                            holder.creatorText.setText(context.getString(R.string.invited));
                            holder.creatorText.setVisibility(View.VISIBLE);
                        }
                    } else
                        holder.memberView.setAlpha(1f);

                    // Linear scan of activeUsers by member name. The first match marks the card
                    // active.
                    boolean isActive = false;
                    if(activeUsers != null) {
                        for (ActiveMember act : activeUsers) {
                            if (act.getMemberName().equals(memberName)) {
                                isActive = true;
                                break;
                            }
                        }
                    }

                    if (isActive)
                        holder.memberView.setActive(true);
                    else
                        holder.memberView.setActive(false);
                }

                break;
            case 1: //Add members item type
                String header = memberIds.get(position);
                // "*" shows the current-members title; any other header string, such as "**",
                // shows add members.
                if (header.equals("*"))
                    holder.headerText.setText(context.getString(R.string.current_members));
                else
                    holder.headerText.setText(context.getString(R.string.add_members));
                break;
            case 2: //Tag item type
                bindTagChips(holder);
                break;
        }
    }

    /**
     * Looks up the cached profile by name, then by email. If the cached profile blocks
     * interaction, the server is asked again through GetUserNameTask. Selection goes through only
     * if the fresh profile doesn't block, and a failed request is treated as blocked. Without a
     * cached block, the selection goes straight to the listener.
     */
    @Override
    public void onUserSelected(String email, String name) {
        //Check whether the selected user blocks interaction
        UserProfile profile = userCache.getCachedUser(name);
        if(profile == null)
            profile = userCache.getCachedUser(email);
        if(profile != null && profile.getBlockInteraction() != null && profile.getBlockInteraction()) {
            GetUserNameTask.GetUserNameListener userNameListener = new GetUserNameTask.GetUserNameListener() {
                @Override
                public void onSuccess(UserProfile user) {
                    if(user != null && user.getBlockInteraction() != null && user.getBlockInteraction()) {
                        DialogHelper.showMessage(context, context.getString(R.string.user_blocked_interaction), Toast.LENGTH_LONG).show();

                    } else if (listener != null)
                        listener.onMemberSelected(email, name);
                }

                @Override
                public void onFailure() {
                    DialogHelper.showMessage(context, context.getString(R.string.user_blocked_interaction), Toast.LENGTH_LONG).show();
                }
            };
            GetUserNameTask groupTask = new GetUserNameTask(context, app.getApiClient(),
                    profile.getUserEmail(), profile.getUserName(), true, userNameListener);
            groupTask.executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
        } else if (listener != null)
            listener.onMemberSelected(email, name);
    }

    @Override
    public void onUserChanged(String email, String userName) {
        if (listener != null)
            listener.onMemberChanged(email, userName);
    }

    /**
     * Taps are passed on only outside adding mode; during it a message is shown instead.
     */
    @Override
    public void onMemberViewClicked(MemberView view) {
        if(!addingMembers) {
            if (listener != null)
                listener.onMemberTapped();
        } else
            DialogHelper.showMessage(context, context.getString(R.string.cannot_while_add_members), Toast.LENGTH_LONG).show();
    }

    /**
     * Presses are reported only while members are being added.
     */
    @Override
    public void onMemberViewPressed(MemberView view) {
        if(addingMembers && listener != null) {
            listener.onMemberTapWhileAdding();
        }
    }

    @Override
    public int getItemCount() {
        return memberIds != null ? memberIds.size() : 0;
    }

    /**
     * RecyclerView calls this only for positions below getItemCount, so memberIds is non-null
     * here.
     */
    @Override
    public int getItemViewType(int position) {
        if(memberIds.get(position).equals("-1"))
            return 2;
        else if (memberIds.get(position).equals("*") || memberIds.get(position).equals("**"))
            return 1;
        else
            return 0;
    }

    public interface MemberListListener {
        void onMemberSelected(String memberName, String userId);
        void onMemberChanged(String memberName, String userId);
        void onMemberTapped();
        void onMemberTapWhileAdding();
        void onExpandToggled();
    }

    public boolean isAddingMembers() {
        return addingMembers;
    }

    /**
     * State must be non-null, since its groupData is read at once. Adding mode is reset to false.
     * The adapter doesn't notify itself, so the caller must refresh the list.
     */
    public void setData(List<String> memberIds, List<ActiveMember> activeMembers, GroupHandler state,
                        List<String> userIds, UserProfile currentUser) {
        this.memberIds = memberIds;
        this.userIds = userIds;
        this.addingMembers = false;
        this.state = state;
        this.group = state.groupData;
        this.creatorId = currentUser.getUserName();
        this.currentUser = currentUser;
        this.activeUsers = activeMembers;
        this.memberCount = this.memberIds.size();
    }

    /**
     * Replaces state, group and currentUser but keeps the creatorId set by setData.
     */
    public void updateState(GroupHandler state, UserProfile currentUser) {
        this.state = state;
        this.group = state.groupData;
        this.currentUser = currentUser;
    }

    public void setActiveUsers(List<ActiveMember> activeUsers) {
        this.activeUsers = activeUsers;
    }

    /**
     * Changes only the group used for member cards. Tag rows still read state.groupData.
     */
    public void setGroup(CollabGroup group) {
        this.group = group;
    }

    /**
     * Entering adding mode stores the caller's count; leaving it restores the list size, or keeps
     * the old count when the list is null.
     */
    public void setAddingMembers(boolean mode, int memberCount) {
        if (mode)
            this.memberCount = memberCount;
        else {
            if (memberIds != null)
                this.memberCount = memberIds.size();
        }
        this.addingMembers = mode;
    }

    public void setListener(MemberListListener memberListListener) {
        this.listener = memberListListener;
    }
}
