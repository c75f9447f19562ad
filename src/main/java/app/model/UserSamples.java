package app.model;

import java.util.List;
import s3.b_2;
import s3.h_2;
import u3.n_2;

/**
 * 
 * Datamodel for user samples.
 *
 */

public final class UserSamples extends b_2 {
	@h_2 @n_2 private Long id;
	@n_2 private List<Sample> userSamples;

	// element type of the list field
	static {
		// Runs once at class initialization, before any UserSamples exists.
		u3.h_2.j(Sample.class);
	}

	@Override
	public UserSamples clone()
	{
		return (UserSamples) super.clone();
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<Sample> getUserSamples() {
		return userSamples;
	}

	@Override
	public UserSamples d(String key, Object value) 
	{
		return (UserSamples) super.d(key, value);
	}
}
