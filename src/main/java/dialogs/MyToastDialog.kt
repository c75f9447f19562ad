/*
 * Shows a toast-like panel by adding a MyDialogFragment to the activity's BossFrameLayout under
 * the shared tag "MyToastFragTag", after telling any fragment still under that tag to dismiss.
 * When the fragment reports its view, bindViews finds the text, button, icon and progress views,
 * slides the panel in, schedules auto dismissal for the short and long types, and calls
 * onInitialized after the first layout. Dragging past distance thresholds calls moveTo, which
 * animates the panel off screen and then runs dismiss, which removes the fragment and calls
 * onDismissed. The setters use the views found in bindViews and do nothing before then, while
 * setAtTop and setSuppressed only change layout and the note panel if called before bindViews
 * runs.
 */
package dialogs

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.BounceInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.pellabex.dialogs.MyDialogFragment
import com.pellabex.grouploop.ApplicationClass
import com.pellabex.grouploop.NoteLengthsFragment
import com.pellabex.grouploop.R
import com.pellabex.grouploop.SequencerActivity

class MyToastDialog(
    private val context: Context, private val toastType: Int): View.OnTouchListener{
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The same Runnable instance is posted and later removed, so removeCallbacks in moveTo and
     * dismiss cancels a pending auto dismissal.
     */
    private val dismissRunnable = Runnable { onAutoDismiss(this) }
    private var dialogFragment: MyDialogFragment? = null
    private var listener: ToastActionListener? = null
    private var container: ConstraintLayout?= null
    private var messageView: TextView?= null
    private var firstButton: TextView?= null
    private var secondButton: TextView?= null
    private var progressBar: ProgressBar?= null
    private var iconView: ImageView?= null
    /**
     * Nothing in this class assigns position, so it stays 0 and moveTo(position) takes the
     * slide-left branch.
     */
    private var position: Int = 0
    private val tag = "Toast"
    /**
     * Raw screen coordinates taken at ACTION_DOWN, which later moves are measured against to pick
     * an exit.
     */
    private var initialX: Int = 0
    private var initialY: Int = 0
    private var pressX: Int = 0
    private var pressY: Int = 0
    /**
     * Finger distance from the panel's x and y at ACTION_DOWN, so that while dragging the grab
     * point stays under the finger.
     */
    private var offsetX: Int = 0
    private var offsetY: Int = 0
    private var prevX: Int = 0
    private var prevY: Int = 0
    /**
     * Exit codes for moveTo, where MOVE_LEFT moves toward positive X and MOVE_RIGHT moves along Y
     * away from the bottom edge.
     */
    private val MOVE_UP = 1
    private val MOVE_LEFT = 2
    private val MOVE_RIGHT = 3
    private var draggable: Boolean = true
    /**
     * Set once an exit animation starts, after which drags and snap-backs are ignored.
     */
    private var busy = false
    private var atTop = false
    private var suppressed = false
    /**
     * 5 dp in pixels, used as the base unit for every drag threshold and exit distance.
     */
    private var dragSlop: Int = 0


    init
    {
        // Only an AppCompatActivity that is not destroyed gets a fragment, and with any other
        // context nothing is shown.
        if (context is AppCompatActivity)
        {
            if (!context.isDestroyed) {
                dialogFragment = MyDialogFragment(
                    R.layout.my_toast_dialog_layout,
                    object : MyDialogFragment.OnMyDialogFragmentListener {
                        override fun onCallback(choice: Int) {

                        }

                        override fun onCreated() {
                        }

                        // bindViews needs the inflated view, so it runs from this callback and not
                        // from the constructor.
                        override fun onViewCreated(v: View?) {
                            if (v != null) {
                                bindViews(v, context)
                            }
                        }

                        override fun onClose(newFragment: Boolean) {
                            // When the fragment reports it is closing, the panel leaves through
                            // the same exit as auto dismissal.
                            slideOffScreen()
                        }
                    })
                // Looking up the shared tag before adding means an older toast is told to go
                // before the new one takes the tag.
                val oldFragment =
                    context.supportFragmentManager.findFragmentByTag("MyToastFragTag") as MyDialogFragment?
                oldFragment?.dismissDialog(false)
                // commitAllowingStateLoss does not throw if the activity state is already saved,
                // but the transaction may then be lost if the activity is restored.
                context.supportFragmentManager.beginTransaction()
                    .add(R.id.BossFrameLayout, (dialogFragment)!!, "MyToastFragTag")
                    .commitAllowingStateLoss()
            }
        }
    }

    private fun vibrateOnTouch()
    {
        // Returns early when there is no vibrator service, and the "PrefVibOnTouch" preference
        // defaults to on.
        if (context.getSystemService(Context.VIBRATOR_SERVICE) == null) return
        val sharedPref = context.getSharedPreferences("com.pellabex.grouploop",
            Context.MODE_PRIVATE)
        val vibOnTouch = sharedPref.getBoolean("PrefVibOnTouch", true)
        if (vibOnTouch)
        {
            // API 26 and later use a 15 ms one-shot at amplitude 200, while older versions use the
            // plain 30 ms vibrate call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
                        .vibrate(
                            VibrationEffect.createOneShot(
                                15,
                                200
                            )
                        )
                }
                catch (e: NullPointerException)
                {

                }
            } else {
                (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
                    .vibrate(30)
            }
        }
    }

    fun setIcon(icon: Int)
    {
        iconView?.visibility = View.VISIBLE
        iconView?.setImageResource(icon)
    }
    fun bindViews(v: View, context: Context)
    {
        // A bottom toast that is not suppressed hides the note-lengths panel in SequencerActivity,
        // and dismiss brings that panel back.
        if (!(atTop || suppressed))
        {
            if ((context.applicationContext as ApplicationClass).getCurrentActivity() is SequencerActivity) {
                val frag: NoteLengthsFragment? =
                    (this.context as AppCompatActivity).supportFragmentManager.findFragmentByTag("NoteLenFragTag") as NoteLengthsFragment?
                frag?.hideBelowScreen()
            }
        }
        dragSlop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5F, context.resources.displayMetrics).toInt()
        container = v.findViewById(R.id.ConstraintLayout)
        // A top toast is set to TOP gravity and starts 15 dragSlop above its place, which is 150
        // px when dragSlop is 10 px, so slideIn drops it down to translationY 0.
        if (atTop)
        {
            val params = (container?.layoutParams as FrameLayout.LayoutParams?)
            params?.gravity = Gravity.TOP
            container?.layoutParams = params
            container?.translationY = -dragSlop * 15F
        }
        messageView = v.findViewById(R.id.Text)
        firstButton = v.findViewById(R.id.Button1)
        secondButton = v.findViewById(R.id.Button2)
        progressBar = v.findViewById(R.id.ProgBar)
        iconView = v.findViewById(R.id.Icon)
        firstButton?.setOnTouchListener(this)
        secondButton?.setOnTouchListener(this)
        container?.setOnTouchListener(this)
        slideIn()
        // LENGTH_SHORT hides after 2 s and LENGTH_LONG after 3.5 s. Any other type stays until
        // dragged away or closed.
        if (toastType == Toast.LENGTH_SHORT) {
            handler.postDelayed(dismissRunnable, 2000)
        }
        else if (toastType == Toast.LENGTH_LONG) {
            handler.postDelayed(dismissRunnable, 3500)
        }
        // The listener removes itself on the first layout pass, so onInitialized fires once.
        val vtoTest: ViewTreeObserver? = v.viewTreeObserver
        if (vtoTest != null) {
            vtoTest.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val vtoInner: ViewTreeObserver? = v.viewTreeObserver
                    if (vtoInner != null) {
                        vtoInner.removeOnGlobalLayoutListener(this)
                    }
                    listener?.onInitialized()
                }
            })
        }
    }

    fun popSecondButton()
    {
        // The button starts at 75% size and bounces back to full after a 200 ms delay, and the end
        // listener is cleared because a view's ViewPropertyAnimator keeps its listener for later
        // animations.
        secondButton?.scaleX = .75F
        secondButton?.scaleY = .75F

        secondButton?.animate()
            ?.scaleX(1F)
            ?.scaleY(1F)
            ?.setDuration(100)
            ?.setStartDelay(200)
            ?.setInterpolator(BounceInterpolator())
            ?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    secondButton?.animate()?.setListener(null)
                }})
            ?.start()
    }
    fun popFirstButton()
    {
        firstButton?.scaleX = .75F
        firstButton?.scaleY = .75F

        firstButton?.animate()
            ?.scaleX(1F)
            ?.scaleY(1F)
            ?.setDuration(100)
            ?.setStartDelay(200)
            ?.setInterpolator(BounceInterpolator())
            ?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    firstButton?.animate()?.setListener(null)
                }})
            ?.start()
    }
    fun slideIn()
    {
        // Animates only translationY back to 0, and clears its listener for the same reason as the
        // button pops.
        container?.animate()
            ?.translationY(0F)
            ?.setDuration(300)
            ?.setInterpolator(DecelerateInterpolator())
            ?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    container?.animate()?.setListener(null)
                }})
            ?.start()
    }
    /**
     * With dragSlop at 10 px, moving sideways travels 1280 px, while on the Y axis the shorter
     * distance of 150 px is used toward the anchored edge and 720 px away from it. The axis a
     * branch leaves unset is animated to 0, which also undoes any drag on that axis.
     */
    fun moveTo(destination: Int)
    {
        busy = true
        // Cancelling the pending auto dismissal stops a second exit from starting once this one is
        // under way.
        handler.removeCallbacks(dismissRunnable)
        var offsetX = 0F
        var offsetY = 0F
        if (destination == position)
        {
            offsetX = -dragSlop * 128F
        }
        else {
            if (destination == MOVE_UP) {
                offsetY = if (atTop) { -dragSlop * 15F } else { -dragSlop * 72F }
            }
            else if (destination == MOVE_LEFT)
            {
                offsetX = dragSlop * 128F
            }
            else if (destination == MOVE_RIGHT)
            {
                offsetY = if (!atTop){ dragSlop * 15F } else { dragSlop * 72F }
            }
        }
        container?.animate()
            ?.translationX(offsetX)
            ?.translationY(offsetY)
            ?.setDuration(250)
            ?.setInterpolator(AccelerateInterpolator())
            ?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    container?.animate()?.setListener(null)
                    // The fragment is removed only after the exit animation ends, so the slide-out
                    // stays visible.
                    dismiss()
                }})
            ?.start()
    }
    fun snapBack()
    {
        // Returns the panel to its rest position after a drag that did not pass an exit threshold.
        container?.animate()
            ?.translationY(0F)
            ?.translationX(0F)
            ?.setDuration(250)
            ?.setInterpolator(DecelerateInterpolator())
            ?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    container?.animate()?.setListener(null)
                }})
            ?.start()
    }

    private fun onAutoDismiss(toast: MyToastDialog) {
        toast.slideOffScreen()
    }
    fun dismiss()
    {
        // dismiss can run from an exit animation or be called directly, so it clears the timer
        // again here.
        handler.removeCallbacks(dismissRunnable)
        if (dialogFragment != null) {
            val fm = (context as AppCompatActivity).supportFragmentManager
            // The tool panel that bindViews slid below the screen comes back, unless a newer toast took this one's place.
            if (!(atTop || suppressed) && fm.findFragmentByTag("MyToastFragTag") === dialogFragment)
                (fm.findFragmentByTag("NoteLenFragTag") as NoteLengthsFragment?)?.slideDownIfHidden()
            fm.beginTransaction()
                .remove((dialogFragment)!!)
                .commitAllowingStateLoss()
        }
        // The listener is told even when no fragment was created.
        listener?.onDismissed()
    }

    /**
     * Each event returns true, so the buttons and container consume every touch event they
     * receive.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val currentX = event.rawX.toInt()
        val currentY = event.rawY.toInt()
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Buttons act on ACTION_DOWN, on the press itself and not on release, with a short
            // vibration.
            if (firstButton != null && view.id == firstButton?.id)
            {
                vibrateOnTouch()
                listener?.onFirstButtonClicked()
                return true
            }
            else if (secondButton != null && view.id == secondButton?.id )
            {
                vibrateOnTouch()
                listener?.onSecondButtonClicked()
                return true
            }
            pressX = currentX
            prevX = currentX
            pressY = currentY
            prevY = currentY
            initialX = currentX
            initialY = currentY
            // Recording the grab point here is what ACTION_MOVE uses to place the panel and
            // measure thresholds.
            val target = container as ConstraintLayout
            offsetX = currentX - target.x.toInt()
            offsetY = currentY - target.y.toInt()
        } else if (event.action == MotionEvent.ACTION_UP)
        {
            if (container != null && view.id == container?.id) {
                if (!busy && draggable)
                {
                    snapBack()
                }
                return true
            }
        } else if (event.action == MotionEvent.ACTION_MOVE)
        {
            if (container != null && view.id == container?.id) {
                // Moves are ignored while busy or not draggable, or until the finger has gone more
                // than 2 dragSlop from the press on either axis, which is 20 px when dragSlop is
                // 10 px.
                if (!(busy || !draggable || (Math.abs(pressX - currentX) <= dragSlop * 2) && (Math.abs(pressY - currentY) <= dragSlop * 2)))
                {
                    val target = container as ConstraintLayout
                    val coords = IntArray(2)
                    target.getLocationOnScreen(coords)
                    var destX = currentX - offsetX
                    target.x = destX.toFloat()
                    prevX = currentX
                    // Vertical dragging only follows the finger away from the anchored edge
                    if (!atTop && (currentY > initialY) || (atTop && (currentY < initialY))){
                        var destY = currentY - offsetY

                        target.y = destY.toFloat()
                        prevY = currentY
                    }
                    // Horizontal travel past 10 dragSlop (100 px at 10 px) ends the drag, where
                    // going right exits toward positive X and going left exits through
                    // moveTo(position) toward negative X.
                    if ((Math.abs(initialX - currentX) > dragSlop * 10)) {
                        if (currentX > initialX) {
                            moveTo(MOVE_LEFT)
                        } else {
                            moveTo(position)
                        }; return true
                    }

                    // Vertical travel past 3 dragSlop (30 px) away from the anchored edge starts
                    // the exit. Travel the same distance toward the edge returns without moving
                    // the panel.
                    if ((Math.abs(initialY - currentY) > dragSlop * 3)) {
                        if (!atTop && (currentY > initialY)) {
                            moveTo(MOVE_RIGHT)
                        } else if (atTop && (currentY < initialY))
                        { moveTo(MOVE_UP) }
                        return true
                    }
                }
                return true
            }
        } else if (event.action == MotionEvent.ACTION_CANCEL)
        {
            // A cancelled gesture snaps back the same way as a release, unless an exit is already
            // running.
            if (container != null && view.id == container?.id) {
                if (!busy && draggable)
                {
                    snapBack()
                }
            }
        }
        return true
    }

    /**
     * GONE removes the first button from the layout, while visible restores it.
     */
    fun setFirstButtonHidden(h: Boolean)
    {
        if (h)
        {
            firstButton?.visibility = View.GONE
        }
        else
        {
            firstButton?.visibility = View.VISIBLE
        }
    }

    fun setFirstButtonEnabled(e: Boolean)
    {
        // Disabling removes the touch listener, so presses do nothing, and greys the text, while
        // enabling reattaches this class and sets the text blue.
        if (!e)
        {
            firstButton?.setOnTouchListener(null)
            firstButton?.setTextColor(ContextCompat.getColor(context, R.color.offwhite4))
        }
        else
        {
            firstButton?.setOnTouchListener(this)
            firstButton?.setTextColor(ContextCompat.getColor(context, R.color.blue))
        }
    }

    fun setFirstButtonText(text: String)
    {
        // Setting text also makes the button visible, as setButtonTexts does for both buttons.
        firstButton?.visibility = View.VISIBLE
        firstButton?.text = text
    }
    fun setButtonTexts(button1:String, button2:String)
    {
        firstButton?.visibility = View.VISIBLE
        secondButton?.visibility = View.VISIBLE
        firstButton?.text = button1
        secondButton?.text = button2
    }
    /**
     * Removes the panel background and pins the panel to the bottom center at a height of 10
     * dragSlop, which is 50 dp.
     */
    fun layoutAtBottom()
    {
        container?.background = null
        val textParams =
            CoordinatorLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
        messageView?.layoutParams = textParams
        val params =
            FrameLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                dragSlop * 10)
        params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        container?.layoutParams = params

    }

    fun animateTextChange(text: String)
    {
        // The text shrinks to 30% and fades to 0.1 alpha over 200 ms, swaps at the end, then grows
        // back over 150 ms. Each listener is cleared or replaced so it does not run again.
        messageView?.animate()
            ?.scaleX(.3F)
            ?.scaleY(.3F)
            ?.alpha(.1F)
            ?.setDuration(200)
            ?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    messageView?.text = text
                    messageView?.animate()
                        ?.scaleX(1F)
                        ?.scaleY(1F)
                        ?.alpha(1F)
                        ?.setDuration(150)
                        ?.setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                messageView?.animate()?.setListener(null)
                            }})
                        ?.start()
                }})
            ?.start()
    }
    /**
     * This must be called before bindViews, which sets the gravity and start offset and decides
     * whether the note panel is hidden.
     */
    fun setAtTop()
    {
        atTop = true
    }
    fun showProgress()
    {
        progressBar?.visibility = View.VISIBLE
    }
    /**
     * Callbacks fire on button press, on the first layout after binding, and at the end of
     * dismiss.
     */
    interface ToastActionListener {
        fun onFirstButtonClicked()
        fun onSecondButtonClicked()
        fun onInitialized()
        fun onDismissed()
    }

    /**
     * Exits away from the anchored edge, used by auto dismissal and by the fragment's close
     * callback.
     */
    fun slideOffScreen()
    {
        moveTo(if (atTop) MOVE_UP else MOVE_RIGHT)
    }
    /**
     * Fills loc with the first button's screen position, and leaves loc unchanged before
     * bindViews.
     */
    fun getLocation(loc: IntArray)
    {
        firstButton?.getLocationOnScreen(loc)
    }
    /**
     * This must be called before bindViews so that neither bindViews nor dismiss touches the
     * note-lengths panel.
     */
    fun setSuppressed()
    {
        suppressed = true
    }
    fun setListener(newListener: ToastActionListener?) {
        listener = newListener
    }
    /**
     * While false, drags neither move the panel nor snap back, but button presses still work.
     */
    fun setDraggable(draggable: Boolean) {
        this.draggable = draggable
    }

    fun setMessage(message: String) {
        messageView?.text = message
    }
}
