/*
 * Shows a panel listing the group's loops and songs that still have a pending offline action, with
 * a Sync All button and one row per item. When the fragment's view exists, setupViews builds the
 * list from GroupHandler, sizes the panel to the row count and hands the rows to UnsyncedAdapter
 * inside an animating wrapper. While it builds the list, it also writes fresh data for the current
 * session's song back into the handler's song list. Choosing a row or Sync All reports to
 * UnSyncedCallback first and then dismisses, which removes the fragment and sends onDismissed.
 */
package dialogs

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.TypedValue
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pellabex.dialogs.MyDialogFragment
import com.pellabex.grouploop.ApplicationClass
import com.pellabex.grouploop.GroupHandler
import com.pellabex.grouploop.R

import app.ui.adapters.ScaleAnimationAdapter

import app.unsynced.UnsyncedAdapter
import app.unsynced.SyncListItem

class UnSyncedDialog(
    private val context: Context,
    private val groupHandler: GroupHandler
) {
    private val tag = "UnSyncedDialog"
    private var dialogFragment: MyDialogFragment? = null
    private var layout: ConstraintLayout? = null

    /**
     * onItemSelected and onSyncAll always arrive before the onDismissed that follows them.
     */
    interface UnSyncedCallback {
        fun onItemSelected(item: SyncListItem)
        fun onSyncAll()
        fun onDismissed()
    }

    /**
     * Read at click time; while it is null, choices and dismissals notify nobody.
     */
    private var listener: UnSyncedCallback? = null

    /**
     * The context must be an AppCompatActivity or the cast throws; if the activity is already
     * destroyed, dialogFragment stays null and nothing is shown.
     */
    init {
        val activity = context as AppCompatActivity
        if (!activity.isDestroyed) {
            dialogFragment = MyDialogFragment(
                R.layout.unsynced_dialog_layout,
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

            activity.supportFragmentManager.beginTransaction()
                .add(R.id.BossFrameLayout, dialogFragment!!, "MyDialogFragTag")
                .commit()
        }
    }

    /**
     * Runs from onViewCreated. Besides wiring the views, it may replace an entry in
     * groupHandler.songList, so the handler's list changes even if the user then closes the panel.
     */
    private fun setupViews(view: View, context: Context) {
        val ac = context.applicationContext as ApplicationClass

        val background = view.findViewById<RelativeLayout>(R.id.Background)
        // Tapping the background closes the panel without vibrating.
        background.setOnClickListener { dismiss() }

        layout = view.findViewById(R.id.ConstraintLayout)

        val syncAll = view.findViewById<FrameLayout>(R.id.SyncAll)
        // Reports first, then vibrates and closes, so onSyncAll comes before onDismissed.
        syncAll.setOnClickListener {
            listener?.onSyncAll()
            vibrate()
            dismiss()
        }

        val linkedViewData = groupHandler.groupData
        // A group counts as online only when its id is positive; otherwise no items are collected
        // and the panel takes its short, empty form.
        val isOnline = linkedViewData.id > 0

        val listItems = mutableListOf<SyncListItem>()

        if (isOnline) {
            // A loop is listed when its offlineAction is set and non-zero.
            groupHandler.loopList?.forEach { loop ->
                if (loop.offlineAction != null && loop.offlineAction != 0) {
                    listItems.add(SyncListItem(loop, null))
                }
            }
        
            // 歌曲同步：用 ListIterator 就地替换当前歌曲的条目
            groupHandler.songList?.let { songList ->
                val it = songList.listIterator()
                // The list iterator lets it.set swap the current element in the middle of the walk
                // without changing the list's size.
                while (it.hasNext()) {
                    val song = it.next()
                    // From server version 134 on, a song is listed only if its offlineAction is
                    // non-zero and the current user either owns it or is tagged on it. The
                    // session's song is rebuilt first, so its row shows the current data.
                    if (ac.serverVersion >= 134) {
                        if (song.offlineAction == null) continue
                        if (song.offlineAction == 0) continue
                        if (!(song.userId != null && song.userId == ac.currentUserId) &&
                            !groupHandler.songHasTag(song, ac.currentUserId)) continue
                        // 如果是 songSession 对应的歌曲，替换为新的数据
                        if (groupHandler.songSession != null &&
                            groupHandler.isSameSong(song, groupHandler.songSession!!.song)) {
                            // Written back into songList with it.set, so the handler and the row
                            // hold the same new object.
                            val newData = groupHandler.buildCurrentSongData(-1L)
                            it.set(newData)
                            listItems.add(SyncListItem(null, newData))
                        } else {
                            listItems.add(SyncListItem(null, song))
                        }
                    } else {
                        // versionCode 低于 134：只替换当前歌曲
                        if (groupHandler.songSession != null &&
                            groupHandler.isSameSong(song, groupHandler.songSession!!.song)) {
                            // Below 134 no songs are listed; the session's song is still rebuilt
                            // in place, and the walk stops at the first match.
                            it.set(groupHandler.buildCurrentSongData(-1L))
                            break
                        }
                    }
                }
            }
        }

        val dm = context.resources.displayMetrics

        // With an empty list the panel shrinks to 91dp, Sync All is set to 55dp, and Sync All is
        // pinned to the bottom with its top margin cleared.
        if (listItems.size == 0) {
            val unsyncednullheight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 91f, dm).toInt()
            var params = layout?.layoutParams
            params?.height = unsyncednullheight
            layout?.setLayoutParams(params)
            val frameparams = syncAll.layoutParams
            frameparams.height = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 55f, dm).toInt()
            // Cloning the current constraints keeps every other view's layout and changes only
            // Sync All's bottom link and top margin.
            val constraintSet = ConstraintSet()
            constraintSet.clone(layout)
            constraintSet.connect(syncAll.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            constraintSet.setMargin(syncAll.id, ConstraintSet.TOP, 0)
            constraintSet.applyTo(layout)
        } else {
            // The height is 74dp for the Sync All area plus 54dp per row, each converted and
            // truncated separately; at density 2.75 with 3 rows that gives 203 + 3 × 148 = 647 px.
            val syncallheightpx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 74f, dm).toInt()
            val eachheightpx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 54f, dm).toInt()
            val params = layout?.layoutParams
            params?.height = (syncallheightpx + (eachheightpx * listItems.size))
            layout?.setLayoutParams(params)
        }

        val recyclerView = view.findViewById<RecyclerView>(R.id.RecyclerView)
        recyclerView.setLayoutManager(LinearLayoutManager(this.context))
        val recyclerAdapter = UnsyncedAdapter(context, listItems)
        // The RecyclerView gets the animating wrapper, while the click listener is set on the
        // inner UnsyncedAdapter that holds the rows.
        val animationAdapter = ScaleAnimationAdapter(recyclerAdapter)
        animationAdapter.setFirstOnly(false)
        animationAdapter.setInterpolator2(OvershootInterpolator())
        animationAdapter.setDuration(300)
        recyclerView.setAdapter(animationAdapter)

        recyclerAdapter.setListener(object : UnsyncedAdapter.ItemClickListener {
            // Reports the row before closing, so the caller gets onItemSelected and then
            // onDismissed.
            override fun onItemClick(item: SyncListItem) {
                listener?.onItemSelected(item)
                vibrate()
                dismiss()
            }
        })

        val close = view.findViewById<ImageView>(R.id.Close)
        close.setOnClickListener {
            vibrate()
            dismiss()
        }
    }

    /**
     * Skipped when PrefVibOnTouch is false (it defaults to true); otherwise it vibrates 15 ms at
     * amplitude 200 on API 26 and above, or 30 ms on older versions.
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

    /**
     * commitAllowingStateLoss lets the removal go through after the activity has saved its state;
     * the listener is told even when no fragment was ever added.
     */
    fun dismiss() {
        if (dialogFragment != null) {
            (context as AppCompatActivity).supportFragmentManager.beginTransaction()
                .remove(dialogFragment!!)
                .commitAllowingStateLoss()
        }
        listener?.onDismissed()
    }

    fun setListener(listener: UnSyncedCallback) {
        this.listener = listener
    }
}
