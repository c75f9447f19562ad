package app.model;

import com.google.api.client.util.Data;
import java.util.List;
import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * 
 * Datamodel for loop templates.
 *
 */

public final class LoopTemplate extends GenericJson {
	@Key private Integer appVersion;
	/**
	 * date is a Long, so it carries JsonString like every other Long field in these models.
	 */
	@JsonString @Key private Long date;
	@Key private String name;	
	@Key private List<Track> tracks;

	// element type of the list field
	static {
		// Runs once at class initialization, before any LoopTemplate exists.
		Data.nullOf(Track.class);
	}

	@Override
	public LoopTemplate clone()
	{
		return (LoopTemplate) super.clone();
	}

	public Integer getAppVersion() {
		return appVersion;
	}

	public String getName() {
		return name;
	}

	public List<Track> getTracks() {
		return tracks;
	}

	/**
	 * The cast throws ClassCastException if super.d returns anything other than a LoopTemplate.
	 */
	@Override
	public LoopTemplate set(String key, Object value) {
		return (LoopTemplate) super.set(key, value);
	}

	/**
	 * Setters store the reference given and return this so calls chain.
	 */
	public LoopTemplate setAppVersion(Integer appVersion) {
		this.appVersion = appVersion;
		return this;
	}

	public LoopTemplate setDate(Long date) {
		this.date = date;
		return this;
	}

	public LoopTemplate setName(String name) {
		this.name = name;
		return this;
	}

	public LoopTemplate setTracks(List<Track> tracks) {
		this.tracks = tracks;
		return this;
	}
}
