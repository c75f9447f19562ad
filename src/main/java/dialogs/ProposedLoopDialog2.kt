/*
 * Shows a proposed loop so the user can accept or reject it. Construction looks up the LoopInfo
 * for the LoopNative's id through the GroupHandler and adds a fragment; when the fragment's view
 * is created, bindViews fills in the title and user name and wires the clicks. Accept and reject
 * need a network connection and an API client, then run InsertBeatAsync4, whose callback notifies
 * the listener on success or shows an error on failure, and closes the dialog either way. Tapping
 * the user name opens a UserInfoDialog, and a name picked there is forwarded to the listener.
 * onTouch drags the fragment's view using the screen size and touch slop that bindViews stores, so
 * it relies on bindViews having run first.
 */
package dialogs

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.pellabex.customui.DialogHelper
import com.pellabex.dialogs.MyDialogFragment
import com.pellabex.dialogs.UserInfoDialog
import com.pellabex.grouploop.ApplicationClass
import com.pellabex.grouploop.GroupHandler
import com.pellabex.grouploop.R
import com.pellabex.lib.audio.nativeaudio.LoopNative
import app.model.LoopInfo
import app.tasks.CoroutineAsyncTask
import app.tasks3.InsertBeatAsync4
import java.text.Bidi
import kotlin.math.abs

