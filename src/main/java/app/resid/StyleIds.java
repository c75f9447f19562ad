/*
 * A single integer constant identifying the base style resource.
 */
package app.resid;

public final class StyleIds {
    public static final int styleBase = 2131755008;
}
