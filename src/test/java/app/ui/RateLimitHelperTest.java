/*
 * Drives each limit check of RateLimitHelper against the app's preferences file, and simulates
 * elapsed time by rewinding a stored timestamp with movedBack instead of sleeping. Interaction,
 * flag and vote checks count calls inside a time window. Block, follow and project-comment checks
 * enforce a wait between allowed calls plus a total cap, each keyed by a user name or project id.
 * The message check looks at the tail of a chat list. Each test calls the checks in a fixed order,
 * because every allowed call updates the stored counts and times the next call reads.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.model.ChatMessage;
import app.model.CollabGroup;

/**
 * The limits that chats, follows, blocks, flags, votes and a project's comment switch rest on.
 * A window or cooldown is ended by moving the stored time back, as if that time had passed.
 */
@RunWith(RobolectricTestRunner.class)
public class RateLimitHelperTest {

    /**
     * Instance fields are built anew for each test, while the preferences file they reach is the
     * application's own.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final RateLimitHelper limits = new RateLimitHelper();

    private SharedPreferences prefs() {
        return context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
    }

    private void movedBack(String key, long millis) {
        // Subtracts from the stored time (0 if absent), so the last event looks millis older;
        // apply updates the in-memory preferences at once, so the next check sees it.
        prefs().edit().putLong(key, prefs().getLong(key, 0) - millis).apply();
    }

    @Test
    public void threeInteractionsInFiveMinutes() {
        assertTrue(limits.checkInteractionLimit(context));
        assertTrue(limits.checkInteractionLimit(context));
        assertTrue(limits.checkInteractionLimit(context));
        assertFalse(limits.checkInteractionLimit(context));

        movedBack("PrefLstBlkIntrctnTime", 4 * 60 * 1000);
        // Four minutes back is still inside the five-minute window, so the fourth call stays
        // refused; one more minute reaches five and the next call passes.
        assertFalse(limits.checkInteractionLimit(context));
        movedBack("PrefLstBlkIntrctnTime", 60 * 1000);
        assertTrue(limits.checkInteractionLimit(context));
        // Once the window has passed, the count restarts at 1 instead of going on from 3.
        assertEquals(1, prefs().getInt("PrefBlkIntrctnCnt", 0));
    }

    @Test
    public void threeFlagsAndSevenVotesInThreeMinutes() {
        for (int i = 0; i < 3; i++) assertTrue(limits.checkFlagLimit(context));
        assertFalse(limits.checkFlagLimit(context));
        // Three minutes back ends the flag window; the vote window below is the same length but
        // allows seven calls.
        movedBack("PrefLstFlgTime", 3 * 60 * 1000);
        assertTrue(limits.checkFlagLimit(context));

        for (int i = 0; i < 7; i++) assertTrue(limits.checkVoteLimit(context));
        assertFalse(limits.checkVoteLimit(context));
        movedBack("PrefLastVoteTime", 3 * 60 * 1000);
        assertTrue(limits.checkVoteLimit(context));
    }

    @Test
    public void blocksWaitFiveMinutesAndStopAtFive() {
        for (int i = 0; i < 5; i++) {
            assertTrue(limits.checkBlockLimit(context, "ann"));
            // A second call right away is refused by the five-minute wait; rewinding five minutes
            // allows the next one, but after five allowed blocks a sixth is refused even after the
            // wait.
            assertFalse(limits.checkBlockLimit(context, "ann"));
            // The key is the base name joined directly to the user name, e.g. "PrefLastBlockTime"
            // + "ann".
            movedBack("PrefLastBlockTime" + "ann", 5 * 60 * 1000);
        }
        assertFalse(limits.checkBlockLimit(context, "ann"));
        // counted per user name
        assertTrue(limits.checkBlockLimit(context, "bob"));
    }

    @Test
    public void followsWaitAMinuteAndStopAtSeven() {
        for (int i = 0; i < 7; i++) {
            assertTrue(limits.checkFollowLimit(context, "ann"));
            assertFalse(limits.checkFollowLimit(context, "ann"));
            movedBack("PrefLastFollow" + "ann", 60 * 1000);
        }
        assertFalse(limits.checkFollowLimit(context, "ann"));
    }

    @Test
    public void tenMessagesInARowWithinThreeMinutesAreEnough() {
        List<ChatMessage> messages = new ArrayList<>();
        messages.add(new ChatMessage().setUserName("bob"));
        for (int i = 0; i < 9; i++) messages.add(new ChatMessage().setUserName("ann"));

        // The list ends with nine messages in a row from the same sender after another user's
        // message, and the same list passes twice.
        assertTrue(limits.checkMessageLimit(context, messages, "ann"));
        assertTrue(limits.checkMessageLimit(context, messages, "ann"));
        messages.add(new ChatMessage().setUserName("ann"));
        // A tenth message in a row from the same sender, within the stored time window, is
        // refused.
        assertFalse(limits.checkMessageLimit(context, messages, "ann"));
        // someone else's reply ends the run
        messages.add(new ChatMessage().setUserName("bob"));
        assertTrue(limits.checkMessageLimit(context, messages, "ann"));
        messages.remove(messages.size() - 1);
        // With the other user's message removed the run is ten again, but moving the stored
        // message time back three minutes lets it pass.
        movedBack("PrefLstMsgTime", 3 * 60 * 1000);
        assertTrue(limits.checkMessageLimit(context, messages, "ann"));
    }

    @Test
    public void aProjectsCommentSwitchWaitsFiveMinutesAndStopsAtSeven() {
        CollabGroup group = new CollabGroup().setId(42L);
        for (int i = 0; i < 7; i++) {
            assertTrue(limits.checkCommentLimit(context, group));
            assertFalse(limits.checkCommentLimit(context, group));
            // The key ends in the project id, so id 42 gives "PrefLstDsblCmnt42".
            movedBack("PrefLstDsblCmnt42", 5 * 60 * 1000);
        }
        assertFalse(limits.checkCommentLimit(context, group));
        // projects with small ids are not limited
        CollabGroup small = new CollabGroup().setId(10L);
        // Id 10 passes ten calls in a row, with no wait and no cap.
        for (int i = 0; i < 10; i++) assertTrue(limits.checkCommentLimit(context, small));
    }
}
