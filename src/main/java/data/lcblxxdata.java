/*
 * One step of a process history: who acted, at which node, when, the result and a suggestion.
 * result starts as "" when unset.
 */
package data;

public class lcblxxdata {
	private String userName;
	private String actionNode;
	private String createDate;
	private String result = "";
	private String suggest;

	public lcblxxdata() {
	}

	public String getUserName() {
		return userName;
	}

	public String getActionNode() {
		return actionNode;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getResult() {
		return result;
	}

	public String getSuggest() {
		return suggest;
	}
}
