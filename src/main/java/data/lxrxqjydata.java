/*
 * Holds one dated entry with a school and a pro value, all Strings read through getters only. The
 * dates stay unparsed text.
 */
package data;

public class lxrxqjydata {
	private String id;
	private String startDate;
	private String endDate;
	private String school;
	private String pro;

	public lxrxqjydata() {
	}

	public String getId() {
		return id;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getSchool() {
		return school;
	}

	public String getPro() {
		return pro;
	}
}
