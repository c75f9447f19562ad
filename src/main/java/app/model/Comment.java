/*
 * Holds one comment as a JSON object: text, author, locale, time stamps, reply targets, visibility
 * flags and the name lists of up votes, down votes and flags. Each @Key field maps to its own JSON
 * key, and the two @JsonString time fields travel as quoted strings. Setters return the comment
 * for chaining and store references as given.
 */
package app.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;
import java.util.List;

public final class Comment extends GenericJson {

	/**
	 * A separate JSON key from isDeleted; the accessors here touch only isDeleted, so this one is
	 * reached by name or through JSON.
	 */
	@Key
	private Boolean deleted;

	/**
	 * No accessor; getDate and setDate work on the date field instead.
	 */
	@JsonString
	@Key
	private Long commentTime;

	@Key
	private String comment;

	/**
	 * A separate key from isHidden, which is the one the accessors read and write.
	 */
	@Key
	private Boolean hidden;

	@Key
	private String id;

	@Key
	private String userName;

	/**
	 * Has a getter but no setter here; it is filled from parsed JSON or with set("userId", value).
	 */
	@Key
	private String userId;

	@JsonString
	@Key
	private Long date;

	@Key
	private Boolean isReply;

	@Key
	private Boolean isDeleted;

	@Key
	private List<String> replyToList;

	@Key
	private Boolean isHidden;

	@Key
	private List<String> flagNames;

	/**
	 * Has a getter but no setter here.
	 */
	@Key
	private Boolean flagApproved;

	@Key
	private List<String> downVoteNames;

	@Key
	private List<String> upVoteNames;

	@Key
	private String locale;

	@Override
	public Comment clone() {
		return (Comment) super.clone();
	}

	public Comment setFlagNames(List<String> flagNames) {
		this.flagNames = flagNames;
		return this;
	}

	public Comment setId(String id) {
		this.id = id;
		return this;
	}

	public Comment setIsDeleted(Boolean isDeleted) {
		this.isDeleted = isDeleted;
		return this;
	}

	public Comment setIsHidden(Boolean isHidden) {
		this.isHidden = isHidden;
		return this;
	}

	public Comment setIsReply(Boolean isReply) {
		this.isReply = isReply;
		return this;
	}

	public Comment setLocale(String locale) {
		this.locale = locale;
		return this;
	}

	public Comment setReplyToList(List<String> replyToList) {
		this.replyToList = replyToList;
		return this;
	}

	public Comment setUpVoteNames(List<String> upVoteNames) {
		this.upVoteNames = upVoteNames;
		return this;
	}

	public Comment setUserName(String userName) {
		this.userName = userName;
		return this;
	}

	public String getComment() {
		return comment;
	}

	public Long getDate() {
		return date;
	}

	public Boolean getFlagApproved() {
		return flagApproved;
	}

	public List<String> getFlagNames() {
		return flagNames;
	}

	public String getId() {
		return id;
	}

	public Boolean getIsDeleted() {
		return isDeleted;
	}

	public Boolean getIsHidden() {
		return isHidden;
	}

	public Boolean getIsReply() {
		return isReply;
	}

	public String getLocale() {
		return locale;
	}

	public List<String> getReplyToList() {
		return replyToList;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	@Override
	public Comment set(String path, Object object) {
		// Known names assign the matching field; unknown names are kept in GenericJson's map and
		// serialized along with the fields.
		return (Comment) super.set(path, object);
	}

	public Comment setComment(String comment) {
		this.comment = comment;
		return this;
	}

	public Comment setDate(Long date) {
		this.date = date;
		return this;
	}

	public Comment setDownVoteNames(List<String> downVoteNames) {
		this.downVoteNames = downVoteNames;
		return this;
	}

}
