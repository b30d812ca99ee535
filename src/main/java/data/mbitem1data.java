package data;

/**
 * Holds one item passed from a sender to a receiver, with its dates, priority, memo, attached
 * files, status and comment count, all read through getters only.
 */
public class mbitem1data {
	private String id;
	private String name;
	private String sender;
	private String senderName;
	private String groupName;
	/**
	 * The fields given "" here (startDate, endDate, priority, files, status, receiver and
	 * receiverName) read as empty text when absent, so callers can call string methods on them
	 * without a null check; the other String fields stay null.
	 */
	private String startDate = "";
	private String endDate = "";
	private String finishDate;
	private String priority = "";
	private String memo;
	private String files = "";
	private String status = "";
	private String receiver = "";
	private String receiverName = "";
	/**
	 * commentCount is an int, so a missing value reads 0, not null.
	 */
	private int commentCount;

	public mbitem1data() {
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSender() {
		return sender;
	}

	public String getSenderName() {
		return senderName;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getFinishDate() {
		return finishDate;
	}

	public String getPriority() {
		return priority;
	}

	public String getMemo() {
		return memo;
	}

	public String getFiles() {
		return files;
	}

	public String getStatus() {
		return status;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public int getCommentCount() {
		return commentCount;
	}
}
