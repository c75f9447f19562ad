package app.model;

import java.util.List;
import s3.b_2;
import s3.h_2;
import u3.n_2;

/**
 * 
 * Datamodel for a user's loop templates.
 *
 */

public final class UserLoopTemplates extends b_2 {
	/**
	 * id has no setter here, and as a Long it carries h_2.
	 */
	@h_2 @n_2 private Long id;
	@n_2 private List<LoopTemplate> userLoopTemplates;

	// element type of the list field
	static {
		// Runs once at class initialization, before any UserLoopTemplates exists.
		u3.h_2.j(LoopTemplate.class);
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
	public UserLoopTemplates d(String key, Object value)
	{
		return (UserLoopTemplates) super.d(key, value);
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
