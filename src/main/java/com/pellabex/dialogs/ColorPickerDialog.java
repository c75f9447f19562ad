/*
 * Shows a full-screen HSV colour picker made of a vertical hue strip, a saturation/brightness
 * square with a marker, old and new colour swatches, and a list of the colours already used by the
 * project's loops. The touch handlers and the loop-colour list all write into one shared hsv
 * array. After each write they refresh the square's hue, the new swatch and the marker position
 * from that array. The constructor builds the whole dialog, but nothing appears until show() is
 * called. OK reports the current hsv colour to the listener, while Cancel and background taps only
 * dismiss.
 */
package com.pellabex.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.dialogs.BaseDialog;
import com.pellabex.customui.ColorSquare;
import com.pellabex.customui.SimpleCircleView;
import com.pellabex.customui.dialogviews.ColorPickerDialogView;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.LoopNative;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerDialog {

    private final ViewGroup relativeLayout;
    private final ColorPickedListener listener;
    private GroupHandler project;
    private final ImageView targetView;
    private final View hueView;
    private final ColorSquare colorSquare;
    private final SimpleCircleView oldColorView;
    private final SimpleCircleView newColorView;
    /**
     * Shared colour state: index 0 is hue in degrees, index 1 is saturation and index 2 is
     * brightness, the last two in 0..1. Every handler goes through the read/write helpers, and
     * hsvToColor converts the array on demand.
     */
    private final float[] hsv = new float[3];
    private BaseDialog dialog;

    private void buildGradient() {
        GradientDrawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.HSVToColor(hsv), 0});
    }

    /**
     * Receives the chosen colour as a packed ARGB int, and only when OK is pressed.
     */
    public interface ColorPickedListener {
        void onColorPicked(int color);
    }

    public void show(){
        dialog.show();
    }
    @SuppressLint("ClickableViewAccessibility")
    public ColorPickerDialog(Context context, int color, GroupHandler project, final ColorPickedListener listener){
        this.listener = listener;

        this.project = project;
        // Seeds hsv from the starting colour, so the square, both swatches and the marker open on
        // it.
        Color.colorToHSV(color, hsv);


        dialog = new BaseDialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ColorPickerDialogView view = new ColorPickerDialogView(context);
        dialog.setContentView(view);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        //This makes the window fill the entire dialog.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);
        // Looks up the platform title divider by name and makes it transparent. If no such view is
        // found, the null check skips this step.
        View dividerView = dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
        if (dividerView != null){
            dividerView.setBackgroundColor(Color.TRANSPARENT);
        }

        // A tap on the background frame closes the picker without calling the listener.
        FrameLayout frameLayout = view.findViewById(R.id.Background);
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Keeps one loop per distinct colour, taking the first one seen. Each loop is compared
        // with the loops kept so far and added only when none matches. For example, three loops of
        // types A, A and B, all with custom colour -2, give two entries: A and B.
        List<LoopNative> loops = project.getLoops();
        List<LoopNative> loopNatives = new ArrayList<>();
        for (LoopNative loop :
                loops) {
            boolean found = false;
            for (LoopNative p :
                    loopNatives) {
                // A loop with custom colour -2 matches any kept loop of the same type. Any other
                // loop matches a kept loop with an equal custom colour value.
                if (loop.getCustom_color() == -2){
                    if (loop.getType() == p.getType()){
                        found = true;
                        break;
                    }
                } else if (loop.getCustom_color() == p.getCustom_color()){
                    found = true;
                    break;
                }

            }
            if (!found) {
                loopNatives.add(loop);
            }
        }
        CurrentLoopsAdapter adapter = new CurrentLoopsAdapter(context, loopNatives);
        recyclerView.setAdapter(adapter);
        // Picking a used colour replaces all of hsv and redraws. This handler uses colorSquare and
        // newColorView, which are assigned further down, but it only runs on a later tap, after
        // the constructor has finished.
        adapter.setListener(new CurrentLoopsAdapter.LoopColorListener() {
            @Override
            public void onColorPicked(int color) {
                newColorView.setColor(color);
                Color.colorToHSV(color, hsv);
                colorSquare.setHue(readHue());
                updateTargetPosition();
            }
        });

        hueView = view.findViewById(R.id.ColorPickerHue);
        colorSquare = view.findViewById(R.id.ColorSquare);
        oldColorView = view.findViewById(R.id.OldColor);
        newColorView = view.findViewById(R.id.NewColor);
        targetView = view.findViewById(R.id.Target);
        relativeLayout = view.findViewById(R.id.RelativeLayout);

        // The square hue and both swatches start from the initial colour. The marker is placed
        // later, after layout, because measured sizes are zero until then.
        colorSquare.setHue(readHue());
        oldColorView.setColor(color);
        newColorView.setColor(color);
        hueView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, @NonNull MotionEvent event) {
                // Handling DOWN and returning true keeps the MOVE and UP events of the same
                // gesture coming to this view.
                if (event.getAction() == MotionEvent.ACTION_MOVE
                        || event.getAction() == MotionEvent.ACTION_DOWN
                        || event.getAction() == MotionEvent.ACTION_UP) {
                    float y = event.getY();
                    if (y < 0.f)
                        y = 0.f;
                    if (y > hueView.getMeasuredHeight())
                        y = hueView.getMeasuredHeight() - 0.001f; //to avoid looping from end to start.
                    // Maps the top of the strip to hue 360 and the bottom to nearly 0. With a 360
                    // px strip, y = 90 gives 270, and y = 0 gives 360, which is folded to 0 below.
                    // A touch past the bottom is clamped to 359.999 px and gives about 0.001.
                    float hue = 360.f - 360.f / hueView.getMeasuredHeight() * y;
                    if (hue == 360.f)
                        hue = 0.f;
                    // Only the hue changes; saturation and brightness stay, so the marker keeps
                    // its place while the square and swatch recolour.
                    writeHue(hue);
                    //update view
                    colorSquare.setHue(readHue());
                    newColorView.setColor(hsvToColor());
                    buildGradient();
                    return true;
                }
                return false;
            }
        });

        colorSquare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, @NonNull MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE
                        || event.getAction() == MotionEvent.ACTION_DOWN
                        || event.getAction() == MotionEvent.ACTION_UP) {
                    float x = event.getX(); //between 0 and width
                    float y = event.getY(); //between 0 and height
                    if (x < 0.f)
                        x = 0.f;
                    if (x > colorSquare.getMeasuredWidth())
                        x = colorSquare.getMeasuredWidth();
                    if (y < 0.f)
                        y = 0.f;
                    if (y > colorSquare.getMeasuredHeight())
                        y = colorSquare.getMeasuredHeight();
                    // Left to right is saturation 0..1 and top to bottom is brightness 1..0. On a
                    // 200 x 200 px square, a touch at (50, 50) gives s = 0.25 and v = 0.75.
                    float s = 1.f / colorSquare.getMeasuredWidth() * x;
                    float v = 1.f - 1.f / colorSquare.getMeasuredHeight() * y;
                    writeSaturation(s);
                    writeBrightness(v);
                    //Update view
                    updateTargetPosition();
                    newColorView.setColor(hsvToColor());
                    return true;
                }
                return false;
            }
        });

        TextView okButton = view.findViewById(R.id.OkButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the colour held in hsv at the moment of the tap, then closes.
                if (listener != null)
                    listener.onColorPicked(hsvToColor());
                dialog.dismiss();
            }
        });

        TextView cancelButton = view.findViewById(R.id.CancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // updateTargetPosition needs the measured sizes and positions of the square, the marker
        // and the layout, and these exist only after the first layout pass.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //first time must be called manually to set the default view position...
                updateTargetPosition();
                //remove the layout listener / global now that we have the sizes and have adapted the target view position.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }

    /**
     * Centres the marker on the current saturation/brightness point by setting its margins in the
     * RelativeLayout. Margins count from inside the layout's padding, so the padding is subtracted
     * from the square's left and top. Example: square left 20, width 200, s = 0.5, marker 31 px
     * wide and padding 10 give x = 100; integer halving of 31 gives 15, so leftMargin = 20 + 100 -
     * 15 - 10 = 95.
     */
    protected  void updateTargetPosition() {
        float x = readSaturation() * colorSquare.getMeasuredWidth();
        float y = (1.f - readBrightness()) * colorSquare.getMeasuredHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)targetView.getLayoutParams();
        params.leftMargin = (int)(colorSquare.getLeft() + x - Math.floor(targetView.getMeasuredWidth() / 2) - relativeLayout.getPaddingLeft());
        params.topMargin = (int)(colorSquare.getTop() + y - Math.floor(targetView.getMeasuredHeight() / 2) - relativeLayout.getPaddingTop());
        targetView.setLayoutParams(params);
    }

    private int hsvToColor(){
        return Color.HSVToColor(hsv);
    }

    private float readHue() {
        return hsv[0];
    }

    private float readSaturation() {
        return hsv[1];
    }
    private float readBrightness() {
        return hsv[2];
    }

    private void writeHue(float hue){
        hsv[0] = hue;
    }

    private void writeSaturation(float saturation){
        hsv[1] = saturation;
    }

    private void writeBrightness(float brightness){
        hsv[2] = brightness;
    }

}
