package app.model;

import java.util.List;
import java.util.Map;
import s3.b_2;
import s3.h_2;
import u3.n_2;

/**
 * Per-member settings and identity. All fields are boxed or references, so any of them may be null
 * until set. The list and map setters store the caller's object as is, and the getters return it,
 * so edits through either side reach this profile.
 */
public final class MemberProfile extends b_2 {
  @n_2
  private Boolean adaptedVolsV130;

  @n_2
  private List<Integer> allowedFeatures;

  @n_2
  private List<String> fcmRegIds;

  @n_2
  private String gcsURI;

  @h_2
  @n_2
  private Long joinDate;

  /**
   * Both maps are keyed and valued by String. Any numeric reading of loopVols values has to be
   * parsed by the caller.
   */
  @n_2
  private Map<String, String> loopCategories;

  @n_2
  private List<String> loopCategoryNames;

  @n_2
  private Map<String, String> loopVols;

  @n_2
  private List<KeySettings> masterFxSettings;

  /**
   * Float, not float: an unset master volume reads as null, so getMasterVol() must be null-checked
   * before unboxing.
   */
  @n_2
  private Float masterVol;

  @h_2
  @n_2
  private Long memberFeedDataId;

  @n_2
  private List<String> memberFriends;

  @n_2
  private String memberId;

  @n_2
  private String memberName;

  @h_2
  @n_2
  private List<Long> noIncludeList;

  @n_2
  private String picture;

  @n_2
  private Integer points;

  @n_2
  private String regId;

  public MemberProfile setFcmRegIds(List<String> fcmRegIds) {
    this.fcmRegIds = fcmRegIds;
    return this;
  }

  public MemberProfile setJoinDate(Long joinDate) {
    this.joinDate = joinDate;
    return this;
  }

  public MemberProfile setLoopCategories(Map<String, String> loopCategories) {
    this.loopCategories = loopCategories;
    return this;
  }

  public MemberProfile setLoopCategoryNames(List<String> loopCategoryNames) {
    this.loopCategoryNames = loopCategoryNames;
    return this;
  }

  public MemberProfile setLoopVols(Map<String, String> loopVols) {
    this.loopVols = loopVols;
    return this;
  }

  public MemberProfile setMasterFxSettings(List<KeySettings> masterFxSettings) {
    this.masterFxSettings = masterFxSettings;
    return this;
  }

  public MemberProfile setMasterVol(Float masterVol) {
    this.masterVol = masterVol;
    return this;
  }

  public MemberProfile setMemberFeedDataId(Long memberFeedDataId) {
    this.memberFeedDataId = memberFeedDataId;
    return this;
  }

  public MemberProfile setMemberId(String memberId) {
    this.memberId = memberId;
    return this;
  }

  public MemberProfile setMemberName(String memberName) {
    this.memberName = memberName;
    return this;
  }

  public MemberProfile setNoIncludeList(List<Long> noIncludeList) {
    this.noIncludeList = noIncludeList;
    return this;
  }

  public MemberProfile setPicture(String picture) {
    this.picture = picture;
    return this;
  }

  public MemberProfile setRegId(String regId) {
    this.regId = regId;
    return this;
  }

  @Override
  public MemberProfile clone() {
    return (MemberProfile) super.clone();
  }

  public Boolean getAdaptedVolsV130() {
    return adaptedVolsV130;
  }

  public List<Integer> getAllowedFeatures() {
    return allowedFeatures;
  }

  public List<String> getFcmRegIds() {
    return fcmRegIds;
  }

  public Map<String, String> getLoopCategories() {
    return loopCategories;
  }

  public List<String> getLoopCategoryNames() {
    return loopCategoryNames;
  }

  public Map<String, String> getLoopVols() {
    return loopVols;
  }

  public List<KeySettings> getMasterFxSettings() {
    return masterFxSettings;
  }

  public Float getMasterVol() {
    return masterVol;
  }

  public String getMemberId() {
    return memberId;
  }

  public String getMemberName() {
    return memberName;
  }

  public List<Long> getNoIncludeList() {
    return noIncludeList;
  }

  public String getPicture() {
    return picture;
  }

  public String getRegId() {
    return regId;
  }

  /**
   * Only casts the superclass result so chained calls keep MemberProfile.
   */
  @Override
  public MemberProfile d(String fieldName, Object fieldValue) {
    return (MemberProfile) super.d(fieldName, fieldValue);
  }

  public MemberProfile setAdaptedVolsV130(Boolean adaptedVolsV130) {
    this.adaptedVolsV130 = adaptedVolsV130;
    return this;
  }

  public MemberProfile setAllowedFeatures(List<Integer> allowedFeatures) {
    this.allowedFeatures = allowedFeatures;
    return this;
  }
}
