/*
 * Builds an icon above a white label at construction, and fills both from the MyButtonWithText
 * styled attributes when inflated from XML. It has no touch handling of its own. The owner must
 * call handleTouchEvent with each gesture's down and its up or cancel, which scale the icon to 80%
 * and back.
 */
package com.pellabex.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.R;

/**
 * A round icon button with its label below (attrs of MyButtonWithText: imageSrc, text,
 * textInvisible). The panel that owns it passes its touches on through handleTouchEvent, and the
 * button shrinks while pressed.
 */
public class MyButtonWithText extends LinearLayout {

    private ImageView image;
    private TextView label;

    public MyButtonWithText(Context context) {
        super(context);
        init(context, null);
    }

    public MyButtonWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        image = new ImageView(context);
        label = new TextView(context);
        label.setTextColor(ContextCompat.getColor(context, R.color.white));
        addView(image);
        addView(label);
        // Without attrs, as when built in code, the icon and label stay empty.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyButtonWithText);
            label.setText(a.getString(R.styleable.MyButtonWithText_text));
            // -1 marks a missing imageSrc, leaving the icon unset.
            int resId = a.getResourceId(R.styleable.MyButtonWithText_imageSrc, -1);
            if (resId != -1) image.setImageResource(resId);
            // INVISIBLE rather than GONE keeps the label's space, so the button keeps the same
            // height with or without text.
            if (a.getBoolean(R.styleable.MyButtonWithText_textInvisible, false)) label.setVisibility(View.INVISIBLE);
            a.recycle();
        }
    }

    public void handleTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the icon shrinks; the label keeps its size. Moves are ignored, so the icon
                // stays small until an up or cancel arrives.
                image.setScaleX(0.8f);
                image.setScaleY(0.8f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                image.setScaleX(1f);
                image.setScaleY(1f);
                break;
        }
    }
}
