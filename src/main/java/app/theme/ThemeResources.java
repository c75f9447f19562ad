/*
 * Thin helpers for looking up resources by ID. Color state lists go through ContextCompat, while
 * drawables come from the AppCompat ResourceManagerInternal singleton, whose restricted-API lint
 * warning the annotation suppresses.
 */
package app.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;

@SuppressLint({"RestrictedAPI"})
public final class ThemeResources {
    public static ColorStateList getColorStateList(Context context, int resId) {
        return ContextCompat.getColorStateList(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ResourceManagerInternal.get().getDrawable(context, resId);
    }
}
