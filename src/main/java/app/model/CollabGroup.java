/*
 * Holds one collaboration group as a JSON object for the Google HTTP client's JSON mapping. Each
 * @Key field is read and written under its own name. The @JsonString Long fields and list elements
 * travel as quoted strings, so 64-bit values keep full precision. Keys without a field land in the
 * map that GenericJson keeps, and set(name, value) reaches either kind. Setters return the group
 * so calls chain. A few boolean helpers turn nullable flags and lists into plain answers, treating
 * null as false or as "not one".
 */
package app.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;
import java.util.List;

/**
 * Every field is boxed, so any field that was not parsed or set stays null; the is... helpers
 * below exist to read such nullable values without unboxing errors.
 */
public final class CollabGroup extends GenericJson {

	@Key
	private String creator;

	@Key
	private List<String> proposers;

	@Key
	private Boolean isDeleted;

	@Key
	private String groupName;

	@Key
	private List<ActiveMember> activeMembers;

	@Key
	private Boolean updateOnOpen;

	@Key
	private List<LoopEvent> loopList;

	@Key
	private Boolean totalPointsSet;

	@JsonString
	@Key
	private Long id;

	@Key
	private List<SongDetails> songs;

	/**
	 * Also returned by getTimestamp, so setting the creation date moves the time stamp as well.
	 */
	@JsonString
	@Key
	private Long dateCreated;

	@Key
	private String creatorId;

	@JsonString
	@Key
	private Long dateModified;

	@Key
	private String country;

	@Key
	private Integer totalPoints;

	@Key
	private Float tempo2;

	@Key
	private Boolean hasPointLimit;

	@Key
	private Boolean tempoLock;

	@Key
	private Boolean fiveLoopsPlus;

	@Key
	private Boolean isNewGroup;

	@Key
	private List<MemberProfile> memberInfoList;

	@Key
	private Integer favoriteCnt;

	@Key
	private Boolean showSong;

	@Key
	private Boolean hasBeenFeatured;

	@Key
	private Integer pointLimit;

	@Key
	private Integer timeSigUpper;

	@Key
	private Boolean openToPublic;

	@Key
	private List<String> projectNameIndexed;

	@Key
	private Integer privacyMode;

	@Key
	private Boolean privacyModeFriends;

	@Key
	private Boolean tenLoopsPlus;

	@Key
	private String notes;

	@Key
	private String language;

	@Key
	private String projectImageBlobKey;

	@Key
	private Boolean privacyModeLocked;

	@JsonString
	@Key
	private List<Long> songIds;

	@Key
	private String idStr;

	@JsonString
	@Key
	private Long offlineId;

	@Key
	private Integer views;

	@Key
	private Boolean privacyModePrivate;

	/**
	 * A list of exactly one entry marks the group as local in isLocalOnly; an empty list or two
	 * entries do not.
	 */
	@Key
	private List<String> memberIds;

	@Key
	private Boolean twentyLoopsPlus;

	@Key
	private List<String> viewsUserNames;

	@Key
	private List<OfflineSongState> songInfoList;

	@JsonString
	@Key
	private Long viewsExpiry;

	@Key
	private Integer timeSigLower;

	@Key
	private Integer requiredSize;

	@Key
	private Integer minRequiredVersion;

	@Key
	private Boolean cutLows;

	@JsonString
	@Key
	private Long projectImageSetDate;

	@JsonString
	@Key
	private Long lastRead;

	@Key
	private Boolean fifteenLoopsPlus;

	/**
	 * Read by isOffline, where any non-null value other than 0 counts, negative values included.
	 */
	@Key
	private Integer offlineAction;

	@Key
	private Integer changeMadeIndex;

	@Key
	private List<String> invitedNames;

	@Key
	private List<LoopMembership> memberLogList;

	@Key
	private Integer appVersion;

	@Key
	private Integer tempo;

	@Key
	private List<String> tags;

	/**
	 * Like memberIds, exactly one entry makes isLocalOnly true.
	 */
	@Key
	private List<String> addNames;

	/**
	 * unlocked opens the paid instruments to every member; otherwise only the member names in
	 * allowedTracks have them.
	 */
	@Key
	private Boolean unlocked;

	@Key
	private List<String> allowedTracks;

	@Key
	private List<String> creatorIds;

	@Key
	private List<String> followers;

	/**
	 * The loop the editor opens when the group has no song to show.
	 */
	@Key
	private LoopInfo defaultLoop;

	@Key
	private String introInfo;

