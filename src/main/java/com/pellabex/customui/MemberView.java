package com.pellabex.customui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.pellabex.grouploop.R;

import java.util.List;

import app.model.UserProfile;

/**
 * A member's round profile picture. The picture comes as a Base64 string; without one, or when it
 * does not decode, the friend icon is shown. An inactive member is drawn faded.
 */
public class MemberView extends AppCompatImageView {

    public interface OnMemberViewListener {
        void onUserSelected(String email, String name);
        void onUserChanged(String email, String userName);
        void onMemberViewClicked(MemberView view);
        void onMemberViewPressed(MemberView view);
    }

    private String userName;
    private String userId;
    private OnMemberViewListener listener;

    public MemberView(Context context) {
        super(context);
    }

    public MemberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MemberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBitmapString(String picture) {
        Bitmap bitmap = null;
        if (picture != null) {
            try {
                byte[] bytes = Base64.decode(picture, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (IllegalArgumentException e) {
                bitmap = null;
            }
        }
        if (bitmap == null) {
            setImageResource(R.drawable.friend_icon);
            return;
        }
        RoundedBitmapDrawable round = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        round.setCircular(true);
        setImageDrawable(round);
    }

    /**
     * A group's picture: the first member's.
     */
    public void setBitmapStringList(List<UserProfile> users) {
        setBitmapString(users == null || users.isEmpty() ? null : users.get(0).getPicture());
    }

    public void setUserInfo(String userName, String userId) {
        // A row showing another user reports the change.
        if (listener != null && this.userName != null && !this.userName.equals(userName)) {
            listener.onUserChanged(userId, userName);
        }
        this.userName = userName;
        this.userId = userId;
        setContentDescription(userName);
    }

    public void setMemberInfo(String userName, String userId) {
        setUserInfo(userName, userId);
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setActive(boolean active) {
        setAlpha(active ? 1f : 0.4f);
    }

    /**
     * In the members list a tap on a member's picture reports the member to the listener, and a
     * tap on the empty slot (border mode) reports the view; a long press reports the view.
     */
    public void setDisplayMode(boolean privateMode, boolean borderMode, Integer privacyMode, View row,
                               boolean landscape) {
        setOnClickListener(v -> {
            if (listener == null)
                return;
            if (borderMode)
                listener.onMemberViewClicked(this);
            else
                listener.onUserSelected(userId, userName);
        });
        setOnLongClickListener(v -> {
            if (listener != null)
                listener.onMemberViewPressed(this);
            return listener != null;
        });
    }

    public void setOnMemberViewListener(OnMemberViewListener listener) {
        this.listener = listener;
    }
}
