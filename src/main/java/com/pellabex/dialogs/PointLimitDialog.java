/*
 * Shows a dialog where the user enters a points limit capped by their current balance, and reports
 * the chosen value to a PointLimitListener. The constructor stores the starting value and calls
 * buildDialog. buildDialog sets up the window, computes maxPoints from the user profile, fills the
 * input, wires the controls and shows the dialog at once. The keyboard's done action and the ok
 * button both pass the text through clampPoints before it is used. A show() that fails on a bad
 * window token is recorded to Crashlytics instead of thrown.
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
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pellabex.customui.dialogviews.PointLimitDialogView;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import com.pellabex.dialogs.BaseDialog;
import dialogs.GoodDialog;

public class PointLimitDialog 
{

    /**
     * onConfirmed carries the clamped value. onCancelled fires only from the cancel button; a
     * background tap, a back press or an outside touch just closes the dialog.
     */
    public interface PointLimitListener
    {
        void onConfirmed(int points);
        void onCancelled();
    }

    private PointLimitListener listener;

    private final String tag = "PointLimitDialog";

    private Context context;

    //The dialog that should be shown
    private BaseDialog dialog;



    /**
     * Upper bound for the input, set in buildDialog to the balance minus 10 percent.
     */
    private int maxPoints;
    /**
     * Starting value put into the field; the confirmed value is read back from the field, not from
     * here.
     */
    private int points;


    private EditText pointsInput;

    //Stores the params and builds the dialog
    public PointLimitDialog(Context context, int points)
    {
        this.context = context;

        this.points = points;

        buildDialog();
    }

    public void setListener(PointLimitListener listener) {
        this.listener = listener;
    }

    /**
     * Puts a value no larger than maxPoints back into the field, and empty text becomes "0". Only
     * the upper bound is applied. Text that does not parse as an int, such as a number too long
     * for one, becomes maxPoints.
     */
    private void clampPoints()
    {
        //Clamp the value
        if(pointsInput.getText().toString().length() == 0)
        {
            //Set back to 0
            pointsInput.setText("0");
        }
        else
        {
            int val;
            try
            {
                // For example, with maxPoints 90, "120" becomes "90" while "-5" stays "-5".
                val = Math.min( Integer.parseInt(pointsInput.getText().toString()) , maxPoints);
            }
            catch (NumberFormatException e)
            {
                //Too many digits for an int, so it is above maxPoints
                val = maxPoints;
            }

            pointsInput.setText(Integer.toString(val));
        }
    }

    private void buildDialog()
    {
        dialog = new BaseDialog(context);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        final RelativeLayout constraintLayout = new PointLimitDialogView(context);
        dialog.setContentView(constraintLayout);

        //Dialog window params
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window dialogWindow = dialog.getWindow();
        // Copies the current attributes so that only size and gravity are changed.
        layoutParams.copyFrom(dialogWindow.getAttributes());
        //Layout dimensions
        float dialogWidthDp = 370.0f;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int dialogWidthpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dialogWidthDp, displayMetrics);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height =  ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(layoutParams);

        //Border color + the translucent status bar
        Window window = dialog.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);

        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }


        //Cancel the dialog on background touch
        final FrameLayout background = constraintLayout.findViewById(R.id.Background);
        // A tap on the Background view dismisses without calling the listener.
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });


        //Get the max number of points
        ApplicationClass appClass = (ApplicationClass)context.getApplicationContext();
        maxPoints = 0;

        // With no profile, maxPoints stays 0, so every entry is clamped to 0 or below; a profile
        // with null points counts as 0. The 10 percent cut is truncated to int before subtracting.
        // For example, 95 points gives 95 - 9 = 86, and 1000 gives 900.
        if(appClass.getUserProfile() != null )
        {
            int sPoints = 0;

            if(appClass.getUserProfile().getPoints() != null)
                sPoints = appClass.getUserProfile().getPoints();

            //The max is the user's points less 10%
            maxPoints = sPoints - ((int)(sPoints * 0.10f));
        }

        TextView maxText = constraintLayout.findViewById(R.id.MaxText);
        maxText.setText(context.getString(R.string.max) + ": " + Integer.toString(maxPoints));

        ImageView pointWhat = constraintLayout.findViewById(R.id.InfoButton);
        pointWhat.setVisibility(View.VISIBLE);
        // The info button opens an explanatory GoodDialog; the reference to it is not kept.
        pointWhat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodDialog dialog = new GoodDialog(context, context.getString(R.string.point_limit), context.getString(R.string.point_limit_desc), false, false);
            }
        });

        //Points input
        pointsInput = constraintLayout.findViewById(R.id.Points);
        pointsInput.setText(Integer.toString(points));

        // Done hides the keyboard, clears focus from the Activity's window and clamps the text,
        // returning true to consume the action. Other actions return false so their default
        // handling still runs.
        pointsInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE)
                {
                    //Hide keyboard
                    InputMethodManager inputManager = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(pointsInput.getWindowToken(), 0);

                    ((Activity) context).getWindow().getDecorView().clearFocus();

                    clampPoints();

                    return true;
                }

                return false;
            }
        });

        TextView cancelButton = constraintLayout.findViewById(R.id.CancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                vibrate();

                //Hide keyboard
                InputMethodManager inputManager = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(pointsInput.getWindowToken(), 0);

                if(listener != null)
                {
                    listener.onCancelled();
                }

                dialog.dismiss();
            }
        });

        TextView okButton = constraintLayout.findViewById(R.id.OkButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                vibrate();

                //Hide keyboard
                InputMethodManager inputManager = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(pointsInput.getWindowToken(), 0);

                clampPoints();

                // After clampPoints the field holds an int string, so this parse succeeds: empty
                // text has become "0" and unparsable text has become maxPoints.
                int val = Integer.parseInt(pointsInput.getText().toString());

                // The listener gets the value before the dialog closes.
                if(listener != null)
                {
                    listener.onConfirmed(val);
                }

                dialog.dismiss();
            }
        });

        dialog.setOnCancelListener(
                new DialogInterface.OnCancelListener()
                {
                    public void onCancel(DialogInterface paramDialogInterface)
                    {
                    }
                });
        dialog.setOnDismissListener(
                new DialogInterface.OnDismissListener()
                {
                    public void onDismiss(DialogInterface paramDialogInterface)
                    {

                    }
                });
        // A back press or an outside touch cancels and closes the dialog. The cancel listener is
        // empty, so PointLimitListener is not told.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // show() throws BadTokenException when the Activity's window token is no longer valid. The
        // exception is caught and recorded, and the dialog stays unshown.
        try
        {
            dialog.show();
        }
        catch (WindowManager.BadTokenException e)
        {
            Throwable mThrowable = new Throwable("Bad token exception for good dialog show call e = " + e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(mThrowable);
        }
    }

    /**
     * Vibrates unless PrefVibOnTouch is stored as false: 15 ms at amplitude 200 on API 26 and up,
     * 30 ms before that.
     */
    private void vibrate()
    {
        //Check if the user has disabled vibration on button touch
        SharedPreferences getPrefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);

        if(getPrefs.getBoolean("PrefVibOnTouch", true))
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                ((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(15, 200));
            else
                ((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
        }
    }
}
