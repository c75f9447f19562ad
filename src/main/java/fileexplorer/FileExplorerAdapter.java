/*
 * A RecyclerView adapter that shows a sorted list of FileModel rows, each with an icon, a name,
 * and for some types a preview button, a favorite star and a checkbox. updateFiles copies and
 * sorts the incoming list, and onBindViewHolder sets which controls each row shows before it
 * attaches fresh click handlers. Tapping a directory row or its checkbox calls
 * listener.onDirectoryOpened. Tapping a file checkbox toggles the model's selection, keeps
 * selectedFiles in step, and reports the change through onSelectionChanged. The adapter calls the
 * listener without a null check on row and checkbox taps, so setListener must be called before
 * rows can be tapped.
 */
package fileexplorer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.buttons.MyCheckbox;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.utils.fileexplorer.FileModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

class FileExplorerAdapter extends RecyclerView.Adapter<FileViewHolder> {

    private Context context;
    private List<FileModel> files;
    private ApplicationClass app;
    private GroupHandler controller;
    private Context dialogContext;
    private FileActionListener listener;
    /**
     * When true, only MIDI rows get a checkbox, and the listen and favorite buttons stay hidden on
     * every row.
     */
    private boolean midiMode;
    /**
     * With multiSelect on, selectedFiles may grow up to maxTracks entries; with it off, each new
     * selection replaces the previous one.
     */
    private boolean multiSelect;
    private int maxTracks;
    /**
     * Favorites are matched by absolute path in bindFavoriteIcon; if this list is null, every
     * visible star is drawn empty.
     */
    private List<FileModel> favorites;
    /**
     * Models currently checked in this adapter, kept in step with each model's own selected flag
     * by the checkbox handler.
     */
    private List<FileModel> selectedFiles;
    private final String logTag = "FileExplorerAdapter";

    public FileExplorerAdapter(Context context, boolean midiMode, boolean multi, int max, List<FileModel> favorites) {
        this.context = context;
        files = new ArrayList<>();
        app = (ApplicationClass)context.getApplicationContext();
        controller = app.getGroupHandler();
        dialogContext = context;
        this.midiMode = midiMode;
        multiSelect = multi;
        maxTracks = max;
        this.favorites = favorites;
        selectedFiles = new ArrayList<>();
    }

    /**
     * Returns true when the file can be read and lasts less than 480 seconds, and shows a toast
     * for each refusal. The metadata retriever is released on every path before the method
     * returns.
     */
    private boolean checkAudioDuration(String filePath, Uri uri) {
        // Starts at 10 seconds, so a readable file that reports no duration metadata is accepted.
        int duration = 10;
        int status = 1;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            // A null uri means the file is read by path; otherwise it is opened through the
            // content uri with the dialog context.
            if(uri==null) {
                mmr.setDataSource(filePath);
            } else {
                mmr.setDataSource(dialogContext, uri);
            }
            status = 0;
        } catch (RuntimeException e) {
            FirebaseCrashlytics.getInstance().log("Second set data source failed in catch block");
            status = 1;
        }
        if (status != 0) {
            releaseRetriever(mmr);
            DialogHelper.showMessage(dialogContext, dialogContext.getString(R.string.error_locating_file) + " 73", Toast.LENGTH_LONG).show();
            return false;
        } else {
            String dur = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            releaseRetriever(mmr);
            if (dur != null) {
                // Milliseconds become whole seconds by integer division: "479999" gives 479 and
                // passes, while "480000" gives 480 and is refused.
                duration = Integer.parseInt(dur) / 1000;
            }
            if (duration >= 480) {
                DialogHelper.showMessage(dialogContext, dialogContext.getString(R.string.audio_file_too_long), Toast.LENGTH_LONG).show();
                return false;
            }
        }

