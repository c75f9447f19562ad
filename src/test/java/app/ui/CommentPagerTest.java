/*
 * Builds a CommentPager with one section "c1" holding a chosen number of reply layouts, each
 * starting hidden, and counts how many the pager makes visible. Each reply's listener sends show
 * and hide back into the same pager, so the pager is created and captured before the layouts. The
 * more marker is taken to be the last child of a reply layout. The replies list is an instance
 * field filled by pagerWithReplies, so each test builds one pager.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import com.pellabex.customui.CommentLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.model.Comment;
import app.model.CommentResult;

/**
 * The replies under a comment open a few at a time: the first opening shows five, the last one
 * shown then offers more, and that offer shows the rest; hiding starts over.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentPagerTest {

    private final List<CommentLayout> replies = new ArrayList<>();

    private CommentPager pagerWithReplies(int count) {
        Context context = RuntimeEnvironment.getApplication();
        final CommentPager pager = new CommentPager(new CommentResult());
        pager.addSection("c1");
        for (int i = 0; i < count; i++) {
            Comment reply = new Comment().setId("r" + i).setUserName("ana").setComment("reply " + i)
                    .setIsReply(true).setReplyToList(Collections.singletonList("c1"));
            CommentLayout layout = new CommentLayout(context);
            layout.setCommentData(null, "ana", null, 1L, reply, null, false, false);
            // Every reply starts GONE, so shown() counts only the replies the pager itself made
            // visible.
            layout.setVisibility(View.GONE);
            layout.setOnSongCommentsListener(new CommentLayout.OnSongCommentsListener() {
                public void onUserClicked(String userId, String userName) { }
                public void onHideReplies(String id) { pager.hideSection(id); }
                public void onShowReplies(String id) { pager.showSection(id); }
                public void onDeleteClicked(String commentId) { }
                public void onReplyClicked(String userName) { }
                public void onMoreClicked() { }
            });
            pager.addComment("c1", layout);
            replies.add(layout);
        }
        return pager;
    }

    private int shown() {
        int n = 0;
        for (CommentLayout c : replies) if (c.getVisibility() == View.VISIBLE) n++;
        return n;
    }

    private View moreMarker(CommentLayout reply) {
        // This relies on the marker being the reply layout's last child.
        return reply.getChildAt(reply.getChildCount() - 1);
    }

    @Test
    public void repliesOpenFiveAtFirstThenTheRestFromTheMarker() {
        CommentPager pager = pagerWithReplies(7);

        pager.showSection("c1");
        // With seven replies, the first opening shows replies 0 to 4. The marker on reply 4, the
        // last one shown, is visible.
        assertEquals(5, shown());
        assertEquals(5, pager.getVisibleCount());
        assertEquals(View.VISIBLE, moreMarker(replies.get(4)).getVisibility());

        moreMarker(replies.get(4)).performClick();
        assertEquals(7, shown());
        // Once the marker has revealed replies 5 and 6, no marker is visible, neither on reply 4
        // nor on the last reply, 6.
        assertEquals(View.GONE, moreMarker(replies.get(4)).getVisibility());
        assertEquals(View.GONE, moreMarker(replies.get(6)).getVisibility());

        pager.hideSection("c1");
        assertEquals(0, shown());
        assertEquals(0, pager.getVisibleCount());
        // Hiding brings the visible count back to 0. The next opening shows five again, not all
        // seven.
        pager.showSection("c1");
        assertEquals(5, shown());
    }

    @Test
    public void sixRepliesOfferTheSixthFromTheMarker() {
        CommentPager pager = pagerWithReplies(6);

        pager.showSection("c1");
        assertEquals(5, shown());
        assertEquals(View.VISIBLE, moreMarker(replies.get(4)).getVisibility());

        moreMarker(replies.get(4)).performClick();
        // With six replies the marker still appears after five, though it reveals only one more
        // reply.
        assertEquals(6, shown());
    }
}
