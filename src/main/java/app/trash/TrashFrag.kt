/*
 * Lists the locally stored groups whose offline action is 2 and lets the user restore them one at
 * a time. onCreateView inflates the layout and starts a coroutine tied to the view lifecycle. That
 * coroutine reads every group from the app's own groups directory, keeps the matching ones, and
 * either binds a TrashAdapter or shows the empty-state text. A restore goes through a confirmation
 * dialog, then clears the group's flags, saves it to disk, asks the server to undelete it,
 * notifies the application and removes the row. The host receives back presses through
 * setTrashListener, and onDetach clears that listener.
 */
package app.trash

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.autosave.GroupDiskReader
import app.autosave.GroupDiskWriter
import app.model.CollabGroup
import app.unsynced.TrashAdapter
import com.pellabex.customui.buttons.BackButtonTitle
import com.pellabex.dialogs.LoadingDialogHelper
import com.pellabex.grouploop.ApplicationClass
import com.pellabex.grouploop.R
import dialogs.GoodDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TrashFrag: Fragment()  {

    /**
     * Stays null until setTrashListener is called, so a back tap before then does nothing.
     */
    private var listener: TrashListener? = null
    private val tag  = "Frag"

    companion object

    interface TrashListener {

        fun onBackPressed()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val rootView = inflater.inflate(R.layout.trash_frag_layout, container, false)

        val backButton = rootView.findViewById<BackButtonTitle>(R.id.BackButton)!!
        backButton.setOnClickListener {
            listener?.onBackPressed()
        }

        val textViewNoProjects = rootView.findViewById<TextView>(R.id.NoProjects)!!

        val recyclerView = rootView.findViewById<RecyclerView>(R.id.RecyclerView)!!
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Running in the view lifecycle scope cancels this work if the view is destroyed while
        // groups are still being read.
        viewLifecycleOwner.lifecycleScope.launch {

            // The cast needs an attached context whose application is ApplicationClass, and it
            // throws otherwise. The same app reference is reused later inside the restore
            // callback.
            val app = context?.applicationContext as ApplicationClass
            val projectsPath = app.ownGroupsDir

            // Collect the projects that are marked as trashed (offline action 2)
            val deletedItemsList = ArrayList<CollabGroup>()
            val allGroups = GroupDiskReader(context, projectsPath).readAllGroups()
            for (group in allGroups) {
                if (group.offlineAction == 2) {
                    deletedItemsList.add(group)
                }
            }

            // With no trashed groups no adapter is ever set, so the list stays blank and only the
            // empty-state text is visible.
            if (deletedItemsList.isNotEmpty()) {

                val trashAdapter = TrashAdapter(requireContext(), deletedItemsList)
                recyclerView.adapter = trashAdapter

                trashAdapter.setItemClickListener(object : TrashAdapter.ItemClickListener {
                    // position is the adapter row that was tapped. It is used below to remove the
                    // same index from deletedItemsList, which is the list handed to the adapter.
                    override fun onRestoreRequested(position: Int, collabGroup: CollabGroup?) {

                        val goodDialog = GoodDialog(
                            context!!, getString(R.string.restore), getString(
                                R.string.restore_project_desc
                            ), true, true)
                        goodDialog.setActionListener(object : GoodDialog.ActionListener {
                                override fun onCancel() {

                                }

                                override fun onConfirm() {
                                    // The restore runs in the view lifecycle scope, so leaving the
                                    // screen cancels it partway.
                                    viewLifecycleOwner.lifecycleScope.launch {

                                        val loadingDialogHelper = LoadingDialogHelper(context)
                                        loadingDialogHelper.setMessage(getString(R.string.connecting))

                                        // The local flags are reset and saved before the network
                                        // call, so the copy on disk is restored whatever the
                                        // server does.
                                        collabGroup?.offlineAction = 0
                                        collabGroup?.isDeleted = false
                                        GroupDiskWriter(context, collabGroup).saveGroupTimed(false, true)

                                        val client = app.apiClient
                                        try {
                                            // The blocking execute call runs on the IO dispatcher
                                            // to keep it off the main thread. If apiClient is
                                            // null, the safe calls skip the request entirely.
                                            withContext(Dispatchers.IO) {
                                                client?.newSetProjectNotDeleted(collabGroup)?.execute()
                                            }
                                        } catch (e: Throwable) {
                                            // The restore request failing is ignored; the local copy is restored anyway
                                        }
                                        // Reached whether the request succeeded, failed or was
                                        // skipped.
                                        app.onGroupRestored(collabGroup)
                                        loadingDialogHelper.dismiss()
                                        // Removing the item from the backing list and then calling
                                        // notifyItemRemoved at the same index keeps the rows and
                                        // the data in step.
                                        deletedItemsList.removeAt(position)
                                        trashAdapter.notifyItemRemoved(position)

                                    }

                                }
                            })
                    }
                })

            } else {
                textViewNoProjects.visibility = View.VISIBLE
            }

        }

        return rootView

    }


    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Passing null detaches the host, which has the same effect as onDetach.
     */
    fun setTrashListener(listener: TrashListener?) {
        this.listener = listener
    }

}
