/*
 * Holds a value and its display text; the two-argument constructor sets both, and the no-arg one
 * leaves both null.
 */
package data;

public class webdata {
	private String value;
	private String text;

	public webdata() {
	}

	public webdata(String value, String text) {
		this.value = value;
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public String getText() {
		return text;
	}
}
