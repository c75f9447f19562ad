/*
 * Shows the stats screen: a list of counts built from a UserProfile, and an overlay of recently
 * viewed projects read from shared preferences. onCreateView inflates the layout and prepares the
 * main RecyclerView. bindUserData must run after it, since it installs the animated adapter chain
 * on that view. Choosing a recent project, pressing back and each resume are reported through the
 * StatsListener given to setListener.
 */
package app.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import app.reflect.TypeToken;
import com.pellabex.customui.buttons.BackButtonTitle;
import com.pellabex.grouploop.R;
import com.pellabex.utils.RecentlyViewedPOJO;

import app.model.UserProfile;
import app.ui.adapters.RotationOnlyAnimationAdapter;
import app.ui.adapters.ScaleAnimationAdapter;

import java.util.ArrayList;
import java.util.List;

public class StatsFragment extends Fragment {

    private ArrayList<StatItem> statItems;
    private StatsAdapter statsAdapter;
    private RotationOnlyAnimationAdapter alphaAdapter;
    private ScaleAnimationAdapter animAdapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private UserProfile userData;
    private final String tag = "Stats Frag";

    private StatsListener listener;

    private TextView recentButton;
    private RecyclerView recentRecycler;
    private LinearLayoutManager recentLayoutManager;
    private RecentlyViewedAdapter recentAdapter;

    /**
     * Host callbacks fire only while a listener is set. onDetach drops it, so a reattached
     * fragment needs setListener again.
     */
    public interface StatsListener {
        void onBack();
        void onResumeRequested();
        void onRecentProjectSelected(long projectId, String title);
    }

    /**
     * Attaches an empty argument bundle; all data arrives later through bindUserData.
     */
    public static StatsFragment newInstance() {
        StatsFragment myStatsFragment = new StatsFragment();

        Bundle args = new Bundle();
        myStatsFragment.setArguments(args);

        return myStatsFragment;
    }

    /**
     * Rows come in a fixed order: points, total loops, then one row per type index 0 to 6. The
     * stats map is keyed by the index as a string and holds numeric strings; absent keys count as
     * zero, and a non-numeric value throws NumberFormatException. For {"0":"3","2":"5"} the total
     * is 8 and the type rows read 3, 0, 5, 0, 0, 0, 0. With no map, only the first two rows exist
     * and the total is 0.
     */
    private void buildStatItems() {
        statItems = new ArrayList<>();
        statItems.add(new StatItem(getString(R.string.points), userData.getPoints(), R.drawable.upvote_icon_sel, -1));

        int totalCount = 0;
        if(userData.getStatsMap() != null) {
            for (int index = 0; index < 7; index++) {
                if (userData.getStatsMap().get(Integer.toString(index)) != null) {
                    totalCount += Integer.parseInt(userData.getStatsMap().get(Integer.toString(index)));
                }
            }
        }

        // The total row uses the gold icon only when purchased passes equal -2.
        statItems.add(new StatItem(getString(R.string.total_loops), totalCount, (userData.getPurchasedPasses() == -2 ? R.drawable.wave_icon_gold : R.drawable.g_icon_color), -1));

        // Type names are taken by index, so the typelist array needs at least seven entries.
        String[] instrNamesStrings = getActivity().getResources().getStringArray(R.array.typelist);

        if(userData.getStatsMap() != null) {
            TypedArray typeIcons = getResources().obtainTypedArray(R.array.typeicons);
            for (int index = 0; index < 7; index++) {
                if (userData.getStatsMap().get(Integer.toString(index)) != null) {
                    int instrCount = Integer.parseInt(userData.getStatsMap().get(Integer.toString(index)));

                    // Icons come from typeicons at the same index, and a missing entry yields -1
                    // as the resource id. The TypedArray is recycled once the loop ends.
                    statItems.add(new StatItem(instrNamesStrings[index], instrCount, typeIcons.getResourceId(index, -1), index));
                } else {
                    statItems.add(new StatItem(instrNamesStrings[index], 0, typeIcons.getResourceId(index, -1), index));
                }
            }
            typeIcons.recycle();
        }
    }

