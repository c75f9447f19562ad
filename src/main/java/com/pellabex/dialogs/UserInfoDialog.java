/*
 * Builds a full-screen card for one user, shows it, then fetches the profile in the background to
 * fill in the picture, points, id and e-mail. userId starts as the caller's value and userEmail
 * starts null, and both may be overwritten by the lookup; follow does nothing until the lookup has
 * set userEmail, and block does nothing while userId is null. Follow and block state come from
 * local data, the following list on disk and the current profile's blocked list, and are read when
 * the card is built or a button is tapped. Server results and dismissal are each reported through
 * every alias of that event.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.MemberView;
import com.pellabex.customui.PointsTextView;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import java.util.List;

import app.autosave.FollowFileHandler;
import app.model.UserProfile;
import app.tasks.CoroutineAsyncTask;
import app.tasks3.BlockUnblockUserAsync;
import app.tasks3.GetUserTask;
import app.tasks3.UpdateLoopTypeAsync;
import app.ui.RateLimitHelper;

/**
 * A user's card: picture, name and points, with follow, the user's projects, block and report.
 * Building the object shows the dialog. The user is looked up by name, since some callers have no
 * id. The screens that open it listen for different events under different names, so every
 * callback has an empty default and each event is told under all of its names.
 */
public class UserInfoDialog {

    /**
     * The aliases of one event are called together, in the order declared, so a screen overrides
     * only the name it knows; overriding two aliases of the same event makes it run twice.
     */
    public interface UserInfoCallback {
        /** The dialog was closed. */
        default void onClosed() {}
        default void onDismissed() {}
        default void onDismiss() {}

        /** The user's name was tapped. */
        default void onNameSelected(String userName) {}
        default void onUserSelected(String userName) {}
        default void onUserNameClicked(String userName) {}

        /** The user's projects were asked for (by name). */
        default void onGoToProject(String userName) {}
        default void onShowProjects(String userName) {}
        default void onOpenUser(String userName) {}
        default void onShowProfile(String userName, boolean projects) {}

        /** The current user now follows this user. */
        default void onFollowRequested(String userName) {}
        default void onFollowChanged(String userEmail, boolean following) {}

        /** The user was blocked or unblocked. */
        default void onBlockChanged(String userId, boolean blocked) {}
        default void onUserUpdated(String userId, boolean blocked) {}
        default void onUserAction(String userName) {}
        default void onUserAction(String userName, boolean blocked) {}
        default void onRefresh() {}
    }

    private final Context context;
    private final ApplicationClass app;
    private final String userName;
    /**
     * The caller's id, possibly null, until a successful lookup replaces it with the e-mail.
     */
    private String userId;
    /**
     * Stays null until lookUpUser gets an e-mail back, and follow() returns at once while it is
     * null.
     */
    private String userEmail;
    private final UserInfoCallback callback;
    private BaseDialog dialog;
    private TextView followButton;
    private TextView blockButton;
    private MemberView pictureView;
    private PointsTextView pointsView;
    private ProgressBar progressBar;

    public UserInfoDialog(Context context, String userName, String userId, UserInfoCallback callback) {
        this.context = context;
        this.app = (ApplicationClass) context.getApplicationContext();
        // A displayed name may carry the left-to-right mark.
        this.userName = userName == null ? "" : userName.replace("\u200E", "");
        this.userId = userId;
        this.callback = callback;
        // The dialog is set up first because lookUpUser writes to the progress bar and picture
        // views that setupDialog finds.
        setupDialog();
        lookUpUser();
    }

