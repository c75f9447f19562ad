/*
 * Starts a manual drag for a given row holder.
 */
package app.fx;

import androidx.recyclerview.widget.RecyclerView;

public interface DragStarter
{
    void startDrag(RecyclerView.ViewHolder holder);
}
