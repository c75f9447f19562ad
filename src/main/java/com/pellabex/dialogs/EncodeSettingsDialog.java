/*
 * Builds and immediately shows a full-screen dialog where the user picks export encoding settings:
 * always a sample rate of 44100 or 48000 Hz, plus either four MP3 bitrates or six OGG quality
 * levels, depending on the format code passed in. Each tap writes the chosen value into a field
 * and recolours its button group, so the chosen button uses note_len_color and the rest are white.
 * The three fields are read only when the Export button fires onExportRequested or when any
 * dismissal fires onSettingsDismissed, so the last tap wins. Because the dialog is shown inside
 * the constructor, setListener must be called before the user interacts, or those callbacks are
 * skipped.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import com.pellabex.dialogs.BaseDialog;
import com.pellabex.customui.dialogviews.EncodeSettingsDialogView;
import com.pellabex.grouploop.R;

/**
 * Dialog for selecting encoding settings when exporting audio.
 * Supports different options based on format:
 * - WAV: Sample rate only (44100/48000)
 * - MP3: CBR bitrate (128/192/256/320 kbps)
 * - OGG: VBR quality (5-10)
 */
public class EncodeSettingsDialog {

    /**
     * Callback pair for the caller. On Export, onExportRequested runs first and the dismissal that
     * follows triggers onSettingsDismissed, so one export delivers the same three values twice. A
     * back press, an outside touch or a background tap delivers only onSettingsDismissed.
     */
    public interface EncodeSettingsListener {
        /**
         * Called when the dialog is dismissed.
         * @param sampleRate Selected sample rate in Hz
         * @param bitrate CBR bitrate in kbps (only relevant for MP3)
         * @param vbrQuality VBR quality 5-10 (only relevant for OGG)
         */
        void onSettingsDismissed(int sampleRate, int bitrate, int vbrQuality);

        /**
         * Called when the Export button is pressed, before the dialog
         * dismisses itself.
         *
         * @param sampleRate   Selected sample rate in Hz
         * @param bitrate      CBR bitrate in kbps (only relevant for MP3)
         * @param vbrQuality   VBR quality 5-10 (only relevant for OGG)
         */
        void onExportRequested(int sampleRate, int bitrate, int vbrQuality);
    }

    /**
     * Format codes matched by the constructor's switch. Since they are private, callers pass the
     * raw numbers 1, 2 or 3. Any other number matches no case, which leaves both option layouts at
     * their layout-defined visibility and wires neither the bitrate nor the quality buttons.
     */
    private static final int FORMAT_MP3 = 1;
    private static final int FORMAT_OGG = 2;
    private static final int FORMAT_WAV = 3;


    /**
     * Created in the constructor and owned by this object; the background, Export and dismiss
     * handlers all reach it through this field.
     */
    private BaseDialog dialog;
    private Context context;
    /**
     * Read by the Export and dismiss handlers at the moment they run, so while it is null both
     * callbacks are silently skipped.
     */
    private EncodeSettingsListener listener;

    // Current settings values
    private int sampleRate;
    /**
     * All three values start as the constructor arguments and change only through button taps. For
     * WAV, no bitrate or quality buttons are wired, so those two values are passed back exactly as
     * given.
     */
    private int bitrate;       // CBR bitrate for MP3 (kbps)
    private int vbrQuality;    // VBR quality for OGG (5-10)
    private int format;

