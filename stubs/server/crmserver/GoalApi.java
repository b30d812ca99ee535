// Stand-in for the CRM's web service (AppInterface.asmx), test scope only: goal management (team tasks and their
// comments, daily and weekly reports) and the home tab's list of today's follow-ups.
package crmserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GoalApi {
	/** A Team_Task / Team_TaskLog row the caller (two ? = his plain id) sent or receives. */
	private static final String MINE = " AND (Sender = ? OR CONCAT(',', Receiver, ',') LIKE CONCAT('%,', ?, ',%'))";
	/** Team_Task rows plus SenderName, GroupName (the sender's department), CommentCount; alias v. */
	private static final String TASKS = "(SELECT t.*, u.Name AS SenderName, g.Name AS GroupName,"
			+ " (SELECT COUNT(*) FROM Team_Task_Comment c WHERE c.TaskId = t.Id) AS CommentCount"
			+ " FROM Team_Task t LEFT JOIN Team_Users u ON u.Id = t.Sender LEFT JOIN Team_UserGroups g ON g.Id = u.GroupId) v";
	/** Team_TaskLog rows plus SenderName and FileCount (the "*"-joined Files); alias v. */
	private static final String LOGS = "(SELECT l.*, u.Name AS SenderName,"
			+ " CASE WHEN l.Files = '' THEN 0 ELSE LENGTH(l.Files) - LENGTH(REPLACE(l.Files, '*', '')) + 1 END AS FileCount"
			+ " FROM Team_TaskLog l LEFT JOIN Team_Users u ON u.Id = l.Sender) v";

	/** filter (Receiver like / Sender=, And Status=1|2|3), top → the caller's team tasks, newest first, cut 8/3 as mbitem1data. */
	public static String GetTeamTask(Req r) {
		return tasks(r, r.p("filter"), 0, num(r.p("top")));
	}

	/** dataFilter, currentRow, moreCount → moreCount rows of GetTeamTask's list from currentRow (the app sends 0 and replaces its list). */
	public static String GetMoreTeamTask(Req r) {
		return tasks(r, r.p("dataFilter"), num(r.p("currentRow")), num(r.p("moreCount")));
	}

	private static String tasks(Req r, String filter, int from, int count) {
		if (r.currentUser() == null) {
			return Reply.empty();
		}
		return Reply.list(page("SELECT Id, Name, Sender, SenderName, GroupName, FORMATDATETIME(StartDate, 'yyyy-MM-dd HH:mm') AS StartDate,"
				+ " FORMATDATETIME(EndDate, 'yyyy-MM-dd HH:mm') AS EndDate, Priority, Memo, FORMATDATETIME(FinishDate, 'yyyy-MM-dd HH:mm') AS FinishDate,"
				+ " Files, Status, Receiver, ReceiverName, CommentCount FROM " + TASKS + " WHERE AppId = ?" + MINE + Db.where(filter)
				+ " ORDER BY CreateDate DESC, Id DESC", from, count, r.appId(), r.uid(), r.uid()));
	}

	/** id, status (2 done, 3 recycle bin) → "1" when the caller's pending task changed, else "0". */
	public static String UpdateTeamTask(Req r) {
		int status = num(r.p("status"));
		if (r.currentUser() == null || status != 2 && status != 3) {
			return Reply.value("0");
		}
		int n = Db.update("UPDATE Team_Task SET Status = ?, FinishDate = CASE WHEN ? = 2 THEN GETDATE() ELSE FinishDate END"
				+ " WHERE Id = ? AND AppId = ? AND Status = 1" + MINE, status, status, num(r.p("id")), r.appId(), r.uid(), r.uid());
		return Reply.value(n > 0 ? "1" : "0");
	}

	/** id, type (1 restore to pending, 0 delete for good) of a task in the recycle bin → "1" when done, else "0". */
	public static String RecyclingTeamTask(Req r) {
		if (r.currentUser() == null) {
			return Reply.value("0");
		}
		String where = " WHERE Id = ? AND AppId = ? AND Status = 3" + MINE;
		Object[] args = {num(r.p("id")), r.appId(), r.uid(), r.uid()};
		int n = 0;
		if (r.p("type").equals("1")) {
			n = Db.update("UPDATE Team_Task SET Status = 1" + where, args);
		} else if (r.p("type").equals("0")) {
			Db.update("DELETE FROM Team_Task_Comment WHERE TaskId IN (SELECT Id FROM Team_Task" + where + ")", args);
			n = Db.update("DELETE FROM Team_Task" + where, args);
		}
		return Reply.value(n > 0 ? "1" : "0");
	}

	/** taskId → its comments in order {createUserName, createDate, comment, photo (after the site root)}, cut 8/3. */
	public static String GetTeamTaskComment(Req r) {
		if (r.currentUser() == null) {
			return Reply.empty();
		}
		return Reply.list(Db.query("SELECT u.Name AS CreateUserName, FORMATDATETIME(c.CreateDate, 'yyyy-MM-dd HH:mm') AS CreateDate, c.Comment,"
				+ " CONCAT('melviZa_WebFolder/AppPhoto/', c.UserId, '.jpg') AS Photo FROM Team_Task_Comment c JOIN Team_Task t ON t.Id = c.TaskId"
				+ " LEFT JOIN Team_Users u ON u.Id = c.UserId WHERE t.Id = ? AND t.AppId = ? ORDER BY c.CreateDate, c.Id", num(r.p("taskId")), r.appId()));
	}

	/** taskId, comment → adds the caller's comment, "1"; "" (the app's failure) for an unknown caller or task. */
	public static String SaveTeamTaskComment(Req r) {
		if (r.currentUser() == null || Db.one("SELECT Id FROM Team_Task WHERE Id = ? AND AppId = ?", num(r.p("taskId")), r.appId()) == null) {
			return "";
		}
		Db.insert("INSERT INTO Team_Task_Comment (TaskId, UserId, Comment) VALUES (?, ?, ?)", num(r.p("taskId")), r.uid(), r.p("comment"));
		return Reply.value("1");
	}

	/** filter (Sender= / Receiver like, And Type=1|2), top → the caller's reports, newest first, cut 8/3 as mbitem2data. */
	public static String GetTeamTaskLog(Req r) {
		return logs(r, r.p("filter"), 0, num(r.p("top")));
	}

	/** dataFilter, currentRow, moreCount → moreCount rows of GetTeamTaskLog's list from currentRow. */
	public static String GetMoreTeamTaskLog(Req r) {
		return logs(r, r.p("dataFilter"), num(r.p("currentRow")), num(r.p("moreCount")));
	}

	private static String logs(Req r, String filter, int from, int count) {
		if (r.currentUser() == null) {
			return Reply.empty();
		}
		return Reply.list(page("SELECT Id, Type, Sender, SenderName, FORMATDATETIME(CreateDate, 'yyyy-MM-dd HH:mm') AS CreateDate, FileCount, Files,"
				+ " Receiver, ReceiverName, DayTask1, DayTask2, DayTask3, WeekTask1, WeekTask2, WeekTask3 FROM " + LOGS + " WHERE AppId = ?" + MINE
				+ Db.where(filter) + " ORDER BY v.CreateDate DESC, Id DESC", from, count, r.appId(), r.uid(), r.uid()));
	}

	/** type (1 daily, 2 weekly), dayTask1..3 or weekTask1..3, receiver (ids ","), receiverName (names "|") → "1" when saved, else "0". */
	public static String SaveTeamTaskLog(Req r) {
		String type = r.p("type");
		if (r.currentUser() == null || !type.equals("1") && !type.equals("2") || r.p("receiver").isEmpty()) {
			return Reply.value("0");
		}
		String k = type.equals("1") ? "Day" : "Week";
		Db.insert("INSERT INTO Team_TaskLog (AppId, Type, Sender, Receiver, ReceiverName, " + k + "Task1, " + k + "Task2, " + k + "Task3)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", r.appId(), num(type), r.uid(), r.p("receiver"), r.p("receiverName"),
				r.p(k.toLowerCase() + "Task1"), r.p(k.toLowerCase() + "Task2"), r.p(k.toLowerCase() + "Task3"));
		return Reply.value("1");
	}

	/** id → "1" when the caller deleted his own report, else "0". */
	public static String DeleteTeamTaskLog(Req r) {
		if (r.currentUser() == null) {
			return Reply.value("0");
		}
		int n = Db.update("DELETE FROM Team_TaskLog WHERE Id = ? AND AppId = ? AND Sender = ?", num(r.p("id")), r.appId(), r.uid());
		return Reply.value(n > 0 ? "1" : "0");
	}

	/** → the caller's actions whose AccessDate (next visit) is today {accessDate, actionDate, customerName}, cut 8/3: GetMyNotify's accessCustomer rows. */
	public static String GetTodayAction(Req r) {
		if (r.currentUser() == null) {
			return Reply.empty();
		}
		return Reply.list(Db.query("SELECT AccessDate, COALESCE(ActionDate, CreateDate) AS ActionDate, CustomerName FROM Customer_Action"
				+ " WHERE UserId = ? AND CAST(AccessDate AS DATE) = CAST(GETDATE() AS DATE) ORDER BY AccessDate, Id", r.uid()));
	}

	/** sql (ending in ORDER BY) for rows from..from+count (count ≤ 0: all); params as ? values. */
	private static List<Map<String, Object>> page(String sql, int from, int count, Object... params) {
		List<Object> args = new ArrayList<Object>(Arrays.asList(params));
		args.add(Math.max(from, 0));
		if (count > 0) {
			args.add(count);
		}
		return Db.query(sql + " OFFSET ? ROWS" + (count > 0 ? " FETCH NEXT ? ROWS ONLY" : ""), args.toArray());
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
