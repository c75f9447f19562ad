package com.pellabex.grouploop;

import android.content.Context;

import com.pellabex.lib.audio.nativeaudio.LoopNative;

/**
 * What the editor's panels and synth editors report to the open project: a change they made,
 * under the label the undo list shows (an autosave of the project, as the editor's own edits do),
 * and the project's loops by id. Without an open project nothing happens and no loop is found.
 */
public class ActionNotifier {

    private final ApplicationClass app;

    public ActionNotifier(ApplicationClass app) {
        this.app = app;
    }

    private GroupHandler project() {
        GroupHandler project = app.getGroupHandler();
        return project != null && project.nativeGroup != null ? project : null;
    }

    /** A change labelled undoLabel; saveNow saves at once rather than on the next tick. */
    public void showMessage(Context ctx, boolean saveNow, String undoLabel, boolean loopChanged, boolean songChanged) {
        GroupHandler project = project();
        if (project != null) project.autoSave(ctx, saveNow, undoLabel, loopChanged, songChanged);
    }

    /** A change to the current loop. */
    public void showMessage(Context ctx, boolean saveNow, String undoLabel) {
        showMessage(ctx, saveNow, undoLabel, true, false);
    }

    public void notifyChange(Context ctx, boolean saveNow, String undoLabel, boolean loopChanged, boolean songChanged) {
        showMessage(ctx, saveNow, undoLabel, loopChanged, songChanged);
    }

    public void notifyParameterChange(Context ctx, boolean saveNow, String undoLabel, boolean loopChanged, boolean songChanged) {
        showMessage(ctx, saveNow, undoLabel, loopChanged, songChanged);
    }

    public void registerChange(Context ctx, boolean saveNow, String undoLabel, boolean loopChanged, boolean songChanged) {
        showMessage(ctx, saveNow, undoLabel, loopChanged, songChanged);
    }

    /** The project's loop with this id, or null. */
    public LoopNative getLoopById(String loopId) {
        GroupHandler project = project();
        return project != null ? project.getLoopByStringId(loopId) : null;
    }
}
