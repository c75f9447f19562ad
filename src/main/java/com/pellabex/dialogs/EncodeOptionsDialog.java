/*
 * Shows an export dialog as soon as it is constructed, with MP3, Ogg and WAV buttons, and
 * remembers settings for each format between choices. Each button gives haptic feedback and passes
 * its format id to startEncode. startEncode opens an EncodeSettingsDialog seeded with the
 * remembered sample rate, bitrate and quality. That dialog's callbacks write the chosen values
 * back into the fields. An export request also reports the format to EncodeOptionsListener and
 * dismisses this dialog, whose dismiss handler then calls onDismissed.
 */
package com.pellabex.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.renderer.NativeAudioRenderer;

import com.pellabex.dialogs.BaseDialog;

public class EncodeOptionsDialog {

    /**
     * May be null; every call site checks before using it.
     */
    private EncodeOptionsListener listener;
    private BaseDialog dialog;

    /**
     * Each format keeps its own sample rate, so editing one format's settings leaves the other
     * formats unchanged; all three start at NativeAudioRenderer.SAMPLE_RATE.
     */
    private int mp3Rate;
    private int oggRate;
    private int wavRate;
    /**
     * Every settings dialog receives bitrate and quality, but only MP3 callbacks write bitrate
     * back and only Ogg callbacks write quality back; they start at 320 and 10.
     */
    private int bitrate;
    private int quality;

    /**
     * These ids are passed to startEncode and used as switch case labels, which requires them to
     * be constant final fields.
     */
    private final int mp3Id = 1;
    private final int oggId = 2;
    private final int wavId = 3;

    private Context context;

    public interface EncodeOptionsListener {
        void onDismissed();
        void onWavSelected(int rate);
        void onOggSelected(int quality, int rate);
        void onMp3Selected(int bitrate, int rate);
    }

    public EncodeOptionsDialog(Context context, EncodeOptionsListener listener) {
        this.listener = listener;
        this.context = context;
        setupDialog(context);
    }

    /**
     * Vibrates unless the PrefVibOnTouch preference is false, and it counts as true when unset.
     * API 26 and later use a 15 ms one-shot at amplitude 200; older versions use a plain 30 ms
     * vibration.
     */
    private void vibrate() {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null) {
            SharedPreferences prefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
            boolean vibOnTouch = prefs.getBoolean("PrefVibOnTouch", true);
            if (vibOnTouch) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // A NullPointerException from vibrate is caught and ignored, so the click
                    // handler still goes on to startEncode.
                    try {
                        v.vibrate(VibrationEffect.createOneShot(15, 200));
                    } catch (NullPointerException modificationAttemptException) {
                    }
                } else {
                    v.vibrate(30);
                }
            }
        }
    }

    private void setupDialog(Context context) {
        // The defaults are set before the buttons are wired, so the first settings dialog for any
        // format opens with them.
        mp3Rate = NativeAudioRenderer.SAMPLE_RATE;
        oggRate = NativeAudioRenderer.SAMPLE_RATE;
        wavRate = NativeAudioRenderer.SAMPLE_RATE;
        bitrate = 320;
        quality = 10;

        dialog = new BaseDialog(context);

        // A transparent window background leaves only the inflated layout visible.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setNavigationBarColor to take effect.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        dialog.getWindow().setNavigationBarColor(Color.BLACK);
        // This cast throws ClassCastException unless the context is an Activity.
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.encode_options_dialog_layout, null);
        dialog.setContentView(dialogView);
        // The platform title divider may not exist in this window, so the lookup can find no view;
        // the null check then skips recoloring it.
        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null)
            divider.setBackgroundColor(Color.TRANSPARENT);

        TextView MP3Button = dialogView.findViewById(R.id.Mp3);
        MP3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrate();
                startEncode(mp3Id);
            }
        });

        TextView oggButton = dialogView.findViewById(R.id.Ogg);
        oggButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrate();
                startEncode(oggId);
            }
        });

        TextView wavButton = dialogView.findViewById(R.id.Wav);
        wavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrate();
                startEncode(wavId);
            }
        });

        // A back press or an outside touch does nothing in this handler, but the cancel still
        // dismisses the dialog, so onDismissed follows.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (listener != null)
                    listener.onDismissed();
            }
        });

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // The dialog is shown from the constructor, so creating the object is enough to display
        // it.
        dialog.show();
    }

    /**
     * Picks the remembered rate for the chosen format. For example, a WAV click after WAV was last
     * set to 44100 passes 44100. Bitrate and quality are passed for every format.
     */
    private void startEncode(int format) {
        // Set sample rate
        int sampleRate;
        switch (format) {
            case mp3Id:
                sampleRate = mp3Rate;
                break;
            case oggId:
                sampleRate = oggRate;
                break;
            case wavId:
                sampleRate = wavRate;
                break;
            default: sampleRate = 48000; break;
        }

        EncodeSettingsDialog dialog = new EncodeSettingsDialog(context, format, sampleRate, bitrate, quality);
        // Both callbacks capture format, so a settings dialog updates only its own format's
        // fields.
        dialog.setListener(new EncodeSettingsDialog.EncodeSettingsListener() {
            @Override
            public void onSettingsDismissed(int rate, int bitrate, int quality) {
                switch (format) {
                    case mp3Id:
                        mp3Rate = rate;
                        EncodeOptionsDialog.this.bitrate = bitrate;
                        break;
                    case oggId:
                        oggRate = rate;
                        EncodeOptionsDialog.this.quality = quality;
                        break;
                    case wavId:
                        wavRate = rate;
                        break;
                }
            }

            @Override
            public void onExportRequested(int rate, int bitrate, int quality) {
                switch (format) {
                    case mp3Id:
                        mp3Rate = rate;
                        EncodeOptionsDialog.this.bitrate = bitrate;
                        if (listener != null)
                            listener.onMp3Selected(EncodeOptionsDialog.this.bitrate, mp3Rate);
                        break;
                    case oggId:
                        oggRate = rate;
                        EncodeOptionsDialog.this.quality = quality;
                        if (listener != null)
                            listener.onOggSelected(EncodeOptionsDialog.this.quality, oggRate);
                        break;
                    case wavId:
                        wavRate = rate;
                        if (listener != null)
                            listener.onWavSelected(wavRate);
                        break;
                }
                // Dismissing after the listener call means onMp3Selected, onOggSelected or
                // onWavSelected arrives before onDismissed.
                EncodeOptionsDialog.this.dialog.dismiss(); // Dismiss the options dialog
            }
        });
    }
}
