/*
 * Holds one user's profile: name, group, title, phone, mobile and email. It also holds customer,
 * action and project counts and an order price, all read through getters only.
 */
package data;

public class userdata {
	private String name;
	private String groupName;
	private String titleName;
	private String tel;
	private String mobile;
	private String email;
	/**
	 * The three counts are ints and read 0 when absent, while orderPrice is a String and reads
	 * null, so callers must handle the two kinds differently.
	 */
	private int customerCount;
	private int actionCount;
	private int projectCount;
	private String orderPrice;

	public userdata() {
	}

	public String getName() {
		return name;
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

	public int getCustomerCount() {
		return customerCount;
	}

	public int getActionCount() {
		return actionCount;
	}

	public int getProjectCount() {
		return projectCount;
	}

	public String getOrderPrice() {
		return orderPrice;
	}
}
