/*
 * Holds one record with a creator's id and name, a customer name, a linkman, a tel and a call-in
 * date, read through getters only.
 */
package data;

public class xsdata {
	private String id;
	/**
	 * callback is an int, so an absent value reads 0, while the String fields read null.
	 */
	private int callback;
	private String createUser;
	private String createUserName;
	private String customerName;
	private String linkman;
	private String tel;
	private String callInDate;

	public xsdata() {
	}

	public String getId() {
		return id;
	}

	public int getCallback() {
		return callback;
	}

	public String getCreateUser() {
		return createUser;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getLinkman() {
		return linkman;
	}

	public String getTel() {
		return tel;
	}

	public String getCallInDate() {
		return callInDate;
	}
}
