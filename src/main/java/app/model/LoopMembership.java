/*
 * Describes one member's place in a loop as a JSON object through the Google API client, with
 * invite, join, leave and uninvite times and a total work time. Each @Key field maps to a property
 * of its own name, and the Longs marked @JsonString are quoted strings in the JSON. Fields with no
 * setter here are filled by JSON parsing or by set with their key name.
 */
package app.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

public final class LoopMembership extends GenericJson {
  @Key
  private Boolean acceptedFromProposedLoop;

  @JsonString
  @Key
  private Long dateInvited;

  @JsonString
  @Key
  private Long dateJoined;

  @JsonString
  @Key
  private Long dateLeft;

  @JsonString
  @Key
  private Long dateUninvited;

  @Key
  private String invitedById;

  @Key
  private String memberId;

  @JsonString
  @Key
  private Long totalWorkTime;

  @Override
  public LoopMembership clone() {
    return (LoopMembership) super.clone();
  }

  public Long getDateInvited() {
    return dateInvited;
  }

  public Long getDateJoined() {
    return dateJoined;
  }

  public Long getDateLeft() {
    return dateLeft;
  }

  public Long getDateUninvited() {
    return dateUninvited;
  }

  public String getMemberId() {
    return memberId;
  }

  /**
   * The cast keeps chained calls typed as LoopMembership.
   */
  @Override
  public LoopMembership set(String fieldName, Object fieldValue) {
    return (LoopMembership) super.set(fieldName, fieldValue);
  }

  public LoopMembership setDateJoined(Long dateJoined) {
    this.dateJoined = dateJoined;
    return this;
  }

  public LoopMembership setMemberId(String memberId) {
    this.memberId = memberId;
    return this;
  }
}
