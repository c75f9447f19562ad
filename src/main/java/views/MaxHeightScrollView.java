/*
 * A ScrollView whose measured height is capped by a layout attribute, with a default of 300dp when
 * the attribute is absent. The cap is read once in the constructor and then fed to every measure
 * pass as an AT_MOST height spec.
 */
package views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ScrollView;

import com.pellabex.grouploop.StyleableAttrIds;

public final class MaxHeightScrollView extends ScrollView {

    private float maxHeight;

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //Set the default to 300dp
        this.maxHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                300F, getResources().getDisplayMetrics());
        if (context != null) {
            Resources.Theme theme = context.getTheme();
            if (theme != null) {
                TypedArray typedArray = theme.obtainStyledAttributes(attrs,
                        StyleableAttrIds.maxHeightScrollViewAttrs, 0, 0);
                if (typedArray != null) {
                    try {
                        // Index 0 of the styleable array is the max-height attribute; when it is
                        // absent from the layout, the 300dp default stays. The finally block
                        // recycles the array even if reading it throws.
                        this.maxHeight = typedArray.getDimension(0, this.maxHeight);
                    } finally {
                        typedArray.recycle();
                    }
                }
            }
         }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The caller's height spec is discarded, so even an EXACTLY parent height becomes an
        // AT_MOST cap at maxHeight. The float cap is truncated to whole pixels.
        super.onMeasure(widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec((int) this.maxHeight, MeasureSpec.AT_MOST));
    }

}
