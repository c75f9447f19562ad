package app.model;

import java.util.List;
import s3.b_2;
import s3.h_2;
import u3.n_2;

/**
 * 
 * Datamodel for a sample.
 *
 */

public final class Sample extends b_2 {
	@n_2 private String blobKey; 
	/**
	 * All Long and List<Long> fields here carry h_2, matching the other models.
	 */
	@h_2 @n_2 private Long dateCreated; 
	@h_2 @n_2 private Long lastUsed; 
	@n_2 private String pack; 
	@h_2 @n_2 private List<Long> projectsUsedIn;
	/**
	 * public is a Java keyword, so the field is named isPublic, and the string given to n_2
	 * carries the keyword.
	 */
	@n_2("public") private Boolean isPublic; 
	@h_2 @n_2 private Long sampleId;
	@n_2 private String sampleName;
	@h_2 @n_2 private Long sampleSize;
	@n_2 private Integer type;
	
	public String getBlobKey()
	{
		return blobKey; 
	}

	public Long getDateCreated()
	{
		return dateCreated;
	}

	public List<Long> getProjectsUsedIn()
	{
		return projectsUsedIn;
	}

	public Long getSampleId()
	{
		return sampleId;
	}

	public String getSampleName()
	{
		return sampleName;
	}

	public Long getSampleSize()
	{
		return sampleSize;
	}

	@Override
	public Sample d(String key, Object value)
	{
		return (Sample) super.d(key, value);
	}

	@Override
	public Sample clone()
	{
		return (Sample) super.clone();
	}
}
