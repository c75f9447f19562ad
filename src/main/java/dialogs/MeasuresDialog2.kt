/*
 * Shows a draggable in-app dialog for choosing a count, either from a wheel of power-of-two
 * presets (1 to 64) or freely from 1 to 64, and reports the choice through DialogListener. The
 * constructor adds a MyDialogFragment to the activity's BossFrameLayout, and once its view is
 * inflated bindViews looks up the widgets, picks the starting mode and wires the listeners. The
 * field x and the useSpinner flag are shared state: mode switches read x to position the wheel,
 * and picker changes write it back. The class is also the touch listener that drags the fragment
 * view within screen bounds measured at first layout, and dismiss removes the fragment and then
 * calls onDismissed.
 */
package dialogs

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.pellabex.customui.MyImageViewWithText
import com.pellabex.dialogs.MyDialogFragment
import com.pellabex.grouploop.ApplicationClass
import com.pellabex.grouploop.R
import views.MyNumberPickerSmaller
import kotlin.math.max

class MeasuresDialog2 (context: Context, x : Int) : View.OnTouchListener
{
    private val tag ="MeasuresDialog"
    // Labels for spinner mode; there the picker value is an index 0..6 into this array, not the
    // count itself.
    private val presetValues : Array<String> =arrayOf("1","2","4","8","16","32","64")
    // True means the picker value is an index into presetValues; false means the picker value is
    // the count itself.
    private var useSpinner : Boolean =true
    private val   context        : Context ?
    private     var   x         =0

    private var dialogFragment: MyDialogFragment? = null

    private var loopableBackground: View? = null
    private var playBackground: View? = null

    // Callback interface
    interface DialogListener
    {
        fun onDismissed()
        fun onValueSelected(value: Int)
    }
    // Stays null until setCallback; every use checks for null first, so the dialog works without a
    // listener.
    private var callback: DialogListener? = null
    private var constraintLayout : ConstraintLayout ?=null

    private var viewWidth    =0
    private var viewHeight   =0
    // Filled at first layout and used as drag bounds in onTouch; while they are 0, a move of a
    // non-empty layout fails the bounds check.
    private var screenWidth  =0
    private var screenHeight =0
    // Raw screen position of ACTION_DOWN, used only to test whether the finger has passed the drag
    // threshold.
    private var touchDownX   =0
    private var touchDownY   =0
    // Finger position minus the fragment view's position at ACTION_DOWN, so the same point of the
    // dialog stays under the finger while dragging.
    private var grabOffsetX  =0
    private var grabOffsetY  =0
    // Last raw position accepted on each axis; the bounds check in onTouch measures the move from
    // here.
    private var lastX        =0
    private var lastY        =0
    // 5 dp in pixels, set at first layout; a drag needs more than twice this, e.g. 10 px slop and
    // 20 px threshold at density 2.
    private var touchSlop    =0

    private var numberPicker : MyNumberPickerSmaller? = null
    private var     loopButton: MyImageViewWithText? = null
    private var     oneShotButton: MyImageViewWithText? = null
    private var     playButton: MyImageViewWithText? = null

    init
    {
        // The context must be an AppCompatActivity, since the check below casts it; if the
        // activity is destroyed, no fragment is made and dialogFragment stays null.
        this.context = context
        // Only show the dialog while the activity is alive
        if (!(context as AppCompatActivity).isDestroyed)
        {
            this.x       = x
            // Create the dialogFragment using MyDialogFragment
            dialogFragment = MyDialogFragment(R.layout.measures_dialog_layout_2, object : MyDialogFragment.OnMyDialogFragmentListener
            {
                override fun onCreated()
                {
                }

                // The widget fields are only set here, after the fragment inflates its layout, so
                // the mode methods must not run before this.
                override fun onViewCreated(view: View)
                {
                    bindViews(view, context)
                }

                // A close from the fragment goes through dismiss, so the listener still gets
                // onDismissed.
                override fun onClose(value: Boolean)
                {
                    dismiss()
                }

                override fun onCallback(value: Int)
                {
                }
            })

            // Show the dialog fragment
                val transaction = context.supportFragmentManager.beginTransaction()
                // The fragment is placed inside BossFrameLayout rather than shown as a separate
                // window; commit schedules the transaction rather than running it at once.
                transaction.add(R.id.BossFrameLayout, dialogFragment!!, "MyDialogFragTag")
                    .commit()

        }
    } //Constructor

    // Vibrates only when a vibrator service exists and the PrefVibOnTouch setting (default true)
    // allows it: 15 ms at amplitude 200 on API 26 and up, 30 ms below.
    private fun vibrateOnTouch()
    {
        if (context!!.getSystemService(Context.VIBRATOR_SERVICE)==null) return

        val sp: SharedPreferences
        val PREFS_NAME = "com.pellabex.grouploop"
        sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val willVibrateOnTouch = sp.getBoolean("PrefVibOnTouch",true)
        if (willVibrateOnTouch)
        {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            {
                try
                {
                    val v = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    v.vibrate(VibrationEffect.createOneShot(15, 200))
                }
                catch (e: NullPointerException) {
                }
            }
            else
            {
                val v = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                v.vibrate(30)
            }
        }
    }

