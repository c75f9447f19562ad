/*
 * One page of UserProfile items and the token for the next page, as the JSON parser fills them.
 * Each item is parsed with the full UserProfile mapping.
 */
package app.model;

import java.util.List;
import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * 
 * Datamodel for a page of users.
 *
 */

public final class UserProfilePage extends GenericJson {
	@Key private List<UserProfile> items;
	@Key private String nextPageToken;
	
	public List<UserProfile> getItems()
	{
		return items;
	}

	/**
	 * Null when the reply carries no nextPageToken key.
	 */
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
	public UserProfilePage set(String key, Object value)
	{
		return (UserProfilePage) super.set(key, value);
	}
}
