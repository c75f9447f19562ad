/*
 * Holds the views of one file list row, looked up once when the holder is created, so that each
 * bind in FileExplorerAdapter reuses them instead of searching the layout again. The fields are
 * public because the adapter reads them directly in onBindViewHolder to set text, icons,
 * visibility and click handlers.
 */
package fileexplorer;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.customui.buttons.MyCheckbox;
import com.pellabex.grouploop.R;

class FileViewHolder extends RecyclerView.ViewHolder
    {
        public TextView pathText;
        public ImageView listenButton, favoriteButton, fileIcon;
        public ProgressBar progressBar;
        public ConstraintLayout itemLayout;
        public MyCheckbox checkbox;

        public FileViewHolder(View itemView)
        {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.cl_background);
            pathText = itemView.findViewById( R.id.tv_file_absolute_path );
            fileIcon = itemView.findViewById(R.id.iv_file);
            listenButton = itemView.findViewById( R.id.Listen );
            progressBar = itemView.findViewById( R.id.ProgBar );
            favoriteButton = itemView.findViewById(R.id.Favorite);
            checkbox = itemView.findViewById(R.id.Checkbox);
        }
    }
