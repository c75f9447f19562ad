/*
 * Shows an accept/reject invite dialog that the user can drag around the screen. The constructor
 * adds a MyDialogFragment to the BossFrameLayout of the current activity. Once the fragment's view
 * exists, setupViews wires the buttons, the background tap and the drag handler, and it reads the
 * drag threshold and screen size after the first layout pass. onTouch then moves the fragment's
 * view with the finger, using that threshold and screen size. Accept and reject each vibrate if
 * the preference allows it, notify the InviteListener, and then dismiss, which removes the
 * fragment.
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
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.pellabex.dialogs.MyDialogFragment
import com.pellabex.grouploop.ApplicationClass
import com.pellabex.grouploop.R
import kotlin.math.abs

class AcceptRejectInviteDialog(private val context: Context)
    : View.OnTouchListener {

    /**
     * Stays null when the activity was already destroyed at construction time, so dismiss does
     * nothing in that case.
     */
    private var dialogFragment: MyDialogFragment? = null

    private var container: ConstraintLayout? = null

    private var viewWidth = 0
    private var viewHeight = 0
    private var screenWidth = 0
    private var screenHeight = 0

    /**
     * downRaw is where the finger first touched and lastRaw is the last position the view was
     * actually moved to. offset is the finger's distance from the view's left/top corner, so the
     * view keeps the same grip while it is dragged.
     */
    private var downRawX = 0
    private var downRawY = 0
    private var offsetX = 0
    private var offsetY = 0

    private var lastRawX = 0
    private var lastRawY = 0

    /**
     * Holds 5dp in pixels and is set only after the first layout, so it is 0 before then. At that
     * point any movement at all counts as a drag.
     */
    private var dragThreshold = 0

    private val tag = "Tag"
    private var listener: InviteListener? = null

    interface InviteListener {
        fun onReject()
        fun onAccept()
    }

    init {

        // The context must be an AppCompatActivity, or this cast throws, because its fragment
        // manager hosts the dialog.
        val activity = context as AppCompatActivity
        if (!activity.isDestroyed) {
            dialogFragment = MyDialogFragment(R.layout.accept_reject_invite_dialog_layout, object: MyDialogFragment.OnMyDialogFragmentListener{
                override fun onShown() {


                }

                override fun onViewCreated(view: View) {

                    setupViews(view, context)

                }

                // The fragment reports its own dismissal here, which routes to the same removal
                // transaction the buttons use.
                override fun onDismiss(allowAnimation: Boolean) {

                    dismiss()

                }

                override fun onCallback(actionCode: Int) {


                }
            })
            (context as AppCompatActivity).supportFragmentManager.beginTransaction().add(R.id.BossFrameLayout, dialogFragment!!, "MyDialogFragTag").commit()
        }

    }

    private fun setupViews(view: View, context: Context) {

        val ac = context.applicationContext as ApplicationClass

        container = view.findViewById(R.id.ConstraintLayout)
        view.findViewById<RelativeLayout>(R.id.Background).setOnClickListener {
            onBackgroundClicked(it)
        }
        view.findViewById<RelativeLayout>(R.id.Background).setOnClickListener {
            onOutsideClicked(it)
        }

        val reject = view.findViewById<ImageView>(R.id.Reject)
        val accept = view.findViewById<ImageView>(R.id.Accept)

        reject.setOnClickListener {
            onRejectClicked(it)
        }
        accept.setOnClickListener {
            onAcceptClicked(it)
        }

        // The touch handler sits on the inner container rather than on the whole fragment view.
        container?.setOnTouchListener(this)

        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {

                // The listener removes itself immediately, so the measurements below are taken
                // once, from the first completed layout.
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)

                if (this@AcceptRejectInviteDialog.context != null) {
                    dragThreshold = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 5f,
                        this@AcceptRejectInviteDialog.context.resources.displayMetrics
                    ).toInt()

                    val displayMetrics = DisplayMetrics()
                    (this@AcceptRejectInviteDialog.context as Activity).windowManager.defaultDisplay.getMetrics(
                        displayMetrics
                    )

                    val screenMargin = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 12f,
                        (this@AcceptRejectInviteDialog.context as Activity).resources.displayMetrics
                    )
                    viewWidth = view.getWidth()
                    viewHeight = view.getHeight()
                    screenHeight = displayMetrics.heightPixels
                    screenWidth = displayMetrics.widthPixels

                }

            }
        })

    }

    /**
     * Reads the "PrefVibOnTouch" preference, which defaults to true. API 26 and above get a 15 ms
     * one-shot at amplitude 200, while older versions get a plain 30 ms vibration.
     */
    private fun vibrateOnTouch() {
            if (context.getSystemService(Context.VIBRATOR_SERVICE) == null) return
            val prefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE)
            val withVibration = prefs.getBoolean("PrefVibOnTouch", true)
            if (withVibration) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(
                            VibrationEffect.createOneShot(15, 200)
                        )
                    } catch (e: NullPointerException) {

                    }
                } else {
                    (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(30)
                }
            }

    }

    fun dismiss() {
        if (dialogFragment!= null) {
            (context as AppCompatActivity).supportFragmentManager.beginTransaction().remove(dialogFragment!!).commitAllowingStateLoss()
        }
    }

    fun setInviteListener(listener: InviteListener?) {
        this.listener = listener
    }

    /**
     * Always returns true, so the container consumes every touch it receives. Only DOWN and MOVE
     * change any state.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {

        val rawX = event.rawX.toInt()
        val rawY = event.rawY.toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastRawX = rawX
                downRawX = lastRawX
                lastRawY = rawY
                downRawY = lastRawY
                val fragmentView = dialogFragment!!.view!!
                // Example: touching at raw x 500 while the view sits at x 120 gives offsetX 380. A
                // later raw x of 600 then places the view at 220.
                offsetX = rawX - fragmentView.x.toInt()
                offsetY = rawY - fragmentView.y.toInt()
            }

            MotionEvent.ACTION_MOVE -> {

                // Start dragging only once the finger moved past twice the threshold
                if (abs(downRawX - rawX) > dragThreshold * 2 || abs(downRawY - rawY) > dragThreshold * 2) {
                    val fragmentView = dialogFragment!!.view
                    val locationOnScreen = IntArray(2)
                    container!!.getLocationOnScreen(locationOnScreen)

                    val deltaX = (rawX - lastRawX).toFloat()
                    val deltaY = (rawY - lastRawY).toFloat()
                    // These values are the container's projected left, right, top and bottom edges
                    // after applying the move since the last accepted position.
                    val features = locationOnScreen[0] + deltaX
                    val featuref = locationOnScreen[0] + deltaX + container!!.getWidth()
                    val featurey = locationOnScreen[1] + deltaY
                    val featureyf = locationOnScreen[1] + deltaY + container!!.getHeight()
                    // Move only while the dialog stays within the screen
                    if (features >= 0 && featuref <= screenWidth) {
                        fragmentView!!.x = (rawX - offsetX).toFloat()
                        lastRawX = rawX
                    }
                    if (featurey >= 0 && featureyf <= screenHeight) {
                        fragmentView!!.y = (rawY - offsetY).toFloat()
                        lastRawY = rawY
                    }
                }
            }

            MotionEvent.ACTION_POINTER_DOWN -> {}
        }
        return true
    }

    private fun onBackgroundClicked(view: View) {
        dismiss()
    }

    private fun onOutsideClicked(view: View) {
        dismiss()
    }

    private fun onRejectClicked(view: View) {
        // The listener is notified before dismiss, so it runs while the fragment is still
        // attached.
        vibrateOnTouch()
        listener?.onReject()
        dismiss()
    }

    private fun onAcceptClicked(view: View) {
        vibrateOnTouch()
        listener?.onAccept()
        dismiss()
    }
}
