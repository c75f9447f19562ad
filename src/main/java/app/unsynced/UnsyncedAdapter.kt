/*
 * Binds a list of SyncListItem entries to RecyclerView rows, each showing a name and an icon. A
 * loop entry shows its loop name and a type icon looked up by its type number. A song entry shows
 * a song label, prefixed with the owner's user name unless the song belongs to the current user.
 * Row clicks go to whatever listener setListener last stored, and do nothing while it is null.
 */
package app.unsynced

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellabex.customui.InstrIcon
import com.pellabex.grouploop.ApplicationClass
import com.pellabex.grouploop.R

class UnsyncedAdapter(private val context: Context, private val items: List<SyncListItem>)
    : RecyclerView.Adapter<UnsyncedAdapter.ViewHolder>() {

    private var listener: ItemClickListener? = null
    /**
     * The cast throws ClassCastException unless the application object is an ApplicationClass.
     */
    private val app: ApplicationClass = context.applicationContext as ApplicationClass

    /**
     * Built on first use: the resource ids are copied once, then the typed array is recycled.
     * Entries that are not resources become -1.
     */
    private val typeIconIds: IntArray by lazy {
        val icons = context.resources.obtainTypedArray(R.array.typeicons)
        val ids = IntArray(icons.length()) { icons.getResourceId(it, -1) }
        icons.recycle()
        ids
    }

    interface ItemClickListener {
        fun onItemClick(item: SyncListItem)
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        /**
         * The inflated layout must contain both ids, or creating the holder throws.
         */
        val nameView: TextView = v.findViewById(R.id.Name)!!
        val iconView: InstrIcon = v.findViewById(R.id.Icon)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.unsynced_item_layout, parent, false)
        return ViewHolder(view)
    }

    // Every position gets its own view type.
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val loop = item.loop
        val song = item.song

        // An item with both a loop and a song is shown as a loop. With neither, this call sets no
        // name or icon.
        when {
            loop != null -> {
                holder.nameView.text = loop.loopName

                // An out-of-range type falls back to -1. For example, type 7 with five icons gives
                // -1.
                val iconId = typeIconIds.getOrElse(loop.type.toInt()) { -1 }

                holder.iconView.setInstrIcon(iconId!!, loop.type.toInt())
            }
            song != null -> {
                // The current user's own song is shown without the owner's name.
                holder.nameView.text = if (song.userId == app.getCurrentUserId()) {
                    context?.getString(R.string.song)
                } else {
                    song.userName + " " + context?.getString(R.string.song)
                }
                holder.iconView.setSongIcon()
            }
        }

        // The listener is read at click time, so a later setListener also applies to rows that are
        // already bound.
        holder.itemView.setOnClickListener { view ->
            listener?.onItemClick(item)
        }
    }

    fun setListener(listener: ItemClickListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
