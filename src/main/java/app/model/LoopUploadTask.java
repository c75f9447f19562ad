package app.model;

import java.util.List;
import s3.b_2;
import s3.h_2;
import u3.n_2;

/**
 * Field container for one loop upload. Every field is a boxed type, so an unset field reads as
 * null. Callers that unbox a getter such as getMeasures() or getIsSaved() must check for null
 * first. Each setter returns this so calls can be chained.
 */
public final class LoopUploadTask extends b_2 {
  static {
    // Runs once when the class is initialized, before any instance exists. It passes KeySettings
    // and Track, the element types of fxSettings and tracks. The List<String> and List<Integer>
    // fields have no matching entry.
    u3.h_2.j(KeySettings.class);
    u3.h_2.j(Track.class);
  }

  @h_2
  @n_2
  private Long id;

  @h_2
  @n_2
  private Long groupId;

  @n_2
  private String loopName;

  @n_2
  private String loopColor;

  @n_2
  private Integer loopColorInt;

  @n_2
  private String userName;

  @n_2
  private List<Integer> allowedFeatures;

  @n_2
  private Integer appVersion;

  @h_2
  @n_2
  private Long commentDataId;

  @n_2
  private List<String> commentNames;

  @n_2
  private List<String> comments;

  @n_2
  private String creatorId;

  @h_2
  @n_2
  private Long dateCreated;

  @h_2
  @n_2
  private Long dateModified;

  @n_2
  private List<String> downVoteNames;

  @n_2
  private Integer editVersion;

  @n_2
  private List<KeySettings> fxSettings;

  @n_2
  private Boolean neverCache;

  @n_2
  private Integer offlineAction;

  @h_2
  @n_2
  private Long offlineId;

  @n_2
  private String originalCreator;

  @n_2
  private Integer playType;

  @n_2
  private Integer points;

  @n_2
  private Integer position;

  @n_2
  private Integer sampleRate;

  @h_2
  @n_2
  private Long suggestedEditLoopId;

  @n_2
  private Integer type;

  @n_2
  private List<String> upVoteNames;

  @n_2
  private List<Track> tracks;

  @n_2
  private Boolean isProposed;

  @n_2
  private Boolean isSaved;

  @n_2
  private Boolean currentLoop;

  @n_2
  private Boolean isOneShot;

  @n_2
  private Integer measures;

  @n_2
  private Boolean samplesUpdatedToGCS;

  @n_2
  private String blobKey;

  @n_2
  private List<String> removedSamplerTracks;

  @n_2
  private Integer minRequiredVersion;

  public Integer getMeasures() {
    return measures;
  }

  public Boolean getNeverCache() {
    return neverCache;
  }

  public Integer getOfflineAction() {
    return offlineAction;
  }

  public Long getOfflineId() {
    return offlineId;
  }

  public String getOriginalCreator() {
    return originalCreator;
  }

  public Integer getPlayType() {
    return playType;
  }

  public Integer getPoints() {
    return points;
  }

  public Integer getPosition() {
    return position;
  }

  public List<String> getRemovedSamplerTracks() {
    return removedSamplerTracks;
  }

  public List<Track> getTracks() {
    return tracks;
  }

  public Integer getType() {
    return type;
  }

  public List<String> getUpVoteNames() {
    return upVoteNames;
  }

  public String getUserName() {
    return userName;
  }

  /**
   * Only casts the superclass result to narrow the return type, so chained calls keep
   * LoopUploadTask. It adds no behavior of its own.
   */
  @Override
  public LoopUploadTask d(String fieldName, Object fieldValue) {
    return (LoopUploadTask) super.d(fieldName, fieldValue);
  }

  /**
   * List setters keep the caller's reference without copying it, and list getters return that same
   * reference. A change made to the list through either side shows up in this object.
   */
  public LoopUploadTask setAllowedFeatures(List<Integer> allowedFeatures) {
    this.allowedFeatures = allowedFeatures;
    return this;
  }

  public LoopUploadTask setAppVersion(Integer appVersion) {
    this.appVersion = appVersion;
    return this;
  }

  public LoopUploadTask setCommentDataId(Long commentDataId) {
    this.commentDataId = commentDataId;
    return this;
  }

  public LoopUploadTask setCommentNames(List<String> commentNames) {
    this.commentNames = commentNames;
    return this;
  }

  public LoopUploadTask setComments(List<String> comments) {
    this.comments = comments;
    return this;
  }

