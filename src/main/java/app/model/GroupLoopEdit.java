package app.model;

import s3.b_2;
import u3.n_2;

/**
 * Holds group, loop, song and user objects side by side, and any of them may be null. isLoopEdit
 * and isNewGroup may also be null, which is neither true nor false, so test them with
 * Boolean.TRUE.equals rather than by unboxing.
 */
public final class GroupLoopEdit extends b_2 {

  /**
   * Covariant override, so chained setters and d keep the GroupLoopEdit type.
   */
  @Override public GroupLoopEdit d(String name, Object value) {
    return (GroupLoopEdit) super.d(name, value);
  }

  @Override public GroupLoopEdit clone() {
    return (GroupLoopEdit) super.clone();
  }

  @n_2
  private Boolean isLoopEdit;

  @n_2
  private Boolean isNewGroup;

  @n_2
  private CollabGroup groupData;

  @n_2
  private LoopInfo loopData;

  @n_2
  private SongDetails songData;

  @n_2
  private UserProfile userData;

  @n_2
  private String userId;

  @n_2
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
