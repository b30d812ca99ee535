/*
 * Holds a comment entry with a user name, a creation date and memo text. All are Strings read
 * through getters only.
 */
package data;

public class pllbdata {
	private String userName;
	private String createDate;
	private String memo;

	public pllbdata() {
	}

	public String getUserName() {
		return userName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getMemo() {
		return memo;
	}
}
