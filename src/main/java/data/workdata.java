/*
 * Holds an id, a name, a creator id and a creation date. All are Strings read through getters
 * only.
 */
package data;

public class workdata {
	private String id;
	private String name;
	private String createUser;
	private String createDate;

	public workdata() {
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCreateUser() {
		return createUser;
	}

	public String getCreateDate() {
		return createDate;
	}
}
