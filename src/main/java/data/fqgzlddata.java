/*
 * Describes one form field: name, caption, type, editable flag, expression, memo, value and
 * display text. Every field except name and value starts as "", so only those two can read null
 * when their keys are absent.
 */
package data;

public class fqgzlddata {
	private String name;
	private String caption = "";
	private String type = "";
	private String editable = "";
	private String express = "";
	private String memo = "";
	private String value;
	private String valueText = "";

	public fqgzlddata() {
	}

	public String getName() {
		return name;
	}

	public String getCaption() {
		return caption;
	}

	public String getType() {
		return type;
	}

	public String getEditable() {
		return editable;
	}

	public String getExpress() {
		return express;
	}

	public String getMemo() {
		return memo;
	}

	public String getValue() {
		return value;
	}

	public String getValueText() {
		return valueText;
	}
}
