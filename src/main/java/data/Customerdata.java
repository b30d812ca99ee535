/*
 * Holds one customer's descriptive fields as strings, read only through getters. There are no
 * setters and no constructor that takes fields, so values can only be set by reflection, as a JSON
 * mapper does. bizLabel starts as "", so it reads as empty rather than null when nothing sets it.
 * Every other field stays null in that case.
 */
package data;

public class Customerdata {
	private String name;
	private String typeName;
	private String originTypeName;
	private String province;
	private String contact;
	private String contactTitle;
	private String tel;
	private String mobile;
	private String fax;
	private String email;
	private String address;
	private String userName;
	private String shareMembersName;
	/**
	 * Dates are kept as the raw strings they arrive as; nothing here parses them.
	 */
	private String createDate;
	private String lastActionDate;
	private String memo;
	private String label;
	private String bizLabel = "";

	public Customerdata() {
	}

	public String getName() {
		return name;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getOriginTypeName() {
		return originTypeName;
	}

	public String getProvince() {
		return province;
	}

	public String getContact() {
		return contact;
	}

	public String getContactTitle() {
		return contactTitle;
	}

	public String getTel() {
		return tel;
	}

	public String getMobile() {
		return mobile;
	}

	public String getFax() {
		return fax;
	}

	public String getEmail() {
		return email;
	}

	public String getAddress() {
		return address;
	}

	public String getUserName() {
		return userName;
	}

	public String getShareMembersName() {
		return shareMembersName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getLastActionDate() {
		return lastActionDate;
	}

	public String getMemo() {
		return memo;
	}

	public String getLabel() {
		return label;
	}

	public String getBizLabel() {
		return bizLabel;
	}
}
