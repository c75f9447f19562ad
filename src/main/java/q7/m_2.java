/*
 * Immutable pair of two values. a() and c() both return the first value, and b() and e() return
 * the second. Equality compares both parts with the null-safe Intrinsics.areEqual.
 */
package q7;

import java.io.Serializable;

public final class m_2<A, B extends Object> implements Serializable {

    private final A b;
    private final B f;

    public m_2(A first, B second) {
        this.b = first;
        this.f = second;
    }

    public final A a() {
        return b;
    }

    public final B b() {
        return f;
    }

    public final A c() {
        return b;
    }


    public final B e() {
        return f;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof m_2)) {
            return false;
        }
        m_2<?, ?> other = (m_2<?, ?>) o;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(b, other.b)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(f, other.f)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        A first = this.b;
        // Example: a first hash of 1 and a second hash of 2 give 1 * 31 + 2 = 33; a null part
        // contributes 0.
        int result = (first == null ? 0 : first.hashCode()) * 31;
        B second = this.f;
        return result + (second != null ? second.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "(" + b + ", " + f + ")";
    }
}
