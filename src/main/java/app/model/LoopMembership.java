package app.model;

import s3.b_2;
import s3.h_2;
import u3.n_2;

/**
 * The date fields and totalWorkTime are Long, so an unset value reads as null rather than 0. Of
 * these, only dateJoined has a setter here.
 */
public final class LoopMembership extends b_2 {
  @n_2
  private Boolean acceptedFromProposedLoop;

  @h_2
  @n_2
  private Long dateInvited;

  @h_2
  @n_2
  private Long dateJoined;

  @h_2
  @n_2
  private Long dateLeft;

  @h_2
  @n_2
  private Long dateUninvited;

  @n_2
  private String invitedById;

  @n_2
  private String memberId;

  @h_2
  @n_2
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
   * Only casts the superclass result so chained calls keep LoopMembership.
   */
  @Override
  public LoopMembership d(String fieldName, Object fieldValue) {
    return (LoopMembership) super.d(fieldName, fieldValue);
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
