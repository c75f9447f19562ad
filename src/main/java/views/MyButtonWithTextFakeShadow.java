/*
 * A compound control that inflates a layout holding a shadowed round image button and a text
 * label, then fills both from XML attributes. Construction inflates the children and caches them
 * in button and label. setImageSource and setNewText later write through those cached references,
 * so they depend on that setup having run. onMeasure sizes the whole group from the parent's specs
 * and keeps the result in fields.
 */
package views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellabex.grouploop.R;
import com.pellabex.grouploop.StyleableAttrIds;

import kotlin.jvm.internal.Intrinsics;

public final class MyButtonWithTextFakeShadow extends ConstraintLayout {

    public MyButtonWithTextFakeShadow(Context context) {
        super(context, null, 0);
        Intrinsics.checkNotNullParameter(context, "context");
        initViews(context, null);
    }

    public MyButtonWithTextFakeShadow(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Intrinsics.checkNotNullParameter(context, "context");
        this.initViews(context, attrs);
    }

    public MyButtonWithTextFakeShadow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        this.initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // Inflating with this as the root attaches the children directly to this ConstraintLayout.
        inflate(context, R.layout.button_fake_shadow_with_text_layout, this);
        String text;
        // With null attrs, as from the one-argument constructor, the children are still inflated
        // but button and label stay null. In that case setImageSource and setNewText throw from
        // their null checks.
        if (attrs != null) {
            TypedArray typedArray;
            typedArray = this.getContext().obtainStyledAttributes(attrs, StyleableAttrIds.myButtonWithTextAttrs);
            Intrinsics.checkNotNullExpressionValue(typedArray, "getContext().obtainStyle…yleable.MyButtonWithText)");
            // Indexes are positions in StyleableAttrIds.myButtonWithTextAttrs: 4 is the text, 3
            // the image and 0 the invisibility flag. The text is null when the attribute is
            // absent.
            text = typedArray.getString(4);
            // When no image attribute is set, -1 comes back and is passed to setImageResource
            // unchanged.
            int imageResId = typedArray.getResourceId(3, -1);
            typedArray.getBoolean(2, false);
            typedArray.getBoolean(1, false);
            boolean textInvisible = typedArray.getBoolean(0, false);
            // Every value needed is copied into locals before the array is recycled and released.
            typedArray.recycle();
            this.button = this.findViewById(R.id.Button);

            if (this.button != null) {
                NewButtonRoundFakeShadow shadowButton = this.button;
                if (shadowButton != null)
                    shadowButton.setImageResource(imageResId);
            }

            this.label = this.findViewById(R.id.Text);

            if (this.label != null) {
                TextView textView = this.label;
                if (textView != null)
                    textView.setText(text);
           }

            // INVISIBLE keeps the label's space in the layout but does not draw it.
            if (textInvisible) {
                TextView textView = this.label;
                if (textView != null)
                    textView.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Needs button to be set, which only happens when attributes were supplied; otherwise
     * checkNotNull throws.
     */
    public final void setImageSource(int sourceId) {
        AppCompatImageView imageView = this.button;
        Intrinsics.checkNotNull(imageView);
        imageView.setImageResource(sourceId);
    }

    /**
     * Same precondition as setImageSource, but for label.
     */
    public final void setNewText(String text) {
        TextView textView = this.label;
        Intrinsics.checkNotNull(textView);
        textView.setText(text);
    }

    /**
     * Same rule as the height version below. With non-negative padding, AT_MOST yields widthSize,
     * and padding is added only under UNSPECIFIED.
     */
    private final int measureWidth(int widthMeasureSpec) {
        int result = 0;
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            //We were told how big to be
            result = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            result = Math.min(widthSize + getPaddingLeft() + getPaddingRight(), widthSize);
        } else {
            result = widthSize + getPaddingLeft() + getPaddingRight();
        }
        return result;
    }

    /**
     * EXACTLY and AT_MOST both yield heightSize when padding is non-negative. UNSPECIFIED adds the
     * vertical padding to the spec size.
     */
    private final int measureHeight(int heightMeasureSpec) {
        int result = 0;
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            //We were told how big to be
            result = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            result = Math.min(heightSize + getPaddingTop() + getPaddingBottom(), heightSize);
        } else {
            result = heightSize + getPaddingTop() + getPaddingBottom();
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure measures the children under the original specs. The group's own size is
        // then replaced by the computed values.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int desiredWidth = measureWidth(widthMeasureSpec);
        int desiredHeight = measureHeight(heightMeasureSpec);
        this.setMeasuredDimension(desiredWidth, desiredHeight );
        measuredHeight = desiredHeight;
        measuredWidth = desiredWidth;
    }

    private NewButtonRoundFakeShadow button;
    private TextView label;
    private int measuredHeight;
    private int measuredWidth;
}