    private void setupDialog() {
        dialog = new BaseDialog(context);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View dialogView = LayoutInflater.from(context).inflate(R.layout.user_info_dialog_layout, null);
        dialog.setContentView(dialogView);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        pictureView = dialogView.findViewById(R.id.Picture);
        pointsView = dialogView.findViewById(R.id.Points);
        progressBar = dialogView.findViewById(R.id.ProgBar);
        followButton = dialogView.findViewById(R.id.FollowButton);
        blockButton = dialogView.findViewById(R.id.BlockButton);
        TextView nameView = dialogView.findViewById(R.id.UserName);
        nameView.setText(userName);
        pictureView.setBitmapString(null);

        boolean self = userName.equals(app.getUserName());
        // Nobody follows, blocks or reports themselves; a guest has no account to do it with.
        int actions = (self || app.isGuestMode()) ? View.GONE : View.VISIBLE;
        // A user already on the following list gets no follow button even when the other actions
        // show; the card offers no unfollow.
        followButton.setVisibility(isFollowed() ? View.GONE : actions);
        blockButton.setVisibility(actions);
        // One button serves both ways, labelled by the current blocked state.
        blockButton.setText(isBlocked() ? R.string.unblock : R.string.block);
        dialogView.findViewById(R.id.ReportButton).setVisibility(actions);

        // The window is transparent and fills the screen, so the layout's Background view covers
        // the screen and a tap on it closes the card.
        dialogView.findViewById(R.id.Background).setOnClickListener(v -> dialog.dismiss());
        // The empty handler consumes taps on the card itself so they do not fall through to
        // Background and close the dialog.
        dialogView.findViewById(R.id.Card).setOnClickListener(v -> { });
        nameView.setOnClickListener(v -> {
            vibrate();
            callback.onNameSelected(userName);
            callback.onUserSelected(userName);
            callback.onUserNameClicked(userName);
            dialog.dismiss();
        });
        dialogView.findViewById(R.id.ProjectsButton).setOnClickListener(v -> {
            vibrate();
            callback.onGoToProject(userName);
            callback.onShowProjects(userName);
            callback.onOpenUser(userName);
            callback.onShowProfile(userName, true);
            dialog.dismiss();
        });
        followButton.setOnClickListener(v -> {
            vibrate();
            follow();
        });
        blockButton.setOnClickListener(v -> {
            vibrate();
            blockOrUnblock();
        });
        dialogView.findViewById(R.id.ReportButton).setOnClickListener(v -> {
            vibrate();
            // The flag dialog opens and this card closes only when the rate limiter allows another
            // report; otherwise the card stays open.
            if (new RateLimitHelper().checkFlagLimit(context)) {
                // Passes whatever id is known at tap time: the caller's id, or the e-mail once the
                // lookup has answered.
                new FlagUserDialog(context, userId, userName);
                dialog.dismiss();
            }
        });
        // Each way of closing, the back key, an outside tap, the Background tap or a button's own
        // dismiss, ends here, so after a name or projects tap the close aliases fire after that
        // event's aliases.
        dialog.setOnDismissListener(d -> {
            callback.onClosed();
            callback.onDismissed();
            callback.onDismiss();
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Fills in the picture, points, id and e-mail. Without an answer the card keeps the name only.
     */
    private void lookUpUser() {
        // With no name or no API client the spinner never shows and the card keeps only the name.
        if (userName.isEmpty() || app.getApiClient() == null) return;
        progressBar.setVisibility(View.VISIBLE);
        new GetUserTask(context, app.getApiClient(), app.getServerVersion(), new GetUserTask.GetUserListener() {
            @Override
            public void onSuccess(UserProfile user) {
                // Hidden before the checks below, so a not-found or null answer still clears the
                // spinner.
                progressBar.setVisibility(View.GONE);
                // A user who was not found comes back named "0".
                if (user == null || "0".equals(user.getUserName())) return;
                pictureView.setBitmapString(user.getPicture());
                pointsView.setPoints(user.getPoints());
                // A user's id is the account e-mail.
                userEmail = user.getUserEmail();
                // A null e-mail keeps the caller's id, so block can still use it while follow
                // stays off.
                if (userEmail != null) userId = userEmail;
                pictureView.setUserInfo(userName, userId);
            }

            @Override
            public void onFailure() {
                progressBar.setVisibility(View.GONE);
            }
        }).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR, userName);
    }

    /** The following list on disk holds names. */
    private boolean isFollowed() {
        List<String> following = new FollowFileHandler(context).loadFollowing();
        // A missing file or list counts as not followed.
        return following != null && following.contains(userName);
    }

    /** Blocking stores both the name and the id in the profile's blocked list. */
    private boolean isBlocked() {
        UserProfile me = app.getUserProfile();
        // A match on either the name or the id counts as blocked; before the lookup answers, the
        // id checked is the caller's.
        return me != null && me.getBlockedUsers() != null
                && (me.getBlockedUsers().contains(userName) || (userId != null && me.getBlockedUsers().contains(userId)));
    }

    private boolean noNetwork() {
        // Null network info is taken as offline: the message is shown and the caller abandons its
        // action.
        if (app.getNetworkInfo() == null) {
            DialogHelper.showMessage(context, context.getString(R.string.need_network_conn), Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    private void follow() {
        // The network check comes first, so an offline user sees the message even before the
        // lookup has answered; online with no e-mail yet, the tap does nothing.
        if (noNetwork() || userEmail == null) return;
        // The limit is keyed by the target's e-mail, and a refusal stops before any request is
        // sent.
        if (!new RateLimitHelper().checkFollowLimit(context, userEmail)) return;
        new UpdateLoopTypeAsync(context, app.getUserProfile().getUserEmail(), userEmail, app.getApiClient(), new UpdateLoopTypeAsync.LoopTypeCallback() {
            @Override
            public void onSuccess() {
                // The button stays hidden for the rest of this card's life, since no unfollow is
                // offered.
                followButton.setVisibility(View.GONE);
                callback.onFollowRequested(userName);
                callback.onFollowChanged(userEmail, true);
            }

            @Override
            public void onFailure() {
                DialogHelper.showMessage(context, context.getString(R.string.error) + " 220", Toast.LENGTH_LONG).show();
            }
        }).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
    }

    private void blockOrUnblock() {
        if (noNetwork() || userId == null) return;
        // The direction comes from the current profile's blocked list at tap time, not from the
        // button's label.
        final boolean block = !isBlocked();
        // Only blocking is rate limited, keyed by the current user's name; an unblock skips this
        // check.
        if (block && !new RateLimitHelper().checkBlockLimit(context, app.getUserName())) return;
        new BlockUnblockUserAsync(context, app.getApiClient(), app.getUserName(), userName, userId, block, true, new BlockUnblockUserAsync.BlockUnblockListener() {
            @Override
            public void onSuccess() {
                // The label flips to the opposite action, and a block also hides the follow
                // button.
                blockButton.setText(block ? R.string.unblock : R.string.block);
                if (block) followButton.setVisibility(View.GONE);
                // All four block aliases fire in order, then onRefresh.
                callback.onBlockChanged(userId, block);
                callback.onUserUpdated(userId, block);
                callback.onUserAction(userName);
                callback.onUserAction(userName, block);
                callback.onRefresh();
            }

            @Override
            public void onFailure() {
                DialogHelper.showMessage(context, context.getString(R.string.error), Toast.LENGTH_LONG).show();
            }
        }).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
    }

    /**
     * A short tick unless "PrefVibOnTouch" is off, as the other dialogs do.
     */
    private void vibrate() {
        // Without a vibrator service there is no feedback at all.
        if (context.getSystemService(Context.VIBRATOR_SERVICE) == null) return;
        SharedPreferences prefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
        // The setting counts as on when it was never stored.
        if (prefs.getBoolean("PrefVibOnTouch", true)) {
            // The one-shot effect API exists from Android O (15 ms at amplitude 200 of 255); older
            // versions use the plain call with a duration of 30 ms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(15, 200));
            } else {
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
            }
        }
    }
}
