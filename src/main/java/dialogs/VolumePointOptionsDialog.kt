/*
 * Shows a floating options panel for a volume point and turns the user's touches on it into
 * VolumePointListener callbacks. The constructor adds a MyDialogFragment, and all view work waits
 * until that fragment reports its view through onViewCreated. initViews then finds the views,
 * routes button touches to onTouch and knob changes to the listener, and waits for the first
 * layout to measure the drag bounds before sliding the panel in. Holding the move button streams
 * scaled finger deltas to the listener. Dragging any other button moves the whole panel, and a
 * short tap becomes a click. Dismissal removes the fragment and reports onDismissed.
 */
package dialogs

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.pellabex.customui.MyButtonWithText
import com.pellabex.dialogs.MyDialogFragment
import com.pellabex.grouploop.ApplicationClass
import com.pellabex.grouploop.R
import com.pellabex.lib.audio.nativeaudio.EventNative

import views.XYKnobWithText

import kotlin.math.abs

class VolumePointOptionsDialog(private val context: Context) : View.OnTouchListener {

    /**
     * onMoveX and onMoveY get deltas that have already been scaled by knobScale. onMovingChanged
     * marks the start and end of a move-button gesture. onLayoutReady fires once, after the panel
     * is first measured.
     */
    interface VolumePointListener {
        fun onDismissed(closeFile: Boolean)
        fun onMoveX(dx: Float)
        fun onErase()
        fun onMovingChanged(isMoving: Boolean)
        fun onMoveY(dy: Float)
        fun onYKnobChanged(value: Float)
        fun onXKnobChanged(value: Float)
        fun onClose()
        fun onLayoutReady()
    }

