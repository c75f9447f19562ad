package com.pellabex.customui.buttons;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * The app's check box. setCheckNoAnim sets the state without the check animation, for rows that
 * are bound again while scrolling.
 */
public class MyCheckbox extends AppCompatCheckBox {

    public MyCheckbox(Context context) {
        super(context);
    }

    public MyCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCheckbox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean getChecked() {
        return isChecked();
    }

    /** A click leaves the state as it is: each owner sets it in its click listener. */
    @Override
    public void toggle() {
    }

    public void setCheckNoAnim(boolean checked) {
        setChecked(checked);
        jumpDrawablesToCurrentState();
    }
}
