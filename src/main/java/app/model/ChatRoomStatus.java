/*
 * Holds a snapshot of a chat room for JSON exchange: member and active-member lists, a hash
 * string, a modification time, an error code, an id and a list of ChatMessage records nested as
 * JSON objects. Names and ids are kept in separate lists, and nothing in this class ties an entry
 * in one list to an entry in another. Setters return this for chaining, and getters return the
 * stored lists themselves.
 */
package app.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

import java.util.List;

public final class ChatRoomStatus extends GenericJson
{
    @Key
    private List<String> activeUserIds;

    @Key
    private List<String> activeUsers;

    @Key
    private String	   activeUsersHash;

    @Key
    @JsonString
    private Long       dateModified;

    /**
     * Integer rather than int, so an errorCode absent from the JSON stays null instead of reading
     * as 0.
     */
    @Key
    private Integer    errorCode;

    @Key
    @JsonString
    private Long       id;

    /**
     * Because the element type is declared, the library parses each nested message object into a
     * ChatMessage rather than a plain map, keeping the order of the JSON array.
     */
    @Key
    private List<ChatMessage> messages;

    @Key
    private List<String> userIds;

    @Key
    private List<String> users;

    @Override
    public ChatRoomStatus clone()
    {
        return (ChatRoomStatus) super.clone();
    }

    public List<String> getActiveUserIds()
    {
        return this.activeUserIds;
    }

    public List<String> getActiveUsers()
    {
        return this.activeUsers;
    }

    public Long getDateModified()
    {
        return this.dateModified;
    }

    public Integer getErrorCode()
    {
        return this.errorCode;
    }

    public Long getId()
    {
        return this.id;
    }

    public List<ChatMessage> getMessages()
    {
        return this.messages;
    }

    public List<String> getUserIds()
    {
        return this.userIds;
    }

    public List<String> getUsers()
    {
        return this.users;
    }

    @Override
    public ChatRoomStatus set(String key, Object obj)
    {
        return (ChatRoomStatus) super.set(key, obj);
    }

    public ChatRoomStatus setActiveUserIds(List<String> activeUserIds)
    {
        this.activeUserIds = activeUserIds;
        return this;
    }

    public ChatRoomStatus setActiveUsers(List<String> activeUsers)
    {
        this.activeUsers = activeUsers;
        return this;
    }

    public ChatRoomStatus setDateModified(Long dateModified)
    {
        this.dateModified = dateModified;
        return this;
    }

    public ChatRoomStatus setMessages(List<ChatMessage> messages)
    {
        this.messages = messages;
        return this;
    }

    public ChatRoomStatus setUserIds(List<String> userIds)
    {
        this.userIds = userIds;
        return this;
    }

    public ChatRoomStatus setUsers(List<String> users)
    {
        this.users = users;
        return this;
    }
}
