/*
 * Describes one sample for JSON exchange. It holds naming fields (name, pack, instrument, type,
 * prodId), storage references (blob keys and gcsFileName), a base frequency, a size, an id and a
 * list of integer tags. Setters return this for chaining, and getters return stored values and
 * lists as they are.
 */
package app.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

import java.util.List;

public final class SampleFile extends GenericJson
{
    /**
     * Parsed into a Float, so a JSON number keeps only single precision.
     */
    @Key
    private Float     baseFreq;

    @Key
    private String     blobKey;

    @Key
    private String     gcsFileName;

    @Key
    @JsonString
    private Long     id;

    /**
     * newBlobKey and oldBlobKey are separate properties from blobKey, and setting one leaves the
     * others unchanged.
     */
    @Key
    private String    newBlobKey;

    @Key
    private String     oldBlobKey;

    @Key
    private String     prodId;

    @Key
    private String     sampleInstr;

    @Key
    private String     sampleName;

    @Key
    private String     samplePack;

    @Key
    private String     sampleType;

    @Key
    @JsonString
    private Long       size;

    /**
     * Because the element type is declared, the library parses each JSON array element into an
     * Integer. setTags stores the list it is given as it is, without copying.
     */
    @Key
    private List<Integer> tags;

    public SampleFile setProdId(String prodId)
    {
        this.prodId = prodId;
        return this;
    }

    public SampleFile setSampleInstr(String sampleInstr)
    {
        this.sampleInstr = sampleInstr;
        return this;
    }

    public SampleFile setSampleName(String sampleName)
    {
        this.sampleName = sampleName;
        return this;
    }

    public SampleFile setSamplePack(String samplePack)
    {
        this.samplePack = samplePack;
        return this;
    }

    public SampleFile setSampleType(String sampleType)
    {
        this.sampleType = sampleType;
        return this;
    }

    public SampleFile setSize(Long size)
    {
        this.size = size;
        return this;
    }

    public SampleFile setTags(List<Integer> tags)
    {
        this.tags = tags;
        return this;
    }

    @Override
    public SampleFile clone()
    {
        return (SampleFile) super.clone();
    }

    public Float getBaseFreq()
    {
        return this.baseFreq;
    }

    public String getBlobKey()
    {
        return this.blobKey;
    }

    public Long getId()
    {
        return this.id;
    }

    public String getProdId()
    {
        return this.prodId;
    }

    public String getSampleInstr()
    {
        return this.sampleInstr;
    }

    public String getSampleName()
    {
        return this.sampleName;
    }

    public String getSamplePack()
    {
        return this.samplePack;
    }

    public String getSampleType()
    {
        return this.sampleType;
    }

    public Long getSize()
    {
        return this.size;
    }

    public List<Integer> getTags()
    {
        return this.tags;
    }

    /**
     * Narrows the inherited key-based setter. set("sampleName", "kick") writes the same field as
     * setSampleName("kick").
     */
    @Override
    public SampleFile set(String key, Object obj)
    {
        return (SampleFile) super.set(key, obj);
    }

    public SampleFile setBaseFreq(Float baseFreq)
    {
        this.baseFreq = baseFreq;
        return this;
    }

    public SampleFile setBlobKey(String blobKey)
    {
        this.blobKey = blobKey;
        return this;
    }

    public SampleFile setGcsFileName(String gcsFileName)
    {
        this.gcsFileName = gcsFileName;
        return this;
    }

    public SampleFile setId(Long id)
    {
        this.id = id;
        return this;
    }

    public SampleFile setNewBlobKey(String newBlobKey)
    {
        this.newBlobKey = newBlobKey;
        return this;
    }
}