    // Shows plain numbers 1..64 starting at x and dims the preset controls; displayedValues is
    // cleared before the range grows, because seven labels cannot cover 64 positions.
    private fun enterFreeformMode()
    {
        useSpinner = false
        loopButton!!.setAlpha(0.3f)
        oneShotButton!!.setAlpha(0.3f)
        playBackground!!.setAlpha(1.0f)
        numberPicker!!.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        numberPicker!!.displayedValues = null
        numberPicker!!.minValue = 1
        numberPicker!!.maxValue = 64
        numberPicker!!.value = x
        numberPicker!!.wrapSelectorWheel = true
        loopableBackground!!.background = ContextCompat.getDrawable(context!!, R.drawable.grey_box_line)
        playBackground!!.background = ContextCompat.getDrawable(context, R.drawable.white_box_line)
    }

    // The range is set to 0..6 before the labels, so the seven labels match the seven positions,
    // and the wheel is then moved to x's index.
    private fun enterSpinnerMode()
    {
        useSpinner = true
        loopButton!!.setAlpha(1.0f)
        oneShotButton!!.setAlpha(1.0f)
        playBackground!!.setAlpha(0.3f)
        numberPicker!!.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        numberPicker!!.minValue = 0
        numberPicker!!.maxValue = presetValues.size-1
        numberPicker!!.wrapSelectorWheel = true
        numberPicker!!.displayedValues = presetValues
        // Linear search for x among the presets, e.g. x = 8 stops at index 3.
        var loop = 0
        for (value in presetValues)
        {
            if (value.toInt() == x) break
            ++loop
        }
        numberPicker!!.value = loop
        loopableBackground!!.background = ContextCompat.getDrawable(context!!, R.drawable.white_box_line)
        playBackground!!.background     = ContextCompat.getDrawable(context, R.drawable.grey_box_line)
    }

