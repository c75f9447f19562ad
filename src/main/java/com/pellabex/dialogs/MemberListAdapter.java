/*
 * Feeds a grid of members, one item per LoopMembership. getView inflates a fresh view for each
 * item. It binds the member's picture and name through the application's UserDataLoader and
 * formats dates with the device's short date pattern. The join line shows the join date if one is
 * set, or otherwise the invite date while the invitation has not been withdrawn. The left line is
 * filled in only when the member left after joining. A null list gives an empty grid.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.model.LoopMembership;
import app.user.UserDataLoader;

import com.pellabex.customui.MemberView;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MemberListAdapter extends BaseAdapter {

    private Context context;
    private List<LoopMembership> members;
    private LayoutInflater inflater;
    private String datePattern;
    private DateFormat formatter;
    private UserDataLoader imageLoader;

    public MemberListAdapter(Context con, List<LoopMembership> membersIn) {

        context = con;
        members = membersIn;

        if (members == null) {
            members = new ArrayList<>();
        }

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The application context must be an ApplicationClass, which supplies the shared
        // UserDataLoader.
        ApplicationClass app = (ApplicationClass) context.getApplicationContext();
        imageLoader = app.getUserDataLoader();

        // Format date to local pattern
        formatter = android.text.format.DateFormat.getDateFormat(con);
        // The cast assumes the platform date format is a SimpleDateFormat. Only its
        // pattern is kept, and each row builds its own formatter from it.
        datePattern = ((SimpleDateFormat) formatter).toPattern();

    }

    @Override
    public int getCount() {
        return members.size();
    }



    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the membership at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so every call inflates a new item. Inflating with a null parent
        // also drops the layout_ attributes on the item's root.
        View vi = inflater.inflate(R.layout.project_info_list_member_grid_item_layout,null);

        MemberView memberView = vi.findViewById(R.id.MemberViewGrid);
        TextView memberNameView = vi.findViewById(R.id.MemberName);
        ProgressBar progressBar = vi.findViewById(R.id.ProgBar);
        TextView joinDateView = vi.findViewById(R.id.JoinDate);
        TextView leftDateView = vi.findViewById(R.id.LeftDate);

        LoopMembership member = members.get(position);

        // Load Member View
        imageLoader.bindUserView(member.getMemberId(), memberNameView, memberView, null,false,true, progressBar);

        // Join or Invite Date
        if (member.getDateJoined() != null && member.getDateJoined() != 0) {
            // Joined
            String formattedDate = new SimpleDateFormat(datePattern).format(new Date(member.getDateJoined()));
            joinDateView.setText(context.getString(R.string.joined) + " " + formattedDate);
        }
        else if (member.getDateInvited() != null && member.getDateInvited() != 0 &&
                (member.getDateUninvited() == null || member.getDateUninvited() <= 0)) {
            String formattedDate = new SimpleDateFormat(datePattern).format(new Date(member.getDateInvited()));
            joinDateView.setText(context.getString(R.string.invited) + ": " + formattedDate);
        }


        // Set left date
        if (member.getDateLeft() != null && member.getDateLeft() != 0 && (member.getDateJoined() != null && member.getDateLeft() > member.getDateJoined())) {
            // Left
            leftDateView.setVisibility(View.VISIBLE);
            String formattedDate = new SimpleDateFormat(datePattern).format(new Date(member.getDateLeft()));
            leftDateView.setText(context.getString(R.string.left) + " " + formattedDate);
        }



        return vi;
    }
}
