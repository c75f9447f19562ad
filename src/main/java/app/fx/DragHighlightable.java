/*
 * Lets a row react to being picked up and dropped during a drag.
 */
package app.fx;

public interface DragHighlightable
{
    void setHighlighted(boolean isActive);
    void onDragCleared();
}
