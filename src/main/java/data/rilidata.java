/*
 * Holds one entry with id, title, start and end date, an audio file and a remind value,
 * deserialized by Gson and read through getters only.
 */
package data;

import com.google.gson.annotations.SerializedName;

public class rilidata {
	private String id;
	/**
	 * The title comes from a "title" key or, when that is missing, a "subject" key.
	 */
	@SerializedName(value = "title", alternate = {"subject"})
	private String title;
	/**
	 * startDate defaults to "" while endDate does not, so only the start can be used without a
	 * null check.
	 */
	private String startDate = "";
	private String endDate;
	private String audioFile;
	// int: the code only uses getRemind() + "", and the client keeps remind as 0/1.
	private int remind;

	public rilidata() {
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getAudioFile() {
		return audioFile;
	}

	public int getRemind() {
		return remind;
	}
}
