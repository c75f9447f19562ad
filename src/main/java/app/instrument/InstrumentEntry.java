package app.instrument;

import app.model.SampleFile;

/**
 * Row of the list passed to onSearchResults. The three-argument constructor leaves recId, recBlobKey
 * and uriOrPath null.
 */
public class InstrumentEntry {
    public SampleFile sample;
    public String filePath;
    public Long recId;
    public int position;
    public String recBlobKey;
    public String uriOrPath;

    public InstrumentEntry(SampleFile item, String label, Long itemId, String group, int position, String subgroup) {
        this.sample = item;
        this.filePath = label;
        this.recId = itemId;
        this.recBlobKey = group;
        this.position = position;
        this.uriOrPath = subgroup;
    }

    public InstrumentEntry(SampleFile item, String label, int position) {
        this.sample = item;
        this.filePath = label;
        this.position = position;
    }
}
