/*
 * Holds one note event: pitch given as a name, an index, an octave and a frequency, start and end
 * times, volume and balance, a slide flag, and automation data. The automation data is a single
 * point, two curve points (X1, Y1) and (X2, Y2), and a flag for a cubic curve. Fields map to JSON
 * keys of the same names. Setters return the event so calls chain.
 */
package app.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

public final class NoteEvent extends GenericJson {

	/**
	 * Has a setter but no getter here; read it by key or from the JSON.
	 */
	@Key
	private String note;

	@Key
	private Float startTime;

	@Key
	private Float endTime;

	@Key
	private Boolean isSlide;

	/**
	 * The only Double field; every other number here is a Float or an Integer.
	 */
	@Key
	private Double freq;

	@Key
	private Float volume;

	@Key
	private Boolean cubicAutomationCurve;

	@Key
	private Float automationPoint;

	@Key
	private Float automationCurvePtX1;

	@Key
	private Float automationCurvePtY1;

	@Key
	private Float automationCurvePtX2;

	@Key
	private Float automationCurvePtY2;

	@Key
	private Float balance;

	@Key
	private Integer noteIndex;

	/**
	 * Like note, this field has a setter but no getter.
	 */
	@Key
	private Integer octave;

	@Override
	public NoteEvent clone() {
		// Narrows the return type so callers need no cast.
		return (NoteEvent) super.clone();
	}

	public Float getAutomationCurvePtX1() {
		return automationCurvePtX1;
	}

	public Float getAutomationCurvePtX2() {
		return automationCurvePtX2;
	}

	public Float getAutomationCurvePtY1() {
		return automationCurvePtY1;
	}

	public Float getAutomationCurvePtY2() {
		return automationCurvePtY2;
	}

	public Float getAutomationPoint() {
		return automationPoint;
	}

	public Float getBalance() {
		return balance;
	}

	public Boolean getCubicAutomationCurve() {
		return cubicAutomationCurve;
	}

	public Float getEndTime() {
		return endTime;
	}

	public Double getFreq() {
		return freq;
	}

	public Boolean getIsSlide() {
		return isSlide;
	}

	public Integer getNoteIndex() {
		return noteIndex;
	}

	public Float getStartTime() {
		return startTime;
	}

	public Float getVolume() {
		return volume;
	}

	@Override
	public NoteEvent set(String path, Object object) {
		// Known names assign the matching field; any other name is kept in GenericJson's map.
		return (NoteEvent) super.set(path, object);
	}

	public NoteEvent setAutomationCurvePtX1(Float automationCurvePtX1) {
		this.automationCurvePtX1 = automationCurvePtX1;
		return this;
	}

	public NoteEvent setAutomationCurvePtX2(Float automationCurvePtX2) {
		this.automationCurvePtX2 = automationCurvePtX2;
		return this;
	}

	public NoteEvent setAutomationCurvePtY1(Float automationCurvePtY1) {
		this.automationCurvePtY1 = automationCurvePtY1;
		return this;
	}

	public NoteEvent setAutomationCurvePtY2(Float automationCurvePtY2) {
		this.automationCurvePtY2 = automationCurvePtY2;
		return this;
	}

	public NoteEvent setAutomationPoint(Float automationPoint) {
		this.automationPoint = automationPoint;
		return this;
	}

	public NoteEvent setBalance(Float balance) {
		this.balance = balance;
		return this;
	}

	public NoteEvent setCubicAutomationCurve(Boolean cubicAutomationCurve) {
		this.cubicAutomationCurve = cubicAutomationCurve;
		return this;
	}

	public NoteEvent setEndTime(Float endTime) {
		this.endTime = endTime;
		return this;
	}

	public NoteEvent setFreq(Double freq) {
		this.freq = freq;
		return this;
	}

	public NoteEvent setIsSlide(Boolean isSlide) {
		this.isSlide = isSlide;
		return this;
	}

	public NoteEvent setNote(String note) {
		this.note = note;
		return this;
	}

	public NoteEvent setNoteIndex(Integer noteIndex) {
		this.noteIndex = noteIndex;
		return this;
	}

	public NoteEvent setOctave(Integer octave) {
		this.octave = octave;
		return this;
	}

	public NoteEvent setStartTime(Float startTime) {
		this.startTime = startTime;
		return this;
	}

	public NoteEvent setVolume(Float volume) {
		this.volume = volume;
		return this;
	}

}
