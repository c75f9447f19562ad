/*
 * Shows a movable transpose panel inside the activity's BossFrameLayout by adding a
 * MyDialogFragment, and reports the chosen octave through TransposeCallback. Once the fragment's
 * view exists it calls setupViews, which wires the up, down, paste, info and close controls and
 * makes this object the touch listener of the inner ConstraintLayout. A one-shot layout listener
 * then measures the view and the screen, places the panel at the bottom-right and sets the drag
 * threshold that onTouch uses. The close button and the fragment's own dismiss request both go
 * through dismiss, which removes the fragment and then tells the listener.
 */
package dialogs

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.pellabex.dialogs.MyDialogFragment
import com.pellabex.grouploop.ApplicationClass
import com.pellabex.grouploop.R

/**
 * 可拖动的 Dialog
 */
class TransposeDialog2(private val context: Context) : View.OnTouchListener {

    private val tag = "TransposeDialog"
    private var dialogFragment: MyDialogFragment? = null
    private var layout: ConstraintLayout? = null

    /**
     * Pixel sizes filled in by CenterOnLayoutListener after the first layout; until then they are
     * all zero.
     */
    private var dialogWidth = 0
    private var dialogHeight = 0
    private var screenWidth = 0
    private var screenHeight = 0
    private var centerX = 0
    private var centerY = 0
    /**
     * Raw screen coordinates: down* hold the touch-down point, and last* hold where the panel last
     * moved on each axis, so a blocked axis keeps measuring from its last accepted point.
     */
    private var downRawX = 0
    private var downRawY = 0
    private var lastRawY = 0
    private var lastRawX = 0
    /**
     * Offset from the fragment view's top-left to the finger at touch-down, so the panel keeps the
     * same grip point while dragged.
     */
    private var touchOffsetX = 0
    private var touchOffsetY = 0
    
    /**
     * Set to 5dp in pixels by the layout listener; a drag starts only past twice this value, and
     * while it is still 0 any movement counts.
     */
    private var touchSlop = 0
    /**
     * Shown in the Octave text and kept between -6 and 6 by the arrow buttons; starts at 0.
     */
    private var octave = 0

    interface TransposeCallback {
        fun onPaste(linkedSemi: Int)
        fun onDismissed()
    }

    /**
     * Read at click time, so setListener only has to run before the user acts; while it is null,
     * Paste and dismiss notify nobody.
     */
    private var listener: TransposeCallback? = null

    /**
     * The context must be an AppCompatActivity or the cast throws. If the activity is already
     * destroyed, nothing is added, dialogFragment stays null and dismiss only notifies the
     * listener.
     */
    init {
        val activity = context as AppCompatActivity
        if (!activity.isDestroyed) {
            dialogFragment = MyDialogFragment(
                R.layout.transpose_dialog_layout2,
                object : MyDialogFragment.OnMyDialogFragmentListener {
                    override fun onCallback(value: Int) {}

                    override fun onViewCreated(view: View) {
                        setupViews(view, context)
                    }

                    override fun onDismissRequested(selected: Boolean) {
                        dismiss()
                    }

                    override fun onDestroyed() {}
                }
            )

            // commit runs later on the main thread, so onViewCreated and setupViews happen after
            // the constructor has returned.
            activity.supportFragmentManager.beginTransaction()
                .add(R.id.BossFrameLayout, dialogFragment!!, "MyDialogFragTag")
                .commit()
        }
    }

    /**
     * Gives a short haptic tick unless PrefVibOnTouch is false (it defaults to true): 15 ms at
     * amplitude 200 on API 26 and above, a plain 30 ms vibration below that.
     */
    private fun vibrate() {
        if (context.getSystemService(Context.VIBRATOR_SERVICE) == null) return

        val prefsLocal = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE)
        val vibPref = prefsLocal.getBoolean("PrefVibOnTouch", true)

