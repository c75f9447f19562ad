package app.ui;

/**
 * Mutable pair of two strings, both set by the constructor.
 */
public class StringPair2 {
    public String first;
    public String second;

    public StringPair2(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
