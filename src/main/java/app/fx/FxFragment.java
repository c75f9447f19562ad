/*
 * Shows the parameters of one audio effect on an FX channel: a list of effect names plus up to
 * thirteen sliders, each bound by position to one of the effect's AutoFloat values. After the view
 * exists, setupEffects must run first to store the repository and install the list adapter.
 * showEffect then binds the sliders, swaps in a separate parametric EQ fragment for that effect,
 * and adds an attached-loop panel for the side chain compressor. Slider, list and dialog events
 * are forwarded to an optional FxFragmentListener, and edits are saved through the repository's
 * autoSave.
 */
package app.fx;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pellabex.customui.BaseControlView;
import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.MyHorizontalScrollView;
import com.pellabex.customui.SingleCustomSynthSlider;
import com.pellabex.dialogs.CutLowsDialog;
import com.pellabex.dialogs.MyDialogFragment;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.MainEditorFragment;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.AutoFloat;
import com.pellabex.lib.audio.nativeaudio.FX;
import com.pellabex.lib.audio.nativeaudio.FXChannel;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngine;

import app.model.UserProfile;
import app.tasks.CoroutineAsyncTask;
import app.tasks3.AddSongUserTask;
import app.tasks3.ReduceLoopsTask;
import app.trash.ParametricEqFragment;
import app.ui.adapters.AnimatedRecyclerAdapter;

import dialogs.FXOrderDialog2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Also acts as the BaseControlView listener of all thirteen sliders; bindViews registers it on
 * each one, so every slider callback below arrives here with the slider view as argument.
 */
public class FxFragment extends Fragment implements BaseControlView.OnBaseControlListener {

    // Listener //////////////////////////////////////////////////////////////////////////////////////

    public interface FxFragmentListener
    {
        // The info for an effect was requested
        void onEffectInfoClicked(String effect);

        // An effect was toggled on or off
        void onEffectToggled(String effect, boolean on);

        // An effect was selected
        void onEffectSelected(String effect);

        // A parameter slider changed
        void onParamsChanged();

        // An effect was removed in the order dialog
        void onEffectRemoved(String effect);

        // The user moved the effect to a different position
        void onEffectMoved(String fxName, int newPos);

        // The effects list reported a clear
        void onSlidersDismissed();

        // Fragment is resumed
        void onResumed();

        // Fragment view is destroyed
        void onViewDestroyed();
    }

    // Member Variables //////////////////////////////////////////////////////////////////////////////

    private final String title = "FX Fragment";

    // Index passed in through the arguments
    private int fxIndex;

    // Views
    private FXChannel fxChannel;
    private RecyclerView effectsRecyclerView;
    private FXListAdapter effectsAdapter;
    private LinearLayoutManager effectsLayoutManager;
    /**
     * The wrapper that is actually set on effectsRecyclerView; effectsAdapter is the inner adapter
     * whose items and selected index the highlight code reads.
     */
    private AnimatedRecyclerAdapter animationAdapter;
    private MyHorizontalScrollView horizontalScroll;
    private FrameLayout slidersLayout;
    private TextView fxTitle;
    private ImageView infoButton, addLoopsButton;
    private TextView presetsButton, addLoopsText;
    private LinearLayout slider1Layout, slider2Layout, slider3Layout, slider4Layout, slider5Layout,
            slider6Layout, slider7Layout, slider8Layout, slider9Layout, slider10Layout, slider11Layout,
            slider12Layout, slider13Layout;
    /**
     * Slider k is paired with sliderkLayout, which is shown or hidden, with sliderkText for the
     * formatted value and with sliderkTitle for the parameter label.
     */
    private SingleCustomSynthSlider slider1, slider2, slider3,
            slider4, slider5, slider6, slider7,
            slider8, slider9, slider10, slider11, slider12, slider13;

    private TextView slider1Text, slider2Text, slider3Text, slider4Text, slider5Text, slider6Text, slider7Text,
            slider8Text, slider9Text, slider10Text, slider11Text, slider12Text, slider13Text;
    private TextView slider1Title, slider2Title, slider3Title, slider4Title, slider5Title, slider6Title, slider7Title,
                    slider8Title, slider9Title, slider10Title, slider11Title, slider12Title, slider13Title;
    private RecyclerView attachedLoopsRecView;
    private LinearLayoutManager attachedLoopsLayoutManager;
    private RelativeLayout chooseLoopLayout;

    /**
     * Holds slider1 to slider13 in order, so list index j matches AutoFloat index j of the shown
     * effect; PresetsCallback depends on this ordering when it refreshes or resets sliders.
     */
    private List<SingleCustomSynthSlider> sliders;
    /**
     * Null until setupEffects runs; the autosave calls from the EQ fragment, the attached-loop
     * list and the preset callbacks all go through it.
     */
    private GroupHandler loopRepository;
    /**
     * Recreated in each onCreateView and refilled by setupSideChainLoops. It is the list handed to
     * AttachLoopAdapter and to the attach dialog, and AttachLoopsCallback appends to it directly.
     */
    private List<LoopNative> attachedLoops;

    /**
     * Adapter position of the row last painted by highlightEffect. The value -1 set in
     * onCreateView means no row is painted yet, and setupEffects resets it to 0.
     */
    private int selectedPosition;

    // Interfaces
    private FxFragmentListener fxListener;

