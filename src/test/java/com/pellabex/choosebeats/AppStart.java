/*
 * Starts BandpassStandIn's server and points the app at it through the
 * ApplicationClass.BACKEND_URL_SETTING system property, which must be set before MainActivity is
 * built. It then launches the activity and lays its window out at a fixed 1080 × 1920. printTexts
 * walks the view tree to print the visible texts, and the screen is drawn into a bitmap saved as
 * PNG. NATIVE graphics mode makes drawing produce real pixels.
 */
package com.pellabex.choosebeats;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BandpassStandIn;

import com.pellabex.grouploop.ApplicationClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: starts the app in its host, Robolectric, as Android does
 * (ApplicationClass, then the launcher MainActivity) with the stand-in backend server on this
 * machine, prints the texts on screen and writes a screenshot to target/screen.png. Not part of the test run (its name ends in no "Test").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BandpassStandIn server = BandpassStandIn.start(0);
        System.setProperty(ApplicationClass.BACKEND_URL_SETTING, server.baseUrl());
        System.out.println("Stand-in backend: " + server.baseUrl());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // Measuring with EXACTLY specs and laying out at 0,0 gives every view a size, which
        // drawing needs when there is no real screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // Draws the decor view into a bitmap of the same size; PNG is lossless, so the quality of
        // 100 has no effect on it.
        root.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        server.stop();
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Empty text falls back to the hint, so empty input fields print their hint; a view
            // with neither prints nothing.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                System.out.println("[" + view.getClass().getSimpleName() + "] " + text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
