/*
 * Describes one track as a flat JSON object: instrument codes and state vectors, mix levels, pitch
 * and time adjustments, trim points, note events, sample references and automation lists. Every
 * value is a boxed type or list bound to a same-named key through @Key, so anything absent from
 * the input reads as null. Typed setters store the given reference and return this, allowing
 * chains such as new Track().setTrackId(3).setMuted(true). A few keys have only a getter or no
 * accessor at all, and are reached through get and set by name.
 */
package app.model;

import com.google.api.client.json.JsonString;
import java.util.List;
import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

public final class Track extends GenericJson {

  static {
    // Calls Data.nullOf for the two element types used in lists below, so TrackInfo and NoteEvent
    // are touched when Track loads.
    Data.nullOf(TrackInfo.class);
    Data.nullOf(NoteEvent.class);
  }

  /**
   * Returns Track rather than GenericJson, so a by-name write such as set("hasArp", true) keeps
   * the chain typed.
   */
  @Override public Track set(String name, Object value) {
    return (Track) super.set(name, value);
  }

  /**
   * The cast is needed because GenericJson.clone declares its own return type; with it, callers
   * get a Track back.
   */
  @Override public Track clone() {
    return (Track) super.clone();
  }

  /**
   * trackId and index are separate keys, and nothing here ties one to the other or checks their
   * range.
   */
  @Key
  private Integer trackId;

  @Key
  private Integer index;

  @Key
  private Integer instrCode;

  @Key
  private Integer instrFeatureCount;

  /**
   * Null and empty are distinct here: null leaves the key out of the output, while an empty list
   * still serializes as [].
   */
  @Key
  private List<Float> instrState;

  @Key
  private Integer trackType;

  @Key
  private Integer instrType;

  /**
   * Each element of this list is parsed into a KeySettings object.
   */
  @Key
  private List<KeySettings> fxSettings;

  @Key
  private Float formantAdjust;

  @Key
  private Float trackVol;

  @Key
  private Float trackBal;

  @Key
  private Boolean isRec;

  @Key
  private Float pitchAdjust;

  @Key
  private Float trackPitch;

  @Key
  private Float timeAdjust;

  @Key
  private Float trimStartTime;

  @Key
  private Float trimEndTime;

  /**
   * trimStart and trimEnd have getters only; write them with set("trimStart", 1200), and the value
   * lands in this Integer field.
   */
  @Key
  private Integer trimStart;

  @Key
  private Integer trimEnd;

  @Key
  private Float baseFreq;

  /**
   * Note events parse into NoteEvent objects, the type touched in the static block.
   */
  @Key
  private List<NoteEvent> events;

  @Key
  private Float eventsVol;

  @Key
  private Float eventsBal;

  /**
   * envelope, arpeggiator, hasArp and lfoList have no typed accessors; read them with
   * get("envelope") and cast the result to the field type.
   */
  @Key
  private Envelope envelope;

  @Key
  private NoteSettings arpeggiator;

  @Key
  private Boolean hasArp;

  @Key
  private Boolean hold;

  /**
   * Only sampleId and sampleSize carry @JsonString.
   */
  @JsonString
  @Key
  private Long sampleId;

  @Key
  private String sampleSku;

  @Key
  private Boolean isReversed;

  @Key
  private List<Integer> allowedFeatures;

  @Key
  private Boolean allowOverlap;

  @Key
  private Boolean isImport;

  /**
   * Holds other tracks' ids as plain Integers; nothing here resolves them to Track objects.
   */
  @Key
  private List<Integer> linkedTrackIds;

  @Key
  private String sampName;

  @Key
  private String sampInstrName;

  /**
   * recBlobKey and sampBlobKey are independent strings, and setting one never changes the other.
   */
  @Key
  private String recBlobKey;

  @Key
  private String sampBlobKey;

  @Key
  private Integer soundSculperFeatureCount;

  @Key
  private List<Float> soundSculperState;

  @Key
  private Boolean isTrimmed;

  @Key
  private Boolean isMono;

  @Key
  private Float lockPitchFreq;

  @Key
  private Boolean lockPitchSmooth;

  @Key
  private Boolean muted;

  /**
   * Automation entries parse as TrackInfo objects, the other type touched in the static block.
   */
  @Key
  private List<TrackInfo> automationFloats;

  @Key
  private Boolean hasLockPitch;

  @Key
  private Boolean hasSyncFreq;

