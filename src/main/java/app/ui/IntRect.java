/*
 * Mutable integer rectangle given by its top, bottom, left and right edges.
 */
package app.ui;

public class IntRect {
    public int top;
    public int bottom;
    public int left;
    public int right;
}
