package com.pellabex.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.pellabex.customui.SimpleMultipleOptionsItem;
import com.pellabex.grouploop.R;

import java.util.List;

/**
 * A list of options, each a label with an optional icon, shown as soon as it is built. A tap on
 * an option reports its index and label and closes the list; closing it otherwise (back key,
 * tap outside) reports onCanceled.
 */
public class SimpleMultipleOptionsDialog2 {

    public interface OptionSelectListener {
        void onOptionSelected(int position, String option);

        default void onCanceled() { }
    }

    private final BaseDialog dialog;

    public SimpleMultipleOptionsDialog2(Context context, List<String> options, OptionSelectListener listener) {
        this(context, options, null, listener);
    }

    public SimpleMultipleOptionsDialog2(Context context, List<String> options, List<Integer> icons,
                                        final OptionSelectListener listener) {
        dialog = new BaseDialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        View view = LayoutInflater.from(context).inflate(R.layout.simple_multiple_options_dialog_layout, null);
        dialog.setContentView(view);
        view.findViewById(R.id.Background).setOnClickListener(v -> dialog.cancel());

        LinearLayout layout = view.findViewById(R.id.LinearLayout);
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75,
                context.getResources().getDisplayMetrics());
        for (int i = 0; i < options.size(); i++) {
            final int index = i;
            final String option = options.get(i);
            SimpleMultipleOptionsItem item = new SimpleMultipleOptionsItem(context);
            layout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pixels));
            item.setText(option);
            Integer icon = icons != null && i < icons.size() ? icons.get(i) : null;
            item.setIcon(icon != null ? icon : -1);
            item.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null)
                    listener.onOptionSelected(index, option);
            });
        }

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (listener != null)
                    listener.onCanceled();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }
}
