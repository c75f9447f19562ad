package app.model;

import java.util.List;
import s3.b_2;
import u3.n_2;

/**
 * 
 * Datamodel for a page of sample files.
 *
 */

public final class ProjectSummaryPage extends b_2 {
	/**
	 * Although the class name says project summaries, items holds SampleFile entries. getItems
	 * returns that list itself.
	 */
	@n_2 private List<SampleFile> items;
	@n_2 private String nextPageToken;
	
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
	public ProjectSummaryPage d(String key, Object value) {
		return (ProjectSummaryPage) super.d(key, value);
	}
}
