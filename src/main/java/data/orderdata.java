/*
 * Holds one order row with a title, customer, creation date and the submitter's id and name, read
 * through getters only.
 */
package data;

public class orderdata {
	private String id;
	private String title;
	private String customerName;
	private String createDate;
	/**
	 * money2 is kept as a String, so arithmetic needs parsing by the caller, and a missing value
	 * reads null, not 0.
	 */
	private String money2;
	private String submitUser;
	private String submitUserName;

	public orderdata() {
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getMoney2() {
		return money2;
	}

	public String getSubmitUser() {
		return submitUser;
	}

	public String getSubmitUserName() {
		return submitUserName;
	}
}
