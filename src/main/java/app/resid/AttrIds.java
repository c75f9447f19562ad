/*
 * Integer constants for four attribute resource identifiers, kept together in one class.
 */
package app.resid;

public final class AttrIds {
    public static final int attrOne = 2130772002;
    public static final int attrTwo = 2130772003;
    public static final int attrThree = 2130772004;
    public static final int attrFour = 2130772005;
}
