/*
 * Orders SampleFile items by their sample type, using that value's own compareTo ordering.
 */
package app.ui;

import app.model.SampleFile;

import java.util.Comparator;

public class ItemOrderComparator implements Comparator<SampleFile> {
    @Override
    public int compare(SampleFile item, SampleFile t1) {
        return item.getSampleType().compareTo(t1.getSampleType());
    }
}
