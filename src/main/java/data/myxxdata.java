/*
 * Holds one message with id, date, text and sender, deserialized by Gson and read through getters
 * only.
 */
package data;

import com.google.gson.annotations.SerializedName;

public class myxxdata {
	private String id;
	private String date;
	/**
	 * Gson fills this from a "message" key or else a "content" key; when both appear, the one
	 * processed last wins.
	 */
	@SerializedName(value = "message", alternate = {"content"})
	private String message;
	private String sender;
	private String senderName;

	public myxxdata() {
	}

	public String getId() {
		return id;
	}

	public String getDate() {
		return date;
	}

	public String getMessage() {
		return message;
	}

	public String getSender() {
		return sender;
	}

	public String getSenderName() {
		return senderName;
	}
}
