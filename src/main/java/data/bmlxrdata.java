/*
 * A contact made of id, name, tel and phone strings.
 */
package data;

import com.google.gson.annotations.SerializedName;

public class bmlxrdata {
	private String id;
	private String name;
	private String tel;
	/**
	 * Gson accepts either a "phone" or a "mobile" key here; if both appear, the later one in the
	 * JSON wins.
	 */
	@SerializedName(value = "phone", alternate = {"mobile"})
	private String phone;

	public bmlxrdata() {
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTel() {
		return tel;
	}

	public String getPhone() {
		return phone;
	}
}