        return true;
    }

    /**
     * A failure to release is only logged, so the caller still gets its result.
     */
    private void releaseRetriever(MediaMetadataRetriever mmr) {
        try {
            mmr.release();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log("Retriever release failed");
        }
    }

    /**
     * Because i must be greater than 0, a leading dot does not count: ".mp3" gives "", "Song.MP3"
     * gives "mp3", and a name with no dot gives "".
     */
    private String getExtension(String fileName) {
        int i = fileName.lastIndexOf('.');
        String result = "";
        if (i > 0) {
            result = fileName.substring(i + 1).toLowerCase();
        }
        return result;
    }

    /**
     * Each type uses its default drawable from FileIcons only when the matching override is still
     * null.
     */
    private void setIconForType(ImageView iv, FileType type) {
        int midiIcon = 0, audioIcon = 0, fileIcon = 0, folderIcon = 0;
        if (FileIcons.midiIconOverride==null) {
            midiIcon = FileIcons.defaultMidiIcon;
        }

        if (FileIcons.audioIconOverride==null) {
            audioIcon = FileIcons.defaultAudioIcon;
        }

        if (FileIcons.fileIconOverride==null) {
            fileIcon = FileIcons.defaultFileIcon;
        }

        if (FileIcons.folderIconOverride==null) {
            folderIcon = FileIcons.defaultFolderIcon;
        }


        // NONE matches no case, so the view keeps whatever image it already had.
        switch (type) {
            case MIDI:
                iv.setImageResource(midiIcon);
                break;
            case AUDIO:
                iv.setImageResource(audioIcon);
                break;
            case FILE:
                iv.setImageResource(fileIcon);
                break;
            case DIRECTORY:
                iv.setImageResource(folderIcon);
                break;
        }
    }

    /**
     * This runs on every bind, so a recycled row's handlers always act on the model that is bound
     * now.
     */
    private void bindClickListeners(ConstraintLayout background, MyCheckbox checkBox, ImageView favoritesButton, final FileType type, final FileModel model, int position) {
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the row itself acts only for directories; file rows respond through
                // their checkbox.
                switch (type) {
                    case DIRECTORY:
                        listener.onDirectoryOpened(model.getAbsolutePath(), model.getUri());
                        break;
                }
            }
        });

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In multi-select mode, FILE and MIDI rows are refused with a toast. In
                // single-select mode there is no break, so both fall through to the AUDIO toggle
                // logic below.
                switch (type) {
                    case FILE:
                        if (multiSelect) {
                            DialogHelper.showMessage(context, context.getString(R.string.not_acceptable_file_type), Toast.LENGTH_LONG).show();
                            break;
                        }

                    case MIDI:
                        if (multiSelect) {
                            DialogHelper.showMessage(context, context.getString(R.string.not_acceptable_file_type), Toast.LENGTH_LONG).show();
                            break;
                        }

                    case AUDIO:
                        // Deselect path: it clears the flag, notifies the listener and redraws the
                        // list. It then drops the first selectedFiles entry with the same absolute
                        // path in multi-select mode, or empties the list in single-select mode.
                        if (model.isSelected()) {
                            model.setSelected(false);
                            listener.onSelectionChanged(model);
                            checkBox.setCheckNoAnim(false);
                            notifyDataSetChanged();

                            if (multiSelect) {
                                Iterator<FileModel> iter = selectedFiles.iterator();
                                while (iter.hasNext()) {
                                    FileModel selected = iter.next();
                                    if (selected.getAbsolutePath().equals(model.absolutePath)) {
                                        iter.remove();
                                        break;
                                    }
                                }
                            } else {
                                selectedFiles.clear();
                            }
                        } else {
                            // Select path: in multi-select mode a full list (size at maxTracks)
                            // refuses the tap. Otherwise the duration check must pass, so a
                            // 500-second file stays unchecked.
                            if (multiSelect && selectedFiles.size() >= maxTracks) {
                                DialogHelper.showMessage(context, context.getString(R.string.thats_enough_tracks), Toast.LENGTH_LONG).show();
                                break;
                            } else {
                                if (!checkAudioDuration(model.getAbsolutePath(), model.getUri())) break;
                            }
                            model.setSelected(true);
                            checkBox.setCheckNoAnim(true);
                            listener.onSelectionChanged(model);
                            // In single-select mode, every earlier selection is unflagged before
                            // the new model is added, and notifyDataSetChanged then redraws those
                            // rows unchecked.
                            if (!multiSelect) {
                                for (FileModel f : selectedFiles) {
                                    f.setSelected(false);
                                }
                                selectedFiles.clear();
                            }
                            selectedFiles.add(model);
                            notifyDataSetChanged();
                        }
                        break;
                    case DIRECTORY:
                        listener.onDirectoryOpened(model.getAbsolutePath(), model.getUri());
                        break;
                }
            }
        });

        // The star forwards to onItemClicked, and this is the only handler here that checks the
        // listener for null.
        favoritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClicked(model);
                }
            }
        });
    }

    /**
     * Shows the display name when the model has one, and otherwise falls back to the absolute
     * path.
     */
    private void bindFileName(TextView pathText, FileModel f) {
        if(f.getDisplayName()!=null) {
            pathText.setText(f.getDisplayName());
        } else {
            pathText.setText(f.getAbsolutePath());
        }
    }

    /**
     * This must run after onBindViewHolder has set visibility, because the star image is only
     * updated while the star is visible.
     */
    private void bindFavoriteIcon(MyCheckbox checkBox, ImageView favoritesButton, int position, FileModel f) {
        // if this file is a favorite(by absolute path)
        boolean fav = false;
        //check if this is selected
        if (f.isSelected()) {
            checkBox.setCheckNoAnim(true);
        } else {
            checkBox.setCheckNoAnim(false);
        }

        if (favoritesButton.getVisibility() == View.VISIBLE) {
            // Scans the favorites linearly and stops at the first match by absolute path.
            if (favorites != null) for (FileModel favorite : favorites) {
                if (favorite.getAbsolutePath().equals(f.getAbsolutePath())) {
                    fav = true;
                    favoritesButton.setImageResource(R.drawable.fav_full);
                    break;
                }
            }

            if (!fav) {
                favoritesButton.setImageResource(R.drawable.fav_empty);
            }
        }

    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach the adapter, then
     * sorts the copy and redraws every row.
     */
    public void updateFiles(List<FileModel> f) {
        files = new ArrayList<>(f);

        // define a comparator to sort the list
        Collections.sort(files, new Comparator<FileModel>() {
            @Override
            public int compare(FileModel lhs, FileModel rhs) {
                // Comparing rhs to lhs reverses FileType's declaration order, giving NONE, MIDI,
                // AUDIO, DIRECTORY, then FILE. Rows of the same type sort by absolute path, so
                // "/a/b.wav" comes before "/a/c.wav". If either path is null, the two rows compare
                // equal.
                int filecompare = rhs.getFileModelType().compareTo(lhs.getFileModelType());
                if(filecompare==0 && lhs.getAbsolutePath()!=null && rhs.getAbsolutePath()!=null) {
                    return (lhs.getAbsolutePath().compareTo(rhs.getAbsolutePath()));
                }
                return filecompare;
            }
        });

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final FileViewHolder holder, int position) {

        // bind the file here up in here
        final FileModel model = files.get(position);
        final ConstraintLayout background = holder.itemLayout;
        final TextView pathText = holder.pathText;
        final ProgressBar bar = holder.progressBar;
        final ImageView fileTypeIcon = holder.fileIcon;
        final ImageView listen = holder.listenButton;
        final ImageView favoriteButton = holder.favoriteButton;
        final MyCheckbox checkBox = holder.checkbox;

        bindFileName(pathText, model);
        setIconForType(fileTypeIcon, model.getFileModelType());
        bindClickListeners(background, checkBox, favoriteButton, model.getFileModelType(), model, position);

        // In MIDI mode, listen is GONE on MIDI rows so it takes no space, while other rows keep it
        // INVISIBLE and only MIDI rows show the checkbox.
        if (midiMode) {
            listen.setVisibility(View.INVISIBLE);
            favoriteButton.setVisibility(View.INVISIBLE);
            switch (model.getFileModelType()) {
                case MIDI:
                    listen.setVisibility(View.GONE);
                    checkBox.setVisibility(View.VISIBLE);
                    break;
                default:
                    checkBox.setVisibility(View.INVISIBLE);
                    break;
            }
        } else {
            switch (model.getFileModelType()) {
                case AUDIO:
                    // Only these four extensions get the preview, checkbox and star: an AUDIO row
                    // named "clip.m4a" hides all three.
                    String extension = getExtension(model.getAbsolutePath());
                    if (extension.equals("wav") ||
                            extension.equals("mp3") ||
                            extension.equals("ogg") ||
                            extension.equals("flac")) {
                        listen.setVisibility(View.VISIBLE);
                        checkBox.setVisibility(View.VISIBLE);
                        favoriteButton.setVisibility(View.VISIBLE);
                        listen.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Any preview already playing is stopped before this file loads
                                // into the row's own progress bar and listen button.
                                controller.removePreviewEvents();
                                File targ = new File(model.getAbsolutePath());
                                controller.loadSamplePreview(context, targ, bar, listen);
                            }
                        });
                    } else {
                        listen.setVisibility(View.INVISIBLE);
                        checkBox.setVisibility(View.INVISIBLE);
                        favoriteButton.setVisibility(View.INVISIBLE);
                    }
                    break;
                case DIRECTORY:
                case FILE:
                case MIDI:
                default:
                    listen.setVisibility(View.INVISIBLE);
                    checkBox.setVisibility(View.INVISIBLE);
                    favoriteButton.setVisibility(View.INVISIBLE);
                    break;
            }
        }

        bindFavoriteIcon(checkBox, favoriteButton, position, model);
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;

        //instantiate our view by inflating the container
        LayoutInflater inflater = LayoutInflater.from(context);
        // The view is inflated without a parent, so the next line sets RecyclerView layout params
        // to fill the width and wrap the height.
        view = inflater.inflate(R.layout.file_explorer_list, null, false);

        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //instantiate a viewholder object here
        return new FileViewHolder(view);
    }

    /**
     * The index is read before removal so the notification carries the row's old position;
     * matching uses equals.
     */
    public void removeFile(FileModel f) {
        if (files != null && files.contains(f)) {
            int i = files.indexOf(f);
            files.remove(f);
            notifyItemRemoved(i);
        }
    }

    /**
     * Redraws just the row whose model equals f, and does nothing if no row holds it.
     */
    public void refreshFile(FileModel f) {
        if (files != null && files.contains(f)) {
            notifyItemChanged(files.indexOf(f));
        }
    }

    /**
     * Returns the live sorted list itself, so changes made through it bypass the adapter's
     * notifications.
     */
    public List<FileModel> getFiles() {
        return files;
    }

    public void setListener(FileActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }
}
