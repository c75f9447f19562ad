package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pellabex.customui.DBMeterView;
import com.pellabex.grouploop.R;

public class DBMeterFragment extends Fragment {

    private final String tag = "DBMeterFrag";
    private DBMeterView meter;

    public DBMeterFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment with an empty arguments bundle.
     *
     * @return A new instance of fragment DBMeterFragment.
     */
    public static DBMeterFragment newInstance() {
        DBMeterFragment fragment = new DBMeterFragment();
        // The empty bundle makes getArguments() return non-null for instances created here.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.db_meter_frag_layou, container, false);

        // Returning false leaves touches on the layout unconsumed, so they still reach the other
        // handlers.
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // meter is assigned only here, so updateLevels must not be called before onCreateView has
        // run.
        meter = layout.findViewById(R.id.DBMeter);

        return layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

    }

    /** Redraws the meter with the levels it holds. */
    public void refresh() {
        if (meter != null)
            meter.invalidate();
    }

    /**
     * The left and right levels are passed to the meter unchanged.
     */
    public void updateLevels(float left, float right){
        meter.setLevels(left, right);
    }


}
