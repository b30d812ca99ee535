/*
 * A customer list entry: id, name, phone, owning user id and name, action count and last action
 * date, all strings.
 */
package data;

import com.google.gson.annotations.SerializedName;

public class kehudata {
	private String id;
	private String name;
	/**
	 * Either a "phone" or a "mobile" key in the JSON fills this field.
	 */
	@SerializedName(value = "phone", alternate = {"mobile"})
	private String phone;
	private String userId;
	private String userName;
	/**
	 * The count is kept as text, so it must be parsed before any arithmetic.
	 */
	private String actionCount;
	private String lastActionDate;

	public kehudata() {
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getActionCount() {
		return actionCount;
	}

	public String getLastActionDate() {
		return lastActionDate;
	}
}
