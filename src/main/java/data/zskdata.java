/*
 * Holds one entry with a title, body text, author, user id, creation date and attachment, read
 * through getters only.
 */
package data;

public class zskdata {
	private String id;
	private String title;
	private String text;
	/**
	 * author is the only field that starts as "", so it reads empty rather than null when absent.
	 */
	private String author = "";
	private String userId;
	private String createDate;
	private String attachment;

	public zskdata() {
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getAuthor() {
		return author;
	}

	public String getUserId() {
		return userId;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getAttachment() {
		return attachment;
	}
}
