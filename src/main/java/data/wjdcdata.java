/*
 * Holds one item with an id, a title, a multiType int, voteData text, an otherEnabled int and
 * otherText, read through getters only.
 */
package data;

public class wjdcdata {
	private String id;
	private String title;
	/**
	 * multiType and otherEnabled are ints that read 0 when absent; the meaning of each value is
	 * left to the caller.
	 */
	private int multiType;
	private String voteData;
	private int otherEnabled;
	private String otherText;

	public wjdcdata() {
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getMultiType() {
		return multiType;
	}

	public String getVoteData() {
		return voteData;
	}

	public int getOtherEnabled() {
		return otherEnabled;
	}

	public String getOtherText() {
		return otherText;
	}
}
