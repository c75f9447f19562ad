/*
 * Carries one project message record for JSON exchange: a date, message text, a project id and
 * name, a type code and a user id. Setters return this for chaining. The type field has a setter
 * but no typed getter, so reading it goes through the inherited get("type").
 */
package app.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

public final class ProjectMessage extends GenericJson
{
    @Key
    @JsonString
    private Long       date;

    @Key
    private String       msg;

    @Key
    @JsonString
    private Long       projectId;

    @Key
    private String       projectName;

    /**
     * Integer keeps a type missing from the JSON as null rather than 0.
     */
    @Key
    private Integer	   type;

    @Key
    private String       userId;

    @Override
    public ProjectMessage clone()
    {
        return (ProjectMessage) super.clone();
    }

    public Long getDate()
    {
        return this.date;
    }

    public String getMsg()
    {
        return this.msg;
    }

    public Long getProjectId()
    {
        return this.projectId;
    }

    public String getProjectName()
    {
        return this.projectName;
    }

    public String getUserId()
    {
        return this.userId;
    }

    /**
     * Returns this cast to ProjectMessage, so chained calls keep the concrete type.
     */
    @Override
    public ProjectMessage set(String key, Object obj)
    {
        return (ProjectMessage) super.set(key, obj);
    }

    public ProjectMessage setDate(Long date)
    {
        this.date = date;
        return this;
    }

    public ProjectMessage setMsg(String msg)
    {
        this.msg = msg;
        return this;
    }

    public ProjectMessage setProjectId(Long projectId)
    {
        this.projectId = projectId;
        return this;
    }

    public ProjectMessage setProjectName(String projectName)
    {
        this.projectName = projectName;
        return this;
    }

    public ProjectMessage setType(Integer type)
    {
        this.type = type;
        return this;
    }

    public ProjectMessage setUserId(String userId)
    {
        this.userId = userId;
        return this;
    }
}
