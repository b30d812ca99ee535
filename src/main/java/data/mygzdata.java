/*
 * Holds an access date, an action date and a customer name; both dates start as "" so they read
 * empty, not null, when absent.
 */
package data;

public class mygzdata {
	private String accessDate = "";
	private String actionDate = "";
	private String customerName;

	public mygzdata() {
	}

	public String getAccessDate() {
		return accessDate;
	}

	public String getActionDate() {
		return actionDate;
	}

	public String getCustomerName() {
		return customerName;
	}
}
