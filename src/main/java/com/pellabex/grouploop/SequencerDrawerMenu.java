/*
 * Builds the sequencer's tools drawer from its layout and forwards each item's tap to one
 * ToolsDrawerListener. The drawer also shows seven on/off tool states as the selected state of
 * their items. Taps go through bindClick and are dropped while no listener is set. open, close and
 * refreshItems also only hand over to the listener. So the host decides what every tool does and
 * pushes the resulting states back through setMenuState, setIsFollowingPlayhead and
 * setMetronomeOn.
 */
package com.pellabex.grouploop;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellabex.customui.MyTextImageView;

/**
 * The sequencer's tools drawer (project info, credits, metronome, dB meter, favourite loops,
 * notes, chat …). It is built by the activity, laid over seqBackgroundLayout, and reports each
 * choice through ToolsDrawerListener.
 */
public class SequencerDrawerMenu extends FrameLayout {

    private final GroupHandler project;
    private final ApplicationClass app;
    private ToolsDrawerListener listener;
    /**
     * The seven flags hold the last states pushed in by the host. refreshSelection applies all of
     * them at once, so changing any one of them re-applies all seven.
     */
    private boolean meterOn;
    private boolean analyzerOn;
    private boolean scrubOn;
    private boolean pinkNoiseOn;
    private boolean followingPlayhead;
    private boolean metronomeOn;
    private boolean chatOn;

    public SequencerDrawerMenu(Context context, GroupHandler project, ApplicationClass app) {
        super(context);
        this.project = project;
        this.app = app;
        // Attaching to this FrameLayout makes the inflated items its children, so the findViewById
        // calls in the bindings below find them; the bindings must come after this line.
        LayoutInflater.from(context).inflate(R.layout.sequencer_drawer_menu, this, true);
        // Each Runnable reads listener when the item is tapped, not when it is built, so a
        // listener set after construction still receives these taps.
        bindClick(R.id.ProjectInfo, new Runnable() { public void run() { listener.onProjectInfoClicked(); } });
        bindClick(R.id.SongMenu, new Runnable() { public void run() { listener.onSongMenuClicked(); } });
        // Credits, MemberSetting, LoopRequest and Chat hand the host their own item views (and a
        // label for two of them) along with the tap.
        bindClick(R.id.Credits, new Runnable() { public void run() { listener.onCreditsClicked((ImageView) findViewById(R.id.Credits)); } });
        bindClick(R.id.Metronome, new Runnable() { public void run() { listener.onMetronomeClicked(); } });
        bindClick(R.id.Piano, new Runnable() { public void run() { listener.onPianoClicked(); } });
        bindClick(R.id.Plus, new Runnable() { public void run() { listener.onPlusClicked(); } });
        bindClick(R.id.Minus, new Runnable() { public void run() { listener.onMinusClicked(); } });
        bindClick(R.id.Favorites, new Runnable() { public void run() { listener.onFavoritesClicked(); } });
        bindClick(R.id.FollowPlayhead, new Runnable() { public void run() { listener.onFollowPlayheadClicked(); } });
        bindClick(R.id.Fx, new Runnable() { public void run() { listener.onFxClicked(); } });
        bindClick(R.id.MemberSetting, new Runnable() { public void run() { listener.onMemberSettingClicked((MyTextImageView) findViewById(R.id.MemberSetting), (TextView) findViewById(R.id.MemberSettingLabel)); } });
        bindClick(R.id.LoopRequest, new Runnable() { public void run() { listener.onLoopRequestClicked((MyTextImageView) findViewById(R.id.LoopRequest), (TextView) findViewById(R.id.LoopRequestLabel)); } });
        bindClick(R.id.SelectionAction, new Runnable() { public void run() { listener.onSelectionAction(); } });
        bindClick(R.id.CloseLoop, new Runnable() { public void run() { listener.onCloseLoopClicked(); } });
        bindClick(R.id.AddNotes, new Runnable() { public void run() { listener.onAddNotesClicked(); } });
        bindClick(R.id.DBMeter, new Runnable() { public void run() { listener.onMeterClicked(); } });
        bindClick(R.id.Analyzer, new Runnable() { public void run() { listener.onAnalyzerClicked(); } });
        bindClick(R.id.Scrub, new Runnable() { public void run() { listener.onScrubClicked(); } });
        bindClick(R.id.PinkNoise, new Runnable() { public void run() { listener.onPinkNoiseClicked(); } });
        bindClick(R.id.Chat, new Runnable() { public void run() { listener.onChatClicked((MyTextImageView) findViewById(R.id.Chat)); } });
    }

