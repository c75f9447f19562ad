package app.model;

import java.util.List;
import s3.b_2;
import u3.n_2;

/**
 * 
 * Datamodel for a page of song details.
 *
 */

public final class PresetTemplatePage extends b_2 {
	/**
	 * Although the class name says preset templates, items holds SongDetails entries.
	 */
	@n_2 private List<SongDetails> items;
	@n_2 private String nextPageToken;

	// element type of the list field
	static {
		// Runs once at class initialization, before the first instance exists.
		u3.h_2.j(SongDetails.class);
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
	public PresetTemplatePage d(String key, Object value)
	{
		return (PresetTemplatePage) super.d(key, value);
	}
}
