/*
 * Shows an instrument and sample picker with three category lists (type, instrument, pack) and a
 * main sample list. Each list is a RecyclerView with an animating adapter wrapper, and there is
 * also a search box and a side grip for stepping through samples. The host fills the lists with
 * setListItems, updateListItems, setSampleList and updateSampleList, and gets every click, search
 * change and selection back through SelectionListener. Taps on unowned items open a purchase
 * dialog, and import rows pass a credit check before a file picker or user-samples dialog opens.
 * Imported files are either decoded at once through SampleDecodeTask or, in select mode, gathered
 * in selectedItems, which onDetach hands to onSelectionFinished.
 */
package app.instrument;

import app.ui.PromptManager;
import app.ui.SampleIdGenerator;
import app.ui.adapters.AnimatedRecyclerAdapter;
import app.model.SampleFile;
import app.tasks.CoroutineAsyncTask;
import app.tasks3.RenderDrumSynthTask;
import app.tasks3.SampleDecodeTask;
import fileexplorer.FileExplorerHandler;
import androidx.documentfile.provider.DocumentFile;
import app.audiocache.StreamUtils;

import android.animation.ObjectAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.SideGrip;
import com.pellabex.dialogs.MySamplesDialog;
import com.pellabex.dialogs.ProgressDialogManager;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.MyLinearLayoutManager;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.JNISampleManager;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;
import com.pellabex.lib.audio.nativeaudio.TrackNative;
import com.pellabex.settings.AboutSampsFragment;

import dialogs.GoodDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implements InstrAdapter.ClickListener so that the three category adapters send their row taps
 * and long presses to onItemClick and onItemLongClick. Views, layout managers and the main adapter
 * are created in onCreateView, so every host setter that touches them must run after the view
 * exists.
 */
public class InstrSelectorFragment extends Fragment implements InstrAdapter.ClickListener {

    /**
     * Display mode of the main list, set by setSampleList and updateSampleList. onRowClicked
     * branches on -1, 0, 1, 2, 3, 5 and 8, and a tap in any other mode does nothing.
     */
    private int mode;
    /**
     * Read from the "param2" argument. When true, the category lists and the horizontal scroll
     * view play an opening scroll animation instead of jumping straight to the highlighted row.
     */
    private boolean autoScroll;

    private EditText searchBox;
    /**
     * Read from the "param1" argument. When true, taps append entries to selectedItems instead of
     * reporting one choice, the count label and batch hint are shown, and the side grip is hidden.
     */
    private boolean selectMode;
    /**
     * Created only in onCreateView when selectMode is set, so it stays null otherwise. Each
     * qualifying tap or import appends a new entry without checking for an earlier one with the
     * same row.
     */
    private List<InstrumentEntry> selectedItems;
    private RecyclerView list1View;
    private RecyclerView list2View;
    private RecyclerView list3View;
    private RecyclerView list4View;
    /**
     * Shows selectedItems.size() and is rewritten after each addition. It is made invisible
     * outside select mode.
     */
    private TextView countText;
    /**
     * Each layout manager pairs with the matching listNView. List 4 is the main sample list fed by
     * mainAdapter, and lists 1 to 3 are the category lists.
     */
    private MyLinearLayoutManager layout1;
    private MyLinearLayoutManager layout2;
    private MyLinearLayoutManager layout3;
    private MyLinearLayoutManager layout4;

    /**
     * Adapter for the main list. Its row events come back through itemListener, and its holder set
     * is re-bound by refreshMainItems.
     */
    private SampleAdapter mainAdapter;
    private InstrAdapter list1Adapter;
    private InstrAdapter list2Adapter;
    private InstrAdapter list3Adapter;

    /**
     * Animating wrappers around the adapters. Data-change notifications go through these wrappers,
     * since they are what the RecyclerViews hold.
     */
    private AnimatedRecyclerAdapter mainAnimated;
    private AnimatedRecyclerAdapter animated2;
    private AnimatedRecyclerAdapter animated1;
    private AnimatedRecyclerAdapter animated3;

    /**
     * Non-null from the start of a decode until one of its listener outcomes runs, each of which
     * sets it back to null.
     */
    private SampleDecodeTask decodeTask;
    private ProgressDialogManager progressDialog;

    /**
     * Records the last setListsVisible call. setListOnly2Visible changes the same views but leaves
     * this flag as it was.
     */
    private boolean listsVisible;

    /**
     * Highlighted row of each category list. getSelectedName resets an out-of-range value to 0
     * before reading the row.
     */
    private int index1;
    private int index2;
    private int index3;
    /**
     * The mode string each category list was built with: "Type", "Instr" or anything else, read as
     * a pack. getSelectedName uses it to choose which SampleFile field to return.
     */
    private String list2Mode;
    private String list3Mode;
    private String list1Mode;
    /**
     * Each category list is a copy of the data handed to setListItems. updateListItems clears and
     * refills the same object.
     */
    private ArrayList<SampleFile> list1Items;
    private ArrayList<SampleFile> list2Items;
    private ArrayList<SampleFile> list3Items;
    /**
     * Stays null until setSampleList runs, and isNotReady reports true until then.
     * updateSampleList refills it only if it already exists.
     */
    private ArrayList<SampleFile> sampleList;

    /**
     * Host callback; it may be null. Every call made on it in this class is guarded by a null
     * check.
     */
    private SelectionListener listener;
    /**
     * True from the start of a decode until an outcome callback or cancelDecoding clears it. The
     * progress dialog's cancel handler only cancels while it is set.
     */
    private boolean decoding;
    private HorizontalScrollView scrollView;

    private SideGrip sideGrip;
    /**
     * Non-null while the import's file explorer is open. onExplorerClosed sets it back to null.
     */
    private FileExplorerHandler picker;
    /**
     * Base name of the last file handled by decodeSampleFile or importSampleUris. onDecodeSuccess
     * reads this field when the decode ends rather than a copy taken when it started.
     */
    private String currentName;

    /**
     * Audio engine from the application, fetched in onCreateView. It is used for track counts,
     * previews and native decode cancellation.
     */
    private GroupHandler sampleEngine;
    /**
     * Product ids the user owns, set by setSampleList. An item counts as owned when its product id
     * is "Free" or appears in this list.
     */
    private List<String> ownedSkus;

    private final String logTag = "Instr Selector Fragment";
    /**
     * -1 means no main-list row is selected, and getListIndex(4) and getSelectedName(4) report
     * that as -1 and "" respectively.
     */
    private int selectedIndex = -1;

    public InstrSelectorFragment() {
    }

