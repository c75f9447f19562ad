/*
 * One page of SongDetails items plus the token for the next page, as parsed from JSON.
 * nextPageToken has no getter here and is read with get("nextPageToken").
 */
package app.model;

import com.google.api.client.util.Data;
import java.util.List;
import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * 
 * Datamodel for a page of song details.
 *
 */

public final class PresetTemplatePage extends GenericJson {
	@Key private List<SongDetails> items;
	@Key private String nextPageToken;

	// element type of the list field
	static {
		// nullOf builds a SongDetails through its no-argument constructor, so that type needs one
		// for this class to initialize.
		Data.nullOf(SongDetails.class);
	}
	
	public List<SongDetails> getItems()
	{
		return items;
	}

	@Override
	public PresetTemplatePage clone()
	{
		return (PresetTemplatePage) super.clone();
	}

	@Override
	public PresetTemplatePage set(String key, Object value)
	{
		return (PresetTemplatePage) super.set(key, value);
	}
}
