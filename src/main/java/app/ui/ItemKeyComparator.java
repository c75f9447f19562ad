/*
 * Orders SampleFile items by their sample name, using that value's own compareTo ordering.
 */
package app.ui;

import app.model.SampleFile;

import java.util.Comparator;

public class ItemKeyComparator implements Comparator<SampleFile> {

    @Override
    public int compare(SampleFile lhs, SampleFile rhs) {
        return lhs.getSampleName().compareTo(rhs.getSampleName());
    }
    
}
