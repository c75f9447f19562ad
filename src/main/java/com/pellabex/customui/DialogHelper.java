/*
 * Keeps one shared MyToastDialog at a time in static fields and opens it from any activity
 * context, with message and button text, an optional confirm/cancel or three-way listener, and
 * placement at the top while the synth piano fragment is visible. Each show method that stores a
 * dialog first detaches and slides off the previous one, then builds a new one. The new dialog
 * fills in its text in onInitialized and clears the shared reference from onDismissed. The
 * showMessage variants build an unstored toast instead, falling back to a platform Toast outside
 * an AppCompatActivity. The static setters then act on whichever dialog is current.
 */
package com.pellabex.customui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SequencerActivity;
import com.pellabex.grouploop.LivePianoFragment;

import dialogs.MyToastDialog;

public class DialogHelper {
    /**
     * Set true only by showConfirmDialog and showPromptDialog and cleared in their onDismissed, so
     * other dialogs leave it unchanged.
     */
    private static boolean active;
    /**
     * Listener of the current confirm, options or prompt dialog; it is replaced on each of those
     * calls and never reset by the dialogs that take no listener.
     */
    private static ResultListener listener;
    /**
     * Listener of the current choice dialog, kept apart from listener so the two kinds of callback
     * do not overwrite each other.
     */
    private static ExtendedResultListener extendedListener;

    /**
     * The dialog now on screen, or null once its onDismissed has run; the showMessage variants
     * never store theirs here.
     */
    private static MyToastDialog dialog;

    /**
     * Two-outcome callback: onConfirm for the first button, onCancel from dismissal while the
     * listener is still set.
     */
    public interface ResultListener {
        void onConfirm();
        void onCancel();
    }

    /**
     * Three-outcome callback for showChoiceDialog: the first button maps to onNeutral, the second
     * to onConfirm, and dismissal with the listener still set to onCancel.
     */
    public interface ExtendedResultListener {
        void onNeutral();
        void onConfirm();
        void onCancel();
    }

