/*
 * Holds one resource entry, with getters and chaining setters over the same-named JSON keys. Its
 * id and date are sent as quoted JSON strings, and it also carries a name, an integer type and a
 * creator.
 */
package app.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

public final class Resource extends GenericJson {

	@JsonString
	@Key
	private Long date;

	/**
	 * An id such as 9007199254740993 travels as "9007199254740993", which keeps it exact for
	 * readers that parse JSON numbers as doubles.
	 */
	@JsonString
	@Key
	private Long id;

	@Key
	private String name;

	@Key
	private Integer type;

	@Key
	private String creator;

	@Override
	public Resource clone() {
		return (Resource) super.clone();
	}

	public String getCreator() {
		return creator;
	}

	public Long getDate() {
		return date;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Integer getType() {
		return type;
	}

	@Override
	public Resource set(String path, Object object) {
		return (Resource) super.set(path, object);
	}

	public Resource setCreator(String creator) {
		this.creator = creator;
		return this;
	}

	public Resource setDate(Long date) {
		this.date = date;
		return this;
	}

	public Resource setId(Long id) {
		this.id = id;
		return this;
	}

	public Resource setName(String name) {
		this.name = name;
		return this;
	}

	public Resource setType(Integer type) {
		this.type = type;
		return this;
	}

}
