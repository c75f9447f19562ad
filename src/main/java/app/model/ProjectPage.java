/*
 * One page of LoopInfo items from a paged JSON reply. nextPageToken is filled by the parser and,
 * with no getter here, is read through get("nextPageToken").
 */
package app.model;

import java.util.List;
import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * 
 * Datamodel for a page of loop infos.
 *
 */

public final class ProjectPage extends GenericJson {
	@Key private List<LoopInfo> items;
	@Key private String nextPageToken;
	
	public List<LoopInfo> getItems()
	{
		return items;
	}

	@Override
	public ProjectPage clone()
	{
		return (ProjectPage) super.clone();
	}

	@Override
	public ProjectPage set(String key, Object value) {
		return (ProjectPage) super.set(key, value);
	}
}
