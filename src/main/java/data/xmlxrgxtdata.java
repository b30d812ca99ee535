/*
 * Holds one entry with id, name, parentId, decision and jiceng, all Strings. id defaults to "",
 * and jiceng alone has a setter, so it is the only field that can change after loading.
 */
package data;

public class xmlxrgxtdata {
	private String id = "";
	private String name;
	private String parentId;
	private String decision;
	private String jiceng;

	public xmlxrgxtdata() {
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

	public String getDecision() {
		return decision;
	}

	public String getJiceng() {
		return jiceng;
	}

	public void setJiceng(String jiceng) {
		this.jiceng = jiceng;
	}
}
