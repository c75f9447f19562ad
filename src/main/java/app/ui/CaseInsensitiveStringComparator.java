/*
 * Orders strings with String.compareToIgnoreCase, so differences in letter case are ignored.
 */
package app.ui;

import java.util.Comparator;

public class CaseInsensitiveStringComparator implements Comparator<String> {

    @Override
    public int compare(String o1, String o2) {
        return o1.compareToIgnoreCase(o2);
    }
}
