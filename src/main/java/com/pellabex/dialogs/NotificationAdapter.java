/*
 * Binds ProjectMessage notifications to RecyclerView rows showing the message, its date and time,
 * an open icon for project-linked messages, and the sender's name and avatar loaded through
 * UserDataLoader. The constructor captures the locale's date pattern and the loader once, and each
 * bind formats from them. A row tap reports its position with a project id and name, falling back
 * to 0 and empty text; an avatar tap constructs a UserInfoDialog whose onUserAction is forwarded
 * to the same NotificationActionListener.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ProjectMessage;
import app.user.UserDataLoader;
import com.pellabex.customui.MemberView;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    private final String tag = "NotifRecAdapter";
    private Context context;
    private List<ProjectMessage> notifications;
    private String datePattern;
    private NotificationActionListener listener;
    private UserDataLoader imageLoader;

    public NotificationAdapter(Context context, List<ProjectMessage> notifications) {
        this.context = context;
        this.notifications = notifications;
        // DateFormat.getDateFormat gives the user's short date format; it is cast to
        // SimpleDateFormat only to read its pattern, which each bind turns into a new formatter.
        SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateFormat(context);
        datePattern = sdf.toPattern();
        // The cast needs the application context to be ApplicationClass; the loader belongs to the
        // application, not to this adapter.
        imageLoader = ((ApplicationClass)context.getApplicationContext()).getUserDataLoader();
    }

    @Override
    public void onBindViewHolder(@NonNull final NotificationViewHolder holder, final int position) {

        if (holder != null) {
            final ProjectMessage notification = notifications.get(position);
            holder.notifView.setText(notification.getMsg());
            // A null or non-positive project id counts as no project; INVISIBLE keeps the icon's
            // space so rows stay aligned.
            if (notification.getProjectId() != null && notification.getProjectId() > 0) {
                holder.openIcon.setVisibility(View.VISIBLE);
            } else {
                holder.openIcon.setVisibility(View.INVISIBLE);
            }
            SimpleDateFormat sdfDate = new SimpleDateFormat(datePattern);
            // getDate is taken as epoch milliseconds for Date.
            String myDate = sdfDate.format(new Date(notification.getDate()));
            holder.dateView.setText(myDate);

            Date date = new Date(notification.getDate());
            // hh:mm aa gives 12-hour time with a marker, e.g. 14:05 shows as 02:05 PM in an
            // English locale.
            SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm aa");
            String myTime = sdfTime.format(date);
            holder.timeView.setText(myTime);

            // Skips user binding when there is no user id or the loader has been shut down.
            if (notification.getUserId() != null && !imageLoader.isShutdown()) {
                imageLoader.bindUserView(notification.getUserId(), holder.userNameView, holder.memberView, null, false, true, null);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Applies the same null and non-positive rules as the icon, so a message
                    // without a project reports id 0 and an empty name.
                    String projectName = notification.getProjectName() != null? notification.getProjectName() : "";
                    long projectId = notification.getProjectId() != null && notification.getProjectId() > 0? notification.getProjectId() : 0;
                    if (listener != null) listener.onItemAction(position, projectId, projectName);
                }
            });

            holder.memberView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (notification.getUserId() != null) {
                        // The name handed to the dialog is whatever text userNameView shows at tap
                        // time, as filled in by the loader.
                        new UserInfoDialog(context, holder.userNameView.getText().toString(), notification.getUserId(), new UserInfoDialog.UserInfoCallback() {
                            @Override
                            public void onUserUpdated(String returnUserId, boolean blocked) {

                            }

                            @Override
                            public void onUserAction(String userId) {
                                if (listener != null) listener.onUserAction(userId);
                            }

                            @Override
                            public void onDismissed() {

                            }
                        });
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notifications_list_item, parent, false);
        return new NotificationViewHolder(v, parent.getContext());
    }

    public static class NotificationViewHolder extends RecyclerView.ViewHolder {
        TextView dateView, timeView, notifView, userNameView;
        MemberView memberView;
        ImageView openIcon;

        public NotificationViewHolder(View itemView, Context context) {
            super(itemView);
            dateView = itemView.findViewById(R.id.Date);
            timeView = itemView.findViewById(R.id.Time);
            notifView = itemView.findViewById(R.id.Notif);
            userNameView = itemView.findViewById(R.id.UserName);
            memberView = itemView.findViewById(R.id.MemberView);
            openIcon = itemView.findViewById(R.id.Open);
        }
    }

    public void setListener(NotificationActionListener listener) {
        this.listener = listener;
    }

    public interface NotificationActionListener {
        void onItemAction(int position, long projectId, String projectName);
        void onUserAction(String userId);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so holders are only reused for
        // the same position.
        return position;
    }
}
