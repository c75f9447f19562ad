/*
 * Carries one JSON message combining a group, a loop, a song and a user record with two flags and
 * user id and name strings. The google-http-client JSON layer binds each @Key field to a JSON key
 * of the same name. Setters store the given reference and return the object, so calls can be
 * chained. Fields left unset stay null and are left out when the object is serialized.
 */
package app.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

public final class GroupLoopEdit extends GenericJson {

  /**
   * Narrows GenericJson's set to this type, so a by-name write can sit in the same chain as the
   * typed setters.
   */
  @Override public GroupLoopEdit set(String name, Object value) {
    return (GroupLoopEdit) super.set(name, value);
  }

  @Override public GroupLoopEdit clone() {
    return (GroupLoopEdit) super.clone();
  }

  /**
   * Both flags are boxed: null means the key was absent, and unboxing that into a boolean throws
   * NullPointerException.
   */
  @Key
  private Boolean isLoopEdit;

  @Key
  private Boolean isNewGroup;

  @Key
  private CollabGroup groupData;

  @Key
  private LoopInfo loopData;

  @Key
  private SongDetails songData;

  @Key
  private UserProfile userData;

  @Key
  private String userId;

  @Key
  private String userName;

  public Boolean getIsLoopEdit() {
    return this.isLoopEdit;
  }

  public GroupLoopEdit setIsLoopEdit(Boolean value) {
    this.isLoopEdit = value;
    return this;
  }

  public Boolean getIsNewGroup() {
    return this.isNewGroup;
  }

  public GroupLoopEdit setIsNewGroup(Boolean value) {
    this.isNewGroup = value;
    return this;
  }

  public CollabGroup getGroupData() {
    return this.groupData;
  }

  public GroupLoopEdit setGroupData(CollabGroup value) {
    this.groupData = value;
    return this;
  }

  public LoopInfo getLoopData() {
    return this.loopData;
  }

  public GroupLoopEdit setLoopData(LoopInfo value) {
    this.loopData = value;
    return this;
  }

  public SongDetails getSongData() {
    return this.songData;
  }

  public GroupLoopEdit setSongData(SongDetails value) {
    this.songData = value;
    return this;
  }

  public UserProfile getUserData() {
    return this.userData;
  }

  public GroupLoopEdit setUserData(UserProfile value) {
    this.userData = value;
    return this;
  }

  public GroupLoopEdit setUserId(String value) {
    this.userId = value;
    return this;
  }

  public String getUserName() {
    return this.userName;
  }

  public GroupLoopEdit setUserName(String value) {
    this.userName = value;
    return this;
  }
}
