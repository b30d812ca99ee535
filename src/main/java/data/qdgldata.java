/*
 * Holds an id, an address and a creation date; address starts as "", so it reads empty rather than
 * null when absent.
 */
package data;

public class qdgldata {
	private String id;
	private String address = "";
	private String createDate;

	public qdgldata() {
	}

	public String getId() {
		return id;
	}

	public String getAddress() {
		return address;
	}

	public String getCreateDate() {
		return createDate;
	}
}
