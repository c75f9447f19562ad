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

    public SequencerDrawerMenu(Context context, GroupHandler project, ApplicationClass app) {
        super(context);
        this.project = project;
        this.app = app;
        LayoutInflater.from(context).inflate(R.layout.sequencer_drawer_menu, this, true);
    }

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
