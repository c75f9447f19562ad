/*
 * Captures a generic Java type at runtime as a canonical Type, its raw class and a cached hash.
 * Instances come either from an anonymous subclass, whose superclass type argument is read by
 * reflection, or from the package-private constructor used by the static factories. Equality
 * compares the canonical types through GsonTypes.
 */
package app.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import java.util.Objects;
import com.google.gson.internal.GsonTypes;

public class TypeToken<T> {
    final int hashCode;
    final Class<? super T> rawType;
    final Type type;

    /**
     * Must be called from a subclass that fills in T, e.g. new TypeToken<List<String>>() {};
     * otherwise getSuperclassTypeArgument throws.
     */
    protected TypeToken() {
        this.type = getSuperclassTypeArgument(getClass());
        this.rawType = (Class<? super T>) GsonTypes.getRawType(this.type);
        this.hashCode = this.type.hashCode();
    }

    // Reads the type argument given to this class by an anonymous subclass.
    static Type getSuperclassTypeArgument(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        // A superclass without type arguments means the subclass gave none, so there is nothing to
        // read.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        return GsonTypes.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
    }

    public final boolean equals(Object o) {
        return (o instanceof TypeToken) && GsonTypes.equals(this.type, ((TypeToken) o).type);
    }

    TypeToken(Type type) {
        this.type = GsonTypes.canonicalize(Objects.requireNonNull(type));
        this.rawType = (Class<? super T>) GsonTypes.getRawType(this.type);
        this.hashCode = this.type.hashCode();
    }

    public static <T> TypeToken<T> get(Class<T> type) {
        return new TypeToken<>(type);
    }

    public static TypeToken<?> getParameterized(Type rawType) {
        return new TypeToken<>(rawType);
    }

    public final Class<? super T> getRawType() {
        return this.rawType;
    }

    public final Type getType() {
        return this.type;
    }

    /**
     * Computed once at construction from the canonical type.
     */
    public final int hashCode() {
        return this.hashCode;
    }

    public final String toString() {
        return GsonTypes.typeToString(this.type);
    }
}