  /**
   * Like sampleId, this is written as a JSON string: setSampleSize(2048L) serializes as
   * "sampleSize":"2048", and the parser turns that string back into a Long.
   */
  @JsonString
  @Key
  private Long sampleSize;

  /**
   * The element type is Object, so no model class is bound to the entries, and callers must check
   * each element's runtime type.
   */
  @Key
  private List<Object> lfoList;
  /**
   * Getters return the stored reference or null and fill in no defaults; unboxing a null from
   * getTrackId into an int throws NullPointerException.
   */
  public Integer getTrackId() {
    return this.trackId;
  }

  public Track setTrackId(Integer value) {
    this.trackId = value;
    return this;
  }

  public Integer getIndex() {
    return this.index;
  }

  public Track setIndex(Integer value) {
    this.index = value;
    return this;
  }

  public Integer getInstrCode() {
    return this.instrCode;
  }

  public Track setInstrCode(Integer value) {
    this.instrCode = value;
    return this;
  }

  public Integer getInstrFeatureCount() {
    return this.instrFeatureCount;
  }

  public Track setInstrFeatureCount(Integer value) {
    this.instrFeatureCount = value;
    return this;
  }

  public List<Float> getInstrState() {
    return this.instrState;
  }

  public Track setInstrState(List<Float> value) {
    this.instrState = value;
    return this;
  }

  public Integer getTrackType() {
    return this.trackType;
  }

  public Track setTrackType(Integer value) {
    this.trackType = value;
    return this;
  }

  public Integer getInstrType() {
    return this.instrType;
  }

  public Track setInstrType(Integer value) {
    this.instrType = value;
    return this;
  }

  public List<KeySettings> getFxSettings() {
    return this.fxSettings;
  }

  public Track setFxSettings(List<KeySettings> value) {
    this.fxSettings = value;
    return this;
  }

  public Float getFormantAdjust() {
    return this.formantAdjust;
  }

  public Track setFormantAdjust(Float value) {
    this.formantAdjust = value;
    return this;
  }

  /**
   * Levels are unclamped Floats: whatever value the caller sets is stored and serialized as is.
   */
  public Float getTrackVol() {
    return this.trackVol;
  }

  public Track setTrackVol(Float value) {
    this.trackVol = value;
    return this;
  }

  public Float getTrackBal() {
    return this.trackBal;
  }

  public Track setTrackBal(Float value) {
    this.trackBal = value;
    return this;
  }

  /**
   * Null differs from false here: null omits the key on output, while false writes it.
   */
  public Boolean getIsRec() {
    return this.isRec;
  }

  public Track setIsRec(Boolean value) {
    this.isRec = value;
    return this;
  }

  public Float getPitchAdjust() {
    return this.pitchAdjust;
  }

  public Track setPitchAdjust(Float value) {
    this.pitchAdjust = value;
    return this;
  }

  public Float getTrackPitch() {
    return this.trackPitch;
  }

  public Track setTrackPitch(Float value) {
    this.trackPitch = value;
    return this;
  }

  public Float getTimeAdjust() {
    return this.timeAdjust;
  }

  public Track setTimeAdjust(Float value) {
    this.timeAdjust = value;
    return this;
  }

  public Float getTrimStartTime() {
    return this.trimStartTime;
  }

  public Track setTrimStartTime(Float value) {
    this.trimStartTime = value;
    return this;
  }

  public Float getTrimEndTime() {
    return this.trimEndTime;
  }

  public Track setTrimEndTime(Float value) {
    this.trimEndTime = value;
    return this;
  }

  public Integer getTrimStart() {
    return this.trimStart;
  }

  public Integer getTrimEnd() {
    return this.trimEnd;
  }

  public Float getBaseFreq() {
    return this.baseFreq;
  }

  public Track setBaseFreq(Float value) {
    this.baseFreq = value;
    return this;
  }

  public List<NoteEvent> getEvents() {
    return this.events;
  }

  /**
   * Stores the list reference itself, so later changes to the caller's list show up in this track.
   */
  public Track setEvents(List<NoteEvent> value) {
    this.events = value;
    return this;
  }

  public Float getEventsVol() {
    return this.eventsVol;
  }

  public Track setEventsVol(Float value) {
    this.eventsVol = value;
    return this;
  }

  public Float getEventsBal() {
    return this.eventsBal;
  }

  public Track setEventsBal(Float value) {
    this.eventsBal = value;
    return this;
  }

