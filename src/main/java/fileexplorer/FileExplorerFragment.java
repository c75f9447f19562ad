/*
 * Shows a browsable list of device folders and files in a RecyclerView, where the user can pick
 * MIDI or audio files, search, and keep a favorites list. onCreateView builds the views, the
 * search task and the adapter. loadFiles then lists currentPath, or a "top" pseudo-folder holding
 * internal storage and the SD card, and hands the models to the adapter. Opening folders,
 * confirming and closing are forwarded to a FileExplorerListener, so navigation only happens once
 * a listener is set. fileList is the shown list and is refilled in place by listing, favorites
 * switching and search clearing, while favorites are toggled by item clicks and saved as
 * AES-encrypted JSON by background tasks.
 */
package fileexplorer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tasks.CoroutineAsyncTask;
import app.tasks.FindFilesTask;
import app.utilities.ContextTypeAdapterFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.pellabex.customui.DialogHelper;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.Umm;
import com.pellabex.utils.fileexplorer.FileModel;

import dialogs.GoodDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hosts the explorer; the adapter reports item clicks, selection changes and folder opens back
 * here through FileActionListener.
 */
public class FileExplorerFragment extends Fragment implements FileActionListener {

    /**
     * Absolute path of the folder being listed, or the literal "top" while the internal storage
     * and SD card entries are shown; null makes loadFiles start at the external storage root.
     */
    private String currentPath;

    private Uri rootUri;
    private boolean midiMode = false;
    private boolean importMode = false;
    private boolean highlightSettings = false;

    // Data
    private FileExplorerAdapter adapter;
    private FileExplorerListener listener;
    private List<FileModel> fileList;
    private List<FileModel> favorites;

    private TextView pathView, selectedCountView, noFilesView, favoritesLabel;

    /**
     * Paths already chosen by the caller. loadFiles marks matching files as selected and the
     * import label counts them, so this must be non-null before files are listed or import mode is
     * used.
     */
    private List<String> selectedPaths;
    private List<Uri> selectedUris;
    private int selectionLimit;
    /**
     * Time of the last accepted item click; with clickDelay it drops clicks that arrive within 300
     * ms of the previous accepted one.
     */
    private long lastClickTime;
    private ImageView favoritesButton, settingsButton;
    private final long clickDelay = 300L;
    private ProgressBar progressBar;
    private String savedPathText;
    /**
     * True while favorites replace the folder listing; goUp and the favorites button both check it
     * to restore the listing.
     */
    private boolean showingFavorites;
    private RecyclerView recyclerView;
    private EditText searchField;
    /**
     * Bound to the looper of the thread that constructs the fragment; it runs the delayed
     * searchRunnable.
     */
    final Handler handler = new Handler();
    private String searchQuery;
    /**
     * Counts finished settings-button animations: an even count shrinks the button, an odd count
     * grows it, and the chain stops at 5.
     */
    private int animationStep;
    private final String tag = "FileExplorer";
    /**
     * Debounce delay in milliseconds between the last keystroke and the start of a search; it is
     * static and public, so changing it affects every instance.
     */
    public static int searchDelay = 500;

    private FindFilesTask fileSearch;
    /**
     * Holds the folder listing while favorites are shown, so it can be put back when favorites are
     * closed.
     */
    private List<FileModel> favoriteFiles;
    /**
     * Runs searchDelay after the latest keystroke and passes the newest query to the search task.
     * Each keystroke removes the pending callback first, so typing "drum" quickly sends only
     * "drum", once.
     */
    Runnable searchRunnable =
            new Runnable() {
                @Override
                public void run() {
                    if (searchQuery != null) {
                        fileSearch.setSearchString(searchQuery);
                    }
                }
            };

