package app.model;

import java.util.List;
import s3.b_2;
import s3.h_2;
import u3.n_2;

/**
 * 
 * Datamodel for user presets.
 *
 */

public final class Preset extends b_2 {
	@n_2 private Integer appVersion;
	@n_2 private Integer cnt;
	@h_2 @n_2 private Long date;
	@n_2 private Integer key;
	@n_2 private String name;
	/**
	 * values holds Float elements, not Long, so unlike date it carries no h_2.
	 */
	@n_2 private List<Float> values;

	@Override
	public Preset clone()
	{
		return (Preset) super.clone();
	}

	public Integer getAppVersion() {
		return appVersion;
	}

	public Integer getCnt() {
		return cnt;
	}

	public Long getDate() {
		return date;
	}

	public Integer getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public List<Float> getValues() {
		return values;
	}

	/**
	 * The parameter key shadows the Integer field key inside this method, so key here is the
	 * String argument, not the preset's field.
	 */
	@Override
	public Preset d(String key, Object value) {
		return (Preset) super.d(key, value);
	}

	/**
	 * Setters store the value given, with no checks, and return this so calls chain.
	 */
	public Preset setAppVersion(Integer appVersion) {
		this.appVersion = appVersion;
		return this;
	}

	public Preset setCnt(Integer cnt) {
		this.cnt = cnt;
		return this;
	}

	public Preset setDate(Long date) {
		this.date = date;
		return this;
	}

	public Preset setKey(Integer key) {
		this.key = key;
		return this;
	}

	public Preset setName(String name) {
		this.name = name;
		return this;
	}

	public Preset setValues(List<Float> values) {
		this.values = values;
		return this;
	}
}
