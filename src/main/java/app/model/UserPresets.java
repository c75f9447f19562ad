/*
 * Groups a user's presets into two Preset lists, one under userFXPresets and one under
 * userInstrPresets, with a Long id sent as a JSON string. The id has no accessor, so it is read
 * and written by key through get and set.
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

public final class UserPresets extends GenericJson {
	@JsonString @Key private Long id;
	@Key private List<Preset> userFXPresets;
	@Key private List<Preset> userInstrPresets;

	@Override
	public UserPresets clone()
	{
		return (UserPresets) super.clone();
	}

	public List<Preset> getUserFXPresets() {
		return userFXPresets;
	}

	public List<Preset> getUserInstrPresets() {
		return userInstrPresets;
	}

	@Override
	public UserPresets set(String key, Object value) {
		return (UserPresets) super.set(key, value);
	}

	/**
	 * Stores the caller's list reference as given, so later changes the caller makes to that list
	 * show up in this object.
	 */
	public UserPresets setUserFXPresets(List<Preset> userFXPresets) {
		this.userFXPresets = userFXPresets;
		return this;
	}

	public UserPresets setUserInstrPresets(List<Preset> userInstrPresets) {
		this.userInstrPresets = userInstrPresets;
		return this;
	}
}