    // Launches the parametric EQ fragment
    private void showParamEqFragment()
    {
        // The lookup by tag keeps repeated calls from adding a second EQ fragment while one is
        // attached.
        ParametricEqFragment frag = (ParametricEqFragment) getActivity().getSupportFragmentManager().findFragmentByTag("ParamEQFragTag");

        if (frag != null)
            return;

        // Launch the fragment
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

        // The EQ fragment receives the channel that showEffect stored just before it calls this
        // method.
        frag = new ParametricEqFragment(getActivity(), fxChannel);
        fragmentTransaction.add(R.id.AddFragLayout, frag, "ParamEQFragTag");

        fragmentTransaction.commit();

        // While a band is being edited, the horizontal scroller is locked. When an edit ends, the
        // repository autosaves. Info and preset requests go through the same paths as this
        // fragment's own buttons.
        frag.setListener(new ParametricEqFragment.EqFragmentListener() {
            @Override
            public void setEditing(boolean interacting) {
                if (getHorizontalScroll() != null)
                    getHorizontalScroll().setLocked(interacting);
            }

            @Override
            public void onEditEnd() {
                getLoopRepository().autoSave(getContext(), true, getContext().getString(R.string.adjust_setting), true, true);
            }

            @Override
            public void showFxInfo(String fxName) {
                if (getFxListener() != null)
                    getFxListener().onEffectInfoClicked(fxName);
            }

            @Override
            public void showPresets() {
                // Reuses whatever PresetsClickListener showEffect last attached to the presets
                // button, so the presets shown are the ones for the EQ.
                getPresetsButton().callOnClick();
            }
        });
    }

    // Updates the value text for the specified slider
    private void updateSliderDisplay(SingleCustomSynthSlider slider, TextView sliderText)
    {
        // Each slider carries the AutoFloat it was given in bindSlider, and the channel formats
        // that value into display text.
        AutoFloat autoFloat = slider.getAutoFloat();

        // Before showEffect has stored a channel, the text is left unchanged.
        if (fxChannel != null)
        {
            String display = fxChannel.GetParamDisplay(autoFloat);
            sliderText.setText(display);

            // Matches on both the effect id and the parameter's which_func, so only these three
            // effect and parameter pairs also re-read slider1's text from the channel; the same
            // which_func on any other effect does not.
            if ((autoFloat.getFx_id() == FX.FXNames.FX_DELAY.swigValue() && autoFloat.getWhich_func() == 3) ||
                    (autoFloat.getFx_id() == FX.FXNames.FX_DELAY2.swigValue() && autoFloat.getWhich_func() == 6) ||
                    (autoFloat.getFx_id() == FX.FXNames.FX_DUBDELAY.swigValue() && autoFloat.getWhich_func() == 7)) {

                // Also refresh the first slider's display for these delay parameters
                autoFloat = slider1.getAutoFloat();
                display = fxChannel.GetParamDisplay(autoFloat);
                slider1Text.setText(display);
            }
        }

    }

