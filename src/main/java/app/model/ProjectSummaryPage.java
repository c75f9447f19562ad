/*
 * One page of SampleFile items from a paged JSON reply. nextPageToken is filled by the parser and,
 * having no getter here, is read through get("nextPageToken").
 */
package app.model;

import java.util.List;
import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * 
 * Datamodel for a page of sample files.
 *
 */

public final class ProjectSummaryPage extends GenericJson {
	@Key private List<SampleFile> items;
	@Key private String nextPageToken;
	
	public List<SampleFile> getItems()
	{
		return items;
	}

	@Override
	public ProjectSummaryPage clone()
	{
		return (ProjectSummaryPage) super.clone();
	}

	@Override
	public ProjectSummaryPage set(String key, Object value) {
		return (ProjectSummaryPage) super.set(key, value);
	}
}
