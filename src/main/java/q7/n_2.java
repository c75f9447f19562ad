/*
 * Holds a result as a plain Object, with a failure represented as a b_2 wrapping its Throwable.
 * The static checks tell success from failure only by instanceof b_2, and b returns the wrapped
 * Throwable, or null for a success.
 */
package q7;

import java.io.Serializable;

@SuppressWarnings("NewApi")
public final class n_2<T extends Object> implements Serializable {

    public static final a_2 b = new a_2(null);

    // A successful value is stored as itself
    public static <T> Object a(Object value) {
        return value;
    }

    public static final Throwable b(Object value) {
        return value instanceof b_2 ? ((b_2) value).b : null;
    }

    // True when the value holds a failure
    public static final boolean c(Object value) {
        return value instanceof b_2;
    }

    // True when the value holds no failure
    public static final boolean e(Object value) {
        return !(value instanceof b_2);
    }

    public static final class a_2 {

        private a_2() {
        }

        public a_2(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

    // Wraps the exception of a failed result
    public static final class b_2 implements Serializable {
        public final Throwable b;

        public b_2(Throwable exception) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(exception, "exception");
            this.b = exception;
        }

        @Override
        public boolean equals(Object other) {
            // Throwable does not override equals, so two wrappers are equal only when they hold
            // the same exception object.
            return other instanceof b_2 && kotlin.jvm.internal.Intrinsics.areEqual(this.b, ((b_2) other).b);
        }

        @Override
        public int hashCode() {
            return this.b.hashCode();
        }

        @Override
        public String toString() {
            return "Failure(" + this.b + ")";
        }
    }
}
