/*
 * A competitor record of strings. name, goodness and badness are public as well as having getters,
 * so they can be read or set directly. The other four fields are reached only through getters.
 */
package data;

public class jzdsdata {
	public String name;
	private String product;
	public String goodness;
	public String badness;
	private String memo;
	private String threatLevel;
	private String offer;

	public jzdsdata() {
	}

	public String getName() {
		return name;
	}

	public String getProduct() {
		return product;
	}

	public String getGoodness() {
		return goodness;
	}

	public String getBadness() {
		return badness;
	}

	public String getMemo() {
		return memo;
	}

	public String getThreatLevel() {
		return threatLevel;
	}

	public String getOffer() {
		return offer;
	}
}
