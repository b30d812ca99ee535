/*
 * Holds a user's id and name, a date-time and a memo, read by Gson through getters only.
 */
package data;

import com.google.gson.annotations.SerializedName;

public class xmdtdata {
	private String userId;
	private String userName;
	/**
	 * Both "dateTime" and "datetime" keys fill this field, because Gson matches keys
	 * case-sensitively.
	 */
	@SerializedName(value = "dateTime", alternate = {"datetime"})
	private String dateTime;
	private String memo;

	public xmdtdata() {
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getDateTime() {
		return dateTime;
	}

	public String getMemo() {
		return memo;
	}
}
