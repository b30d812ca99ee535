/*
 * Holds one record tying a customer, a contact and a user to an action date and time, a memo,
 * praise and comment counts, and a sign address, image and point. Only praiseCount and myPraise
 * have setters, so those two are the only fields that can be changed in place after the record is
 * built.
 */
package data;

public class xdjldata {
	private String id;
	private String customerName;
	private String contactName;
	private String userId;
	private String userName;
	/**
	 * actionDate, actionTime, praiseCount, myPraise and commentCount start as "", so they read
	 * empty, not null, when absent.
	 */
	private String actionDate = "";
	private String actionTime = "";
	private String memo;
	/**
	 * The counts are Strings, so changing the praise count means parsing it and passing the new
	 * text to setPraiseCount; commentCount has no setter.
	 */
	private String praiseCount = "";
	private String myPraise = "";
	private String commentCount = "";
	private String signAddress;
	private String signImage;
	private String signPoint;

	public xdjldata() {
	}

	public String getId() {
		return id;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getContactName() {
		return contactName;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getActionDate() {
		return actionDate;
	}

	public String getActionTime() {
		return actionTime;
	}

	public String getMemo() {
		return memo;
	}

	public String getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getMyPraise() {
		return myPraise;
	}

	public void setMyPraise(String myPraise) {
		this.myPraise = myPraise;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public String getSignAddress() {
		return signAddress;
	}

	public String getSignImage() {
		return signImage;
	}

	public String getSignPoint() {
		return signPoint;
	}
}
