/*
 * Holds the JSON form of one loop for the server client: each @Key field is one JSON property
 * named as the field, and the inherited GenericJson does the parsing and writing. Long ids and
 * dates marked @JsonString travel as JSON strings rather than numbers. Typed getters and setters
 * cover only some fields. The rest are filled when a reply is parsed, and are read or written by
 * name through the inherited map methods, as in set("blobKey", value). Nested data comes as lists
 * of KeySettings and Track objects.
 */
package app.model;

import com.google.api.client.util.Data;
import java.util.List;
import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * Field container for one loop upload. Every field is a boxed type, so an unset field reads as
 * null. Callers that unbox a getter such as getMeasures() or getIsSaved() must check for null
 * first. Each setter returns this so calls can be chained.
 */
public final class LoopInfo extends GenericJson {
  static {
    // Runs once when the class is initialized, before any instance exists. It passes KeySettings
    // and Track, the element types of fxSettings and tracks. The List<String> and List<Integer>
    // fields have no matching entry.
    Data.nullOf(KeySettings.class);
    Data.nullOf(Track.class);
  }

  @JsonString
  @Key
  private Long id;

  /**
   * Has no typed getter or setter, so it is reached only by name, for example set("groupId", 7L),
   * or filled from parsed JSON.
   */
  @JsonString
  @Key
  private Long groupId;

  @Key
  private String loopName;

  /**
   * The string form of the colour has no typed accessor; getLoopColorInt and setLoopColorInt touch
   * only the Integer field below, and nothing here copies one into the other.
   */
  @Key
  private String loopColor;

  @Key
  private Integer loopColorInt;

  @Key
  private String userName;

  @Key
  private List<Integer> allowedFeatures;

  @Key
  private Integer appVersion;

  @JsonString
  @Key
  private Long commentDataId;

  /**
   * commentNames and comments have setters but no getters here; once set they are read back
   * through the inherited map by their key names.
   */
  @Key
  private List<String> commentNames;

  @Key
  private List<String> comments;

  @Key
  private String creatorId;

  @JsonString
  @Key
  private Long dateCreated;

  @JsonString
  @Key
  private Long dateModified;

  @Key
  private List<String> downVoteNames;

  @Key
  private Integer editVersion;

  @Key
  private List<KeySettings> fxSettings;

  @Key
  private Boolean neverCache;

  @Key
  private Integer offlineAction;

  /**
   * Has a getter but no setter, so it gets a value only from parsing or by set("offlineId",
   * value).
   */
  @JsonString
  @Key
  private Long offlineId;

  @Key
  private String originalCreator;

  @Key
  private Integer playType;

  @Key
  private Integer points;

  @Key
  private Integer position;

  /**
   * Has a setter but no getter; read it by its key name.
   */
  @Key
  private Integer sampleRate;

  /**
   * Like groupId, it has no typed accessor and is reached only by name or by parsing.
   */
  @JsonString
  @Key
  private Long suggestedEditLoopId;

  @Key
  private Integer type;

  @Key
  private List<String> upVoteNames;

  @Key
  private List<Track> tracks;

  @Key
  private Boolean isProposed;

  @Key
  private Boolean isSaved;

  @Key
  private Boolean currentLoop;

  /**
   * Getter only; like beat, division and selection below, it gets a value only from parsed JSON or
   * from set(name, value).
   */
  @Key
  private Boolean isOneShot;

  @Key
  private Integer measures;

  /**
   * samplesUpdatedToGCS, blobKey and minRequiredVersion have no typed accessors at all and are
   * reached only by key name.
   */
  @Key
  private Boolean samplesUpdatedToGCS;

  @Key
  private String blobKey;

  @Key
  private List<String> removedSamplerTracks;

  @Key
  private List<String> recKeysToDelete;

  @Key
  private Integer minRequiredVersion;

  @Key
  private Boolean beat;

  @Key
  private Integer division;

  @Key
  private Integer selection;

  /**
   * editorId and isPending have setters only.
   */
  @Key
  private String editorId;

  @Key
  private Boolean isPending;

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

