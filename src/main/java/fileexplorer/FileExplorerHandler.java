/*
 * A ViewModel that drives the file explorer screen. On construction it requests audio or storage
 * permission, and once that is granted it adds a FileExplorerFragment into R.id.BossFrameLayout of
 * the hosting activity, which must be a SequencerActivity. Later openPath and onUriPicked calls
 * stack more fragments, while toggleSelection and setCurrentPath keep the selected paths and the
 * hasSelection flag. confirmSelection hands the result to the FileExplorerCallback, saves the last
 * path in shared preferences under a key that depends on the mode, and closes the explorer.
 */
package fileexplorer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModel;

import com.pellabex.customui.DialogHelper;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SequencerActivity;
import com.pellabex.utils.fileexplorer.FileModel;

import dialogs.GoodDialog;

import java.util.ArrayList;
import java.util.List;

public class FileExplorerHandler extends ViewModel implements FileExplorerListener {
    /**
     * Every explorer fragment this handler creates, so that close can remove them all together.
     */
    private List<FileExplorerFragment> fragments;

    /**
     * MIDI and sample browsing remember their last location under separate preference keys.
     */
    private final String midiPrefKey = "LastPathMidi";
    private final String samplePrefKey = "LastPathSample";
    private List<UriPermission> permissions;
    private SharedPreferences prefs;
    /**
     * The same list, along with selectedUris and fileModels, is passed to each new fragment, and
     * toggleSelection adds and removes paths in it.
     */
    private List<String> selectedPaths;
    private List<Uri> selectedUris;
    private boolean midiMode;
    private boolean multiSelect;
    private int maxTracks;
    private Activity activity;
    /**
     * The most recently toggled or opened path; confirmSelection returns it in single-select mode
     * and checks its extension in MIDI mode.
     */
    private String selectedPath;
    /**
     * Gates confirmSelection: while this is false, confirming only shows a "no file selected"
     * toast.
     */
    private boolean hasSelection = false;
    private Uri pendingUri;
    private FileExplorerCallback listener;
    private String fragmentStackKey = "FRAGMENT_STACK_KEY";
    private Uri selectedUri;
    private List<FileModel> fileModels;
    /**
     * Besides being saved as the last location, its null state tells onUriPicked whether any
     * explorer has been opened yet.
     */
    private String lastPath;
    private final String logTag = "FileExplorerHandler";

