// Stand-in for the CRM's web service (AppInterface.asmx), test scope only: Tab 4 "me":
// profile and photo, password, the update check, notices and messages.
package crmserver;

import java.util.List;
import java.util.Map;

public class MeApi {
	/** Notices of the caller's company with TypeName, CreateUserName and IsRead for the caller (one ? = the caller's id); alias v. */
	private static final String CALLBOARDS = "(SELECT b.Id, b.AppId, b.Name, t.Name AS TypeName, FORMATDATETIME(b.CreateDate, 'yyyy-MM-dd HH:mm') AS Datetime,"
			+ " b.CreateDate, b.Text, b.CreateUser, u.Name AS CreateUserName,"
			+ " CASE WHEN EXISTS (SELECT 1 FROM Team_Callboard_Read r WHERE r.CallboardId = b.Id AND r.UserId = ?) THEN '1' ELSE '0' END AS IsRead"
			+ " FROM Team_Callboard b LEFT JOIN Team_Users u ON u.Id = b.CreateUser"
			+ " LEFT JOIN Sys_Dict t ON t.AppId = b.AppId AND t.Type = 'Team_Callboard_Type' AND t.Code = b.Type) v";
	/** Messages with SenderName and Date as text; alias v. */
	private static final String MESSAGES = "(SELECT m.Id, m.AppId, m.Sender, u.Name AS SenderName, m.Receiver, FORMATDATETIME(m.Date, 'yyyy-MM-dd HH:mm') AS DateText,"
			+ " m.Date, m.Message, m.IsRead FROM Team_Message m LEFT JOIN Team_Users u ON u.Id = m.Sender) v";

	/**
	 * id (a plain user id of the caller's company) → [{name, groupName, titleName, tel, mobile, email, customerCount (customers he owns),
	 * actionCount (his actions), projectCount (projects his actions follow), orderPrice (his orders' total)}] cut 8/3, one row: UserdataActivity.
	 */
	public static String GetUserInfo(Req r) {
		if (r.currentUser() == null) {
			return Reply.empty();
		}
		Map<String, Object> u = Db.one("SELECT u.Name, g.Name AS GroupName, u.TitleName, u.Tel, u.Mobile, u.Email,"
				+ " (SELECT COUNT(*) FROM Customer c WHERE c.Owner = u.Id) AS CustomerCount,"
				+ " (SELECT COUNT(*) FROM Customer_Action a WHERE a.UserId = u.Id) AS ActionCount,"
				+ " (SELECT COUNT(DISTINCT a.ProjectId) FROM Customer_Action a WHERE a.UserId = u.Id AND a.ProjectId <> 0) AS ProjectCount,"
				+ " (SELECT COALESCE(SUM(v.OrderPrice), 0) FROM " + OrderApi.ORDERS + " WHERE v.SubmitUser = u.Id) AS OrderPrice FROM Team_Users u LEFT JOIN Team_UserGroups g ON g.Id = u.GroupId WHERE u.Id = ? AND u.AppId = ?",
				num(r.p("id")), r.appId());
		return u == null ? Reply.empty() : Reply.obj(u);
	}

	/** id, name, mobile, tel, email → updates the caller's own profile; "1" saved, "0" when id is not the caller. */
	public static String SaveUserInfo(Req r) {
		int n = r.uid().equals(r.p("id")) ? Db.update("UPDATE Team_Users SET Name = ?, Mobile = ?, Tel = ?, Email = ? WHERE Id = ?",
				r.p("name"), r.p("mobile"), r.p("tel"), r.p("email"), num(r.uid())) : 0;
		return Reply.value(String.valueOf(n));
	}

	/** fileName (an UploadBase64.ashx answer) → copies that upload to AppPhoto/<caller's id>.jpg, where every screen loads avatars from. */
	public static String UpdateUserPhoto(Req r) {
		byte[] data = r.currentUser() == null ? null : CommonApi.fileData(r.appId(), r.p("fileName"));
		if (data == null) {
			throw new IllegalArgumentException("no uploaded file " + r.p("fileName"));
		}
		CommonApi.saveFile(r.appId(), "AppPhoto/" + r.uid() + ".jpg", data);
		return Reply.value("1");
	}

	/** oldPwd, newPwd → "1" when oldPwd is the caller's password (then newPwd is), else "0". */
	public static String ModifyPassword(Req r) {
		Map<String, Object> u = r.currentUser();
		if (u == null || !r.p("oldPwd").equals(u.get("password"))) {
			return Reply.value("0");
		}
		Db.update("UPDATE Team_Users SET Password = ? WHERE Id = ?", r.p("newPwd"), u.get("id"));
		return Reply.value("1");
	}

