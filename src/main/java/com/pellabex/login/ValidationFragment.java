/*
 * Runs a drag-to-match puzzle: three draggable shapes start along the bottom of a FrameLayout, and
 * each must be dragged onto the same-shaped, same-coloured shape that sits at a random height in
 * one of three rows. onCreateView shuffles the orders, builds and attaches the views, and then
 * waits for the first global layout to record the FrameLayout's screen origin and each target
 * centre. onTouch moves a shape under the finger in coordinates relative to that origin, and
 * checkDrop snaps and freezes the shape once the finger is within 20 px of its target. When all
 * three are snapped, the host receives onCompleted once.
 */
package com.pellabex.login;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.pellabex.customui.RingAnimationView;
import com.pellabex.customui.ValidationCircle;
import com.pellabex.customui.ValidationSquare;
import com.pellabex.customui.ValidationTriangle;
import com.pellabex.customui.buttons.BackButtonTitle;
import com.pellabex.grouploop.R;

import java.util.ArrayList;
import java.util.Random;

public class ValidationFragment extends Fragment implements View.OnTouchListener {

    /**
     * Side of every shape in pixels, converted from 75 dp; at density 3 it is 225.
     */
    int shapeSize;

    private ValidationCallbacks listener;

    private FrameLayout mainLayout;
    private RelativeLayout firstRow, secondRow, thirdRow;

    private View circleSource, squareSource, triangleSource,
            circleSlot, squareSlot, triangleSlot;

    private BackButtonTitle backButton;

    private int[] shapeColors;

    /**
     * Each array indexes three entries: colorOrder picks from shapeColors, sourceOrder from
     * slotViews for the rows, and slotOrder from sourceViews for the add order.
     */
    private int[] colorOrder, slotOrder, sourceOrder;

    private Random random;

    /**
     * slotViews holds the row shapes in circle, square, triangle order, and sourceViews holds the
     * draggable shapes in circle, triangle, square order.
     */
    private ArrayList<View> sourceViews, slotViews;

    private boolean squareSolved, circleSolved, triangleSolved;

    /**
     * The solved flags feed checkCompleted; the locked flags keep a shape that has already snapped
     * from snapping again.
     */
    private boolean circleLocked, triangleLocked, squareLocked;

    private boolean completed;

    private RingAnimationView ringAnimation;

    private final String title = "Validation Fragment";

    /**
     * Vertical gap kept between the finger and the dragged shape; it is zero, so the shape stays
     * centred under the finger.
     */
    int dragOffset;

    /**
     * Target centres relative to the top-left of mainLayout, filled only after the first layout.
     */
    private int[] circleSlotPos, squareSlotPos, triangleSlotPos;
    /**
     * Screen position of mainLayout, subtracted from raw touch coordinates; it stays 0 until the
     * first layout callback runs.
     */
    int originX;
    int originY;
    int screenHeight;

