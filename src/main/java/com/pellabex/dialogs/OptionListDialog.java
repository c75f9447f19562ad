/*
 * Shows a full-screen, transparent dialog with a vertical list of options built in code. Rows are
 * plain text separated by dividers, or SimpleMultipleOptionsItem rows when icons are given. Each
 * constructor stores its arguments and then calls setup, which builds and shows the dialog at
 * once. Tapping a row reports its zero-based index and text, then dismisses. The back key and
 * outside touches cancel and report onCanceled. Tapping the background frame dismisses without any
 * callback.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pellabex.dialogs.BaseDialog;
import com.pellabex.customui.SimpleMultipleOptionsItem;
import com.pellabex.customui.dialogviews.SimpleMultipleOptionsDialogView;
import com.pellabex.grouploop.R;

import java.util.List;

public class OptionListDialog {
    /**
     * The order of this list sets the index reported for each row.
     */
    private List<String> options;
    /**
     * Parallel to options. When it is non-empty it needs at least as many entries as options,
     * because icons.get(i) is read for every row.
     */
    private List<Integer> icons;
    private BaseDialog dialog;
    private OptionSelectListener listener;
    /**
     * Stays false unless the third constructor sets it. It must be set before setup, which reads
     * it.
     */
    private boolean dimBehind = false;


    private final String tag = "SimpleMultipleOptions";

    /**
     * onOptionSelected gets the row's position in options and its text. onCanceled fires only on
     * cancellation, not on a row tap or a background tap.
     */
    public interface OptionSelectListener {
        void onOptionSelected(int index, String option);
        void onCanceled();
    }

    /**
     * With no icons, setup builds plain text rows with dividers.
     */
    public OptionListDialog(Context context, List<String> options, OptionSelectListener listener) {
        this.options = options;
        this.icons = null;
        this.listener = listener;
        setup(context);
    }

    public OptionListDialog(Context context, List<String> options, List<Integer> icons, OptionSelectListener listener) {
        this.options = options;
        this.icons = icons;
        this.listener = listener;
        setup(context);
    }

    /**
     * Passing true for dimBackground keeps the window's default dimming behind the dialog.
     */
    public OptionListDialog(Context context, List<String> options, List<Integer> icons, boolean dimBackground, OptionSelectListener listener) {
        this.options = options;
        this.icons = icons;
        this.dimBehind = dimBackground;
        this.listener = listener;
        setup(context);
    }

    /**
     * Builds the window, the rows and the listeners, then shows the dialog. The constructors call
     * it only after all fields are assigned.
     */
    private void setup(Context context)
    {

        dialog = new BaseDialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Clearing FLAG_DIM_BEHIND removes the dimming unless dimBehind was requested.
        if(!dimBehind)
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        final RelativeLayout layout = new SimpleMultipleOptionsDialogView(context);
        dialog.setContentView(layout);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Copying the current attributes first keeps other window settings, so that only size,
        // gravity and margins are overridden.
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.verticalMargin = 0f;
        layoutParams.horizontalMargin = 0f;
        window.setAttributes(layoutParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);

        // hiding divider
        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null)
            divider.setBackgroundColor(Color.TRANSPARENT);

        // Tapping the background calls dismiss, not cancel, so onCanceled is not reported.
        FrameLayout bg = layout.findViewById(R.id.Background);
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // get the linear layout and setup the listener for when one is selected
        LinearLayout linl = layout.findViewById(R.id.LinearLayout);

        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "roboto_light.ttf");

        // The 65 dp row and 1 dp divider heights become pixels for this display. At density 2.0
        // that gives 130 px rows and 2 px dividers, with the cast dropping any fraction.
        int hp = 65;   // Height parameter for the items
        int dp = 1;    // Height parameter for divider
        int pixelHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, hp, context.getResources().getDisplayMetrics());
        int pixelHeightDivider = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());

        // Counts the rows in both branches, so the indexes run from 0 to one less than the number
        // of options.
        int i = 0;
        if(icons == null) {
            for (final String option : options) {
                TextView text = new TextView(context);

                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, pixelHeight);
                text.setLayoutParams(p);

                text.setTypeface(typeFace);

                text.setText(option);
                text.setTextColor(ContextCompat.getColor(context, R.color.offwhite));
                text.setGravity(Gravity.CENTER);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                // Each row's listener keeps its own final copy of the index, because i keeps
                // changing.
                final int optionNumber = i;
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is told before the dialog is dismissed.
                        if(listener!= null)
                            listener.onOptionSelected(optionNumber, option);

                        dialog.dismiss();
                    }
                });
                linl.addView(text);

                // add the divider
                View dividerView = new View(context);
                // A divider follows every text row, including the last.
                LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, pixelHeightDivider);
                dividerView.setLayoutParams(p2);
                dividerView.setBackgroundColor(ContextCompat.getColor(context, R.color.offbeat));
                linl.addView(dividerView);
                i++;
            }
        } else {
            // Icon rows get no dividers.
            for (final String option : options) {

                SimpleMultipleOptionsItem item = new SimpleMultipleOptionsItem(context);

                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, pixelHeight);

                item.setLayoutParams(p);
                linl.addView(item);

                item.setText(option);

                // With an empty icon list, setIcon is never called. A null entry is passed to
                // setIcon as -1.
                if(icons.size() > 0) {
                    Integer icon = icons.get(i);
                    if(icon != null)
                        item.setIcon(icon);
                    else
                        item.setIcon(-1);
                }

                final int optionNumber = i;
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if(listener!= null)
                            listener.onOptionSelected(optionNumber, option);

                        dialog.dismiss();
                    }
                });
                i++;
            }
        }

        // Only a real cancel, from the back key or an outside touch, reaches this listener. Row
        // taps and background taps dismiss instead.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if(listener != null)
                    listener.onCanceled();
            }
        });



        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        dialog.setCancelable(true);
        // Touching outside the window cancels it, which reports onCanceled.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
