/*
 * Holds a song record for JSON exchange. It covers identity (id, offlineId, userId, userName),
 * creation and modification times, vote and comment lists, flags, counters and an ordered list of
 * SongEvent records nested as JSON objects. Each setter returns this so a record can be built by
 * chaining. Getters return the stored objects, so changing a returned list changes this record.
 * getSongKey is the only derived value and falls back from the numeric id to the user id.
 */
package app.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

import java.util.List;

public final class SongDetails extends GenericJson
{
    @Key
    private Integer      appVersion;

    @Key
    @JsonString
    private Long     commentDataId;

    /**
     * commentNames and comments are separate lists, and nothing in this class keeps their lengths
     * equal.
     */
    @Key
    private List<String> commentNames;

    @Key
    private List<String> comments;

    @Key
    private Boolean    commentsDisabled;

    @Key
    @JsonString
    private Long     dateCreated;

    @Key
    @JsonString
    private Long     dateModified;

    /**
     * downVoteNames and upVoteNames hold names only. points is a separate Integer that no code
     * here derives from the vote lists.
     */
    @Key
    private List<String> downVoteNames;

    @Key
    private Boolean    downloadable;

    @Key
    @JsonString
    private Long     id;

    @Key
    private Boolean    isPrimarySong;

    @Key
    private Boolean    locked;

    @Key
    private Integer      measures;

    /**
     * offlineAction and the other Integer codes keep a missing JSON value as null, so callers must
     * check for null before unboxing to int.
     */
    @Key
    private Integer      offlineAction;

    @Key
    @JsonString
    private Long     offlineId;

    @Key
    private Integer      points;

    /**
     * Because the element type is declared, the library parses each array entry as a SongEvent,
     * keeping the order of the JSON array.
     */
    @Key
    private List<SongEvent> songEvents;

    @Key
    private String       songName;

    @Key
    private List<String> upVoteNames;

    @Key
    private String       userId;

    @Key
    private String       userName;

    /**
     * Returns the stored list itself, so edits made through it change this record.
     */
    public List<String> getUpVoteNames()
    {
        return this.upVoteNames;
    }

    public String getUserId()
    {
        return this.userId;
    }

    public String getUserName()
    {
        return this.userName;
    }

    @Override
    public SongDetails set(String key, Object obj)
    {
        return (SongDetails) super.set(key, obj);
    }

    public SongDetails setAppVersion(Integer appVersion)
    {
        this.appVersion = appVersion;
        return this;
    }

    public SongDetails setCommentDataId(Long commentDataId)
    {
        this.commentDataId = commentDataId;
        return this;
    }

    public SongDetails setCommentNames(List<String> commentNames)
    {
        this.commentNames = commentNames;
        return this;
    }

    public SongDetails setCommentsDisabled(Boolean commentsDisabled)
    {
        this.commentsDisabled = commentsDisabled;
        return this;
    }

    public SongDetails setDateCreated(Long dateCreated)
    {
        this.dateCreated = dateCreated;
        return this;
    }

    public SongDetails setDateModified(Long dateModified)
    {
        this.dateModified = dateModified;
        return this;
    }

    public SongDetails setDownVoteNames(List<String> downVoteNames)
    {
        this.downVoteNames = downVoteNames;
        return this;
    }

    public SongDetails setDownloadable(Boolean downloadable)
    {
        this.downloadable = downloadable;
        return this;
    }

    public SongDetails setId(Long id)
    {
        this.id = id;
        return this;
    }

    public SongDetails setIsPrimarySong(Boolean isPrimarySong)
    {
        this.isPrimarySong = isPrimarySong;
        return this;
    }

    public SongDetails setLocked(Boolean locked)
    {
        this.locked = locked;
        return this;
    }

    public SongDetails setMeasures(Integer measures)
    {
        this.measures = measures;
        return this;
    }

    public SongDetails setOfflineAction(Integer offlineAction)
    {
        this.offlineAction = offlineAction;
        return this;
    }

    public SongDetails setOfflineId(Long offlineId)
    {
        this.offlineId = offlineId;
        return this;
    }

    public SongDetails setPoints(Integer points)
    {
        this.points = points;
        return this;
    }

    public SongDetails setSongEvents(List<SongEvent> songEvents)
    {
        this.songEvents = songEvents;
        return this;
    }

    public SongDetails setUpVoteNames(List<String> upVoteNames)
    {
        this.upVoteNames = upVoteNames;
        return this;
    }

    public SongDetails setUserId(String userId)
    {
        this.userId = userId;
        return this;
    }

    public SongDetails setUserName(String userName)
    {
        this.userName = userName;
        return this;
    }

    /**
     * A covariant override of the inherited clone, so callers get a SongDetails without casting.
     */
    @Override
    public SongDetails clone()
    {
        return (SongDetails) super.clone();
    }

    public Integer getAppVersion()
    {
        return this.appVersion;
    }

    public Long getCommentDataId()
    {
        return this.commentDataId;
    }

    public List<String> getCommentNames()
    {
        return this.commentNames;
    }

    public Boolean getCommentsDisabled()
    {
        return this.commentsDisabled;
    }

    public Long getDateCreated()
    {
        return this.dateCreated;
    }

    public Long getDateModified()
    {
        return this.dateModified;
    }

    public List<String> getDownVoteNames()
    {
        return this.downVoteNames;
    }

    public Boolean getDownloadable()
    {
        return this.downloadable;
    }

    public Long getId()
    {
        return this.id;
    }

    public Boolean getIsPrimarySong()
    {
        return this.isPrimarySong;
    }

    public Boolean getLocked()
    {
        return this.locked;
    }

    public Integer getMeasures()
    {
        return this.measures;
    }

    public Integer getOfflineAction()
    {
        return this.offlineAction;
    }

    public Long getOfflineId()
    {
        return this.offlineId;
    }

    public Integer getPoints()
    {
        return this.points;
    }

    public List<SongEvent> getSongEvents()
    {
        return this.songEvents;
    }

    /**
     * The key the song goes by: its id, or its user id while it has none.
     */
    public String getSongKey()
    {
        // With id 42 the key is "42". With id null and userId "u7" it is "u7". If both are null
        // the result is null. A numeric id and a user id with the same text give the same key.
        return this.id != null ? Long.toString(this.id) : this.userId;
    }
}
