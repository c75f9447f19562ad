/*
 * Carries a member's profile as a JSON object through the Google API client. It holds memberId and
 * memberName, regId and fcmRegIds, per-loop maps for categories, volumes and balance, lists of
 * KeySettings, points, bio and skills. Every @Key field maps to a JSON property of the same name,
 * and joinDate, memberFeedDataId and each element of noIncludeList are quoted strings by
 * @JsonString. Setters store the caller's own list or map and return this, so later changes to a
 * passed collection show through the profile. setVolumeMap writes the same field as setLoopVols.
 */
package app.model;

import java.util.List;
import java.util.Map;
import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

public final class MemberProfile extends GenericJson {
  @Key
  private Boolean adaptedVolsV130;

  @Key
  private List<Integer> allowedFeatures;

  @Key
  private List<String> fcmRegIds;

  @Key
  private String gcsURI;

  /**
   * This is read back as a Long even though the JSON carries a string such as "42".
   */
  @JsonString
  @Key
  private Long joinDate;

  @Key
  private Map<String, String> loopCategories;

  @Key
  private List<String> loopCategoryNames;

  /**
   * Volumes here are text, unlike masterVol, which is a Float, so a numeric volume must be
   * formatted as a string before it is stored.
   */
  @Key
  private Map<String, String> loopVols;

  @Key
  private List<KeySettings> masterFxSettings;

  @Key
  private Float masterVol;

  @JsonString
  @Key
  private Long memberFeedDataId;

  @Key
  private List<String> memberFriends;

  @Key
  private String memberId;

  @Key
  private String memberName;

  @JsonString
  @Key
  private List<Long> noIncludeList;

  @Key
  private String picture;

  @Key
  private Integer points;

  @Key
  private String regId;

  @Key
  private List<String> trackList;

  @Key
  private Map<String, String> balanceMap;

  @Key
  private List<KeySettings> settingsList;

  /**
   * This is boxed, so null means the property was absent, which differs from false.
   */
  @Key
  private Boolean isActive;

  @Key
  private String bio;

  @Key
  private List<String> skills;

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

  /**
   * Casts GenericJson's copy back to MemberProfile, so callers need no cast of their own.
   */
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
   * A key equal to a declared field's name, such as "bio", writes that field; any other key is
   * kept as an extra JSON property.
   */
  @Override
  public MemberProfile set(String fieldName, Object fieldValue) {
    return (MemberProfile) super.set(fieldName, fieldValue);
  }

  public MemberProfile setAdaptedVolsV130(Boolean adaptedVolsV130) {
    this.adaptedVolsV130 = adaptedVolsV130;
    return this;
  }

  public MemberProfile setAllowedFeatures(List<Integer> allowedFeatures) {
    this.allowedFeatures = allowedFeatures;
    return this;
  }

  public MemberProfile setTrackList(List<String> trackList) {
    this.trackList = trackList;
    return this;
  }

  /**
   * The volume map is the member's loopVols.
   */
  public MemberProfile setVolumeMap(Map<String, String> volumeMap) {
    // Delegating keeps loopVols as the single store, so whichever of the two setters runs last
    // decides its value.
    return setLoopVols(volumeMap);
  }

  public MemberProfile setBalanceMap(Map<String, String> balanceMap) {
    this.balanceMap = balanceMap;
    return this;
  }

  public MemberProfile setSettingsList(List<KeySettings> settingsList) {
    this.settingsList = settingsList;
    return this;
  }

  public MemberProfile setIsActive(Boolean isActive) {
    this.isActive = isActive;
    return this;
  }

  public MemberProfile setBio(String bio) {
    this.bio = bio;
    return this;
  }

  public MemberProfile setSkills(List<String> skills) {
    this.skills = skills;
    return this;
  }
}
