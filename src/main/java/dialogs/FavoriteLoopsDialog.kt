/*
 * Shows the user's favorite loops as a list inside a fragment added to the host activity, and lets
 * each entry be imported or removed after a confirmation step. Construction adds the fragment, and
 * the fragment's view-created callback builds the list through initView. Importing fetches the
 * loop by id, updates a stale stored name, copies the loop into the group handler and reports
 * progress through the optional OnLoopActionListener. Removing an entry, or finding that a fetched
 * loop is gone, edits the shared local list, writes it back to the user profile and pushes it to
 * the server in the background.
 */
package dialogs

import app.ui.adapters.AnimatedRecyclerAdapter
import android.content.Context
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pellabex.customui.DialogHelper
import com.pellabex.dialogs.LoopListAdapter
import com.pellabex.dialogs.MyDialogFragment
import com.pellabex.grouploop.ApplicationClass
import com.pellabex.grouploop.GroupHandler
import com.pellabex.grouploop.R
import app.tasks3.CopyLoopTask
import app.tasks3.UpdateFavLoopsAsync
import app.model.LoopInfo
import app.model.Resource
import app.tasks.CoroutineAsyncTask
import app.tasks.FavLoopFetcher

/**
 * Holds the fragment so that dismiss can remove it, and the listener so that asynchronous fetch
 * and copy callbacks can report back.
 */
class FavoriteLoopsDialog(private val context: Context, private val groupHandler: GroupHandler) {
    private val title = "Favorite Loops"
    private var dialogFragment: MyDialogFragment? = null
    private var layout: ConstraintLayout? = null

    private var listener: OnLoopActionListener? = null

    init {
        // If the activity is already destroyed, no fragment is created and dialogFragment stays
        // null, so dismiss does nothing.
        if (!(context as AppCompatActivity).isDestroyed) {
            dialogFragment = MyDialogFragment(R.layout.favorite_loops_dialog_layout, object : MyDialogFragment.OnMyDialogFragmentListener {
                override fun onOpened() {

                }

                override fun onViewCreated(view: View) {
                    initView(view, context)
                }

                // Any close, whatever the flag, removes the fragment.
                override fun onClosed(flag: Boolean) {
                    dismiss()
                }

                override fun onCallback(p0: Int) {
                }

            })

            // The transaction is committed asynchronously, so initView runs later, once the
            // fragment's view exists.
            context.supportFragmentManager.beginTransaction().add(R.id.BossFrameLayout, dialogFragment!!, "MyDialogFragTag").commit()
        }
    }

    private fun initView(view: View, context: Context) {
        val ac = context.applicationContext as ApplicationClass

        layout = view.findViewById(R.id.ConstraintLayout)
        // Tapping the background outside the content closes the dialog.
        view.findViewById<RelativeLayout>(R.id.Background).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.Title).text = context.getString(R.string.import_fav_loop)

        val up = ac.getUserProfile()

        // set the middle text, if there is no fav loops
        if (up.favoriteLoops == null || up.favoriteLoops.size == 0) {
            view.findViewById<TextView>(R.id.MiddleText).visibility = View.VISIBLE
        }

