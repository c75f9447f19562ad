/*
 * Shows the details of one loop in a panel hosted by a fragment, and lets the user drag that panel
 * around the screen. The constructor adds the fragment to the host activity. When the fragment's
 * view is ready, bindViews fills in the names, original creator, creation date, effect list and
 * one row per track. It then registers this object as the content's touch listener and adds a
 * one-shot layout listener that records the slop and screen size. onTouch uses those sizes to move
 * the fragment's root view while keeping the content on screen, and a background tap or the
 * fragment's close callback removes it through dismiss.
 */
package dialogs

import android.app.Activity
import android.content.Context
import android.text.format.DateFormat
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.pellabex.customui.InstrIcon
import com.pellabex.customui.MemberView
import com.pellabex.customui.dialogviews.ProjectInfoListTrackItem
import com.pellabex.dialogs.MyDialogFragment
import com.pellabex.grouploop.ApplicationClass
import com.pellabex.grouploop.GroupHandler
import com.pellabex.grouploop.R

import app.model.CollabGroup
import app.model.KeySettings
import app.model.LoopInfo
import app.model.MemberProfile
import app.ui.EffectNames
import app.user.UserDataLoader

import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.abs

/**
 * The context must be an AppCompatActivity, because both init and dismiss cast it to one; any
 * other context throws ClassCastException.
 */
