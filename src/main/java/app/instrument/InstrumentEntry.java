package app.instrument;

import app.model.SampleFile;

/**
 * Row of the list passed to onSearchResults. The three-argument constructor leaves itemId, group
 * and subgroup null.
 */
public class InstrumentEntry {
    public SampleFile item;
    public String label;
    public Long itemId;
    public int position;
    public String group;
    public String subgroup;

    public InstrumentEntry(SampleFile item, String label, Long itemId, String group, int position, String subgroup) {
        this.item = item;
        this.label = label;
        this.itemId = itemId;
        this.group = group;
        this.position = position;
        this.subgroup = subgroup;
    }

    public InstrumentEntry(SampleFile item, String label, int position) {
        this.item = item;
        this.label = label;
        this.position = position;
    }
}
