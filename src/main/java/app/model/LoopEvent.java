package app.model;

import s3.b_2;
import s3.h_2;
import u3.n_2;

public final class LoopEvent extends b_2 {
  @h_2
  @n_2
  private Long dateModified;

  @n_2
  private Boolean isDeletedOffline;

  @h_2
  @n_2
  private Long loopId;

  @n_2
  private String memberName;

  @n_2
  private Integer type;

  @n_2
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
   * Only casts the superclass result so chained calls keep LoopEvent.
   */
  @Override
  public LoopEvent d(String fieldName, Object fieldValue) {
    return (LoopEvent) super.d(fieldName, fieldValue);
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
