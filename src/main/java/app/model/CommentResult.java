/*
 * Holds one JSON reply with a list of Comment objects, an error code, a hasFlags marker and an id.
 * The google-http-client parser fills each @Key field by its name and keeps any other keys in the
 * GenericJson map.
 */
package app.model;

import java.util.List;
import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * 
 * Datamodel for comment results.
 *
 */

public final class CommentResult extends GenericJson {
	@Key private List<Comment> comments;
	@Key private Integer errorCode;
	@Key private Boolean hasFlags;
	@JsonString @Key private Long id;
	
	@Override
	public CommentResult clone()
	{
		return (CommentResult) super.clone();
	}

	public List<Comment> getComments() {
		return comments;
	}

	public Integer getErrorCode() {
		return errorCode;
	}

	public Long getId() {
		return id;
	}

	@Override
	public CommentResult set(String key, Object value) {
		return (CommentResult) super.set(key, value);
	}

	public CommentResult setComments(List<Comment> comments) {
		this.comments = comments;
		return this;
	}

	public CommentResult setHasFlags(Boolean hasFlags) {
		this.hasFlags = hasFlags;
		return this;
	}

	public CommentResult setId(Long id) {
		this.id = id;
		return this;
	}
}
