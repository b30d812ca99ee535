/*
 * Holds one node with id, name, parentId and subCount, plus jiceng and the ifkj, flifkj and kd
 * flags. subCount, jiceng and the three flags have setters, so they carry state changed after
 * loading. id, name and parentId are read-only.
 */
package data;

public class zsklxdata {
	/**
	 * id and parentId start as "", so comparing them with equals does not meet null unless a null
	 * is filled in.
	 */
	private String id = "";
	private String name;
	private String parentId = "";
	/**
	 * subCount is an int and reads 0 until set, and each flag reads false until set.
	 */
	private int subCount;
	private String jiceng;
	private boolean ifkj;
	private boolean flifkj;
	private boolean kd;

	public zsklxdata() {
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

	public int getSubCount() {
		return subCount;
	}

	public void setSubCount(int subCount) {
		this.subCount = subCount;
	}

	public String getJiceng() {
		return jiceng;
	}

	public void setJiceng(String jiceng) {
		this.jiceng = jiceng;
	}

	public boolean isIfkj() {
		return ifkj;
	}

	public void setIfkj(boolean ifkj) {
		this.ifkj = ifkj;
	}

	public boolean isFlifkj() {
		return flifkj;
	}

	public void setFlifkj(boolean flifkj) {
		this.flifkj = flifkj;
	}

	public boolean isKd() {
		return kd;
	}

	public void setKd(boolean kd) {
		this.kd = kd;
	}
}
