package app.model;

import java.util.List;
import s3.b_2;
import u3.n_2;

/**
 * 
 * Datamodel for a page of strings.
 *
 */

public final class StringPage extends b_2 {
	@n_2 private List<String> items;
	@n_2 private String nextPageToken;
	
	public List<String> getItems()
	{
		return items;
	}

	/**
	 * The token is null until the field is set, so callers must handle null before passing it on.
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
	public StringPage d(String key, Object value) {
		return (StringPage) super.d(key, value);
	}
}