  public Boolean getHold() {
    return this.hold;
  }

  public Track setHold(Boolean value) {
    this.hold = value;
    return this;
  }

  public Long getSampleId() {
    return this.sampleId;
  }

  public Track setSampleId(Long value) {
    this.sampleId = value;
    return this;
  }

  public String getSampleSku() {
    return this.sampleSku;
  }

  public Track setSampleSku(String value) {
    this.sampleSku = value;
    return this;
  }

  public Boolean getIsReversed() {
    return this.isReversed;
  }

  public Track setIsReversed(Boolean value) {
    this.isReversed = value;
    return this;
  }

  public List<Integer> getAllowedFeatures() {
    return this.allowedFeatures;
  }

  public Track setAllowedFeatures(List<Integer> value) {
    this.allowedFeatures = value;
    return this;
  }

  public Boolean getAllowOverlap() {
    return this.allowOverlap;
  }

  public Track setAllowOverlap(Boolean value) {
    this.allowOverlap = value;
    return this;
  }

  public Boolean getIsImport() {
    return this.isImport;
  }

  public Track setIsImport(Boolean value) {
    this.isImport = value;
    return this;
  }

  public List<Integer> getLinkedTrackIds() {
    return this.linkedTrackIds;
  }

  public Track setLinkedTrackIds(List<Integer> value) {
    this.linkedTrackIds = value;
    return this;
  }

  public String getSampName() {
    return this.sampName;
  }

  public Track setSampName(String value) {
    this.sampName = value;
    return this;
  }

  public String getSampInstrName() {
    return this.sampInstrName;
  }

  public Track setSampInstrName(String value) {
    this.sampInstrName = value;
    return this;
  }

  public String getRecBlobKey() {
    return this.recBlobKey;
  }

  public Track setRecBlobKey(String value) {
    this.recBlobKey = value;
    return this;
  }

  public String getSampBlobKey() {
    return this.sampBlobKey;
  }

  public Track setSampBlobKey(String value) {
    this.sampBlobKey = value;
    return this;
  }

  public Integer getSoundSculperFeatureCount() {
    return this.soundSculperFeatureCount;
  }

  public Track setSoundSculperFeatureCount(Integer value) {
    this.soundSculperFeatureCount = value;
    return this;
  }

  public List<Float> getSoundSculperState() {
    return this.soundSculperState;
  }

  public Track setSoundSculperState(List<Float> value) {
    this.soundSculperState = value;
    return this;
  }

  /**
   * isTrimmed is a separate flag from the trim values, and setting it does not change trimStart or
   * trimEnd.
   */
  public Boolean getIsTrimmed() {
    return this.isTrimmed;
  }

  public Track setIsTrimmed(Boolean value) {
    this.isTrimmed = value;
    return this;
  }

  public Boolean getIsMono() {
    return this.isMono;
  }

  public Track setIsMono(Boolean value) {
    this.isMono = value;
    return this;
  }

  /**
   * lockPitchFreq and hasLockPitch are stored independently; the class links no flag to its value.
   */
  public Float getLockPitchFreq() {
    return this.lockPitchFreq;
  }

  public Track setLockPitchFreq(Float value) {
    this.lockPitchFreq = value;
    return this;
  }

  public Boolean getLockPitchSmooth() {
    return this.lockPitchSmooth;
  }

  public Track setLockPitchSmooth(Boolean value) {
    this.lockPitchSmooth = value;
    return this;
  }

  public Boolean getMuted() {
    return this.muted;
  }

  public Track setMuted(Boolean value) {
    this.muted = value;
    return this;
  }

  public List<TrackInfo> getAutomationFloats() {
    return this.automationFloats;
  }

  public Track setAutomationFloats(List<TrackInfo> value) {
    this.automationFloats = value;
    return this;
  }

  public Boolean getHasLockPitch() {
    return this.hasLockPitch;
  }

  public Track setHasLockPitch(Boolean value) {
    this.hasLockPitch = value;
    return this;
  }

  public Boolean getHasSyncFreq() {
    return this.hasSyncFreq;
  }

  public Track setHasSyncFreq(Boolean value) {
    this.hasSyncFreq = value;
    return this;
  }

  /**
   * Returns the parsed Long, not the string form used in JSON.
   */
  public Long getSampleSize() {
    return this.sampleSize;
  }

  public Track setSampleSize(Long value) {
    this.sampleSize = value;
    return this;
  }
}
