/*
 * A ClassCastException that carries only the message passed to its constructor.
 */
package q7;

public class r_2 extends ClassCastException {

    public r_2(String message) {
        super(message);
    }
}
