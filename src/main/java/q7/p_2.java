/*
 * Computes a value once, on the first getValue, by calling b() on the stored initializer, and
 * afterwards returns the stored result. f holds the sentinel s.a until then.
 */
package q7;

import java.io.Serializable;

final class p_2<T> implements h_2<T>, Serializable {
    private c8.a_2<? extends T> b;
    private volatile Object f;
    private final Object g;

    public p_2(c8.a_2<? extends T> initializer, Object lock) {
        d8.l_2.f(initializer, "initializer");
        this.b = initializer;
        this.f = s.a;
        this.g = lock == null ? this : lock;
    }

    public p_2(c8.a_2 initializer, Object lock, int mask, d8.g_2 marker) {
        // When bit 2 of mask is set, for example with mask 2, the lock argument is ignored and the
        // instance locks on itself.
        this(initializer, (mask & 2) != 0 ? null : lock);
    }

    @Override public T getValue() {
        Object value = this.f;
        s uninitialized = s.a;
        // Fast path without locking; because f is volatile, a result written under the lock is
        // seen complete.
        if (value != uninitialized) {
            return (T) value;
        }
        Object result;
        synchronized (g) {
            result = this.f;
            // Rechecked under the lock so that two threads racing past the fast path run the
            // initializer only once; clearing b afterwards releases the initializer.
            if (result == uninitialized) {
                c8.a_2<? extends T> initializer = this.b;
                d8.l_2.c(initializer);
                result = initializer.b();
                this.f = result;
                this.b = null;
            }
        }
        return (T) result;
    }

    public boolean a() {
        return this.f != s.a;
    }

    @Override public String toString() {
        return this.a() ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }

    private final Object writeReplace() {
        // Serialization writes a d_2 holding the computed value, which forces the computation if
        // it has not happened yet.
        return new d_2<>(this.getValue());
    }
}
