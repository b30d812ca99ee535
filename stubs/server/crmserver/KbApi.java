// Stand-in for the CRM's web service (AppInterface.asmx), test scope only: the knowledge base and the sales leads (线索).
package crmserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KbApi {
	/** Document_KB rows plus Author (the writer's name) and CreateDate as yyyy-MM-dd HH:mm; alias v. */
	private static final String ARTICLES = "(SELECT k.Id, k.AppId, k.TypeId, k.UserId, COALESCE(u.Name, '') AS Author, k.Title, k.Text, k.Attachment,"
			+ " k.CreateDate, FORMATDATETIME(k.CreateDate, 'yyyy-MM-dd HH:mm') AS CreateDay FROM Document_KB k LEFT JOIN Team_Users u ON u.Id = k.UserId) v";
	/** Sales_Clue rows plus OwnerName and CreateUserName; alias v. The app's filters name Callback, UserId, CustomerId. */
	private static final String CLUES = "(SELECT c.*, COALESCE(o.Name, '') AS OwnerName, COALESCE(w.Name, '') AS CreateUserName FROM Sales_Clue c"
			+ " LEFT JOIN Team_Users o ON o.Id = c.UserId LEFT JOIN Team_Users w ON w.Id = c.CreateUser) v";
	/** A lead the caller sees: no owner yet, an owner in SEEN_USERS, or entered by him. Two ? = the caller's id. */
	private static final String CLUE_SEEN = "(UserId = 0 OR UserId IN (" + CommonApi.SEEN_USERS + ") OR CreateUser = ?)";

	/** keyword (title or text; typed text comes with ' doubled), type (a Document_KB_Type id, "0" = all), sort, top → [{id, userId, author, title, text (plain), createDate}] cut 8/3. */
	public static String GetKBList(Req r) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if (r.currentUser() != null) {
			String kw = "%" + r.p("keyword").replace("''", "'") + "%";
			int type = num(r.p("type"));
			rows = Db.query("SELECT Id, UserId, Author, Title, Text, CreateDay AS CreateDate FROM " + ARTICLES
					+ " WHERE AppId = ? AND (Title LIKE ? OR Text LIKE ?) AND (? = 0 OR TypeId = ?)"
					+ " ORDER BY " + (r.p("sort").trim().isEmpty() ? "CreateDate DESC" : r.p("sort")) + ", Id DESC OFFSET 0 ROWS FETCH NEXT ? ROWS ONLY",
					r.appId(), kw, kw, type, type, num(r.p("top")) > 0 ? num(r.p("top")) : 20);
		}
		for (Map<String, Object> row : rows) {
			row.put("text", plain(Reply.text(row.get("text"))));
		}
		return Reply.list(rows);
	}

	/** id → [{id, userId, author, title, text (escaped HTML), createDate, attachment}] cut 8/3, one row ([] when not the caller's company). */
	public static String GetKBInfo(Req r) {
		return Reply.list(Db.query("SELECT Id, UserId, Author, Title, Text, CreateDay AS CreateDate, Attachment FROM " + ARTICLES
				+ " WHERE AppId = ? AND Id = ?", r.currentUser() == null ? "" : r.appId(), num(r.p("id"))));
	}

	/** → the company's hot search words [{word}], most used first, cut 8/3. */
	public static String GetKBWords(Req r) {
		return Reply.list(Db.query("SELECT Word FROM Document_KB_Word WHERE AppId = ? ORDER BY Hits DESC, Id",
				r.currentUser() == null ? "" : r.appId()));
	}

	/** filter ("", Callback=0, UserId=0, CustomerId<>0), top → the leads the caller sees, newest first, cut 8/3. */
	public static String GetClueList(Req r) {
		return clues(r, 0, num(r.p("top")));
	}

	/** filter, currentRow, moreCount → the next page of GetClueList's rows, appended by XsActivity. */
	public static String GetMoreClue(Req r) {
		return clues(r, num(r.p("currentRow")), num(r.p("moreCount")));
	}

	private static String clues(Req r, int from, int count) {
		if (r.currentUser() == null) {
			return Reply.empty();
		}
		return Reply.list(Db.query("SELECT Id, Callback, CreateUser, CreateUserName, CustomerName, Linkman, Tel,"
				+ " FORMATDATETIME(CallInDate, 'yyyy-MM-dd HH:mm') AS CallInDate FROM " + CLUES + " WHERE AppId = ? AND " + CLUE_SEEN
				+ Db.where(r.p("filter")) + " ORDER BY v.CallInDate DESC, Id DESC OFFSET ? ROWS FETCH NEXT ? ROWS ONLY",
				r.appId(), r.uid(), r.uid(), Math.max(from, 0), count > 0 ? count : 20));
	}

	/** id → [{"data":[{customerName, linkman, tel, callInDate, accessTime, ownerName, callback, callbackDate, createUser (name), memo, comment}], "customFields"}] cut 1/1; "" when not seen. */
	public static String GetClueInfo(Req r) {
		if (r.currentUser() == null) {
			return "";
		}
		List<Map<String, Object>> rows = Db.query("SELECT CustomerName, Linkman, Tel, FORMATDATETIME(CallInDate, 'yyyy-MM-dd HH:mm') AS CallInDate,"
				+ " FORMATDATETIME(AccessTime, 'yyyy-MM-dd HH:mm') AS AccessTime, OwnerName, Callback, FORMATDATETIME(CallbackDate, 'yyyy-MM-dd HH:mm') AS CallbackDate,"
				+ " CreateUserName AS CreateUser, Memo, Comment, CustomFieldData FROM " + CLUES + " WHERE AppId = ? AND Id = ? AND " + CLUE_SEEN,
				r.appId(), num(r.p("id")), r.uid(), r.uid());
		if (rows.isEmpty()) {
			return "";
		}
		String fields = Reply.text(rows.get(0).remove("customFieldData"));
		return Reply.wrap(Reply.map("data", rows, "customFields", CommonApi.customFields(r.appId(), "Sales_Clue", fields)));
	}

	/** id, comment → marks a lead the caller sees as called back now, with the comment; "1" done, "0" no such lead (the app ignores the reply). */
	public static String SaveClueCallback(Req r) {
		int n = r.currentUser() == null ? 0 : Db.update("UPDATE Sales_Clue SET Callback = 1, CallbackDate = GETDATE(), Comment = ? WHERE AppId = ? AND Id = ?"
				+ " AND Id IN (SELECT Id FROM Sales_Clue WHERE " + CLUE_SEEN + ")", r.p("comment"), r.appId(), num(r.p("id")), r.uid(), r.uid());
		return Reply.value(n > 0 ? "1" : "0");
	}

	/** The text of escaped HTML: entities undone, tags dropped. */
	private static String plain(String html) {
		return html.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&amp;", "&").trim();
	}

	/** A number the app sends, 0 when it is none. */
	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
