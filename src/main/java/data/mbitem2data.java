/*
 * Holds one record with a type, a sender and receiver, a creation date, attached files and three
 * day and three week task texts, all read through getters only.
 */
package data;

public class mbitem2data {
	private String id;
	/**
	 * type, files, receiver and receiverName start as "", so they read empty rather than null when
	 * absent; sender, senderName and createDate have no default.
	 */
	private String type = "";
	private String sender;
	private String senderName;
	private String createDate;
	/**
	 * fileCount is separate from the files text and nothing here keeps the two in step; an absent
	 * count reads 0.
	 */
	private int fileCount;
	private String files = "";
	private String receiver = "";
	private String receiverName = "";
	/**
	 * The day and week tasks are three fixed slots each, not lists, and an unused slot stays null.
	 */
	private String dayTask1;
	private String dayTask2;
	private String dayTask3;
	private String weekTask1;
	private String weekTask2;
	private String weekTask3;

	public mbitem2data() {
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getSender() {
		return sender;
	}

	public String getSenderName() {
		return senderName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public int getFileCount() {
		return fileCount;
	}

	public String getFiles() {
		return files;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public String getDayTask1() {
		return dayTask1;
	}

	public String getDayTask2() {
		return dayTask2;
	}

	public String getDayTask3() {
		return dayTask3;
	}

	public String getWeekTask1() {
		return weekTask1;
	}

	public String getWeekTask2() {
		return weekTask2;
	}

	public String getWeekTask3() {
		return weekTask3;
	}
}
