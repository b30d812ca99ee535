/*
 * Holds one dated entry with a department, a title and the linked customer's id and name. Every
 * field is a String with a getter only and no code here assigns it.
 */
package data;

public class lxrxqgzdata {
	private String id;
	/**
	 * The dates are kept as plain text, so any parsing or comparison is left to the caller.
	 */
	private String startDate;
	private String endDate;
	private String department;
	private String title;
	private String customerId;
	private String customerName;

	public lxrxqgzdata() {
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

	public String getDepartment() {
		return department;
	}

	public String getTitle() {
		return title;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getCustomerName() {
		return customerName;
	}
}
