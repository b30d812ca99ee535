// Stand-in for the CRM's web service (AppInterface.asmx), test scope only: action records: date presets, one record, save and
// delete, cost items, praise and comments (GetActionList is in CommonApi).
package crmserver;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class ActionApi {
	/** An action (alias v) the caller may change: its writer is the caller or one of his (CommonApi.SEEN_USERS). One ? = the caller's id. */
	static final String MINE = "v.UserId IN (" + CommonApi.SEEN_USERS + ")";

	/** dateField, future ("1" adds coming ranges), caption (the "no limit" entry) → [{text, value}] cut 8/3, value a filter on dateField. */
	public static String GetDateOptions(Req r) {
		String f = r.p("dateField").isEmpty() ? "ActionDate" : r.p("dateField");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		rows.add(Reply.map("text", r.p("caption").isEmpty() ? "全部时间" : r.p("caption"), "value", ""));
		Calendar c = day(0);
		range(rows, f, "今天", c, Calendar.DATE, 0);
		range(rows, f, "昨天", c, Calendar.DATE, -1);
		c.add(Calendar.DATE, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		range(rows, f, "本周", c, Calendar.WEEK_OF_YEAR, 0);
		range(rows, f, "上周", c, Calendar.WEEK_OF_YEAR, -1);
		c = day(1 - day(0).get(Calendar.DAY_OF_MONTH));
		range(rows, f, "本月", c, Calendar.MONTH, 0);
		range(rows, f, "上月", c, Calendar.MONTH, -1);
		c = day(1 - day(0).get(Calendar.DAY_OF_YEAR));
		range(rows, f, "今年", c, Calendar.YEAR, 0);
		if (r.p("future").equals("1")) {
			range(rows, f, "明天", day(0), Calendar.DATE, 1);
			c = day(0);
			c.add(Calendar.DATE, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
			range(rows, f, "下周", c, Calendar.WEEK_OF_YEAR, 1);
			range(rows, f, "下月", day(1 - day(0).get(Calendar.DAY_OF_MONTH)), Calendar.MONTH, 1);
		}
		return Reply.list(rows);
	}

	/** id ("0" = new), userId → [{canEdit, canDelete, data: [record] or []}] cut 1/1: AddxdjlActivity, XdjlxqActivity. */
	public static String GetActionInfo(Req r) {
		if (r.currentUser() == null) {
			return "";
		}
		String uid = r.uid();
		List<Map<String, Object>> rows = Db.query("SELECT Id, CustomerId, CustomerName, UserId, UserName, FORMATDATETIME(ActionDate, 'yyyy-MM-dd') AS ActionDate,"
				+ " FORMATDATETIME(ActionDate, 'HH:mm') AS ActionTime, FORMATDATETIME(AccessDate, 'yyyy-MM-dd') AS AccessDate,"
				+ " FORMATDATETIME(AccessDate, 'HH:mm') AS AccessTime, Memo, PraiseCount, CommentCount,"
				+ " CASE WHEN EXISTS (SELECT 1 FROM Customer_Action_Praise p WHERE p.ActionId = v.Id AND p.UserId = ?) THEN '1' ELSE '0' END AS MyPraise,"
				+ " SignAddress, SignImage, SignPoint, TypeName, TypeId, LinkmanName AS ContactName, ContactId,"
				+ " CASE WHEN " + MINE + " THEN '1' ELSE '0' END AS Mine FROM " + CommonApi.ACTIONS
				+ " WHERE Id = ? AND AppId = ? AND " + CommonApi.ACTION_SEEN, uid, uid, num(r.p("id")), r.appId(), uid, uid, uid);
		String mine = "1";
		for (Map<String, Object> row : rows) {
			mine = (String) row.remove("mine");
			row.put("signImage", CommonApi.webUrl(r.appId(), Reply.text(row.get("signImage"))));
		}
		return Reply.wrap(Reply.map("canEdit", mine, "canDelete", mine, "data", Reply.raw(Reply.json(rows))));
	}

	/**
	 * id ("0" = new), userId, customerId, projectId, contactId, typeId, resultId, signId, actionDate / accessDate ("yyyy-MM-dd HH:mm", or ""),
	 * memo, schedule1, schedule2 → the record's id cut 9/4, "" when refused. A new record takes the caller's unattached costs.
	 */
	public static String SaveAction(Req r) {
		String uid = r.uid();
		int id = num(r.p("id"));
		Timestamp actionDate = date(r.p("actionDate"));
		Timestamp accessDate = date(r.p("accessDate"));
		Map<String, Object> customer = Db.one("SELECT Id, Name FROM Customer WHERE Id = ? AND AppId = ? AND " + CommonApi.CUSTOMER_SEEN,
				num(r.p("customerId")), r.appId(), uid, uid);
		if (uid.isEmpty() || customer == null || actionDate == null || accessDate == null && !r.p("accessDate").trim().isEmpty()
				|| id != 0 && Db.one("SELECT Id FROM Customer_Action v WHERE Id = ? AND AppId = ? AND " + MINE, id, r.appId(), uid) == null) {
			return Reply.value("");
		}
		Object[] values = {customer.get("id"), customer.get("name"), num(r.p("projectId")), num(r.p("contactId")), num(r.p("typeId")),
			num(r.p("resultId")), num(r.p("signId")), actionDate, accessDate, r.p("memo"), r.p("schedule1"), r.p("schedule2")};
		String cols = "CustomerId = ?, CustomerName = ?, ProjectId = ?, ContactId = ?, TypeId = ?, ResultId = ?, SignId = ?, ActionDate = ?,"
				+ " AccessDate = ?, Memo = ?, Schedule1 = ?, Schedule2 = ?";
		if (id == 0) {
			id = (int) Db.insert("INSERT INTO Customer_Action (AppId, UserId) VALUES (?, ?)", r.appId(), num(uid));
			Db.update("UPDATE Customer_Action_Cost SET ActionId = ? WHERE ActionId = 0 AND UserId = ?", id, num(uid));
			if (num(r.p("projectId")) != 0) {
				ProjectApi.axis(num(r.p("projectId")), uid, "添加了行动记录");
			}
		}
		Db.update("UPDATE Customer_Action SET " + cols + " WHERE Id = ?", append(values, id));
		sign(id, num(r.p("signId")), r.appId());
		return Reply.value(String.valueOf(id));
	}

	/** userId, id → deletes the action with its costs, praises and comments when the caller may; "1" or "0"; the details screen closes on "1" only. */
	public static String DeleteAction(Req r) {
		int id = num(r.p("id"));
		if (Db.update("DELETE FROM Customer_Action v WHERE Id = ? AND AppId = ? AND " + MINE, id, r.appId(), r.uid()) == 0) {
			return Reply.value("0");
		}
		for (String t : new String[] {"Customer_Action_Cost", "Customer_Action_Praise", "Customer_Action_Comment"}) {
			Db.update("DELETE FROM " + t + " WHERE ActionId = ?", id);
		}
		return Reply.value("1");
	}

	/** actionId ("0" = the caller's unattached costs), userId → [{id, typeName, cost}] cut 8/3. */
	public static String GetActionCost(Req r) {
		int action = num(r.p("actionId"));
		return Reply.list(Db.query("SELECT c.Id, d.Name AS TypeName, c.Cost FROM Customer_Action_Cost c"
				+ " LEFT JOIN Sys_Dict d ON d.AppId = c.AppId AND d.Type = 'Customer_Action_CostType' AND d.Code = c.TypeId"
				+ " WHERE c.AppId = ? AND c.ActionId = ? AND (? <> 0 OR c.UserId = ?) ORDER BY c.Id", r.appId(), action, action, num(r.uid())));
	}

	/** userId, actionId ("0" = not saved yet), typeId, cost → the new cost's id cut 9/4; {"data":[]} (no "data": nothing happens) when refused. */
	public static String AddCost(Req r) {
		int action = num(r.p("actionId"));
		BigDecimal cost;
		try {
			cost = new BigDecimal(r.p("cost").trim());
		} catch (NumberFormatException e) {
			return Reply.empty();
		}
		if (r.uid().isEmpty() || action != 0 && Db.one("SELECT Id FROM Customer_Action v WHERE Id = ? AND AppId = ? AND " + MINE,
				action, r.appId(), r.uid()) == null) {
			return Reply.empty();
		}
		return Reply.value(String.valueOf(Db.insert("INSERT INTO Customer_Action_Cost (AppId, ActionId, UserId, TypeId, Cost) VALUES (?, ?, ?, ?, ?)",
				r.appId(), action, num(r.uid()), num(r.p("typeId")), cost)));
	}

	/** id, userId → "1" when the cost was deleted (its action is the caller's to change, or it is his unattached one), else "0". */
	public static String DeleteCost(Req r) {
		String uid = r.uid();
		return Reply.value(Db.update("DELETE FROM Customer_Action_Cost WHERE Id = ? AND AppId = ? AND (ActionId = 0 AND UserId = ?"
				+ " OR ActionId IN (SELECT v.Id FROM Customer_Action v WHERE " + MINE + "))", num(r.p("id")), r.appId(), num(uid), uid) > 0 ? "1" : "0");
	}

	/** userId → drops the caller's unattached costs; the number dropped. */
	public static String DeleteDirtyCost(Req r) {
		return Reply.value(String.valueOf(Db.update("DELETE FROM Customer_Action_Cost WHERE ActionId = 0 AND UserId = ?", num(r.uid()))));
	}

	/** id, userId → toggles the caller's praise: "flag,count" cut 9/4 (flag 1 = praised now). */
	public static String ActionPraise(Req r) {
		int id = num(r.p("id"));
		int uid = num(r.uid());
		if (uid == 0 || !seen(r, id)) {
			return Reply.empty();
		}
		if (Db.update("DELETE FROM Customer_Action_Praise WHERE ActionId = ? AND UserId = ?", id, uid) == 0) {
			Db.insert("INSERT INTO Customer_Action_Praise (ActionId, UserId) VALUES (?, ?)", id, uid);
		}
		Map<String, Object> p = Db.one("SELECT COUNT(*) AS N, COALESCE(SUM(CASE WHEN UserId = ? THEN 1 ELSE 0 END), 0) AS Mine FROM Customer_Action_Praise WHERE ActionId = ?", uid, id);
		return Reply.value(Reply.text(p.get("mine")) + "," + Reply.text(p.get("n")));
	}

	/** actionId, memo, userId → the new comment's id (the app only logs it); "" when refused. */
	public static String SaveActionComment(Req r) {
		int id = num(r.p("actionId"));
		if (r.uid().isEmpty() || r.p("memo").isEmpty() || !seen(r, id)) {
			return Reply.value("");
		}
		return Reply.value(String.valueOf(Db.insert("INSERT INTO Customer_Action_Comment (ActionId, UserId, Memo) VALUES (?, ?, ?)", id, num(r.uid()), r.p("memo"))));
	}

	/** actionId, userId → [{userName, createDate, memo}] cut 8/3, newest first. */
	public static String GetActionComment(Req r) {
		int id = num(r.p("actionId"));
		if (!seen(r, id)) {
			return Reply.empty();
		}
		return Reply.list(Db.query("SELECT u.Name AS UserName, FORMATDATETIME(m.CreateDate, 'yyyy-MM-dd HH:mm') AS CreateDate, m.Memo"
				+ " FROM Customer_Action_Comment m LEFT JOIN Team_Users u ON u.Id = m.UserId WHERE m.ActionId = ? ORDER BY m.CreateDate DESC, m.Id DESC", id));
	}

	/** Whether the caller sees the action. */
	static boolean seen(Req r, int id) {
		String uid = r.uid();
		return !uid.isEmpty() && Db.one("SELECT Id FROM Customer_Action WHERE Id = ? AND AppId = ? AND " + CommonApi.ACTION_SEEN, id, r.appId(), uid, uid, uid) != null;
	}

	/** Copies a linked sign-in's (Team_Sign, 91-sign.sql) address, photo (a bare name is under SignPictures/) and point onto the action. */
	private static void sign(int action, int sign, String appId) {
		if (sign != 0) {
			Db.update("UPDATE Customer_Action SET (SignAddress, SignImage, SignPoint) = (SELECT Address,"
					+ " CASE WHEN ImageUrl = '' OR ImageUrl LIKE '%/%' THEN ImageUrl ELSE CONCAT('/melviZa_WebFolder/SignPictures/', ImageUrl) END, Pt FROM Team_Sign WHERE Id = ? AND AppId = ?) WHERE Id = ?", sign, appId, action);
		}
	}

	/** Adds to the list the range [start + n units, start + n + 1 units) on the column, as the filter the app appends. */
	private static void range(List<Map<String, Object>> rows, String field, String text, Calendar start, int unit, int n) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		Calendar from = (Calendar) start.clone();
		from.add(unit, n);
		Calendar to = (Calendar) from.clone();
		to.add(unit, 1);
		rows.add(Reply.map("text", text, "value", field + ">='" + f.format(from.getTime()) + "' And " + field + "<'" + f.format(to.getTime()) + "'"));
	}

	/** Today at 0:00 plus days. */
	private static Calendar day(int days) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DATE, days);
		return c;
	}

	/** "yyyy-MM-dd HH:mm" (or a plain date) as a timestamp; null when empty or not a date. */
	static Timestamp date(String s) {
		String t = s.trim();
		try {
			return new Timestamp(new SimpleDateFormat(t.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd").parse(t).getTime());
		} catch (ParseException e) {
			return null;
		}
	}

	static Object[] append(Object[] a, Object last) {
		Object[] b = java.util.Arrays.copyOf(a, a.length + 1);
		b[a.length] = last;
		return b;
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