    /**
     * An id missing from the layout is skipped. The listener check happens at tap time, so a tap
     * before setOnToolsDrawerListener does nothing.
     */
    private void bindClick(int id, final Runnable action) {
        android.view.View item = findViewById(id);
        if (item != null) {
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    if (listener != null) {
                        action.run();
                    }
                }
            });
        }
    }

    /**
     * Makes the drawer visible and then asks the host to restore the item states; with no listener
     * the items keep their current states.
     */
    public void open() {
        setVisibility(VISIBLE);
        if (listener != null) {
            listener.onRestoreState();
        }
    }

    /**
     * Changes no visibility here; it only tells the listener that the drawer should close.
     */
    public void close() {
        if (listener != null) {
            listener.onCloseDrawer();
        }
    }

    /**
     * Turns all seven states off and clears the selection on each of their items.
     */
    public void reset() {
        setMenuState(false, false, false, false, false, false, false);
    }

    public void refreshItems() {
        if (listener != null) {
            listener.onRestoreState();
        }
    }

    /**
     * The argument order must match the fields: meter, analyzer, scrub, pink noise, follow
     * playhead, metronome, chat.
     */
    public void setMenuState(boolean meterOn, boolean analyzerOn, boolean scrubOn, boolean pinkNoiseOn,
                             boolean followingPlayhead, boolean metronomeOn, boolean chatOn) {
        this.meterOn = meterOn;
        this.analyzerOn = analyzerOn;
        this.scrubOn = scrubOn;
        this.pinkNoiseOn = pinkNoiseOn;
        this.followingPlayhead = followingPlayhead;
        this.metronomeOn = metronomeOn;
        this.chatOn = chatOn;
        refreshSelection();
    }

    public void setIsFollowingPlayhead(boolean following) {
        followingPlayhead = following;
        refreshSelection();
    }

    public void setMetronomeOn(boolean on) {
        metronomeOn = on;
        refreshSelection();
    }

    /**
     * Each flag maps to exactly one item id. An item needs a selected-state drawable in the layout
     * to show any change.
     */
    private void refreshSelection() {
        select(R.id.DBMeter, meterOn);
        select(R.id.Analyzer, analyzerOn);
        select(R.id.Scrub, scrubOn);
        select(R.id.PinkNoise, pinkNoiseOn);
        select(R.id.Chat, chatOn);
        select(R.id.FollowPlayhead, followingPlayhead);
        select(R.id.Metronome, metronomeOn);
    }

    /**
     * Marks one item selected or not; an id the layout lacks is ignored.
     */
    private void select(int id, boolean selected) {
        android.view.View item = findViewById(id);
        if (item != null) {
            item.setSelected(selected);
        }
    }

    /**
     * Replaces any earlier listener; passing null makes every tap and open/close/refresh a no-op.
     */
    public void setOnToolsDrawerListener(ToolsDrawerListener listener) {
        this.listener = listener;
    }

    public interface ToolsDrawerListener {
        void onProjectInfoClicked();
        void onSongMenuClicked();
        void onCreditsClicked(ImageView v);
        void onMetronomeClicked();
        void onPianoClicked();
        void onPlusClicked();
        void onMinusClicked();
        void onMeterClicked();
        void onFavoritesClicked();
        void onPinkNoiseClicked();
        void onFollowPlayheadClicked();
        void onFxClicked();
        void onAnalyzerClicked();
        void onMemberSettingClicked(MyTextImageView lockTextImage, TextView lockLabel);
        void onScrubClicked();
        void onLoopRequestClicked(MyTextImageView lockTextImage, TextView lockLabel);
        void onSelectionAction();
        void onCloseLoopClicked();
        void onChatClicked(MyTextImageView lockTextImage);
        void onDismiss();
        void onAddNotesClicked();
        void onCloseDrawer();
        void onRestoreState();
    }
}
