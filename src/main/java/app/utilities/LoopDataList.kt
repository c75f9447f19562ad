package app.utilities

import app.model.LoopInfo

/**
 * An [ArrayList] that prevents adding [LoopInfo] objects with duplicate IDs.
 *
 * Elements that are not [LoopInfo] are ignored; on a duplicate the element already in the list is kept.
 */
class LoopDataList<T> : ArrayList<T>() {
    override fun add(index: Int, element: T) {
        // A non-LoopInfo element is dropped silently here; the other overload reports it by
        // returning false.
        if (element !is LoopInfo) return
        val isDuplicate = this.any { item ->
            val loop = item as LoopInfo
            // IDs are compared numerically. A null ID on either side never counts as a duplicate,
            // so such loops always pass.
            loop.id != null && element.id != null &&
                loop.id!!.toLong() == element.id!!.toLong()
        }
        if (!isDuplicate) super.add(index, element)
    }

    override fun add(element: T): Boolean {
        if (element !is LoopInfo) return false
        val isDuplicate = this.any { item ->
            val loop = item as LoopInfo
            loop.id != null && element.id != null &&
                loop.id!!.toLong() == element.id!!.toLong()
        }
        return if (!isDuplicate) {
            super.add(element)
        } else {
            false
        }
    }
}
