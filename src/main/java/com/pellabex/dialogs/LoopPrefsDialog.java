/*
 * Looks up the loop's metadata and engine loop by id, builds matching lists of action codes and
 * labels from what exists and who the user is, and shows the labels in an OptionListDialog. A pick
 * is mapped back through the code list to one listener call, always followed by onDismiss(false);
 * a cancel sends only onDismiss(false). When neither lookup finds the loop, or the tutorial is
 * showing without an engine loop, the list is empty.
 */
package com.pellabex.dialogs;

import android.app.Activity;

import app.model.LoopInfo;

import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.FXChannel;
import com.pellabex.lib.audio.nativeaudio.LoopNative;

import java.util.ArrayList;
import java.util.List;

/**
 * A looper loop's options, shown as soon as it is built: edit the loop, rename it and remove it
 * (its creator only), favourite it, and sort it into a category (members only). During the
 * tutorial only editing is offered. Each pick goes to the listener; the dialog then reports it
 * closed (onDismiss), as it does when closed without a pick.
 */
public class LoopPrefsDialog {

    public interface LoopPrefsListener {
        void onDismiss(boolean mustFail);
        void onStopLoop();
        void onStopAll();
        void onLoopRemoved(LoopInfo loopInfo);
        void onLoopFavorite(LoopInfo loopInfo);
        void onRemoveLoop(LoopInfo loopInfo);
        void onVolumesChanged(boolean save);
        void onFxChannel(FXChannel newChannel);
        void onRenameRequest(LoopInfo loopInfo);
        void onRenameLoop(String loopName);
        void onOpenCategories(LoopInfo loopInfo);
        void onLoopCleared();
        void onRefresh();
        void onLoopChanged(LoopNative loop);
        void onUpdated();
        void onSelectLoop(LoopNative loop);
        void onStop();
        void onLoopsChanged();
    }

    /**
     * Codes, not positions, drive the switch below, because which labels appear and where they sit
     * changes from user to user.
     */
    private static final int EDIT = 0, RENAME = 1, FAVORITE = 2, CATEGORIES = 3, REMOVE = 4;

    public LoopPrefsDialog(Activity activity, GroupHandler group, long loopId, String userName, boolean introShowing,
                           final LoopPrefsListener listener) {
        // LoopInfo holds the metadata such as the creator's name, LoopNative the engine loop;
        // either may be null.
        final LoopInfo loopInfo = group.getLoopById(loopId);
        final LoopNative loop = group.getLoopWithId(loopId);
        // A null loopInfo or userName counts as not the creator.
        boolean isCreator = loopInfo != null && userName != null && userName.equals(loopInfo.getUserName());

        final List<Integer> actions = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        // Edit needs only the engine loop and stays available during the tutorial.
        if (loop != null) {
            actions.add(EDIT);
            labels.add(activity.getString(R.string.edit));
        }
        // Every other option needs the metadata and no tutorial. A creator who is a member sees
        // Edit, Rename, Favorite, Categories, Remove; a non-member who is not the creator sees
        // Edit, Favorite.
        if (!introShowing && loopInfo != null) {
            if (isCreator) {
                actions.add(RENAME);
                labels.add(activity.getString(R.string.rename));
            }
            actions.add(FAVORITE);
            labels.add(activity.getString(R.string.favorite));
            if (!group.notMember) {
                actions.add(CATEGORIES);
                labels.add(activity.getString(R.string.categories));
            }
            if (isCreator) {
                actions.add(REMOVE);
                labels.add(activity.getString(R.string.remove));
            }
        }

        new OptionListDialog(activity, labels, new OptionListDialog.OptionSelectListener() {
            @Override
            public void onOptionSelected(int position, String option) {
                if (listener == null) return;
                // The picked position indexes the code list built in step with the labels, so
                // position 1 on a non-creator's list maps to FAVORITE, not RENAME.
                switch (actions.get(position)) {
                    case EDIT: listener.onSelectLoop(loop); break;
                    case RENAME: listener.onRenameRequest(loopInfo); break;
                    case FAVORITE: listener.onLoopFavorite(loopInfo); break;
                    case CATEGORIES: listener.onOpenCategories(loopInfo); break;
                    case REMOVE: listener.onRemoveLoop(loopInfo); break;
                }
                // Sent after every pick, so the listener hears the closing even when the chosen
                // action opens another screen.
                listener.onDismiss(false);
            }

            @Override
            public void onCanceled() {
                if (listener != null)
                    listener.onDismiss(false);
            }
        });
    }
}