    /**
     * Builds the main adapter with the current select state and the itemListener callbacks, wraps
     * it for overshoot animations, and attaches it to list4View. It must run after list4View is
     * found and, in select mode, after selectedItems is created, since both are handed over here.
     */
    private void setupAdapters() {
        mainAdapter = new SampleAdapter(getActivity(), selectMode, selectedItems);
        mainAdapter.setParentAdapter(itemListener);
        mainAnimated = new AnimatedRecyclerAdapter(mainAdapter);
        mainAnimated.setFirstOnly(false);
        mainAnimated.setInterpolator(new OvershootInterpolator());
        mainAnimated.setDuration(300);
        mainAnimated.setAnimationsEnabled(true);
        list4View.setAdapter(mainAnimated);

        ApplicationClass appClass = (ApplicationClass) getContext().getApplicationContext();
        // With reduced animations turned on, animations stay enabled for 250 ms and are then
        // switched off, so only rows bound in that first window animate.
        if (appClass != null && appClass.reduceAnimations)
        {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    mainAnimated.setAnimationsEnabled(false);
                }
            }, 250);
        }
    }


    /**
     * Re-binds each holder the adapter is tracking at its stored position. A highlight change from
     * setListIndex or a helper change from refreshTypeList then shows at once without a data-set
     * notification.
     */
    private void refreshItemStates(LinearLayoutManager llm, RecyclerView rView, InstrAdapter adapter) {
        Set<InstrAdapter.InstrViewHolder> holders = adapter.getHolders();
        // Re-bind each holder to update its appearance.
        for (InstrAdapter.InstrViewHolder holder : holders) {
            adapter.onBindViewHolder(holder, holder.position);
        }
    }


    /**
     * Re-binds the main adapter's tracked holders the same way, after a change to its selected
     * position or marked rows.
     */
    private void refreshMainItems()
    {
        Set<SampleAdapter.ItemHolder> holders = mainAdapter.getHolders();
        // Re-bind each holder to update its appearance.
        for (SampleAdapter.ItemHolder holder : holders) {
            mainAdapter.onBindViewHolder(holder, holder.position);
        }
    }

    /**
     * Stores the index, tells the matching adapter to highlight it, and redraws that list. A list
     * number outside 1 to 3 matches no case and changes nothing, which is what the search box's
     * call with 0 does.
     */
    public void setListIndex(int index, int listNumber)
    {
        switch (listNumber) {
            case 1:
                index1 = index;
                list1Adapter.setHighlightPosition(index);
                refreshItemStates(layout1, list1View, list1Adapter);
                break;
            case 2:
                index2 = index;
                list2Adapter.setHighlightPosition(index);
                refreshItemStates(layout2, list2View, list2Adapter);
                break;
            case 3:
                index3 = index;
                list3Adapter.setHighlightPosition(index);
                refreshItemStates(layout3, list3View, list3Adapter);
                break;
        }
    }

    /**
     * Lets the user pick from their own samples in a dialog. It needs a network connection and
     * shows a message and returns without one.
     */
    private void importSample(final SampleFile curSamp, final int pendingAction) {

        ApplicationClass appClass = (ApplicationClass) getContext().getApplicationContext();
        if ((!appClass.isNetworkAvailable())) {
            DialogHelper.showMessage(getActivity(),
                    getString(R.string.need_network_conn), Toast.LENGTH_LONG).show();
            return;
        }

        MySamplesDialog samplesDialog = new MySamplesDialog(getActivity(), appClass.getUserProfile());
        samplesDialog.setListener(new MySamplesDialog.SampleSelectionListener() {
            @Override
            public void onSampleChosen(String path, Long newId, String fileName) {

                //imported a new sample file.
                if (path != null && path.length() > 0) {

                    // An empty or null path and a path to a missing file each end in an error
                    // message instead of an import.
                    File imported = new File(path);
                    if (imported.exists()) {

                        // In select mode the single choice is wrapped in one-element lists.
                        // Passing null URIs makes importSampleUris take its file-path branch, so
                        // the file joins selectedItems instead of being decoded now.
                        if (selectMode) {
                            List<String> mSelectedFiles = new ArrayList<>();
                            mSelectedFiles.add(path);

                            List<Long> ids = new ArrayList<>();
                            ids.add(newId);

                            List<String> tags = new ArrayList<>();
                            tags.add(fileName);

                            importSampleUris(getActivity(), mSelectedFiles, null, ids, tags, curSamp, pendingAction);

                        } else {

                            decodeSampleFile(getActivity(), path, null, newId, fileName, curSamp, pendingAction);
                        }
                    } else {
                        DialogHelper.showMessage(getActivity(),
                                getString(R.string.error_locating_file) + " 74", Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    DialogHelper.showMessage(getActivity(),
                            getString(R.string.error_locating_file) + " 72", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onDismissed()
            {

            }
        });
    }

    /**
     * Gate before an import. It goes straight to startSampleLoad when the user has credits, the
     * sampler status is -2, or the action is 1 (own samples). Otherwise it offers a rewarded ad or
     * a purchase.
     */
    private void checkSampleCredits(final SampleFile curSamp, final int pendingAction) {

        final ApplicationClass appClass = (ApplicationClass) getContext().getApplicationContext();
        if ((appClass.getUserProfile().getSampleCredits() > 0) || (appClass.getUserProfile().getSamplerStatus() == -2)
                || (pendingAction == 1)) {
            //can add instrument, lets do it.
            startSampleLoad(curSamp, pendingAction);
        } else {
            //needs credits
            String content = getString(R.string.sample_credits_desc) + "\n\n" + getString(R.string.buy_sampler_desc_normal)
                    + "\n\n" + getString(R.string.or) + "\n\n"
                    + getString(R.string.watch_ad_for_one);
            String ppStr = "lunarlabs.bandpass.samples.promo.50";
            String price = appClass.getPrice(ppStr);
            // When no price string is available for the product, the confirm button shows the
            // get_it label instead of a price.
            String ppStr2 = price.length() > 0 ? appClass.getPrice(ppStr) : (getString(R.string.get_it));

            int txtColor = ContextCompat.getColor(getActivity(), R.color.new_white);
            int accentColor = ContextCompat.getColor(getActivity(), R.color.lightgreen);

            GoodDialog dialog = new GoodDialog(getActivity(), getString(R.string.import_),
                    content, true, true, getString(R.string.watch_ad)
                    , ppStr2, true, txtColor, accentColor);
            dialog.setActionListener(new GoodDialog.ActionListener() {
                @Override
                public void onCancel() {

                    // show ad
                    if (getActivity() != null)
                    {
                        if (!appClass.isPremium())
                        {
                            // Saved in the field so that a later addImportItem call passes the
                            // same action to startSampleLoad.
                            InstrSelectorFragment.this.pendingAction = pendingAction;
                            final int requestCode = 2;
                            final int requestId = 2;
                            // Only non-premium users are sent to the rewarded ad; the request id
                            // and request code are both 2.
                            appClass.showRewardedAd(getActivity(), requestId, requestCode);
                        }
                    }
                }

                @Override
                public void onConfirm() {

                    if (!appClass.isPremium())
                    {
                        appClass.buySampler();
                    }
                }
            });

        }
    }


    /**
     * Packs the two flags under the "param1" and "param2" keys that onCreate reads back.
     */
    public static InstrSelectorFragment newInstance(boolean selectMode, boolean autoScroll) {
        InstrSelectorFragment fragment = new InstrSelectorFragment();
        Bundle args = new Bundle();
        args.putBoolean("param1", selectMode);
        args.putBoolean("param2", autoScroll);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the file explorer for an import. Outside select mode it allows one file; in select
     * mode it allows what is left of 12 tracks after the tracks already in the engine and the
     * pending selections.
     */
    private void showSamplePicker(final SampleFile curSamp, final int pendingAction) {

        int maxTracks = 1;
        if (selectMode)
        {
            // Example: 5 tracks in the engine and 3 pending selections give 12 - 3 - 5 = 4 files.
            maxTracks = 12 - selectedItems.size() - sampleEngine.getTrackCount();
        }


        picker = new FileExplorerHandler(getActivity(), false, selectMode, maxTracks, new FileExplorerHandler.FileExplorerCallback() {
            @Override
            public void onExplorerClosed(boolean dismissed) {
                // Cleared first so that hasPicker and isMixerShowing report closed while the back
                // press below runs.
                picker = null;
                // In select mode with at least one pending entry, closing the explorer also leaves
                // this fragment, and onDetach then hands the entries to the host.
                if (selectMode && selectedItems.size() > 0)
                {
                    if (isAdded() && getActivity() != null)
                    {
                        getActivity().onBackPressed();
                    }
                }
                // Stops any preview started while browsing in the explorer.
                sampleEngine.removePreviewEvents();
            }

            @Override
            public void onPathChosen(Context ctx, String inputPath) {
                //imported a new sample file.
                decodeSampleFile(ctx, inputPath, null, null, null, curSamp, pendingAction);
            }

            @Override
            public void onFilesChosen(Context ctx, List<String> selectedFiles) {
                importSampleUris(ctx, selectedFiles, null, null, null, curSamp, pendingAction);
            }
        });
    }

    /**
     * Opens the explorer of the running import once the storage or audio permission it asked for
     * is granted (the activity's permission result).
     */
    public void openFileExplorer() {
        if (picker != null)
            picker.openDefaultDirectory();
    }

    /** The import's file explorer is open over the picker. */
    public boolean isMixerShowing() {
        return picker != null;
    }

    /** Closes the import's file explorer; the back press stops there. */
    public void closeMixer() {
        if (picker != null)
            picker.close(false);
    }

    /** The loop changed under the picker: the type list is refreshed with the user's profile. */
    public void onLoopUpdated() {
        refreshTypeList();
    }

    /**
     * Cancels both the Java task and the native decode, then clears the flag. It does nothing when
     * no decode task exists.
     */
    public void cancelDecoding() {

        if (decodeTask != null) {
            decodeTask.cancel(true);
            sampleEngine.nativeGroup.CancelDecode(true);
            decoding = false;
        }
    }



    /**
     * Returns the text after the last dot in lower case, for example "loops/Kick.WAV" gives "wav".
     * A path with no dot, or whose only dot is the first character, gives "".
     */
    private String getFileExtension(String filePath) {
        int lastIndexOfDot = filePath.lastIndexOf('.');

        if (lastIndexOfDot > 0) {
            return filePath.substring(lastIndexOfDot + 1).toLowerCase();
        }

        return "";
    }

    /**
     * Passes a document URI picked through the system to the open explorer. It is ignored when no
     * explorer is open.
     */
    public void onUriPicked(Uri uri) {

        if (picker != null) {
            picker.onUriPicked(uri);
        }
    }


    /**
     * Selects and highlights a row of the main list and scrolls to it. mainAdapter must exist, so
     * this runs only after onCreateView.
     */
    public void setSelectedIndex(int index)
    {
        selectedIndex = index;
        mainAdapter.setSelectedPosition(index);
        refreshMainItems();
        layout4.scrollToPosition(index);
    }

    /**
     * Builds category list 1, 2 or 3 from a copy of data with a fresh adapter and animation
     * wrapper, highlighting index. Any other list number changes nothing.
     */
    public void setListItems(ArrayList<SampleFile> data, int index, String mode, ArrayList<String> ownedSkus, int list) {

        ApplicationClass appClass = (ApplicationClass) getActivity().getApplicationContext();

        switch (list)
        {
            case 1:
                list1Mode = mode;
                list1Items = new ArrayList<>();
                list1Items.addAll(data);

                index1 = index;
                list1Adapter = new InstrAdapter(getActivity(), list1Items, index, mode, ownedSkus, selectMode);
                list1Adapter.setListener(this);
                animated1 = new AnimatedRecyclerAdapter(list1Adapter);
                animated1.setFirstOnly(false);
                animated1.setInterpolator(new OvershootInterpolator());
                animated1.setDuration(300);
                // Row animations follow the application's reduce-animations setting for each list.
                animated1.setItemAnimationsEnabled(!appClass.reduceAnimations);

                list1View.setAdapter(animated1);

                if (autoScroll)
                {
                    // The opening animation first jumps to row 4 and, 500 ms later, smooth-scrolls
                    // back to the top, so the list visibly slides into place.
                    layout1.scrollToPosition(4);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            layout1.setupSmoothScroll();
                            layout1.smoothScrollToPosition(list1View, null, 0);
                        }
                    }, 500);
                }
                else {
                    // Without auto-scroll the list jumps so that one row sits above the
                    // highlighted one, for example index 5 shows row 4 first and index 0 stays at
                    // 0.
                    layout1.scrollToPosition(Math.max(index - 1 ,0));
                }

                break;
            case 2:
                list2Mode = mode;
                list2Items = new ArrayList<>();
                list2Items.addAll(data);

                index2 = index;
                list2Adapter = new InstrAdapter(getActivity(), list2Items, index, mode, ownedSkus, selectMode);
                list2Adapter.setListener(this);
                animated2 = new AnimatedRecyclerAdapter(list2Adapter);
                animated2.setFirstOnly(false);
                animated2.setInterpolator(new OvershootInterpolator());
                animated2.setDuration(300);
                animated2.setItemAnimationsEnabled(!appClass.reduceAnimations);

                list2View.setAdapter(animated2);
                if (autoScroll)
                {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            layout2.setupSmoothScroll();
                            // List 2 only animates forward, to four rows past the highlighted
                            // index, for example index 2 scrolls towards row 6.
                            layout2.smoothScrollToPosition(list2View, null, index + 4);
                        }
                    }, 500);
                }
                else {
                    layout2.scrollToPosition(Math.max(index -1, 0));
                }

                break;
            case 3:
                list3Mode = mode;
                list3Items = new ArrayList<>();
                list3Items.addAll(data);

                index3 = index;
                list3Adapter = new InstrAdapter(getActivity(), list3Items, index, mode, ownedSkus, selectMode);
                list3Adapter.setListener(this);
                animated3 = new AnimatedRecyclerAdapter(list3Adapter);
                animated3.setFirstOnly(false);
                animated3.setInterpolator(new OvershootInterpolator());
                animated3.setDuration(300);
                animated3.setItemAnimationsEnabled(!appClass.reduceAnimations);
                list3View.setAdapter(animated3);
                if (autoScroll)
                {
                    // List 3 starts three rows past its index. After 200 ms the horizontal scroll
                    // view is animated towards x = -350 over 1.5 s, undoing the 350 px offset set
                    // in onCreateView, while the list scrolls back to the index.
                    layout3.scrollToPosition(index + 3);

                    scrollView.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            ObjectAnimator.ofInt(scrollView, "scrollX", -350).setDuration(1500).start();

                            layout3.setupQuickScroll();
                            layout3.smoothScrollToPosition(list3View, null, index);
                        }
                    }, 200);
                }
                else {
                    layout3.scrollToPosition(Math.max(index - 1,0));
                }

                break;
        }

    }

    /**
     * Swaps in new rows for a category list that setListItems already built, since the adapters
     * and wrappers created there are used here. The list object is cleared and refilled instead of
     * being replaced.
     */
    public void updateListItems(ArrayList<SampleFile> data, int list) {

        switch (list) {
            case 1:
                if (list1Items == null) {
                    list1Items = new ArrayList<>();
                }
                list1Items.clear();
                list1Items.addAll(data);
                // Tracked holders are dropped before the change notice, so refreshItemStates
                // afterwards only re-binds holders bound to the new rows.
                list1Adapter.clearHolders();
                animated1.notifyDataSetChanged();
                break;
            case 2:
                if (list2Items == null) {
                    list2Items = new ArrayList<>();
                }
                list2Items.clear();
                list2Items.addAll(data);
                list2Adapter.clearHolders();
                animated2.notifyDataSetChanged();
                break;
            case 3:
                if (list3Items == null) {
                    list3Items = new ArrayList<>();
                }
                list3Items.clear();
                list3Items.addAll(data);
                list3Adapter.clearHolders();
                animated3.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Callbacks the host implements. The fragment reports row choices, imports, search text, grip
     * changes and the final batch selection through it.
     */
    public interface SelectionListener
    {
        /**
         * The third argument receives the tapped row's position in the main list.
         */
        void onFileSelected(File path, SampleFile curSamp, int pendingAction);

        /**
         * Sent after a category row tap, with the tapped position, the whole list it came from and
         * the list number 1, 2 or 3.
         */
        void onCategorySelected(int index, ArrayList<SampleFile> songs, int listChosen);

        void onSampleDeleted(SampleFile sampleFile, int fileType);

        void onSampleSelected(SampleFile f, int selectedPos, boolean isNormal);

        void onSampleAdded(SampleFile f, int selectedPos);

        void onSampleRemoved(SampleFile f, int selectedPos);

        void onSampleAction(SampleFile f, int selectedPos);

        /**
         * Arguments are the new sample's id as text, the display name passed in (possibly ""), the
         * base name of the source file, the template sample and the pending action.
         */
        void onSampleImported(String newName, String s2, String s3, SampleFile curSamp, int pendingAction);

        void onLeftGripChanged(boolean isLeftHanded);

        void onRightGripChanged(boolean isRightHanded);

        void onSearchTextChanged(String textString);

        void onImportFinished(boolean mImportingFile);

        void onFragmentStarted();

        /**
         * Sent from onDetach with the select flag and the collected entries, which are null
         * outside select mode.
         */
        void onSelectionFinished(boolean selectMode, List<InstrumentEntry> selectedItems);
    }

    /**
     * Moves the progress dialog while resampling, if it is showing. A value of -1 switches it to
     * the resampling message at 0; any other value is a fraction scaled to percent and truncated,
     * so 0.425 shows 42.
     */
    public void updateResampleProgress(float p) {

        if (progressDialog != null && progressDialog.isShowing()) {

            if (p == -1) {
                progressDialog.setMessage(getString(R.string.resampling));
                progressDialog.setTitle("");
                progressDialog.setProgress(0);
            } else {
                progressDialog.setProgress((int) (p * 100));
            }
        }
    }

    /**
     * Hands the user's profile to the type list's adapter and re-binds its rows. list1Adapter must
     * already exist from setListItems.
     */
    public void refreshTypeList()
    {

        ApplicationClass appClass = (ApplicationClass)getContext().getApplicationContext();
        list1Adapter.setHelper(appClass.getUserProfile());

        refreshItemStates(layout1, list1View, list1Adapter);
    }

    /**
     * Row taps from the category adapters. The mode string selects the list: "Type" is list 1,
     * "Instr" list 2 and "Pack" list 3. Nothing happens when no listener is set.
     */
    @Override
    public void onItemClick(int position, String mode, ArrayList<String> owned) {

        switch (mode) {
            case "Type":
                if (listener != null)
                {
                    setListIndex(position, 1);

                    if (selectMode)
                    {
                        final SampleFile curSamp = list1Items.get(position);

                        // In select mode, a type row whose id is the track-stack or FX constant is
                        // added straight to the batch with no file path.
                        if (curSamp.getId() == NativeAudioEngineConstants.INSTR_TRACK_STACK || curSamp.getId() == NativeAudioEngineConstants.INSTR_FX)
                        {
                            selectedItems.add(new InstrumentEntry(curSamp, null , position));
                            countText.setText(Integer.toString(selectedItems.size()));
                        }
                    }

                    listener.onCategorySelected(position, list1Items, 1);
                }
                break;
            case "Instr":
                if (listener != null)
                {
                    setListIndex(position, 2);
                    listener.onCategorySelected(position, list2Items, 2);
                }
                break;
            case "Pack":
                if (listener != null) {
                    setListIndex(position, 3);
                    listener.onCategorySelected(position, list3Items, 3);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A long press on a type row of one of three sample types opens the about-samples screen.
     * Other rows and modes do nothing.
     */
    @Override
    public void onItemLongClick(int position, String mode) {

        switch (mode) {
            case "Type":
                if (list1Items.get(position).getSampleType().equals(getString(R.string.scaled_instr))
                        || list1Items.get(position).getSampleType().equals(getString(R.string.random_samples))
                        || list1Items.get(position).getSampleType().equals(getString(R.string.sso))
                )
                {
                    // The about screen replaces the content of the container frame and goes on the
                    // back stack, so back returns here.
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                    AboutSampsFragment aboutFrag = AboutSampsFragment.newInstance();
                    transaction.replace(R.id.BossFrameLayout, aboutFrag, "AboutSampsFragTag");
                    transaction.addToBackStack("AboutSampsFragTag");
                    transaction.commit();

                    aboutFrag.setListener(new AboutSampsFragment.AboutListener() {
                    });
                }
                else if (list1Items.get(position).getSampleType().equals(getString(R.string.record)))
                {
                }
                break;
            default:
                break;
        }

    }

    /**
     * Shows or hides lists 2 and 3 together and records the result in listsVisible.
     */
    public void setListsVisible(boolean visible)

    {
        if (visible) {
            list2View.setVisibility(View.VISIBLE);
            list3View.setVisibility(View.VISIBLE);
            listsVisible = true;
        } else {
            list2View.setVisibility(View.GONE);
            list3View.setVisibility(View.GONE);
            listsVisible = false;
        }
    }

    /**
     * Shows or hides the main sample list only.
     */
    public void setList4Visible(boolean visible) {

        if (visible) {
            list4View.setVisibility(View.VISIBLE);
        } else {
            list4View.setVisibility(View.GONE);
        }
    }


    /**
     * Offers to buy the given product id, with its price added to the text. Confirm starts the
     * purchase and cancel does nothing.
     */
    public void showBuyDialog(final String instr)
    {
        final ApplicationClass appClass = (ApplicationClass)getActivity().getApplicationContext();
        int accentColor = ContextCompat.getColor(getActivity(), R.color.red);
        int txtColor = ContextCompat.getColor(getActivity(), R.color.lightgreen);
        GoodDialog dialog = new GoodDialog(getActivity(), getString(R.string.buy_instr), getString(R.string.buy_instr_desc)
                + "\n\n" + appClass.getPrice(instr), true, true, getString(R.string.cancel)
                , getString(R.string.buy), true, accentColor, txtColor);
        dialog.setActionListener(new GoodDialog.ActionListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {

                appClass.purchase(instr);
            }
        });
    }

    /**
     * Shows list 2 alone; passing false hides both list 2 and list 3.
     */
    public void setListOnly2Visible(boolean visible)
    {
        if (visible)
        {
            list2View.setVisibility(View.VISIBLE);
            list3View.setVisibility(View.GONE);
        }
        else
        {
            list2View.setVisibility(View.GONE);
            list3View.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the two flags from the arguments before onCreateView uses them. Without arguments both
     * stay false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

            selectMode = getArguments().getBoolean("param1");
            autoScroll = getArguments().getBoolean("param2");
        }
    }

    /**
     * Replaces the main list with a copy of data and stores the owned product ids used by every
     * ownership check. The current selectedIndex is passed to the adapter so that an existing
     * selection stays highlighted.
     */
    public void setSampleList(ArrayList<SampleFile> data, ArrayList<String> ownedStrs
    , int modeChosen) {

        mode = modeChosen;
        sampleList = new ArrayList<>();
        sampleList.addAll(data);
        ownedSkus = ownedStrs;
        mainAdapter.setItems(sampleList, selectedIndex, ownedStrs, modeChosen);
        mainAdapter.clearHolders();
        mainAnimated.notifyDataSetChanged();
    }

    /**
     * Finds the views and creates the four layout managers before the adapters. setupAdapters
     * needs list4View and, in select mode, selectedItems, and setupSearch needs searchBox.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.list_fragment, container, false);

        scrollView = view.findViewById(R.id.ScrollView);
        // The scroll view starts 350 px to the right so that list 3's opening animation can slide
        // it back.
        if (autoScroll)
        {
            scrollView.post(new Runnable()
            {
                @Override
                public void run() {

                    scrollView.scrollTo(350, 0);
                }
            });
        }

        countText = view.findViewById(R.id.SampleCnt);
        // The batch list is created here and nowhere else, so it exists only in select mode.
        if (selectMode)
        {
            selectedItems = new ArrayList<>();
            PromptManager promptManager = new PromptManager(getContext());
            promptManager.showBatchInstrumentHint();
        }
        else {
            countText.setVisibility(View.INVISIBLE);
        }

        list1View = view.findViewById(R.id.List1);
        list2View = view.findViewById(R.id.List2);
        list3View = view.findViewById(R.id.List3);
        list4View = view.findViewById(R.id.List4);

        layout1 = new MyLinearLayoutManager(getActivity());
        layout2 = new MyLinearLayoutManager(getActivity());
        layout3 = new MyLinearLayoutManager(getActivity());
        layout4 = new MyLinearLayoutManager(getActivity());
        list1View.setLayoutManager(layout1);
        list2View.setLayoutManager(layout2);
        list3View.setLayoutManager(layout3);
        list4View.setLayoutManager(layout4);

        searchBox = view.findViewById(R.id.Search);

        listsVisible = true;

        ApplicationClass appClass = (ApplicationClass)getActivity().getApplicationContext();
        sampleEngine = appClass.getGroupHandler();
        setupAdapters();
        setupSearch();

        sideGrip = view.findViewById(R.id.SideGrip);

        // The grip is hidden in select mode; otherwise it steps through the main list and forwards
        // handedness changes to the host.
        if (selectMode)
        {
            sideGrip.setVisibility(View.INVISIBLE);
        }
        else
        {

            sideGrip.setOnSideGripListener(new SideGrip.SideGripListener()
            {
                @Override
                public void onGripScrolled(boolean next)
                {
                    if (selectMode) {
                        return;
                    }

                    if (mainAdapter == null)
                    {
                        return;
                    }

                    // Stepping needs an existing selection; with none (-1) the grip does nothing.
                    int currentPosition = mainAdapter.getSelectedPosition();

                    if (currentPosition == -1) {
                        return;
                    }

                    if (next) {
                        currentPosition++;
                    } else {
                        currentPosition--;
                    }

                    // The new position is kept within the list, so stepping past either end stays
                    // on the end row.
                    if (currentPosition < 0) {
                        currentPosition = 0;
                    }
                    if (currentPosition >= sampleList.size()) {
                        currentPosition = sampleList.size() - 1;
                    }

                    // The scroll target leads the selection by three rows in the direction of
                    // travel. Example: 10 rows, selected row 8, next gives row 9 and scrolls to
                    // min(9, 12) = 9.
                    if (next) {
                        layout4.scrollToPosition(Math.min(sampleList.size() - 1, currentPosition + 3));
                    } else {
                        layout4.scrollToPosition(Math.max(0, currentPosition - 3));
                    }

                    mainAdapter.setSelectedPosition(currentPosition);
                    mainAdapter.notifyDataSetChanged();

                    // The new row is then handled as if the user had tapped it.
                    mainAdapter.handleClick(currentPosition, null);
                }

                @Override
                public void onLeftGripChanged(boolean value) {
                    if (listener != null) {
                        listener.onLeftGripChanged(value);
                    }
                }

                @Override
                public void onRightGripChanged(boolean value) {
                    if (listener != null) {
                        listener.onRightGripChanged(value);
                    }
                }
            });
        }

        ImageView close = view.findViewById(R.id.Close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().onBackPressed();

            }
        });

        // If the samples are not cached and we have not asked yet, ask once after a delay.
        SharedPreferences sharedPref = getActivity().getSharedPreferences("com.pellabex.grouploop",
                Context.MODE_PRIVATE);
        // Asks once, 10 s after the view is built, whether to cache the samples. The prompt only
        // appears if the samples are not cached and no caching is already running.
        boolean haveCachedSamp = sharedPref.getBoolean("PrefSampCached", false);
        if (!haveCachedSamp && !appClass.cachingSamples) {
            boolean asked = sharedPref.getBoolean("PrefAskSampCached2", false);
            if (!asked)
            {
                // The asked flag is saved before the delayed prompt runs, so leaving the screen
                // within 10 s still uses up the one prompt.
                sharedPref.edit().putBoolean("PrefAskSampCached2", true).apply();

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The prompt is skipped if the fragment is gone or hidden when the delay
                        // ends.
                        if (isAdded() && isVisible()) {
                            appClass.askToCacheSamples();
                        }
                    }
                }, 10000);
            }
        }

        return view;
    }

    /**
     * Releases the main adapter's sample cache and reports the batch selection to the host as the
     * fragment leaves.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (mainAdapter != null) {
            mainAdapter.sampleCache.clearCache();
            mainAdapter.releaseCache();
        }

        if (listener != null)
        {
            listener.onSelectionFinished(selectMode, selectedItems);
        }
    }

    /**
     * Tells the host the fragment has started each time it becomes visible.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (listener != null)
        {
            listener.onFragmentStarted();
        }
    }

    /**
     * Receives row events from the main adapter. Each kind of row first checks ownership, where a
     * product id of "Free" or one in ownedSkus counts as owned, and otherwise opens showBuyDialog
     * for that product id.
     */
    SampleAdapter.SampleListener itemListener = new SampleAdapter.SampleListener() {

        @Override
        public void onSampleChosen(final File sampPath, final int selPos)

        {
            // The position indexes sampleList, so it must match what the adapter was given by
            // setSampleList or updateSampleList.
            final SampleFile curSamp = sampleList.get(selPos);
            boolean owned = false;

            // Check if this instrument has an SKU and is included in ownedSkus
            if (curSamp.getProdId().equals("Free") || ownedSkus.contains(curSamp.getProdId())) {
                owned = true;
            }

            // An owned row still needs its file on disk; a null or missing file gives a
            // file-missing message.
            if (owned) {
                if (sampPath != null && sampPath.exists()) {

                    // In select mode the row and its file path join the batch; otherwise the row
                    // is highlighted, reported to the host and remembered as selectedIndex.
                    if (selectMode)
                    {
                        selectedItems.add(new InstrumentEntry(curSamp, sampPath.getAbsolutePath(), selPos));
                        countText.setText(Integer.toString(selectedItems.size()));
                        refreshMainItems();
                    }
                    else {

                        mainAdapter.setSelectedPosition(selPos);
                        refreshMainItems();
                        if (listener != null) {
                            listener.onFileSelected(sampPath, curSamp, selPos);
                        }

                        selectedIndex = selPos;
                    }
                } else {
                    DialogHelper.showMessage(getContext(), getString(R.string.file_missing), Toast.LENGTH_LONG).show();
                }
            } else {
                // Show dialog asking if they want to buy the instrument
                String instrName = curSamp.getProdId();
                showBuyDialog(instrName);
            }
        }



        // The adapter changed a selection itself, so only the count label is refreshed.
        @Override
        public void onSelectionChanged(boolean selected) {

            if (selectedItems != null) {
                countText.setText(Integer.toString(selectedItems.size()));
            }
        }

        // An owned row is highlighted and reported through onSampleDeleted, with the row position
        // as the second argument.
        @Override
        public void onScaledChosen(SampleFile sampleFile, int position) {
            boolean owned = false;

            // Check if this instrument has an SKU and is included in ownedSkus
            if (sampleFile.getProdId().equals("Free") || ownedSkus.contains(sampleFile.getProdId())) {
                owned = true;
            }
            if (owned)
            {
                mainAdapter.setSelectedPosition(position);
                refreshMainItems();
                if (listener != null)
                {
                    listener.onSampleDeleted(sampleFile, position);
                }
            }
            else
            {
                // Show dialog asking if they want to buy the instrument
                String instrName = sampleFile.getProdId();
                showBuyDialog(instrName);
            }
        }

        // An owned row is highlighted and reported through onSampleAdded.
        @Override
        public void onVocoderChosen(SampleFile sampleFile, int pos) {

            boolean owned = false;

            // Check if this instrument has an SKU and is included in ownedSkus
            if (sampleFile.getProdId().equals("Free") || ownedSkus.contains(sampleFile.getProdId()))
            {
                owned = true;
            }

            if (owned)
            {
                mainAdapter.setSelectedPosition(pos);
                refreshMainItems();
                if (listener != null)
                {
                    listener.onSampleAdded(sampleFile, pos);
                }
            }
            else
            {
                // Show dialog asking if they want to buy the instrument
                String instrName = sampleFile.getProdId();
                showBuyDialog(instrName);
            }
        }

        // An owned row is highlighted and reported through onSampleRemoved.
        @Override
        public void onAutomationChosen(SampleFile sampleFile, int pos) {

            boolean owned = false;

            // Check if this instrument has an SKU and is included in ownedSkus
            if (sampleFile.getProdId().equals("Free") || ownedSkus.contains(sampleFile.getProdId()))
            {
                owned = true;
            }

            if (owned)
            {
                mainAdapter.setSelectedPosition(pos);
                refreshMainItems();
                if (listener != null)
                {
                    listener.onSampleRemoved(sampleFile, pos);
                }
            }
            else
            {
                // Show dialog asking if they want to buy the instrument
                String instrName = sampleFile.getProdId();
                showBuyDialog(instrName);
            }
        }

        @Override
        public void onImportChosen(SampleFile sampleFile, int pos) {

            // The row position is passed on as the pending action. startSampleLoad acts only on 0
            // (file picker) and 1 (own samples).
            checkSampleCredits(sampleFile, pos);
        }

        // An owned row is selected and reported through onSampleSelected with true. Unlike the
        // other choices, the holders are not re-bound here.
        @Override
        public void onSynthChosen(SampleFile sampleFile, int pos) {

            boolean owned = false;

            // Check if this instrument has an SKU and is included in ownedSkus
            if (sampleFile.getProdId().equals("Free") || ownedSkus.contains(sampleFile.getProdId())) {
                owned = true;
            }

            if (owned) {
                mainAdapter.setSelectedPosition(pos);
                if (listener != null) {

                    listener.onSampleSelected(sampleFile, pos, true);
                }
            } else {
                // Show dialog asking if they want to buy the instrument
                String instrName = sampleFile.getProdId();
                showBuyDialog(instrName);
            }
        }

        @Override
        public void onDrumChosen(SampleFile sampleFile, int pos) {

            boolean owned = false;

            // Check if this instrument has an SKU and is included in ownedSkus
            if (sampleFile.getProdId().equals("Free") || ownedSkus.contains(sampleFile.getProdId()))
            {
                owned = true;
            }

            if (owned)
            {
                mainAdapter.setSelectedPosition(pos);
                refreshMainItems();
                if (listener != null)
                {
                    listener.onSampleAction(sampleFile, pos);
                }
            }
            else
            {
                // Show dialog asking if they want to buy the instrument
                String instrName = sampleFile.getProdId();
                showBuyDialog(instrName);
            }
        }

        // A plain tap on a main-list row. It previews or selects depending on mode.
        @Override
        public void onRowClicked(SampleFile curSamp, int position, SampleAdapter.ItemHolder holder) {

            boolean owned = false;

            // Ownership is read from the sampleList entry at position rather than from curSamp.
            if (sampleList.get(position).getProdId().equals("Free") || ownedSkus.contains(sampleList.get(position).getProdId())) {
                owned = true;
            }

            // In mode -1, file-based types preview their decoded file and drum synths are rendered
            // for preview. Other types do nothing.
            if (mode == -1) {

                if (curSamp.getSampleType().equals("Random Samples") ||
                        curSamp.getSampleType().equals("Sample Packs")
                        || curSamp.getSampleType().equals("Scaled Instrument")) {

                    // Preview the sample
                    File decodePath = mainAdapter.getFile(position);
                    loadSample(decodePath, sampleList.get(position));

                } else if (curSamp.getSampleType().equals("Drum Synth")) {
                    previewSample(curSamp);
                }

            } else if (mode == 0) {

                // In mode 0 the import row runs the adapter's click handling, and every other row
                // is previewed.
                if (curSamp.getSampleType().equals(getContext().getString(R.string.import_))) {

                    mainAdapter.handleClick(position, holder);
                } else {

                    // Preview the sample
                    File decodePath = mainAdapter.getFile(position);
                    loadSample(decodePath, sampleList.get(position));
                }
            }
            else if (mode == 1) {

                // Preview the sample
                File decodePath = mainAdapter.getFile(position);
                loadSample(decodePath, sampleList.get(position));
            }
            else if (mode == 8) {

                previewSample(curSamp);
            }
            else if (mode == 2)
            {
                // Modes 2, 3 and 5 share one pattern: an owned row becomes the selection, then
                // joins the batch in select mode or goes to the host. Mode 2 uses
                // onSampleSelected, 3 uses onSampleRemoved and 5 uses onSampleAdded.
                if (owned) {

                    mainAdapter.setSelectedPosition(position);
                    selectedIndex = position;

                    if (selectMode)
                    {
                        mainAdapter.markSelected(holder);
                        selectedItems.add(new InstrumentEntry(curSamp, null, position));
                        countText.setText(Integer.toString(selectedItems.size()));
                    }
                    else {

                        if (listener != null) {

                            listener.onSampleSelected(sampleList.get(position), position, owned);
                        }
                    }
                } else {
                    // Show dialog asking if they want to buy the instrument
                    String instrName = sampleList.get(position).getProdId();
                    showBuyDialog(instrName);
                }
            }
            else if (mode == 3)
            {
                if (owned) {

                    selectedIndex = position;

                    mainAdapter.setSelectedPosition(position);
                    if (selectMode)
                    {
                        mainAdapter.markSelected(holder);
                        selectedItems.add(new InstrumentEntry(curSamp, null, position));
                        countText.setText(Integer.toString(selectedItems.size()));
                    }
                    else {
                        if (listener != null) {
                            listener.onSampleRemoved(sampleList.get(position), position);
                        }
                    }
                } else {
                    // Show dialog asking if they want to buy the instrument
                    String instrName = sampleList.get(position).getProdId();
                    showBuyDialog(instrName);
                }
            }
            else if (mode == 5)
            {
                if (owned) {

                    selectedIndex = position;

                    mainAdapter.setSelectedPosition(position);

                    if (selectMode)
                    {
                        mainAdapter.markSelected(holder);
                        selectedItems.add(new InstrumentEntry(curSamp, null, position));
                        countText.setText(Integer.toString(selectedItems.size()));
                    }
                    else {

                        if (listener != null) {
                            listener.onSampleAdded(sampleList.get(position), position);
                        }
                    }
                } else {
                    // Show dialog asking if they want to buy the instrument
                    String instrName = sampleList.get(position).getProdId();
                    showBuyDialog(instrName);
                }
            }

        }

    };


    /**
     * Previews a decoded file through the engine after removing earlier preview events. A null or
     * missing file means it is not ready yet, and a short still-loading message is shown.
     */
    private void loadSample(File decodePath, final SampleFile curSamp)
    {

        if (decodePath != null && decodePath.exists()) {
            sampleEngine.removePreviewEvents();
            sampleEngine.loadSamplePreview(getContext(), decodePath, null, null);
        } else {
            DialogHelper.showMessage(getActivity(),
                    getString(R.string.still_loading_samps), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the highlighted row of category list 1, 2 or 3, or the main selection for 4. Any
     * other number gives 0.
     */
    public int getListIndex(int index)
    {
        switch (index)
        {
        case 1:
            return index1;
        case 2:
            return index2;
        case 3:
            return index3;
        case 4:
            return selectedIndex;
        default:
            return 0;
        }
    }


    /**
     * Returns the display text of the highlighted row in list 1, 2 or 3, or the main list's sample
     * name for 4. Any other number, an empty list or no selection gives "".
     */
    public String getSelectedName(int index)
    {
        switch (index)
        {
            case 4:
                if (selectedIndex == -1)
                {
                    return "";
                }
                else
                {
                    // An out-of-range stored index is reset to 0 and kept. Example: selectedIndex
                    // 7 with 5 rows becomes 0 and the first row's name is returned.
                    if (selectedIndex > sampleList.size() - 1 || selectedIndex < 0)
                    {
                        selectedIndex = 0;
                    }
                    return sampleList.get(selectedIndex).getSampleName();
                }
            case 3:
                // A list never filled through setListItems has a null mode and returns "" here.
                // The mode then decides whether the type, instrument or pack field is returned.
                if (list3Mode == null || list3Items.size() == 0)
                {
                    return "";
                }
                if (list3Mode.equals("Type"))
                {
                    if (index3 > list3Items.size() - 1 || index3 < 0)
                    {
                        index3 = 0;
                    }
                    return list3Items.get(index3).getSampleType();
                }
                else if (list3Mode.equals("Instr"))
                {
                    if (index3 > list3Items.size() - 1 || index3 < 0)
                    {
                        index3 = 0;
                    }
                    return list3Items.get(index3).getSampleInstr();
                }
                else
                {
                    if (index3 > list3Items.size() - 1 || index3 < 0)
                    {
                        index3 = 0;
                    }
                    return list3Items.get(index3).getSamplePack();
                }
            case 2:

                if (list2Mode == null || list2Items.size() == 0)
                {
                    return "";
                }
                if (list2Mode.equals("Type"))
                {
                    if (index2 > list2Items.size() - 1 || index2 < 0)
                    {
                        index2 = 0;
                    }
                    return list2Items.get(index2).getSampleType();
                }
                else if (list2Mode.equals("Instr"))
                {
                    if (index2 > list2Items.size() - 1 || index2 < 0)
                    {
                        index2 = 0;
                    }
                    return list2Items.get(index2).getSampleInstr();
                }
                else
                {
                    if (index2 > list2Items.size() - 1 || index2 < 0)
                    {
                        index2 = 0;
                    }
                    return list2Items.get(index2).getSamplePack();
                }
            case 1:

                if (list1Mode == null || list1Items.size() == 0)
                {
                    return "";
                }
                if (list1Mode.equals("Type"))
                {
                    if (index1 > list1Items.size() - 1 || index1 < 0)
                    {
                        index1 = 0;
                    }
                    return list1Items.get(index1).getSampleType();
                }
                else if (list1Mode.equals("Instr"))
                {
                    if (index1 > list1Items.size() - 1 || index1 < 0)
                    {
                        index1 = 0;
                    }
                    return list1Items.get(index1).getSampleInstr();
                }
                else
                {
                    if (index1 > list1Items.size() - 1 || index1 < 0)
                    {
                        index1 = 0;
                    }
                    return list1Items.get(index1).getSamplePack();
                }
            default:
                return "";
        }
    }

    /**
     * Renders the drum synth in the background. On success it adds a preview event keyed by the
     * sample id as text; on failure it shows a message.
     */
    private void previewSample(SampleFile curFile)
    {
        RenderDrumSynthTask task = new RenderDrumSynthTask(getActivity(), curFile, true, true, new RenderDrumSynthTask.RenderDrumSynthListener() {
            @Override
            public void onRenderSuccess() {

                sampleEngine.getSampleLoop().AddPreviewEvent(Long.toString(curFile.getId()));
            }

            @Override
            public void onRenderFailure() {

                DialogHelper.showMessage(getActivity(), getString(R.string.ds_load_failed), Toast.LENGTH_LONG).show();
            }
        });

        task.executeOnExecutor(false);
    }

    /**
     * Forwards the search text to the host in lower case on every change.
     */
    private void setupSearch()
    {
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // No action needed
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // List number 0 matches no case in setListIndex, so this call changes no
                // highlight.
                setListIndex(0, 0);
                if (listener != null)
                {
                    String searchString = searchBox.getText().toString().toLowerCase();
                    listener.onSearchTextChanged(searchString);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // No action needed
            }
        });
    }
    /**
     * Builds the contact-support dialog with the given context. A null context skips it.
     */
    private void showContactSupport(Context context)
    {
        if (context == null)
        {
            return;
        }

        GoodDialog dialog = new GoodDialog(context, context.getString(R.string.uh_oh),
                context.getString(R.string.contact_support), false, false);
    }

    /**
     * Decodes one audio file into the engine under a sample id and reports the result to the host
     * with onSampleImported. A missing file or an extension other than wav, mp3, ogg, mp4 or flac
     * gives a message instead of a decode.
     */
    public void decodeSampleFile(Context ctx, String inputPath, Uri optUri, Long id, String resName, final SampleFile sysSamp, final int pendingAction) {
        // The given id is used when it is non-null and non-zero; otherwise a new one is generated.
        // Example: null or 0 gives a fresh id.
        String newFile = Long.toString(id != null && id != 0 ? id : new SampleIdGenerator().newSampleId());

        String fileName = "";
        if (resName != null && resName.length() != 0)
        {
            fileName = resName;
        }

        final String useName = fileName;
        final TrackNative selectedTrack = sampleEngine.getSelectedTrack();

        currentName = "import_sample";

        // The selected track's sku is set to the source path before any checks, so it changes even
        // if the file is then rejected.
        selectedTrack.setSampSku(inputPath);

        // Remove the extension and any leading directory path
        currentName = inputPath.substring(inputPath.lastIndexOf("/") + 1);
        // Example: "/music/loops/kick.wav" gives "kick". A file name with no dot is kept whole,
        // and the extension check below rejects it.
        currentName = currentName.lastIndexOf('.') >= 0 ? currentName.substring(0, currentName.lastIndexOf('.')) : currentName;

        String fileExt = getFileExtension(inputPath);
        File decodePath = new File(inputPath);

        if (!decodePath.exists() || !(fileExt.equals("wav") || fileExt.equals("mp3")
                || fileExt.equals("ogg") || fileExt.equals("mp4")
                || fileExt.equals("flac"))) {

            // A missing file also opens the contact-support dialog on top of the file-type
            // message.
            if (!decodePath.exists()) {
                showContactSupport(ctx);
            }

            if (ctx != null) {
                DialogHelper.showMessage(ctx, ctx.getString(R.string.not_acceptable_file_type), Toast.LENGTH_LONG).show();
            }
        } else
            {

            decoding = true;
            // CancelDecode(false) is called before the task starts and again after each outcome;
            // cancelDecoding is the only caller that passes true.
            sampleEngine.nativeGroup.CancelDecode(false);

            if (ctx != null) {
                //setup for cancellation
                progressDialog = new ProgressDialogManager(ctx);
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                String fileExtension = getFileExtension(inputPath);
                // For every extension but mp4, cancel is called on the dialog right after it is
                // shown.
                if (!fileExtension.equals("mp4")) {
                    progressDialog.cancel();
                }
                progressDialog.setMessage(ctx.getString(R.string.decoding));

                progressDialog.setListener(new ProgressDialogManager.OnProgressCancelledListener() {
                    @Override
                    public void onCancelled() {

                        // A cancel only stops a decode that is still running.
                        if (decoding)
                        {
                            cancelDecoding();
                        }
                    }
                });
            }

            final SampleDecodeTask.SampleDecodeListener decodeListener = new SampleDecodeTask.SampleDecodeListener() {
                @Override
                public void onDecodeSuccess() {

                    decoding = false;
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    if (selectedTrack != null) {
                        // Success is only reported once the native manager holds a sample under
                        // the new id; otherwise a decode-failure message is shown.
                        if (JNISampleManager.hasSample(newFile)) {
                            if (listener != null)
                            {
                                listener.onSampleImported(newFile, useName, currentName, sysSamp, pendingAction);
                            }
                        } else {
                            DialogHelper.showMessage(ctx, ctx.getString(R.string.decode_fail), Toast.LENGTH_LONG).show();
                        }
                    }

                    decodeTask = null;
                    sampleEngine.nativeGroup.CancelDecode(false);
                }

                @Override
                public void onDecodeError(int errorCode) {

                    decoding = false;
                    if (selectedTrack != null) {

                        // Error codes 1 to 5 get their own messages, with 4 and 5 sharing the
                        // invalid-format text. Any other code shows nothing but still closes the
                        // dialog.
                        switch (errorCode) {
                            case 1:
                                DialogHelper.showMessage(ctx, ctx.getString(R.string.audio_file_too_long), Toast.LENGTH_LONG).show();
                                break;
                            case 2:
                                DialogHelper.showMessage(ctx, ctx.getString(R.string.decode_fail), Toast.LENGTH_LONG).show();
                                break;
                            case 3:
                                DialogHelper.showMessage(ctx, ctx.getString(R.string.load_canceled), Toast.LENGTH_LONG).show();
                                break;
                            case 4:
                                DialogHelper.showMessage(ctx, ctx.getString(R.string.invalid_format), Toast.LENGTH_LONG).show();
                                break;
                            case 5:
                                DialogHelper.showMessage(ctx, ctx.getString(R.string.invalid_format), Toast.LENGTH_LONG).show();
                                break;
                        }
                    }

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    decodeTask = null;
                    sampleEngine.nativeGroup.CancelDecode(false);
                }

                @Override
                public void onCanceled() {

                    decoding = false;
                    decodeTask = null;
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    sampleEngine.nativeGroup.CancelDecode(false);
                }
            };

            // The sample is decoded under newFile, the id that onDecodeSuccess later checks and
            // reports.
            decodeTask = new SampleDecodeTask(ctx, decodePath, newFile, false, false, true, true, decodeListener);
            decodeTask.execute();
        }
    }


    /**
     * Adds files to the batch in selectedItems without decoding them. Each entry gets a copy of
     * the template sample with a new id and name, plus its local path and pending action.
     */
    public void importSampleUris(Context ctx, List<String> selectedFiles, List<Uri> selectedUris, List<Long> newIds, List<String> streams,
                                 final SampleFile sysSamp, final int pendingAction) {

        // On Android 10 and later with URIs given, each document is first copied into the app's
        // cache directory; otherwise the given file paths are used as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && selectedUris != null) {
            int count = 0;
            for (Uri uri : selectedUris) {
                if (uri != null) {

                    // The name comes from the resolved document, and getName keeps only its last
                    // path segment. A name with no dot is kept whole.
                    String fileName = new File(DocumentFile.fromSingleUri(ctx, uri).getName()).getName();
                    String fileExt = getFileExtension(fileName);

                    currentName = fileName.lastIndexOf('.') >= 0 ? fileName.substring(0, fileName.lastIndexOf('.')) : fileName;

                    // The cache copy keeps the base name and the extension found by
                    // getFileExtension.
                    File outFile = new File(ctx.getCacheDir(), currentName + "." + fileExt);
                    ContentResolver resolver = ctx.getContentResolver();

                    String localFileName = null;

                    try {
                        File cacheDir = ctx.getCacheDir().getCanonicalFile();
                        // The copy runs only when the output file's canonical parent is the cache
                        // directory itself. A name that resolves anywhere else leaves
                        // localFileName null and ends in the error messages below.
                        if (cacheDir.equals(outFile.getCanonicalFile().getParentFile())) {
                            InputStream inputStream = resolver.openInputStream(uri);
                            OutputStream outputStream = new FileOutputStream(outFile);

                            // Copy the content from the source file to the destination file
                            StreamUtils.copyStream(inputStream, outputStream);
                            // The copy is marked for deletion when the virtual machine exits.
                            outFile.deleteOnExit();
                            localFileName = outFile.getAbsolutePath();
                        }
                    } catch (Exception e) {
                        // Copy failed; localFileName stays null and is reported below.
                    }

                    if (localFileName != null)
                    {
                        SampleFile newTempSamp = sysSamp.clone();
                        Long newId;

                        // Ids and display names are matched by position to the URIs that are not
                        // null. When a list is missing or too short, a new id and an empty name
                        // are used; for example two ids for three URIs gives the third a generated
                        // id.
                        if (newIds != null && count < newIds.size()) {
                            newId = newIds.get(count);
                        } else {
                            newId = new SampleIdGenerator().newSampleId();
                        }

                        String fileName2;
                        if (streams != null && count < streams.size())
                        {
                            fileName2 = streams.get(count);
                        }
                        else
                        {
                            fileName2= "";
                        }

                        newTempSamp.setId(newId);
                        newTempSamp.setSampleName(currentName);
                        selectedItems.add(new InstrumentEntry(newTempSamp, localFileName, newId, fileName2, pendingAction, uri.toString()));
                        countText.setText(Integer.toString(selectedItems.size()));

                    }
                    else
                    {
                        // The file could not be copied from external storage.
                        DialogHelper.showMessage(ctx, ctx.getString(R.string.not_acceptable_file_type), Toast.LENGTH_LONG).show();
                        showContactSupport(ctx);
                    }

                    // Incremented only for URIs that are not null, so a null URI does not use up
                    // an id or name slot.
                    count++;
                }
            }
        } else
        {
            int count = 0;
            // The path branch records each file path both as the local file and as the source of
            // the entry.
            for (String filePath : selectedFiles) {


                currentName = "import_sample";
                // Remove the extension and any leading directory path
                currentName = filePath.substring(filePath.lastIndexOf("/") + 1);
                currentName = currentName.lastIndexOf('.') >= 0 ? currentName.substring(0, currentName.lastIndexOf('.')) : currentName;

                SampleFile newTempSamp = sysSamp.clone();

                Long newId;
                if (newIds != null && count < newIds.size()) {
                    newId = newIds.get(count);
                } else {
                    newId = new SampleIdGenerator().newSampleId();
                }

                String fileName;
                if (streams != null && count < streams.size())
                {
                    fileName = streams.get(count);
                }
                else
                {
                    fileName = "";
                }


                newTempSamp.setId(newId);
                newTempSamp.setSampleName(currentName);
                selectedItems.add(new InstrumentEntry(newTempSamp, filePath, newId, fileName, pendingAction, filePath));
                countText.setText(Integer.toString(selectedItems.size()));

                count++;
            }
        }
    }


    /**
     * True while the import's file explorer is open.
     */
    public boolean hasPicker() {
        return picker != null;
    }


    /**
     * Closes the open explorer. picker must be non-null here, so check hasPicker first.
     */
    public void dismissPicker()
    {
        picker.close(false);
    }

    /**
     * Changes the main list's mode and refills the existing sample list in place. If setSampleList
     * has not run yet, only the mode changes.
     */
    public void updateSampleList(ArrayList<SampleFile> newList, int curState)
    {
        mode = curState;
        mainAdapter.setMode(curState);

        if (sampleList != null)
        {
            sampleList.clear();
            sampleList.addAll(newList);
        }
        mainAdapter.clearHolders();
        mainAnimated.notifyDataSetChanged();
    }

    /**
     * Pending import action for addImportItem. It stays 0 (file picker) until the rewarded-ad path
     * in checkSampleCredits stores another value.
     */
    private int pendingAction = 0;

    /**
     * True until both the main adapter and the sample list exist, that is until setSampleList has
     * run after onCreateView.
     */
    public boolean isNotReady() {
        if (mainAdapter == null || sampleList == null) {
            return true;
        }
        return false;
    }

    public void onImportClicked() {

        addImportItem();
    }


    public void setListener(SelectionListener listener2) {

        listener = listener2;
    }


    /**
     * Builds a placeholder import sample with the import id, the import type and placeholder
     * fields, then starts the load.
     */
    public void addImportItem()
    {

        final SampleFile newTempSamp = new SampleFile();

        newTempSamp.setId((long) NativeAudioEngineConstants.INSTR_IMPORT);
        newTempSamp.setSampleType(getString(R.string.import_));
        newTempSamp.setSampleName(getString(R.string.file));
        newTempSamp.setSampleInstr("NULL");
        newTempSamp.setSamplePack("NULL");
        newTempSamp.setBlobKey("NULL");
        newTempSamp.setProdId("lunarlabs.gl.sampler");

        // The stored pendingAction picks the file picker (0) or the user's own samples (1).
        startSampleLoad(newTempSamp, pendingAction);

        Handler handler = new Handler();
        // The host is told 300 ms later that the import step has finished; this happens whether or
        // not a file was chosen.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run() {

                if (listener != null)
                {
                    listener.onImportFinished(false);
                }
            }
        }, 300);
    }

    /**
     * Starts an import with the given action. An account with more than 2500 samples gets a
     * too-many-samples dialog instead, and an action other than 0 or 1 does nothing.
     */
    public void startSampleLoad(final SampleFile curSamp, final int pendingAction) {

        ApplicationClass appClass = (ApplicationClass) getContext().getApplicationContext();
        // The count can be null, which skips the limit check.
        if (appClass.getUserProfile().getUserSamplesCount() != null && appClass.getUserProfile().getUserSamplesCount() > 2500) {
            final GoodDialog dialog = new GoodDialog(getActivity(), getString(R.string.uh_oh), getString(R.string.too_many_samples), false, false);
        } else {
            if (pendingAction == 0) {
                // pick a file to import
                showSamplePicker(curSamp, pendingAction);
            } else if (pendingAction == 1) {
                // choose from the user's own samples
                importSample(curSamp, pendingAction);
            }
        }
    }
}