   private fun bindViews(view: View, context: Context)
    {
        // Initialize other views
        val applicationClass = context.applicationContext as ApplicationClass
        constraintLayout = view.findViewById(R.id.ConstraintLayout)
        val bgLayout = view.findViewById<RelativeLayout>(R.id.Background)
        bgLayout.setOnClickListener(::onBackgroundClick)
        numberPicker = view.findViewById(R.id.MyNumberPicker)
        loopButton = view.findViewById(R.id.Loop)
        oneShotButton = view.findViewById(R.id.OneShot)
        playButton = view.findViewById(R.id.Play)

        loopableBackground = view.findViewById(R.id.LoopableBG)
        playBackground     = view.findViewById(R.id.PlayBG)

         // (x and (x - 1)) == 0 holds for powers of two, e.g. 8 and 7 gives 0, while 12 and 11
         // gives 8, so 8 opens the wheel and 12 opens free entry.
         if ((x and (x - 1)) == 0) enterSpinnerMode() else enterFreeformMode()

            numberPicker?.setOnValueChangedListener(fun(picker: NumberPicker, _: Int, newVal: Int)
            {
                vibrateOnTouch()

                // In spinner mode the value is an index, so it maps through presetValues, e.g.
                // index 4 gives x = 16.
                if (useSpinner)
                {
                    x = presetValues[numberPicker?.value!!].toInt()
                }
                else
                {
                    x = picker.value

                    // In free mode, Loop and OneShot are lit only while the number is a power of
                    // two, e.g. lit at 32 and dimmed at 33.
                    if ((newVal and (newVal - 1)) == 0)
                    {
                        loopButton?.setAlpha(1.0f)
                        oneShotButton?.setAlpha(1.0f)

                    }
                    else
                    {
                        loopButton?.setAlpha(0.3f)
                        oneShotButton?.setAlpha(0.3f)
                    }
                }
            })

            // Does nothing in spinner mode; in free mode it rounds a non-power-of-two down, e.g.
            // 40 becomes 32, then returns to the wheel at that preset.
            loopButton?.setOnClickListener(fun(_: View) {

                if (!useSpinner)
                {
                    val newValue = numberPicker?.value!!
                    if ((newValue and (newValue - 1)) != 0) x = nextPowerOfTwo(newValue)
                    enterSpinnerMode()
                }
            })

            // Behaves the same as the Loop button.
            oneShotButton?.setOnClickListener(fun(_: View) {

                if (!useSpinner)
                {
                    val newValue = numberPicker?.value!!
                    if ((newValue and (newValue - 1)) != 0) x = nextPowerOfTwo(newValue)
                    enterSpinnerMode()
                }
            })

            // Behaves the same as the Loop button.
            loopableBackground?.setOnClickListener(fun(_: View) {
                if (!useSpinner)
                {
                    val newValue = numberPicker?.value!!

                    if ((newValue and (newValue - 1)) != 0)
                    {
                        x = nextPowerOfTwo(newValue)
                    }
                    enterSpinnerMode()
                }
            })

        // Switches to free entry, keeping x as the starting number; does nothing if already in
        // free mode.
        playButton?.setOnClickListener(fun(_: View) {
            if (useSpinner) enterFreeformMode()
        })

        playBackground?.setOnClickListener(fun(_: View) {
            if (useSpinner) enterFreeformMode()
        })

        val okButton: ImageView = view.findViewById(R.id.OKButton)
        okButton.setOnClickListener(fun(_: View) {
            vibrateOnTouch()
            // Reads the picker itself rather than x, mapping the index through presetValues in
            // spinner mode.
            val selectedValue = if (useSpinner) presetValues[numberPicker?.value!!].toInt() else numberPicker?.value!!

            if (callback != null)
            {
                callback!!.onValueSelected(selectedValue)
            }

            dismiss()
        })

            // Touches on the layout go to onTouch, which drags the whole dialog.
            constraintLayout?.setOnTouchListener(this)

            // Sizes are only known after layout; the listener removes itself first, so the
            // measurement runs once.
            view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Remove the listener after the first layout
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    if (this@MeasuresDialog2.context != null) {
                        touchSlop =
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, this@MeasuresDialog2.context!!.resources.displayMetrics)
                                .toInt()
                        val displayMetrics = DisplayMetrics()
                        (this@MeasuresDialog2.context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            12f,
                            (this@MeasuresDialog2.context as Activity).resources.displayMetrics
                        )
                        viewWidth = view.width
                        viewHeight = view.height
                        screenHeight = displayMetrics.heightPixels
                        screenWidth = displayMetrics.widthPixels
                    }
                }
            })

    } //bindViews

    // Largest power of two not above value, at least 1
    private fun nextPowerOfTwo(value: Int): Int
    {
        // OR-shifting copies the highest set bit into all lower bits, e.g. 40 (101000) becomes 63,
        // and 63 minus 31 gives 32; for 0 the result is 0, so max returns 1.
        var n = value
        n = n or (n shr 1)
        n = n or (n shr 2)
        n = n or (n shr 4)
        n = n or (n shr 8)
        n = n or (n shr 16)
        return max(n - (n shr 1), 1)
    }

    // Uses raw screen coordinates, because the touched layout moves with the dialog and its local
    // coordinates would shift during the drag.
    override fun onTouch(v: View, event: MotionEvent): Boolean
    {
        val x = event.rawX.toInt()
        val y = event.rawY.toInt()

        if (event.action == MotionEvent.ACTION_DOWN)
        {
            touchDownX = x
            touchDownY = y
            lastX = x
            lastY = y
            // The grab offset is taken against the fragment's root view, which is the view that
            // gets moved.
            val view = dialogFragment!!.view
            grabOffsetX = x - view!!.x.toInt()
            grabOffsetY = y - view.y.toInt()
        }
        else if (event.action == MotionEvent.ACTION_UP)
        {
            // Nothing to do on release
        }
        else if (event.action == MotionEvent.ACTION_MOVE)
        {
            // Nothing moves until the finger is more than twice the slop away from the down point;
            // after that, each axis is checked separately.
            if ((Math.abs(touchDownX - x) > touchSlop*2) || (Math.abs(touchDownY - y) > touchSlop*2))
            {
                val view = dialogFragment!!.view
                val deltaX = (x - lastX).toFloat()
                val deltaY = (y - lastY).toFloat()
                val location = IntArray(2)
                constraintLayout!!.getLocationOnScreen(location)
                // Predicts the layout's screen edges after this move; if an axis would leave the
                // screen, that axis is not moved and its last position is kept, so the next check
                // measures from there.
                val leftPos = location[0] + deltaX
                val rightPos = leftPos + constraintLayout!!.width
                val topPos = location[1] + deltaY
                val botPos = topPos + constraintLayout!!.height
                if (leftPos >= 0f && rightPos <= screenWidth)
                {
                    // Position comes from the grab offset, not from the delta, so the view follows
                    // the finger without drift.
                    view!!.x = (x - grabOffsetX).toFloat()
                    lastX = x
                }
                if (topPos >= 0f && botPos <= screenHeight)
                {
                    view!!.y = (y - grabOffsetY).toFloat()
                    lastY = y
                }
            }
        }
        // Consumes every event so the layout keeps getting the MOVE events of the gesture.
        return true
    }

    // commitAllowingStateLoss lets the removal go through even after the activity has saved its
    // state; onDismissed fires after OK, background taps and fragment closes alike.
    fun dismiss()
    {
        if (dialogFragment != null)
        {
            // Dismiss the DialogFragment
            val transaction = (context as AppCompatActivity).supportFragmentManager.beginTransaction()
            transaction.remove(dialogFragment!!).commitAllowingStateLoss()

        }

        // Notify the callback that the dialog is dismissed
        if (callback != null)
        {
            callback!!.onDismissed()
        }
    }


    // A tap on the background closes the dialog without calling onValueSelected.
    private fun onBackgroundClick(view: View)
    {
        dismiss()
    }

    // Replaces any earlier listener; the callback is only read at click and dismiss time, so it
    // can be set after construction.
    fun setCallback(callback: DialogListener)
    {
        this.callback = callback
    }

} //End main class MeasuresDialog2
