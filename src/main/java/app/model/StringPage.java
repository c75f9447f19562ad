/*
 * One page of bare JSON strings plus the token for the next page.
 */
package app.model;

import java.util.List;
import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * 
 * Datamodel for a page of strings.
 *
 */

public final class StringPage extends GenericJson {
	@Key private List<String> items;
	@Key private String nextPageToken;
	
	public List<String> getItems()
	{
		return items;
	}

	/**
	 * Null when the reply had no nextPageToken key, since the parser leaves absent keys unset.
	 */
	public String getNextPageToken() {
		return nextPageToken;
	}

	@Override
	public StringPage clone()
	{
		return (StringPage) super.clone();
	}

	@Override
	public StringPage set(String key, Object value) {
		return (StringPage) super.set(key, value);
	}
}
