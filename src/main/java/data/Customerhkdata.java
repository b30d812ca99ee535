/*
 * One payment row: creator, amount, date and memo, parsed by Gson in HuikxqActivity. memo stays ""
 * when its key is absent.
 */
package data;

public class Customerhkdata {
	private String createUserName;
	private String pay;
	private String payDate;
	private String memo = "";

	public Customerhkdata() {
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public String getPay() {
		return pay;
	}

	public String getPayDate() {
		return payDate;
	}

	public String getMemo() {
		return memo;
	}
}