    companion object {
        /**
         * Delay in milliseconds before longPressRunnable marks the press as long.
         */
        private var LONG_PRESS_DELAY = 350
    }
    private val TAG = "SelOptDialog"
    private lateinit var app: ApplicationClass
    private val iconSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25f, context.resources.displayMetrics).toInt()
    /**
     * Movement must exceed twice this value before a drag starts. At density 2.0 this is 10px, so
     * the drag begins past 20px.
     */
    private val dragThresholdPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, context.resources.displayMetrics).toInt()
    /**
     * Screen coordinates of the press, used only for the drag-threshold test.
     */
    private var downRawX = 0
    private var downRawY = 0
    /**
     * View-local coordinates from the last move event, used for the move-button deltas.
     */
    private var lastX = 0
    private var lastY = 0
    private var startRawX = 0
    /**
     * Distance from the finger to the panel's position, so the panel keeps the same grip point
     * while it is dragged.
     */
    private var offsetX = 0
    private var offsetY = 0
    /**
     * Set to the action bar height, or 12dp if the theme has none. maxX and maxY are the screen
     * width and height minus this value, and they bound the dragging.
     */
    private var topOffset = 0
    private var groupWidth = 0
    private var groupHeight = 0
    private var maxX = 0
    private var maxY = 0
    private var movingEvents = false
    private var handled = false
    private var hasMoved = false
    private var longPressFired = false
    private var pointLayout: ConstraintLayout? = null
    private var moveButton: MyButtonWithText? = null
    private var eraseButton: MyButtonWithText? = null
    private var closeButton: MyButtonWithText? = null
    private var xKnob: XYKnobWithText? = null
    private var yKnob: XYKnobWithText? = null
    private var noteText: TextView? = null
    private var centerAnchor: View? = null
    private var pressedView: View? = null
    /**
     * Alpha used for the other controls while the move button is held.
     */
    private val dimAlpha = .1f
    /**
     * Converts pixels to deltas. A 50px finger movement becomes 0.05.
     */
    private val knobScale = .001f
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object.
     */
    private val handler = Handler()
    private val dialogFragment: MyDialogFragment
    // Marks a press held longer than LONG_PRESS_DELAY so the release is not treated as a click
    private val longPressRunnable = Runnable { longPressFired = true }
    private var listener: VolumePointListener? = null

    init {
        val contract = object : MyDialogFragment.OnMyDialogFragmentListener {
            override fun onOpened() {}
            override fun onViewCreated(rootView: View) {
                initViews(rootView, context)
            }
            override fun onClosed(animate: Boolean) {
                this@VolumePointOptionsDialog.dismiss(animate)
            }
            override fun onCallback(which: Int) {}
        }

        dialogFragment = MyDialogFragment(R.layout.volume_point_opts_dialog_view, contract)
        // The context must be an AppCompatActivity, or this cast throws. The fragment is placed
        // into the BossFrameLayout container.
        val activity = context as AppCompatActivity
        val tr = activity.supportFragmentManager.beginTransaction().add(R.id.BossFrameLayout, dialogFragment, "MyDialogFragTag")
        tr.commit()
    }

    /**
     * Showing restores the saved X position at once and animates Y to the saved value with an
     * overshoot. Hiding slides the panel down 160dp in 150ms. The buttons flip only when
     * animationsEnabled is set.
     */
    private fun animateVisibility(show: Boolean) {
        if (show) {
            val savedX = app.optionsDialogX
            val savedY = app.optionsDialogY

            pointLayout!!.translationX = savedX
            pointLayout!!.animate()
                .translationY(savedY)
                .setDuration(250)
                .setInterpolator(OvershootInterpolator())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // ViewPropertyAnimator keeps its listener across later animate() calls, so
                        // it is cleared here to stop this callback firing again.
                        pointLayout!!.animate().setListener(null)
                    }
                })
                .start()

            if (app.animationsEnabled) {
                moveButton!!.animate().rotationY(360f).setDuration(250).start()
                eraseButton!!.animate().rotationY(360f).setDuration(250).start()
                closeButton!!.animate().rotationY(360f).setDuration(250).start()
            }
        } else {
            val mp = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                160f,
                context.resources.displayMetrics
            ).toInt()

            pointLayout!!.animate()
                .translationY(mp.toFloat())
                .setDuration(150)
                .setInterpolator(AccelerateInterpolator())
                .start()

            if (app.animationsEnabled) {
                moveButton!!.animate().rotationY(-360f).setDuration(150).start()
                eraseButton!!.animate().rotationY(-360f).setDuration(150).start()
                closeButton!!.animate().rotationY(-360f).setDuration(150).start()
            }
        }
    }

    /**
     * Does nothing without a listener. Close first saves the panel position for the next opening,
     * then waits out the 150ms hide animation before closing. Close2 and Erase act at once. Any id
     * reaches the vibration.
     */
    private fun handleClick(v: View) {
        listener?.let {
            when (v.id) {
                R.id.Close -> {
                    app.optionsDialogX = pointLayout!!.translationX
                    app.optionsDialogY = pointLayout!!.translationY

                    animateVisibility(false)

                    Handler().postDelayed({
                        listener!!.onClose()
                        dismiss(false)
                    }, 150)
                }
                R.id.Close2 -> {
                    it.onClose()
                    dismiss(false)
                }
                R.id.Erase -> {
                    it.onErase()
                    dismiss(false)
                }
            }
            vibrateOnTouch()
        }
    }

    private fun setButtonsAlpha(alpha: Float) {
        eraseButton!!.alpha = alpha
        moveButton!!.alpha = alpha
        xKnob!!.alpha = alpha
        yKnob!!.alpha = alpha
        closeButton!!.alpha = alpha
    }

    /**
     * Runs from onViewCreated. app is first assigned here, so methods that read app must not run
     * earlier. Only the three buttons get this touch listener, because the knobs report through
     * their own listener.
     */
    private fun initViews(parentView: View, context: Context) {
        app = context.applicationContext as ApplicationClass

        movingEvents = false
        handled = false

        pointLayout = parentView.findViewById(R.id.ConstraintLayout)
        centerAnchor = parentView.findViewById(R.id.CenterAnchor)
        moveButton = parentView.findViewById(R.id.MoveEvents)
        eraseButton = parentView.findViewById(R.id.Erase)
        closeButton = parentView.findViewById(R.id.Close)
        noteText = parentView.findViewById(R.id.NoteText)

        xKnob = parentView.findViewById(R.id.XKnob)
        yKnob = parentView.findViewById(R.id.YKnob)

        moveButton?.setOnTouchListener(this)
        eraseButton?.setOnTouchListener(this)
        closeButton?.setOnTouchListener(this)

        setKnobListeners()

        pointLayout!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself so that measuring runs once. Width and height read
                // as zero before this first layout.
                pointLayout!!.viewTreeObserver.removeOnGlobalLayoutListener(this)

                if (context != null) {
                    val dm = DisplayMetrics()
                    val act = context as Activity
                    act.windowManager.defaultDisplay.getMetrics(dm)

                    val defaultMargin = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        12f,
                        act.resources.displayMetrics
                    )

                    groupWidth = pointLayout!!.width
                    groupHeight = pointLayout!!.height

                    val tv = TypedValue()
                    topOffset = defaultMargin.toInt()
                    // When the theme has no actionBarSize, resolveAttribute returns false and the
                    // 12dp margin stays.
                    if (act.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                        topOffset = TypedValue.complexToDimensionPixelSize(tv.data, act.resources.displayMetrics)
                    }

                    // For example, a 1920px-high screen with a 112px action bar gives maxY = 1808.
                    maxY = dm.heightPixels - topOffset
                    maxX = dm.widthPixels

                    animateVisibility(true)

                    listener?.onLayoutReady()
                }
            }
        })
    }

    /**
     * Reads the preference, which defaults to on. API 26 and later vibrate for 17ms at full
     * amplitude 255, and older versions vibrate for 30ms.
     */
    private fun vibrateOnTouch() {
        if (context.getSystemService(Context.VIBRATOR_SERVICE) == null) return

        val sp = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE)
        val vibOnTouch = sp.getBoolean("PrefVibOnTouch", true)

        if (vibOnTouch) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    val v = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    v.vibrate(VibrationEffect.createOneShot(17, 255))
                } catch (npe: NullPointerException) {
                }
            } else {
                val v = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                v.vibrate(30)
            }
        }
    }

    /**
     * Always returns true so the view keeps receiving the rest of the gesture.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val rawX = event.rawX.toInt()
        val rawY = event.rawY.toInt()
        val x = event.x.toInt()
        val y = event.y.toInt()

        if (event.action != MotionEvent.ACTION_MOVE) {
            // Down, up and cancel events go to the buttons so they can show their pressed state.
            // The move button is left out.
            if (v is MyButtonWithText && v.id != R.id.MoveEvents) {
                v.handleTouchEvent(event)
            }
        }

        if (event.action == MotionEvent.ACTION_DOWN) {
            downRawX = rawX
            downRawY = rawY
            lastX = x
            lastY = y
            startRawX = rawX
            // Touching at rawX 500 with the panel at x 420 gives offsetX 80. Dragging to 600 then
            // puts the panel at 520.
            offsetX = rawX - pointLayout!!.x.toInt()
            offsetY = rawY - pointLayout!!.y.toInt()
            movingEvents = false
            handled = false
            hasMoved = false

            // The move button switches to delta mode, and no drag or click happens during it. The
            // other buttons start the long-press timer.
            if (v.id == R.id.MoveEvents) {
                movingEvents = true
                listener?.onMovingChanged(true)
                setButtonsAlpha(dimAlpha)
            } else {
                pressedView = v
                handler.postDelayed(longPressRunnable, LONG_PRESS_DELAY.toLong())
            }
        } else if (event.action == MotionEvent.ACTION_UP) {
            cancelLongPress()

            // After a long press, the release neither clicks nor resets alpha or flags. The next
            // down resets the flags.
            if (!longPressFired) {
                setButtonsAlpha(1f)
                if (!hasMoved && !movingEvents && !handled) {
                    handleClick(v)
                }
                movingEvents = false
                handled = false
            }

            longPressFired = false

            if (v.id == R.id.MoveEvents) {
                listener?.onMovingChanged(false)
            }
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            if (movingEvents) {
                val dx = (x - lastX) * knobScale
                // Inverted so that upward finger motion is positive. y going from 200 to 150 gives
                // (200-150)*0.001 = 0.05.
                val dy = (lastY - y) * knobScale

                if (lastX != x) {
                    listener?.onMoveX(dx)
                    lastX = x
                }
                if (lastY != y) {
                    listener?.onMoveY(dy)
                    lastY = y
                }
            } else if (abs(downRawX - rawX) > dragThresholdPx * 2 || abs(downRawY - rawY) > dragThresholdPx * 2) {
                cancelLongPress()
                hasMoved = true
                // The X and Y limits are checked separately, so one axis can stop at its edge
                // while the other keeps following. X must lie between 50dp and the screen width.
                if (rawX > dragThresholdPx * 10 && rawX < maxX) {
                    pointLayout!!.x = (rawX - offsetX).toFloat()
                }
                // rawY minus the button height must stay below topOffset's edge, and rawY must
                // stay under maxY plus 25dp.
                if (rawY - v.height > topOffset && rawY < maxY + dragThresholdPx * 5) {
                    pointLayout!!.y = (rawY - offsetY).toFloat()
                }
            }
        } else if (event.action == MotionEvent.ACTION_CANCEL) {
            // A cancel restores the idle state without a click.
            cancelLongPress()
            longPressFired = false
            movingEvents = false
            handled = false
            setButtonsAlpha(1f)

            if (v.id == R.id.MoveEvents) {
                listener?.onMovingChanged(false)
            }
        }

        return true
    }

    fun dismiss(closeFile: Boolean) {
        dialogFragment?.let {
            val activity = context as AppCompatActivity
            // commitAllowingStateLoss does not throw if the activity has already saved its state.
            activity.supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
        listener?.onDismissed(closeFile)
    }

    /**
     * The knobs are null until initViews runs, so calls made earlier have no effect.
     */
    fun bindAutoEvent(autoEvent: EventNative) {
        xKnob?.setKnobVal(autoEvent.automation_curve_pt_x1)
        yKnob?.setKnobVal(autoEvent.automation_curve_pt_y1)
    }

    /**
     * Needs both knobs to have been found. The !! calls throw otherwise.
     */
    fun setKnobListeners() {
        xKnob!!.setOnXYKnobWithTextListener(object : XYKnobWithText.OnXYKnobWithTextListener {
            override fun onKnobChanged(scaledXAddition: Float) {
                listener?.onXKnobChanged(scaledXAddition)
            }
        })
        yKnob!!.setOnXYKnobWithTextListener(object : XYKnobWithText.OnXYKnobWithTextListener {
            override fun onKnobChanged(scaledYAddition: Float) {
                listener?.onYKnobChanged(scaledYAddition)
            }
        })
    }

    /**
     * Removes the pending timer, so a quick release or a drag never counts as a long press.
     */
    private fun cancelLongPress() {
        handler.removeCallbacks(longPressRunnable)
    }

    /**
     * A null listener is allowed. Most callbacks are then skipped through safe calls.
     */
    fun setListener6(listener: VolumePointListener?) {
        this.listener = listener
    }
}