	/** currentVersion → "0" when it is the newest released version (or newer), else "<version>\t<apkUrl>" (a real TAB). */
	public static String CheckUpdate(Req r) {
		Map<String, Object> v = Db.one("SELECT TOP 1 Version, ApkUrl FROM Sys_AppVersion ORDER BY CreateDate DESC, Id DESC");
		if (v == null || compareVersions(r.p("currentVersion"), (String) v.get("version")) >= 0) {
			return Reply.value("0");
		}
		return Reply.value(v.get("version") + "\t" + v.get("apkUrl"));
	}

	/** → the company's notices, newest first, [{id, name, typeName, datetime, isRead, createUser, createUserName}] cut 8/3: GgActivity. */
	public static String GetCallboardList(Req r) {
		if (r.currentUser() == null) {
			return Reply.empty();
		}
		return Reply.list(Db.query("SELECT Id, Name, TypeName, Datetime, IsRead, CreateUser, CreateUserName FROM " + CALLBOARDS
				+ " WHERE AppId = ? ORDER BY CreateDate DESC, Id DESC", r.uid(), r.appId()));
	}

	/** id → that notice with its text, one row cut 8/3 (GgxqActivity), and marks it read for the caller. */
	public static String GetCallboardInfo(Req r) {
		if (r.currentUser() == null) {
			return Reply.empty();
		}
		List<Map<String, Object>> rows = Db.query("SELECT Id, Name, TypeName, Datetime, IsRead, CreateUser, CreateUserName, Text FROM " + CALLBOARDS
				+ " WHERE AppId = ? AND Id = ?", r.uid(), r.appId(), num(r.p("id")));
		if (!rows.isEmpty() && "0".equals(rows.get(0).get("isRead"))) {
			Db.insert("INSERT INTO Team_Callboard_Read (CallboardId, UserId) VALUES (?, ?)", num(r.p("id")), num(r.uid()));
		}
		return Reply.list(rows);
	}

	/** isRead "0"/"1" → the caller's messages in that state, newest first, [{id, sender, senderName, date, message}] cut 8/3: MyxxFragment. */
	public static String GetMessageList(Req r) {
		if (r.currentUser() == null) {
			return Reply.empty();
		}
		return Reply.list(Db.query("SELECT Id, Sender, SenderName, DateText AS Date, Message FROM " + MESSAGES
				+ " WHERE Receiver = ? AND IsRead = ? AND v.Date <= GETDATE() ORDER BY v.Date DESC, Id DESC", num(r.uid()), num(r.p("isRead"))));
	}

	/** id → that message of the caller's (received or sent), one row cut 8/3 (MyxxxqActivity); a received one is marked read. */
	public static String GetMessageInfo(Req r) {
		if (r.currentUser() == null) {
			return Reply.empty();
		}
		int uid = num(r.uid());
		List<Map<String, Object>> rows = Db.query("SELECT Id, Sender, SenderName, DateText AS Date, Message FROM " + MESSAGES
				+ " WHERE Id = ? AND (Receiver = ? OR Sender = ?)", num(r.p("id")), uid, uid);
		Db.update("UPDATE Team_Message SET IsRead = 1 WHERE Id = ? AND Receiver = ?", num(r.p("id")), uid);
		return Reply.list(rows);
	}

	/** → marks all the caller's received messages read; answers how many were unread. */
	public static String ClearUnReadMessage(Req r) {
		int n = r.currentUser() == null ? 0 : Db.update("UPDATE Team_Message SET IsRead = 1 WHERE Receiver = ? AND IsRead = 0", num(r.uid()));
		return Reply.value(String.valueOf(n));
	}

	/** content, receiver (a plain user id of the caller's company), timer (send time, "" = now), visible → an unread message from the caller; no content or receiver is an error (HTTP 500). */
	public static String SendMessage(Req r) {
		if (r.currentUser() == null || r.p("content").trim().isEmpty()
				|| Db.one("SELECT Id FROM Team_Users WHERE Id = ? AND AppId = ?", num(r.p("receiver")), r.appId()) == null) {
			throw new IllegalArgumentException("no content or no receiver: " + r.p("receiver"));
		}
		long id = Db.insert("INSERT INTO Team_Message (AppId, Sender, Receiver, Message, Date, Visible) VALUES (?, ?, ?, ?, COALESCE(CAST(NULLIF(?, '') AS DATETIME), GETDATE()), ?)",
				r.appId(), num(r.uid()), num(r.p("receiver")), r.p("content"), r.p("timer"), num(r.p("visible")));
		return Reply.value(String.valueOf(id));
	}

	/** Dotted versions compared part by part as numbers ("1.10" > "1.9"); a part that is no number counts 0. */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
