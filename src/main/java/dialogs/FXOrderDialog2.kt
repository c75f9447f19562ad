/*
 * Shows a draggable dialog that lists an FX channel's processors in order and lets the user
 * reorder, enable, disable or select them, passing each action to an OrderChangeListener. The
 * constructor adds a MyDialogFragment to the activity, and when its view is ready, initViews fills
 * a RecyclerView from the channel's processor names and attaches an ItemTouchHelper for drags the
 * adapter starts. A one-shot layout listener records the screen size and a touch slop, which
 * onTouch uses to move the dialog view while keeping the container on screen. dismiss removes the
 * fragment and runs on background taps, the close button, selection and fragment dismissal.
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
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.fx.FXOrderAdapter
import app.fx.ItemTouchCallback

import com.pellabex.dialogs.MyDialogFragment
import com.pellabex.grouploop.R
import com.pellabex.lib.audio.nativeaudio.FXChannel

import kotlin.math.abs

/**
 * The context must be an AppCompatActivity, because init and dismiss cast it to one and the layout
 * listener casts it to Activity.
 */
class FXOrderDialog2(
    context: Context,
    fxChannel: FXChannel
) : View.OnTouchListener {
    private val tag = "Tag"
    private val fxChannel: FXChannel
    private val context: Context
    /**
     * Stays null if the activity was already destroyed at construction, so nothing is shown and
     * dismiss does nothing.
     */
    private var dialogFragment: MyDialogFragment? = null
    private var containerLayout: ConstraintLayout? = null

    private var viewWidth = 0
    private var viewHeight = 0
    /**
     * Screen sizes are zero until the first layout pass, so the bounds checks in onTouch reject
     * any move made before then.
     */
    private var screenWidth = 0
    private var screenHeight = 0

    /**
     * downX and downY hold the gesture start for the slop test, lastX and lastY hold the last
     * accepted position for the deltas, and offsetX and offsetY hold the finger's distance from
     * the view's left and top so the view does not jump under the finger.
     */
    private var downX = 0
    private var downY = 0
    private var offsetX = 0
    private var offsetY = 0
    private var lastX = 0
    private var lastY = 0

    /**
     * This is 5dp in pixels, so at density 2.0 it is 10px and a drag starts after 20px.
     */
    private var touchSlop = 0

    private var listener: OrderChangeListener? = null

    init {
        this.fxChannel = fxChannel
        this.context = context

        if ((context as AppCompatActivity).isDestroyed.not()) {
            dialogFragment = MyDialogFragment(
                R.layout.fx_order_dialog2,
                object : MyDialogFragment.OnMyDialogFragmentListener {
                    override fun onCallback(circleNumber: Int) {}
                    override fun onDialogCreated() {}

                    override fun onViewReady(view: View) {
                        initViews(view, context)
                    }

                    override fun onDismissed(cancel: Boolean) {
                        dismiss()
                    }
                }
            )

            // The fragment's view is created later, so initViews runs from onViewReady and not
            // here.
            context
                .supportFragmentManager
                .beginTransaction()
                .add(R.id.BossFrameLayout, dialogFragment!!, "MyDialogFragTag")
                .commit()
        }
    }

    private fun initViews(view: View, context: Context) {
        dialogFragment?.setMode(1)

        containerLayout = view.findViewById(R.id.ConstraintLayout)

        view.findViewById<RelativeLayout>(R.id.Background).setOnClickListener {
            dismiss()
        }

        val fxNoLayers = view.findViewById<TextView>(R.id.NoFxText)
        val fxOrderView = view.findViewById<RecyclerView>(R.id.FXOrderRecView)

        fxOrderView.setLayoutManager(LinearLayoutManager(this.context))

        // Names are collected in index order, so each adapter position matches the processor's
        // position in the channel.
        val count = fxChannel.processorCnt
        if (count > 0) {
            val list = mutableListOf<String>()
            for (i in 0 until count) {
                list.add(fxChannel.GetProcessorNameAtIndex(i))
            }

            val adapter = FXOrderAdapter(list, fxChannel)
            adapter.setListener(object : FXOrderAdapter.FXOrderListener {
                override fun onFxSelected(position: Int, fxName: String) {
                    listener?.onItemSelected(fxName)
                    dismiss()
                }
                override fun onFxEnabled(fxName: String, position: Int) {
                    listener?.onItemMoved(fxName, position)
                }
                override fun onFxDisabled(fxName: String) {
                    listener?.onItemRemoved(fxName)
                }
                // A row can be dragged only while its checkbox is checked.
                override fun isMoveAllowed(fromPosition: Int): Boolean {
                    val vh = fxOrderView.findViewHolderForAdapterPosition(fromPosition) as FXOrderAdapter.FXOrderViewHolder
                    return vh.checkBox.isChecked()
                }
            })

            val callback = ItemTouchCallback(adapter)
            val touchHelper = ItemTouchHelper(callback)
            touchHelper.attachToRecyclerView(fxOrderView)

            // The adapter passes the touched view holder, and the device vibrates before the
            // ItemTouchHelper takes over the drag.
            adapter.setDragStarter { vh ->
                vibrateOnTouch()
                touchHelper.startDrag(vh)
            }

            fxOrderView.setAdapter(adapter)
        } else {
            // With no processors, no adapter is set and only the empty message shows.
            fxNoLayers.visibility = View.VISIBLE
        }

        containerLayout?.setOnTouchListener(this)

        // Measures the dialog and the screen once the layout has been done
        view.viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener is removed first so the measurements are taken once.
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    val dialogContext = this@FXOrderDialog2.context
                    if (dialogContext != null) {
                        touchSlop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            5f,
                            dialogContext.resources.displayMetrics
                        ).toInt()

                        val displayMetrics = DisplayMetrics()
                        (dialogContext as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            12f,
                            (dialogContext as Activity).resources.displayMetrics
                        )

                        // The dialog and screen sizes are read only after layout, when they are
                        // final.
                        viewWidth = view.width
                        viewHeight = view.height
                        screenHeight = displayMetrics.heightPixels
                        screenWidth = displayMetrics.widthPixels
                    }
                }
            })

        view.findViewById<ImageView>(R.id.Close).setOnClickListener {
            vibrateOnTouch()
            dismiss()
        }
    }

    private fun vibrateOnTouch() {
        // Returns early if there is no vibrator service; the preference defaults to true, so
        // vibration happens unless it is turned off.
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) ?: return
        val prefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE)
        if (!prefs.getBoolean("PrefVibOnTouch", true)) return

        // API 26 and later use a 15 ms pulse at amplitude 200 of 255, and older versions use a 30
        // ms pulse.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                (vibrator as Vibrator).vibrate(VibrationEffect.createOneShot(15, 200))
            } catch (e: NullPointerException) {
            }
        } else {
            @Suppress("DEPRECATION")
            (vibrator as Vibrator).vibrate(30)
        }
    }

    /**
     * commitAllowingStateLoss lets the removal go through even after the activity has saved its
     * state.
     */
    fun dismiss() {
        dialogFragment?.let {
            (context as AppCompatActivity)
                .supportFragmentManager
                .beginTransaction()
                .remove(it)
                .commitAllowingStateLoss()
        }
    }

    /**
     * Example: DOWN at raw x 300 with the view at x 100 gives offsetX 200. A MOVE to 330 with a
     * 10px slop passes 30 > 20, so newLeft is the container's screen left plus 30, and if it fits,
     * view.x becomes 130. Each axis is accepted on its own, and lastX changes only when x is
     * accepted, so a blocked axis keeps adding up its delta. Every event is consumed.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val rawX = event.rawX.toInt()
        val rawY = event.rawY.toInt()

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = rawX; lastX = rawX
                downY = rawY; lastY = rawY
                // The fragment's view exists here because this listener is attached only from
                // initViews.
                val view = dialogFragment!!.view!!
                offsetX = rawX - view.x.toInt()
                offsetY = rawY - view.y.toInt()
            }
            MotionEvent.ACTION_UP -> {}
            MotionEvent.ACTION_MOVE -> {
                // The slop is measured from the down point, so once it is passed every later move
                // is applied.
                if (abs(downX - rawX) > touchSlop * 2 || abs(downY - rawY) > touchSlop * 2) {
                    val view = dialogFragment!!.view
                    val loc = IntArray(2)
                    containerLayout!!.getLocationOnScreen(loc)
                    val deltaX = (rawX - lastX).toFloat()
                    val deltaY = (rawY - lastY).toFloat()

                    val newLeft = loc[0] + deltaX
                    val newRight = containerLayout!!.width + newLeft
                    val newTop = loc[1] + deltaY
                    val newBottom = containerLayout!!.height + newTop

                    // Bounds come from the container's current screen position plus the delta, but
                    // the position set is the finger minus the offset.
                    if (newLeft >= 0 && newRight <= screenWidth) {
                        view!!.x = (rawX - offsetX).toFloat()
                        lastX = rawX
                    }
                    if (newTop >= 0 && newBottom <= screenHeight) {
                        view!!.y = (rawY - offsetY).toFloat()
                        lastY = rawY
                    }
                }
            }
        }
        return true
    }

    /**
     * Optional: with no listener, item events are dropped, though selecting an item still
     * dismisses the dialog.
     */
    fun setListener(listener: OrderChangeListener) { this.listener = listener }

    interface OrderChangeListener {
        fun onItemSelected(fxName: String)
        fun onItemRemoved(fxName: String)
        fun onItemMoved(fxName: String, position: Int)
    }
}
