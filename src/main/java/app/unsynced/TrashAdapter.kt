package app.unsynced

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.CollabGroup
import com.pellabex.grouploop.R

/**
 * The trash list: one row per trashed project with its name and a restore button, which reports
 * the row's position and project to the ItemClickListener.
 */
class TrashAdapter(private val context: Context, private val items: List<CollabGroup>)
    : RecyclerView.Adapter<TrashAdapter.ViewHolder>() {

    private var listener: ItemClickListener? = null

    interface ItemClickListener {
        fun onRestoreRequested(position: Int, collabGroup: CollabGroup?)
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val nameView: TextView = v.findViewById(R.id.Name)!!
        val restoreButton: TextView = v.findViewById(R.id.Restore)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.trash_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val group = items[position]
        holder.nameView.text = group.groupName
        // The position is read at click time, so a row moved up by an earlier restore reports
        // where it is now.
        holder.restoreButton.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION)
                listener?.onRestoreRequested(pos, items[pos])
        }
    }

    override fun getItemCount(): Int = items.size

    fun setItemClickListener(listener: ItemClickListener?) {
        this.listener = listener
    }
}
