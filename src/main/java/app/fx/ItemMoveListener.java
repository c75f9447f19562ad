/*
 * Receives position changes and swipes reported by a touch callback.
 */
package app.fx;

public interface ItemMoveListener
{
    void onItemMoved(int fromPosition, int toPosition);
    void onItemSwiped(int position);
}