  public LoopUploadTask setCreatorId(String creatorId) {
    this.creatorId = creatorId;
    return this;
  }

  public LoopUploadTask setCurrentLoop(Boolean currentLoop) {
    this.currentLoop = currentLoop;
    return this;
  }

  public LoopUploadTask setDateCreated(Long dateCreated) {
    this.dateCreated = dateCreated;
    return this;
  }

  public LoopUploadTask setDateModified(Long dateModified) {
    this.dateModified = dateModified;
    return this;
  }

  public LoopUploadTask setDownVoteNames(List<String> downVoteNames) {
    this.downVoteNames = downVoteNames;
    return this;
  }

  public LoopUploadTask setEditVersion(Integer editVersion) {
    this.editVersion = editVersion;
    return this;
  }

  public LoopUploadTask setFxSettings(List<KeySettings> fxSettings) {
    this.fxSettings = fxSettings;
    return this;
  }

  public LoopUploadTask setId(Long id) {
    this.id = id;
    return this;
  }

  public LoopUploadTask setIsProposed(Boolean isProposed) {
    this.isProposed = isProposed;
    return this;
  }

  public LoopUploadTask setIsSaved(Boolean isSaved) {
    this.isSaved = isSaved;
    return this;
  }

  public LoopUploadTask setLoopColorInt(Integer loopColorInt) {
    this.loopColorInt = loopColorInt;
    return this;
  }

  public LoopUploadTask setLoopName(String loopName) {
    this.loopName = loopName;
    return this;
  }

  public LoopUploadTask setMeasures(Integer measures) {
    this.measures = measures;
    return this;
  }

  public LoopUploadTask setNeverCache(Boolean neverCache) {
    this.neverCache = neverCache;
    return this;
  }

  public LoopUploadTask setOfflineAction(Integer offlineAction) {
    this.offlineAction = offlineAction;
    return this;
  }

  public LoopUploadTask setOriginalCreator(String originalCreator) {
    this.originalCreator = originalCreator;
    return this;
  }

  /**
   * Narrows the return type by casting. The cast throws ClassCastException if the superclass
   * returns an object of another class.
   */
  @Override
  public LoopUploadTask clone() {
    return (LoopUploadTask) super.clone();
  }

  public LoopUploadTask setPlayType(Integer playType) {
    this.playType = playType;
    return this;
  }

  public List<Integer> getAllowedFeatures() {
    return allowedFeatures;
  }

  public LoopUploadTask setPoints(Integer points) {
    this.points = points;
    return this;
  }

  public Integer getAppVersion() {
    return appVersion;
  }

  public LoopUploadTask setPosition(Integer position) {
    this.position = position;
    return this;
  }

  public Long getCommentDataId() {
    return commentDataId;
  }

  public LoopUploadTask setRemovedSamplerTracks(List<String> removedSamplerTracks) {
    this.removedSamplerTracks = removedSamplerTracks;
    return this;
  }

  public String getCreatorId() {
    return creatorId;
  }

  public LoopUploadTask setSampleRate(Integer sampleRate) {
    this.sampleRate = sampleRate;
    return this;
  }

  public Boolean getCurrentLoop() {
    return currentLoop;
  }

  public LoopUploadTask setTracks(List<Track> tracks) {
    this.tracks = tracks;
    return this;
  }

  public Long getDateCreated() {
    return dateCreated;
  }

  public LoopUploadTask setType(Integer type) {
    this.type = type;
    return this;
  }

  public Long getDateModified() {
    return dateModified;
  }

  public LoopUploadTask setUpVoteNames(List<String> upVoteNames) {
    this.upVoteNames = upVoteNames;
    return this;
  }

  public List<String> getDownVoteNames() {
    return downVoteNames;
  }

  public LoopUploadTask setUserName(String userName) {
    this.userName = userName;
    return this;
  }

  public Integer getEditVersion() {
    return editVersion;
  }

  public List<KeySettings> getFxSettings() {
    return fxSettings;
  }

  public Long getId() {
    return id;
  }

  public Boolean getIsOneShot() {
    return isOneShot;
  }

  public Boolean getIsProposed() {
    return isProposed;
  }

  public Boolean getIsSaved() {
    return isSaved;
  }

  public Integer getLoopColorInt() {
    return loopColorInt;
  }

  public String getLoopName() {
    return loopName;
  }
}
