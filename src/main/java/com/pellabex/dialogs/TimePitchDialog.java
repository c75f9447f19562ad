/*
 * Shows a full-screen time-stretch and pitch dialog as soon as it is constructed, taking the
 * current time and pitch as ratios and showing them as percentages. The percent is 100 * 4^(2r -
 * 1), so r = 0 gives 25.0, 0.5 gives 100.0 and 1 gives 400.0; OK and notifyValuesChanged invert it
 * with r = (log4(p / 100) + 1) / 2 before calling onApply. Up and down arrows step a field by 1
 * percent, check both fields through validateInputs and, when both are valid, send onApply at once
 * without closing, while the two pick areas only fill a field from a chooser. OK sends the final
 * values and closes, Undo and Match Length send their own callbacks and close, and Cancel or a tap
 * on the background just closes. Since the dialog is shown from the constructor, setListener comes
 * afterwards; each handler reads the listener when it fires.
 */
package com.pellabex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellabex.customui.dialogviews.EditTimePitchDialogView;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngine;
import com.pellabex.lib.audio.renderer.NativeAudioRenderer;

import dialogs.GoodDialog;
import music.NoteTable;
import com.pellabex.dialogs.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class TimePitchDialog {

    public interface TimePitchListener {
        void onApply(float timeRatio, float pitchRatio);
        void onUndo();
        void onMatch();
    }

    private Dialog dialog;
    private TimePitchListener listener;
    private long createdTime;
    private Context context;

    public TimePitchDialog(Context context, float timeRatio, float pitchRatio, float fFrequency, boolean oneSel) {

        this.context = context;
        dialog = new BaseDialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog undimmed.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        RelativeLayout dialogView = new EditTimePitchDialogView(context); // Inflate your custom layout

        dialog.setContentView(dialogView);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());

        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;

        window.setAttributes(lp);

        // Required for the black navigation bar colour below to be applied.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);
        // Hide that stupid android divider
        int dividerID = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerID);
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }

        // Tapping the backdrop closes without any callback, the same as Cancel.
        FrameLayout mainBG = dialogView.findViewById(R.id.Background);
        mainBG.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0) {

                dialog.dismiss();

            }
        });

        // Load current editor values
        float fSemiT = NativeAudioRenderer.TEMPO;

        final EditText valueEditText = dialogView.findViewById(R.id.TimeEditText);
        final EditText valuePitchEdit = dialogView.findViewById(R.id.PitchEditText);

        ImageView timeUp = dialogView.findViewById(R.id.TimeUp);
        ImageView timeDown = dialogView.findViewById(R.id.TimeDown);
        ImageView pitchUp = dialogView.findViewById(R.id.PitchUp);
        ImageView pitchDown = dialogView.findViewById(R.id.PitchDown);

        View clickEditTime = dialogView.findViewById(R.id.EditTimeClicker);
        View clickEditPitch = dialogView.findViewById(R.id.EditPitchClicker);

        TextView matchLEngth = dialogView.findViewById(R.id.MatchLength);

        matchLEngth.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0) {

                // Match sends onMatch and closes; neither entered value is reported.
                if (listener != null)
                    listener.onMatch();

                dialog.dismiss();
            }
        });

        timeUp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0) {

                vibrateFeedback();

                try {
                    // The comma is swapped for a dot because String.format in a locale with a
                    // decimal comma writes values like "150,0", which parseFloat rejects; text
                    // that still does not parse throws and the empty catch leaves the field as it
                    // was.
                    float fCur = Float.parseFloat(valueEditText.getText().toString().replace(',', '.'));

                    fCur += 1.0f;

                    valueEditText.setText(Float.toString(fCur));

                    // Example: 400.0 + 1 gives 401.0, which validateInputs clamps back to 400.0
                    // with a warning and false, so no onApply is sent; 99.0 + 1 gives 100.0 and
                    // onApply gets a time ratio of 0.5.
                    if (validateInputs(context, valueEditText, valuePitchEdit))
                        notifyValuesChanged(valueEditText, valuePitchEdit);

                } catch (NumberFormatException e) {}

            }
        });
        timeDown.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0) {

                vibrateFeedback();

                try {
                    float fCur = Float.parseFloat(valueEditText.getText().toString().replace(',', '.'));

                    // At 25.0 a step down gives 24.0, which validateInputs clamps back to 25.0
                    // without notifying.
                    fCur -= 1.0f;

                    valueEditText.setText(Float.toString(fCur));

                    if (validateInputs(context, valueEditText, valuePitchEdit))
                        notifyValuesChanged(valueEditText, valuePitchEdit);

                } catch (NumberFormatException e) {}

            }
        });
        pitchUp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0) {

                vibrateFeedback();

                try {
                    // Same stepping as the time arrows, applied to the pitch field; both fields
                    // are validated together, so an out-of-range time value also blocks this
                    // update from being sent.
                    float fCur = Float.parseFloat(valuePitchEdit.getText().toString().replace(',', '.'));

                    fCur += 1.0f;

                    valuePitchEdit.setText(Float.toString(fCur));

                    if (validateInputs(context, valueEditText, valuePitchEdit))
                        notifyValuesChanged(valueEditText, valuePitchEdit);

                } catch (NumberFormatException e) {}

            }
        });
        pitchDown.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0) {

                vibrateFeedback();

                try {
                    float fCur = Float.parseFloat(valuePitchEdit.getText().toString().replace(',', '.'));

                    fCur -= 1.0f;

                    valuePitchEdit.setText(Float.toString(fCur));

                    if (validateInputs(context, valueEditText, valuePitchEdit))
                        notifyValuesChanged(valueEditText, valuePitchEdit);

                } catch (NumberFormatException e) {}

            }
        });
        clickEditTime.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0) {

                vibrateIfEnabled();

                // Opens the tempo chooser; the chosen value times 100 fills the time field, so 1.5
                // becomes "150.0". It is not validated or sent here, so it only takes effect after
                // OK or an arrow press.
                TempoRangeDialog dialog = new TempoRangeDialog(context);

                dialog.setListener(new TempoRangeDialog.TempoSelectListener()
                {
                    @Override
                    public void onTempoSelected(float fTempo) {

                        valueEditText.setText(String.format("%.1f", fTempo * 100.0f ));


                    }

                });

            }
        });
        clickEditPitch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0) {

                vibrateIfEnabled();

                // Same for pitch: the chosen value times 100 fills the pitch field with no
                // validation and no onApply.
                EditPitchFromToDialog dialog = new EditPitchFromToDialog(context);

                dialog.setListener(new EditPitchFromToDialog.OnPitchSelectedListener() {
                    @Override
                    public void onPitchSelected(float fPitch) {

                        valuePitchEdit.setText(String.format("%.1f", fPitch * 100.0f));

                    }
                });

            }
        });

        // lets convert the ratio to the log scale


        float fTimeShow = (float)Math.pow(4.0f, ((timeRatio * 2.0f) - 1.0f)) * (float)100.0f;
        // Same mapping as the time value above: pitchRatio 0.75 gives 4^0.5 * 100 = 200.0; ratios
        // outside 0..1 give percents outside 25..400, which only validateInputs later clamps.
        float fPitchShow = (float)Math.pow(4.0f, ((pitchRatio * 2.0f) - 1.0f)) * (float)100.0f;

        valueEditText.setText(String.format("%.1f", fTimeShow));
        valuePitchEdit.setText(String.format("%.1f", fPitchShow));

        this.createdTime = System.currentTimeMillis();

        final String[] noteNames = NoteTable.noteNames;
        final String[] noteSuffixes = NoteTable.noteSuffixes;
        final List<String> myResArray = new ArrayList<String>();
        // Labels are collected from the highest table index down, with the none and all-notes
        // entries inserted just before index 45's label, so resArray is two longer than the note
        // table.
        final String[] resArray = new String[noteNames.length + 2];
        for (int i = noteNames.length - 1; i >= 0; i--) {
            if (i == 45) {
                myResArray.add(context.getString(R.string.none));
                myResArray.add(context.getString(R.string.all_notes));
            }
            myResArray.add(noteNames[i] + noteSuffixes[i]);

        }
        for (int ii = 0; ii < myResArray.size(); ii++) {
            resArray[ii] = myResArray.get(ii);
        }

        // Find the index of the current note
        int iNoteSelect = -2;
        // A frequency of -1 or 0 leaves the selection at -2; otherwise it is the label's position
        // in the list, or -1 when freqToNoteCaps returns a name not in it.
        if(fFrequency != -1.0f && fFrequency != 0.0f) {
            String noteSelect = NativeAudioEngine.freqToNoteCaps(fFrequency);
            iNoteSelect = myResArray.indexOf(noteSelect);
        }


        // Undo
        TextView theButton;

