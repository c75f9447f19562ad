/*
 * The legend is built once, in the constructor, as a vertical LinearLayout of TextViews read from
 * two resource arrays, and nothing changes after that.
 */
package com.pellabex.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellabex.grouploop.R;

/**
 * The intro's legend of instrument colours: one row per instrument type (typelist), its name in
 * its colour (instr_colors), centred.
 */
public class IntroInstrColorsView extends RelativeLayout {

    public IntroInstrColorsView(Context context) {
        super(context);
        init(context);
    }

    public IntroInstrColorsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setGravity(Gravity.CENTER_HORIZONTAL);
        String[] names = getResources().getStringArray(R.array.typelist);
        int[] colors = getResources().getIntArray(R.array.instr_colors);
        // The loop stops at the shorter array, so a name without a colour, or a colour without a
        // name, gets no row: 8 names and 7 colours give 7 rows.
        for (int i = 0; i < names.length && i < colors.length; i++) {
            TextView name = new TextView(context);
            name.setText(names[i]);
            name.setTextColor(colors[i]);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            name.setGravity(Gravity.CENTER);
            list.addView(name);
        }
        // The list wraps its rows and is centred horizontally at the top of this layout.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_HORIZONTAL);
        addView(list, lp);
    }
}
