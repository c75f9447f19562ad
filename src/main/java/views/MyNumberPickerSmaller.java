/*
 * A NumberPicker that restyles its text-input child as children are added, giving it a 12 sp size,
 * an asset typeface and a color resource. Every addView overload calls the superclass and then
 * styleEditText, which changes only EditText children. Each overload except the single-argument
 * one reloads the typeface and color first. The single-argument one styles with whatever the
 * fields last held, which is null and 0 until another overload has run.
 */
package views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.R;

import kotlin.jvm.internal.Intrinsics;

public final class MyNumberPickerSmaller extends NumberPicker {

    /**
     * Shared by all overloads and read by styleEditText; the overloads that set it do so just
     * before styling.
     */
    private Typeface typeface;
    private int textColor;

    public MyNumberPickerSmaller(Context context) {
        super(context);
    }

    public MyNumberPickerSmaller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNumberPickerSmaller(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }


    @Override
    public void addView(View child) {
        Intrinsics.checkNotNullParameter(child, "child");
        super.addView(child);
        // Unlike the other overloads, this one does not reload typeface or textColor before
        // styling.
        styleEditText(child);
    }

    @Override
    public void addView(View child, int index) {
        Intrinsics.checkNotNullParameter(child, "child");
        super.addView(child, index);
        // createFromAsset reads the font file from the app's assets on each call. It has to run
        // before styleEditText, which reads the field.
        typeface = Typeface.createFromAsset(getContext().getAssets(), "roboto_light.ttf");
        textColor = ContextCompat.getColor(getContext(), R.color.new_white);
        styleEditText(child);
    }

    @Override
    public void addView(View child, int index, int width) {
        Intrinsics.checkNotNullParameter(child, "child");
        super.addView(child, index, width);
        typeface = Typeface.createFromAsset(getContext().getAssets(), "roboto_light.ttf");
        textColor = ContextCompat.getColor(getContext(), R.color.new_white);
        styleEditText(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        Intrinsics.checkNotNullParameter(child, "child");
        Intrinsics.checkNotNullParameter(params, "params");
        super.addView(child, params);

        typeface = Typeface.createFromAsset(getContext().getAssets(), "roboto_light.ttf");
        textColor = ContextCompat.getColor(getContext(), R.color.new_white);
        styleEditText(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        Intrinsics.checkNotNullParameter(child, "child");
        Intrinsics.checkNotNullParameter(params, "params");
        super.addView(child, index, params);

        typeface = Typeface.createFromAsset(getContext().getAssets(), "roboto_light.ttf");
        textColor = ContextCompat.getColor(getContext(), R.color.new_white);
        styleEditText(child);
    }

    private void styleEditText(View child) {
        // Children that are not EditText pass through unchanged. The 12 sp size scales with the
        // user's font-size setting.
        if(child instanceof EditText) {
            ((EditText) child).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            ((EditText) child).setTypeface(typeface);
            ((EditText) child).setTextColor(textColor);
        }
    }

}
