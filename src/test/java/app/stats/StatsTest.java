/*
 * Seeds a user with points and per-type loop counts on the test server and signs that user in
 * locally with points set to zero. It then opens the home and selects the tab labelled with the
 * points string. The list is polled with await until it has nine rows and row 2 is bound, and rows
 * are then read through the text helper. Because the local points were zeroed, a 12 can only come
 * from the server.
 */
package app.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.UserProfile;
import backend.ServerTestBase;
import bandpass.endpoint.BandpassClient;
import com.google.android.material.tabs.TabLayout;
import com.pellabex.choosebeats.MainActivity;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Stats: a signed-in user opens the stats tab of the home and sees the points and loop counts
 * the server holds for them.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsTest extends ServerTestBase {

    /**
     * Reads one TextView in a row by id. The row must already be bound, since an unbound position
     * yields a null view holder.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void theStatsTabShowsTheServersCounts() throws Exception {
        ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();
        BandpassClient api = app.getApiClient();
        UserProfile sent = new UserProfile();
        sent.setUserEmail("cy@stats.example");
        sent.setPoints(12);
        sent.setPurchasedPasses(0);
        Map<String, String> loops = new HashMap<>();
        loops.put("0", "3");
        loops.put("2", "5");
        sent.setStatsMap(loops);
        UserProfile created = api.newCreateNewUser(sent).execute();
        api.newSetNewUserName(created).setNewUserName("cy").execute();
        UserProfile signedIn = api.newGetUserWithEmail("cy@stats.example", new UserProfile()).execute();
        // Zeroing the local points after the fetch means the 12 asserted on screen and in the
        // app's profile must have been loaded again from the server.
        signedIn.setPoints(0);
        app.setUserProfile(signedIn);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        TabLayout tabs = activity.findViewById(R.id.HomeTabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (activity.getString(R.string.points).contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        ShadowLooper.idleMainLooper();

        RecyclerView list = activity.findViewById(R.id.RecyclerView);
        await("the stats rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 9
                && list.findViewHolderForAdapterPosition(2) != null);
        assertEquals(activity.getString(R.string.points), text(list, 0, R.id.Title));
        assertEquals("12", text(list, 0, R.id.Count));
        assertEquals(activity.getString(R.string.total_loops), text(list, 1, R.id.Title));
        // Total loops is the sum of the stats map: 3 under key "0" plus 5 under key "2" gives 8.
        // Row 2 is typelist entry 0 and shows its count of 3.
        assertEquals("8", text(list, 1, R.id.Count));
        assertEquals(activity.getResources().getStringArray(R.array.typelist)[0], text(list, 2, R.id.Title));
        assertEquals("3", text(list, 2, R.id.Count));
        assertTrue(app.getUserProfile().getPoints() == 12);
    }
}
