/*
 * Binds a list of Sample objects to list rows, each showing a name, creation date, file size and
 * how many projects use the sample, plus a delete icon. getView reuses recycled rows through a
 * holder kept in the row's tag, so findViewById runs only when a row is first inflated. Row
 * clicks, long clicks and delete taps go to an optional SampleActionListener with the Sample at
 * that row's position. The adapter keeps the caller's list rather than a copy, so counts and rows
 * follow whatever that list holds when the view asks.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.Sample;

import com.pellabex.grouploop.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SampleAdapter extends BaseAdapter {

    public interface SampleActionListener {
        void onItemClick(Sample sample);
        void onDelete(Sample sample);
        void onItemLongClick(Sample sample);
    }

    private List<Sample> items;
    private Context context;
    private SampleActionListener listener;

    public SampleAdapter(Context context, List<Sample> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(SampleActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolderItem viewHolder;
        // A null convertView means nothing can be recycled, so the row layout is inflated and its
        // child views are looked up once and cached in the tag.
        if (convertView == null) {
            // inflate the layout
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.my_samps_list_item, null);

            // well set up the ViewHolder
            viewHolder = new ViewHolderItem();
            viewHolder.nameView = convertView.findViewById(R.id.SampleName);
            viewHolder.dateView = convertView.findViewById(R.id.SampleDate);
            viewHolder.sizeView = convertView.findViewById(R.id.SampleSize);
            viewHolder.projectsView = convertView.findViewById(R.id.ProjectsUsedIn);
            viewHolder.deleteView = convertView.findViewById(R.id.Delete);
            viewHolder.backgroundView = convertView.findViewById(R.id.BG);

            // store the holder with the view.
            convertView.setTag(viewHolder);
        }

        // Recycled rows arrive with their holder already in the tag, so every field below is
        // overwritten for the new position, with blanks for missing values, to clear what the
        // previous sample showed.
        ViewHolderItem finalViewHolder = (ViewHolderItem) convertView.getTag();


        String name = items.get(position).getSampleName();
        // Names of 25 characters or more are cut to the first 25 plus "..", so a 30-character name
        // shows as 27 characters; a 24-character name is kept whole.
        if ( name.length() >= 25)
        {
            name = name.substring(0, 25) + "..";
        }

        Sample theSamp =  items.get(position);

        finalViewHolder.nameView.setText(name);

        // getDateCreated is used as epoch milliseconds; the pattern gives weekday, day, month,
        // year and 24-hour time in the default locale.
        if (items.get(position).getDateCreated() != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm");

            String dateText = sdf.format(new Date(items.get(position).getDateCreated()));

            finalViewHolder.dateView.setText(dateText);
        }
        else {
            finalViewHolder.dateView.setText("");
        }

        // Size is treated as bytes and divided twice by 1024 into MB; above 1 MB it shows MB,
        // otherwise it is scaled back to KB. Example: 3145728 gives 3.00 MB, 524288 gives 0.5 MB
        // and so 512.00 KB, and exactly 1048576 gives 1024.00 KB because the test is strictly
        // greater.
        if (theSamp.getSampleSize() != null && theSamp.getSampleSize() > 0) {

            float fSamp = (float) theSamp.getSampleSize() / 1024.0f;

            fSamp = fSamp / 1024.0f;

            if (fSamp > 1.0f) {
                finalViewHolder.sizeView.setText(String.format("%.2f", fSamp) + " MB");
            } else {
                fSamp = fSamp * 1024.0f;
                finalViewHolder.sizeView.setText(String.format("%.2f", fSamp) + " KB");
            }
        }
        else {
            finalViewHolder.sizeView.setText( "");
        }

        if (theSamp.getProjectsUsedIn() == null) {
            finalViewHolder.projectsView.setText( "");
        }
        else {
            int size = theSamp.getProjectsUsedIn().size();

            // Only a count of exactly 1 uses the group string; 0 and counts above 1 use the
            // projects string.
            if (size == 1) {
                finalViewHolder.projectsView.setText( Integer.toString(size) + " " + context.getString(R.string.group));
            }
            else {
                finalViewHolder.projectsView.setText( Integer.toString(size) + " " + context.getString(R.string.projects));
            }
        }

        // Listeners are set again on every bind so a recycled row acts on its new position rather
        // than the one it was first built for.
        finalViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDelete(items.get(position));
                }
            }
        });

        finalViewHolder.backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(items.get(position));
                }
            }
        });

        finalViewHolder.backgroundView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onItemLongClick(items.get(position));
                }
                // Returning true consumes the long press, so the plain click listener does not
                // also fire.
                return true;
            }
        });

        return convertView;
    }

    private class ViewHolderItem {
        TextView nameView;
        TextView dateView;
        TextView sizeView;
        TextView projectsView;
        ImageView deleteView;
        RelativeLayout backgroundView;
    }
}
