/*
 * Shows an overlay dialog that lists loop templates, can be dragged around the screen, and lets
 * the user pick, add, delete or set a default template. The constructor adds a MyDialogFragment to
 * R.id.BossFrameLayout. When its view is ready, setupViews fetches the user's stored templates
 * when the profile has a templates id, and setupTemplateList builds a list with two built-in
 * entries followed by those templates. Adding and deleting both change the shared
 * userLoopTemplates object and upload it with UpdateLoopTemplatesTask. The default choice is saved
 * in the "PrefDefaultTemplate" preference as a list position, so every add or delete has to shift
 * that number to match.
 */
package dialogs

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.autosave.UserTemplatesFetchTask
import app.model.LoopTemplate as Loop
import app.model.Track
import app.model.UserLoopTemplates
import app.tasks.CoroutineAsyncTask
import app.tasks3.UpdateLoopTemplatesTask
import app.ui.GroupLoopTransfer
import app.ui.adapters.AnimatedRecyclerAdapter
import com.pellabex.customui.DialogHelper
import com.pellabex.dialogs.GroupNameChangeDialog
import com.pellabex.dialogs.MyDialogFragment
import com.pellabex.dialogs.OptionListDialog
import com.pellabex.dialogs.TemplateListAdapter
import com.pellabex.grouploop.ApplicationClass
import com.pellabex.grouploop.GroupHandler
import com.pellabex.grouploop.R
import kotlin.math.abs

/**
 * The context is cast to AppCompatActivity in several places, so it must be one. The project may
 * be null, in which case createTemplate adds nothing.
 */
class LoopTemplatesDialog(mContext: Context, project: GroupHandler?): View.OnTouchListener {
    /**
     * Receives the list position and the chosen template. Positions 0 and 1 are the built-in
     * entries, whose tracks are null.
     */
    var listener: TemplateSelectListener?=null
    private val context = mContext
    private val project = project
    private val app = mContext.applicationContext as ApplicationClass
    private val prefs = mContext.getSharedPreferences("com.pellabex.grouploop",Context.MODE_PRIVATE)
    private val logTag = "LoopTemplates"
    private var viewWidth = 0
    private var viewHeight = 0
    private var screenWidth = 0
    private var screenHeight = 0
    /**
     * touchStart is where the press began and is used for the drag threshold. touchOffset is the
     * finger's distance from the dialog's top-left corner. lastTouch is the last position accepted
     * on each axis.
     */
    private var touchStartX = 0
    private var touchStartY = 0
    private var touchOffsetX = 0
    private var touchOffsetY = 0
    private var lastTouchX = 0
    private var lastTouchY = 0
    /**
     * Stays 0 until the first global layout pass sets it to 5dp in pixels.
     */
    private var dragSlop = 0
    private var constraintLayout: ConstraintLayout?=null
    private var dialogFragment: MyDialogFragment? = null
    private var progressBar: ProgressBar?=null
    /**
     * Null until a fetch succeeds or createTemplate builds one. It is the object uploaded after an
     * add.
     */
    private var userLoopTemplates: UserLoopTemplates? = null
    private var loading = false

    init {
            val myactivity = context as AppCompatActivity?
            if(!myactivity!!.isDestroyed) {
                // Everything else in the dialog starts from onViewReady. When the fragment is
                // dismissed, it is removed from the activity.
                dialogFragment = MyDialogFragment(R.layout.loop_templates_dialog_layout, object : MyDialogFragment.OnMyDialogFragmentListener{
                    override fun onViewReady(view: View) { setupViews(view,context) }
                    override fun onCancel() { return }
                    override fun onDismiss(cancelled:Boolean) { dismissDialog()}
                    override fun onCallback(value:Int) { return }
                })
                (context as AppCompatActivity?)!!.supportFragmentManager.beginTransaction().add(R.id.BossFrameLayout, dialogFragment!!, "MyDialogFragTag").commit()
         }
    }

