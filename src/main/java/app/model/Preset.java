/*
 * Carries one saved preset as JSON: a name, an integer key, a count, a date, the app version and a
 * list of float values. Each setter returns the same object so calls chain, and clone() makes a
 * copy through GenericData.
 */
package app.model;

import java.util.List;
import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * 
 * Datamodel for user presets.
 *
 */

public final class Preset extends GenericJson {
	@Key private Integer appVersion;
	@Key private Integer cnt;
	@JsonString @Key private Long date;
	@Key private Integer key;
	@Key private String name;
	/**
	 * values holds Float elements, not Long, so unlike date it carries no JsonString.
	 */
	@Key private List<Float> values;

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

	@Override
	public Preset set(String key, Object value) {
		// A key that names a @Key field, such as "cnt", writes that field. Any other key is kept
		// in the unknown-key map and goes back out when the object is serialized.
		return (Preset) super.set(key, value);
	}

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