        val rView = view.findViewById<RecyclerView>(R.id.RecyclerView)
        rView.layoutManager = LinearLayoutManager(context)
        val favLoops = up.favoriteLoops
        // The adapter and every edit below work on this list; after the first change it also
        // becomes the profile's list.
        val loops = ArrayList<Resource>()
        if (favLoops != null) {
            if (favLoops.size > 0) {
                // The copy is built in reverse stored order before sorting. Because the sort is
                // stable, entries with equal dates keep that reversed order: stored [A(d1), B(d2),
                // C(d2)] with d2 later than d1 becomes [C, B, A].
                for (i in favLoops.size.minus(1) downTo 0) {
                    loops.add(favLoops[i])
                }
                // The sort is descending by date, so the newest favorites come first.
                loops.sortWith { s1, s2 -> s2.date.compareTo(s1.date) }
                val loopAdapter = LoopListAdapter(context, loops)
                val animatedAdapter = AnimatedRecyclerAdapter(loopAdapter)
                animatedAdapter.setFirstOnly(false)
                animatedAdapter.setInterpolator(OvershootInterpolator())
                animatedAdapter.setDuration(300)
                rView.adapter = animatedAdapter
                loopAdapter.setListener(object : LoopListAdapter.LoopItemListener {
                    override fun onOpen(position: Int, loop: Resource) {
                        val dialog = GoodDialog(context, context.getString(R.string.import_loop), context.getString(R.string.import_loop_desc), true, true, context.getString(R.string.cancel), context.getString(R.string.import_))
                        dialog.setActionListener(object : GoodDialog.ActionListener {
                            override fun onConfirm() {
                                // The loop is fetched by its id; a successful call that returns
                                // null means the loop no longer exists.
                                val loopFetcher = FavLoopFetcher(context, loop.id, object : FavLoopFetcher.FavLoopCallback {
                                    override fun onSuccess(loopInfo: LoopInfo?) {
                                        if (loopInfo != null) {
                                            // we have a valid loop loaded here
                                            // keep the stored name in sync with the loaded loop
                                            if (loopInfo.loopName != loop.name) {
                                                for (fav in loops) {
                                                    if (fav.id == loop.id) {
                                                        fav.name = loopInfo.loopName
                                                        break
                                                    }
                                                }
                                                animatedAdapter.notifyDataSetChanged()
                                                up.favoriteLoops = loops
                                                ac.getUserProfile().favoriteLoops = loops
                                                UpdateFavLoopsAsync(context, up, ac.getApiClient(), null).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR)
                                            }

                                            // This is called on every successful fetch, whether or
                                            // not the name changed, and always before the copy
                                            // starts.
                                            listener?.onLoopChanged(loopInfo)

                                            // now import the loop
                                            CopyLoopTask(context, loopInfo, groupHandler, 0.74f, true, object : CopyLoopTask.CopyLoopCallback {
                                                override fun onComplete() {
                                                    if (listener != null) {
                                                        listener?.onLoopFetched(loopInfo)
                                                    }
                                                }
                                            }).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR)
                                        } else {
                                            DialogHelper.showMessage(context, context.getString(R.string.loop_no_longer_available), Toast.LENGTH_LONG).show()
                                            Toast.makeText(context, "yo", Toast.LENGTH_LONG).show()

                                            // remove this from the list
                                            if (loops.size > 0) {
                                                val iterator = loops.iterator()
                                                while (iterator.hasNext()) {
                                                    val fav = iterator.next()
                                                    if (fav.id == loop.id) {
                                                        iterator.remove()
                                                        break
                                                    }
                                                }

                                                animatedAdapter.notifyDataSetChanged()
                                                up.favoriteLoops = loops
                                                ac.getUserProfile().favoriteLoops = loops
                                                UpdateFavLoopsAsync(context, up, ac.getApiClient(), null).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR)
                                            }
                                        }

                                        // The dialog closes after any successful fetch response,
                                        // found or not; onFailure leaves it open so the user can
                                        // retry.
                                        dismiss()
                                    }

                                    override fun onFailure() {
                                        // On a connection failure, only a message is shown; the
                                        // list and the profile are left unchanged.
                                        DialogHelper.showMessage(context, context.getString(R.string.conn_error) + " 1", Toast.LENGTH_LONG).show()
                                    }
                                })
                                loopFetcher.start()
                            }

                            override fun onCancel() {

                            }
                        })
                    }

                    // Nothing is removed until the user confirms. The entry is matched by id
                    // rather than by position, so a reordered or refreshed list still removes the
                    // right item.
                    override fun onRemove(position: Int, loop: Resource) {
                        val dialog = GoodDialog(context, context.getString(R.string.del_fav_loop), context.getString(R.string.del_fav_loop_desc), true, true, context.getString(R.string.cancel), context.getString(R.string.remove))
                        dialog.setActionListener(object : GoodDialog.ActionListener {
                            override fun onConfirm() {
                                if (loops != null && loops.size > 0) {
                                    val iterator = loops.iterator()
                                    while (iterator.hasNext()) {
                                        val fav = iterator.next()
                                        if (fav.id == loop.id) {
                                            iterator.remove()
                                            break
                                        }
                                    }

                                    // The adapter is refreshed before the profile update, so the
                                    // row disappears at once while the server update runs in the
                                    // background.
                                    animatedAdapter.notifyDataSetChanged()
                                    up.favoriteLoops = loops
                                    ac.getUserProfile().favoriteLoops = loops
                                    UpdateFavLoopsAsync(context, up, ac.getApiClient(), null).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR)
                                }
                            }

                            override fun onCancel() {
                            }
                        })
                    }
                })
            }
        }
    }

    /**
     * commitAllowingStateLoss lets the removal go through even after the activity has saved its
     * state. The field isn't cleared, so calling dismiss again issues another remove for the same
     * fragment.
     */
    fun dismiss() {
        if (dialogFragment != null) {
            (context as AppCompatActivity).supportFragmentManager.beginTransaction().remove(dialogFragment!!).commitAllowingStateLoss()
        }
    }

    /**
     * Both callbacks receive the fetched loop: onLoopChanged before copying begins and
     * onLoopFetched after the copy finishes.
     */
    interface OnLoopActionListener {
        fun onLoopFetched(loopInfo: LoopInfo)
        fun onLoopChanged(loopInfo: LoopInfo)
    }

    /**
     * The listener is read only when a callback fires, so setting it after construction still
     * works; passing null stops further notifications.
     */
    fun setListener(l: OnLoopActionListener?) {
        listener = l
    }
}
