/*
 * Marker with a single instance: the private constructor leaves a as the only instance, and it is
 * compared by identity.
 */
package q7;

public final class s {

    public static final s a = new s();

    private s() {

    }
}
