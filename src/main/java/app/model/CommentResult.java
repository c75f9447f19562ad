package app.model;

import java.util.List;
import s3.b_2;
import s3.h_2;
import u3.n_2;

/**
 * 
 * Datamodel for comment results.
 *
 */

public final class CommentResult extends b_2 {
	@n_2 private List<Comment> comments;
	/**
	 * errorCode is boxed and null when unset, so check it before unboxing to int.
	 */
	@n_2 private Integer errorCode;
	@n_2 private Boolean hasFlags;
	@h_2 @n_2 private Long id;
	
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
	public CommentResult d(String key, Object value) {
		return (CommentResult) super.d(key, value);
	}

	/**
	 * Setters store the reference given and return this, so calls chain. A list passed in stays
	 * shared with the caller.
	 */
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