    /**
     * Creates and shows a new EncodeSettingsDialog.
     *
     * @param context           Activity context
     * @param format            Initial export format (FORMAT_WAV, FORMAT_MP3, or FORMAT_OGG)
     * @param currentSampleRate Currently selected sample rate
     * @param currentBitrate    Currently selected CBR bitrate
     * @param currentVbrQuality Currently selected VBR quality
     */
    public EncodeSettingsDialog(
            Context context,
            int format,
            int currentSampleRate,
            int currentBitrate,
            int currentVbrQuality) {

        // Fields are stored before the view setup because the bitrate and quality helpers read the
        // fields, not the parameters, to decide which button starts highlighted.
        this.context = context;
        this.format = format;
        this.sampleRate = currentSampleRate;
        this.bitrate = currentBitrate;
        this.vbrQuality = currentVbrQuality;

        dialog = new BaseDialog(context);
        // A transparent window background lets the custom view draw its own backdrop instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EncodeSettingsDialogView view = new EncodeSettingsDialogView(context);

        dialog.setContentView(view);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();

        // copyFrom keeps the window's existing attributes, so only size and gravity change here.
        // MATCH_PARENT in both directions makes the content view cover the whole screen.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;

        window.setAttributes(lp);

        // This flag lets the window paint the system bar backgrounds itself, which
        // setNavigationBarColor needs in order to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);

        // getIdentifier returns 0 when no such id exists, and findViewById then finds nothing, so
        // the divider is recoloured only when the platform supplies one.
        View divider = dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }

        // Background click dismisses dialog
        FrameLayout llBackground = view.findViewById(R.id.Background);
        // Dismissing here goes through the same OnDismissListener as the Export and back paths, so
        // the caller still receives the current values.
        llBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Sample rate buttons
        TextView sr44100 = view.findViewById(R.id.SR44100);
        TextView sr48000 = view.findViewById(R.id.SR48000);

        // Initialize sample rate button states
        if (currentSampleRate == 44100) {
            // Any value other than 44100, such as 22050, highlights 48000, but the sampleRate
            // field keeps the passed value until one of the two buttons is tapped.
            sr44100.setTextColor(ContextCompat.getColor(context, R.color.note_len_color));
            sr48000.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            sr44100.setTextColor(ContextCompat.getColor(context, R.color.white));
            sr48000.setTextColor(ContextCompat.getColor(context, R.color.note_len_color));
        }