        if (vibPref) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(
                        VibrationEffect.createOneShot(15, 200))
                } catch (ignored: NullPointerException) {
                }
            } else {
                (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(30)
            }
        }
    }

    private fun setupViews(view: View, context: Context) {
        val ac = context.applicationContext as ApplicationClass

        layout = view.findViewById(R.id.ConstraintLayout)
        val up = view.findViewById<ImageView>(R.id.Up)
        val down = view.findViewById<ImageView>(R.id.Down)
        val octaveText = view.findViewById<TextView>(R.id.Octave)

        up.setOnClickListener {
            vibrate()
            // Each tap moves one step; at 6 (or at -6 for the down arrow) the tap still vibrates,
            // but the value and text stay unchanged.
            if (octave < 6) {
                octave++
                octaveText.text = octave.toString()
            }
        }

        down.setOnClickListener {
            vibrate()
            if (octave > -6) {
                octave--
                octaveText.text = octave.toString()
            }
        }

        val paste = view.findViewById<TextView>(R.id.Paste)
        paste.setOnClickListener {
            vibrate()
            // The listener gets the octave as it stands, and the panel stays open after pasting.
            listener?.onPaste(octave)
        }

        val info = view.findViewById<ImageView>(R.id.Info)
        info.setOnClickListener {
            vibrate()
            // Opens a separate GoodDialog with the transpose title and info text; this panel is
            // not dismissed.
            GoodDialog(context, context.getString(R.string.transpose),
                context.getString(R.string.transpose_info), false, true)
        }

        val close = view.findViewById<ImageView>(R.id.Close)
        close.setOnClickListener {
            vibrate()
            dismiss()
        }

        // Touches are taken from the inner ConstraintLayout, but onTouch moves the whole fragment
        // view.
        layout?.setOnTouchListener(this)
        val vto = view.viewTreeObserver
        // Sizing has to wait for layout, because width and height are zero before it.
        vto.addOnGlobalLayoutListener(CenterOnLayoutListener(view, this))
    }

    /**
     * Returns true for every event, so the layout keeps receiving MOVE events after DOWN. Example:
     * screen 1080 px wide, layout 600 px wide at left 470; a 20 px drag to the right gives
     * newRight 1090, so x stays put and lastRawX is not updated, while y can still move.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val rawX = event.rawX.toInt()
        val rawY = event.rawY.toInt()

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = rawX
                downRawY = rawY
                lastRawX = rawX
                lastRawY = rawY
                // The fragment's root view is what moves; its x and y are relative to its parent,
                // while the raw values are screen coordinates.
                val view = dialogFragment!!.view
                var xCoord = view!!.x.toInt()
                var yCoord = view.y.toInt()
                touchOffsetX = rawX - xCoord
                touchOffsetY = rawY - yCoord
            }
            MotionEvent.ACTION_MOVE -> {
                // The gesture counts as a drag once it is more than twice touchSlop from the down
                // point on either axis; smaller jitter leaves the panel still.
                if (Math.abs(downRawX - rawX) > (touchSlop * 2) ||
                    Math.abs(downRawY - rawY) > (touchSlop * 2)) {
                    val view = dialogFragment!!.view
                    val pos = IntArray(2)
                    // The bounds test adds the step since the last accepted move to the layout's
                    // current on-screen position, so a step that would cross a screen edge is
                    // refused on that axis only.
                    layout?.getLocationOnScreen(pos)
                    val dx = rawX - lastRawX
                    val dy = rawY - lastRawY
                    val newLeft = (pos[0] + dx).toFloat()
                    val newRight = newLeft + layout!!.width
                    val newTop = (pos[1] + dy).toFloat()
                    val newBottom = newTop + layout!!.height
                    if (newLeft >= 0 && newRight <= screenWidth) {
                        view!!.x = (rawX - touchOffsetX).toFloat()
                        lastRawX = rawX
                    }
                    if (newTop >= 0 && newBottom <= screenHeight) {
                        view!!.y = (rawY - touchOffsetY).toFloat()
                        lastRawY = rawY
                    }
                }
            }
            MotionEvent.ACTION_UP -> { /* nothing */ }
        }
        return true
    }

    /**
     * Removes itself before doing anything else, so later layout passes do not reposition the
     * panel again.
     */
    private class CenterOnLayoutListener(
        private val view: View,
        private val dialog: TransposeDialog2
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val vto = view.viewTreeObserver
            vto.removeOnGlobalLayoutListener(this)
            if (dialog.context == null) return
            // Converts 5 dp to pixels; at density 3 that is 15 px, which gives a 30 px drag
            // threshold.
            dialog.touchSlop = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5f,
                dialog.context.resources.displayMetrics).toInt()
            // The context must be an Activity here; the metrics give the default display's size in
            // pixels.
            val metrics = DisplayMetrics()
            (dialog.context as Activity).windowManager.defaultDisplay.getMetrics(metrics)
            dialog.dialogWidth = view.width
            dialog.dialogHeight = view.height
            dialog.screenHeight = metrics.heightPixels
            dialog.screenWidth = metrics.widthPixels
            // Subtracting the panel size from the screen size puts the view flush against the
            // right and bottom edges; for example, 1080 minus 600 gives x 480.
            dialog.centerX = dialog.screenWidth - dialog.dialogWidth
            dialog.centerY = dialog.screenHeight - dialog.dialogHeight
            view.x = dialog.centerX.toFloat()
            view.y = dialog.centerY.toFloat()
        }
    }

    /**
     * commitAllowingStateLoss lets the removal go through after the activity has saved its state,
     * and each call then notifies the listener.
     */
    fun dismiss() {
        if (dialogFragment != null) {
            (context as AppCompatActivity).supportFragmentManager.beginTransaction()
                .remove(dialogFragment!!)
                .commitAllowingStateLoss()
        }
        listener?.onDismissed()
    }

    fun setListener(listener: TransposeCallback) {
        this.listener = listener
    }
}
