/*
 * Holds one track entry for JSON exchange: a name, a track index and two flags. Each of the four
 * fields has a getter and a chainable setter.
 */
package app.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

public final class TrackInfo extends GenericJson
{
    @Key
    private Boolean    isGroup;

    @Key
    private Boolean    loop;

    @Key
    private String    name;

    /**
     * Integer, so a track whose JSON has no trackIndex reads back as null, and unboxing that to
     * int would throw NullPointerException.
     */
    @Key
    private Integer      trackIndex;

    @Override
    public TrackInfo clone()
    {
        return (TrackInfo) super.clone();
    }

    public Boolean getIsGroup()
    {
        return this.isGroup;
    }

    public Boolean getLoop()
    {
        return this.loop;
    }

    public String getName()
    {
        return this.name;
    }

    public Integer getTrackIndex()
    {
        return this.trackIndex;
    }

    /**
     * Narrows the inherited setter, so set("name", "Drums") returns this TrackInfo.
     */
    @Override
    public TrackInfo set(String key, Object obj)
    {
        return (TrackInfo) super.set(key, obj);
    }

    public TrackInfo setIsGroup(Boolean isGroup)
    {
        this.isGroup = isGroup;
        return this;
    }

    public TrackInfo setLoop(Boolean loop)
    {
        this.loop = loop;
        return this;
    }

    public TrackInfo setName(String name)
    {
        this.name = name;
        return this;
    }

    public TrackInfo setTrackIndex(Integer trackIndex)
    {
        this.trackIndex = trackIndex;
        return this;
    }
}
