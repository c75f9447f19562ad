/*
 * Orders SampleFile items by their sample pack value, using that value's own compareTo ordering.
 */
package app.ui;

import app.model.SampleFile;

import java.util.Comparator;

public class ItemNameComparator implements Comparator<SampleFile> {

    @Override
    public int compare(SampleFile lhs, SampleFile rhs) {
        return lhs.getSamplePack().compareTo(rhs.getSamplePack());
    }

}
