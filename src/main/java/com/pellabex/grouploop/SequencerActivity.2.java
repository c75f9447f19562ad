package com.pellabex.grouploop;

import android.view.View;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.pellabex.customui.MyImageView;
import com.pellabex.dialogs.MyDialogFragment;
import com.pellabex.grouploop.viewpager.MyVerticalViewPager;
import com.pellabex.utils.LangSupportActivity;
import java.util.List;
import model.Track;

public class SequencerActivity extends LangSupportActivity  implements RootFragment.RootListener, View.OnTouchListener {

    private long startTime;

    private MyVerticalViewPager viewPager;

    public int currentPage;

    private List<Track> tracksList;

    private TextView titleView;

    private MyImageView imageView;

    private boolean loadingLoop = false;

    private boolean actionLocked = false;

    boolean hasLoopChanges = false;

    /**
     * Runs per-page setup whenever the vertical pager selects a page; each fragment is looked up
     * fresh and may be null, so every use is guarded.
     */
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int i) {
            // Branches go by the pager's current item, not by the argument i.
            int page = getViewPager(SequencerActivity.this).getCurrentItem();

            MyDialogFragment dialogFrag = getMyDialogFragment();

            // A dialog in mode 3 stays open across page changes
            if (dialogFrag != null && dialogFrag.getDialogMode() != 3) {
                dialogFrag.dismissDialog(false);
            }

            // The note-lengths panel hears about the change before any page-specific handling,
            // which may then override its state below.
            NoteLengthsFragment noteLengthFrag = getNoteLenFragment();
            if (noteLengthFrag != null)
                noteLengthFrag.onPageChanged(page, false);

            switch (page) {
                case 0:
                    MembersFragment memberFrag = getMembersFragment();
                    if (memberFrag != null) {
                        memberFrag.refreshList();
                        memberFrag.onShown();
                    }

                    // Only pages 0 and 2 call swapPages; pages 1 and 3 do not.
                    swapPages(SequencerActivity.this);

                    SongEditorFragment songFrag = getSongEditorFragment();
                    if (songFrag != null) {
                        songFrag.saveSong(false);
                    }

                    break;
                case 1:
                    // Pages 1 and 3 show the screen edit text and hide the bottom one; page 2 does
                    // the reverse.
                    if (getScreenEditTextView(SequencerActivity.this) != null)
                        getScreenEditTextView(SequencerActivity.this).setVisibility(View.VISIBLE);
                    if (getBottomEditText(SequencerActivity.this) != null)
                        getBottomEditText(SequencerActivity.this).setVisibility(View.INVISIBLE);

                    memberFrag = getMembersFragment();
                    if (memberFrag != null)
                        memberFrag.resumeRefresh();

                    LooperFragment looperFrag = getLooperFragment();
                    if (looperFrag != null)
                        looperFrag.onGroupLoaded(getProjectManager(SequencerActivity.this));
                    if (noteLengthFrag != null) {
                        if (!isEditingLocked(SequencerActivity.this))
                            noteLengthFrag.showLooper();
                    }
                    break;
                case 2:
                    if (getScreenEditTextView(SequencerActivity.this) != null)
                        getScreenEditTextView(SequencerActivity.this).setVisibility(View.INVISIBLE);
                    if (getBottomEditText(SequencerActivity.this) != null)
                        getBottomEditText(SequencerActivity.this).setVisibility(View.VISIBLE);

                    swapPages(SequencerActivity.this);

                    // With editing locked, page 2 skips both the editor's onShown and the song
                    // save.
                    if (!isEditingLocked(SequencerActivity.this)) {
                        MainEditorFragment mainEditFrag = getMainEditorFragment();
                        if (mainEditFrag != null) {
                            mainEditFrag.onShown();
                        } else {
                            // Falls back from main editor to piano grid; the empty note-lengths
                            // view appears only when neither exists and no FX fragment is present
                            // either.
                            PianoGridFragment2 pianoFrag = getPianoFragment();
                            if (pianoFrag != null) {
                                pianoFrag.onShown();
                            } else if (noteLengthFrag != null) {
                                if (getFxFragment() == null)
                                    noteLengthFrag.showEmpty(true);
                            }
                        }

                        songFrag = getSongEditorFragment();
                        if (songFrag != null)
                            songFrag.saveSong(false);
                    }

                    break;
                case 3:
                    if (getScreenEditTextView(SequencerActivity.this) != null)
                        getScreenEditTextView(SequencerActivity.this).setVisibility(View.VISIBLE);
                    if (getBottomEditText(SequencerActivity.this) != null)
                        getBottomEditText(SequencerActivity.this).setVisibility(View.INVISIBLE);

                    songFrag = getSongEditorFragment();
                    // With a song editor present the song intro is shown; otherwise the song list
                    // is loaded for choosing one.
                    if (songFrag != null) {
                        songFrag.onSongIntroLoaded();

                        if (noteLengthFrag != null)
                            noteLengthFrag.showEmpty(true);
                    } else {
                        ChooseSongFragment chooseSongFrag = getChooseSongFragment();
                        if (chooseSongFrag != null)
                        {
                            chooseSongFrag.loadSongs();

                            onChooseSongShown(SequencerActivity.this);
                        }
                    }

                    memberFrag = getMembersFragment();
                    if (memberFrag != null)
                        memberFrag.resumeRefresh();

                    break;
                // Other page indexes do nothing here, but currentPage is still updated.
                default:
                    break;
            }

            // currentPage is set only after the page-specific work, so during that work it still
            // holds the previously shown page.
            currentPage = getViewPager(SequencerActivity.this).getCurrentItem();
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    private boolean isTouching = false;

    private int lastPosition = 0;
}
