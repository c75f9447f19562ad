/*
 * RecyclerView adapter that renders user names as member rows, labels the first row as creator and
 * alternates row backgrounds. Each row's text, avatar and points are bound through the app's
 * UserDataLoader. Tapping a row reports its position and name to MemberClickListener. Tapping the
 * avatar builds a UserInfoDialog and asks the listener to dismiss; a user later chosen there is
 * reported with the original row's position.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.user.UserDataLoader;

import com.pellabex.customui.MemberView;
import com.pellabex.customui.PointsTextView;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import java.util.List;

public class ProjectMembersAdapter extends RecyclerView.Adapter<ProjectMembersAdapter.MemberViewHolder> {
    /**
     * Taken from ApplicationClass, so the application context must be that class.
     */
    private UserDataLoader imageLoader;

    /**
     * Replaces any earlier listener; click handlers read the field when they fire, so a late set
     * still takes effect.
     */
    public void setListener(MemberClickListener listener) {
        this.listener = listener;
    }

    public interface MemberClickListener {
        void onItemSelected(int position, String UserName);

        void onDismiss();
    }

    private Context context;
    private List<String> names;
    private String query;
    private MemberClickListener listener;
    private int selectedPosition;


    /**
     * Caches the row's view lookups so binding does not search the layout again.
     */
    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView creatorText;
        MemberView memberView;
        PointsTextView pointsView;
        View background;
        View clickArea;

        public MemberViewHolder(View v) {
            super(v);
            nameText = v.findViewById(R.id.Name);
            creatorText = v.findViewById(R.id.CreatorText);
            memberView = v.findViewById(R.id.MemberView);
            pointsView = v.findViewById(R.id.Points);
            background = v.findViewById(R.id.BG);
            clickArea = v.findViewById(R.id.ItemClicker);
        }
    }

    /**
     * The list is kept by reference rather than copied, and getItemCount reads its current size.
     */
    public ProjectMembersAdapter(Context context, List<String> names) {
        this.context = context;
        this.names = names;
        this.query = "";
        selectedPosition = -1;
        imageLoader = ((ApplicationClass) context.getApplicationContext()).getUserDataLoader();
    }


    @Override
    public void onBindViewHolder(MemberViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }
        // Only position 0 shows the creator label, so callers must put the creator first;
        // ProjectMembersDialog does this when the creator is among the names.
        if (position == 0) {
            holder.creatorText.setVisibility(View.VISIBLE);
        } else {
            holder.creatorText.setVisibility(View.INVISIBLE);
        }
        // Even rows hide the BG view and odd rows show it: rows 0 and 2 are plain, rows 1 and 3
        // are shaded.
        if (position % 2 == 0) {
            holder.background.setVisibility(View.INVISIBLE);
        } else {
            holder.background.setVisibility(View.VISIBLE);
        }
        final String name = names.get(position);
        holder.nameText.setText(name);


        imageLoader.bindUserView(name, holder.nameText, holder.memberView, holder.pointsView, true, false, null);
        // The position captured at bind time is the one reported, even if the list shifts before
        // the tap.
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemSelected(position, name);
                }
            }
        });
        holder.memberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Show info about the user
                UserInfoDialog infoDialog = new UserInfoDialog(context, name, null, new UserInfoDialog.UserInfoCallback() {
                    @Override
                    public void onUserSelected(String UserName2) {
                        if (listener != null) {
                            listener.onItemSelected(position, UserName2);
                        }
                        if (listener != null) {
                            listener.onDismiss();
                        }
                    }

                    @Override
                    public void onClosed() {
                    }

                    @Override
                    public void onShowProfile(String UserName2, boolean isProfileTransactions){
                    }


                });

                // Asks the host to close right after the info dialog is created; the callbacks
                // above still reach the listener later.
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed for layout parameters but not attached, because RecyclerView
        // attaches item views itself.
        View v = (View) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.project_members_item_view, parent, false);
        return new MemberViewHolder(v);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return names.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView never reuses a holder from another
        // position.
        return position;
    }


}