    /**
     * Gives a short buzz on a button press unless the user turned it off in the app's private
     * preferences.
     */
    private static void vibrateOnTouch(Context context) {
        // Devices without a vibrator service return early, so the casts below never receive null
        // from this lookup.
        if (context.getSystemService(Context.VIBRATOR_SERVICE) == null) return;
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
        // A missing preference counts as enabled, so vibration is on by default.
        boolean prefVib = sharedPreferences.getBoolean("PrefVibOnTouch", true);
        if (prefVib) {
            // API 26 and later take a VibrationEffect: 15 ms at amplitude 200 on the 1–255 scale.
            // Older devices use the plain duration call with 30 ms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(15, 200));
                } catch (NullPointerException ignored) {}
            } else {
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
            }
        }
    }

    /**
     * Fires onConfirm on the stored listener from outside the dialog, as a button press would, but
     * without vibration or button animation.
     */
    public static void confirm() {
        if (listener != null) {
            listener.onConfirm();
        }
    }

    /**
     * Starts the slide-off of the current dialog. Its onDismissed callback, not this method,
     * clears the stored reference.
     */
    public static void dismissDialog() {
        if (dialog != null) {
            dialog.slideOffScreen();
        }
    }

    /**
     * Passes the caller's array to the dialog's getLocation; nothing happens when no dialog is
     * stored.
     */
    public static void setValues(int[] values) {
        if (dialog != null) {
            dialog.getLocation(values);
        }
    }

    /**
     * Hides or shows the first button of the current dialog.
     */
    public static void setIndeterminate(boolean indeterminate) {
        if (dialog != null) {
            dialog.setFirstButtonHidden(indeterminate);
        }
    }

    /**
     * True only for a SequencerActivity whose fragment tagged "SynthPianoFragTag" exists and is
     * visible; every other context gives false.
     */
    private static boolean isSynthPianoShown(Context context) {
        if (context instanceof SequencerActivity) {
            LivePianoFragment pianoFragment = (LivePianoFragment) ((SequencerActivity) context).getSupportFragmentManager().findFragmentByTag("SynthPianoFragTag");
            return pianoFragment != null && pianoFragment.isVisible();
        } else {
            return false;
        }
    }

    /**
     * Non-activity contexts get no dialog at all and no listener change. The first button confirms
     * and keeps the listener, so repeated presses confirm again.
     */
    public static void showConfirmDialog(final Context context, final CharSequence message, final String buttonText, ResultListener resultListener) {
        if (context instanceof AppCompatActivity) {
            // The old dialog's listener is removed before it slides off so that its onDismissed
            // cannot null the new dialog or reset active.
            if (dialog != null) {
                dialog.setListener(null);
                dialog.slideOffScreen();
            }
            active = true;
            listener = resultListener;
            dialog = new MyToastDialog(context, -1);
            dialog.setListener(new MyToastDialog.ToastActionListener() {
                @Override
                public void onFirstButtonClicked() {
                    // The callback reads the static dialog and listener rather than captured
                    // copies, so it acts on whatever is current when the press arrives.
                    DialogHelper.vibrateIfEnabled(context);
                    if (dialog != null) {
                        // The dialog stays on screen after confirming; only the button animates.
                        dialog.popFirstButton();
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                }

                @Override
                public void onSecondButtonClicked() {

                }

                @Override
                public void onInitialized() {
                    // Text is applied once the dialog reports it is initialized, not right after
                    // construction.
                    if (dialog != null) {
                        dialog.setMessage(message.toString());
                        dialog.setFirstButtonText(buttonText);
                    }
                }

                @Override
                public void onDismissed() {
                    // Dismissal clears active and reports onCancel if a listener is still stored,
                    // then drops the shared reference.
                    setActive(false);
                    if (listener != null) {
                        listener.onCancel();
                    }
                    setDialog(null);
                }
            });
            // Placement is chosen once at creation; a piano shown later does not move the dialog.
            if (isSynthPianoShown(context)) {
                dialog.setAtTop();
            }
        }
    }

    /**
     * The toast is held only in a local, so it neither replaces nor is touched by the stored
     * dialog and its setters. Its buttons and dismissal do nothing.
     */
    public static DialogHelper showMessage(final Context context, final CharSequence message, int toastTime) {
        if (context instanceof AppCompatActivity) {
            final MyToastDialog toast = new MyToastDialog(context, toastTime);
            toast.setListener(new MyToastDialog.ToastActionListener() {
                @Override
                public void onSecondButtonClicked() {}
                @Override
                public void onFirstButtonClicked() {}
                @Override
                public void onInitialized() {
                    if (toast != null) {
                        toast.setMessage(message.toString());
                    }
                }

                @Override
                public void onDismissed() {

                }
            });
            if (isSynthPianoShown(context)) {
                toast.setAtTop();
            }
        } else {
            // Outside an AppCompatActivity, toastTime is passed directly as the platform Toast
            // duration.
            Toast.makeText(context, message, toastTime).show();
        }
        // The returned instance carries no state; the static fields stay as they were.
        return new DialogHelper();
    }

    public void show() {

    }

    /**
     * Same as showMessage, but suppressed and laid out at the bottom, for progress-style notices.
     */
    public static DialogHelper showMessageWithProgress(final Context context, final CharSequence message, int toastTime) {
        if (context instanceof AppCompatActivity) {
            final MyToastDialog toast = new MyToastDialog(context, toastTime);
            toast.setListener(new MyToastDialog.ToastActionListener() {
                @Override
                public void onSecondButtonClicked() {
                }
                @Override
                public void onFirstButtonClicked() {
                    // do nothing
                }
                @Override
                public void onInitialized() {
                    if (toast != null) {
                        toast.setMessage(message.toString());
                        // Bottom layout is applied with the message in onInitialized, after the
                        // setSuppressed call below.
                        toast.layoutAtBottom();
                    }
                }

                @Override
                public void onDismissed() {

                }
            });
            toast.setSuppressed();
            if (isSynthPianoShown(context)) {
                toast.setAtTop();
            }
        } else {
            Toast.makeText(context, message, toastTime).show();
        }
        return new DialogHelper();
    }

    /**
     * Unlike showMessage, this one always goes to the top, whether or not the piano is visible.
     */
    public static DialogHelper showSimpleMessage(final Context context, final CharSequence message, int toastTime) {
        if (context instanceof AppCompatActivity) {
            final MyToastDialog toast = new MyToastDialog(context, toastTime);
            toast.setListener(new MyToastDialog.ToastActionListener() {
                @Override
                public void onSecondButtonClicked() {
                    // do nothing
                }
                @Override
                public void onFirstButtonClicked() {
                    // do nothing
                }
                @Override
                public void onInitialized() {
                    if (toast != null) {
                        toast.setMessage(message.toString());
                    }
                }

                @Override
                public void onDismissed() {

                }
            });
            toast.setAtTop();
        } else {
            Toast.makeText(context, message, toastTime).show();
        }
        return new DialogHelper();
    }

    /**
     * Confirming here both notifies and closes the dialog, unlike showConfirmDialog, and this
     * method leaves active unchanged.
     */
    public static void showOptionsDialog(final Context context, final CharSequence message, final String buttonText, ResultListener resultListener) {
        if (context instanceof AppCompatActivity) {
            if (dialog != null) {
                // The toast this one replaces goes without a word: its dismissal would clear this
                // one and cancel its listener.
                dialog.setListener(null);
                dialog.slideOffScreen();
            }
            listener = resultListener;
            dialog = new MyToastDialog(context, -1);
            dialog.setListener(new MyToastDialog.ToastActionListener() {
                @Override
                public void onFirstButtonClicked() {
                    DialogHelper.vibrateIfEnabled(context);
                    if (dialog != null) {
                        dialog.popFirstButton();
                        if (listener != null) {
                            // The listener is cleared before onConfirm runs, so the onDismissed
                            // that follows the slide-off finds null and does not also report
                            // onCancel.
                            final ResultListener current = listener;
                            listener = null;
                            current.onConfirm();
                        }
                        // The static dialog is slid off after the callback, so a dialog opened
                        // inside onConfirm would be the one slid off.
                        dialog.slideOffScreen();
                    }
                }

                @Override
                public void onSecondButtonClicked() {
                }
                @Override
                public void onInitialized() {
                    if (dialog != null) {
                        dialog.setMessage(message.toString());
                        dialog.setFirstButtonText(buttonText);
                    }
                }

                @Override
                public void onDismissed() {
                    // Reached with a listener only when the dialog closes without its button being
                    // pressed.
                    if (listener != null) {
                        listener.onCancel();
                    }
                    setDialog(null);
                }
            });
            if (isSynthPianoShown(context)) {
                dialog.setAtTop();
            }
        }
    }

    /**
     * A confirm dialog that cannot be dragged away and never moves to the top for the piano;
     * confirming keeps it open and keeps the listener.
     */
    public static void showPromptDialog(final Context context, final CharSequence message, final String buttonText, ResultListener resultListener) {
        if (context instanceof AppCompatActivity) {
            if (dialog != null) {
                dialog.setListener(null);
                dialog.slideOffScreen();
            }
            listener = resultListener;
            dialog = new MyToastDialog(context, -1);
            dialog.setListener(new MyToastDialog.ToastActionListener() {
                @Override
                public void onFirstButtonClicked() {
                    DialogHelper.vibrateIfEnabled(context);
                    if (dialog != null) {
                        dialog.popFirstButton();
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                }

                @Override
                public void onSecondButtonClicked() {

                }

                @Override
                public void onInitialized() {
                    if (dialog != null) {
                        dialog.setMessage(message.toString());
                        dialog.setFirstButtonText(buttonText);
                        // Turning dragging off leaves the button and any external dismissDialog
                        // call as the ways to close it.
                        dialog.setDraggable(false);
                    }
                }

                @Override
                public void onDismissed() {
                    setActive(false);
                    if (listener != null) {
                        listener.onCancel();
                    }
                    setDialog(null);
                }
            });
        }
    }

    /**
     * Shows a message with an icon resource id and no button actions; it takes no listener and
     * leaves the stored ones as they are.
     */
    public static void showNumberDialog(final Context context, final CharSequence message, final int icon) {
        if (context instanceof AppCompatActivity) {
            if (dialog != null) { dialog.setListener(null); dialog.slideOffScreen(); }
            dialog = new MyToastDialog(context, -1);
            dialog.setListener(new MyToastDialog.ToastActionListener() {
                @Override
                public void onSecondButtonClicked() {

                }

                @Override
                public void onFirstButtonClicked() {

                }
                @Override
                public void onInitialized() {
                    if (dialog != null) {
                        dialog.setMessage(message.toString());
                        dialog.setIcon(icon);
                    }
                }

                @Override
                public void onDismissed() {
                    setDialog(null);
                }
            });
            if (isSynthPianoShown(context)) {
                dialog.setAtTop();
            }
        }
    }

    /**
     * The OK button only slides the dialog off; there is no listener, so closing it reports
     * nothing.
     */
    public static DialogHelper showOkDialog(final Context context, final CharSequence message) {
        if (context instanceof AppCompatActivity) {
            if (dialog != null) {
                dialog.setListener(null);
                dialog.slideOffScreen();
            }
            dialog = new MyToastDialog(context, -1);
            dialog.setListener(new MyToastDialog.ToastActionListener() {
                @Override
                public void onFirstButtonClicked() {
                    if (dialog != null) {
                        dialog.slideOffScreen();
                    }
                }

                @Override
                public void onSecondButtonClicked() {
                }
                @Override
                public void onInitialized() {
                    if (dialog != null) {
                        dialog.setMessage(message.toString());
                        // The button label comes from the app's ok string resource.
                        dialog.setFirstButtonText(context.getString(R.string.ok));
                    }
                }

                @Override
                public void onDismissed() {
                    setDialog(null);
                }
            });
            if (isSynthPianoShown(context)) {
                dialog.setAtTop();
            }
        }
        return new DialogHelper();
    }

    /**
     * Shows a message with a progress indicator and no buttons; it stays until dismissDialog or
     * another dialog replaces it.
     */
    public static void showLoadingDialog(final Context context, final CharSequence message) {
        if (context instanceof AppCompatActivity) {
            if (dialog != null) {
                dialog.setListener(null);
                dialog.slideOffScreen();
            }
            dialog = new MyToastDialog(context, -1);
            dialog.setListener(new MyToastDialog.ToastActionListener() {
                @Override
                public void onSecondButtonClicked() {

                }

                @Override
                public void onFirstButtonClicked() {

                }

                @Override
                public void onInitialized() {
                    if (dialog != null) {
                        dialog.setMessage(message.toString());
                        dialog.showProgress();
                    }
                }

                @Override
                public void onDismissed() {
                    setDialog(null);
                }
            });
            if (isSynthPianoShown(context)) {
                dialog.setAtTop();
            }
        }
    }

    /**
     * option1 labels the first button and option2 the second.
     */
    public static void showChoiceDialog(final Context context, final CharSequence message, final String option1, final String option2, ExtendedResultListener resultListener) {
        if (context instanceof AppCompatActivity) {
            if (dialog != null) {
                dialog.setListener(null);
                dialog.slideOffScreen();
            }
            extendedListener = resultListener;
            dialog = new MyToastDialog(context, -1);
            dialog.setListener(new MyToastDialog.ToastActionListener() {
                @Override
                public void onFirstButtonClicked() {
                    DialogHelper.vibrateIfEnabled(context);
                    if (dialog != null) {
                        dialog.popFirstButton();
                        if (extendedListener != null) {
                            // As in showOptionsDialog, the listener is taken and cleared first, so
                            // the dismissal after slideOffScreen does not also send onCancel.
                            final ExtendedResultListener current = extendedListener;
                            extendedListener = null;
                            current.onNeutral();
                        }
                        dialog.slideOffScreen();
                    }
                }

                @Override
                public void onSecondButtonClicked() {
                    // The second button mirrors the first, but pops the second button and reports
                    // onConfirm.
                    DialogHelper.vibrateIfEnabled(context);
                    if (dialog != null) {
                        dialog.popSecondButton();
                        if (extendedListener != null) {
                            final ExtendedResultListener current = extendedListener;
                            extendedListener = null;
                            current.onConfirm();
                        }
                        dialog.slideOffScreen();
                    }
                }

                @Override
                public void onInitialized() {
                    if (dialog != null) {
                        dialog.setMessage(message.toString());
                        dialog.setButtonTexts(option1, option2);
                    }
                }

                @Override
                public void onDismissed() {
                    // onCancel fires only when neither button cleared the listener first.
                    if (extendedListener != null) {
                        extendedListener.onCancel();
                    }
                    setDialog(null);
                }
            });
            if (isSynthPianoShown(context)) {
                dialog.setAtTop();
            }
        }
    }

    /**
     * Despite the name, this only enables or disables the first button of the current dialog.
     */
    public static void setCancelable(boolean isCancelable) {
        if (dialog != null) {
            dialog.setFirstButtonEnabled(isCancelable);
        }
    }

    /**
     * Writes the text onto the first button of the current dialog.
     */
    public static void setSubtitle(String subtitle) {
        if (dialog != null) {
            dialog.setFirstButtonText(subtitle);
        }
    }

    /**
     * Swaps the current dialog's message with an animated change, which suits updating a loading
     * dialog in place.
     */
    public static void setMessage(String message) {
        if (dialog != null) {
            dialog.animateTextChange(message);
        }
    }

    /**
     * Package-level accessors to the shared state, for code in the same package.
     */
    static ResultListener getListener() {
        return listener;
    }

    static ExtendedResultListener getExtendedListener() {
        return extendedListener;
    }

    static MyToastDialog getDialog() {
        return dialog;
    }

    static void setActive(boolean active) {
        DialogHelper.active = active;
    }

    /**
     * The dismissal callbacks pass null here to mark that nothing is showing.
     */
    static void setDialog(MyToastDialog dialog) {
        DialogHelper.dialog = dialog;
    }

    static void vibrateIfEnabled(Context context) {
        vibrateOnTouch(context);
    }

    /**
     * Reflects only the confirm and prompt dialogs; see the active field.
     */
    public static boolean isActive() { return active; }

    /**
     * True from a dialog's creation until its onDismissed runs; showMessage toasts never count.
     */
    public static boolean isDialogShowing() {
        return dialog != null;
    }
}
