/*
 * A type entry of id and name; name starts as "" when unset.
 */
package data;

public class khlxdata {
	private String id;
	private String name = "";

	public khlxdata() {
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
