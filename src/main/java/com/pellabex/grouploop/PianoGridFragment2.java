package com.pellabex.grouploop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * The piano-roll grid of the selected track, opened over the main editor page. The host passes the loop's measures, the volume and version pair, the instrument type and the grid settings.
 */
public class PianoGridFragment2 extends Fragment {

    private static final String ARG_MEASURES = "measures";
    private static final String ARG_VOLUMES = "volumes";
    private static final String ARG_INSTRTYPE = "instrType";
    private static final String ARG_GRIDSETTINGS = "gridSettings";

    private PianoGridListener listener;
    private int measures;
    private int[] volumes;
    private int instrType;
    private int gridSettings;

    public static PianoGridFragment2 newInstance(int measures, int[] volumes, int instrType, int gridSettings) {
        PianoGridFragment2 fragment = new PianoGridFragment2();
        Bundle args = new Bundle();
        args.putInt(ARG_MEASURES, measures);
        args.putIntArray(ARG_VOLUMES, volumes);
        args.putInt(ARG_INSTRTYPE, instrType);
        args.putInt(ARG_GRIDSETTINGS, gridSettings);
        fragment.setArguments(args);
        return fragment;
    }

    public void setPianoGridListener(PianoGridListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            measures = getArguments().getInt(ARG_MEASURES);
            volumes = getArguments().getIntArray(ARG_VOLUMES);
            instrType = getArguments().getInt(ARG_INSTRTYPE);
            gridSettings = getArguments().getInt(ARG_GRIDSETTINGS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.piano_grid_fragment, container, false);
    }

    public interface PianoGridListener {
        void onClose();
        void onReady();
        void onSideGripOpen(boolean rec);
        void onSideGripDrag(boolean handleSide);
        void onPageStep(boolean dir);
        void onDone();
        void onSynthPianoClose();
        void onPlayToggled();
        void onTrackMenu();
        void onLoopMenu();
        void onTopResize(boolean up, float height);
        void onBottomResize(boolean up, float height);
    }
}
