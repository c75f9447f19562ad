package app.model;

import java.util.List;
import s3.b_2;
import u3.n_2;

/**
 * 
 * Datamodel for a page of loop infos.
 *
 */

public final class ProjectPage extends b_2 {
	/**
	 * Both fields start null. getItems returns the stored list itself, not a copy.
	 */
	@n_2 private List<LoopInfo> items;
	@n_2 private String nextPageToken;
	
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
	public ProjectPage d(String key, Object value) {
		return (ProjectPage) super.d(key, value);
	}
}
