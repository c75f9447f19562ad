/*
 * Pairs a user id with a date sent as a quoted JSON string. Only getUserId reads a field, so date
 * is reached by key through get.
 */
package app.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

public final class UserStamp extends GenericJson {

	@Key
	private String userId;

	@JsonString
	@Key
	private Long date;

	@Override
	public UserStamp clone() {
		return (UserStamp) super.clone();
	}

	public String getUserId() {
		return userId;
	}

	@Override
	public UserStamp set(String path, Object object) {
		return (UserStamp) super.set(path, object);
	}

}
