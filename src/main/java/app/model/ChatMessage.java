/*
 * Carries one chat message record for JSON exchange through the Google HTTP client library. Each
 * @Key field maps to the JSON property of the same name, and each setter returns this so a message
 * can be built in one chained expression.
 */
package app.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

import java.util.List;

public final class ChatMessage extends GenericJson
{
    @Key
    @JsonString
    private Long       date;

    @Key
    private String       id;

    @Key
    private String		locale;

    @Key
    private String       message;

    /**
     * setSeenUsers stores the caller's list itself, not a copy, so later changes to that list show
     * up in this message.
     */
    @Key
    private List<String> seenUsers;

    @Key
    private List<String> seenUserIds;

    @Key
    private String       userId;

    @Key
    private String       userName;

    @Override
    public ChatMessage clone()
    {
        return (ChatMessage) super.clone();
    }

    public Long getDate()
    {
        return this.date;
    }

    public String getId()
    {
        return this.id;
    }

    public String getMessage()
    {
        return this.message;
    }

    public List<String> getSeenUsers()
    {
        return this.seenUsers;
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
    public ChatMessage set(String key, Object obj)
    {
        return (ChatMessage) super.set(key, obj);
    }

    public ChatMessage setDate(Long date)
    {
        this.date = date;
        return this;
    }

    public ChatMessage setId(String id)
    {
        this.id = id;
        return this;
    }

    public ChatMessage setLocale(String locale)
    {
        this.locale = locale;
        return this;
    }

    public ChatMessage setMessage(String message)
    {
        this.message = message;
        return this;
    }

    public ChatMessage setSeenUsers(List<String> seenUsers)
    {
        this.seenUsers = seenUsers;
        return this;
    }

    public ChatMessage setUserId(String userId)
    {
        this.userId = userId;
        return this;
    }

    public ChatMessage setUserName(String userName)
    {
        this.userName = userName;
        return this;
    }
}
