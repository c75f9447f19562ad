/*
 * Holds one instrument record: a name, a creation date sent as a quoted string, a list of float
 * state values and a count. With no accessors, its fields are reached by key through get and set.
 */
package app.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;
import java.util.List;

public final class Instrument extends GenericJson {

	@Key
	private String instrName;

	@JsonString
	@Key
	private Long dateCreated;

	@Key
	private List<Float> state;

	@Key
	private Integer cnt;

	@Override
	public Instrument clone() {
		return (Instrument) super.clone();
	}

	@Override
	public Instrument set(String path, Object object) {
		return (Instrument) super.set(path, object);
	}

}
