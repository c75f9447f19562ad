package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.R;

/**
 * One note length of the editor toolbar (1/16 … 16 bars). The selected length is drawn with a
 * line under its text; a length the loop cannot take (setSelectable(false)) is dimmed. The toolbar
 * sets both and handles the touches itself.
 */
public class NoteLenTextView extends AppCompatTextView {

    private Paint selectedPaint;

    public NoteLenTextView(Context context) {
        super(context);
        init();
    }

    public NoteLenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        selectedPaint = new Paint();
        selectedPaint.setColor(ContextCompat.getColor(getContext(), R.color.note_len_color));
        selectedPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        selectedPaint.setAntiAlias(true);
    }

    private boolean selectable = true;

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        setAlpha(selectable ? 1f : 0.3f);
    }

    public boolean isSelectable() {
        return selectable;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            float y = getHeight() - selectedPaint.getStrokeWidth();
            canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, selectedPaint);
        }
    }
}
