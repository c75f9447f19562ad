/*
 * Holds a value given at construction; getValue returns it, and toString prints it, giving "null"
 * when the value is null.
 */
package q7;

import java.io.Serializable;

/** An implementation of initialized lazy */
public final class d_2<T> implements h_2<T>, Serializable {

    private final T b;

    public d_2(T value) {
        this.b = value;
    }

    @Override public T getValue() { return b; }

    @Override public String toString() { return String.valueOf(getValue()); }
}
