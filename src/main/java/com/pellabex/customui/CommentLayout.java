package com.pellabex.customui;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import app.model.Comment;
import app.model.CommentResult;
import app.model.UserProfile;

/**
 * One comment under a loop or song: the writer's name (a tap reports the writer), the text and
 * its age, and the actions: reply, delete (own comments only) and more options. A comment that
 * opens a thread of replies also has a toggle that shows or hides them. The writer of the loop or
 * song is shown in the highlight colour.
 */
public class CommentLayout extends LinearLayout {

    public interface OnSongCommentsListener {
        void onUserClicked(String userId, String userName);
        void onHideReplies(String id);
        void onShowReplies(String id);
        void onDeleteClicked(String commentId);
        void onReplyClicked(String userName);
        void onMoreClicked();
    }

    private OnSongCommentsListener listener;
    private TextView nameText;
    private TextView commentText;
    private TextView dateText;
    private TextView repliesToggle;
    private TextView deleteText;
    private TextView moreRepliesText;
    private Comment comment;
    private boolean repliesShown;

    public CommentLayout(Context context) {
        super(context);
        init(context);
    }

    public CommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        nameText = text(context, R.color.white);
        dateText = text(context, R.color.offwhite4);
        dateText.setPadding(pad * 2, 0, 0, 0);
        header.addView(nameText);
        header.addView(dateText);
        addView(header);

        commentText = text(context, R.color.white);
        addView(commentText);

        LinearLayout actions = new LinearLayout(context);
        actions.setOrientation(HORIZONTAL);
        TextView replyText = text(context, R.color.offwhite4);
        replyText.setText(context.getString(R.string.reply));
        deleteText = text(context, R.color.offwhite4);
        deleteText.setText(context.getString(R.string.delete));
        TextView moreText = text(context, R.color.offwhite4);
        moreText.setText("\u2026");
        repliesToggle = text(context, R.color.offwhite4);
        for (TextView t : new TextView[]{replyText, deleteText, moreText, repliesToggle}) {
            t.setPadding(0, 0, pad * 4, 0);
            actions.addView(t);
        }
        addView(actions);

        moreRepliesText = text(context, R.color.offwhite4);
        moreRepliesText.setText("\u25BC");
        moreRepliesText.setVisibility(GONE);
        addView(moreRepliesText);
        moreRepliesText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> parents = comment == null ? null : comment.getReplyToList();
                if (listener != null && parents != null && !parents.isEmpty()) {
                    listener.onShowReplies(parents.get(0));
                }
            }
        });

        nameText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && comment != null) {
                    listener.onUserClicked(comment.getUserId(), comment.getUserName());
                }
            }
        });
        replyText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && comment != null) {
                    listener.onReplyClicked(comment.getUserName());
                }
            }
        });
        deleteText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && comment != null) {
                    listener.onDeleteClicked(comment.getId());
                }
            }
        });
        moreText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClicked();
                }
            }
        });
        repliesToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null || comment == null) {
                    return;
                }
                repliesShown = !repliesShown;
                if (repliesShown) {
                    listener.onShowReplies(comment.getId());
                } else {
                    listener.onHideReplies(comment.getId());
                }
                refreshToggle();
            }
        });
    }

    private TextView text(Context context, int colorRes) {
        TextView t = new TextView(context);
        t.setTextColor(ContextCompat.getColor(context, colorRes));
        return t;
    }

    public void setOnSongCommentsListener(OnSongCommentsListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the comment. ownerName is the user name of the loop's or song's writer; isOwn allows
     * deleting; hasReplies (a comment that opens a thread) shows the replies toggle, replies
     * starting hidden. A deleted comment is not shown.
     */
    public void setCommentData(ApplicationClass app, String ownerName, UserProfile profile, Long resultId, Comment c,
                               CommentResult result, boolean isOwn, boolean hasReplies) {
        comment = c;
        if (Boolean.TRUE.equals(c.getIsDeleted())) setVisibility(GONE);
        String name = c.getUserName() == null ? "" : c.getUserName();
        nameText.setText(name);
        boolean byOwner = ownerName != null && ownerName.equals(name);
        nameText.setTextColor(ContextCompat.getColor(getContext(), byOwner ? R.color.selected : R.color.white));
        commentText.setText(c.getComment());
        Long date = c.getDate();
        dateText.setText(date == null ? "" : DateUtils.getRelativeTimeSpanString(date, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
        deleteText.setVisibility(isOwn ? VISIBLE : GONE);
        repliesShown = false;
        repliesToggle.setVisibility(hasReplies ? VISIBLE : GONE);
        refreshToggle();
    }

    private void refreshToggle() {
        repliesToggle.setText(repliesShown ? "\u25B2" : "\u25BC");
    }

    /**
     * Marks the last reply shown of a thread that has more: its marker shows the next replies of
     * the thread (the section of the comment it replies to).
     */
    public void setShowMore(boolean showMore) {
        moreRepliesText.setVisibility(showMore ? VISIBLE : GONE);
    }

    /** Shows an edited text in place of the comment's own. */
    public void setNewComment(String text) {
        commentText.setText(text);
    }

    /** A deleted comment: no longer shown in its row. */
    public void reset() {
        setVisibility(GONE);
    }
}
