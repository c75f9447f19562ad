/*
 * Holds one timed event within a song for JSON exchange. It stores start, end and play-start
 * times, a loop id and length, an index, a volume, several flags, and nested lists of KeySettings
 * and NoteEvent objects. A static block runs once when the class loads, before any instance
 * exists, and sets up the library's null handling for both nested types. Setters return this for
 * chaining.
 */
package app.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

import java.util.List;

public final class SongEvent extends GenericJson
{
    /**
     * Data.nullOf creates and caches the library's placeholder instance that stands for JSON null
     * for a class. Calling it here fills that cache for KeySettings and NoteEvent when SongEvent
     * first loads; its return values are discarded.
     */
    static
    {
        Data.nullOf(KeySettings.class);
        Data.nullOf(NoteEvent.class);
    }

    @Key
    private Float      endTime;

    @Key
    private List<KeySettings> fxSettings;

    /**
     * fxloop and isFXLoop are two distinct JSON properties. The library maps each one by its exact
     * field name, so a JSON "isFXLoop" never sets fxloop.
     */
    @Key
    private Boolean fxloop;

    @Key
    private Integer      index;

    @Key
    private Boolean isFXLoop;

    @Key
    @JsonString
    private Long     loopId;

    @Key
    private Float      loopLen;

    @Key
    private Float      playStartTime;

    @Key
    private Boolean softCut;

    @Key
    private Float      startTime;

    /**
     * Because the element type is declared, each volPoints entry is parsed as a NoteEvent.
     * setVolPoints stores the given list without copying.
     */
    @Key
    private List<NoteEvent> volPoints;

    @Key
    private Float      volume;

    @Key
    private Boolean isLocked;

    public SongEvent setVolPoints(List<NoteEvent> volPoints)
    {
        this.volPoints = volPoints;
        return this;
    }

    @Override
    public SongEvent clone()
    {
        return (SongEvent) super.clone();
    }

    public Float getEndTime()
    {
        return this.endTime;
    }

    public Integer getIndex()
    {
        return this.index;
    }

    public Long getLoopId()
    {
        return this.loopId;
    }

    public Float getLoopLen()
    {
        return this.loopLen;
    }

    public Float getPlayStartTime()
    {
        return this.playStartTime;
    }

    public Boolean getSoftCut()
    {
        return this.softCut;
    }

    public Float getStartTime()
    {
        return this.startTime;
    }

    public List<NoteEvent> getVolPoints()
    {
        return this.volPoints;
    }

    @Override
    public SongEvent set(String key, Object obj)
    {
        return (SongEvent) super.set(key, obj);
    }

    public SongEvent setEndTime(Float endTime)
    {
        this.endTime = endTime;
        return this;
    }

    public SongEvent setIndex(Integer index)
    {
        this.index = index;
        return this;
    }

    public SongEvent setLoopId(Long loopId)
    {
        this.loopId = loopId;
        return this;
    }

    public SongEvent setLoopLen(Float loopLen)
    {
        this.loopLen = loopLen;
        return this;
    }

    public SongEvent setPlayStartTime(Float playStartTime)
    {
        this.playStartTime = playStartTime;
        return this;
    }

    public SongEvent setSoftCut(Boolean softCut)
    {
        this.softCut = softCut;
        return this;
    }

    public SongEvent setStartTime(Float startTime)
    {
        this.startTime = startTime;
        return this;
    }

    public Boolean getIsLocked()
    {
        return this.isLocked;
    }
}
