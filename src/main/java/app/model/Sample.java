package app.model;

import java.util.List;
import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * 
 * Datamodel for a sample.
 *
 */

public final class Sample extends GenericJson {
	@Key private String blobKey; 
	/**
	 * All Long and List<Long> fields here carry @JsonString, matching the other models.
	 */
	@JsonString @Key private Long dateCreated; 
	@JsonString @Key private Long lastUsed; 
	@Key private String pack; 
	@JsonString @Key private List<Long> projectsUsedIn;
	/**
	 * public is a Java keyword, so the field is named isPublic, and the string given to @Key
	 * carries the keyword.
	 */
	@Key("public") private Boolean isPublic; 
	@JsonString @Key private Long sampleId;
	@Key private String sampleName;
	@JsonString @Key private Long sampleSize;
	@Key private Integer type;
	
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
	public Sample set(String key, Object value)
	{
		return (Sample) super.set(key, value);
	}

	@Override
	public Sample clone()
	{
		return (Sample) super.clone();
	}
}
