/*
 * A label with id, type and a public name that can also be set directly.
 */
package data;

public class labeldata {
	private String id;
	public String name;
	private String type;

	public labeldata() {
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
}
