/*
 * Holds an id, a type name and a cost, all Strings; cost is text, so totalling it needs parsing.
 */
package data;

public class xdcbxxdata {
	private String id;
	private String typeName;
	private String cost;

	public xdcbxxdata() {
	}

	public String getId() {
		return id;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getCost() {
		return cost;
	}
}