    /**
     * Saves the project's current tracks as a new named template, appends it to the stored and
     * shown lists, uploads the stored list and closes the dialog.
     */
    private fun createTemplate(
        context: Context,
        project: GroupHandler?,
        s: String,
        templates: MutableList<Loop>,
        adapter: AnimatedRecyclerAdapter
    ) {
        loading = true
        // With no project there is nothing to copy. Nothing is added and the dialog stays open.
        val trackList = project?.currentTracks ?: return
        val transfer = GroupLoopTransfer(context, project)
        val tracks = mutableListOf<Track>()
        for (tn in trackList) {
            val trackData = transfer.buildTrackData(tn, false, true)
            // Recorded events are dropped, so the template keeps the track setup without its
            // content.
            trackData.events = null
            tracks += trackData
        }
        val loop = Loop().apply {
            name = s
            this.tracks = tracks
        }
        loop.appVersion = 136
        loop.setDate(System.currentTimeMillis())
        if(userLoopTemplates?.userLoopTemplates==null){
            // With nothing stored or fetched, the new template starts a new list.
            if (userLoopTemplates == null) {
                userLoopTemplates = UserLoopTemplates()
            }
            userLoopTemplates!!.userLoopTemplates = mutableListOf()
        }
        // The template goes to the end of the stored list, which setupTemplateList shows first
        // after reversing it on the next opening.
        userLoopTemplates!!.userLoopTemplates!!.add(loop)
        templates += loop
        adapter.notifyDataSetChanged()
        val task = UpdateLoopTemplatesTask(context, app.getUserProfile(), userLoopTemplates, app.getApiClient(),
            object : UpdateLoopTemplatesTask.UpdateLoopTemplatesCallback {
                override fun onSuccess() {
                    // User templates are listed newest first, so a saved user default moves down one
                    val default = prefs.getInt("PrefDefaultTemplate",0)
                    // Example: a saved default of 3 becomes 4, because the new template takes list
                    // position 2. Positions 0 and 1 are built-in entries and keep their index.
                    if(default>1) {
                        prefs.edit().putInt("PrefDefaultTemplate",default+1).apply()
                    }
                }

                override fun onFailure() {
                    DialogHelper.showMessage(
                        context,
                        context.getString(R.string.conn_error),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        )
        // The upload runs asynchronously and the dialog closes at once. A failure message can
        // therefore appear after the dialog is gone.
        task.executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR)
        dismissDialog()
    }

    /**
     * Wires the background tap and the drag listener, loads the template list, and after the first
     * layout records the sizes used to bound dragging.
     */
    private fun setupViews(view:View,context: Context){
        constraintLayout = view.findViewById(R.id.ConstraintLayout)
        val background = view.findViewById<FrameLayout>(R.id.Background)
        background.setOnClickListener { onBackgroundClick(it) }
        progressBar = view.findViewById(R.id.ProgBar)
        // A null or zero templates id means nothing is stored on the server. The list is built
        // right away with only the built-in entries, and no network call is made.
        if(app.getUserProfile().userLoopTemplatesId == null || app.getUserProfile().userLoopTemplatesId==0L) {
            progressBar?.visibility = View.GONE
            setupTemplateList(context, view, null)
        }else {
            val task = UserTemplatesFetchTask(
                context,
                app.getUserProfile(),
                object : UserTemplatesFetchTask.TemplatesLoadListener {
                    override fun onLoaded(userLoopTemplatesData: UserLoopTemplates) {
                        progressBar?.visibility = View.GONE
                        // Keeping the fetched object means later adds modify and upload this same
                        // instance.
                        userLoopTemplates = userLoopTemplatesData
                        setupTemplateList(context, view, userLoopTemplatesData)
                    }

                    override fun onFailed() {
                        progressBar?.visibility = View.GONE
                        DialogHelper.showMessage(
                            context,
                            context.getString(R.string.conn_error),
                            Toast.LENGTH_LONG
                        ).show()
                        // The list still opens, with only the built-in entries. userLoopTemplates
                        // stays null, so an add starts a fresh list.
                        setupTemplateList(context, view, null)
                    }
                })
            task.executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR)
        }
        // Touches on the dialog body drag it. Taps on the surrounding background close it.
        constraintLayout?.setOnTouchListener(this)

        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                // Removed on the first call, so the measurement happens once.
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                if(context==null) return
                // onTouch doubles this slop, giving a threshold of 10dp.
                dragSlop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, context.resources.displayMetrics).toInt()
                val metrics = DisplayMetrics()
                (context as Activity?)!!.windowManager.defaultDisplay.getMetrics(metrics)
                val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, context.resources.displayMetrics)
                viewWidth = view.width
                viewHeight = view.height
                // Screen size in pixels bounds the dragged box in onTouch.
                screenHeight = metrics.heightPixels
                screenWidth = metrics.widthPixels
            }
        })
    }

    /**
     * Builds the shown list: Default at position 0, Empty at 1, then the user templates in
     * reverse. Example: stored [A, B, C] is shown as [Default, Empty, C, B, A]. Inside this
     * method, userLoopTemplates refers to the parameter, not the field.
     */
    private fun setupTemplateList(context: Context, view: View,userLoopTemplates: UserLoopTemplates?) {
        val templates = mutableListOf<Loop>()
        templates += Loop().apply {
            name = context.getString(R.string.default_notif)
            tracks = null
        }
        templates += Loop().apply {
            name = context.getString(R.string.empty)
            tracks = null
        }
        if (userLoopTemplates != null) {
            userLoopTemplates.userLoopTemplates?.reversed()?.forEach { userTemplate ->
                templates.add(userTemplate)
            }
        }
        val recyclerView = view.findViewById<RecyclerView>(R.id.RecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter holds the same templates list, so removals from it appear after the notify
        // call.
        val adapter = TemplateListAdapter(context, templates,-1,true)
        val animatedAdapter = AnimatedRecyclerAdapter(adapter).apply {
            setAnimateFirstOnly(false)
            setInterpolator(OvershootInterpolator())
            setDuration(300)
        }
        recyclerView.adapter = animatedAdapter
        adapter.setListener(object : TemplateListAdapter.TemplateClickListener{
            override fun onItemClick(position: Int, item: Loop) {
                // The position passed on is the list position, not the index in the stored list.
                listener?.onTemplateSelected(position,item)
                dismissDialog()
            }
            override fun onItemLongClick(position: Int, item: Loop) {
                val options = mutableListOf<String>()
                options+=context.getString(R.string.set_default)
                // Delete is offered only for user templates, never for the two built-in entries.
                if (position>1)
                    options+=context.getString(R.string.delete)
                val listener = object : OptionListDialog.OptionSelectListener {
                    override fun onOptionSelected(index2: Int, item2: String) {
                        when (index2) {
                            0 -> {
                                // The default is saved as a list position, which is why adds and
                                // deletes shift it.
                                prefs.edit().putInt("PrefDefaultTemplate",position).apply()
                                adapter.setDefaultPosition(position)
                                animatedAdapter.notifyDataSetChanged()
                            }
                            1 -> {
                                // While actions are blocked, choosing delete does nothing.
                                if(app.isActionBlocked()) return
                                if (!app.isNetworkAvailable()) {
                                    DialogHelper.showMessage(
                                        context,
                                        context.getString(R.string.need_network_conn),
                                        Toast.LENGTH_LONG
                                    ).show()
                                    dismissDialog()
                                    return
                                }
                                val deleteDialog = GoodDialog(
                                    context,
                                    context.getString(R.string.are_you_sure),
                                    context.getString(R.string.delete) + ":$item2",
                                    true,
                                    true,
                                    context.getString(R.string.cancel),
                                    context.getString(R.string.delete)
                                )
                                deleteDialog.setActionListener(object : GoodDialog.ActionListener {
                                    override fun onConfirm() {
                                        // List entries past position 1 come only from a non-null
                                        // parameter, which is what the non-null assertions depend
                                        // on.
                                        val loopTemplates = userLoopTemplates!!.userLoopTemplates!!
                                        // The list shows user templates newest first after the two built-in entries
                                        val reversedPosition = loopTemplates.size-1-(position-2)
                                        var default = prefs.getInt("PrefDefaultTemplate",0)
                                        // A deleted default falls back to 0. A default below the
                                        // deleted entry moves up one. Example: deleting position 3
                                        // turns a default of 5 into 4.
                                        if(default==position) {
                                            default = 0
                                            prefs.edit().putInt("PrefDefaultTemplate",0).apply()
                                        }else if(default>position) {
                                            default--
                                            prefs.edit().putInt("PrefDefaultTemplate",default).apply()
                                        }
                                        // Example: stored [A, B, C] at list position 4 gives
                                        // reversedPosition 3-1-2 = 0, which removes A. At position
                                        // 2 it gives 2, which removes C.
                                        if(loopTemplates.size>position-2) {
                                            loopTemplates.removeAt(reversedPosition)
                                        }
                                        templates.removeAt(position)
                                        adapter.setDefaultPosition(default)
                                        animatedAdapter.notifyDataSetChanged()
                                        val task = UpdateLoopTemplatesTask(
                                            context,
                                            app.getUserProfile(),
                                            userLoopTemplates,
                                            app.getApiClient(),
                                            object :
                                                UpdateLoopTemplatesTask.UpdateLoopTemplatesCallback {
                                                override fun onSuccess() {}
                                                override fun onFailure() {
                                                    DialogHelper.showMessage(
                                                        context,
                                                        context.getString(R.string.conn_error),
                                                        Toast.LENGTH_LONG
                                                    ).show()
                                                }
                                            }
                                        )
                                        task.executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR)
                                    }

                                    override fun onCancel() {}
                                })
                            }
                        }
                    }

                    override fun onCanceled() {}
                }
                // Index 1 exists only when the delete option was added, that is, for user
                // templates.
                OptionListDialog(context,options,listener)
            }
        })
        val addButton = view.findViewById<ImageView>(R.id.Add)
        addButton.setOnClickListener { button ->
            if(app.isActionBlocked()) return@setOnClickListener
            if (!app.isNetworkAvailable()) {
                dismissDialog()
                DialogHelper.showMessage(context, context.getString(R.string.need_network_conn), Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            // Creation is capped at 50 stored templates. At the cap, only a notice is shown.
            if ((userLoopTemplates?.userLoopTemplates?.size ?: 0)>=50) {
                GoodDialog(
                    context,
                    context.getString(R.string.uh_oh),
                    context.getString(R.string.too_many_templates),
                    false,
                    true
                )
                return@setOnClickListener
            }
            val baseName = context.getString(R.string.template)
            val existingTemplates = userLoopTemplates?.userLoopTemplates
            val count = existingTemplates?.size ?: 0
            // The suggested name is the next number after the stored count. Example: with 3 stored
            // templates it is the template string followed by 4.
            val name = "$baseName ${count + 1}"
            val dialog = GroupNameChangeDialog(
                context,
                name,
                context.getString(R.string.new_template)
            )
            dialog.setListener(object : GroupNameChangeDialog.NameChangeListener {
                override fun onCancel() {}
                // Confirming a name creates the template. That call closes the dialog.
                override fun onNameChanged(s: String) { createTemplate(context, project, s, templates, animatedAdapter) }
            })
            dialog.setChanged(true)
        }
    }

    /**
     * Implemented by the caller to receive the chosen template.
     */
    interface TemplateSelectListener {
        fun onTemplateSelected(index: Int, template: Loop)
    }

    /**
     * Moves the dialog with the finger, keeping the inner layout fully on screen.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val x = event.rawX.toInt()
        val y = event.rawY.toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartX = x
                lastTouchX = x
                touchStartY = y
                lastTouchY = y
                // The offset lets the dialog keep the same position relative to the finger while
                // it moves.
                val dialogView = dialogFragment!!.view!!
                touchOffsetX = x - dialogView.x.toInt()
                touchOffsetY = y - dialogView.y.toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                // Nothing moves until the finger has travelled more than twice dragSlop from the
                // press point, on either axis.
                if (abs(touchStartX - x) > dragSlop * 2 || abs(touchStartY - y) > dragSlop * 2) {
                    val dialogView = dialogFragment!!.view
                    val wLocation = IntArray(2)
                    constraintLayout!!.getLocationOnScreen(wLocation)
                    val dx = (x - lastTouchX).toFloat()
                    val dy = (y - lastTouchY).toFloat()
                    // Each axis is tested separately by shifting the layout's on-screen box by the
                    // step since the last accepted point. Example: with a screen width of 1080, a
                    // left edge of 900, a width of 170 and dx 20, the right edge becomes 1090.
                    // That horizontal move is refused.
                    val left = wLocation[0] + dx
                    val right = left + constraintLayout!!.width
                    val top = wLocation[1] + dy
                    val bottom = top + constraintLayout!!.height
                    if (left >= 0 && right <= screenWidth) {
                        // lastTouch is updated only when a move is accepted. After a refusal, the
                        // next step is measured from the last accepted point.
                        dialogView!!.x = (x - touchOffsetX).toFloat()
                        lastTouchX = x
                    }
                    if (top >= 0 && bottom <= screenHeight) {
                        dialogView!!.y = (y - touchOffsetY).toFloat()
                        lastTouchY = y
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
            }
        }
        // Returning true consumes every event on the layout, so these touches do not reach views
        // beneath it.
        return true
    }

    fun dismissDialog(){
        // Allowing state loss lets the removal go through even after the activity has saved its
        // state.
        if(dialogFragment!=null) (context as AppCompatActivity?)!!.supportFragmentManager.beginTransaction().remove(dialogFragment!!).commitAllowingStateLoss()
    }

    /**
     * Tapping outside the dialog body closes it without notifying the listener.
     */
    private fun onBackgroundClick(view:View){
        dismissDialog()
    }
}
