/*
 * Holds one loop event as a JSON object through the Google API client. Each @Key field becomes a
 * property of its own name, and the Long fields marked @JsonString travel as quoted strings.
 * Setters return this instance so calls can be chained.
 */
package app.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

public final class LoopEvent extends GenericJson {
  /**
   * The timestamp is written as "1700" rather than 1700, and the quoted form is parsed back into a
   * Long.
   */
  @JsonString
  @Key
  private Long dateModified;

  /**
   * This is boxed, so a null value means the property was absent from the JSON, which is not the
   * same as false.
   */
  @Key
  private Boolean isDeletedOffline;

  @JsonString
  @Key
  private Long loopId;

  @Key
  private String memberName;

  @Key
  private Integer type;

  @Key
  private String userId;

  @Override
  public LoopEvent clone() {
    return (LoopEvent) super.clone();
  }

  public Long getDateModified() {
    return dateModified;
  }

  public Boolean getIsDeletedOffline() {
    return isDeletedOffline;
  }

  public Long getLoopId() {
    return loopId;
  }

  public String getMemberName() {
    return memberName;
  }

  public Integer getType() {
    return type;
  }

  /**
   * A name that matches a declared field, such as "type", writes that field; any other name is
   * kept as an extra JSON property.
   */
  @Override
  public LoopEvent set(String fieldName, Object fieldValue) {
    return (LoopEvent) super.set(fieldName, fieldValue);
  }

  public LoopEvent setDateModified(Long dateModified) {
    this.dateModified = dateModified;
    return this;
  }

  public LoopEvent setIsDeletedOffline(Boolean isDeletedOffline) {
    this.isDeletedOffline = isDeletedOffline;
    return this;
  }

  public LoopEvent setLoopId(Long loopId) {
    this.loopId = loopId;
    return this;
  }

  public LoopEvent setMemberName(String memberName) {
    this.memberName = memberName;
    return this;
  }

  public LoopEvent setType(Integer type) {
    this.type = type;
    return this;
  }

  public LoopEvent setUserId(String userId) {
    this.userId = userId;
    return this;
  }
}
