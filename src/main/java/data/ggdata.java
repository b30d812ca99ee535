/*
 * A notice with id, name, type name, date-time, text, creator id and name, and a read flag, all as
 * strings.
 */
package data;

import com.google.gson.annotations.SerializedName;

public class ggdata {
	private String id;
	private String name;
	private String typeName;
	/**
	 * Gson fills this field from either a "datetime" or a "dateTime" key.
	 */
	@SerializedName(value = "datetime", alternate = {"dateTime"})
	private String datetime;
	private String text;
	private String createUser;
	private String createUserName;
	/**
	 * Starts as "", so it reads as empty rather than null when the key is absent.
	 */
	private String isRead = "";

	public ggdata() {
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getDatetime() {
		return datetime;
	}

	public String getText() {
		return text;
	}

	public String getCreateUser() {
		return createUser;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public String getIsRead() {
		return isRead;
	}
}
