package app.ui;

import app.model.SampleFile;

import java.util.Comparator;

public class SampleComparator implements Comparator<SampleFile> {

    /**
     * Orders items by instrument name, ignoring case, as the instrument name list beside them is
     * ordered (CaseInsensitiveStringComparator).
     */
    @Override
    public int compare(SampleFile lhs, SampleFile rhs) {
        return lhs.getSampleInstr().compareToIgnoreCase(rhs.getSampleInstr());
    }

}