        // The anonymous listeners capture the local TextViews, which Java allows because those
        // locals are never reassigned.
        sr44100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrateOnTouch();
                // The field is updated before the colour swap, but it is only reported later, on
                // export or dismissal.
                sampleRate = 44100;
                sr44100.setTextColor(ContextCompat.getColor(context, R.color.note_len_color));
                sr48000.setTextColor(ContextCompat.getColor(context, R.color.white));
            }
        });

        sr48000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrateOnTouch();
                sampleRate = 48000;
                sr44100.setTextColor(ContextCompat.getColor(context, R.color.white));
                sr48000.setTextColor(ContextCompat.getColor(context, R.color.note_len_color));
            }
        });

        RelativeLayout mp3Layout = view.findViewById(R.id.MP3Layout);
        RelativeLayout oggLayout = view.findViewById(R.id.OGGLayout);

        // The format parameter chooses which option group is shown. INVISIBLE rather than GONE
        // keeps the hidden group's space in the layout, so the dialog's size does not change
        // between formats.
        switch (format) {
            case FORMAT_MP3:
                mp3Layout.setVisibility(View.VISIBLE);
                oggLayout.setVisibility(View.INVISIBLE);
                // The bitrate buttons get click handlers only in the MP3 branch, and the quality
                // buttons only in the OGG branch.
                setupBitrateButtons(view, context);
                break;
            case FORMAT_OGG:
                mp3Layout.setVisibility(View.INVISIBLE);
                oggLayout.setVisibility(View.VISIBLE);
                setupQualityButtons(view, context);
                break;
            case FORMAT_WAV:
                mp3Layout.setVisibility(View.INVISIBLE);
                oggLayout.setVisibility(View.INVISIBLE);
                break;
        }

        TextView exportButton = view.findViewById(R.id.Export);
        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notify listener that the user requested an export
                if (listener != null) {
                    // Called before dismiss so the caller sees the export request first; the
                    // dismiss that follows also fires onSettingsDismissed with identical values.
                    listener.onExportRequested(sampleRate, bitrate, vbrQuality);
                }
                // Close the dialog automatically
                dialog.dismiss();
            }
        });

        // Set dismiss listener to notify caller of settings change
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Runs on every dismissal path, including Export, the background tap, the back key
                // and touch outside, because cancelling also ends in a dismiss.
                if (listener != null) {
                    listener.onSettingsDismissed(sampleRate, bitrate, vbrQuality);
                }
            }
        });

        // Both are true, so the back key and touches outside the window close the dialog as well
        // as the Background tap handler.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Showing inside the constructor makes the dialog visible as soon as the object exists,
        // before a caller has had a chance to call setListener.
        dialog.show();
    }

    /**
     * Gives short haptic feedback on each option tap unless the PrefVibOnTouch preference in the
     * app's private preferences is false; a missing preference counts as enabled. Returns early
     * when the device exposes no vibrator service.
     */
    private void vibrateOnTouch() {
        if (context.getSystemService(Context.VIBRATOR_SERVICE) == null)
            return;

        if (context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE).getBoolean("PrefVibOnTouch", true)) {
            // From API 26, a one-shot effect of 15 ms at amplitude 200 (on the 1 to 255 scale) is
            // used. Older releases fall back to the plain 30 ms call, which has no amplitude
            // control.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(VibrationEffect.createOneShot(15L, 200));
                } catch (NullPointerException e) {
                    // Vibration failure is ignored
                }
            } else {
                Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(30L);
            }
        }
    }

    /**
     * Highlights the button matching the current bitrate field and wires the four buttons as a
     * single-choice group. A starting bitrate outside 128, 192, 256 and 320, for example 160,
     * matches no case: every button keeps its layout colour, and 160 is reported back unless a
     * button is tapped.
     */
    private void setupBitrateButtons(EncodeSettingsDialogView view, final Context ctx) {
        final TextView b128 = view.findViewById(R.id.Bitrate128);
        final TextView b192 = view.findViewById(R.id.Bitrate192);
        final TextView b256 = view.findViewById(R.id.Bitrate256);
        final TextView b320 = view.findViewById(R.id.Bitrate320);

        // Initialize highlight state
        switch (bitrate) {
            case 128:
                b128.setTextColor(ContextCompat.getColor(ctx, R.color.note_len_color));
                b192.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                b256.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                b320.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                break;
            case 192:
                b128.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                b192.setTextColor(ContextCompat.getColor(ctx, R.color.note_len_color));
                b256.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                b320.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                break;
            case 256:
                b128.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                b192.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                b256.setTextColor(ContextCompat.getColor(ctx, R.color.note_len_color));
                b320.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                break;
            case 320:
                b128.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                b192.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                b256.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                b320.setTextColor(ContextCompat.getColor(ctx, R.color.note_len_color));
                break;
        }

        // Each handler repaints all four buttons rather than only the previously chosen one, so no
        // record of the earlier choice is needed. Tapping 256, for example, sets bitrate to 256,
        // paints it note_len_color and the other three white.
        b128.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrateOnTouch();
                bitrate = 128;
                b128.setTextColor(ContextCompat.getColor(ctx, R.color.note_len_color));
                b192.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                b256.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                b320.setTextColor(ContextCompat.getColor(ctx, R.color.white));
            }
        });

        b192.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrateOnTouch();
                bitrate = 192;
                b128.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                b192.setTextColor(ContextCompat.getColor(ctx, R.color.note_len_color));
                b256.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                b320.setTextColor(ContextCompat.getColor(ctx, R.color.white));
            }
        });

        b256.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrateOnTouch();
                bitrate = 256;
                b128.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                b192.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                b256.setTextColor(ContextCompat.getColor(ctx, R.color.note_len_color));
                b320.setTextColor(ContextCompat.getColor(ctx, R.color.white));
            }
        });

        b320.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrateOnTouch();
                bitrate = 320;
                b128.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                b192.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                b256.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                b320.setTextColor(ContextCompat.getColor(ctx, R.color.note_len_color));
            }
        });
    }

    /**
     * Applies the same single-choice pattern as the bitrate group, over six buttons for VBR
     * quality 5 through 10. A starting quality outside that range, for example 4, leaves all six
     * buttons unhighlighted while vbrQuality stays 4 until a tap.
     */
    private void setupQualityButtons(EncodeSettingsDialogView view, final Context ctx) {
        final TextView q5 = view.findViewById(R.id.Q5);
        final TextView q6 = view.findViewById(R.id.Q6);
        final TextView q7 = view.findViewById(R.id.Q7);
        final TextView q8 = view.findViewById(R.id.Q8);
        final TextView q9 = view.findViewById(R.id.Q9);
        final TextView q10 = view.findViewById(R.id.Q10);

        // Initialize highlight state
        switch (vbrQuality) {
            case 5:
                q5.setTextColor(ContextCompat.getColor(ctx, R.color.note_len_color));
                q6.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q7.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q8.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q9.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q10.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                break;

            case 6:
                q5.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q6.setTextColor(ContextCompat.getColor(ctx, R.color.note_len_color));
                q7.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q8.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q9.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q10.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                break;

            case 7:
                q5.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q6.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q7.setTextColor(ContextCompat.getColor(ctx, R.color.note_len_color));
                q8.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q9.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q10.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                break;

            case 8:
                q5.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q6.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q7.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q8.setTextColor(ContextCompat.getColor(ctx, R.color.note_len_color));
                q9.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q10.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                break;

            case 9:
                q5.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q6.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q7.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q8.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q9.setTextColor(ContextCompat.getColor(ctx, R.color.note_len_color));
                q10.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                break;

            case 10:
                q5.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q6.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q7.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q8.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q9.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q10.setTextColor(ContextCompat.getColor(ctx, R.color.note_len_color));
                break;
        }

        // Every quality handler vibrates first, then sets the field, then repaints all six
        // buttons, so exactly one stays highlighted after any tap.
        q5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrateOnTouch();
                vbrQuality = 5;
                q5.setTextColor(ContextCompat.getColor(ctx, R.color.note_len_color));
                q6.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q7.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q8.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q9.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q10.setTextColor(ContextCompat.getColor(ctx, R.color.white));
            }
        });

        q6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrateOnTouch();
                vbrQuality = 6;
                q5.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q6.setTextColor(ContextCompat.getColor(ctx, R.color.note_len_color));
                q7.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q8.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q9.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q10.setTextColor(ContextCompat.getColor(ctx, R.color.white));
            }
        });

        q7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrateOnTouch();
                vbrQuality = 7;
                q5.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q6.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q7.setTextColor(ContextCompat.getColor(ctx, R.color.note_len_color));
                q8.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q9.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q10.setTextColor(ContextCompat.getColor(ctx, R.color.white));
            }
        });

        // Tapping Q8, for instance, sets vbrQuality to 8, paints Q8 in note_len_color and turns
        // Q5, Q6, Q7, Q9 and Q10 white.
        q8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrateOnTouch();
                vbrQuality = 8;
                q5.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q6.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q7.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q8.setTextColor(ContextCompat.getColor(ctx, R.color.note_len_color));
                q9.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q10.setTextColor(ContextCompat.getColor(ctx, R.color.white));
            }
        });

        q9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrateOnTouch();
                vbrQuality = 9;
                q5.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q6.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q7.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q8.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q9.setTextColor(ContextCompat.getColor(ctx, R.color.note_len_color));
                q10.setTextColor(ContextCompat.getColor(ctx, R.color.white));
            }
        });

        q10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrateOnTouch();
                vbrQuality = 10;
                q5.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q6.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q7.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q8.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q9.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                q10.setTextColor(ContextCompat.getColor(ctx, R.color.note_len_color));
            }
        });
    }


    /**
     * Sets a listener to be notified of the chosen settings.
     */
    public void setListener(EncodeSettingsListener listener) {
        // Only stores the reference. Because the handlers read this field when they run, calling
        // it again replaces the receiver for later taps and dismissals, and passing null stops
        // both callbacks.
        this.listener = listener;
    }

}
