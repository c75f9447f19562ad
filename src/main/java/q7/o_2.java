package q7;

public final class o_2 {


    /**
     * Builds the failure form of a result from the exception.
     */
    public static final Object a(Throwable exception) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(exception, "exception");
        return new n_2.b_2(exception);
    }

    // Throws the wrapped exception when the value holds a failure
    public static final void b(Object value) {
        try {
            if (value instanceof n_2.b_2) {
                throw ((n_2.b_2) value).b;
            }
        } catch (Throwable thrown) {
            // The wrapped exception leaves unchanged, keeping its original type without a throws
            // clause.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }

}
