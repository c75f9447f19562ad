/*
 * Loads the sample catalogue, then drives a cascading instrument picker: type, instrument and pack
 * columns, and a fourth sample list, shown in an InstrSelectorFragment. startLoader hands the
 * loaded items to setupFragment, which builds the type column, installs the fragment and registers
 * its SelectionListener. When the fragment reports it has started, applySelection restores the
 * saved column indices. Later column taps go through onPickerSelected, which sets pickerMode and
 * refills the lower columns. List positions are saved in selectionStore under the idOne to
 * idThirteen keys, and fragment events are forwarded to the optional PickerListener; allItems must
 * be loaded before any populate method runs.
 */
package app.instrument;

import app.model.SampleFile;
import app.ui.InstrumentNames;
import app.ui.CaseInsensitiveStringComparator;
import app.ui.ItemKeyComparator;
import app.ui.ItemNameComparator;
import app.ui.ItemOrderComparator;
import app.ui.SampleComparator;
import app.obladex.InstrumentCatalog;

import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.pellabex.customui.DialogHelper;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InstrumentPickerHandler {
    private final String logTag = "Instrment Frag Handler";

    /**
     * These keys serve two roles. idOne, idTwo and idThree are the fragment's type, instrument and
     * pack columns as well as selectionStore keys; the rest are only selectionStore keys. Each is
     * final with a constant initializer, so it can be used as a case label in indexOfItem and
     * onPickerSelected.
     */
    private final int idOne = 1;
    private final int idTwo = 2;
    private final int idThree = 3;
    private final int idFour = 4;
    private final int idFive = 5;
    private final int idSix = 6;
    private final int idSeven = 7;
    private final int idEight = 8;
    private final int idNine = 9;
    private final int idTen = 10;
    private final int idEleven = 11;
    private final int idTwelve = 12;
    private final int idThirteen = 13;
    /**
     * Passed to the fragment. When true, choosing track stack or FX reports
     * onUnsupportedInstrumentSelected instead of the instrument; it is also the value sent with
     * onSamplerSelected.
     */
    private boolean showPresets;
    private boolean showBrowse;
    /**
     * Last query that was searched, so repeating the same text does not search again; cleared on
     * every valid category tap so the same query can run again afterwards.
     */
    private String searchQuery;

    private boolean readOnly;
    /**
     * Null until setupFragment runs, so resetSelection and all populate methods need a completed
     * load first.
     */
    private InstrSelectorFragment listFragment = null;
    /**
     * Full catalogue from the loader; every column is derived from it by filtering and dropping
     * duplicates.
     */
    private List<SampleFile> allItems;
    /**
     * The first item met for each distinct sample type. The type column shows these, and indices
     * saved under idOne point into this list after sorting.
     */
    private ArrayList<SampleFile> typeItems;
    private ArrayList<SampleFile> instrumentItems;
    private ArrayList<SampleFile> packItems;

    private PickerListener listener;
    private SampleInstrumentLoader loader;
    private InstrumentNames selectionStore;

    private Context context;
    private String recordLabel;
    private String trackStackLabel;
    private String automationLabel;
    private String importLabel;
    private String vocoderLabel;
    private String synthLabel;
    private String scaledLabel;

    private String fxLabel;
    private String randomSamplesLabel;
    private String samplePacksLabel;

    private String drumSynthLabel;

    /**
     * One shared list handed to every setListItems and setSampleList call; this class only creates
     * it empty.
     */
    private ArrayList<String> selectedKeys;
    /**
     * Set from the chosen type and passed to the fragment with each sample list: 0 library, record
     * and import; 1 scaled; 2 synth; 3 automation; 4 track stack; 5 vocoder; 7 FX; 8 drum synth;
     * -1 while searching.
     */
    private int pickerMode;
    /**
     * Last sample the user picked from the fourth list, used to highlight it again in search
     * results.
     */
    private SampleFile lastItem;

    /**
     * Becomes true after a synth or sampler pick and then blocks onSelectionFinished from reaching
     * onSearchResults; this class only ever sets it to true.
     */
    private boolean suppressNotify = false;

    /**
     * Implemented by the host. Every call is made only when a listener is set, so setting none
     * just mutes the events.
     */
    public interface PickerListener {
        void onUnsupportedInstrumentSelected();

        void onImportItemSelected(String group, String subgroup, String label, SampleFile item, int id);

        void onVisibilityChanged(boolean vis);

        void onListVisibilityChanged(boolean vis);

        void onDrumSynthSelected(SampleFile item, int id);

        void onSearchResults(boolean s, List<InstrumentEntry> searchList);

        void onVocoderSelected(SampleFile item, int id);

        void onAutomationSelected(SampleFile item, int id);

        void onControlsVisibilityChanged(boolean vis);

        void onFragmentReady();

        void onScaledInstrumentSelected(SampleFile item, int id);

        void onSampleSelected(File dir, SampleFile item);

        void onSamplerSelected(boolean vis);

        void onSynthSelected(SampleFile item, int id);

        void onFxInstrumentSelected();

        void onTrackStackSelected();
    }

    /**
     * Only stores settings and resolves labels; no list or fragment exists until startLoader
     * delivers the catalogue.
     */
    public InstrumentPickerHandler(Context context,
                                   InstrumentNames selectionStore,
                                   boolean readOnly,
                                   boolean showPresets,
                                   boolean showBrowse) {
        this.context = context;
        this.selectionStore = selectionStore;
        this.showPresets = showPresets;
        this.showBrowse = showBrowse;
        selectedKeys = new ArrayList<>();
        this.readOnly = readOnly;
        searchQuery = "";
        lastItem = new SampleFile();
        loadLabels();
    }

    /**
     * Builds the type column from allItems, replaces the editor's root frame with a new picker
     * fragment and wires its callbacks to this handler.
     */
    private void setupFragment() {
        ArrayList<Long> idItems = new ArrayList<>();
        for (SampleFile sampleFile : allItems) {
            if (!idItems.contains(sampleFile.getId())) {
                idItems.add(sampleFile.getId());

            }
        }

        typeItems = new ArrayList<>();
        instrumentItems = new ArrayList<>();
        packItems = new ArrayList<>();

        ArrayList<String> typeListNames = new ArrayList<>();

        // A type appears once, taken from its first item in allItems. The orchestra type is left
        // out of the column even though its items remain in allItems.
        for (SampleFile sampleFile_ : allItems) {
            if (!typeListNames.contains(sampleFile_.getSampleType()) && !sampleFile_.getSampleType().equals("Sonatina Symphonic Orchestra")) {
                typeListNames.add(sampleFile_.getSampleType());
                typeItems.add(sampleFile_);
            }
        }

        // The saved idOne index is a position in this sorted order, so changing the comparator
        // would shift restored selections.
        Collections.sort(typeItems, new ItemOrderComparator());

        FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();

        listFragment = InstrSelectorFragment.newInstance(showPresets, showBrowse);

        transaction.replace(R.id.root_frame_main_editor, listFragment, "InstrFragTag");
        // The commit is only scheduled, and the fragment's own callbacks then drive applySelection
        // through onFragmentStarted.
        transaction.commitAllowingStateLoss();

        listFragment.setListener(new InstrSelectorFragment.SelectionListener() {
            @Override
            public void onSampleAction(SampleFile item, int index) {
                // With pickerMode -1 the index belongs to the search results, not to the mode's
                // own list, so it is not saved under that mode's key.
                if (pickerMode != -1) {
                    selectionStore.assign(idSeven, index);
                }

                if (listener != null) {
                    listener.onDrumSynthSelected(item, index);
                }
                lastItem = item;
            }

            @Override
            public void onSampleDeleted(SampleFile item, int index) {
                if (pickerMode != -1) {
                    selectionStore.assign(idSix, index);
                }

                if (listener != null) {
                    listener.onScaledInstrumentSelected(item, index);
                }
                lastItem = item;

            }

            @Override
            public void onCategorySelected(int value, ArrayList<SampleFile> items, int id) {
                // Guards against an index past the end, for example value 3 with three items; that
                // case only shows the numbered error message.
                if (value < items.size()) {
                    searchQuery = "";
                    onPickerSelected(value, items, id);
                    // Sampler, track stack and FX are told apart by the picked item's id, not by
                    // its type name, after onPickerSelected has already refilled the columns.
                    if (items.get(value).getId() == NativeAudioEngineConstants.INSTR_SAMPLER) {
                        suppressNotify = true;
                        if (listener != null) {
                            listener.onSamplerSelected(showPresets);
                        }
                    } else if (items.get(value).getId() == NativeAudioEngineConstants.INSTR_TRACK_STACK) {
                        if (showPresets) {
                            if (listener != null) {
                                listener.onUnsupportedInstrumentSelected();
                            }
                        } else {
                            if (listener != null) {
                                listener.onTrackStackSelected();
                            }
                        }
                    } else if (items.get(value).getId() == NativeAudioEngineConstants.INSTR_FX) {
                        if (showPresets) {
                            if (listener != null) {
                                listener.onUnsupportedInstrumentSelected();
                            }
                        } else {
                            if (listener != null) {
                                listener.onFxInstrumentSelected();
                            }
                        }
                    }
                } else {
                    DialogHelper.showMessage(context, context.getString(R.string.error) + " 88", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onSearchTextChanged(String query) {
                // Search mode is entered even for empty or repeated text: the three columns are
                // hidden and the fourth list is shown before either early return.
                pickerMode = -1;
                listFragment.setListsVisible(false);
                listFragment.setList4Visible(true);

                if (query == null || query.length() == 0) {
                    return;
                }
                // For example, typing "pi" twice in a row searches only once, while "pi" after a
                // category tap searches again because the tap cleared searchQuery.
                if (query.equals(searchQuery)) {
                    return;
                }
                searchQuery = query;

                ArrayList<SampleFile> itemList = new ArrayList<>();
                ArrayList<SampleFile> searchList = new ArrayList<>();

                // Scaled items from allItems are dropped here and replaced by those from
                // ScaledInstrumentRetriever below, so scaled instruments come from the retriever's
                // list.
                for (SampleFile item : allItems) {
                    if (!item.getSampleType().equals("Scaled Instrument")) {
                        itemList.add(item);
                    }
                }

                itemList.addAll(new ScaledInstrumentRetriever(context, allItems).getInstruments());

                for (SampleFile item : itemList) {
                    // Both the item name and the query are lower-cased. "Grand Piano" matches
                    // "piano" and "Piano".
                    String sampleName = item.getSampleName().toLowerCase();
                    if (sampleName.contains(query.toLowerCase())) {
                        searchList.add(item);

                    }
                }
                // Both branches below act on the search results; column idOne loses its highlight
                // so no type looks chosen during a search.
                listFragment.updateSampleList(searchList, pickerMode);
                if (listFragment.getListIndex(idOne) != -1) {
                    listFragment.setListIndex(-1, idOne);
                }
                // indexOf compares with equals; when lastItem is not among the results this passes
                // -1, which the populate methods also use for no highlight.
                listFragment.setSelectedIndex(searchList.indexOf(lastItem));

            }

            @Override
            public void onSampleImported(String group, String subgroup, String name, SampleFile sampleFile, int id) {
                // Unlike the other pick events, this saves the index even during a search.
                selectionStore.assign(idThirteen, id);
                if (listener != null) {
                    listener.onImportItemSelected(group, subgroup, name, sampleFile, id);
                }
            }

            @Override
            public void onFragmentStarted() {
                // The store receives the fragment before applySelection, so it is ready when
                // indices are restored.
                selectionStore.setInstrument(listFragment);
                applySelection();
                if (listener != null) {
                    listener.onFragmentReady();
                }
            }

            @Override
            public void onSampleSelected(SampleFile sampleFile, int id, boolean mute) {
                // Index saved under idFive, the key populateSynthList reads back for its
                // highlight.
                if (pickerMode != -1) {
                    selectionStore.assign(idFive, id);
                }

                // Set before the listener call, so any onSelectionFinished raised afterwards is
                // not forwarded.
                suppressNotify = true;
                if (listener != null) {
                    listener.onSynthSelected(sampleFile, id);
                }

                lastItem = sampleFile;
            }

            @Override
            public void onFileSelected(File file, SampleFile sampleFile, int id) {
                if (pickerMode != -1) {
                    selectionStore.assign(idFour, id);
                }
                if (listener != null) {
                    listener.onSampleSelected(file, sampleFile);
                }
                lastItem = sampleFile;
            }

            @Override
            public void onSampleRemoved(SampleFile item, int position) {
                // Saved under idEight, which populateSampleList reads; saved even during a search.
                selectionStore.assign(idEight, position);
                if (listener != null) {
                    listener.onAutomationSelected(item, position);
                }
            }

            @Override
            public void onSampleAdded(SampleFile item, int position) {
                // Saved under idTen, which populateFxList reads.
                selectionStore.assign(idTen, position);
                if (listener != null) {
                    listener.onVocoderSelected(item, position);
                }
            }

            @Override
            public void onImportFinished(boolean vis) {
                if (listener != null) {
                    listener.onVisibilityChanged(vis);
                }
            }

            @Override
            public void onLeftGripChanged(boolean vis) {
                if (listener != null) {
                    listener.onListVisibilityChanged(vis);
                }
            }

            @Override
            public void onRightGripChanged(boolean vis) {
                if (listener != null) {
                    listener.onControlsVisibilityChanged(vis);
                }
            }

            @Override
            public void onSelectionFinished(boolean selected, List<InstrumentEntry> results) {
                // Results are forwarded only until a synth or sampler has been picked.
                if (!suppressNotify) {
                    if (listener != null) {
                        listener.onSearchResults(selected, results);
                    }
                }
            }
        });
    }

    /**
     * One row per distinct instrument name within typeName; the first item in allItems wins. On
     * first fill, the saved idTwo is used, or "Percussion", or 0 when neither applies. On later
     * fills, the saved idTwo is used, or 0 when none is saved or it is out of range.
     */
    private void populateInstruments(String typeName, boolean first) {
        ArrayList<String> itemNames = new ArrayList<>();
        instrumentItems.clear();

        for (SampleFile item : allItems) {
            if (item.getSampleType().equals(typeName)) {
                if (!itemNames.contains(item.getSampleInstr())) {
                    itemNames.add(item.getSampleInstr());
                    instrumentItems.add(item);
                }
            }
        }

        // Only instrumentItems decides the column order; the stored idTwo index is a position in
        // this sorted list.
        Collections.sort(itemNames, new CaseInsensitiveStringComparator());
        Collections.sort(instrumentItems, new SampleComparator());

        if (first) {
            Integer sel = selectionStore.getValue(idTwo);
            if (sel == null) {
                sel = indexOfItem("Percussion", idTwo);
            }
            // A saved index from a type with more instruments is clamped, for example 5 with 3
            // instruments becomes 0.
            if (sel >= instrumentItems.size()) {
                sel = 0;
            }
            listFragment.setListItems(instrumentItems, sel, "Instr", selectedKeys, idTwo);
            // Saves the resolved index so the next later fill reads a value rather than null.
            selectionStore.putValue(idTwo, sel);
        } else {
            listFragment.updateListItems(instrumentItems, idTwo);
            Integer sel = selectionStore.getValue(idTwo);
            if (sel == null || sel >= instrumentItems.size()) {
                sel = 0;
            }
            listFragment.setListIndex(sel, idTwo);

        }
    }

    /**
     * Fills the pack column with the first item of each distinct pack within the type and
     * instrument. On the first fill the default is the saved idThree, else "Basic Kit", else 0;
     * later fills use the saved index or 0.
     */
    private void populatePacks(String typeName, String instrName, boolean first) {
        ArrayList<String> itemNames = new ArrayList<>();
        packItems.clear();

        for (SampleFile item : allItems) {
            if (item.getSampleType().equals(typeName)) {
                if (item.getSampleInstr().equals(instrName)) {
                    if (!itemNames.contains(item.getSamplePack())) {
                        itemNames.add(item.getSamplePack());
                        packItems.add(item);
                    }
                }
            }
        }

        Collections.sort(itemNames, new CaseInsensitiveStringComparator());
        Collections.sort(packItems, new ItemNameComparator());

        // Uses the same restore rules as populateInstruments, keyed by idThree, with packItems
        // already sorted so indexOfItem searches the displayed order.
        if (first) {
            Integer sel = selectionStore.getValue(idThree);
            if (sel == null) {
                sel = indexOfItem("Basic Kit", idThree);
            }
            if (sel >= packItems.size()) {
                sel = 0;
            }
            listFragment.setListItems(packItems, sel, "Pack", selectedKeys, idThree);
            selectionStore.putValue(idThree, sel);
        } else {
            listFragment.updateListItems(packItems, idThree);
            Integer sel = selectionStore.getValue(idThree);
            if (sel == null || sel >= packItems.size()) {
                sel = 0;
            }
            listFragment.setListIndex(sel, idThree);
        }
    }

    /**
     * Automation list from AutomationInstrumentList. On the first fill the fragment gets the full
     * list setup; later fills only update the items. The highlight comes from idEight, or -1 for
     * none.
     */
    private void populateSampleList(boolean first) {
        AutomationInstrumentList loader = new AutomationInstrumentList(context);
        ArrayList<SampleFile> sampleList = loader.getInstruments();

        if (first) {
            listFragment.setSampleList(sampleList, selectedKeys, pickerMode);
        } else {
            listFragment.updateSampleList(sampleList, pickerMode);

        }

        Integer selected = selectionStore.getValue(idEight);
        if (selected == null) {
            selected = -1;
        }
        listFragment.setSelectedIndex(selected);

    }

    /**
     * Fills the fourth list with one entry per distinct sample name within the type and
     * instrument, skipping the pack column; used for drum synth.
     */
    private void populateByNames(String typeName, String instrName, boolean first) {
        ArrayList<String> itemNames = new ArrayList<>();
        ArrayList<SampleFile> sampleList = new ArrayList<>();

        for (SampleFile item : allItems) {
            String name = item.getSampleName();
            if (item.getSampleType().equals(typeName)) {
                if (item.getSampleInstr().equals(instrName)) {
                    if (!itemNames.contains(name)) {
                        itemNames.add(name);
                        sampleList.add(item);
                    }
                }
            }
        }

        Collections.sort(sampleList, new ItemKeyComparator());
        // Always does a full setSampleList whatever first is, and highlights the idSeven index.
        listFragment.setSampleList(sampleList, selectedKeys, pickerMode);

        Integer selected = selectionStore.getValue(idSeven);
        if (selected == null) {
            selected = -1;
        }
        listFragment.setSelectedIndex(selected);

    }

    /**
     * Import list from ImportInstrumentList, with its highlight read from idThirteen.
     */
    private void populateImportList(boolean first) {
        ImportInstrumentList loader = new ImportInstrumentList(context);
        ArrayList<SampleFile> sampleList = loader.getInstruments();
        if (first) {
            listFragment.setSampleList(sampleList, selectedKeys, pickerMode);
        } else {
            listFragment.updateSampleList(sampleList, pickerMode);
        }

        Integer selected = selectionStore.getValue(idThirteen);
        if (selected == null) {
            selected = -1;
        }
        listFragment.setSelectedIndex(selected);
    }

    /**
     * Library mode's fourth list: items matching all three column selections, one per distinct
     * name, sorted by ItemKeyComparator, highlighted from idFour. first is not used; setSampleList
     * is always called.
     */
    private void populateItems(String typeName, String instrName, String packName, boolean first) {
        ArrayList<String> itemNames = new ArrayList<>();
        ArrayList<SampleFile> sampleList = new ArrayList<>();

        for (SampleFile item : allItems) {
            String name = item.getSampleName();
            if (item.getSampleType().equals(typeName)) {
                if (item.getSampleInstr().equals(instrName)) {
                    if (item.getSamplePack().equals(packName)) {
                        if (!itemNames.contains(name)) {
                            itemNames.add(name);
                            sampleList.add(item);
                        }
                    }
                }
            }
        }

        Collections.sort(sampleList, new ItemKeyComparator());
        listFragment.setSampleList(sampleList, selectedKeys, pickerMode);

        Integer selected = selectionStore.getValue(idFour);
        if (selected == null) {
            selected = -1;
        }
        listFragment.setSelectedIndex(selected);
    }

    /**
     * Scaled instruments use the two-column layout: the instrument column is rebuilt from
     * ScaledInstrumentRetriever's list for the selected type, then the fourth list is filled with
     * that instrument's samples.
     */
    private void populateScaledList(boolean first) {
        ArrayList<SampleFile> instrumentList = new ScaledInstrumentRetriever(context, allItems).getInstruments();

        ArrayList<String> itemNames = new ArrayList<>();
        instrumentItems.clear();

        for (SampleFile sample : instrumentList) {
            // The type name is read from the fragment on each pass, so the fragment must already
            // report the chosen type.
            if (sample.getSampleType().equals(listFragment.getSelectedName(idOne))) {
                if (!itemNames.contains(sample.getSampleInstr())) {
                    itemNames.add(sample.getSampleInstr());
                    instrumentItems.add(sample);
                }
            }
        }

        Collections.sort(instrumentItems, new SampleComparator());

        if (first) {
            // Unlike populateInstruments, there is no named default and the index is not written
            // back on the first fill.
            Integer sel = selectionStore.getValue(idTwo);

            if (sel == null) {
                sel = 0;
            }

            if (sel >= instrumentItems.size()) {
                sel = 0;
            }

            listFragment.setListItems(instrumentItems, sel, "Instr", selectedKeys, idTwo);
        } else {
            listFragment.updateListItems(instrumentItems, idTwo);
            // A later fill moves the column only when nothing is saved; a saved index keeps the
            // fragment's current highlight even if it is past the end of the new column.
            if (selectionStore.getValue(idTwo) == null) {
                Integer sel = 0;
                listFragment.setListIndex(sel, idTwo);
                selectionStore.putValue(idTwo, sel);
            }
        }
        ArrayList<SampleFile> sampleList = new ArrayList<>();
        itemNames.clear();

        // Must run after the instrument column is filled, because getSelectedName(idTwo) then
        // names an instrument from this list.
        for (SampleFile sample : instrumentList) {
            if (sample.getSampleType().equals(listFragment.getSelectedName(idOne))) {
                if (sample.getSampleInstr().equals(listFragment.getSelectedName(idTwo))) {
                    if (!itemNames.contains(sample.getSampleName())) {
                        itemNames.add(sample.getSampleName());
                        sampleList.add(sample);
                    }
                }
            }
        }

        // A full setup is also used when the fragment reports it is not ready, even on a later
        // fill.
        if (first || listFragment.isNotReady()) {
            listFragment.setSampleList(sampleList, selectedKeys, pickerMode);
        } else {
            listFragment.updateSampleList(sampleList, pickerMode);
        }

        Integer selected = selectionStore.getValue(idSix);
        if (selected == null) {
            selected = -1;
        }
        listFragment.setSelectedIndex(selected);

    }

    /**
     * Synth list from InstrumentCatalog, with its highlight read from idFive.
     */
    private void populateSynthList(boolean first) {
        ArrayList<SampleFile> instruments = new InstrumentCatalog(context).getInstruments();

        if (first) {
            listFragment.setSampleList(instruments, selectedKeys, pickerMode);
        } else {
            listFragment.updateSampleList(instruments, pickerMode);

        }

        Integer selected = selectionStore.getValue(idFive);
        if (selected == null) {
            selected = -1;
        }
        listFragment.setSelectedIndex(selected);

    }

    /**
     * Vocoder list from VocoderInstrumentList; the highlight is keyed by idTen.
     */
    private void populateFxList(boolean first) {
        ArrayList<SampleFile> fxList = new VocoderInstrumentList(context).getInstruments();
        if (first) {
            listFragment.setSampleList(fxList, selectedKeys, pickerMode);
        } else {
            listFragment.updateSampleList(fxList, pickerMode);
        }

        Integer selected = selectionStore.getValue(idTen);
        if (selected == null) {
            selected = -1;
        }
        listFragment.setSelectedIndex(selected);

    }

    // Position of the entry called name in the picker list id, or 0 when it is not there.
    private int indexOfItem(String name, int id) {
        // Linear scan that stops at the first match. For example, "Percussion" in [Bass, Keys,
        // Percussion] gives 2; a missing name runs past the end and is reset to 0.
        int position = 0;

        switch (id) {
            case idOne: {
                for (SampleFile item : typeItems) {
                    if (item.getSampleType().equals(name)) {
                        break;
                    }
                    position++;
                }
                if (position >= typeItems.size()) {
                    position = 0;

                }
                break;
            }
            case idTwo: {
                for (SampleFile item : instrumentItems) {
                    if (item.getSampleInstr().equals(name)) {
                        break;
                    }
                    position++;
                }
                if (position >= instrumentItems.size()) {
                    position = 0;
                }
                break;
            }
            case idThree: {
                for (SampleFile item : packItems) {
                    if (item.getSamplePack().equals(name)) {
                        break;
                    }
                    position++;
                }
                if (position >= packItems.size()) {
                    position = 0;
                }
                break;
            }
        }

        // Any id other than the three columns returns 0.
        return position;
    }

    /**
     * Runs once the fragment has started. It restores the type column, fills the instrument and
     * pack columns for every type, then sets the layout and fourth list by comparing the selected
     * type name with the labels.
     */
    private void applySelection() {
        Integer sel = selectionStore.getValue(idOne);
        if (sel == null) {
            // With nothing saved, the first start opens on "Random Samples", or on position 0 if
            // that type is absent.
            sel = indexOfItem(randomSamplesLabel, idOne);
        }
        if (sel >= typeItems.size()) {
            sel = 0;
        }
        listFragment.setListItems(typeItems, sel, "Type", selectedKeys, idOne);
        // Instrument and pack columns are filled even for modes that hide them, so later column
        // reads and drum synth's populateByNames have selections to use.
        populateInstruments(listFragment.getSelectedName(idOne), true);
        populatePacks(listFragment.getSelectedName(idOne), listFragment.getSelectedName(idTwo), true);

        // Some labels come from string resources and others are literals, so each branch matches
        // only when the type name in the data equals that text.
        if (listFragment.getSelectedName(idOne).equals(synthLabel)) {
            pickerMode = 2;
            listFragment.setListsVisible(false);
            populateSynthList(true);
        } else if (listFragment.getSelectedName(idOne).equals(scaledLabel)) {
            pickerMode = 1;
            listFragment.setListOnly2Visible(true);
            populateScaledList(true);
        } else if (listFragment.getSelectedName(idOne).equals(recordLabel)) {
            pickerMode = 0;
            listFragment.setListsVisible(false);
            listFragment.setList4Visible(false);
        } else if (listFragment.getSelectedName(idOne).equals(importLabel)) {
            pickerMode = 0;
            listFragment.setListsVisible(false);
            populateImportList(true);
        } else if (listFragment.getSelectedName(idOne).equals(trackStackLabel)) {
            pickerMode = 4;
            listFragment.setListsVisible(false);
            listFragment.setList4Visible(false);
            // Track stack and FX modes have no list, so their saved index is set to -1.
            selectionStore.assign(idNine, -1);
        } else if (listFragment.getSelectedName(idOne).equals(fxLabel)) {
            pickerMode = 7;
            listFragment.setListsVisible(false);
            listFragment.setList4Visible(false);
            selectionStore.assign(idTwelve, -1);
        } else if (listFragment.getSelectedName(idOne).equals(automationLabel)) {
            pickerMode = 3;
            listFragment.setListsVisible(false);
            populateSampleList(true);
        } else if (listFragment.getSelectedName(idOne).equals(vocoderLabel)) {
            pickerMode = 5;
            listFragment.setListsVisible(false);
            populateFxList(true);
        } else if (listFragment.getSelectedName(idOne).equals(drumSynthLabel)) {
            pickerMode = 8;
            listFragment.setListOnly2Visible(true);
            populateByNames(listFragment.getSelectedName(idOne), listFragment.getSelectedName(idTwo), true);
        } else {
            // Any other type is a sample library that uses all three columns and the item list.
            pickerMode = 0;
            populateItems(listFragment.getSelectedName(idOne), listFragment.getSelectedName(idTwo), listFragment.getSelectedName(idThree), true);
        }
    }

    /**
     * Handles a tap on one of the three columns. getSelectedName must already report the new
     * choice, because value is only stored after the refills. pickerMode is returned as well as
     * stored.
     */
    private int onPickerSelected(int value, ArrayList<SampleFile> items, int id) {
        switch (id) {
            case idOne: {
                // The refills use first=false, so the instrument and pack columns keep their saved
                // indices across a type change when those are still in range, otherwise 0.
                if (listFragment.getSelectedName(idOne).equals(synthLabel)) {
                    pickerMode = 2;
                    listFragment.setListsVisible(false);
                    listFragment.setList4Visible(true);
                    populateSynthList(true);
                } else if (listFragment.getSelectedName(idOne).equals(scaledLabel)) {
                    pickerMode = 1;
                    listFragment.setListOnly2Visible(true);
                    listFragment.setList4Visible(true);
                    populateScaledList(false);
                } else if (listFragment.getSelectedName(idOne).equals(recordLabel)) {
                    pickerMode = 0;
                    listFragment.setListsVisible(false);
                    listFragment.setList4Visible(false);
                    selectionStore.assign(idEleven, -1);
                } else if (listFragment.getSelectedName(idOne).equals(importLabel)) {
                    pickerMode = 0;
                    listFragment.setListsVisible(false);
                    listFragment.setList4Visible(true);
                    populateImportList(true);
                } else if (listFragment.getSelectedName(idOne).equals(trackStackLabel)) {
                    pickerMode = 4;
                    listFragment.setListsVisible(false);
                    listFragment.setList4Visible(false);
                    selectionStore.assign(idNine, -1);
                } else if (listFragment.getSelectedName(idOne).equals(fxLabel)) {
                    pickerMode = 7;
                    listFragment.setListsVisible(false);
                    listFragment.setList4Visible(false);
                    selectionStore.assign(idTwelve, -1);
                } else if (listFragment.getSelectedName(idOne).equals(automationLabel)) {
                    pickerMode = 3;
                    listFragment.setListsVisible(false);
                    listFragment.setList4Visible(true);
                    populateSampleList(true);
                } else if (listFragment.getSelectedName(idOne).equals(vocoderLabel)) {
                    pickerMode = 5;
                    listFragment.setListsVisible(false);
                    listFragment.setList4Visible(true);
                    populateFxList(true);
                } else if (listFragment.getSelectedName(idOne).equals(drumSynthLabel)) {
                    pickerMode = 8;
                    listFragment.setListOnly2Visible(true);
                    listFragment.setList4Visible(true);
                    populateInstruments(listFragment.getSelectedName(idOne), false);
                    populateByNames(listFragment.getSelectedName(idOne), listFragment.getSelectedName(idTwo), false);
                } else if (listFragment.getSelectedName(idOne).equals(samplePacksLabel)) {
                    pickerMode = 0;
                    listFragment.setListsVisible(true);
                    listFragment.setList4Visible(true);
                    populateInstruments(listFragment.getSelectedName(idOne), false);
                    populatePacks(listFragment.getSelectedName(idOne), listFragment.getSelectedName(idTwo), false);
                    populateItems(listFragment.getSelectedName(idOne), listFragment.getSelectedName(idTwo), listFragment.getSelectedName(idThree), false);
                } else {
                    pickerMode = 0;
                    listFragment.setListsVisible(true);
                    listFragment.setList4Visible(true);
                    populateInstruments(listFragment.getSelectedName(idOne), false);
                    populatePacks(listFragment.getSelectedName(idOne), listFragment.getSelectedName(idTwo), false);
                    populateItems(listFragment.getSelectedName(idOne), listFragment.getSelectedName(idTwo), listFragment.getSelectedName(idThree), false);
                }

                // Saved after the refills so a failing refill does not record the new type.
                selectionStore.putValue(idOne, value);

                break;
            }
            case idTwo: {
                // Changing the instrument refills only what depends on it: samples for scaled,
                // names for drum synth, otherwise packs and then items.
                if (listFragment.getSelectedName(idOne).equals(scaledLabel)) {
                    pickerMode = 1;
                    populateScaledList(false);
                } else if (listFragment.getSelectedName(idOne).equals(drumSynthLabel)) {
                    pickerMode = 8;
                    populateByNames(listFragment.getSelectedName(idOne), listFragment.getSelectedName(idTwo), false);
                } else {
                    populatePacks(listFragment.getSelectedName(idOne), listFragment.getSelectedName(idTwo), false);
                    populateItems(listFragment.getSelectedName(idOne), listFragment.getSelectedName(idTwo), listFragment.getSelectedName(idThree), false);
                }
                // Tapping a pack below only rebuilds the item list under the three current
                // selections.
                selectionStore.putValue(idTwo, value);
                break;
            }
            case idThree: {
                populateItems(listFragment.getSelectedName(idOne), listFragment.getSelectedName(idTwo), listFragment.getSelectedName(idThree), false);
                selectionStore.putValue(idThree, value);
                break;
            }
        }
        return pickerMode;
    }

    /**
     * Must run in the constructor before any selection, because every mode check compares against
     * these labels.
     */
    private void loadLabels() {
        recordLabel = context.getString(R.string.record);
        trackStackLabel = context.getString(R.string.track_stack);
        automationLabel = context.getString(R.string.automation);
        importLabel = context.getString(R.string.import_);
        vocoderLabel = context.getString(R.string.vocoder);
        synthLabel = context.getString(R.string.synth);
        // Must equal the sample type string that onSearchTextChanged filters out.
        scaledLabel = "Scaled Instrument";
        drumSynthLabel = "Drum Synth";
        fxLabel = context.getString(R.string.fx_instrument);
        randomSamplesLabel = "Random Samples";
        samplePacksLabel = "Sample Packs";
    }

    /**
     * Clears the fourth list's highlight after the store releases whatever it holds; needs the
     * fragment from a completed load.
     */
    public void resetSelection(){
        selectionStore.releasePending();
        listFragment.setSelectedIndex(-1);
    }

    private void showConnectionError() {
        DialogHelper.showMessage(context, context.getString(R.string.conn_error), Toast.LENGTH_LONG).show();
    }

    public void setListener(PickerListener listener) {
        this.listener = listener;
    }

    /**
     * Each successful load replaces the catalogue and installs a new fragment; a failed load only
     * shows the connection message, leaving listFragment as it was.
     */
    public void startLoader() {
        loader = new SampleInstrumentLoader(context, true, new SampleInstrumentLoader.SampleLoadListener() {
            @Override
            public void onInstrumentsLoaded(List<SampleFile> sampleFiles) {
                // Stored before setupFragment, which reads it straight away.
                allItems = sampleFiles;
                setupFragment();
            }

            @Override
            public void onLoadFailed() {
                showConnectionError();
            }
        });
    }

}