class LoopInfoDialog (mContext: Context, mGroupHandler: GroupHandler, mLoop: LoopInfo)
    : View.OnTouchListener
{
    private val context = mContext
    private val groupHandler = mGroupHandler
    private val loop: LoopInfo = mLoop

    // These four sizes stay 0 until the first global layout, so until then a drag fails the bounds
    // checks in onTouch and nothing moves.
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0

    private val tag = "Tag"
    // Raw screen position of the press, measured against the slop threshold for the whole gesture.
    private var downX: Int = 0
    private var downY: Int = 0

    // Distance from the finger to the fragment view's top-left corner at press time, so the view
    // keeps the same grab point while dragged.
    private var offsetX: Int = 0
    private var offsetY: Int = 0

    // Last finger position accepted on each axis; an axis is updated only when a move on it passes
    // the bounds check.
    private var lastX: Int = 0
    private var lastY: Int = 0
    // Set to 5 dp in pixels on layout; a drag must exceed twice this, so at density 2 the slop is
    // 10 px and the finger must travel more than 20 px.
    private var touchSlop: Int = 0 // no move distance for click

    // Measured for the on-screen bounds check, and the view whose touches drive dragging.
    private var contentLayout: ConstraintLayout? = null

    // Stays null when the activity was already destroyed at construction, which dismiss checks
    // for.
    private var dialogFragment: MyDialogFragment? = null

    init {
        // The fragment is added only to a live activity, into the frame BossFrameLayout. The
        // commit is asynchronous, so the views are bound later through onViewReady.
        val activity : AppCompatActivity = mContext as AppCompatActivity
        if(!activity.isDestroyed) { // In case this runs after destroy
            dialogFragment = MyDialogFragment(
                R.layout.loop_info_dialog_layout,
                object : MyDialogFragment.OnMyDialogFragmentListener {
                    override fun onShow() {
                    }

                    override fun onViewReady(view: View) {
                        bindViews(view, context)
                    }

                    // The flag is ignored; every close request removes the fragment.
                    override fun onClose(b: Boolean) {
                        this@LoopInfoDialog.dismiss()
                    }
                    override fun onCallback(returnCode: Int) {
                    }
                })
            (mContext as AppCompatActivity).supportFragmentManager
                .beginTransaction()
                .add(R.id.BossFrameLayout, dialogFragment!!, "MyDialogFragTag").commit()
        }
    }

    // Linear scan returning the first member whose name matches exactly, so with duplicate names
    // the earliest wins; null if the list is null or nothing matches.
    private fun findMemberByName(memberName: String, group: CollabGroup) : MemberProfile? {
        val memberList = group.memberInfoList

        if(memberList != null) {
            var memberIndex = 0

            while (memberIndex < memberList.size) {
                val nextProfile = memberList[memberIndex]

                if (nextProfile.memberName == memberName) {
                    return nextProfile
                }
                memberIndex++
            }
        }
        return null
    }

    // Fills every view from the loop before attaching the touch and layout listeners, so dragging
    // starts only on fully bound content.
    private fun bindViews(view: View, context: Context)
    {
        val appContext = context.applicationContext
        val ac = appContext as ApplicationClass

        contentLayout = view.findViewById<ConstraintLayout>(R.id.ConstraintLayout)

        val background = view.findViewById<FrameLayout>(R.id.BG)
        background.setOnClickListener { view ->
            this.onBackgroundClick(view)
        }

        val userDataLoader = ac.getUserDataLoader<UserDataLoader>()

        val loopName = view.findViewById<TextView>(R.id.LoopName)
        val userName = view.findViewById<TextView>(R.id.UserName)
        val ogCreatorName = view.findViewById<TextView>(R.id.OGCreatorName)
        val dateCreated = view.findViewById<TextView>(R.id.DateCreated)
        val fxText = view.findViewById<TextView>(R.id.FX);
        val fxListText = view.findViewById<TextView>(R.id.FXList);
        val memberView = view.findViewById<MemberView>(R.id.MemberViewLoop)
        val memberViewOG = view.findViewById<MemberView>(R.id.MemberViewOG)
        val ogCreatorDot = view.findViewById<View>(R.id.OGCreatorDot)
        val instrIcon = view.findViewById<InstrIcon>(R.id.Icon)

        val trackLayout = view.findViewById<LinearLayout>(R.id.TrackLayout)

        // Get profile picture to display for this user
        val loopUserName = loop.userName
        val group = groupHandler.groupData
        // A missing profile passes a null picture to the member view.
        val loopUserProfile = findMemberByName(loopUserName, group)
        memberView.setBitmapString(loopUserProfile?.picture)

        loopName.text = loop.loopName
        userName.text = loop.userName

        // The icon is looked up by using the loop type as an index into the typeicons array,
        // giving -1 when that index has no resource. The array is recycled right after the read.
        val typedArray = this.context.resources.obtainTypedArray(R.array.typeicons)
        val icon = typedArray.getResourceId(loop.type.toInt(), -1)
        typedArray.recycle()
        instrIcon.setIcon(icon, loop.type.toInt())

        val loopOriginalCreator = loop.originalCreator

        // The creator row is hidden when there is no original creator, or when it equals the
        // loop's user name or its creatorId.
        if(loopOriginalCreator == null || loopOriginalCreator == loopUserName ||
            (loop.creatorId != null && loopOriginalCreator == loop.creatorId)) {
            ogCreatorName.visibility = View.GONE
            ogCreatorDot.visibility = View.GONE
            memberViewOG.visibility = View.GONE
        }
        else {
            ogCreatorName.visibility = View.VISIBLE
            ogCreatorDot.visibility = View.VISIBLE
            memberViewOG.visibility = View.VISIBLE

            // 16-digit numeric ids go to the user data loader
            if (loopOriginalCreator.length == 16)
            {
                // Only a 16-character numeric value is handed to the user data loader, which fills
                // both the name and the picture. Any other value is shown as plain text.
                if(isNumeric(loopOriginalCreator)) {
                    userDataLoader.bindUserView(loopOriginalCreator, ogCreatorName, memberViewOG,
                        null, false, true, null)
                }
                else {
                    ogCreatorName.text = loopOriginalCreator
                }
            } else {
                ogCreatorName.text = loopOriginalCreator
            }
        }
        // Takes the pattern of the system's user-preferred date format and rebuilds a
        // SimpleDateFormat from it; the cast assumes the system returns a SimpleDateFormat.
        val uf = DateFormat.getDateFormat(context)

        val pattern = (uf as SimpleDateFormat).toPattern()

        val simpleDateFormat = SimpleDateFormat(pattern)

        // dateCreated is read as epoch milliseconds, which is what Date(Long) expects.
        val date = simpleDateFormat.format(Date(loop.dateCreated.toLong()))
        val strCreated = context.getString(R.string.created)

        dateCreated.text = "$strCreated $date"

        // Get FX names to display
        val fxSettings = loop.fxSettings

        val effectNames = EffectNames()

        if (fxSettings != null && fxSettings.size > 0) {
            fxText.visibility = View.VISIBLE
            fxListText.visibility = View.VISIBLE

            // Joins the display names with newlines and no trailing separator; i only suppresses
            // the newline before the first entry, so keys 0 and 3 yield "name0\nname3".
            val it = fxSettings.iterator()
            var i = 0
            var displayString = ""
            while (it.hasNext()) {
                val next: KeySettings = it.next()

                // Get display name
                if (i > 0) displayString += "\n"

                displayString += effectNames.displayName(next.key.toInt())

                i++
            }
            fxListText.text = displayString
        } else {
            // INVISIBLE, unlike GONE, keeps the space the effect labels occupy in the layout.
            fxText.visibility = View.INVISIBLE
            fxListText.visibility = View.INVISIBLE
        }

        // Clearing first keeps rows from doubling if the views are bound again.
        trackLayout.removeAllViews()

        var index = 0
        // Each track gets a full-width row with a zero-based index in loop order.
        for (nextTrack in loop.tracks) {
            val itemParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            val infoTrackItem: ProjectInfoListTrackItem =
                ProjectInfoListTrackItem(this.context, nextTrack, index)

            infoTrackItem.setLayoutParams(itemParams)
            trackLayout.addView(infoTrackItem)
            index++
        }

        contentLayout?.setOnTouchListener(this)

        val vto = view.viewTreeObserver
        vto.addOnGlobalLayoutListener(GlobalLayoutListener(view, this))
    }

    // Removes itself at once so the measurement runs only after the first layout pass, when view
    // sizes are known.
    private class GlobalLayoutListener(private val view: View, private val dialog: LoopInfoDialog)
        : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            if (dialog.context != null) {
                dialog.touchSlop = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    5f,
                    dialog.context.resources.displayMetrics
                ).toInt()

                // The screen size comes from the activity's default display, so the context is
                // cast to Activity here.
                val displayMetrics = DisplayMetrics()
                (dialog.context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)

                val horzPadding = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    12f,
                    dialog.context.resources.displayMetrics
                )

                dialog.viewWidth = view.width
                dialog.viewHeight = view.height
                dialog.screenHeight = displayMetrics.heightPixels
                dialog.screenWidth = displayMetrics.widthPixels
            }
        }
    }

    // Always returns true, so the content consumes every touch event, including UP, which does
    // nothing.
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        val x = motionEvent.rawX.toInt()
        val y = motionEvent.rawY.toInt()
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = x
                downX = lastX

                lastY = y
                downY = lastY

                // Record the place where our finger was initially relative to the view itself
                val myView = dialogFragment!!.view

                // For example, pressing at raw x 300 while the view sits at x 100 gives offsetX
                // 200. A later finger position of 350 then places the view at 150.
                offsetX = x - myView!!.x.toInt()
                offsetY = y - myView.y.toInt()
            }
            MotionEvent.ACTION_UP -> {
            }
            MotionEvent.ACTION_MOVE -> {
                // check if this view has moved far enough to count the touch as a move
                if (abs(downX - x) > touchSlop * 2 || abs(downY - y) > touchSlop * 2) {
                    val draggedView = dialogFragment!!.view

                    val topLeft = IntArray(2)
                    contentLayout!!.getLocationOnScreen(topLeft)

                    // dx and dy run from the last accepted position, so a rejected axis builds up
                    // its offset until a move fits again.
                    val dx = (x - lastX).toFloat()
                    val dy = (y - lastY).toFloat()

                    // Predicts where the content would land. For example, content whose left edge
                    // is at 10 px with dx -15 gives a left edge of -5, so the horizontal move is
                    // rejected and lastX stays.
                    val containerLeftX = topLeft[0] + dx
                    val containerRightX = containerLeftX + contentLayout!!.width

                    val containerTopY = topLeft[1] + dy
                    val containerBottomY = containerTopY + contentLayout!!.height

                    // check that we aren't going to scroll the container off-view
                    if (containerLeftX >= 0 && containerRightX <= screenWidth) {
                        // Places the view from the finger and the grab offset rather than adding
                        // dx, so the view does not drift relative to the finger.
                        draggedView!!.x = (x - offsetX).toFloat()
                        lastX = x
                    }

                    if (containerTopY >= 0 && containerBottomY <= screenHeight) {
                        draggedView!!.y = (y - offsetY).toFloat()
                        lastY = y
                    }
                }
            }
        }

        return true
    }

    // toLong accepts an optional leading sign, and a 16-character value always fits in a Long, so
    // this never fails on overflow.
    private fun isNumeric(msg: String): Boolean {
        try {
            msg.toLong()
        } catch (_: NumberFormatException) {
            return false
        }
        return true
    }

    // commitAllowingStateLoss lets the removal go through even after the activity has saved its
    // state, where commit would throw IllegalStateException.
    fun dismiss() {
        if (dialogFragment != null) {
            (context as AppCompatActivity)
                .supportFragmentManager
                .beginTransaction()
                .remove(dialogFragment!!)
                .commitAllowingStateLoss()
        }
    }

    // The clicked view is not used; any background tap closes the panel.
    private fun onBackgroundClick(view: View) {
        dismiss()
    }
}
