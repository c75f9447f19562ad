/*
 * Holds one member record that the Google HTTP client library maps to and from JSON: a member name
 * and an active time, with plain getters and setters that return this so calls can be chained.
 */
package app.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

public final class ActiveMember extends GenericJson
{
    @Key
    @JsonString
    private Long       activeTime;

    @Key
    private String       memberName;

    @Override
    public ActiveMember clone()
    {
        return (ActiveMember) super.clone();
    }

    public Long getActiveTime()
    {
        return this.activeTime;
    }

    public String getMemberName()
    {
        return this.memberName;
    }

    @Override
    public ActiveMember set(String key, Object obj)
    {
        return (ActiveMember) super.set(key, obj);
    }

    public ActiveMember setActiveTime(Long activeTime)
    {
        this.activeTime = activeTime;
        return this;
    }

    public ActiveMember setMemberName(String memberName)
    {
        this.memberName = memberName;
        return this;
    }
}
