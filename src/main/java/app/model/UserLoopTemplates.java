package app.model;

import com.google.api.client.util.Data;
import java.util.List;
import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * 
 * Datamodel for a user's loop templates.
 *
 */

public final class UserLoopTemplates extends GenericJson {
	/**
	 * id has no setter here, and as a Long it carries @JsonString.
	 */
	@JsonString @Key private Long id;
	@Key private List<LoopTemplate> userLoopTemplates;

	// element type of the list field
	static {
		// Runs once at class initialization, before any UserLoopTemplates exists.
		Data.nullOf(LoopTemplate.class);
	}
	
	@Override
	public UserLoopTemplates clone()
	{
		return (UserLoopTemplates) super.clone();
	}

	public Long getId() {
		return id;
	}

	public List<LoopTemplate> getUserLoopTemplates() {
		return userLoopTemplates;
	}
	
	@Override
	public UserLoopTemplates set(String key, Object value)
	{
		return (UserLoopTemplates) super.set(key, value);
	}

	/**
	 * Stores the caller's list reference, so later changes to it show up here. Returns this for
	 * chaining.
	 */
	public UserLoopTemplates setUserLoopTemplates(List<LoopTemplate> userLoopTemplates) {
		this.userLoopTemplates = userLoopTemplates;
		return this;
	}
}
