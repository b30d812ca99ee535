/*
 * A sign-in record of strings. imageUrl, pt and memo start as "", so they read as empty rather
 * than null when unset, unlike address and createDate.
 */
package data;

public class SignInfo {
	private String imageUrl = "";
	private String pt = "";
	private String address;
	private String createDate;
	private String memo = "";

	public SignInfo() {
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getPt() {
		return pt;
	}

	public String getAddress() {
		return address;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getMemo() {
		return memo;
	}
}
