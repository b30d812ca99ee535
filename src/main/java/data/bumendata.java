/*
 * A tree node: id, name, and a parentId that links it to its parent, plus tag and subCount. It can
 * be built by the six-argument constructor or by reflection through the empty one.
 */
package data;

public class bumendata {
	private String id;
	private String name;
	private String parentId = "";
	private String tag = "";
	private String subCount = "";
	// Sixth constructor slot: always "" and never read, so its name is unknown.
	private String extra;

	public bumendata() {
	}

	public bumendata(String id, String name, String parentId, String tag, String subCount, String extra) {
		this.id = id;
		this.name = name;
		this.parentId = parentId;
		this.tag = tag;
		this.subCount = subCount;
		this.extra = extra;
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

	public String getTag() {
		return tag;
	}

	public String getSubCount() {
		return subCount;
	}

	/**
	 * subCount is the only field with a setter, so it is the one value that can change after
	 * creation.
	 */
	public void setSubCount(String subCount) {
		this.subCount = subCount;
	}
}
