/*
 * Holds one key's settings: an integer key, a count and a list of floats, each mapped to a JSON
 * key of the same name, with getters and chaining setters.
 */
package app.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;
import java.util.List;

public final class KeySettings extends GenericJson {

	@Key
	private Integer key;

	@Key
	private Integer cnt;

	@Key
	private List<Float> settings;

	@Override
	public KeySettings clone() {
		return (KeySettings) super.clone();
	}

	public Integer getCnt() {
		return cnt;
	}

	public Integer getKey() {
		return key;
	}

	public List<Float> getSettings() {
		return settings;
	}

	@Override
	public KeySettings set(String path, Object object) {
		return (KeySettings) super.set(path, object);
	}

	public KeySettings setCnt(Integer cnt) {
		this.cnt = cnt;
		return this;
	}

	public KeySettings setKey(Integer key) {
		this.key = key;
		return this;
	}

	/**
	 * Keeps the caller's list itself, so edits made to it afterwards show in this object.
	 */
	public KeySettings setSettings(List<Float> settings) {
		this.settings = settings;
		return this;
	}

}