	/**
	 * The group's own song id, apart from songIds.
	 */
	@JsonString
	@Key
	private Long songId;

	/**
	 * Read through isCachingDisabled, which turns null into false.
	 */
	@Key
	private Boolean cachingDisabled;

	@Key
	private Boolean songAdded;

	/**
	 * Has a setter but no getter here; read it from the JSON or with get("firstLoop").
	 */
	@Key
	private Boolean firstLoop;

	/**
	 * Has a setter but no getter here; read it from the JSON or with get("needsRefresh").
	 */
	@Key
	private Boolean needsRefresh;

	/**
	 * Ids of the songs deleted on this device, kept while the group syncs.
	 */
	@JsonString
	@Key
	private List<Long> deletedSongIds;

	public String getLanguage() {
		return language;
	}

	/**
	 * Stores the list itself, not a copy, so later changes the caller makes to it show in this
	 * group and in its next serialization; the other list setters behave the same way.
	 */
	public CollabGroup setMemberInfoList(List<MemberProfile> memberInfoList) {
		this.memberInfoList = memberInfoList;
		return this;
	}

	public List<LoopEvent> getLoopList() {
		return loopList;
	}

	public CollabGroup setMemberLogList(List<LoopMembership> memberLogList) {
		this.memberLogList = memberLogList;
		return this;
	}

	public List<String> getMemberIds() {
		return memberIds;
	}

	public CollabGroup setMinRequiredVersion(Integer minRequiredVersion) {
		this.minRequiredVersion = minRequiredVersion;
		return this;
	}

	public List<MemberProfile> getMemberInfoList() {
		return memberInfoList;
	}

	public CollabGroup setNotes(String notes) {
		this.notes = notes;
		return this;
	}

	public List<LoopMembership> getMemberLogList() {
		return memberLogList;
	}

	/**
	 * Setting 0 or null makes isOffline false; any other value makes it true.
	 */
	public CollabGroup setOfflineAction(Integer offlineAction) {
		this.offlineAction = offlineAction;
		return this;
	}

	public Integer getMinRequiredVersion() {
		return minRequiredVersion;
	}

	public CollabGroup setOpenToPublic(Boolean openToPublic) {
		this.openToPublic = openToPublic;
		return this;
	}

	public String getNotes() {
		return notes;
	}

	public CollabGroup setPointLimit(Integer pointLimit) {
		this.pointLimit = pointLimit;
		return this;
	}

	public Integer getOfflineAction() {
		return offlineAction;
	}

	public CollabGroup setPrivacyMode(Integer privacyMode) {
		this.privacyMode = privacyMode;
		return this;
	}

	public Long getOfflineId() {
		return offlineId;
	}

	public CollabGroup setPrivacyModeFriends(Boolean privacyModeFriends) {
		this.privacyModeFriends = privacyModeFriends;
		return this;
	}

	public Boolean getOpenToPublic() {
		return openToPublic;
	}

	public CollabGroup setPrivacyModeLocked(Boolean privacyModeLocked) {
		this.privacyModeLocked = privacyModeLocked;
		return this;
	}

	public Integer getPointLimit() {
		return pointLimit;
	}

	public CollabGroup setPrivacyModePrivate(Boolean privacyModePrivate) {
		this.privacyModePrivate = privacyModePrivate;
		return this;
	}

	public Integer getPrivacyMode() {
		return privacyMode;
	}

	public CollabGroup setProjectImageBlobKey(String projectImageBlobKey) {
		this.projectImageBlobKey = projectImageBlobKey;
		return this;
	}

	public Boolean getPrivacyModeLocked() {
		return privacyModeLocked;
	}

	public CollabGroup setProjectNameIndexed(List<String> projectNameIndexed) {
		this.projectNameIndexed = projectNameIndexed;
		return this;
	}

	public Boolean getPrivacyModePrivate() {
		return privacyModePrivate;
	}

	public CollabGroup setShowSong(Boolean showSong) {
		this.showSong = showSong;
		return this;
	}

	public String getProjectImageBlobKey() {
		return projectImageBlobKey;
	}

	/**
	 * Replaces the whole list; isLocalOnly and the other helpers never look at song ids.
	 */
	public CollabGroup setSongIds(List<Long> songIds) {
		this.songIds = songIds;
		return this;
	}

	public Long getProjectImageSetDate() {
		return projectImageSetDate;
	}

	public CollabGroup setSongInfoList(List<OfflineSongState> songInfoList) {
		this.songInfoList = songInfoList;
		return this;
	}

	public List<String> getProposers() {
		return proposers;
	}

