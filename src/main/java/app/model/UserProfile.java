/*
 * Maps one user's profile record to and from JSON through google-http-client. Each @Key field
 * matches the JSON key of the same name, except privateAccount, which takes the key "private", and
 * Long values and Long lists travel as JSON strings because of @JsonString. Getters and chaining
 * setters read and write the fields directly, and several getters near the end return fields that
 * another getter also returns. Fields with no accessor are reached through set(key, value) and
 * get(key). A null field means the key was absent or never set, and null fields are left out when
 * the object is serialized.
 */
package app.model;

import com.google.api.client.util.Data;
import java.util.List;
import java.util.Map;
import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * 
 * Datamodel for user profiles.
 *
 */

public final class UserProfile extends GenericJson {
	/**
	 * Fields use boxed types so null can stand for a missing key. Unboxing one, as in if
	 * (p.getAdsRemoved()), throws NullPointerException when the reply lacked adsRemoved.
	 */
	@Key private Boolean adsRemoved;
	@Key private Integer appVersion;
	@Key private Boolean blockInteraction;
	@Key private List<String> blockedUsers;
	@Key private Integer changeMadeIndex;
	/**
	 * Every Long and List<Long> field in these models carries @JsonString, and no field of another type
	 * does. A new field of either type should get @JsonString as well to keep that pattern.
	 */
	@JsonString @Key private List<Long> commentedOnProjects;
	/**
	 * Like commentedOnProjects above, this list has no accessor in the class; get("commentsIds")
	 * and set("commentsIds", list) reach it by its key.
	 */
	@JsonString @Key private List<Long> commentsIds;
	@Key private String country;
	@Key private Integer currentSampVersion;
	@Key private String deviceId;
	@Key private Boolean easyMode;
	@Key private String email;
	@Key private List<Resource> favoriteLoops; 
	/**
	 * Each element is written as a JSON string, so favorites [7, 12] goes out as ["7","12"].
	 */
	@JsonString @Key private List<Long> favorites;
	@Key private Boolean fb;
	@Key private List<String> fcmRegIds; 
	@JsonString @Key private Long feedDataId;
	@Key private List<UserStamp> flaggedUsers;
	@Key private Integer flags;
	@JsonString @Key private List<Long> followerDataIds;
	@Key private List<String> followers;
	@Key private Integer followersCount;
	@Key private Integer followingCount;
	@JsonString @Key private Long followingDataId;
	/**
	 * Parsed from a JSON object whose values are strings. It has no accessor, so it is reached
	 * with get("friendPoints") and set("friendPoints", map).
	 */
	@Key private Map<String, String> friendPoints;
	@Key private List<String> friends;
	@Key private Boolean friendsOnlyMessage;
	/**
	 * The field name itself begins with get, so its getter is getGetSamples while its JSON key
	 * stays "getSamples".
	 */
	@Key private Boolean getSamples;
	@Key private Boolean hasCode;
	@Key private String instagramProfile;
	@JsonString @Key private Long joinDate;
	@Key private String language;
	@JsonString @Key private Long lastNameChange;
	@JsonString @Key private Long lastPassDate;
	@JsonString @Key private Long lastRead;
	@JsonString @Key private Long memberFeedDataId; 
	@Key private Boolean mustUpdate;
	@JsonString @Key private List<Long> myProjectsFeed; 
	@Key private List<String> nameChanges;
	@Key private Boolean needsReload;
	@Key private Boolean needsUpdate;
	@Key private Integer notificationCount;
	@Key private List<ProjectMessage> notifications; 
	@Key private Integer offlineAction;
	@Key private List<String> otherAccounts;
	@Key private String passHashString;
	@JsonString @Key private List<Long> passTimes;
	@Key private String phoneNum;
	@Key private String picture;
	@Key private Integer points;
	@Key private Integer premiumFeatureCredits;
	@Key private Integer previousPurchasedPasses;
	/**
	 * private is a Java keyword, so the field cannot have that name. The string given to @Key
	 * carries it instead, and the getter is called getPrivate to follow that string rather than
	 * privateAccount.
	 */
	@Key("private") private Boolean privateAccount;
	@JsonString @Key private List<Long> proposedIds;
	@Key private List<String> purchaseTokens;
	@Key private Integer purchasedPasses;
	@Key private Integer purchasedSamplerCnt;
	@Key private Integer randInt;
	@Key private String randString;
	@Key private String regId;
	@Key private List<String> requestedFriends;
	@Key private String saltString;
	@Key private List<Instrument> savedInstrs;
	@Key private Boolean seenIntro;
	@Key private Boolean seenMemberIntro;
	@Key private Boolean seenSongIntro;
	@Key private String soundCloudProfile; 
	@Key private Map<String, String> statsMap;
	@Key private Integer syncCount;
	@Key private String status;
	@JsonString @Key private Long subscriptionExpirytime;
	@Key private String subscriptionPurchaseToken;
	@Key private String tmpCode;
	@JsonString @Key private Long tmpCodeDate;
	@Key private Integer totalGroupsCreated;
	@Key private Integer totalPasses;
	@Key private Integer totalProjectsDeleted;
	@Key private Integer totalRemainingPasses;
	@Key private String userEmail; 
	@Key private Boolean userLevel1;
	/**
	 * userLoopTemplates holds LoopTemplate objects inline, while userLoopTemplatesId below is a
	 * separate Long. This class does not update either from the other, and the list has no
	 * accessor here.
	 */
	@Key private List<LoopTemplate> userLoopTemplates; 
	@JsonString @Key private Long userLoopTemplatesId;
	@Key private String userName;
	@Key private Integer userNameChangeCntr;
	@Key private List<String> userNameIndexed;
	@JsonString @Key private Long userPresetsId;
	/**
	 * userSamplesCount is its own field. Nothing here keeps it equal to userSamples.size(), so
	 * changing one leaves the other as it was.
	 */
	@Key private List<Sample> userSamples; 
	@Key private Integer userSamplesCount;
	@JsonString @Key private Long userSamplesId;
	@Key private Boolean userSamplesUpdatedToGCS;
	@Key private Boolean usingOwnPicture;
	@Key private List<String> waitingFriends;
	@Key private String youTubeProfile; 
	/**
	 * accountType and sampleCreditsLimit below 0 mark paid accounts (-2 unlimited); the server
	 * sets them, never this class.
	 */
	@Key private Integer accountType;
	@Key private Integer sampleCredits;
	/**
	 * Five getters return this one field: getSampleCreditsLimit, getCreditMode, getSamplerStatus,
	 * getSampleAccess and getTrackLimit. It has no setter, so it changes only through parsing or
	 * set("sampleCreditsLimit", n).
	 */
	@Key private Integer sampleCreditsLimit;
	@Key private Integer beatCastCount;
	@Key private Integer loopCount;
	@Key private Integer recordingCount;
	@Key private Integer groupCount;
	@Key private String bio;
	@Key private List<String> skills;

