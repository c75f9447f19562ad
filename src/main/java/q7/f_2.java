/*
 * Represents a three-part version number packed into one int at construction. Equality, hashing
 * and ordering all use the packed number, while toString joins the three parts with dots.
 */
package q7;

public final class f_2 implements Comparable<f_2> {

    public static final a_2 i = new a_2(null);

    public static final f_2 j = g_2.a();

    private final int b;

    private final int f;

    private final int g;

    private final int h;

    public f_2(int major, int minor, int patch) {
        this.b = major;
        this.f = minor;
        this.g = patch;
        this.h = b(major, minor, patch);
    }

    public static final class a_2 {

        private a_2() {
        }

        public a_2(d8.g_2 marker) {
            this();
        }
    }

    // Packs the three components, each 0..255, into one comparable number
    private final int b(int major, int minor, int patch) {
        boolean inRange = (new h8.f_2(0, 255).f(major) && new h8.f_2(0, 255).f(minor) && new h8.f_2(0, 255).f(patch));
        if (!inRange) {
            throw new IllegalArgumentException("Version components are out of range: " + major + '.' + minor + '.' + patch);
        }
        // Example: 1.2.3 packs to 65536 + 512 + 3 = 66051. While each part is below 256 the parts
        // do not overlap, so packed values order by major, then minor, then patch.
        return (major << 16) + (minor << 8) + patch;
    }

    @Override public boolean equals(Object other) {
        if (this == other) return true;
        f_2 version = other instanceof f_2 ? (f_2) other : null;
        if (version == null) return false;
        return h == version.h;
    }

    @Override
    public int compareTo(f_2 other) {
        d8.l_2.f(other, "other");
        // When every part is below 256, the packed values stay small enough that this subtraction
        // cannot overflow.
        return h - other.h;
    }

    @Override public int hashCode() {
        return h;
    }

    @Override public String toString() {
        return b + "." + f + '.' + g;
    }
}
