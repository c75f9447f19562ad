/*
 * Binds drawer menu rows into a RecyclerView, each showing a title, an icon and a badge whose
 * visibility comes from three per-position flags. The view type selects the layout: type 0
 * inflates a header with email and version text, and type 1 inflates a menu item. DrawerViewHolder
 * looks up only the views for its own type. Row clicks go to an optional OnItemClickListener with
 * the row position and that item's icon resource.
 */
package app.ui.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.customui.MainDrawerMenu;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import app.model.UserProfile;

import java.util.ArrayList;

public class DrawerMenuAdapter extends RecyclerView.Adapter<DrawerMenuAdapter.DrawerViewHolder>
{
    private ArrayList<MainDrawerMenu.MenuItem> items;
    private OnItemClickListener listener;
    private Context context;
    private ApplicationClass application;

    /**
     * Each flag controls the badge for the item at position 0, 1 or 2. Rows at other positions
     * always hide the badge.
     */
    private boolean badge0Visible, badge1Visible, badge2Visible;

    public DrawerMenuAdapter(Context context, ArrayList<MainDrawerMenu.MenuItem> items) {
        this.context = context;
        this.items = items;
        badge0Visible = false;
        badge1Visible = false;
        badge2Visible = false;

        // This cast throws ClassCastException if the app's application object is not an
        // ApplicationClass.
        application = (ApplicationClass)context.getApplicationContext();
    }

    @Override
    public void onBindViewHolder(DrawerViewHolder holder, final int position) {
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case 0:
                // The email comes from the current user profile, or from shared preferences when
                // there is no profile. In both paths, one fixed email value is replaced by an
                // empty string.
                UserProfile profile = application.getUserProfile();
                String email;
                if (profile != null) {
                    email = application.getUserProfile().getEmail();
                    if (email.equals("tmp_user@app.example")) {
                        email = "";
                    }
                } else {
                    // A missing key falls back to an empty string.
                    SharedPreferences prefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
                    email = prefs.getString("UserEmailKey", "");
                    if (email.equals("tmp_user@app.example"))
                        email = "";
                }

                holder.email.setText(email);

                // If the package lookup fails, the exception is only printed and the version text
                // keeps whatever it already held.
                PackageInfo pInfo = null;
                try {
                    pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (pInfo != null) {
                    // The label is the version string resource, then the package versionName, then
                    // two spaces and "beta".
                    String version = context.getString(R.string.version) + pInfo.versionName + "  beta";
                    holder.version.setText(version);
                }
                break;
            case 1:
                MainDrawerMenu.MenuItem model = items.get(position);
                holder.title.setText(model.title);
                holder.icon.setImageResource(model.icon);
                // Badges follow list position, not the item: reordering items leaves the badges on
                // positions 0 to 2.
                if (position == 0) {
                    if (badge0Visible)
                        holder.badge.setVisibility(View.VISIBLE);
                    else
                        holder.badge.setVisibility(View.INVISIBLE);
                } else if (position == 1) {
                    if (badge1Visible)
                        holder.badge.setVisibility(View.VISIBLE);
                    else
                        holder.badge.setVisibility(View.INVISIBLE);
                } else if (position == 2) {
                    if (badge2Visible)
                        holder.badge.setVisibility(View.VISIBLE);
                    else
                        holder.badge.setVisibility(View.INVISIBLE);
                } else {
                    holder.badge.setVisibility(View.INVISIBLE);
                }

                // The listener field is read at click time, so a listener set after binding still
                // gets clicks. The position passed is the one captured when the row was bound.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(position, items.get(position).icon);
                        }
                    }
                });
                break;
            default:
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public DrawerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Only types 0 and 1 have layouts. Type 1 holders have null email and version, and type 0
        // holders have null title, icon and badge.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_drawer_list_header, parent, false);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_drawer_list_item, parent, false);
                break;
            default:
                return null;
        }

        return new DrawerViewHolder(view, viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class DrawerViewHolder extends RecyclerView.ViewHolder
    {
        public TextView title;
        ImageView icon, badge;

        TextView email;
        TextView version;

        public DrawerViewHolder(View itemView, int viewType)
        {
            super(itemView);
            switch (viewType) {
                case 0:
                    email = itemView.findViewById(R.id.Email);
                    version = itemView.findViewById(R.id.Version);
                    break;
                case 1:
                    title = itemView.findViewById(R.id.DrawerText);
                    icon = itemView.findViewById(R.id.DrawerIcon);
                    badge = itemView.findViewById(R.id.HasNotif);
                    break;
            }
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(int position, int id);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * These setters only change the flag. Rows already bound show the new visibility only after
     * the adapter is notified and rebinds them.
     */
    public void setBadge0Visible(boolean isVisible) {
        badge0Visible = isVisible;
    }

    public void setBadge1Visible(boolean isVisible) {
        badge1Visible = isVisible;
    }

    public void setBadge2Visible(boolean isVisible) {
        badge2Visible = isVisible;
    }
}