	// element types of the list fields
	static {
		// Each call makes the library's null marker for that element type by calling its
		// no-argument constructor, so Resource, UserStamp, ProjectMessage, Instrument,
		// LoopTemplate and Sample each need one. The block runs once, when UserProfile is first
		// initialized.
		Data.nullOf(Resource.class);
		Data.nullOf(UserStamp.class);
		Data.nullOf(ProjectMessage.class);
		Data.nullOf(Instrument.class);
		Data.nullOf(LoopTemplate.class);
		Data.nullOf(Sample.class);
	}
		
	/**
	 * Leaves every field null. The JSON parser needs this no-argument constructor to build each
	 * profile before it fills the fields by key.
	 */
	public UserProfile()
	{
	}

	@Override
	public UserProfile set(String key, Object value) {
		// If key names a @Key field ("private" for privateAccount), the value goes into that field
		// and must fit its type, e.g. set("points", 10) fills points. Other keys go into the
		// unknown-key map and are serialized with the rest.
		return (UserProfile) super.set(key, value);
	}

	@Override
	public UserProfile clone()
	{
		// GenericData.clone deep-copies the field values, so lists and maps in the copy, such as
		// friends or statsMap, can be changed without touching this profile.
		return (UserProfile) super.clone();
	}

	/*
	 * Getters
	 */
    public Boolean getAdsRemoved()
    {
    	// adsRemoved has no setter, so only parsing or set("adsRemoved", value) gives it a value.
    	return adsRemoved;
    }
	public Integer getAppVersion() {
		return appVersion;
	}
	public Boolean getBlockInteraction() {
		return blockInteraction;
	}
	public List<String> getBlockedUsers() {
		return blockedUsers;
	}
	public String getCountry() {
		return country;
	}
	public Integer getCurrentSampVersion() {
		return currentSampVersion;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public String getEmail() {
		return email;
	}
	public List<Resource> getFavoriteLoops() {
		return favoriteLoops;
	}
	/**
	 * Returns the field's own list, so adding to it changes this profile and what it later
	 * serializes.
	 */
	public List<Long> getFavorites() {
		return favorites;
	}
	public List<String> getFcmRegIds() {
		return fcmRegIds;
	}
	public Long getFeedDataId() {
		return feedDataId;
	}
	public List<UserStamp> getFlaggedUsers() {
		return flaggedUsers;
	}
	public Integer getFlags() {
		return flags;
	}
	public List<Long> getFollowerDataIds() {
		return followerDataIds;
	}
	public Integer getFollowersCount() {
		return followersCount;
	}
	public Integer getFollowingCount() {
		return followingCount;
	}
	public Long getFollowingDataId() {
		return followingDataId;
	}
	public List<String> getFriends() {
		return friends;
	}
	public Boolean getFriendsOnlyMessage() {
		return friendsOnlyMessage;
	}
	public Boolean getGetSamples() {
		return getSamples;
	}
	public String getInstagramProfile() {
		return instagramProfile;
	}
	public Long getJoinDate() {
		return joinDate;
	}
	public String getLanguage() {
		return language;
	}
	public Long getLastNameChange() {
		return lastNameChange;
	}
	public Long getMemberFeedDataId() {
		return memberFeedDataId;
	}
	public Boolean getMustUpdate() {
		return mustUpdate;
	}
	public List<Long> getMyProjectsFeed() {
		return myProjectsFeed;
	}
	public Boolean getNeedsUpdate() {
		return needsUpdate;
	}
	public List<ProjectMessage> getNotifications() {
		return notifications;
	}
	public Integer getOfflineAction() {
		return offlineAction;
	}
	public List<String> getOtherAccounts() {
		return otherAccounts;
	}
	public List<Long> getPassTimes() {
		return passTimes;
	}
	public String getPicture() {
		return picture;
	}
	public Integer getPoints() {
		return points;
	}
	public Integer getPremiumFeatureCredits() {
		return premiumFeatureCredits;
	}
	public Integer getPreviousPurchasedPasses() {
		return previousPurchasedPasses;
	}
	public Boolean getPrivate() {
		return privateAccount;
	}
	public List<Long> getProposedIds() {
		return proposedIds;
	}
	public List<String> getPurchaseTokens() {
		return purchaseTokens;
	}
	public Integer getPurchasedPasses() {
		return purchasedPasses;
	}
	public Integer getPurchasedSamplerCnt() {
		return purchasedSamplerCnt;
	}
	public Integer getRandInt() {
		return randInt;
	}
	public String getRandString() {
		return randString;
	}
	public String getRegId() {
		return regId;
	}
	public List<String> getRequestedFriends() {
		return requestedFriends;
	}
	public Boolean getSeenIntro() {
		return seenIntro;
	}
	public Boolean getSeenMemberIntro() {
		return seenMemberIntro;
	}
	public Boolean getSeenSongIntro() {
		return seenSongIntro;
	}
	public String getSoundCloudProfile() {
		return soundCloudProfile;
	}
	public Map<String, String> getStatsMap() {
		return statsMap;
	}
	public String getStatus() {
		return status;
	}
	public Long getSubscriptionExpirytime() {
		return subscriptionExpirytime;
	}
	public String getSubscriptionPurchaseToken() {
		return subscriptionPurchaseToken;
	}
	public Long getTmpCodeDate() {
		return tmpCodeDate;
	}
	public Integer getTotalGroupsCreated() {
		return totalGroupsCreated;
	}
	public Integer getTotalPasses() {
		return totalPasses;
	}
	public Integer getTotalRemainingPasses() {
		return totalRemainingPasses;
	}
	public String getUserEmail() {
		return userEmail;
	}
	public Long getUserLoopTemplatesId() {
		return userLoopTemplatesId;
	}
	public String getUserName() {
		return userName;
	}
	public Integer getUserNameChangeCntr() {
		return userNameChangeCntr;
	}
	public Long getUserPresetsId() {
		return userPresetsId;
	}
	public Integer getUserSamplesCount() {
		return userSamplesCount;
	}
	public Long getUserSamplesId() {
		return userSamplesId;
	}
	public Boolean getUsingOwnPicture() {
		return usingOwnPicture;
	}
	public List<String> getWaitingFriends() {
		return waitingFriends;
	}
	public String getYouTubeProfile() {
		return youTubeProfile;
	}
	public List<String> getFollowers() {
		return followers;
	}
	public Boolean getNeedsReload() {
		return needsReload;
	}
	public Integer getNotificationCount() {
		return notificationCount;
	}
	public Integer getSyncCount() {
		return syncCount;
	}

	/*
	 * Setters
	 */
	public UserProfile setAppVersion(Integer appVersion) {
		this.appVersion = appVersion;
		return this;
	}
	/**
	 * Setters here store the passed reference with no copy or check and return this, so calls
	 * chain, as in new UserProfile().setUserName(n).setCountry(c).
	 */
	public UserProfile setBlockInteraction(Boolean blockInteraction) {
		this.blockInteraction = blockInteraction;
		return this;
	}
	public UserProfile setBlockedUsers(List<String> blockedUsers) {
		this.blockedUsers = blockedUsers;
		return this;
	}
	public UserProfile setCountry(String country) {
		this.country = country;
		return this;
	}
	public UserProfile setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		return this;
	}
	public UserProfile setEmail(String email) {
		this.email = email;
		return this;
	}
	public UserProfile setFavoriteLoops(List<Resource> favoriteLoops) {
		this.favoriteLoops = favoriteLoops;
		return this;
	}
	public UserProfile setFavorites(List<Long> favorites) {
		this.favorites = favorites;
		return this;
	}
	public UserProfile setFb(Boolean fb) {
		this.fb = fb;
		return this;
	}
	public UserProfile setFcmRegIds(List<String> fcmRegIds) {
		this.fcmRegIds = fcmRegIds;
		return this;
	}
	public UserProfile setFollowersCount(Integer followersCount) {
		this.followersCount = followersCount;
		return this;
	}
	public UserProfile setFollowingCount(Integer followingCount) {
		this.followingCount = followingCount;
		return this;
	}
	public UserProfile setFriends(List<String> friends) {
		this.friends = friends;
		return this;
	}
	public UserProfile setFriendsOnlyMessage(Boolean friendsOnlyMessage) {
		this.friendsOnlyMessage = friendsOnlyMessage;
		return this;
	}
	public UserProfile setGetSamples(Boolean getSamples) {
		this.getSamples = getSamples;
		return this;
	}
	public UserProfile setInstagramProfile(String instagramProfile) {
		this.instagramProfile = instagramProfile;
		return this;
	}
	public UserProfile setLanguage(String language) {
		this.language = language;
		return this;
	}
	public UserProfile setLastNameChange(Long lastNameChange) {
		this.lastNameChange = lastNameChange;
		return this;
	}
	public UserProfile setLastPassDate(Long lastPassDate) {
		this.lastPassDate = lastPassDate;
		return this;
	}
	public UserProfile setLastRead(Long lastRead) {
		this.lastRead = lastRead;
		return this;
	}
	public UserProfile setNotifications(List<ProjectMessage> notifications) {
		this.notifications = notifications;
		return this;
	}
	public UserProfile setOfflineAction(Integer offlineAction) {
		this.offlineAction = offlineAction;
		return this;
	}
	public UserProfile setOtherAccounts(List<String> otherAccounts) {
		this.otherAccounts = otherAccounts;
		return this;
	}
	public UserProfile setPassTimes(List<Long> passTimes) {
		this.passTimes = passTimes;
		return this;
	}
	public UserProfile setPicture(String picture) {
		this.picture = picture;
		return this;
	}
	public UserProfile setPoints(Integer points) {
		this.points = points;
		return this;
	}
	public UserProfile setPremiumFeatureCredits(Integer premiumFeatureCredits) {
		this.premiumFeatureCredits = premiumFeatureCredits;
		return this;
	}
	public UserProfile setPurchasedPasses(Integer purchasedPasses) {
		this.purchasedPasses = purchasedPasses;
		return this;
	}
	public UserProfile setPurchasedSamplerCnt(Integer purchasedSamplerCnt) {
		this.purchasedSamplerCnt = purchasedSamplerCnt;
		return this;
	}
	public UserProfile setRandString(String randString) {
		this.randString = randString;
		return this;
	}
	public UserProfile setRegId(String regId) {
		this.regId = regId;
		return this;
	}
	public UserProfile setSeenIntro(Boolean seenIntro) {
		this.seenIntro = seenIntro;
		return this;
	}
	public UserProfile setSoundCloudProfile(String soundCloudProfile) {
		this.soundCloudProfile = soundCloudProfile;
		return this;
	}
	public UserProfile setStatsMap(Map<String, String> statsMap) {
		this.statsMap = statsMap;
		return this;
	}
	public UserProfile setStatus(String status) {
		this.status = status;
		return this;
	}
	public UserProfile setTmpCodeDate(Long tmpCodeDate) {
		this.tmpCodeDate = tmpCodeDate;
		return this;
	}
	public UserProfile setTotalGroupsCreated(Integer totalGroupsCreated) {
		this.totalGroupsCreated = totalGroupsCreated;
		return this;
	}
	public UserProfile setTotalPasses(Integer totalPasses) {
		this.totalPasses = totalPasses;
		return this;
	}
	public UserProfile setTotalRemainingPasses(Integer totalRemainingPasses) {
		this.totalRemainingPasses = totalRemainingPasses;
		return this;
	}
	public UserProfile setUserEmail(String userEmail) {
		this.userEmail = userEmail;
		return this;
	}
	public UserProfile setUserName(String userName) {
		this.userName = userName;
		return this;
	}
	public UserProfile setUserSamplesCount(Integer userSamplesCount) {
		this.userSamplesCount = userSamplesCount;
		return this;
	}
	public UserProfile setYouTubeProfile(String youTubeProfile) {
		this.youTubeProfile = youTubeProfile;
		return this;
	}
	public UserProfile setFollowers(List<String> followers) {
		this.followers = followers;
		return this;
	}
	public UserProfile setNeedsReload(Boolean needsReload) {
		this.needsReload = needsReload;
		return this;
	}
	public UserProfile setNotificationCount(Integer notificationCount) {
		this.notificationCount = notificationCount;
		return this;
	}
	public UserProfile setSyncCount(Integer syncCount) {
		this.syncCount = syncCount;
		return this;
	}
	/**
	 * accountType has no setter, so it holds a value only after parsing or set("accountType", n).
	 */
	public Integer getAccountType() {
		return accountType;
	}
	/**
	 * The account status is the account type.
	 */
	public Integer getAccountStatus() {
		return accountType;
	}
	public Integer getSampleCredits() {
		return sampleCredits;
	}
	public Integer getSampleCreditsLimit() {
		return sampleCreditsLimit;
	}
	/**
	 * The credit mode, sampler status, sample access and track limit all read sampleCreditsLimit.
	 */
	public Integer getCreditMode() {
		return sampleCreditsLimit;
	}
	public Integer getSamplerStatus() {
		return sampleCreditsLimit;
	}
	public Integer getSampleAccess() {
		return sampleCreditsLimit;
	}
	/**
	 * The recordings a loop may keep without buying credits are the sample credits; the track
	 * limit is their limit.
	 */
	public Integer getMaxLoops() {
		return sampleCredits;
	}
	public Integer getTrackLimit() {
		return sampleCreditsLimit;
	}
	/**
	 * Reads the same field as getUserSamplesCount, so after setSampleCount(5) both return 5. It is
	 * not counted from the userSamples list.
	 */
	public Integer getSampleCount() {
		return userSamplesCount;
	}
	public UserProfile setSampleCount(Integer sampleCount) {
		// Delegates to setUserSamplesCount and returns its result, so the call chains like the
		// other setters and follows any change made to that setter.
		return setUserSamplesCount(sampleCount);
	}
	/**
	 * beatCastCount, loopCount, recordingCount and groupCount each have a getter and a chaining
	 * setter. None of them is computed from the lists above.
	 */
	public Integer getBeatCastCount() {
		return beatCastCount;
	}
	public UserProfile setBeatCastCount(Integer beatCastCount) {
		this.beatCastCount = beatCastCount;
		return this;
	}
	public Integer getLoopCount() {
		return loopCount;
	}
	public UserProfile setLoopCount(Integer loopCount) {
		this.loopCount = loopCount;
		return this;
	}
	public Integer getRecordingCount() {
		return recordingCount;
	}
	public UserProfile setRecordingCount(Integer recordingCount) {
		this.recordingCount = recordingCount;
		return this;
	}
	public Integer getGroupCount() {
		return groupCount;
	}
	public UserProfile setGroupCount(Integer groupCount) {
		this.groupCount = groupCount;
		return this;
	}
	public String getBio() {
		return bio;
	}
	/**
	 * bio and skills have getters only, so they are filled by parsing or by set("bio", text) and
	 * set("skills", list).
	 */
	public List<String> getSkills() {
		return skills;
	}
	/**
	 * The profile and account ids: the user id the app goes by (userEmail) and the sign-in
	 * e-mail.
	 */
	public String getProfileId() {
		return userEmail;
	}
	public String getAccountId() {
		// Returns the email field that getEmail and setEmail use, which is a different field from
		// userEmail.
		return email;
	}
}
