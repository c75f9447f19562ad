/*
 * Lists recently viewed projects in a RecyclerView, one row per stored record with its title and
 * date. The constructor captures the device's date pattern once. Each bind builds a formatter from
 * that pattern, fills the row's text views and hooks a row click to the optional ItemClickListener
 * set through setListener.
 */
package app.stats;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.grouploop.R;
import com.pellabex.utils.RecentlyViewedPOJO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecentlyViewedAdapter extends RecyclerView.Adapter<RecentlyViewedAdapter.RecentViewHolder> {

    private ItemClickListener listener;
    List<RecentlyViewedPOJO> projects;
    Context context;
    /**
     * The cast below relies on the platform's date format being a SimpleDateFormat; any other
     * DateFormat subclass would throw ClassCastException at construction.
     */
    private String dateFormatPattern;

    public RecentlyViewedAdapter(Context context, List<RecentlyViewedPOJO> projectList) {
        this.context = context;
        this.projects = projectList;

        java.text.DateFormat df = DateFormat.getDateFormat(context);
        SimpleDateFormat sdf = (SimpleDateFormat) df;
        this.dateFormatPattern = sdf.toPattern();
    }

    @Override
    public void onBindViewHolder(final RecentViewHolder holder, final int position) {
        if(holder != null) {
            holder.titleView.setText(projects.get(position).projectTitle);
            if(projects.get(position).date != null) {
                // The stored date is a string of milliseconds since the epoch, and a non-numeric
                // value throws NumberFormatException. A null date blanks the view, so it never
                // keeps text from an earlier bind.
                long dateL = Long.parseLong(projects.get(position).date);
                SimpleDateFormat sdf = new SimpleDateFormat(this.dateFormatPattern);
                String dateResult = sdf.format(new Date(dateL));

                holder.dateView.setText(dateResult);
            } else {
                holder.dateView.setText("");
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at click time, so one set after binding still gets
                    // clicks; with none set, a tap does nothing.
                    if(listener != null)
                        listener.onItemClick(position, projects.get(position));
                }
            });
        }
    }

    @Override
    public RecentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.recent_viewed_item_view, viewGroup, false);

        return new RecentViewHolder(itemView);
    }

    public static class RecentViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView dateView;

        public RecentViewHolder(View v) {
            super(v);

            titleView = v.findViewById(R.id.Title);
            dateView = v.findViewById(R.id.Date);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int pos, RecentlyViewedPOJO project);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return projects.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Giving every position its own view type means RecyclerView only reuses a holder for the
        // position it was created for.
        return position;
    }
}