    // Binds the UI view elements with their fields in this class
    private void bindViews(View view)
    {
        // Must run before anything touches the slider fields; onCreateView calls it right after
        // inflating the layout.
        slidersLayout = view.findViewById(R.id.SlidersLayout);
        fxTitle = view.findViewById(R.id.FXTitle);
        infoButton = view.findViewById(R.id.InfoButton);
        presetsButton = view.findViewById(R.id.Presets);
        slider1Layout = view.findViewById(R.id.Slider1Layout);
        slider1 = view.findViewById(R.id.Slider1); slider1Text = view.findViewById(R.id.Slider1Text); slider1Title = view.findViewById(R.id.Slider1Title);
        slider2Layout = view.findViewById(R.id.Slider2Layout);
        slider2 = view.findViewById(R.id.Slider2); slider2Text = view.findViewById(R.id.Slider2Text); slider2Title = view.findViewById(R.id.Slider2Title);
        slider3Layout = view.findViewById(R.id.Slider3Layout);
        slider3 = view.findViewById(R.id.Slider3); slider3Text = view.findViewById(R.id.Slider3Text); slider3Title = view.findViewById(R.id.Slider3Title);
        slider4Layout = view.findViewById(R.id.Slider4Layout);
        slider4 = view.findViewById(R.id.Slider4); slider4Text = view.findViewById(R.id.Slider4Text); slider4Title = view.findViewById(R.id.Slider4Title);
        slider5Layout = view.findViewById(R.id.Slider5Layout);
        slider5 = view.findViewById(R.id.Slider5); slider5Text = view.findViewById(R.id.Slider5Text); slider5Title = view.findViewById(R.id.Slider5Title);
        slider6Layout = view.findViewById(R.id.Slider6Layout);
        slider6 = view.findViewById(R.id.Slider6); slider6Text = view.findViewById(R.id.Slider6Text); slider6Title = view.findViewById(R.id.Slider6Title);
        slider7Layout = view.findViewById(R.id.Slider7Layout);
        slider7 = view.findViewById(R.id.Slider7); slider7Text = view.findViewById(R.id.Slider7Text); slider7Title = view.findViewById(R.id.Slider7Title);
        slider8Layout = view.findViewById(R.id.Slider8Layout);
        slider8 = view.findViewById(R.id.Slider8); slider8Text = view.findViewById(R.id.Slider8Text); slider8Title = view.findViewById(R.id.Slider8Title);
        slider9Layout = view.findViewById(R.id.Slider9Layout);
        slider9 = view.findViewById(R.id.Slider9);  slider9Text = view.findViewById(R.id.Slider9Text); slider9Title = view.findViewById(R.id.Slider9Title);
        slider10Layout = view.findViewById(R.id.Slider10Layout);
        slider10 = view.findViewById(R.id.Slider10);  slider10Text = view.findViewById(R.id.Slider10Text); slider10Title = view.findViewById(R.id.Slider10Title);
        slider11Layout = view.findViewById(R.id.Slider11Layout);
        slider11 = view.findViewById(R.id.Slider11); slider11Text = view.findViewById(R.id.Slider11Text); slider11Title = view.findViewById(R.id.Slider11Title);
        slider12Layout = view.findViewById(R.id.Slider12Layout);
        slider12 = view.findViewById(R.id.Slider12); slider12Text = view.findViewById(R.id.Slider12Text); slider12Title = view.findViewById(R.id.Slider12Title);
        slider13Layout = view.findViewById(R.id.Slider13Layout);
        slider13 = view.findViewById(R.id.Slider13); slider13Text = view.findViewById(R.id.Slider13Text); slider13Title = view.findViewById(R.id.Slider13Title);
        chooseLoopLayout = view.findViewById(R.id.ChooseLoopLayout);
        addLoopsButton = view.findViewById(R.id.AddLoops);
        addLoopsText = view.findViewById(R.id.AddLoopsText);
        attachedLoopsRecView = view.findViewById(R.id.AttachedLoopsRecView);
        // The attached-loop list gets its layout manager here, but its adapter is set only when
        // setupSideChainLoops runs.
        attachedLoopsLayoutManager = new LinearLayoutManager(getContext());
        attachedLoopsRecView.setLayoutManager(attachedLoopsLayoutManager);

        // Each slider reports touch-up, value, scroll-lock and detach events to this fragment.
        slider1.setOnBaseControlListener(this); slider2.setOnBaseControlListener(this); slider3.setOnBaseControlListener(this);
        slider4.setOnBaseControlListener(this); slider5.setOnBaseControlListener(this); slider6.setOnBaseControlListener(this);
        slider7.setOnBaseControlListener(this); slider8.setOnBaseControlListener(this); slider9.setOnBaseControlListener(this);
        slider10.setOnBaseControlListener(this); slider11.setOnBaseControlListener(this); slider12.setOnBaseControlListener(this);
        slider13.setOnBaseControlListener(this);

        slider1.setShowOverlay(false); slider2.setShowOverlay(false); slider3.setShowOverlay(false);
        slider4.setShowOverlay(false); slider5.setShowOverlay(false); slider6.setShowOverlay(false);
        slider7.setShowOverlay(false); slider8.setShowOverlay(false); slider9.setShowOverlay(false);
        slider10.setShowOverlay(false); slider11.setShowOverlay(false); slider12.setShowOverlay(false);
        slider13.setShowOverlay(false);

        // fxIndex is read from the arguments in onCreate, which runs before onCreateView. A
        // fragment created with index 0, or without arguments, therefore disables autosave on all
        // thirteen sliders.
        slider1.setAllowAutoSave(fxIndex != 0); slider2.setAllowAutoSave(fxIndex != 0); slider3.setAllowAutoSave(fxIndex != 0);
        slider4.setAllowAutoSave(fxIndex != 0); slider5.setAllowAutoSave(fxIndex != 0); slider6.setAllowAutoSave(fxIndex != 0);
        slider7.setAllowAutoSave(fxIndex != 0); slider8.setAllowAutoSave(fxIndex != 0); slider9.setAllowAutoSave(fxIndex != 0);
        slider10.setAllowAutoSave(fxIndex != 0); slider11.setAllowAutoSave(fxIndex != 0); slider12.setAllowAutoSave(fxIndex != 0);
        slider13.setAllowAutoSave(fxIndex != 0);

        // Keep this order as slider1 to slider13; showEffect binds AutoFloat indices 0 to 12 in
        // the same order, and PresetsCallback indexes this list by parameter.
        sliders = new ArrayList<>();
        sliders.add(slider1); sliders.add(slider2); sliders.add(slider3); sliders.add(slider4); sliders.add(slider5); sliders.add(slider6);
        sliders.add(slider7); sliders.add(slider8); sliders.add(slider9); sliders.add(slider10); sliders.add(slider11); sliders.add(slider12);
        sliders.add(slider13);


        ImageView closeButton = view.findViewById(R.id.Close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing goes through the activity's back handling rather than removing this
                // fragment directly.
                getActivity().onBackPressed();
            }
        });
    }

    // Required by framework
    public FxFragment() {
    }

    // Creates a new instance for the given FX index
    public static FxFragment newInstance(int fxIndex)
    {
        // The index is stored under the key "param1", which onCreate reads back into fxIndex.
        FxFragment fragment = new FxFragment();

        Bundle args = new Bundle();
        args.putInt("param1", fxIndex);
        fragment.setArguments(args);

        return fragment;
    }

    // Refreshes the currently highlighted effect
    private void refreshHighlight()
    {
        // Repaints only the rows currently laid out on screen. The selection comes from the
        // adapter's selected index, not from selectedPosition.
        int selectedViewIndex = effectsAdapter.getSelectedIndex();

        // Iterate over the item at each visible index
        int first = effectsLayoutManager.findFirstVisibleItemPosition();
        int last  = effectsLayoutManager.findLastVisibleItemPosition();
        for (int i = first; i <= last; i++) {
            FXListAdapter.FXListViewHolder holder = (FXListAdapter.FXListViewHolder) effectsRecyclerView.findViewHolderForAdapterPosition(i);

            // Positions without a bound holder are skipped.
            if (holder != null) {
                if (i == selectedViewIndex)
                {
                    holder.background.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.offbeat));
                    holder.nameView.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(),R.color.blue));
                }
                else
                {
                    holder.nameView.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(),R.color.white));
                    // A colour value of zero is fully transparent, which clears the highlight
                    // background.
                    holder.background.setBackgroundColor(0);
                }
            }
        }
    }

    // Removes the parametric EQ fragment
    private void removeParamEqFragment()
    {
        ParametricEqFragment frag = (ParametricEqFragment) getActivity().getSupportFragmentManager().findFragmentByTag("ParamEQFragTag");

        if (frag != null)
        {
            // commitAllowingStateLoss lets this run from onDetach, after the activity may have
            // saved its state, without throwing.
            getActivity().getSupportFragmentManager().beginTransaction().remove(frag).commitAllowingStateLoss();
        }
    }

    // Handles highlighting a specific effect without scrolling
    private void highlightEffect(String name)
    {
        // Tracks the selection in selectedPosition instead of the adapter. If name is not in the
        // list, position is -1, no row is painted, and selectedPosition becomes -1, so the next
        // call skips clearing.
        int position = effectsAdapter.items.indexOf(name);

        // The old row is cleared first, but only if its holder is still bound to a view.
        int prevPos = selectedPosition;

        if (prevPos != -1) {
            FXListAdapter.FXListViewHolder prevHolder = (FXListAdapter.FXListViewHolder) effectsRecyclerView
                    .findViewHolderForAdapterPosition(prevPos);

            if (prevHolder != null) {
                prevHolder.background.setBackgroundColor(0);
                prevHolder.nameView.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.white));
            }
        }

        // Update current index
        selectedPosition = position;

        // Highlight the new view
        FXListAdapter.FXListViewHolder viewHolder = (FXListAdapter.FXListViewHolder) effectsRecyclerView
                .findViewHolderForAdapterPosition(position);

        if (viewHolder != null)
        {
            viewHolder.background.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(),R.color.offbeat));
            viewHolder.nameView.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.blue));
        }
    }

    // Sets up the UI for the side chain loops attachment
    private void setupSideChainLoops(FXChannel fxChannel, int fx_id, String fxName) {
        // Setup the UI
        chooseLoopLayout.setVisibility(View.VISIBLE);

        final AutoFloat autoFloat;
        // Only the side chain compressor has its loop parameter here. It is the AutoFloat at index
        // 4, and slider5, which would otherwise show it, is hidden.
        if (fxName.equals("Side Chain Compressor")) {
            autoFloat = fxChannel.GetAutoFloatAtIndex(4, fx_id);

            // Hide the fifth slider
            slider5Layout.setVisibility(View.GONE);


        } else {
            autoFloat = null;
        }

        // Reached only for other effect names. The loop panel has already been made visible, but
        // no list or add-button listener is installed.
        if (autoFloat == null) {
            return;
        }

        // Get the list of loop IDs attached to this side chain
        List<String> loopIds = new ArrayList<>();

        // The AutoFloat stores loop IDs as strings at indices 0 to cnt-1. They are copied into a
        // list before the attached list is rebuilt.
        int cnt = autoFloat.GetLoopIdCnt();

        for (int i = 0; i < cnt; i++) {
            loopIds.add(autoFloat.GetLoopIdAt(i));
        }

        // Clear any existing loops that might have been set up
        attachedLoops.clear();

        // Go through each loop ID and if it is in the loop repository, add it to the attached loops array
        for (String loopId : loopIds) {
            // An ID with no matching loop in the repository is left out of the displayed list but
            // stays in the AutoFloat.
            LoopNative ln = loopRepository.getLoopByStringId(loopId);
            if (ln != null) {
                attachedLoops.add(ln);
            }
        }

        // Set up the adapter and recycler view for attached loops
        AttachLoopAdapter adapter = new AttachLoopAdapter(getContext(), attachedLoops);
        // This local wrapper is separate from the effects list's animationAdapter field. It is the
        // one passed to the add-button listener below, so additions and removals animate on the
        // same list.
        AnimatedRecyclerAdapter animationAdapter = new AnimatedRecyclerAdapter(adapter);
        animationAdapter.setAnimationEnabled(false);
        animationAdapter.setInterpolator(new OvershootInterpolator());
        animationAdapter.setDuration(300);

        // Called with a row index and a loop ID. The ID is removed from the AutoFloat and the
        // matching loop from attachedLoops, then the row is animated out and the change is
        // autosaved.
        adapter.setListener(new AttachLoopAdapter.AttachLoopListener() {
            @Override
            public void onLoopAttached(int idx, String loopId) {
                // Remove the specified loop ID from the auto float
                autoFloat.RemoveLoopId(loopId);

                // Remove the loop from the attached loops list
                Iterator<LoopNative> iterator = getAttachedLoops().iterator();
                while (iterator.hasNext()) {
                    // The loop stops at the first match, so if the same loop ID appears twice only
                    // one entry is removed.
                    if (iterator.next().getLoopId().equals(loopId)) {
                        // This is the loop to remove
                        iterator.remove();
                        break;
                    }
                }

                // idx is used as given, so it has to equal the position of the removed entry in
                // attachedLoops for the animation to match the list.
                animationAdapter.animateRemove(idx);

                getLoopRepository().autoSave(getContext(), false, getContext().getString(R.string.remove_loop_from_sidechain), true, false);
            }
        });

        attachedLoopsRecView.setAdapter(animationAdapter);

        // The add button receives the same wrapper and AutoFloat, so loops added through the
        // dialog update this list and this parameter.
        addLoopsButton.setOnClickListener(new AttachLoopsClickListener(this, animationAdapter, autoFloat));
    }

    // Sets up a new slider with the passed values
    private void bindSlider(SingleCustomSynthSlider slider, TextView sliderTitle, TextView sliderValue, AutoFloat autoFloat)
    {
        // updateSliderDisplay, the preset callbacks and the slider itself later read this
        // AutoFloat back.
        slider.setAutoFloat(autoFloat);

        // Allow attaching only if the parameter is attachable
        slider.setAttachable(autoFloat.getIs_attachable());

        sliderTitle.setText(autoFloat.getLabel());
        // Without a channel only the title is set, and the value text keeps its previous content.
        if (fxChannel != null)
            sliderValue.setText(fxChannel.GetParamDisplay(autoFloat));
    }

    // Public Methods ///////////////////////////////////////////////////////////////////////////////

    public void scrollToEffect(String name, int pos)
    {
        // A null name does nothing. Otherwise, after 200 ms the name becomes the adapter's
        // selection and the list scrolls toward pos + 3; for example, pos 5 asks the RecyclerView
        // to bring position 8 into view.
        if (name != null) {
            // Scroll to the appropriate position
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getEffectsAdapter().setSelectedFx(name);
                    getEffectsRecyclerView().smoothScrollToPosition(pos + 3);
                }
            }, 200);
        }
    }

    // Shows the specified effect
    public void showEffect(FXChannel fxChannel, String fxName)
    {
        // Save the effect channel
        this.fxChannel = fxChannel;

        // fxKey selects this effect's parameters inside the channel and is passed on to the
        // presets listener.
        int fxKey = NativeAudioEngine.GetFXKeyWithName(fxName);

        // Show the parametric EQ if specified
        boolean eqOn = fxName.equals("Parametric EQ");

        // The parametric EQ uses its own fragment instead of sliders, so the slider panel is
        // hidden. Every other effect first removes any EQ fragment, which does nothing if none is
        // attached.
        if (eqOn)
        {
            slidersLayout.setVisibility(View.GONE);
            showParamEqFragment();
        }
        else
        {
            removeParamEqFragment();
            slidersLayout.setVisibility(View.VISIBLE);

            // Set the title to the fx name
            fxTitle.setText(fxName);

            // Set up the info button click listener
            infoButton.setOnClickListener(new View.OnClickListener() {
                // Captures fxName, so each showEffect call rebinds the info button to the effect
                // now shown.
                @Override
                public void onClick(View view) {
                    if (getFxListener() != null)
                        getFxListener().onEffectInfoClicked(fxName);
                }
            });



            // Go through and populate each of the sliders
            int fx_id = fxKey;

            // Slider k is shown only when the effect has at least k AutoFloats, and it is bound to
            // index k-1. For example, a count of 3 shows sliders 1 to 3 and hides 4 to 13.
            // Parameters past the thirteenth get no slider.
            int autoFloatCnt = fxChannel.GetAutoFloatCnt(fx_id);

            if (autoFloatCnt > 0)
            {
                slider1Layout.setVisibility(View.VISIBLE);
                bindSlider(slider1, slider1Title, slider1Text,
                        fxChannel.GetAutoFloatAtIndex(0, fx_id));
                slider1.setFXChannel(fxChannel);
            } else {
                slider1Layout.setVisibility(View.GONE);
            }

            if (autoFloatCnt > 1)
            {
                slider2Layout.setVisibility(View.VISIBLE);
                bindSlider(slider2, slider2Title, slider2Text,
                        fxChannel.GetAutoFloatAtIndex(1, fx_id));
                slider2.setFXChannel(fxChannel);
            } else
                slider2Layout.setVisibility(View.GONE);

            if (autoFloatCnt > 2)
            {
                slider3Layout.setVisibility(View.VISIBLE);
                bindSlider(slider3, slider3Title, slider3Text,
                        fxChannel.GetAutoFloatAtIndex(2, fx_id));
                slider3.setFXChannel(fxChannel);
            } else
                slider3Layout.setVisibility(View.GONE);

            if (autoFloatCnt > 3)
            {
                slider4Layout.setVisibility(View.VISIBLE);
                bindSlider(slider4, slider4Title, slider4Text,
                        fxChannel.GetAutoFloatAtIndex(3, fx_id));
                slider4.setFXChannel(fxChannel);
            } else
                slider4Layout.setVisibility(View.GONE);

            if (autoFloatCnt > 4)
            {
                slider5Layout.setVisibility(View.VISIBLE);
                bindSlider(slider5, slider5Title, slider5Text,
                        fxChannel.GetAutoFloatAtIndex(4, fx_id));
                slider5.setFXChannel(fxChannel);
            } else
                slider5Layout.setVisibility(View.GONE);

            if (autoFloatCnt > 5)
            {
                slider6Layout.setVisibility(View.VISIBLE);
                bindSlider(slider6, slider6Title, slider6Text,
                        fxChannel.GetAutoFloatAtIndex(5, fx_id));
                slider6.setFXChannel(fxChannel);
            } else
                slider6Layout.setVisibility(View.GONE);

            if (autoFloatCnt > 6)
            {
                slider7Layout.setVisibility(View.VISIBLE);
                bindSlider(slider7, slider7Title, slider7Text,
                        fxChannel.GetAutoFloatAtIndex(6, fx_id));
                slider7.setFXChannel(fxChannel);
            } else
                slider7Layout.setVisibility(View.GONE);

            if (autoFloatCnt > 7)
            {
                slider8Layout.setVisibility(View.VISIBLE);
                bindSlider(slider8, slider8Title, slider8Text,
                        fxChannel.GetAutoFloatAtIndex(7, fx_id));
                slider8.setFXChannel(fxChannel);
            } else {
                slider8Layout.setVisibility(View.GONE);
            }

            if (autoFloatCnt > 8)
            {
                slider9Layout.setVisibility(View.VISIBLE);
                bindSlider(slider9, slider9Title, slider9Text,
                        fxChannel.GetAutoFloatAtIndex(8, fx_id));
                slider9.setFXChannel(fxChannel);
            } else
                slider9Layout.setVisibility(View.GONE);

            if (autoFloatCnt > 9)
            {
                slider10Layout.setVisibility(View.VISIBLE);
                bindSlider(slider10, slider10Title, slider10Text,
                        fxChannel.GetAutoFloatAtIndex(9, fx_id));
                slider10.setFXChannel(fxChannel);
            } else
                slider10Layout.setVisibility(View.GONE);

            if (autoFloatCnt > 10)
            {
                slider11Layout.setVisibility(View.VISIBLE);
                bindSlider(slider11, slider11Title,  slider11Text,
                        fxChannel.GetAutoFloatAtIndex(10, fx_id));
                slider11.setFXChannel(fxChannel);
            } else
                slider11Layout.setVisibility(View.GONE);

            if (autoFloatCnt > 11)
            {
                slider12Layout.setVisibility(View.VISIBLE);
                bindSlider(slider12, slider12Title, slider12Text,
                        fxChannel.GetAutoFloatAtIndex(11, fx_id));
                slider12.setFXChannel(fxChannel);
            } else
                slider12Layout.setVisibility(View.GONE);

            if (autoFloatCnt > 12)
            {
                slider13Layout.setVisibility(View.VISIBLE);
                bindSlider(slider13, slider13Title, slider13Text,
                        fxChannel.GetAutoFloatAtIndex(12, fx_id));
                slider13.setFXChannel(fxChannel);
            } else
                slider13Layout.setVisibility(View.GONE);

            // This runs after the count checks above, so hiding slider5 inside setupSideChainLoops
            // is not undone by the autoFloatCnt > 4 branch.
            if (fxName.equals("Side Chain Compressor")) {
                setupSideChainLoops(fxChannel, fx_id, fxName);
            } else {
                chooseLoopLayout.setVisibility(View.GONE);
            }
        }

        // The presets button is updated for every effect, including the parametric EQ, whose
        // branch above leaves the title and info button as they were. DC Offset Filter makes it
        // INVISIBLE, which keeps its layout space and leaves the old click listener in place.
        if (fxName.equals("DC Offset Filter"))
            presetsButton.setVisibility(View.INVISIBLE);
        else {
            presetsButton.setVisibility(View.VISIBLE);
            // A new listener on each call captures this effect's key, channel and name, which the
            // preset callback uses to apply or reset values.
            presetsButton.setOnClickListener(new PresetsClickListener(this, fxKey, fxChannel, fxName));
        }
    }

    // Sets up the effects list and click listeners
    public void setupEffects(GroupHandler loopRepository, List<String> effectNames, UserProfile user, FXChannel fxChannel, String selectedEffect)
    {
        // Save the loop repository
        this.loopRepository = loopRepository;

        // Must be called after onCreateView, which creates effectsRecyclerView. selectedPosition
        // restarts at 0, so the first highlightEffect clears row 0.
        selectedPosition = 0;

        // Set up the RecyclerView for effects
        effectsAdapter = new FXListAdapter(getActivity(), this.loopRepository, effectNames, user.getPoints(),
                user.getTotalPasses(), fxChannel, fxIndex);
        // This is too allow the interface to send events back to this fragment
        effectsAdapter.setListener(new FXListAdapter.FXListListener() {
            @Override
            public void onFxToggled(String fxName, boolean newState) {

                // The side chain compressor can be toggled only when fxIndex is 1. Any other index
                // shows a warning instead, and nothing is forwarded or highlighted.
                if (getFxIndex() != 1 && fxName.equals("Side Chain Compressor")) {
                    // Warn that this effect can only be applied to a loop
                    DialogHelper dh = DialogHelper.showMessage(getActivity(), getString(R.string.fx_only_applied_to_loop), Toast.LENGTH_LONG);
                    dh.show();
                } else {

                    // With no listener set, the toggle is dropped, including the highlight update.
                    if (getFxListener() != null) {
                        // Let the listener know we selected the effect
                        getFxListener().onEffectSelected(fxName);

                        // Let the listener know we toggled an effect
                        getFxListener().onEffectToggled(fxName, newState);

                        // Highlight the effect
                        selectEffectFor(fxName);


                        // After highlightEffect paints the row through selectedPosition,
                        // refreshHighlight repaints every visible row from the adapter's selected
                        // index.
                        refreshEffects();

                    }
                }
            }

            @Override
            public void onFxSettings(String fxName) {

                // Same fxIndex rule as for toggles. Here the selection is set on the adapter, and
                // the rows are repainted, before the listener hears of it.
                if (getFxIndex() != 1 && fxName.equals("Side Chain Compressor")) {
                    // Warn that this effect can only be applied to a loop
                    DialogHelper dh = DialogHelper.showMessage(getActivity(), getString(R.string.fx_only_applied_to_loop), Toast.LENGTH_LONG);
                    dh.show();
                } else {
                    // Select the FX and highlight
                    getEffectsAdapter().setSelectedFx(fxName);

                    // Highlight the effect
                    refreshEffects();

                    // Let the listener know we selected the effect
                    getFxListener().onEffectSelected(fxName);
                }

            }

            @Override
            public void onFxCleared() {
                if (getFxListener() != null)
                    getFxListener().onSlidersDismissed();
            }
        });

        // Animation is disabled, so the interpolator and duration matter only if it is enabled
        // later.
        animationAdapter = new AnimatedRecyclerAdapter(effectsAdapter);
        animationAdapter.setAnimationEnabled(false);
        animationAdapter.setInterpolator(new OvershootInterpolator());
        animationAdapter.setDuration(300);
        effectsRecyclerView.setAdapter(animationAdapter);
    }

    // Shows the Fx Order dialog
    public void showFxOrderDialog()
    {
        // Does nothing until showEffect has stored a channel.
        if (fxChannel == null)
            return;

        MyDialogFragment fragment = (MyDialogFragment) getActivity().getSupportFragmentManager()
                .findFragmentByTag("MyDialogFragTag");

        // If a dialog tagged MyDialogFragTag is visible, it is dismissed instead, so repeated
        // calls switch between opening the order dialog and closing that dialog.
        boolean currParamOpen = fragment != null && fragment.isVisible();

        if (!currParamOpen) {
            FXOrderDialog2 dialog = new FXOrderDialog2(getActivity(), fxChannel);
            dialog.setListener(new FXOrderDialog2.OrderChangeListener() {
                @Override
                public void onItemSelected(String fxName) {

                    if (getFxListener() != null)
                    {

                        // Picking an effect in the order dialog selects and repaints it in the
                        // list, tells the listener, and then scrolls the list toward it.
                        getEffectsAdapter().setSelectedFx(fxName);

                        // Highlight the effect
                        refreshEffects();

                        // Notify listener
                        getFxListener().onEffectSelected(fxName);

                        // Compute the position to scroll to
                        getEffectsAdapter().setSelectedFx(fxName);
                        // Clamped to at least 3, so index 1, or -1 for a missing name, becomes 3.
                        // After 100 ms, if the first fully visible row is above the target, the
                        // list scrolls down to pos + 3; otherwise it scrolls up to pos - 3. For
                        // example, pos 10 with row 12 first visible scrolls to 7.
                        int position = getEffectsAdapter().items.indexOf(fxName);
                        if (position < 3)
                            position = 3;

                        // Scroll to the selected item programmatically
                        final int pos = position;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int first = getEffectsLayoutManager().findFirstCompletelyVisibleItemPosition();

                                if (first < pos)
                                    getEffectsRecyclerView().smoothScrollToPosition(pos + 3);
                                else if (pos-3 >= 0)
                                    getEffectsRecyclerView().smoothScrollToPosition(pos-3);
                            }
                        }, 100);


                    }

                }

                @Override
                public void onItemRemoved(String fxName) {
                    if (getFxListener() != null)
                        getFxListener().onEffectRemoved(fxName);
                }

                @Override
                public void onItemMoved(String fxName, int newPos) {
                    if (getFxListener() != null)
                        getFxListener().onEffectMoved(fxName, newPos);
                }
            });

        } else {
            fragment.dismissDialog(false);
        }
    }

    // Implemented Interfaces ///////////////////////////////////////////////////////////////////////

    @Override
    public String onSliderTouchUp(View view, float value) {

        // Dispatches on the view id to refresh that slider's value text; any id other than the
        // thirteen sliders is ignored.
        switch (view.getId())
        {
            case R.id.Slider1:
                updateSliderDisplay(slider1, slider1Text);
                break;
            case R.id.Slider2:
                updateSliderDisplay(slider2, slider2Text);
                break;
            case R.id.Slider3:
                updateSliderDisplay(slider3, slider3Text);
                break;
            case R.id.Slider4:
                updateSliderDisplay(slider4, slider4Text);
                break;
            case R.id.Slider5:
                updateSliderDisplay(slider5, slider5Text);
                break;
            case R.id.Slider6:
                updateSliderDisplay(slider6, slider6Text);
                break;
            case R.id.Slider7:
                updateSliderDisplay(slider7, slider7Text);
                break;
            case R.id.Slider8:
                updateSliderDisplay(slider8, slider8Text);
                break;
            case R.id.Slider9:
                updateSliderDisplay(slider9, slider9Text);

                break;
            case R.id.Slider10:
                updateSliderDisplay(slider10, slider10Text);
                break;
            case R.id.Slider11:
                updateSliderDisplay(slider11, slider11Text);
                break;
            case R.id.Slider12:
                updateSliderDisplay(slider12, slider12Text);
                break;
            case R.id.Slider13:
                updateSliderDisplay(slider13, slider13Text);
                break;
        }

        // Notify the listener that the params changed
        if (fxListener != null)
            fxListener.onParamsChanged();

        // Only touch-up notifies onParamsChanged, in the step just above. Value changes during a
        // drag refresh the text alone. No text is returned for any slider.
        return null;
    }

    @Override
    public void onSliderValueChanged(View view, float value, int isFinal) {
        // Refreshes the text on every value change without checking isFinal.
        switch (view.getId())
        {
            case R.id.Slider1:
                updateSliderDisplay(slider1, slider1Text);
                break;
            case R.id.Slider2:
                updateSliderDisplay(slider2, slider2Text);
                break;
            case R.id.Slider3:
                updateSliderDisplay(slider3, slider3Text);
                break;
            case R.id.Slider4:
                updateSliderDisplay(slider4, slider4Text);
                break;
            case R.id.Slider5:
                updateSliderDisplay(slider5, slider5Text);
                break;
            case R.id.Slider6:
                updateSliderDisplay(slider6, slider6Text);
                break;
            case R.id.Slider7:
                updateSliderDisplay(slider7, slider7Text);
                break;
            case R.id.Slider8:
                updateSliderDisplay(slider8, slider8Text);
                break;
            case R.id.Slider9:
                updateSliderDisplay(slider9, slider9Text);
                break;
            case R.id.Slider10:
                updateSliderDisplay(slider10, slider10Text);
                break;
            case R.id.Slider11:
                updateSliderDisplay(slider11, slider11Text);
                break;
            case R.id.Slider12:
                updateSliderDisplay(slider12, slider12Text);
                break;
            case R.id.Slider13:
                updateSliderDisplay(slider13, slider13Text);
                break;
        }
    }

    @Override
    public void onSliderDetached(View view) {

    }

    /**
     * Display mode 0 is reported for every slider.
     */
    @Override
    public int getDisplayMode() {
        return 0;
    }

    // Lifecycle Methods ////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, fxIndex stays 0, which also turns off slider autosave in bindViews.
        if (getArguments() != null) {
            fxIndex = getArguments().getInt("param1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Binds the effects list and its layout manager before bindViews. bindViews in turn relies
        // on fxIndex, which onCreate has already read.
        View rootView = inflater.inflate(R.layout.fx_fragment, container, false);
        effectsRecyclerView = rootView.findViewById(R.id.RecyclerView);
        effectsLayoutManager = new LinearLayoutManager(getActivity());
        effectsRecyclerView.setLayoutManager(effectsLayoutManager);

        // -1 means no row is painted. attachedLoops is replaced for each new view, so loops shown
        // in an earlier view are dropped.
        selectedPosition = -1;
        attachedLoops = new ArrayList<>();

        horizontalScroll = rootView.findViewById(R.id.HorizontalScrollView);


        // Bind the views
        bindViews(rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (fxListener != null)
            fxListener.onViewDestroyed();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // The EQ fragment lives in the activity's fragment manager, not in this fragment's, so it
        // has to be removed explicitly when this fragment detaches.
        removeParamEqFragment();


        // After this, callbacks that check for a listener skip forwarding.
        fxListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (fxListener != null)
            fxListener.onResumed();
    }

    // Getters/Setters - Interfaces /////////////////////////////////////////////////////////////////


    @Override
    public void unlockScroll() {
        // Clears any lock left by a slider or by the EQ fragment.
        horizontalScroll.setLocked(false);
    }

    @Override
    public String onScrollLockChanged(View view, boolean dragging, boolean onOff) {
        // The lock follows the slider's dragging flag; onOff is not used.
        horizontalScroll.setLocked(dragging);
        return null;
    }

    // Getters/Setters //////////////////////////////////////////////////////////////////////////////

    private TextView getPresetsButton() {
        return presetsButton;
    }

    private RecyclerView getEffectsRecyclerView() {
        return effectsRecyclerView;
    }

    private MyHorizontalScrollView getHorizontalScroll() {
        return horizontalScroll;
    }

    private void refreshEffects()
    {
        // Repaints the visible rows from the adapter's current selection.
        refreshHighlight();
    }

    private void selectEffectFor(String fxName)
    {
        // Paints one row through selectedPosition without scrolling.
        highlightEffect(fxName);
    }

    private FXListAdapter getEffectsAdapter()
    {
        return effectsAdapter;
    }

    /**
     * Package-private so PresetsCallback can refresh or reset sliders by parameter index.
     */
    List<SingleCustomSynthSlider> getSliders() {
        return sliders;
    }

    public int getFxIndex() {
        return fxIndex;
    }

    /**
     * Returns null when the row at idx is not bound to a view.
     */
    public FXListAdapter.FXListViewHolder getEffectViewHolder(int idx)
    {
        return (FXListAdapter.FXListViewHolder) effectsRecyclerView.findViewHolderForAdapterPosition(idx);
    }

    GroupHandler getLoopRepository()
    {
        // Null until setupEffects runs.
        return loopRepository;
    }

    private LinearLayoutManager getEffectsLayoutManager()
    {
        return effectsLayoutManager;
    }

    private FxFragmentListener getFxListener() {
        return fxListener;
    }

    public void setFxListener(FxFragmentListener listener) {
        this.fxListener = listener;
    }

    List<LoopNative> getAttachedLoops()
    {
        // Returns the live list itself; AttachLoopsCallback appends to it directly.
        return attachedLoops;
    }

    // Actions - Interfaces /////////////////////////////////////////////////////////////////////////

    public void showCutLowsDialog() {
        CutLowsDialog dialog = new CutLowsDialog(getActivity(), loopRepository);

        dialog.setListener(new CutLowsDialog.CutLowsListener() {
            @Override
            public void onCutLowsChanged(boolean newState) {
                // Only a change to the on state acts; turning cut lows off does nothing here.
                if (newState)
                {
                    // Without an activity there is no application object or context for the tasks
                    // below, so the change is dropped.
                    if (getActivity() == null)
                        return;


                    FirebaseCrashlytics.getInstance().log("Cut lows changed state");

                    ApplicationClass app = (ApplicationClass) getActivity().getApplicationContext();

                    // Only the group's creator, matched by user ID against the current user,
                    // triggers song registration and loop reduction; for anyone else nothing
                    // happens.
                    if (getLoopRepository().groupData.getCreatorId().equals(app.getCurrentUserId())) {

                        // Runs only when the song is not yet marked as added. Its success and
                        // failure are ignored, and it is started independently of the reduction
                        // below.
                        if (!getLoopRepository().groupData.isSongAdded()) {
                            new AddSongUserTask(
                                    getActivity(),
                                    app.getApiClient(),
                                    getLoopRepository().groupData,
                                    new AddSongUserTask.AddSongUserListener() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onFailure() {

                                        }
                                    }
                            ).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
                        }

                        // Reduce all the loops
                        new ReduceLoopsTask(getActivity(), getLoopRepository(), true, new ReduceLoopsTask.ReduceLoopsListener() {
                            @Override
                            public void onCompleted() {
                                // If the activity is already gone, the refresh is skipped.
                                if (getActivity() == null)
                                    return;

                                // When reduction finishes, the main editor refreshes if it is
                                // attached, and then the activity's back handling runs. On failure
                                // only back handling runs. Both cases stop early if the activity
                                // is gone.
                                MainEditorFragment mainEditorFragment = (MainEditorFragment) getActivity().getSupportFragmentManager().findFragmentByTag("MainEditoFragTag");
                                if (mainEditorFragment != null) {
                                    mainEditorFragment.refreshAfterReduce();
                                }
                                getActivity().onBackPressed();
                            }

                            @Override
                            public void onReduceFailed() {
                                if (getActivity() == null)
                                    return;
                                getActivity().onBackPressed();
                            }
                        }).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
                    }
                }
            }
        });

    }
}