    /**
     * Starts at startPath. With midiMode off, a null favorites list makes setupViews load
     * favorites from storage, while a non-null list is used as given and hides the favorites
     * button.
     */
    public FileExplorerFragment(String startPath,
                                Uri rootUri,
                                boolean midiMode,
                                boolean importMode,
                                int selectionLimit,
                                List<String> selectedPaths,
                                List<Uri> selectedUris,
                                 List<FileModel> favorites,
                                boolean highlightSettings) {
        this.currentPath = startPath;
        this.rootUri = rootUri;
        this.midiMode = midiMode;
        this.importMode = importMode;
        this.selectionLimit = selectionLimit;
        this.selectedPaths = selectedPaths;
        this.selectedUris = selectedUris;
        // fileList is created only here, so the shown list object stays the same for the
        // fragment's life.
        this.fileList = new ArrayList<>();
        this.favorites = favorites;
        this.highlightSettings = highlightSettings;
    }

    /**
     * The framework re-creates fragments through this constructor. In that case fileList stays
     * null, so loadFiles returns without listing, and the other fields keep their defaults.
     */
    public FileExplorerFragment() {
    }

    /**
     * Finds the SD card root. It starts from the SECONDARY_STORAGE environment variable; on API
     * 23+ it takes the first removable app cache dir and cuts it at "/Android", e.g.
     * "/storage/XXXX-XXXX/Android/data/app/cache" becomes "/storage/XXXX-XXXX".
     */
    private String findSecondaryStorage() {
        String secondaryExternalStorage = System.getenv("SECONDARY_STORAGE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (File f : getActivity().getExternalCacheDirs()) {
                if (f != null) {
                    try {
                        if (Environment.isExternalStorageRemovable(f)) {
                            secondaryExternalStorage = f.getPath().split("/Android")[0];
                            break;
                        }
                    }
                    catch(NullPointerException e) {

                    }
                }
            }
        }
        // A missing or empty result falls back to the primary external storage path.
        if(secondaryExternalStorage == null || secondaryExternalStorage.length() == 0) {
            secondaryExternalStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return secondaryExternalStorage;
    }

    /**
     * Counts an SD card as present only when at least two external files dirs exist and both the
     * first and second are non-null; an unmounted volume shows up as a null entry.
     */
    private boolean hasSecondaryStorage() {
        File[] externalDirs = ContextCompat.getExternalFilesDirs(getActivity(), null);
        if (externalDirs.length > 1 && externalDirs[0] != null && externalDirs[1] != null) {
            return true;

        }
        return false;
    }