    /**
     * The permission request runs inside the constructor. If permission is already granted, a
     * fragment is added at once, so the activity must be ready to host fragments.
     */
    public FileExplorerHandler(Activity activity, boolean midiMode, boolean canSelectMultipleFiles,
                               int maxTracks, FileExplorerCallback listener) {
        this.activity = activity;
        this.midiMode = midiMode;
        this.multiSelect = canSelectMultipleFiles;
        this.maxTracks = maxTracks;
        this.listener = listener;
        prefs = activity.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
        selectedPaths = new ArrayList<>();
        selectedUris = new ArrayList<>();
        permissions = new ArrayList<>();
        fragments = new ArrayList<>();
        // API 33 and later use READ_MEDIA_AUDIO; older versions ask for WRITE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestAudioPermission();
        } else {
            requestStoragePermission();
        }
    }

    /**
     * If permission is missing and a rationale is due, a dialog is built whose confirm button
     * makes the request. If no rationale is due, the request is made directly, with a request code
     * that depends on midiMode. If permission is already granted, the default directory opens.
     */
    private void requestStoragePermission() {
        // First check the storage permission
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                final GoodDialog gd = new GoodDialog(activity, activity.getString(R.string.need_storage_title), activity.getString(R.string.need_storage_desc_pt2), false, false);
                gd.setActionListener(new GoodDialog.ActionListener() {
                    @Override
                    public void onConfirm() {
                        ActivityCompat.requestPermissions(FileExplorerHandler.this.activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, midiMode ? 14 : 13);
                    }
                    @Override
                    public void onCancel() {
                    }
                });
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, midiMode ? 14 : 13);

            }
        } else {
            openDefaultDirectory();
        }
    }

    /**
     * Gives the lowercase text after the last dot, or "" when there is no dot or the only dot
     * comes first.
     */
    private String getExtension(String fileName) {
        int i = fileName.lastIndexOf('.');
        String result = "";
        if (i > 0) {
            result = fileName.substring(i + 1).toLowerCase();
        }
        return result;
    }

    @Override
    public void close(boolean hasFiles) {
        for (FileExplorerFragment fragment : fragments) {
            if (fragment != null) {
                ((SequencerActivity)activity).getSupportFragmentManager()
                        .beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }

        if (listener!=null) {
            ApplicationClass ac = (ApplicationClass)activity.getApplicationContext();
            ac.fileExplorerOpen = false;
            listener.onExplorerClosed(hasFiles);
        }
    }

    @Override
    public void setCurrentPath(String currentPath) {
        // A one-character path such as "/" is stored as "top".
        if (currentPath.length() == 1) {
            lastPath = "top";
            selectedPath = "top";
        } else {
            selectedPath = currentPath;
            lastPath = currentPath;
        }

        // Moving to a new path clears hasSelection, except in multi-select mode while paths are
        // still selected.
        if (multiSelect) {
            if (selectedPaths.size() == 0) {
                hasSelection = false;
            }
        } else {
            hasSelection = false;
        }
    }

    /**
     * Same flow as requestStoragePermission, but for READ_MEDIA_AUDIO and with its own dialog
     * text.
     */
    public void requestAudioPermission() {
        // First check the audio permission
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_MEDIA_AUDIO)) {
                final GoodDialog gd = new GoodDialog(activity, activity.getString(R.string.read_audio_files), activity.getString(R.string.read_audio_files_desc), false, false);
                gd.setActionListener(new GoodDialog.ActionListener() {
                    @Override
                    public void onConfirm() {
                        ActivityCompat.requestPermissions(FileExplorerHandler.this.activity, new String[]{Manifest.permission.READ_MEDIA_AUDIO}, midiMode ? 14 : 13);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_MEDIA_AUDIO}, midiMode ? 14 : 13);

            }
        } else {
            openDefaultDirectory();
        }
    }

    @Override
    public void confirmSelection() {
        if (hasSelection) {
            if (midiMode) {
                String fileExtension = "";
                if (selectedPath != null) {
                    fileExtension = getExtension(selectedPath);
                }
                // Only selectedPath's extension is checked, so in multi-select mode the last
                // toggled file decides: "Song.MID" gives "mid" and is accepted.
                if (fileExtension.equals("mid") || fileExtension.equals("midi")) {
                    if (listener != null) {
                        DialogHelper.showLoadingDialog(activity, activity.getString(R.string.loading));
                        // In MIDI mode the callback runs on a new thread after the loading dialog
                        // is shown; in sample mode it runs on the calling thread.
                        new Thread() {
                            @Override
                            public void run() {
                                if (multiSelect) {
                                    listener.onFilesChosen(activity, selectedPaths);
                                } else {
                                    listener.onPathChosen(activity, selectedPath);
                                }
                            }
                        }.start();
                    }
                    FileExplorerFragment fef = getFileFragment();
                    if (fef != null) {
                        // The last path is saved and the explorer closed only if a fragment with
                        // the explorer tag is found.
                        prefs.edit().putString(midiPrefKey, lastPath).apply();
                        fef.closeExplorer(hasSelection);
                    }
                } else {
                    DialogHelper.showMessage(activity, activity.getString(R.string.no_midi_file_selected), Toast.LENGTH_LONG).show();
                }
            } else {
                if (listener!=null) {
                    if (multiSelect) {
                        listener.onFilesChosen(activity, selectedPaths);
                    } else {
                        listener.onPathChosen(activity, selectedPath);
                    }
                }
                FileExplorerFragment fef = getFileFragment();
                if (fef!=null) {
                    prefs.edit().putString(samplePrefKey, lastPath).apply();
                    fef.closeExplorer(hasSelection);
                }
            }
        } else {
            DialogHelper.showMessage(activity, activity.getString(R.string.no_file_selected), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens a file explorer fragment and configures it for the selected paths
     */

    public void onUriPicked(Uri uri) {
        // The uri string is saved as the last location for the current mode before any fragment is
        // added.
        if (uri != null) {
            prefs.edit().putString(midiMode ? midiPrefKey : samplePrefKey, uri.toString()).apply();
            // an explorer is already showing, so the new one goes on the back stack
            if(lastPath!=null) {
                lastPath = uri.toString();
                FileExplorerFragment fragment = new FileExplorerFragment(
                        lastPath,
                        uri,
                        midiMode,
                        multiSelect,
                        maxTracks,
                        selectedPaths,
                        selectedUris,
                        fileModels,
                        false);
                fragment.setListener(this);
                fragments.add(fragment);
                ((SequencerActivity) activity).getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.BossFrameLayout, fragment, "FileExplorerFragTag")
                        .addToBackStack(fragmentStackKey)
                        .commit();
            } else {
                // On the first open, the uri is kept as pendingUri, the fragment gets a null path,
                // and no back stack entry is added.
                pendingUri = uri;
                lastPath = uri.toString();
                FileExplorerFragment fragment = new FileExplorerFragment(
                        null,
                        uri,
                        midiMode,
                        multiSelect,
                        maxTracks,
                        selectedPaths,
                        selectedUris,
                        fileModels,
                        false);
                fragment.setListener(this);
                fragments.add(fragment);
                ((SequencerActivity) activity).getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.BossFrameLayout, fragment, "FileExplorerFragTag")
                        .commit();
            }
        }
    }

    @Override
    public void toggleSelection(FileModel file) {
        // By the time this is called, file.isSelected() already holds the new state: true adds the
        // path and false removes it.
        if (file.isSelected()) {
            // At maxTracks the path is not added, and a toast is shown instead.
            if (multiSelect && selectedPaths.size() >= maxTracks) {
                DialogHelper.showMessage(activity, activity.getString(R.string.thats_enough_tracks), Toast.LENGTH_LONG).show();
            } else {
                selectedPath = file.getAbsolutePath();
                hasSelection = true;
                selectedPaths.add(selectedPath);
            }
        } else {
            selectedPath = file.getAbsolutePath();
            // Removes one occurrence of the path, and clears hasSelection once no paths remain.
            if (selectedPaths.contains(selectedPath))
                selectedPaths.remove(selectedPath);
            if (selectedPaths.size() == 0) {
                hasSelection = false;
            }
        }
    }

    /**
     * Reads the saved location for the current mode, falling back to the external storage root,
     * and adds the first fragment with no back stack entry.
     */
    public void openDefaultDirectory() {
        // Load the last current path and open it, if there was one
        lastPath = prefs.getString(midiMode ? midiPrefKey :
                        samplePrefKey,
                Environment.getExternalStorageDirectory().getAbsolutePath()); //default to the top directory
        FileExplorerFragment fragment = new FileExplorerFragment(
                lastPath,
                null,
                midiMode,
                multiSelect,
                maxTracks,
                selectedPaths,
                selectedUris,
                fileModels,
                true);
        fragment.setListener(this);
        fragments.add(fragment);
        ((SequencerActivity) activity).getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.BossFrameLayout, fragment, "FileExplorerFragTag")
                .commit();
    }

    @Override
    public void openPath(String absolutePath, Uri myUri) {
        //on open path, we always are starting a new fragment
        selectedPath = absolutePath;
        // A uri string is preferred over the plain path, both for lastPath and for the saved
        // preference.
        lastPath = myUri != null ? myUri.toString() : absolutePath;
        selectedUri = myUri;

        //save lastpath
        prefs.edit().putString(midiMode ? midiPrefKey : samplePrefKey, lastPath).apply();

        FileExplorerFragment fragment = new FileExplorerFragment(
                lastPath,
                myUri,
                midiMode,
                multiSelect,
                maxTracks,
                selectedPaths,
                selectedUris,
                fileModels,
                false);
        fragment.setListener(this);
        fragments.add(fragment);

        fragment.setCurrentPath(absolutePath);
        ((SequencerActivity)activity).getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.BossFrameLayout, fragment, "FileExplorerFragTag")
                .addToBackStack(fragmentStackKey)
                .commit();
    }

    /**
     * Every explorer fragment is added with this tag; the result is null when none is attached.
     */
    public FileExplorerFragment getFileFragment() {
        return (FileExplorerFragment) ((SequencerActivity)activity).getSupportFragmentManager()
                .findFragmentByTag("FileExplorerFragTag");
    }

    /**
     * onFilesChosen serves multi-select mode, onPathChosen serves single-select mode, and close
     * triggers onExplorerClosed.
     */
    public interface FileExplorerCallback {
        void onFilesChosen(Context context, List<String> paths);

        void onPathChosen(Context context, String path);

        void onExplorerClosed(boolean chosen);
    }
}
