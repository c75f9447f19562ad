/*
 * Wraps a user's list of Sample objects under a Long id sent as a JSON string. The id has no
 * accessor here and is reached by key through get and set.
 */
package app.model;

import com.google.api.client.util.Data;
import java.util.List;
import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * 
 * Datamodel for user samples.
 *
 */

public final class UserSamples extends GenericJson {
	@JsonString @Key private Long id;
	@Key private List<Sample> userSamples;

	// element type of the list field
	static {
		// nullOf instantiates Sample through its no-argument constructor, so Sample needs one for
		// this class to initialize.
		Data.nullOf(Sample.class);
	}

	@Override
	public UserSamples clone()
	{
		return (UserSamples) super.clone();
	}

	public List<Sample> getUserSamples() {
		return userSamples;
	}

	@Override
	public UserSamples set(String key, Object value) 
	{
		return (UserSamples) super.set(key, value);
	}
}
