/*
 * Holds one contact's id, name, group, title, phone, mobile and email. There are only getters and
 * a no-arg constructor, so nothing in the class sets these fields.
 */
package data;

public class lxrdata {
	private String userId;
	/**
	 * name and groupId start as "", so they read empty rather than null when no value is filled
	 * in.
	 */
	private String name = "";
	private String groupId = "";
	private String groupName;
	private String titleName;
	private String tel;
	private String mobile;
	private String email;

	public lxrdata() {
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getTitleName() {
		return titleName;
	}

	public String getTel() {
		return tel;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmail() {
		return email;
	}
}