    public static ValidationFragment newInstance() {
        ValidationFragment fragment = new ValidationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void vibrateOnTouch() {
        if (getActivity() == null)
            return;

        if (getContext().getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE).getBoolean("PrefVibOnTouch", true)) {
            // API 26 and later get 25 ms at full amplitude 255; older releases vibrate for 30 ms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(25, 255));
            } else {
                ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
            }
        }
    }

    /**
     * Each array becomes one of the three rotations of 0, 1, 2, picked by a random start: a seed
     * of 1 fills 1, 2, 0. This also creates the Random that randomTop draws from, so it must run
     * before createShapes places the shapes.
     */
    private void shuffleOrders() {
        colorOrder = new int[3];
        slotOrder = new int[3];
        sourceOrder = new int[3];

        random = new Random();

        int seed = random.nextInt(3);

        for(int i = 0; i < 3; i++) {
            colorOrder[i] = seed;
            seed++;
            if(seed == 3)
                seed = 0;
        }

        seed = random.nextInt(3);

        for(int i = 0; i < 3; i++) {
            slotOrder[i] = seed;
            seed++;
            if(seed == 3)
                seed = 0;
        }

        seed = random.nextInt(3);

        for(int i = 0; i < 3; i++) {
            sourceOrder[i] = seed;
            seed++;
            if(seed == 3)
                seed = 0;
        }
    }

    /**
     * Must run before the first layout callback writes into these arrays.
     */
    private void initPositions() {
        circleSlotPos = new int[2];
        triangleSlotPos = new int[2];
        squareSlotPos = new int[2];
    }

    /**
     * getLocationOnScreen gives each row shape's top-left on screen; adding half of shapeSize
     * moves the point to its centre, and subtracting the origin puts it in the same frame as
     * onTouch. A shape at (400, 900) with origin (0, 150) and size 225 gives (512, 862).
     */
    private void computeSlotPositions() {

        circleSource.getLocationOnScreen(circleSlotPos);
        triangleSource.getLocationOnScreen(triangleSlotPos);
        squareSource.getLocationOnScreen(squareSlotPos);

        circleSlotPos[0] += ((shapeSize / 2) - originX);
        circleSlotPos[1] += ((shapeSize / 2) - originY);

        triangleSlotPos[0] += ((shapeSize / 2) - originX);
        triangleSlotPos[1] += ((shapeSize / 2) - originY);

        squareSlotPos[0] += ((shapeSize / 2) - originX);
        squareSlotPos[1] += ((shapeSize / 2) - originY);

    }

    // Random top margin between a quarter of the screen height and the screen height minus three shape sizes
    private int randomTop() {
        // With screenHeight 1920 and shapeSize 225, offset is 480 and range is 1245, so the result
        // lies between 480 and 1244. range must exceed offset, or nextInt throws
        // IllegalArgumentException.
        int offset = screenHeight / 4;
        int range = screenHeight - (3 * shapeSize);

        return random.nextInt(range - offset) + offset;
    }

    private void createShapes() {
        shapeColors = new int[3];

        shapeColors[0] = ContextCompat.getColor(getActivity(), R.color.knobpurple);
        shapeColors[1] = ContextCompat.getColor(getActivity(), R.color.lightgreen);
        shapeColors[2] = ContextCompat.getColor(getActivity(), R.color.blue);

        RelativeLayout.LayoutParams params;

        // Both shapes of a kind read the same colorOrder entry, so each pair shares a colour; the
        // boolean argument is false for row shapes and true for draggable ones.
        triangleSource = new ValidationTriangle(getActivity(), false, shapeColors[colorOrder[0]]);
        squareSource = new ValidationSquare(getActivity(), false, shapeColors[colorOrder[1]]);
        circleSource = new ValidationCircle(getActivity(), false, shapeColors[colorOrder[2]]);

        // Reshuffles all three orders: the colours were already set from the earlier shuffle,
        // while the row placement and the add order come from this one.
        shuffleOrders();

        // Each row shape is centred horizontally with its own random top margin.
        params = new RelativeLayout.LayoutParams(shapeSize, shapeSize);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.topMargin = randomTop();
        triangleSource.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(shapeSize, shapeSize);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.topMargin = randomTop();
        squareSource.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(shapeSize, shapeSize);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.topMargin = randomTop();
        circleSource.setLayoutParams(params);

        slotViews = new ArrayList<>();
        slotViews.add(circleSource);
        slotViews.add(squareSource);
        slotViews.add(triangleSource);

        triangleSlot = new ValidationTriangle(getActivity(), true, shapeColors[colorOrder[0]]);
        squareSlot = new ValidationSquare(getActivity(), true, shapeColors[colorOrder[1]]);
        circleSlot = new ValidationCircle(getActivity(), true, shapeColors[colorOrder[2]]);

        // Only the three draggable shapes receive touch events.
        triangleSlot.setOnTouchListener(this);
        squareSlot.setOnTouchListener(this);
        circleSlot.setOnTouchListener(this);

        // Start positions along the bottom are fixed: triangle on the left, square in the centre
        // and circle on the right.
        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(shapeSize, shapeSize);
        flParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        triangleSlot.setLayoutParams(flParams);

        flParams = new FrameLayout.LayoutParams(shapeSize, shapeSize);
        flParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        squareSlot.setLayoutParams(flParams);

        flParams = new FrameLayout.LayoutParams(shapeSize, shapeSize);
        flParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        circleSlot.setLayoutParams(flParams);

        sourceViews = new ArrayList<>();
        sourceViews.add(circleSlot);
        sourceViews.add(triangleSlot);
        sourceViews.add(squareSlot);
    }

    private void attachViews() {
        // sourceOrder decides which row holds which shape.
        firstRow.addView(slotViews.get(sourceOrder[0]));
        secondRow.addView(slotViews.get(sourceOrder[1]));
        thirdRow.addView(slotViews.get(sourceOrder[2]));

        // Gravity already fixes where each shape sits, so slotOrder only changes the order in
        // which they are added, which decides which one draws on top when they overlap.
        mainLayout.addView(sourceViews.get(slotOrder[0]));
        mainLayout.addView(sourceViews.get(slotOrder[1]));
        mainLayout.addView(sourceViews.get(slotOrder[2]));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    private void checkDrop(View v, int x, int y) {
        int[] slot;

        // The finger point, not the view's corner, is compared with the target centre using strict
        // 20 px bounds on each axis: a target x of 512 accepts x from 493 to 531.
        if (v.equals(circleSlot)) {
            slot = circleSlotPos;
            if (x > slot[0] - 20 && x < slot[0] + 20) {
                if (y > slot[1] - 20 && y < slot[1] + 20) {
                    if (!circleLocked) {
                        // The snap places the view's top-left at the target centre minus half the
                        // size, which lays it exactly over the row shape. Removing the touch
                        // listener then freezes it in place.
                        v.setX(slot[0] - (shapeSize / 2));
                        v.setY(circleSlotPos[1] - (shapeSize / 2));
                        moveRing(0);
                        circleSlot.setOnTouchListener(null);
                        circleSolved = true;
                        circleLocked = true;
                        vibrateOnTouch();
                    }
                } else {
                    // Outside the box both flags are cleared, so a shape counts only once it has
                    // snapped.
                    circleLocked = false;
                    circleSolved = false;
                }
            } else {
                circleLocked = false;
                circleSolved = false;
            }
        } else if (v.equals(squareSlot)) {
            slot = squareSlotPos;
            if (x > slot[0] - 20 && x < slot[0] + 20) {
                if (y > slot[1] - 20 && y < slot[1] + 20) {
                    if (!squareLocked) {
                        v.setX(slot[0] - (shapeSize / 2));
                        v.setY(squareSlotPos[1] - (shapeSize / 2));
                        moveRing(1);
                        squareSlot.setOnTouchListener(null);
                        squareSolved = true;
                        squareLocked = true;
                        vibrateOnTouch();
                    }
                } else {
                    squareLocked = false;
                    squareSolved = false;
                }
            } else {
                squareLocked = false;
                squareSolved = false;
            }
        } else if (v.equals(triangleSlot)) {
            slot = triangleSlotPos;
            if (x > slot[0] - 20 && x < slot[0] + 20) {
                if (y > slot[1] - 20 && y < slot[1] + 20) {
                    if (!triangleLocked) {
                        v.setX(slot[0] - (shapeSize / 2));
                        v.setY(triangleSlotPos[1] - (shapeSize / 2));
                        moveRing(2);
                        triangleSlot.setOnTouchListener(null);
                        triangleSolved = true;
                        triangleLocked = true;
                        vibrateOnTouch();
                    }
                } else {
                    triangleSolved = false;
                    triangleLocked = false;
                }
            } else {
                triangleSolved = false;
                triangleLocked = false;
            }
        }
    }

    private void checkCompleted() {
        // The completed guard limits onCompleted to once per created view, even though
        // checkCompleted runs on every touch event.
        if (circleSolved && squareSolved && triangleSolved && !completed) {
            completed = true;
            if (listener != null) {
                listener.onCompleted();
            }
        }
    }

    /**
     * 0 is the circle, 1 the square and 2 the triangle; any other value does nothing.
     */
    private void moveRing(int whichShape) {
        vibrateOnTouch();

        switch (whichShape) {
            case 0:
                // Centres the ring over the shape's current position: a 300 px ring over a 225 px
                // shape at x 400 goes to 400 − 37.5 = 362.5. It is called after the snap, so it
                // uses the snapped position.
                ringAnimation.setX(circleSlot.getX() - ((ringAnimation.getWidth() - circleSlot.getWidth()) / 2.0f));
                ringAnimation.setY(circleSlot.getY() - ((ringAnimation.getHeight() - circleSlot.getHeight()) / 2.0f));
                ringAnimation.startRingAnimation(ContextCompat.getColor(getContext(), R.color.instrument));
                break;
            case 1:
                ringAnimation.setX(squareSlot.getX() - ((ringAnimation.getWidth() - squareSlot.getWidth()) / 2.0f));
                ringAnimation.setY(squareSlot.getY() - ((ringAnimation.getHeight() - squareSlot.getHeight()) / 2.0f));
                ringAnimation.startRingAnimation(ContextCompat.getColor(getContext(), R.color.percussion));
                break;
            case 2:
                ringAnimation.setX(triangleSlot.getX() - ((ringAnimation.getWidth() - triangleSlot.getWidth()) / 2.0f));
                ringAnimation.setY(triangleSlot.getY() - ((ringAnimation.getHeight() - triangleSlot.getHeight()) / 2.0f));
                ringAnimation.startRingAnimation(ContextCompat.getColor(getContext(), R.color.bass));
                break;
            default: break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.validation_fragment_layout, container, false);

        // Reset every time the view is created, so a recreated view starts a fresh puzzle.
        squareSolved = false;
        circleSolved = false;
        triangleSolved = false;
        squareLocked = false;
        circleLocked = false;
        triangleLocked = false;
        completed = false;

        mainLayout = v.findViewById(R.id.ValidationMainLayout);

        firstRow = v.findViewById(R.id.ValidationFirstLayout);
        secondRow = v.findViewById(R.id.ValidationSecondLayout);
        thirdRow = v.findViewById(R.id.ValidationThirdLayout);
        backButton = v.findViewById(R.id.TitleBack);

        ringAnimation = v.findViewById(R.id.RingAnimation);

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "roboto_light.ttf");

        TextView title = v.findViewById(R.id.Title);
        TextView pleaseDrag = v.findViewById(R.id.tvPleaseDrag);

        title.setTypeface(typeface);
        pleaseDrag.setTypeface(typeface);

        // The cast truncates any fractional pixel.
        shapeSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                75,
                this.getResources().getDisplayMetrics());

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Height of the default display as reported by getSize; only randomTop uses it.
        screenHeight = size.y;
        dragOffset = 0;

        // This first shuffle supplies colorOrder and the Random that createShapes needs before it
        // reshuffles.
        shuffleOrders();

        createShapes();
        attachViews();

        // The arrays are allocated before the layout listener below can fill them.
        initPositions();

        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the positions from the first layout are
                // the ones kept.
                mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int pos[] = new int[2];
                mainLayout.getLocationOnScreen(pos);
                originX = pos[0];
                originY = pos[1];
                computeSlotPositions();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                vibrateOnTouch();
                if (listener != null) {
                    listener.onBack();
                }
            }

        });

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // onRelease runs before the listener is cleared, so the host is told once; later back
        // clicks skip it.
        if (listener != null) {
            listener.onRelease();
        }

        listener = null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x, y;

        // Raw screen coordinates minus the origin give the same frame as the target centres.
        x = (int) event.getRawX() - originX;
        y = (int) event.getRawY() - originY;

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // With dragOffset at 0, this centres the view on the finger.
            int top = y - (dragOffset + (shapeSize / 2));
            v.setX(x - (shapeSize / 2));
            v.setY(top);
            // The snap check runs only on moves; down and up events reach only checkCompleted.
            // Returning true consumes every event, so the stream of moves keeps arriving.
            checkDrop(v, x, y);
        }

        checkCompleted();

        return true;
    }

    public void setListener(ValidationCallbacks callbacks) {
        this.listener = callbacks;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Host-side hooks: onCompleted fires once all three shapes are matched, and onRelease comes
     * from onDetach.
     */
    public interface ValidationCallbacks {

        void onBack();

        void onCompleted();

        void onRelease();
    }
}