	public CollabGroup setSongs(List<SongDetails> songs) {
		this.songs = songs;
		return this;
	}

	public List<Long> getSongIds() {
		return songIds;
	}

	public CollabGroup setTags(List<String> tags) {
		this.tags = tags;
		return this;
	}

	public List<OfflineSongState> getSongInfoList() {
		return songInfoList;
	}

	public List<SongDetails> getSongs() {
		return songs;
	}

	public CollabGroup setTempo(Integer tempo) {
		this.tempo = tempo;
		return this;
	}

	public CollabGroup setTempo2(Float tempo2) {
		this.tempo2 = tempo2;
		return this;
	}

	public List<String> getTags() {
		return tags;
	}

	public CollabGroup setTempoLock(Boolean tempoLock) {
		this.tempoLock = tempoLock;
		return this;
	}

	public Integer getTempo() {
		return tempo;
	}

	public CollabGroup setTenLoopsPlus(Boolean tenLoopsPlus) {
		this.tenLoopsPlus = tenLoopsPlus;
		return this;
	}

	public Float getTempo2() {
		return tempo2;
	}

	public CollabGroup setTimeSigLower(Integer timeSigLower) {
		this.timeSigLower = timeSigLower;
		return this;
	}

	public Boolean getTempoLock() {
		return tempoLock;
	}

	public CollabGroup setTimeSigUpper(Integer timeSigUpper) {
		this.timeSigUpper = timeSigUpper;
		return this;
	}

	public Integer getTimeSigLower() {
		return timeSigLower;
	}

	public CollabGroup setTotalPoints(Integer totalPoints) {
		this.totalPoints = totalPoints;
		return this;
	}

	public Integer getTimeSigUpper() {
		return timeSigUpper;
	}

	public CollabGroup setTwentyLoopsPlus(Boolean twentyLoopsPlus) {
		this.twentyLoopsPlus = twentyLoopsPlus;
		return this;
	}

	public Integer getTotalPoints() {
		return totalPoints;
	}

	public CollabGroup setUpdateOnOpen(Boolean updateOnOpen) {
		this.updateOnOpen = updateOnOpen;
		return this;
	}

	public Boolean getUpdateOnOpen() {
		return updateOnOpen;
	}

	public CollabGroup setViews(Integer views) {
		this.views = views;
		return this;
	}

	public Integer getViews() {
		return views;
	}

	public CollabGroup setViewsUserNames(List<String> viewsUserNames) {
		this.viewsUserNames = viewsUserNames;
		return this;
	}

	public List<String> getViewsUserNames() {
		return viewsUserNames;
	}

	@Override
	public CollabGroup set(String path, Object object) {
		return (CollabGroup) super.set(path, object);
	}

	public CollabGroup setActiveMembers(List<ActiveMember> activeMembers) {
		this.activeMembers = activeMembers;
		return this;
	}

	public CollabGroup setAddNames(List<String> addNames) {
		this.addNames = addNames;
		return this;
	}

	public CollabGroup setAppVersion(Integer appVersion) {
		this.appVersion = appVersion;
		return this;
	}

	public CollabGroup setCountry(String country) {
		this.country = country;
		return this;
	}

	/**
	 * Narrows the return type so callers need no cast; the copying itself is done by GenericJson.
	 */
	@Override
	public CollabGroup clone() {
		return (CollabGroup) super.clone();
	}

	public CollabGroup setCreator(String creator) {
		this.creator = creator;
		return this;
	}

	public List<ActiveMember> getActiveMembers() {
		return activeMembers;
	}

	public CollabGroup setCreatorId(String creatorId) {
		this.creatorId = creatorId;
		return this;
	}

	public List<String> getAddNames() {
		return addNames;
	}

	public CollabGroup setCutLows(Boolean cutLows) {
		this.cutLows = cutLows;
		return this;
	}

	public Integer getAppVersion() {
		return appVersion;
	}

	public CollabGroup setDateCreated(Long dateCreated) {
		this.dateCreated = dateCreated;
		return this;
	}

	public String getCountry() {
		return country;
	}

	public CollabGroup setDateModified(Long dateModified) {
		this.dateModified = dateModified;
		return this;
	}

	public String getCreator() {
		return creator;
	}

