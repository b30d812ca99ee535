/*
 * Holds one record with id, number and name, the customer's id and name, the user's id and name,
 * and a status text, read through getters only.
 */
package data;

public class xsgcdata {
	private String id;
	/**
	 * number is kept as a String, so leading zeros or letters stay as they were sent.
	 */
	private String number;
	private String name;
	private String customerId;
	private String customerName;
	private String userId;
	private String userName;
	private String statusText;

	public xsgcdata() {
	}

	public String getId() {
		return id;
	}

	public String getNumber() {
		return number;
	}

	public String getName() {
		return name;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getStatusText() {
		return statusText;
	}
}