    /**
     * Each call rebuilds the rows and a fresh adapter chain. It needs recyclerView from
     * onCreateView and an attached activity for strings and resources.
     */
    public void bindUserData(UserProfile userData) {
        this.userData = userData;

        buildStatItems();
        statsAdapter = new StatsAdapter(getActivity(), statItems);
        // Row clicks get an empty callback, so tapping a stat has no effect.
        statsAdapter.setListener(new StatsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
            }
        });

        // The stats adapter is wrapped for rotation, then for scale with an overshoot
        // interpolator, and only the outer wrapper is given to the RecyclerView.
        alphaAdapter = new RotationOnlyAnimationAdapter(statsAdapter);
        alphaAdapter.setFirstOnly(false);
        alphaAdapter.setDuration(500);
        animAdapter = new ScaleAnimationAdapter(alphaAdapter);
        animAdapter.setFirstOnly(false);
        animAdapter.setInterpolator2(new OvershootInterpolator());
        animAdapter.setDuration(500);

        recyclerView.setAdapter(animAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.stats_frag_layout, container, false);

        recentRecycler = root.findViewById(R.id.RecentRecyclerView);
        recentRecycler.setHasFixedSize(true);

        recentButton = root.findViewById(R.id.RecentlyViewed);

        // Each tap reopens the overlay and reloads the list from preferences, replacing any
        // earlier adapter, so the list shows what is stored at that moment.
        recentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ConstraintLayout layout = root.findViewById(R.id.RecentlyViewedLayout);

                layout.setVisibility(View.VISIBLE);

                // The close handler is reattached on every open and only hides the overlay.
                root.findViewById(R.id.RecentClose).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        layout.setVisibility(View.GONE);
                    }
                });

                recentLayoutManager = new LinearLayoutManager(getActivity());
                recentRecycler.setLayoutManager(recentLayoutManager);

                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
                // The recent list is a JSON array stored under PrefRecentProjs. A missing or empty
                // string shows the empty notice without parsing.
                String recentJSON = sharedPreferences.getString("PrefRecentProjs", null);
                List<RecentlyViewedPOJO> projList = null;
                if(recentJSON != null && recentJSON.length() != 0) {
                    Gson gson = new Gson();
                    projList = gson.fromJson(recentJSON, new TypeToken<List<RecentlyViewedPOJO>>() {
                    }.getType());
                } else {
                    root.findViewById(R.id.NoRecent).setVisibility(View.VISIBLE);
                }

                // Gson can still return null, as for the JSON literal null, so this check chooses
                // between the list and the empty notice.
                if(projList != null) {
                    root.findViewById(R.id.NoRecent).setVisibility(View.GONE);
                    recentAdapter = new RecentlyViewedAdapter(getActivity(), projList);
                    recentAdapter.setListener(new RecentlyViewedAdapter.ItemClickListener() {
                        @Override
                        public void onItemClick(int pos, RecentlyViewedPOJO project) {
                            // The stored id is parsed from a string to a long. The host hears the
                            // choice before being asked to go back, and neither happens without a
                            // listener.
                            long projId = Long.parseLong(project.projectId);
                            if(listener != null) {
                                listener.onRecentProjectSelected(projId, project.projectTitle);
                                listener.onBack();
                            }
                        }
                    });

                    // These local wrappers use a shorter duration and are separate from the fields
                    // of the same names used by the stats list.
                    RotationOnlyAnimationAdapter alphaAdapter = new RotationOnlyAnimationAdapter(recentAdapter);
                    alphaAdapter.setFirstOnly(false);
                    alphaAdapter.setDuration(250);
                    ScaleAnimationAdapter animAdapter = new ScaleAnimationAdapter(alphaAdapter);
                    animAdapter.setFirstOnly(false);
                    animAdapter.setInterpolator2(new OvershootInterpolator());
                    animAdapter.setDuration(250);

                    recentRecycler.setAdapter(animAdapter);
                } else {
                    root.findViewById(R.id.NoRecent).setVisibility(View.VISIBLE);
                }
            }
        });

        BackButtonTitle backButton = root.findViewById(R.id.BackButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null)
                    listener.onBack();
            }
        });

        ConstraintLayout layout = root.findViewById(R.id.BossLayout);
        layout.setBackgroundResource(R.drawable.background_first);

        // This view gets only its layout manager here; its adapter arrives in bindUserData.
        recyclerView = root.findViewById(R.id.RecyclerView);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no callback reaches a host the fragment has left.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Notifies the host on every resume, including the first.
        if(listener != null)
            listener.onResumeRequested();
    }

    public void setListener(StatsListener listener) {
        this.listener = listener;
    }
}
