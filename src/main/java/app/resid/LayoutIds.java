/*
 * Integer constants identifying three layout resources, grouped for reference by code.
 */
package app.resid;

public final class LayoutIds {
    public static final int layoutOne = 2131427330;
    public static final int layoutTwo = 2131427376;
    public static final int layoutThree = 2131427388;
}
