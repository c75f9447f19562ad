package q7;

class j_2 {

    /**
     * Creates a lazy value computed once by {@code initializer}.
     *
     * The returned instance uses itself to synchronize on.
     */
    public static <T> h_2<T> a(c8.a_2<? extends T> initializer) {
        d8.l_2.f(initializer, "initializer");
        // Mask bit 2 discards the lock argument, so p_2 falls back to this.
        return new p_2<>(initializer, null, 2, null);
    }

}
