/*
 * Draws each band of a ParametricEQ as a numbered circle and lets the user drag one to change its
 * frequency (horizontally) and gain (vertically). setParametricEQ fills the points list.
 * drawPoints, run from onDraw, maps each point's freq_af and gain_af values to pixels and rebuilds
 * pointRects, the hit squares that onTouchEvent searches. Touches are only hit-tested after at
 * least one draw. ACTION_DOWN selects a point, ACTION_MOVE writes new values into it, ACTION_UP or
 * CANCEL clears the selection, and the listener hears about each of these steps and about long
 * presses.
 */
package views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.pellabex.grouploop.R
import com.pellabex.lib.audio.nativeaudio.BiquadPoint
import com.pellabex.lib.audio.nativeaudio.ParametricEQ
import java.util.HashMap
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class ParametricEQPointsView : View {
    private val tag: String = "ParamEQPointsView"
    private var context: Context? = null
    /**
     * Maps each hit square to its point. It is cleared and refilled on every draw, so it stays
     * empty until the first draw and always reflects the last drawn layout.
     */
    private var pointRects: MutableMap<RectF, BiquadPoint>? = null
    private val points: ArrayList<BiquadPoint> = java.util.ArrayList()  // maybe just do an array instead of array list
    /**
     * Cleared on up or cancel but not read by any shown code.
     */
    private var dragging: Boolean = false
    private var listener: OnParamEQPointsListener? = null
    /**
     * Becomes true once the touch has gone more than touchRadius from the down position on either
     * axis. It stays true until the next ACTION_DOWN.
     */
    private var moved: Boolean = false
    private var pointSelected: Boolean = false
    private var selectedPoint: BiquadPoint? = null
    private var selectedRect: RectF? = null
    /**
     * Set after a move has actually changed a value. From then on, later moves in the same gesture
     * skip the check that the touch started near the point.
     */
    private var dragActive = false

    /**
     * downX is where the touch began. lastDragX is the x of the last frequency change, which is
     * used to ignore moves shorter than dragThreshold.
     */
    private var downX = 0;
    private var lastDragX = 0;
    private var downRawX = 0f;

    private var downY = 0;
    private var lastDragY = 0;
    private var downRawY = 0f;

    private var lastY = 0;
    /**
     * Pixel sizes derived from dp values in init. They are zero until init runs.
     */
    private var touchRadius: Int = 0
    private var dotRadius: Int = 0
    private var textHeight: Float = 0f
    private var dragThreshold: Int = 0

    private var labelOffset = 0f;
    var boarder: Paint? = null
    /**
     * Index into points of the band drawn with a red ring.
     */
    private var currentBand = 0
    var blackPaint: Paint? = null
    var textPaint: Paint? = null
    private var parametricEQ: ParametricEQ? = null
    /**
     * Only long presses are acted on. Every other callback returns false or does nothing.
     */
    private val gestureDetector =
        GestureDetector(context, object : GestureDetector.OnGestureListener {
            override fun onDown(e: MotionEvent): Boolean {
                return false
            }

            override fun onFling(
                e1: MotionEvent,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float,
            ): Boolean {
                return false
            }

            override fun onLongPress(e: MotionEvent) {
                val l = listener;
                // selectedPoint is only non-null between a down on a point and the matching up or
                // cancel. So a long press is reported only while the finger rests on a band.
                val sp = selectedPoint;
                if (l != null && sp != null) {
                    val pos = parametricEQ?.GetBiquadPointIndex(sp);
                    l.onBandLongPressed(pos!!)
                }

            }

            override fun onScroll(
                e1: MotionEvent,
                e2: MotionEvent,
                distanceX: Float,
                distanceY: Float,
            ): Boolean {
                return false;
            }

            override fun onShowPress(e: MotionEvent) {
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                return false
            }

        });

    /**
     * Both constructors end in init, which sets up sizes, paints and the font before any draw.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(context);
    }

    constructor(context: Context?) : super(context) {
        init(context)
    }


    private fun drawPoints(canvas: Canvas) {

        pointRects!!.clear()
        // Fourteen dot radii of padding at the top and bottom leave room for the dots drawn 2.3
        // touch radii above and below a point at gain 0 or 1.
        val verticalPadding = dotRadius * 14
        val drawHeight = height - verticalPadding * 2



        for (
        (index, point) in points.withIndex()) {
            // Example: with width 800 and height 1000, dotRadius 3 gives padding 42 and drawHeight
            // 916. A point with freq 0.25 and gain 0.5 then lands at x 200, y 500.
            val x = point.freq_af.getValue() * width
            val y = (1 - point.gain_af.getValue()) * drawHeight + verticalPadding


            // The current band gets a red ring and all the others get a white one.
            if (index == currentBand) {
                boarder?.setColor(
                    ContextCompat.getColor(
                        getContext(),
                        R.color.real_red
                    )
                );
            } else {
                boarder?.setColor(
                    ContextCompat.getColor(
                        getContext(),
                        R.color.new_white
                    )
                );
            }
            // Bands of type 0 are dimmed and drawn without the four surrounding dots
            if (point.type == 0) {
                boarder?.alpha = 80
            } else {
                boarder?.alpha = 255

                canvas.drawCircle(x, y - touchRadius * 2.3f, dotRadius.toFloat(), boarder!!)
                canvas.drawCircle(x, y + touchRadius * 2.3f, dotRadius.toFloat(), boarder!!)
                canvas.drawCircle(x - touchRadius * 2.3f, y, dotRadius.toFloat(), boarder!!)
                canvas.drawCircle(x + touchRadius * 2.3f, y, dotRadius.toFloat(), boarder!!)
            }


            // The black fill is drawn before the stroked ring so the ring sits on a solid
            // background.
            canvas.drawCircle(x, y, touchRadius * 1.8f, blackPaint!!)
            canvas.drawCircle(x, y, touchRadius * 1.8f, boarder!!)
            // The hit square reaches 3 touch radii from the center on each side, wider than the
            // 1.8 radius ring. RectF compares by coordinates, so two points at the same spot share
            // one key and only the later one can be hit.
            pointRects!!.put(
                RectF(
                    x - touchRadius * 3, y - touchRadius * 3,
                    x + touchRadius * 3, y + touchRadius * 3
                ),
                point
            )

            // The label is the 1-based index. It is lowered by half the text height so it sits
            // roughly centered on the point.
            canvas.drawText((index + 1).toString(), x, y + textHeight / 2, textPaint!!)
        }

    }


    /**
     * Converts dp sizes to pixels, truncating to Int. For example, at density 2, 7dp gives
     * touchRadius 14 and 1dp gives dotRadius 2.
     */
    fun init(c: Context?) {
        context = c;

        pointRects = HashMap()
        val touchR = 7.0f;
        val dragT = 4.0f
        val dotR = 1.0f
        val textR = 3.333f

        val dm = resources.displayMetrics

        touchRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, touchR, dm).toInt()
        dragThreshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dragT, dm).toInt()
        dotRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dotR, dm).toInt()
        labelOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textR, dm);


        boarder = Paint();
        boarder!!.isAntiAlias = true
        boarder!!.style = Paint.Style.STROKE
        boarder!!.strokeWidth = dotRadius.toFloat()
        blackPaint = Paint();
        blackPaint!!.style = Paint.Style.FILL_AND_STROKE
        blackPaint!!.color = Color.BLACK
        blackPaint!!.isAntiAlias = true

        val roboto: Typeface = Typeface.createFromAsset(context!!.assets, "roboto_light.ttf")

        val displayMetrics = resources.displayMetrics

        textPaint = Paint()
        textPaint!!.color = ContextCompat.getColor(context!!, R.color.new_white)
        textPaint!!.textAlign = Paint.Align.CENTER
        textPaint!!.textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            12f, displayMetrics
        )
        textPaint!!.style = Paint.Style.FILL_AND_STROKE
        textPaint!!.flags = Paint.ANTI_ALIAS_FLAG
        textPaint!!.strokeWidth = .25f
        textPaint!!.typeface = roboto

        var bounds = Rect()

        // Only the first two characters are measured, and only their height is kept, to center the
        // labels in drawPoints.
        textPaint?.getTextBounds("20K", 0, 2, bounds);
        textHeight = bounds.height().toFloat();


    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawPoints(canvas)
    }

    /**
     * Every event goes to the gesture detector first. The method returns true so the view keeps
     * getting the gesture, except after a move that changed a value.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {

        gestureDetector.onTouchEvent(event)
        val x = event.x.toInt();
        val y = event.y.toInt();


        // onDragFinished(false) is sent on every up or cancel, even when nothing was dragged.
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            pointSelected = false;
            selectedPoint = null;
            selectedRect = null;
            listener?.onDragFinished(false)

        } else if (event.action == MotionEvent.ACTION_DOWN) {


            moved = false
            dragActive = false
            downX = x;
            downY = y
            lastDragY = y
            lastDragX = x
            downRawX = event.rawX;
            downRawY = event.rawY

            // The first square containing the touch wins. HashMap order is unspecified, so when
            // squares overlap, which band gets picked is not defined.
            for ((r, p) in pointRects!!) {
                if (r.contains(x.toFloat(), y.toFloat())) {
                    pointSelected = true;
                    selectedPoint = p;
                    selectedRect = r;

                    listener?.let {
                        parametricEQ?.let { it1 ->
                            it.onBandSelected(
                                it1.GetBiquadPointIndex(p)
                            )
                        }
                    }
                    break;
                }
            }

        } else if (event.action == MotionEvent.ACTION_MOVE)
        {
            lastY = y;

            // Once past the touch slop, drag the selected point: vertically for gain, horizontally for frequency
            if (moved || abs(downX - x) > touchRadius || abs(downY - y) > touchRadius) {
                moved = true;
                // pointSelected only marks a touch that has not moved yet. selectedPoint stays set
                // so the drag can go on.
                if (pointSelected) pointSelected = false;

                var sp : BiquadPoint? = null;
                sp = selectedPoint

                sp?.let {
                    // selectedRect is set together with selectedPoint on ACTION_DOWN, so it is
                    // non-null here.
                    val rf = selectedRect!!
                    // Where drawPoints draws the point: the middle of its hit square.
                    val pointToDrawY = rf.centerY()
                    val pointToDrawX = it.freq_af.getValue() * width

                    // This local shadows the field and records whether this one event changed gain
                    // or frequency.
                    var moved = false;


                    // Touches within dotRadius of the top or bottom edge leave gain unchanged.
                    if(y > dotRadius && y < height - dotRadius)
                    {
                        // The gain drag starts only if the touch began within 4 touch radii of the
                        // point vertically, for example 56 pixels when touchRadius is 14. After
                        // that, each update needs more than dragThreshold pixels of travel since
                        // the last one.
                        if((dragActive || abs(downY - pointToDrawY) < touchRadius * 4) && abs(lastDragY - y) > dragThreshold
                        ){
                            lastDragY =y;
                            // Gain comes from y over the padded drawing height used in drawPoints,
                            // clamped to 0..1.
                            val dragD = min(1.0f, max(0.0f, (y - dotRadius * 14).toFloat() / (height - dotRadius * 28)))
                            // Example: with height 1000 and dotRadius 3, y 500 gives (500 - 42) /
                            // 916 = 0.5, so gain 0.5. A y of 20 clamps to 0, which gives gain 1.
                            it.gain_af.SetValue(1 - dragD)
                            moved = true
                        }

                    }

                    // Frequency is x over width with no clamping. For example, x 200 on a width of
                    // 800 sets 0.25. Touches within touchRadius of either side edge are ignored.
                    if(x > touchRadius && x < width - touchRadius){
                        if ((dragActive || (abs(downX - pointToDrawX) < touchRadius * 4)) && (abs(lastDragX - x) > dragThreshold)) {
                            lastDragX = x
                            var dragDistD = x.toFloat() / width;
                            it.freq_af.SetValue(dragDistD);

                            moved = true
                        }
                    }

                    // Only a move that changed a value redraws, notifies onDragMoved and returns
                    // false.
                    if(moved)
                    {
                        dragActive = true
                        invalidate()
                        listener?.onDragMoved()
                        return false;
                    }


                }

            }

        } else if (event.action == MotionEvent.ACTION_POINTER_DOWN
        )
        {
        } else if (event.action == MotionEvent.ACTION_POINTER_UP)
        {
        }


        return true;
    }

    /**
     * Only changes which ring is drawn red. It does not touch the EQ.
     */
    fun setCurrrentBand(band: Int) {
        currentBand = band
        invalidate()
    }

    /**
     * Replaces points with the EQ's points in index order, and a null EQ leaves the list empty.
     * Drags call SetValue on the objects returned by GetBiquadPoint. The hit squares update on the
     * next draw.
     */
    fun setParametricEQ(eq: ParametricEQ?) {
        parametricEQ = eq
        points.clear()
        eq?.let {
            val cnt = it.GetBiquadPointCnt()
            for (i in 0 until cnt) {
                points.add(it.GetBiquadPoint(i))
            }
        }

        invalidate()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setOnParamEQPointsListener(listener: OnParamEQPointsListener?) {
        this.listener = listener
    }


    /**
     * onBandSelected fires on a down inside a hit square, onDragMoved after each move that changes
     * a value, onDragFinished(false) on every up or cancel, and onBandLongPressed on a long press
     * over a selected point. Band numbers come from GetBiquadPointIndex.
     */
    interface OnParamEQPointsListener {
        fun onDragFinished(justSlide: Boolean)
        fun onDragMoved()
        fun onBandSelected(band: Int)

        fun onBandLongPressed(band: Int)
    }
}
