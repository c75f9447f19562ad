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

public final class UserPresets extends b_2 {
	@h_2 @n_2 private Long id;
	/**
	 * Instrument and FX presets are kept in two separate lists of the same Preset type. Both start
	 * null.
	 */
	@n_2 private List<Preset> userFXPresets;
	@n_2 private List<Preset> userInstrPresets;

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
	public UserPresets d(String key, Object value) {
		return (UserPresets) super.d(key, value);
	}

	/**
	 * Stores the caller's list reference as is and returns this so calls chain.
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
