/*
 * Drives the project info list. Position 0 is a project summary card, position 1 is a grid of
 * members, and every later position is a card for one loop taken from items. items.size() sets the
 * count of all rows, including the first two, but only positions from 2 upward are read from it.
 * The view type picks both the layout that onCreateViewHolder inflates and the holder fields that
 * ItemHolder looks up, and onBindViewHolder fills only those fields. The summary card counts loops
 * and tracks in project.loopList to report import percentages. The member card sorts the group's
 * membership log into active, left and invited members and passes them to MemberListAdapter.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.model.CollabGroup;
import app.model.KeySettings;
import app.model.LoopInfo;
import app.model.LoopMembership;
import app.model.MemberProfile;
import app.model.Track;
import app.ui.EffectNames;
import app.user.UserDataLoader;

import com.pellabex.customui.InstrIcon;
import com.pellabex.customui.MemberView;
import com.pellabex.customui.dialogviews.ProjectInfoListTrackItem;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProjectInfoAdapter extends RecyclerView.Adapter<ProjectInfoAdapter.ItemHolder> {

    private Context context;
    private GroupHandler project;
    private List<LoopInfo> items;
    final private String logTag = "ProjInfoListAdapter";
    private EffectNames effectNames;
    private String datePattern;
    private UserDataLoader imageLoader;
    /**
     * Resolved once at construction; createdLabel prefixes the creation date on both the project
     * card and the loop cards.
     */
    private String creatorLabel, createdLabel, modifiedLabel;


    private ApplicationClass app;

    private DateFormat formatter;

    public ProjectInfoAdapter(Context con, GroupHandler proj, List<LoopInfo> listItems) {
        context = con;
        project = proj;
        items = listItems;
        app = (ApplicationClass) con.getApplicationContext();
        creatorLabel = con.getString(R.string.creator) + ":";
        createdLabel = con.getString(R.string.created);
        modifiedLabel = con.getString(R.string.modified);

        // Format date to local pattern
        formatter = android.text.format.DateFormat.getDateFormat(con);
        // Only the pattern of the device's date format is kept, and each bind builds its own
        // SimpleDateFormat from it, which assumes the platform returns a SimpleDateFormat.
        datePattern = ((SimpleDateFormat) formatter).toPattern();

        effectNames = new EffectNames();

        imageLoader = app.getUserDataLoader();
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {

        LoopInfo loopInfo;


        if (holder != null) {

            switch (holder.getItemViewType()) {
                case 0: {
                    // Project Layout
                    MemberProfile member = findMember(project.groupData.getCreator(), project.groupData);

                    holder.projectMemberView.setBitmapString(member.getPicture());
                    holder.projectNameView.setText(project.groupData.getGroupName());
                    holder.userNameView.setText(member.getMemberName());

                    String formattedDate = new SimpleDateFormat(datePattern).format(new Date(project.groupData.getDateCreated()));
                    holder.dateCreatedView.setText(createdLabel + " " + formattedDate);

                    // If the current user is in the group's addNames, the FX list shows that
                    // user's master settings instead of the creator's.
                    if (project.groupData.getAddNames().contains(app.getUserName())) {
                        member = findMember(app.getUserName(), project.groupData);
                    }

                    // Show FX settings
                    List<KeySettings> keySettings = member.getMasterFxSettings();

                    // Names are joined with newlines. Because count++ > 0 is false only for the
                    // first key, keys A and B give "A\nB" in display names.
                    if (keySettings != null && keySettings.size() > 0) {
                        holder.fxView.setVisibility(View.VISIBLE);
                        holder.fxListView.setVisibility(View.VISIBLE);

                        String fxSettings = "";
                        int count = 0;
                        for (KeySettings key : keySettings) {
                            if (count++ > 0) {
                                fxSettings += "\n";
                            }
                            fxSettings += effectNames.displayName(key.getKey());
                        }
                        holder.fxListView.setText(fxSettings);
                    }
                    else {
                        // INVISIBLE rather than GONE, so the card keeps its space.
                        holder.fxView.setVisibility(View.INVISIBLE);
                        holder.fxListView.setVisibility(View.INVISIBLE);
                    }

                    // Calc number imported loops
                    int countLoops = 0;
                    int countImportedLoops = 0;
                    int countTracks = 0;
                    int countImportedTracks = 0;

                    for (LoopInfo loop : project.loopList) {
                        // Proposed loops count toward neither the loop totals nor the track
                        // totals.
                        if (!loop.getIsProposed()) {
                            countLoops++;

                            // A loop counts as imported when it has an original creator and one of
                            // two tests holds. Either the group has member IDs and the creator is
                            // a 16-character numeric ID that is not among them, or the group has
                            // addNames and non-empty member IDs and the creator is not in
                            // addNames.
                            if (loop.getOriginalCreator() != null && loop.getOriginalCreator().length() > 0 &&
                                    ((project.groupData.getMemberIds() != null && project.groupData.getMemberIds().size() > 0 && loop.getOriginalCreator().length() == 16 && isNumericId(loop.getOriginalCreator()) && !project.groupData.getMemberIds().contains(loop.getOriginalCreator())) ||
                                    (project.groupData.getAddNames() != null && project.groupData.getMemberIds() != null && project.groupData.getMemberIds().size() > 0 && !project.groupData.getAddNames().contains(loop.getOriginalCreator())))) {
                                countImportedLoops++;
                            }

                            for (Track track : loop.getTracks()) {
                                // Tracks of type 3 and 7 are left out of both track counts.
                                if (track.getTrackType() != 3 && track.getTrackType() != 7) {
                                    countTracks++;

                                    if (track.getIsImport()) {
                                        countImportedTracks++;
                                    }
                                }
                            }
                        }
                    }
                    int percentImportedLoops = 0;
                    if (countLoops > 0) {
                        // The percentage is truncated. Example: 3 imported loops out of 8 gives
                        // 0.375 * 100 = 37.5, shown as 37.
                        percentImportedLoops = (int)(((float)countImportedLoops / (float)countLoops) * 100);
                    }

                    int percentImportedTracks = 0;
                    if (countTracks > 0) {
                        percentImportedTracks = (int)(((float)countImportedTracks / (float)countTracks) * 100);
                    }
                    // Derived as the complement, so the two sample percentages always add up to
                    // 100. For example, 37% imported gives 63%.
                    int percentBandpassTracks = 100 - percentImportedTracks;

                    holder.bandpassSamplesView.setText(context.getString(R.string.bandpass_samples) + " " + Integer.toString(percentBandpassTracks) + "%");
                    holder.importedSamplesView.setText(context.getString(R.string.imported_samples) + " " + Integer.toString(percentImportedTracks) + "%");
                    holder.importedLoopsView.setText(context.getString(R.string.imported_loops) + " " + Integer.toString(percentImportedLoops) + "%");

                    break;
                }
                case 1: {
                    // Members Layout

                    List<LoopMembership> beforeActiveList = new ArrayList<>();
                    List<LoopMembership> beforeLeftList = new ArrayList<>();
                    List<LoopMembership> beforeInvitedList = new ArrayList<>();

                    // Divide into active members, left members, etc.
                    if (project.groupData.getMemberLogList() != null) {
                        for (LoopMembership member : project.groupData.getMemberLogList()) {
                            // The creator is left out of the member grid.
                            if (member.getMemberId().equals(project.groupData.getCreatorId())) {
                                continue;
                            }
                            // Members who never joined appear as invited only if they were not
                            // uninvited. Those who were uninvited before joining are dropped from
                            // the grid.
                            if (member.getDateJoined() == null || member.getDateJoined() <= 0) {
                                // Since the member didn't join yet, they either are invited or
                                // invited and then uninvited, having not joined yet

                                if (member.getDateUninvited() == null || member.getDateUninvited() == 0) {
                                    // Not uninvited, so is invited
                                    beforeInvitedList.add(member);
                                }

                            }
                            else if (member.getDateLeft() != null && member.getDateLeft() != 0 &&
                                    member.getDateJoined() <= member.getDateLeft()) {
                                // Left
                                beforeLeftList.add(member);
                            }
                            else {
                                // Active (joined, but not left)
                                beforeActiveList.add(member);
                            }
                        }
                    }

                    // The grid lists active members first, then those who left, then those still
                    // invited.
                    List<LoopMembership> membersList = new ArrayList<>();
                    membersList.addAll(beforeActiveList);
                    membersList.addAll(beforeLeftList);
                    membersList.addAll(beforeInvitedList);

                    // A new adapter is built on each bind, so the grid reflects the membership log
                    // as it stands at bind time.
                    final MemberListAdapter adapter = new MemberListAdapter(context, membersList);
                    holder.membersGrid.setAdapter(adapter);

                    break;
                }
                case 2: {
                    // items is indexed by the raw adapter position, so the first loop card shows
                    // items.get(2).
                    loopInfo = items.get(position);

                    // Get member info
                    MemberProfile user = findMember(loopInfo.getUserName(), project.groupData);

                    holder.loopMemberView.setBitmapString(user != null ? user.getPicture() : null);
                    holder.loopNameView.setText(loopInfo.getLoopName());
                    holder.userNameView.setText(loopInfo.getUserName());

                    // The typeicons array is indexed by loop type and gives -1 when there is no
                    // entry. The TypedArray is recycled as soon as the id has been read.
                    TypedArray typeIcons = context.getResources().obtainTypedArray(R.array.typeicons);
                    int resourceId = typeIcons.getResourceId(loopInfo.getType(), -1);
                    typeIcons.recycle();
                    holder.instrumentIcon.setIcon(resourceId, loopInfo.getType());

                    // The original-creator line is hidden when there is no original creator or
                    // when it matches the loop's user name or creator ID.
                    if (loopInfo.getOriginalCreator() == null || loopInfo.getOriginalCreator().equals(loopInfo.getUserName()) ||
                            (loopInfo.getCreatorId() != null && loopInfo.getOriginalCreator().equals(loopInfo.getCreatorId()))) {

                        holder.ogCreatorName.setVisibility(View.GONE);
                        holder.ogCreatorDot.setVisibility(View.GONE);
                        holder.ogMemberView.setVisibility(View.GONE);
                    } else {

                        holder.ogCreatorName.setVisibility(View.VISIBLE);
                        holder.ogCreatorDot.setVisibility(View.VISIBLE);
                        holder.ogMemberView.setVisibility(View.VISIBLE);

                        // A 16-character numeric value is treated as a user ID and resolved
                        // through the loader. Any other value is shown as a plain name.
                        if (loopInfo.getOriginalCreator().length() == 16 && isNumericId(loopInfo.getOriginalCreator())) {
                            // ID
                            imageLoader.bindUserView(loopInfo.getOriginalCreator(), holder.ogCreatorName, holder.ogMemberView, null, false, true, null);
                        } else {
                            // Name
                            holder.ogCreatorName.setText(loopInfo.getOriginalCreator());
                        }

                    }

                    String formattedDate = new SimpleDateFormat(datePattern).format(new Date(loopInfo.getDateCreated()));
                    holder.dateCreatedView.setText(createdLabel + " " + formattedDate);

                    // Show FX settings
                    List<KeySettings> keySettings = loopInfo.getFxSettings();

                    if (keySettings != null && keySettings.size() > 0) {
                        holder.fxView.setVisibility(View.VISIBLE);
                        holder.fxListView.setVisibility(View.VISIBLE);

                        String fxSettings = "";
                        int count = 0;
                        for (KeySettings key : keySettings) {
                            if (count++ > 0) {
                                fxSettings += "\n";
                            }
                            fxSettings += effectNames.displayName(key.getKey());
                        }
                        holder.fxListView.setText(fxSettings);
                    }
                    else {
                        holder.fxView.setVisibility(View.INVISIBLE);
                        holder.fxListView.setVisibility(View.INVISIBLE);
                    }

                    // Remove previous linearlayouts
                    holder.trackLayout.removeAllViews();

                    // Populate loop tracks
                    int count = 0;
                    for (Track track : loopInfo.getTracks()) {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Each track row also gets its 0-based index within the loop.
                        LinearLayout trackItem = new ProjectInfoListTrackItem(context, track, count++);

                        trackItem.setLayoutParams(lp);
                        holder.trackLayout.addView(trackItem);
                    }

                }
            }
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // getItemViewType yields only 0, 1 or 2, so the null default is never reached from this
        // adapter.
        switch (viewType) {
            case 0: {
                final View projectView = LayoutInflater.from(parent.getContext()).inflate(R.layout.project_info_list_project_item_view, parent, false);
                return new ItemHolder(projectView, viewType);
            }
            case 1: {
                final View membersView = LayoutInflater.from(parent.getContext()).inflate(R.layout.project_info_list_member_item_view, parent, false);
                return new ItemHolder(membersView, viewType);
            }
            case 2: {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.project_info_list_item_view, parent, false);
                return new ItemHolder(view, viewType);
            }
            default: {
                return null;
            }
        }
    }


    /**
     * Scans the member info list linearly and compares by name. It returns the first match, or
     * null when the list is null or no name matches.
     */
    private MemberProfile findMember(String memberName, CollabGroup project) {

        if (project.getMemberInfoList() != null) {

            for (MemberProfile member : project.getMemberInfoList()) {
                if (member.getMemberName().equals(memberName)) {
                    return member;
                }
            }
        }

        // Not found, return null

        return null;
    }

    /**
     * True for any string Long.parseLong accepts, including a leading sign. "1234567890123456"
     * passes; "12ab" and "" do not.
     */
    private boolean isNumericId(String str) {
        try {
            Long.parseLong(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Fixed positions: 0 is the project card, 1 is the members grid, and all later positions
        // are loop cards.
        if (position == 0) {
            return 0;
        }
        else if (position == 1) {
            return 1;
        }
        else {
            return 2;
        }
    }

    /**
     * Looks up only the views that the layout for its view type contains, so fields for other
     * types stay null.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {

        FrameLayout parentLayout;
        ConstraintLayout constraintLayout;
        TextView loopNameView; // Project View does not use
        TextView projectNameView; // LoopView does not use
        InstrIcon instrumentIcon; // Project View does not use
        MemberView loopMemberView; // Project View does not use
        MemberView projectMemberView; // Loop View does not use
        MemberView ogMemberView; // Project View does not use
        TextView ogCreatorName; // Project View does not use
        View ogCreatorDot; // Project View does not use
        TextView userNameView;
        TextView dateCreatedView;
        TextView fxView;
        TextView fxListView;

        // Used only by Project View:
        TextView bandpassSamplesView;
        TextView importedSamplesView;
        TextView importedLoopsView;

        // Project View does not use:
        LinearLayout trackLayout;

        GridView membersGrid; // Used only by members layout

        public ItemHolder(View itemView, int viewType) {
            super(itemView);

            switch (viewType) {
                case 0: {
                    // Project View

                    projectNameView = itemView.findViewById(R.id.ProjectName);
                    projectMemberView = itemView.findViewById(R.id.MemberViewProject);
                    bandpassSamplesView = itemView.findViewById(R.id.BandpassSamples);
                    importedSamplesView = itemView.findViewById(R.id.ImportedSamples);
                    importedLoopsView = itemView.findViewById(R.id.ImportedLoops);
                    break;
                }
                case 1: {
                    // Members View

                    membersGrid = itemView.findViewById(R.id.GridView);
                    break;
                }
                // Loop cards, view type 2.
                default: {
                    // Other View

                    loopNameView = itemView.findViewById(R.id.LoopName);
                    loopMemberView = itemView.findViewById(R.id.MemberViewLoop);
                    ogMemberView = itemView.findViewById(R.id.MemberViewOG);
                    ogCreatorName = itemView.findViewById(R.id.OGCreatorName);
                    ogCreatorDot = itemView.findViewById(R.id.OGCreatorDot);
                    instrumentIcon = itemView.findViewById(R.id.Icon);

                    trackLayout = itemView.findViewById(R.id.TrackLayout);
                }
            }

            // The members layout only has the grid
            if (viewType != 1) {
                userNameView = itemView.findViewById(R.id.UserName);
                dateCreatedView = itemView.findViewById(R.id.DateCreated);
                fxListView = itemView.findViewById(R.id.FXList);
                fxView = itemView.findViewById(R.id.FX);

                parentLayout = itemView.findViewById(R.id.Parent);
                constraintLayout = itemView.findViewById(R.id.ConstraintLayout);
            }
        }
    }

}