// DIALOG 2
class ProposedLoopDialog2(private val context: Context, private val loopManager: GroupHandler?, private val loop: LoopNative?) :
    View.OnTouchListener {
    private val tag = "ProposedLoopDialog2"

    /**
     * This stays null if the activity was destroyed at construction; onTouch dereferences it with
     * !!, so dragging relies on the fragment having been created.
     */
    private var dialogFragment: MyDialogFragment? = null

    // Event listener interface
    interface ProposedLoopListener {
        fun onAccept(loopInfo: LoopInfo)
        fun onReject(loopInfo: LoopInfo)
        fun onUserNameSelected(userName: String)
    }

    /**
     * The listener is optional: without it, the insert still runs and the dialog still closes.
     */
    private var listener: ProposedLoopListener? = null

    fun setListener(listener: ProposedLoopListener) {
        this.listener = listener
    }

    /**
     * This is fetched once in init, and accept and reject pass it with !!, so getLoopById must
     * have returned a loop.
     */
    private var loopData: LoopInfo? = null
    init {
        if (!(context as AppCompatActivity).isDestroyed) {
            // Fetch the loop information from the loop manager
            loopData = loopManager?.getLoopById(loop?.loopId?.toLong()!!)

            dialogFragment = MyDialogFragment(R.layout.proposed_loop_dialog_layout_2, object : MyDialogFragment.OnMyDialogFragmentListener {
                override fun onCallback(dismissType: Int) {}

                override fun onDialogCreated() {}

                override fun onViewCreated(diaV: View) {
                    setupDialogView(this@ProposedLoopDialog2, diaV, context)
                }

                override fun onDismissRequested(onCreateSuccess: Boolean) {
                    dismiss()
                }

            })
            context.supportFragmentManager.beginTransaction()
                .add(R.id.BossFrameLayout, dialogFragment!!, "MyDialogFragTag")
                .commit()
        }
    }


    companion object {
        /**
         * The UserInfoDialog callback uses this to read the listener when a name is picked, so a
         * listener set after the dialog opened still receives it.
         */
        private fun getListener(dialog: ProposedLoopDialog2): ProposedLoopListener? {
            return dialog.listener
        }

        /**
         * Reject and accept differ only in the flag passed to insertBeat. Without a network
         * connection or an API client, only a need_network_conn toast is shown and the dialog
         * stays open.
         */
        private fun handleRejectClick(dialog: ProposedLoopDialog2, ac: ApplicationClass, context: Context, view: View) {
            dialog.vibrateOnTouch()
            if (ac.isNetworkAvailable() && ac.getApiClient() != null) {
                dialog.insertBeat(context, dialog.loopManager!!, dialog.loopData!!, false)
            } else {
                DialogHelper.showMessage(dialog.context, dialog.context.getString(R.string.need_network_conn), Toast.LENGTH_LONG).show()
            }
        }

        private fun handleAcceptClick(dialog: ProposedLoopDialog2, ac: ApplicationClass, context: Context, view: View) {
            dialog.vibrateOnTouch()
            if (ac.isNetworkAvailable() && ac.getApiClient() != null) {
                dialog.insertBeat(context, dialog.loopManager!!, dialog.loopData!!, true)
            } else {
                DialogHelper.showMessage(dialog.context, dialog.context.getString(R.string.need_network_conn), Toast.LENGTH_LONG).show()
            }
        }

        private fun handleUserNameClick(dialog: ProposedLoopDialog2, context: Context, view: View) {
            dialog.vibrateOnTouch()
            // Only onUserNameClicked is acted on; closing the info dialog or updating the user
            // leaves this dialog as it is.
            UserInfoDialog(context, dialog.loop?.userName, null, object :
                UserInfoDialog.UserInfoCallback {
                override fun onClosed() {}
                override fun onUserNameClicked(selectedUser: String) {
                    val listener = getListener(dialog)
                    listener?.onUserNameSelected(selectedUser)
                }
                override fun onUserUpdated(member: String, dismissType: Boolean) {}
            })
        }
        private fun handleBackgroundClick(dialog: ProposedLoopDialog2, view: View) {
            dialog.dismiss()
        }

        /**
         * This is public so that the fragment callback created in init can reach the private
         * bindViews.
         */
        fun setupDialogView(dialog: ProposedLoopDialog2, diaV: View, context: Context) {
            dialog.bindViews(diaV, context)
        }
    }

    private var constraintLayout: ConstraintLayout? = null

    /**
     * The task runs on CoroutineAsyncTask.TASK_EXECUTOR. On success the listener gets onAccept or
     * onReject according to the accept flag, and both outcomes end in dismiss.
     */
    private fun insertBeat(context: Context, loopManager: GroupHandler, loopInfo: LoopInfo, accept: Boolean) {
        val ac = context.applicationContext as ApplicationClass
        val handler = ac.getApiClient()
        InsertBeatAsync4(context, handler, loopManager, loopInfo, accept, object: InsertBeatAsync4.InsertBeatCallback {
            override fun onSuccess() {
                // Notify the listener whether the loop was accepted or rejected
                listener?.let {
                    if (accept) {
                        it.onAccept(loopInfo)
                    } else {
                        it.onReject(loopInfo)
                    }
                }

                // Call dismiss to close the dialog fragment
                dismiss()
            }

            override fun onFailure() {
                DialogHelper.showMessage(context, context.getString(R.string.error) + " 76", Toast.LENGTH_LONG).show()
                // Call dismiss to close the dialog fragment
                dismiss()
            }

        }).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR)
    }

    private fun bindViews(diaV: View, context: Context) {
        val ac = context.applicationContext as ApplicationClass
        constraintLayout = diaV.findViewById(R.id.ConstraintLayout)
        // bindViews stores the screen size and touch slop for onTouch, so a touch that arrives
        // before the views are bound would work with zeros.
        screenWidth = context.resources.displayMetrics.widthPixels
        screenHeight = context.resources.displayMetrics.heightPixels
        dragThreshold = ViewConfiguration.get(context).scaledTouchSlop

        // Background click to dismiss dialog
        diaV.findViewById<RelativeLayout>(R.id.Background).setOnClickListener { view ->
            handleBackgroundClick(this, view)
        }

        val title = diaV.findViewById<TextView>(R.id.Title)
        val userName = diaV.findViewById<TextView>(R.id.UserName)
        userName.setOnClickListener { view ->
            handleUserNameClick(this, context, view)
        }

        // Set loop name and user name dynamically
        title.text = loop?.loopName
        // Names that are not purely left-to-right get a leading LTR mark from ensureLeftToRight
        // before they are displayed.
        userName.text = ensureLeftToRight(loop?.userName)

        // Reject and Accept buttons
        val reject = diaV.findViewById<ImageView>(R.id.Reject)
        val accept = diaV.findViewById<ImageView>(R.id.Accept)

        reject.setOnClickListener { view -> handleRejectClick(this, ac, context, view) }
        accept.setOnClickListener { view -> handleAcceptClick(this, ac, context, view) }
    }


    /**
     * Vibration stops here if the device has no vibrator service; otherwise the PrefVibOnTouch
     * preference, which defaults to true, decides. On API 26 and later it uses a 15 ms one-shot at
     * amplitude 200, and on older versions a plain 30 ms vibration.
     */
    private fun vibrateOnTouch() {
        if (context.getSystemService(Context.VIBRATOR_SERVICE) == null) {
            return
        }

        val sharedPreferences = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE)
        val vibOnTouch = sharedPreferences.getBoolean("PrefVibOnTouch", true)

        if (vibOnTouch) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    val systemVibrTch = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    systemVibrTch.vibrate(
                        VibrationEffect.createOneShot(
                            15, 200
                        )
                    )
                } catch (e: NullPointerException) {
                }
            } else {
                val systemVibrTch = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                systemVibrTch.vibrate(30)
            }
        }
    }

    /**
     * Unlike PremiumFeatureDialog, closing this dialog sends no callback; the listener learns of
     * the outcome only through onAccept or onReject.
     */
    fun dismiss() {
        if (dialogFragment != null) {
            (context as AppCompatActivity).supportFragmentManager.beginTransaction()
                .remove(dialogFragment!!)
                .commitAllowingStateLoss()
        }
    }

    /**
     * Bidi with the default LTR direction reports isLeftToRight only when the whole text runs left
     * to right. For example, "abc" is returned unchanged, while a right-to-left or mixed name gets
     * U+200E in front so it displays from the left.
     */
    fun ensureLeftToRight(input: String?): String? {
        val bidi = Bidi(input, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT)
        return if (bidi.isLeftToRight) {
            input // No need to modify, already LTR
        } else {
            "\u200E$input" // Inject LTR mark
        }
    }

    // Drag
    private var screenWidth = 0
    private var screenHeight = 0
    private var touchStartX = 0
    private var touchStartY = 0
    private var offsetX = 0
    private var offsetY = 0
    private var dragThreshold = 0
    /**
     * Every event is consumed by returning true. A move only repositions the view once the finger
     * has travelled more than twice the slop on either axis; for example, with a slop of 8 px it
     * must move more than 16 px.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val x = event.rawX.toInt()
        val y = event.rawY.toInt()

        if (event.action == MotionEvent.ACTION_DOWN) {
            touchStartX = x
            touchStartY = y
            // The offset is the finger's distance from the view's top-left corner, so the view
            // keeps its position under the finger instead of jumping to it.
            offsetX = x - dialogFragment!!.view!!.x.toInt()
            offsetY = y - dialogFragment!!.view!!.y.toInt()
        } else if (event.action == MotionEvent.ACTION_UP) {
            return true
        } else if (event.action == MotionEvent.ACTION_MOVE) {

            if (abs(touchStartX - x) > dragThreshold * 2 || abs(
                    touchStartY - y
                ) > dragThreshold * 2
            ) {
                val params =  dialogFragment!!.view
                // Each axis is bounded on its own. With a slop of 8, x must lie between 80 and the
                // screen width minus the layout width, and y between the layout height plus 80 and
                // the screen height plus 40; outside these ranges that axis stays put.
                if (x > dragThreshold * 10 && x < screenWidth - constraintLayout!!.width) {
                    params!!.x = (x - offsetX).toFloat()
                }

                if (y > constraintLayout!!.height + dragThreshold * 10 && y < screenHeight + dragThreshold * 5) {
                    params!!.y = (y - offsetY).toFloat()
                }
            }
        }
        return true
    }
}
