package app.model;

import java.util.List;
import s3.b_2;
import u3.n_2;

/**
 * 
 * Datamodel for a page of users.
 *
 */

public final class UserProfilePage extends b_2 {
	/**
	 * Each item is a full UserProfile, so every boxed field inside an entry may still be null.
	 */
	@n_2 private List<UserProfile> items;
	@n_2 private String nextPageToken;
	
	public List<UserProfile> getItems()
	{
		return items;
	}

	public String getNextPageToken()
	{
		return nextPageToken;
	}

	@Override
	public UserProfilePage clone()
	{
		return (UserProfilePage) super.clone();
	}

	@Override
	public UserProfilePage d(String key, Object value)
	{
		return (UserProfilePage) super.d(key, value);
	}
}