  public List<String> getRecKeysToDelete() {
    return recKeysToDelete;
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
   * LoopInfo. It adds no behavior of its own.
   */
  @Override
  public LoopInfo set(String fieldName, Object fieldValue) {
    // For a name that matches a @Key field, the inherited set writes that field, so
    // set("measures", 4) has the same effect as setMeasures(4); a name with no matching field is
    // kept as an extra map entry instead.
    return (LoopInfo) super.set(fieldName, fieldValue);
  }

  /**
   * List setters keep the caller's reference without copying it, and list getters return that same
   * reference. A change made to the list through either side shows up in this object.
   */
  public LoopInfo setAllowedFeatures(List<Integer> allowedFeatures) {
    this.allowedFeatures = allowedFeatures;
    return this;
  }

  public LoopInfo setAppVersion(Integer appVersion) {
    this.appVersion = appVersion;
    return this;
  }

  public LoopInfo setCommentDataId(Long commentDataId) {
    this.commentDataId = commentDataId;
    return this;
  }

  public LoopInfo setCommentNames(List<String> commentNames) {
    this.commentNames = commentNames;
    return this;
  }

  public LoopInfo setComments(List<String> comments) {
    this.comments = comments;
    return this;
  }

  public LoopInfo setCreatorId(String creatorId) {
    this.creatorId = creatorId;
    return this;
  }

  public LoopInfo setCurrentLoop(Boolean currentLoop) {
    this.currentLoop = currentLoop;
    return this;
  }

  public LoopInfo setDateCreated(Long dateCreated) {
    this.dateCreated = dateCreated;
    return this;
  }

  public LoopInfo setDateModified(Long dateModified) {
    this.dateModified = dateModified;
    return this;
  }

  public LoopInfo setDownVoteNames(List<String> downVoteNames) {
    this.downVoteNames = downVoteNames;
    return this;
  }

  public LoopInfo setEditVersion(Integer editVersion) {
    this.editVersion = editVersion;
    return this;
  }

  public LoopInfo setFxSettings(List<KeySettings> fxSettings) {
    this.fxSettings = fxSettings;
    return this;
  }

  public LoopInfo setId(Long id) {
    this.id = id;
    return this;
  }

  public LoopInfo setIsProposed(Boolean isProposed) {
    this.isProposed = isProposed;
    return this;
  }

  public LoopInfo setIsSaved(Boolean isSaved) {
    this.isSaved = isSaved;
    return this;
  }

  public LoopInfo setLoopColorInt(Integer loopColorInt) {
    this.loopColorInt = loopColorInt;
    return this;
  }

  public LoopInfo setLoopName(String loopName) {
    this.loopName = loopName;
    return this;
  }

  public LoopInfo setMeasures(Integer measures) {
    this.measures = measures;
    return this;
  }

  public LoopInfo setNeverCache(Boolean neverCache) {
    this.neverCache = neverCache;
    return this;
  }

  public LoopInfo setOfflineAction(Integer offlineAction) {
    this.offlineAction = offlineAction;
    return this;
  }

  public LoopInfo setOriginalCreator(String originalCreator) {
    this.originalCreator = originalCreator;
    return this;
  }

  /**
   * Narrows the return type by casting. The cast throws ClassCastException if the superclass
   * returns an object of another class.
   */
  @Override
  public LoopInfo clone() {
    return (LoopInfo) super.clone();
  }

  public LoopInfo setPlayType(Integer playType) {
    this.playType = playType;
    return this;
  }

  public List<Integer> getAllowedFeatures() {
    return allowedFeatures;
  }

  public LoopInfo setPoints(Integer points) {
    this.points = points;
    return this;
  }

  public Integer getAppVersion() {
    return appVersion;
  }

  public LoopInfo setPosition(Integer position) {
    this.position = position;
    return this;
  }

  public Long getCommentDataId() {
    return commentDataId;
  }

  public LoopInfo setRemovedSamplerTracks(List<String> removedSamplerTracks) {
    this.removedSamplerTracks = removedSamplerTracks;
    return this;
  }

  public LoopInfo setRecKeysToDelete(List<String> recKeysToDelete) {
    this.recKeysToDelete = recKeysToDelete;
    return this;
  }

  public String getCreatorId() {
    return creatorId;
  }

  public LoopInfo setSampleRate(Integer sampleRate) {
    this.sampleRate = sampleRate;
    return this;
  }

  public Boolean getCurrentLoop() {
    return currentLoop;
  }

  public LoopInfo setTracks(List<Track> tracks) {
    this.tracks = tracks;
    return this;
  }

  public Long getDateCreated() {
    return dateCreated;
  }

  public LoopInfo setType(Integer type) {
    this.type = type;
    return this;
  }

  public Long getDateModified() {
    return dateModified;
  }

  public LoopInfo setUpVoteNames(List<String> upVoteNames) {
    this.upVoteNames = upVoteNames;
    return this;
  }

  public List<String> getDownVoteNames() {
    return downVoteNames;
  }

  public LoopInfo setUserName(String userName) {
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

  public Boolean getBeat() {
    return beat;
  }

  public Integer getDivision() {
    return division;
  }

  public Integer getSelection() {
    return selection;
  }

  /**
   * A loop's time stamp is its last modification date.
   */
  public Long getTimestamp() {
    // Reads the same field as getDateModified, so setDateModified also changes the value returned
    // here.
    return dateModified;
  }

  public LoopInfo setEditorId(String editorId) {
    this.editorId = editorId;
    return this;
  }

  public LoopInfo setIsPending(Boolean isPending) {
    this.isPending = isPending;
    return this;
  }
}