    /**
     * Creates the adapter with the mode flags, selection limit and favorites list, and registers
     * this fragment as its listener. It runs after favorites is assigned in setupViews, so the
     * adapter gets the same list object that LoadFavoritesTask later fills.
     */
    private void setupRecycler(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_file_explorer);
        adapter = new FileExplorerAdapter(getContext(), midiMode, importMode, selectionLimit, favorites);
        adapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
    }

    /**
     * Looks up the views, builds the search task, wires the buttons, decides whether favorites are
     * offered, creates the adapter and sets the search hint. setupSearch must come after
     * searchField is found because it attaches a text watcher to it.
     */
    private void setupViews(View rootView) {
        selectedCountView = rootView.findViewById(R.id.SelectedCount);
        searchField = rootView.findViewById(R.id.Search);
        noFilesView = rootView.findViewById(R.id.NoFiles);
        favoritesButton = rootView.findViewById(R.id.Favorites);
        favoritesLabel = rootView.findViewById(R.id.FavoritesText);
        favoriteFiles = new ArrayList<FileModel>();
        progressBar = rootView.findViewById(R.id.ProgBar);
        setupSearch();

        // In import mode the label reads the import text plus the number of preselected paths,
        // e.g. "Import 3"; onSelectionChanged parses this exact format back.
        if(importMode) {
            int selectedCount = selectedPaths.size();
            selectedCountView.setText(getString(R.string.import_) + " " + Integer.toString(selectedCount));
        }
        else {
            selectedCountView.setText(getString(R.string.import_));
        }
        selectedCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.confirmSelection();
                }
            }
        });
        // Toggles between the folder listing and favorites. Before each switch the selected state
        // is copied, by absolute path, from the list being left to the matching entries of the
        // list being entered, so a file ticked in one view stays ticked in the other.
        favoritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(favorites != null) {
                    if (showingFavorites) {
                        showingFavorites = false;
                        for (FileModel f : favorites) {
                            for (FileModel g : favoriteFiles) {
                                if (f.getAbsolutePath().equals(g.getAbsolutePath())) {
                                    g.setSelected(f.isSelected());
                                }
                            }
                        }
                        // Leaving favorites restores the stashed listing and the path text saved
                        // when favorites were opened.
                        noFilesView.setVisibility(View.GONE);
                        fileList.clear();
                        fileList.addAll(favoriteFiles);
                        favoriteFiles.clear();
                        showList(fileList);
                        favoritesButton.setImageResource(R.drawable.fav_empty);
                        pathView.setText(savedPathText);
                    } else {
                        // Entering favorites stashes the current listing in favoriteFiles, shows
                        // favorites through the same fileList, and saves the path text for later.
                        showingFavorites = true;
                        // check for selections in the other list
                        for (FileModel f : fileList) {
                            for (FileModel g : favorites) {
                                if (f.getAbsolutePath().equals(g.getAbsolutePath())) {
                                    g.setSelected(f.isSelected);
                                }
                            }
                        }
                        favoriteFiles.clear();
                        favoriteFiles.addAll(fileList);
                        fileList.clear();
                        fileList.addAll(favorites);
                        showList(fileList);
                        favoritesButton.setImageResource(R.drawable.fav_full);
                        savedPathText = pathView.getText().toString();
                        pathView.setText(getString(R.string.favorites));
                        if (favorites.size() == 0) {
                            noFilesView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        // Favorites are offered only when not picking MIDI and no list was passed in; the new
        // empty list is filled in place by LoadFavoritesTask once the file is read. In every other
        // case the favorites button and its label are hidden.
        if (!midiMode && favorites == null) {
            favorites = new ArrayList<>();
            new LoadFavoritesTask().executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
        } else {
            favoritesButton.setVisibility(View.GONE);
            favoritesLabel.setVisibility(View.GONE);
        }

        setupRecycler(rootView);

        rootView.findViewById(R.id.Close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeExplorer(false);
            }
        });

        // At the top level Up shows a message instead of navigating.
        rootView.findViewById(R.id.Up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAtTopLevel()) {
                    goUp();
                } else {
                    DialogHelper.showMessage(getContext(), getContext().getString(R.string.top_dir), Toast.LENGTH_LONG).show();
                }
            }
        });

        pathView = rootView.findViewById(R.id.Path);

        if(midiMode) {
            rootView.findViewById(R.id.SampleCredits).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.SampleIcon).setVisibility(View.INVISIBLE);
        }
        else {
            // Shows the remaining sample credits, or the locale's infinity symbol when the stored
            // credits limit equals -2.
            ApplicationClass globalVariable = (ApplicationClass) getActivity().getApplicationContext();
            int savedCredits = globalVariable.getUserStats().getSampleCreditsLimit();
            String unlimited;
            if (savedCredits == -2) {
                unlimited = DecimalFormatSymbols.getInstance().getInfinity();
            } else {
                unlimited = Integer.toString(globalVariable.getUserStats().getSampleCredits());
            }
            TextView sampleCreditsView = rootView.findViewById(R.id.SampleCredits);
            sampleCreditsView.setText(unlimited);
        }

        settingsButton = rootView.findViewById(R.id.SearchSettings);

        // Offers to store the folder currently shown as the default search folder, using separate
        // preference keys for MIDI and sample modes. The dialog text shows the stored default, or
        // external storage when none is saved.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = getActivity().getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
                String title = midiMode ?
                        getString(R.string.set_default_midi_folder) : getString(R.string.set_default_sample_folder);
                String prefsKey = midiMode ? "PrefDefaultMidiPath" : "PrefDefaultSampPath";
                String currentPath = prefs.getString(prefsKey, null);
                if(currentPath == null) {
                    currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                }
                String defaultFolderDesc = getString(R.string.set_default_folder_desc) + currentPath;
                GoodDialog setDefaultPathDialog = new GoodDialog(getActivity(), title, defaultFolderDesc,
                        true, true, getString(R.string.cancel), getString(R.string.set));
                setDefaultPathDialog.setActionListener(new GoodDialog.ActionListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        // Saves the current path, then rebuilds the search hint from it the same
                        // way setupViews does, so the hint reflects the new default at once.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(prefsKey, getCurrentPath()).apply();
                        String searchSubtitle = getCurrentPath();
                        // Keeps the part from the last slash, e.g. "/storage/emulated/0/Samples"
                        // gives "/Samples"; a result over 20 characters keeps only its last 20, so
                        // the hint stays short.
                        int index = searchSubtitle.lastIndexOf("/");
                        if(index != -1) {
                            searchSubtitle = searchSubtitle.substring(index);
                        }
                        if(searchSubtitle.length() > 20) {
                            searchSubtitle = searchSubtitle.substring(searchSubtitle.length() - 20);
                        }

                        searchField.setHint(getString(R.string.search) + "\t\t\t.." + searchSubtitle);
                        DialogHelper.showMessage(getActivity(), getString(R.string.default_path_set_to)
                                + " " + getCurrentPath(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        // The hint uses the same preference key the settings dialog writes, falling back to
        // external storage when nothing is saved.
        SharedPreferences prefs = getActivity().getSharedPreferences("com.pellabex.grouploop",
                Context.MODE_PRIVATE);
        String prefsKey = midiMode ? "PrefDefaultMidiPath" : "PrefDefaultSampPath";
        String defaultPath = prefs.getString(prefsKey, null);

        if(defaultPath == null) {
            defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        String searchSubtitle = defaultPath;
        int index = searchSubtitle.lastIndexOf("/");
        if(index != -1) {
            searchSubtitle = searchSubtitle.substring(index);
        }
        if(searchSubtitle.length() > 20) {
            searchSubtitle = searchSubtitle.substring(searchSubtitle.length() - 20);
        }

        searchField.setHint(getString(R.string.search) + "\t\t\t.." + searchSubtitle);

        // When requested, and the default folder is unset or equals external storage, the settings
        // button pulses to draw attention.
        if(highlightSettings) {
            if(defaultPath == null || defaultPath.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                animationStep = 0;
                settingsButton.animate()
                        .scaleX(1.5f)
                        .scaleY(1.5f)
                        .setStartDelay(500)
                        .setDuration(400)
                        .setInterpolator(new DecelerateInterpolator())
                        .setListener(new AnimatorListenerAdapter() {
                            // Each chained animate() call reuses the view's animator with this
                            // listener still attached, so every end starts the next step: step 0
                            // shrinks with a bounce and step 1 grows after 500 ms. After the fifth
                            // end animationStep reaches 5 and the listener is cleared, so no
                            // further animation is chained.
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if(animationStep % 2 == 0) {
                                    settingsButton.animate().scaleX(1)
                                            .scaleY(1)
                                            .setDuration(400)
                                            .setStartDelay(0)
                                            .setInterpolator(new BounceInterpolator()).start();
                                }
                                else {
                                    settingsButton.animate().scaleX(1.5f)
                                            .scaleY(1.5f)
                                            .setDuration(400)
                                            .setStartDelay(500)
                                            .setInterpolator(new DecelerateInterpolator()).start();
                                }
                                animationStep++;
                                if(animationStep == 5) {
                                    settingsButton.animate().setListener(null);
                                }

                            }
                        })
                        .start();

            }
        }
    }

    /**
     * A currentPath of "top" always counts as the top level.
     */
    public boolean isAtTopLevel() {
        // Check if currentPath is root directory
        if (currentPath.equals("top") || (!hasSecondaryStorage() && adapter.getFiles() != null && adapter.getFiles().size() > 0 &&
                adapter.getFiles().get(0).equals(Environment.getExternalStorageDirectory().getAbsolutePath()))) {
            return true;
        }
        return false;
    }

    /**
     * Rebuilds fileList for currentPath and submits it to the adapter. A null or "top" path shows
     * the internal storage and SD card entries when an SD card exists, and otherwise resolves to
     * the external storage root. It needs pathView, the adapter and selectedPaths, so it runs
     * after setupViews.
     */
    private void loadFiles() {

        if(fileList == null) {
            return;
        }
        fileList.clear();
        File[] files = null;
        File folder = Environment.getExternalStorageDirectory();
        if(currentPath != null && !currentPath.equals("top")) {
            folder = new File(currentPath);
        }
        else {
            if (hasSecondaryStorage()) {
                // At the top level, list internal storage and the SD card
                FileModel external = new FileModel(folder.getAbsolutePath(),
                        FileType.DIRECTORY, getActivity().getString(R.string.internal_storage));
                String secondaryStorage = findSecondaryStorage();
                FileModel secondary = new FileModel(secondaryStorage,
                        FileType.DIRECTORY, getActivity().getString(R.string.sd_card));

                fileList.add(external);
                fileList.add(secondary);
                // Marking the path "top" is what isAtTopLevel and goUp test to recognise this
                // listing.
                currentPath = "top";
                submitList(fileList);
                pathView.setText(getString(R.string.top));
                return;
            } else {
                currentPath = folder.getAbsolutePath();
            }
        }
        pathView.setText(currentPath);

        // listFiles returns null when the folder is missing or unreadable. That case and an empty
        // folder each produce one NONE placeholder entry with the "no files" text instead of an
        // empty list.
        files = folder.listFiles();
        if (folder.isDirectory() && files != null) {
            if (files.length > 0) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        String path = file.getAbsolutePath();
                        // The title is the last path segment, e.g. "/storage/emulated/0/Music"
                        // gives "Music".
                        String title = path.substring(path.lastIndexOf("/") + 1);
                        fileList.add(new FileModel(file.getAbsolutePath(), FileType.DIRECTORY, title));
                    } else {
                        // Files whose parent cannot be determined are left out of the listing.
                        File parent = file.getParentFile();
                        if (parent != null) {
                            String extension = getFileExtension(file.getAbsolutePath());
                            FileType fileType = FileType.FILE;
                            // The lowercase extension picks the type: "mid" and "midi" give MIDI;
                            // wav, mp3, ogg, flac and mp4 give AUDIO; anything else stays FILE.
                            if (extension.equals("mid") || extension.equals("midi")) {
                                fileType = FileType.MIDI;
                            }
                            else if(extension.equals("wav") || extension.equals("mp3") || extension.equals("ogg")
                                    || extension.equals("flac") || extension.equals("mp4")) {

                                fileType = FileType.AUDIO;
                            }
                            String path = file.getAbsolutePath();
                            String fileName = path.substring(path.lastIndexOf("/") + 1);
                            FileModel model = new FileModel(path, parent.getAbsolutePath(), fileType, fileName);
                            // Selection is matched by absolute path, so files chosen on earlier
                            // visits come back ticked.
                            if(selectedPaths.contains(path)) {
                                model.setSelected(true);
                            }
                            fileList.add(model);
                        }
                    }
                }
            } else {
                // Directory is empty
                fileList.add(new FileModel("", FileType.NONE, getActivity().getString(R.string.no_files)));
            }
        } else {
            fileList.add(new FileModel("", FileType.NONE, getActivity().getString(R.string.no_files)));
        }
        submitList(fileList);
    }

    /**
     * Returns the text after the last dot, lowercased, e.g. "/x/Kick.WAV" gives "wav"; null input,
     * or a path with no dot after index 0, gives "".
     */
    private String getFileExtension(String filePath) {
        if (filePath == null) {
            return "";
        }
        int dot = filePath.lastIndexOf('.');
        if (dot > 0) {
            return filePath.substring(dot + 1).toLowerCase();
        }
        return "";
    }

    /**
     * Creates the background search and debounces the search field. A non-empty edit shows the
     * progress bar, cancels the running and pending search, and reposts searchRunnable with the
     * new text; clearing the field cancels the search and shows fileList again with the current
     * path.
     */
    private void setupSearch() {
        fileSearch = new FindFilesTask(getContext(), midiMode, new FindFilesTask.Listener() {
            @Override
            public void onResults(ArrayList<FileModel> results) {
                // Partial results are shown as they arrive; the path text changes only while the
                // fragment is attached, because getString needs a context.
                showList(results);
                if(isAdded() && !isDetached()) {
                    pathView.setText(getString(R.string.search));
                }
            }

            @Override
            public void onFinished(ArrayList<FileModel> results) {
                // The final results also decide whether the "no files" message is visible.
                progressBar.setVisibility(View.GONE);
                if (results.size() == 0) {
                    noFilesView.setVisibility(View.VISIBLE);
                } else {
                    noFilesView.setVisibility(View.GONE);
                }
                showList(results);
                if(isAdded() && !isDetached()) {
                    pathView.setText(getString(R.string.search));
                }
            }

            @Override
            public void onCancelled() {

            }
        });
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                String query = searchField.getText().toString();
                if (!query.isEmpty()) {
                    progressBar.setVisibility(View.VISIBLE);
                    cancelSearch();
                    searchQuery = query;
                    handler.postDelayed(searchRunnable, searchDelay);
                    pathView.setText(getString(R.string.search));
                }
                else {
                    progressBar.setVisibility(View.GONE);
                    cancelSearch();
                    showList(fileList);
                    pathView.setText(getCurrentPath());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Stops the search task and drops any queued searchRunnable, so a query typed before the
     * cancel never starts afterwards.
     */
    public void cancelSearch() {
        if (fileSearch != null) {
            fileSearch.cancel();
        }
        handler.removeCallbacks(searchRunnable);
    }

    /**
     * Writes the whole favorites list to the data folder: Gson turns it into JSON, the JSON is
     * encoded as UTF-8 and encrypted with AES/CBC/PKCS5 using the key and IV strings from Umm, and
     * the result replaces the previous file. Runs on the task executor after every favorite
     * toggle.
     */
    private class SaveFavoritesTask extends CoroutineAsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // The data path comes from the activity, so nothing is saved once the fragment is
            // detached.
            if(!isAdded() || getActivity() == null) {
                return null;
            }

            ApplicationClass globalVariable = (ApplicationClass) getActivity().getApplicationContext();
            File favoritesFile = new File(globalVariable.getDataPath() + "/7HhjQ38nLsx");

            // Make sure file exists
            if(!favoritesFile.getParentFile().exists()) {
                favoritesFile.getParentFile().mkdirs();
            }
            // A failed createNewFile is ignored; FileOutputStream below creates or truncates the
            // file itself.
            try {
                favoritesFile.createNewFile();
            }
            catch (IOException e) {
            }

            Gson gson = new Gson();
            // Any failure, including a ConcurrentModificationException from favorites changing on
            // the main thread while Gson iterates it here, skips the save without reporting it.
            try {
                byte[] decodedFavorites = gson.toJson(getFavorites(), new TypeToken<ArrayList<FileModel>>(){}.getType())
                        .getBytes(Charset.forName("UTF-8"));
                String key1 = Umm.getKey1();
                String iv1 = Umm.getIv1();

                // Missing key or IV strings leave the existing file untouched.
                if(decodedFavorites == null || key1 == null || iv1 == null) {
                    return null;
                }

                // The UTF-8 bytes of the strings are used directly. AES needs a key of 16, 24 or
                // 32 bytes and a 16-byte IV, otherwise init throws one of the caught exceptions
                // and nothing is written.
                IvParameterSpec initializationVector = new IvParameterSpec(iv1.getBytes("UTF-8"));
                SecretKeySpec secretKeySpec = new SecretKeySpec(key1.getBytes("UTF-8"), "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, initializationVector);
                byte[] encrypted = cipher.doFinal(decodedFavorites);

                if(encrypted == null) {
                    return null;
                }
                try (FileOutputStream fos = new FileOutputStream(favoritesFile)) {
                    fos.write(encrypted);
                }

            } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException
                    | BadPaddingException | IllegalBlockSizeException | InvalidKeyException
                    | InvalidAlgorithmParameterException | ConcurrentModificationException e) {
                new StringBuilder().append("Search45 Error persisting samples = ").append(e.toString());
            }

            return null;
        }
    }

    /**
     * Reads the favorites file back. It decrypts the file with the same AES/CBC/PKCS5 key and IV
     * used for saving, then parses the UTF-8 JSON into a FileModel list with a Gson instance given
     * the activity. On the main thread the result is copied into favorites; any failure leaves
     * loaded null, so favorites stay empty.
     */
    private class LoadFavoritesTask extends CoroutineAsyncTask<Void, Void, Void> {

        /**
         * Set on the background thread and read in onPostExecute; null means nothing usable was
         * read.
         */
        private List<FileModel> loaded;

        @Override
        protected Void doInBackground(Void... params) {
            if(!isAdded() || getActivity() == null) {
                return null;
            }
            ApplicationClass globalVariable = (ApplicationClass) getActivity().getApplicationContext();
            File favoritesFile = new File(globalVariable.getDataPath() + "/7HhjQ38nLsx");

            // first make sure the file exists
            if(!favoritesFile.exists()) {
                // Without a saved file, favorites stay empty.
                return null;
            }


            String json = null;
            try {
                byte[] encrypted;
                // The whole file is read into one array sized from available().
                try (FileInputStream fis = new FileInputStream(favoritesFile)) {
                    encrypted = new byte[fis.available()];
                    fis.read(encrypted);
                }

                String key1 = Umm.getKey1();
                String iv1 = Umm.getIv1();
                if(key1 == null || iv1 == null) {
                    return null;
                }
                IvParameterSpec iv = new IvParameterSpec(iv1.getBytes("UTF-8"));
                SecretKeySpec skeySpec = new SecretKeySpec(key1.getBytes("UTF-8"), "AES");

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
                // A padding mismatch throws BadPaddingException, which is caught below and leaves
                // json null.
                byte[] original = cipher.doFinal(encrypted);

                if(original == null) {
                    return null;
                }

                json = new String(original, Charset.forName("UTF-8"));
            }
            catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException |
                    BadPaddingException | IllegalBlockSizeException | InvalidKeyException |
                    InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            }

            if(json != null) {
                Type favoritesListType = new TypeToken<List<FileModel>>() {
                }.getType();
                // use factory
                Gson gson = new GsonBuilder()
                        .registerTypeAdapter(favoritesListType, new ContextTypeAdapterFactory(getActivity()))
                        .create();
                loaded = (List<FileModel>) gson.fromJson(json, favoritesListType);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // The contents are replaced in place rather than the field being reassigned, keeping
            // the same object that was passed to the adapter in setupRecycler; the adapter then
            // redraws so the favorite markers appear.
            if(loaded != null) {
                getFavorites().clear();
                getFavorites().addAll(loaded);
            }
            if(getAdapter() != null) {
                getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Goes up one level. From favorites it restores the stashed listing, as the favorites button
     * does. Otherwise it asks the listener to open the parent, e.g. "/storage/emulated/0/Music"
     * leads to openPath("/storage/emulated/0", rootUri); a missing or empty parent switches to the
     * "top" listing when an SD card exists, and else shows the top-folder message.
     */
    public void goUp() {
        if (showingFavorites) {
            showingFavorites = false;
            for (FileModel f : favorites) {
                for (FileModel g : favoriteFiles) {
                    if (f.getAbsolutePath().equals(g.getAbsolutePath())) {
                        g.setSelected(f.isSelected());
                    }
                }
            }
            noFilesView.setVisibility(View.GONE);
            fileList.clear();
            fileList.addAll(favoriteFiles);
            favoriteFiles.clear();
            submitList(fileList);
            favoritesButton.setImageResource(R.drawable.fav_empty);
            pathView.setText(savedPathText);
        }
        else {
            // Go up to the previous directory
            String parent = new File(currentPath).getParent();
            File parentDir = new File(parent);
            if (parentDir.exists() && parentDir.listFiles() != null && parentDir.listFiles().length > 0) {
                onDirectoryOpened(parent, rootUri);
            } else {
                if (hasSecondaryStorage() && !currentPath.equals("top")) {
                    currentPath = "top";
                    loadFiles();
                } else {
                    DialogHelper.showMessage(getContext(), getContext().getString(R.string.top_dir), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Passes the success flag to the listener, which does the closing; the Close button sends
     * false, and nothing happens without a listener.
     */
    public void closeExplorer(boolean success) {
        if (listener != null) {
            listener.close(success);
        }
    }

    /**
     * The listing does not change here; only the listener is told the path and tree URI, so
     * nothing opens when no listener is set.
     */
    @Override
    public void onDirectoryOpened(String path, Uri treeUri) {
        if (listener != null) {
            listener.openPath(path, treeUri);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // setupViews must run before loadFiles, which writes to pathView and to the adapter
        // created there.
        View view = inflater.inflate(R.layout.fragment_simple_file_explorer, container, false);
        setupViews(view);
        loadFiles();
        return view;
    }

    /**
     * Recomputes the import label from selectedPaths on each resume, replacing the count that
     * onSelectionChanged adjusted.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (selectedCountView != null) {
            if(importMode) {
                int selectedCount = selectedPaths.size();
                selectedCountView.setText(getString(R.string.import_) + " " + Integer.toString(selectedCount));
            }
        }
    }

    /**
     * Tells the listener which folder is shown each time the fragment starts, including the "top"
     * value.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (listener != null) {
            listener.setCurrentPath(currentPath);
        }

    }

    /**
     * Forwards the toggle to the listener, then in import mode adjusts the label by one instead of
     * recounting: "Import 3" is parsed to 3 and becomes 4 when the file is now selected, or 2 when
     * it is not. The label must hold the import text followed by a number, or parseInt throws.
     */
    @Override
    public void onSelectionChanged(FileModel file) {
        if(listener != null) {
            listener.toggleSelection(file);
        }
        if(importMode) {
            int selectedCount = Integer.parseInt(selectedCountView.getText().toString().replace(getString(R.string.import_), "")
                    .replace(" ", ""));
            selectedCount = file.isSelected() ? selectedCount + 1 : selectedCount - 1;
            selectedCountView.setText(getString(R.string.import_) + " " + Integer.toString(selectedCount));
        }
    }

    /**
     * Clicks within 300 ms of the last accepted one are ignored. An accepted click toggles the
     * file as a favorite by absolute path, removing a match or otherwise adding the file, and then
     * saves the full list in the background.
     */
    @Override
    public void onItemClicked(FileModel file) {
        if (System.currentTimeMillis() - lastClickTime > clickDelay) {
            lastClickTime = System.currentTimeMillis();

            // check if the file has been favorited. Unfavorite, if true, favorite if false
            boolean removed = false;
            Iterator<FileModel> iterator = favorites.iterator();
            while (iterator.hasNext()) {
                if(iterator.next().getAbsolutePath().equals(file.getAbsolutePath())) {
                    iterator.remove();
                    removed = true;
                    break;
                }
            }

            if(!removed) {
                favorites.add(file);
                adapter.notifyDataSetChanged();
            }
            else {
                // A removed favorite disappears from view while favorites are shown; in the folder
                // listing only its row is redrawn, to clear the marker.
                if(showingFavorites) {
                    adapter.removeFile(file);
                }
                else {
                    adapter.refreshFile(file);
                }
            }
            new SaveFavoritesTask().executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
        }
    }

    private FileExplorerAdapter getAdapter() {
        return adapter;
    }

    private List<FileModel> getFavorites() {
        return favorites;
    }

    void setListener(FileExplorerListener listener) {
        this.listener = listener;
    }

    /**
     * Only sets the field; the new path takes effect when loadFiles or onStart next reads it.
     */
    void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }

    private String getCurrentPath() {
        return currentPath;
    }

    /**
     * Every list update goes through the adapter's updateFiles; showList makes the same call under
     * another name.
     */
    private void submitList(List<FileModel> files) {
        adapter.updateFiles(files);
    }

    private void showList(List<FileModel> files) {
        submitList(files);
    }
}