// if button is clicked, close the custom dialog
        theButton = dialogView.findViewById(R.id.UndoButton);

        theButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0) {

                // Undo sends onUndo and closes without reading either field.
                if (listener != null)
                    listener.onUndo();

                vibrateIfEnabled();

                dialog.dismiss();
            }
        });

        // Apply and Cancel

        theButton = dialogView.findViewById(R.id.OkButton);

        theButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0) {

                vibrateIfEnabled();

                // Invalid input leaves the dialog open with the clamped values in the fields, so
                // pressing OK again sends them.
                if (validateInputs(context, valueEditText, valuePitchEdit)) {

                    // Inverse of the display mapping: 200 percent gives log4(2) = 0.5, so (0.5 +
                    // 1) / 2 = 0.75; 25 gives 0 and 400 gives 1.
                    float dTempo = ((float) Math.log(Float.parseFloat(valueEditText.getText().toString().replace(',', '.')) / 100.0f) / (float) Math.log(4.0d) + 1.0f) / 2.0f;

                    float dPitch = ((float) Math.log(Float.parseFloat(valuePitchEdit.getText().toString().replace(',', '.')) / 100.0f) / (float) Math.log(4.0d) + 1.0f) / 2.0f;

                    if (listener != null)
                        listener.onApply(dTempo, dPitch);


                    dialog.dismiss();
                }
            }
        });

        theButton = dialogView.findViewById(R.id.CancelButton);

        theButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0) {

                vibrateIfEnabled();

                dialog.dismiss();
            }
        });

        // Info

        ImageView info = dialogView.findViewById(R.id.Info);

        info.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                GoodDialog theDialog = new GoodDialog(context, context.getString(R.string.time_and_pitch), context.getString(R.string.time_stretch_desc), true, true, context.getString(R.string.soundtouch_link));

                theDialog.setActionListener(new GoodDialog.ActionListener() {
                    @Override
                    public void onConfirm() {

                        // Confirming the info dialog opens its linked page in a browser through
                        // ACTION_VIEW.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.surina.net/soundtouch"));
                        context.startActivity(browserIntent);
                    }

                    @Override
                    public void onCancel() {

                    }
                });

            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {

            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                // hide keyboard if visible
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Both fields sit in the same dialog window, so the pitch field's token hides the
                // keyboard whichever field had focus.
                imm.hideSoftInputFromWindow(valuePitchEdit.getWindowToken(), 0);
            }
        });

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Empty fields are first filled with "0.0", which then falls below 25 and is clamped to 25.0.
     * Each field outside 25..400 is clamped on its own, a warning GoodDialog is built and false is
     * returned even though the text now holds a valid value; text that does not parse is left
     * unchanged with the same warning and false. True means both fields parsed and lie within
     * 25..400 inclusive.
     */
    private boolean validateInputs(Context context, EditText valueEditText, EditText valuePitchEdit)
    {
        if ( valueEditText.length() == 0  )
        {
            valueEditText.setText("0.0");
        }
        if ( valuePitchEdit.length() == 0  )
        {
            valuePitchEdit.setText("0.0");
        }
        try
        {
            float fInput = Float.parseFloat(valueEditText.getText().toString().replace(',', '.'));
            float fInput2 = Float.parseFloat(valuePitchEdit.getText().toString().replace(',', '.'));

            if ( !(fInput <= 400.0f && fInput >= 25.0f && fInput2 <= 400.0f && fInput2 >= 25.0f) )
            {
                if ( fInput > 400.0f )
                {
                    valueEditText.setText("400.0");
                }
                else if ( fInput < 25.0f )
                {
                    valueEditText.setText("25.0");
                }

                if ( fInput2 > 400.0f )
                {
                    valuePitchEdit.setText("400.0");
                }
                else if ( fInput2 < 25.0f )
                {
                    valuePitchEdit.setText("25.0");
                }

                // cant exceed max
                GoodDialog theDialog = new GoodDialog( context, context.getString(R.string.hold_up),
                        context.getString(R.string.time_pitch_invalid), true, true);

                return false;
            }

        }
        catch (NumberFormatException e)
        {
            // cant exceed max
            GoodDialog theDialog = new GoodDialog( context, context.getString(R.string.hold_up),
                    context.getString(R.string.time_pitch_invalid), true, true);

            return false;
        }

        return true;
    }

    /**
     * Gated by PrefVibOnTouch (default true): nothing without a vibrator service or when it is
     * false, otherwise 15 ms at amplitude 200 on API 26 and up and 30 ms below.
     */
    private void vibrateIfEnabled() {
        Vibrator rabbit = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (rabbit == null)
            return;
        SharedPreferences prefs = context.getSharedPreferences(
                "com.pellabex.grouploop", Context.MODE_PRIVATE);
        boolean vibrate = prefs.getBoolean("PrefVibOnTouch", true);
        if (vibrate) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    rabbit.vibrate(VibrationEffect.createOneShot(15, 200));
                } catch (NullPointerException e) {

                }
            } else {
                rabbit.vibrate(30);
            }
        }
    }

    /**
     * Sends onApply with both fields converted back to 0..1 ratios without closing the dialog. It
     * parses without a catch, so unparseable text throws NumberFormatException; the arrow handlers
     * call it only after validateInputs returned true.
     */
    public void notifyValuesChanged (TextView valueEditText,TextView valuePitchEdit)
    {

        float dTempo = ((float) Math.log(Float.parseFloat(valueEditText.getText().toString().replace(',', '.')) / 100.0f) / (float) Math.log(4.0d) + 1.0f) / 2.0f;

        float dPitch = ((float) Math.log(Float.parseFloat(valuePitchEdit.getText().toString().replace(',', '.')) / 100.0f) / (float) Math.log(4.0d) + 1.0f) / 2.0f;

        if (listener != null)
            listener.onApply(dTempo, dPitch);
    }

    public void setListener(TimePitchListener listener) {
        this.listener = listener;
    }

    /**
     * Only forwards to vibrateIfEnabled; the four arrow buttons use it.
     */
    private void vibrateFeedback(){
        vibrateIfEnabled();
    }
}