	public CollabGroup setFavoriteCnt(Integer favoriteCnt) {
		this.favoriteCnt = favoriteCnt;
		return this;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public CollabGroup setFifteenLoopsPlus(Boolean fifteenLoopsPlus) {
		this.fifteenLoopsPlus = fifteenLoopsPlus;
		return this;
	}

	public Boolean getCutLows() {
		return cutLows;
	}

	public CollabGroup setFiveLoopsPlus(Boolean fiveLoopsPlus) {
		this.fiveLoopsPlus = fiveLoopsPlus;
		return this;
	}

	public Long getDateCreated() {
		return dateCreated;
	}

	public CollabGroup setGroupName(String groupName) {
		this.groupName = groupName;
		return this;
	}

	public Long getDateModified() {
		return dateModified;
	}

	public CollabGroup setHasPointLimit(Boolean hasPointLimit) {
		this.hasPointLimit = hasPointLimit;
		return this;
	}

	public Integer getFavoriteCnt() {
		return favoriteCnt;
	}

	/**
	 * A negative id is one of the three ways isLocalOnly reports the group as local.
	 */
	public CollabGroup setId(Long id) {
		this.id = id;
		return this;
	}

	public String getGroupName() {
		return groupName;
	}

	public CollabGroup setInvitedNames(List<String> invitedNames) {
		this.invitedNames = invitedNames;
		return this;
	}

	public Boolean getHasPointLimit() {
		return hasPointLimit;
	}

	public CollabGroup setIsDeleted(Boolean isDeleted) {
		this.isDeleted = isDeleted;
		return this;
	}

	public Long getId() {
		return id;
	}

	public CollabGroup setIsNewGroup(Boolean isNewGroup) {
		this.isNewGroup = isNewGroup;
		return this;
	}

	public List<String> getInvitedNames() {
		return invitedNames;
	}

	public CollabGroup setLanguage(String language) {
		this.language = language;
		return this;
	}

	public Boolean getIsDeleted() {
		return isDeleted;
	}

	public CollabGroup setLoopList(List<LoopEvent> loopList) {
		this.loopList = loopList;
		return this;
	}

	public Boolean getIsNewGroup() {
		return isNewGroup;
	}

	public CollabGroup setMemberIds(List<String> memberIds) {
		this.memberIds = memberIds;
		return this;
	}

	/**
	 * A negative id, exactly one member id or exactly one add name means the group's changes are
	 * saved on disk only. Null lists count as not one.
	 */
	public boolean isLocalOnly() {
		// Each test checks for null before using the value, so a group with a null id and null
		// lists returns false instead of throwing. The || stops at the first true test. With id 7,
		// memberIds ["u1"] and addNames null, the second test is true. With id 7, two member ids
		// and two add names, all three tests fail and the group is not local.
		return (id != null && id < 0) || (memberIds != null && memberIds.size() == 1)
				|| (addNames != null && addNames.size() == 1);
	}

	public boolean isUnlocked() {
		// Comparing with null first keeps the unboxing from throwing; a missing flag counts as
		// locked.
		return unlocked != null && unlocked;
	}

	public List<String> getAllowedTracks() {
		return allowedTracks;
	}

	public List<String> getCreatorIds() {
		return creatorIds;
	}

	public List<String> getFollowers() {
		return followers;
	}

	public LoopInfo getDefaultLoop() {
		return defaultLoop;
	}

	public String getIntroInfo() {
		return introInfo;
	}

	public Long getSongId() {
		return songId;
	}

	/**
	 * The group's time stamp is its creation date.
	 */
	public Long getTimestamp() {
		// dateModified is not consulted, so edits after creation leave this value unchanged.
		return dateCreated;
	}

	public boolean isCachingDisabled() {
		// Null means caching is on, since only a stored true makes this return true.
		return cachingDisabled != null && cachingDisabled;
	}

	/**
	 * The group's changes are kept on disk only (see isLocalOnly).
	 */
	public boolean isLocal() {
		// Has no logic of its own, so any change to the rules in isLocalOnly changes this result
		// too.
		return isLocalOnly();
	}

	/**
	 * A group with an offline action (1 to 4) has changes still waiting for the server.
	 */
	public boolean isOffline() {
		// Checks null before comparing, so a group whose offline action was never set reads as not
		// offline rather than throwing.
		return offlineAction != null && offlineAction != 0;
	}

	public boolean isSongAdded() {
		// Null counts as false, the same way as in isUnlocked.
		return songAdded != null && songAdded;
	}

	public CollabGroup setFirstLoop(Boolean firstLoop) {
		this.firstLoop = firstLoop;
		return this;
	}

	public CollabGroup setNeedsRefresh(Boolean needsRefresh) {
		this.needsRefresh = needsRefresh;
		return this;
	}

	public List<Long> getDeletedSongIds() {
		return deletedSongIds;
	}
}
