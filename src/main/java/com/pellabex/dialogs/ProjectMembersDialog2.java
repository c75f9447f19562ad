/*
 * Lets the user choose which other group members may edit the current song, then stores the choice
 * in native song data and sends it to the server. The constructor copies the song's
 * allowed-to-edit ids into allowedToEditIds and lists the group's members except the song's own
 * user. MemberListAdapter toggles ids in that shared list and sets allowedToEditChanged. Nothing
 * is stored until the dialog is dismissed. Then, if anything changed, the ids are written back,
 * currentLoop is rebuilt with its lock state, and SaveAllowedToEditTask sends it to the server and
 * updates project.songList through addOrReplaceLoop.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.CollabGroup;
import app.model.MemberProfile;
import app.model.SongDetails;
import app.ui.StringPair2;
import app.ui.adapters.AnimatedRecyclerAdapter;
import app.ui.adapters.AnimationAdapter;
import app.user.UserDataLoader;
import app.autosave.GroupDiskWriter;
import app.autosave.SongDataWriter;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;
import com.pellabex.dialogs.BaseDialog;

import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.MemberView;
import com.pellabex.customui.PointsTextView;
import com.pellabex.customui.dialogviews.ProjectMembersDialogView;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.NoteLengthsFragment;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SongEditorFragment;
import com.pellabex.lib.audio.nativeaudio.SongDataNative;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;

public class ProjectMembersDialog2 {
	
	/**
	 * Runs the server update off the main thread and shows an error message afterwards if it
	 * failed. It reads currentLoop, which the dismiss listener assigns before starting the task.
	 */
	private class SaveAllowedToEditTask extends CoroutineAsyncTask<Void, Void, Void> {

        /**
         * Set when the API client is missing or a request throws IOException, and read on the main
         * thread in onPostExecute.
         */
        private boolean saveFailed;

        @Override
        protected Void doInBackground(Void... args) {
            ApplicationClass app = (ApplicationClass) context.getApplicationContext();
            BandpassClient bandpassEndpoint = app.getApiClient();
            try {
                // A group app version of 134 or higher sends the rebuilt song details through
                // newUpdateSongDataEditIds and saves the song to disk. A null or lower version
                // updates the local list first and then sends the whole group through
                // newUpdateSongEditIds. Example: version 140 takes the first branch, while version
                // 120 or null takes the second.
                if (project.groupData.getAppVersion() != null && project.groupData.getAppVersion() >= 134) {
                    if (bandpassEndpoint != null) {
                        // The request is built with app version 136 and runs synchronously on this
                        // background thread. The song is saved and the local list updated only
                        // after the request returns without an exception.
                        bandpassEndpoint.newUpdateSongDataEditIds(project.groupData.getId(), currentLoop).setTheAppVersion(136).execute();
                        SongDataWriter songDataWriter = new SongDataWriter(context, project.groupData, currentLoop);
                        songDataWriter.saveSong(false);
                        addOrReplaceLoop(currentLoop);
                    } else {
                        saveFailed = true;
                    }
                } else {
                    addOrReplaceLoop(currentLoop);
                    if (bandpassEndpoint != null) {
                        // The group the server returns replaces the local one on disk and in
                        // ApplicationClass. A null response leaves both unchanged and does not
                        // mark the save as failed.
                        CollabGroup groupData = bandpassEndpoint.newUpdateSongEditIds(project.groupData).setTheUserId(app.getCurrentUserId()).setSenderRegId(app.getUserProfile().getUserName()).execute();
                        if (groupData != null) {
                            GroupDiskWriter conversationWriter = new GroupDiskWriter(context, groupData);
                            conversationWriter.saveGroup(false);
                            app.updateGroup(groupData, false, true);
                        }
                    } else {
                        saveFailed = true;
                    }
                }
            } catch (IOException e) {
                saveFailed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            if (saveFailed) {
                // Only failure shows anything; a successful save gives no message.
                DialogHelper.showMessage(context, context.getString(R.string.error) + " 63", Toast.LENGTH_LONG).show();
            }
        }
    }

	/**
	 * Binds (id, name) member pairs to rows whose opacity shows whether the member may edit: full
	 * opacity when the id is in allowedToEditIds, 0.2 when it is not. It reads and writes the
	 * outer dialog's allowedToEditIds directly, so toggles change the same list the dismiss
	 * listener saves.
	 */
	private class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.MemberViewHolder> {

        private Context context;
        private List<StringPair2> members;
        private String selectedId;
        private int selectedPosition;
        private UserDataLoader imageLoader;

        public MemberListAdapter(Context context, List<StringPair2> members) {
            this.context = context;
            this.members = members;
            selectedId = "";
            selectedPosition = -1;
            ApplicationClass app = (ApplicationClass) context.getApplicationContext();
            imageLoader = app.getUserDataLoader();
        }

        /**
         * Adds or removes the id and sets this row's alpha immediately instead of rebinding. Every
         * toggle sets allowedToEditChanged, even when a second tap restores the original state, so
         * the dismiss listener still saves.
         */
        private void toggleMember(MemberViewHolder holder, String id) {
            allowedToEditChanged = true;
            if (allowedToEditIds.contains(id)) {
                allowedToEditIds.remove(id);
                holder.itemView.setAlpha(0.2f);
            } else {
                allowedToEditIds.add(id);
                holder.itemView.setAlpha(1.0f);
            }
        }

        @Override
        public void onBindViewHolder(final MemberViewHolder holder, int position) {

            if (holder != null) {
                // Even positions hide the background view and odd positions show it, which gives
                // alternating row shading. Setting it in both branches keeps a rebound holder
                // correct.
                if (position % 2 == 0) {
                    holder.background.setVisibility(View.INVISIBLE);
                } else {
                    holder.background.setVisibility(View.VISIBLE);
                }

                // first holds the member id and second the display name, as built in the
                // constructor.
                final String name = members.get(position).second;
                final String id = members.get(position).first;

                holder.nameText.setText(name);

                if (allowedToEditIds != null && allowedToEditIds.contains(id)) {
                    holder.itemView.setAlpha(1.0f);
                } else {
                    holder.itemView.setAlpha(0.2f);
                }

                imageLoader.bindUserView(name, holder.nameText,
                        holder.memberView, holder.pointsText, true, false, null);

                // A tap on either the row area or the member view toggles the same id. The holder
                // is captured so the alpha change applies to this row.
                holder.itemClicker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleMember(holder, id);
                    }
                });

                holder.memberView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleMember(holder, id);
                    }
                });

            }
        }

        @Override
        public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.project_members_item_view, parent, false);

            return new MemberViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return members.size();
        }

        public class MemberViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            TextView creatorText;
            MemberView memberView;
            PointsTextView pointsText;
            View background;
            View itemClicker;

            public MemberViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.Name);
                creatorText = itemView.findViewById(R.id.CreatorText);
                // The creator line is hidden for every row in this list.
                creatorText.setVisibility(View.GONE);
                memberView = itemView.findViewById(R.id.MemberView);
                pointsText = itemView.findViewById(R.id.Points);
                background = itemView.findViewById(R.id.BG);
                itemClicker = itemView.findViewById(R.id.ItemClicker);
            }
        }

        /**
         * Returning the position gives each row its own view type, so a holder is only reused for
         * the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

    }
	
	private BaseDialog dialog;
	private Context context;
	private ApplicationClass app;
	/**
	 * Ids currently allowed to edit. The constructor fills it from native song data,
	 * MemberListAdapter changes it, and the dismiss listener writes it back.
	 */
	private List<String> allowedToEditIds;
	private GroupHandler project;
    private SongEditorFragment listener;
	/**
	 * Set by any toggle; while it is false, dismissal saves nothing.
	 */
	private boolean allowedToEditChanged = false;
    private SongDataNative songData;
	
	/**
	 * Builds and shows the dialog immediately. context must be an AppCompatActivity, because the
	 * dismiss listener looks up a fragment through its support fragment manager.
	 */
	public ProjectMembersDialog2(final Context context, GroupHandler project, final SongDataNative songData,
                                 SongEditorFragment listener) {
		
		this.context = context;
        this.listener = listener;
		this.app = (ApplicationClass) context.getApplicationContext();
		this.songData = songData;
		this.project = project;

		dialog = new BaseDialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        final RelativeLayout layout = new ProjectMembersDialogView(context);
        dialog.setContentView(layout);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);

        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider!= null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }
        // The background tap, the close button, back press and outside touches all dismiss, and
        // every dismissal runs the save logic in the dismiss listener.
        final RelativeLayout bgLayout = layout.findViewById(R.id.Background);
        bgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        final TextView titleText = layout.findViewById(R.id.TextTop);
        titleText.setText(context.getString(R.string.allowed_to_edit));

        final TextView middleTextView = layout.findViewById(R.id.MiddleText);
		
    	ImageView close = layout.findViewById(R.id.Close);
    	
    	close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

        final RecyclerView recyclerView = layout.findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Copied element by element from the native song data, so edits in this list do not reach
        // it until the dismiss listener writes them back.
        allowedToEditIds = new ArrayList<>();
        int allowedToEditSize = songData.GetAllowedToEditIdsSize();
        for (int i=0; i<allowedToEditSize; i++) {
            allowedToEditIds.add(songData.GetAllowedToEditIdAt(i));
        }

        // Shown when the group lists exactly one member id. If that member is the song's own user,
        // the member list below ends up empty.
        if (project.groupData.getMemberIds().size() == 1) {
            middleTextView.setVisibility(View.VISIBLE);
		}

        new StringBuilder().append("Search22244 member ids size = ").append(project.groupData.getMemberIds());
        List<StringPair2> listInfo = new ArrayList<>();

        // The HashSet drops duplicate member ids. Ids are collected only when groupData and its
        // getAddNames() list are both non-null; otherwise the set stays empty and no members are
        // listed.
        HashSet<String> idSet = new HashSet<>();
        if (project.groupData != null && project.groupData.getAddNames() != null) {
            for (String id : project.groupData.getMemberIds()) {
                idSet.add(id);
            }
        }

        // The song's own user is never offered as an editor.
        if (idSet.contains(songData.getUserId())) {
            idSet.remove(songData.getUserId());
        }

        // HashSet iteration order is unspecified, so row order can differ between openings. Ids
        // for which findSongData returns no MemberProfile are left out.
        for (String id : idSet) {
            MemberProfile profile = project.findSongData(id);
            if (profile != null) {
                listInfo.add(new StringPair2(profile.getMemberId(), profile.getMemberName()));
            }
        }

        // Note the context  must be an activity
        MemberListAdapter mediaListAdapter = new MemberListAdapter(context, listInfo);
        AnimationAdapter animator = new AnimatedRecyclerAdapter(mediaListAdapter);
        animator.setFirstOnly(false);
        animator.setInterpolator2(new OvershootInterpolator());
        animator.setDuration(300);
        recyclerView.setAdapter(animator);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (allowedToEditChanged) {
                    // Update allowed to edit ids in native song data, not in their groupData
                    songData.ClearAllowedToEditIds();
                    // The native list is cleared and refilled rather than compared entry by entry,
                    // and the song session's comment names get the same ids. That list is created
                    // first when it is null, so the clear and adds below do not fail.
                    if (project.songSession != null && project.songSession.song.getCommentNames() == null) {
                        project.songSession.song.setCommentNames(new ArrayList<String>());
                    }
                    if (project.songSession != null) {
                        project.songSession.song.getCommentNames().clear();
                    }

                    for (String id : allowedToEditIds) {
                        songData.AddToAllowedToEditIds(id);
                        if (project.songSession != null) {
                            project.songSession.song.getCommentNames().add(id);
                        }
                    }

                    // Must be assigned here before the task starts, because SaveAllowedToEditTask
                    // reads currentLoop on its background thread.
                    currentLoop = project.buildCurrentSongData(-1L);

                    // An empty list locks the song and any remaining id unlocks it. For example,
                    // removing the last allowed member leaves size 0 and locks it.
                    if (allowedToEditIds.size() > 0) {
                        currentLoop.setLocked(false);
                    } else {
                        currentLoop.setLocked(true);
                    }

                    // The lock icon is refreshed only if a fragment tagged NoteLenFragTag is
                    // currently attached.
                    NoteLengthsFragment nlFrag = (NoteLengthsFragment) ((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag("NoteLenFragTag");
                    if (nlFrag != null) {
                        nlFrag.updateLockIcon(currentLoop);
                    }

                    SaveAllowedToEditTask task = new SaveAllowedToEditTask();
                    task.executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
                }
            }
        });

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
		
	}

	/**
	 * Assigned in the dismiss listener and read by SaveAllowedToEditTask.
	 */
	private SongDetails currentLoop;
	/**
	 * Replaces the entry in project.songList that matches songDetails, or appends songDetails when
	 * none matches. A null list is replaced by a new list holding only songDetails. Example: with
	 * ids 5 and 7 in the list, incoming id 7 replaces the second entry and incoming id 9 is
	 * appended.
	 */
	private void addOrReplaceLoop(final SongDetails songDetails) {
        if (project.songList != null) {

            boolean foundExisting = false;

            Long id = songDetails.getId();
            String userName = songDetails.getUserName();

            for (ListIterator<SongDetails> iterator = project.songList.listIterator(); iterator.hasNext(); ) {
                SongDetails songData = iterator.next();
                // Ids are compared with longValue(), because == on Long objects compares
                // references. A null id on either side never matches by id.
                if (songData.getId() != null && id != null && songData.getId().longValue() == id.longValue()) {
                    iterator.set(songDetails);
                    foundExisting = true;
                    break;
                } else if (app.getServerVersion() < 134) {
                    // Old version, rely on names
                    if (songData.getUserName() != null && userName != null) {
                        if (songData.getUserName().equals(userName)) {
                            iterator.set(songDetails);
                            foundExisting = true;
                            break;
                        }
                    }
                }
            }

            // If song was not found, add it
            if (!foundExisting) {
                project.songList.add(songDetails);
            }

        } else {
            project.songList = new ArrayList<>();
            project.songList.add(songDetails);
        }
    }
	
}
