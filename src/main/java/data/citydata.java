/*
 * A place entry with id, name and parentId; parentId starts as "" rather than null.
 */
package data;

public class citydata {
	private String id;
	private String name;
	private String parentId = "";

	public citydata() {
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getParentId() {
		return parentId;
	}
}
