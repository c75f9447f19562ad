package app.model;

import java.util.List;
import s3.b_2;
import s3.h_2;
import u3.n_2;

/**
 * 
 * Datamodel for loop templates.
 *
 */

public final class LoopTemplate extends b_2 {
	@n_2 private Integer appVersion;
	/**
	 * date is a Long, so it carries h_2 like every other Long field in these models.
	 */
	@h_2 @n_2 private Long date;
	@n_2 private String name;	
	@n_2 private List<Track> tracks;

	// element type of the list field
	static {
		// Runs once at class initialization, before any LoopTemplate exists.
		u3.h_2.j(Track.class);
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
	public LoopTemplate d(String key, Object value) {
		return (LoopTemplate) super.d(key, value);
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
