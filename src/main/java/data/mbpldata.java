/*
 * Holds one comment: who wrote it, when, its text and a photo value. All are Strings read through
 * getters only.
 */
package data;

public class mbpldata {
	private String createUserName;
	private String createDate;
	private String comment;
	private String photo;

	public mbpldata() {
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getComment() {
		return comment;
	}

	public String getPhoto() {
		return photo;
	}
}
