/*
 * Records one song's offline state for JSON exchange: a song id, a user id, a modification time
 * and a deleted flag, with setters that return this for chaining.
 */
package app.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

public final class OfflineSongState extends GenericJson
{
    @Key
    @JsonString
    private Long       dateModified;

    /**
     * Boolean rather than boolean, so the flag can stay unset: the library leaves null fields out
     * when it serializes.
     */
    @Key
    private Boolean	   isDeletedOffline;

    @Key
    @JsonString
    private Long       songId;

    @Key
    private String       userId;

    @Override
    public OfflineSongState clone()
    {
        return (OfflineSongState) super.clone();
    }

    public Long getDateModified()
    {
        return this.dateModified;
    }

    public Long getSongId()
    {
        return songId;
    }

    @Override
    public OfflineSongState set(String key, Object obj)
    {
        return (OfflineSongState) super.set(key, obj);
    }

    public OfflineSongState setDateModified(Long dateModified)
    {
        this.dateModified = dateModified;
        return this;
    }

    public OfflineSongState setIsDeletedOffline(Boolean isDeletedOffline)
    {
        this.isDeletedOffline = isDeletedOffline;
        return this;
    }

    public OfflineSongState setSongId(Long songId)
    {
        this.songId = songId;
        return this;
    }

    public OfflineSongState setUserId(String userId)
    {
        this.userId = userId;
        return this;
    }
}
