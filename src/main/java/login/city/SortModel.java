/*
 * A mutable bean for one row of a letter-sorted list, with a getter and setter for each of name,
 * sortLetters, type, phone, userid and groupName; every field is null until set.
 */
package login.city;

/**
 * One contact (or option) of a letter-sorted list. type is "1" when the row is selected, "0" when
 * not.
 */
public class SortModel {
	private String name;
	/**
	 * PinyinComparator sorts rows by this value and treats null the same as "#", so a row whose
	 * letter was never set sorts with the "#" group at the end.
	 */
	private String sortLetters;
	private String type;
	private String phone;
	private String userid;
	private String groupName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
