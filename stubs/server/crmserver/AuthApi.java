// Stand-in for the CRM's web service (AppInterface.asmx), test scope only:
// company lookup, SMS check, login, regions and the home-screen counters.
package crmserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AuthApi {
	private static final SecureRandom RANDOM = new SecureRandom();
	/** How long an SMS code stays good. */
	static final int SMS_MINUTES = 10;

	/** appId → the company's URLs (cut 9/len-4); {"data":[]} when unknown or expired. */
	public static String GetAppData(Req r) {
		Map<String, Object> c = Req.liveCompany(r.p("appId"));
		if (c == null) {
			return Reply.empty();
		}
		return Reply.obj(Reply.map(
				"appId", c.get("appId"),
				"interfaceUrl", c.get("interfaceUrl"),
				"postFileUrl", c.get("postFileUrl"),
				"webFolder", c.get("webFolder"),
				"startDate", c.get("startDate")));
	}

	/** mobile → makes a code, "sends" it to the log; the app ignores the reply. */
	public static String GetValidSms(Req r) {
		String mobile = r.p("mobile").trim();
		if (mobile.isEmpty()) {
			return Reply.value("请填写手机号");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		Db.insert("INSERT INTO Sys_SmsCode (Mobile, Code) VALUES (?, ?)", mobile, code);
		System.out.println("[crm] SMS to " + mobile + ": 验证码 " + code);
		return Reply.value("已发送");
	}

	/** mobile, code → "1" when it is the latest unused code for that mobile and still fresh; else a text with no "1" in it. */
	public static String ValidSms(Req r) {
		Map<String, Object> sms = Db.one("SELECT TOP 1 Id, Code, DATEDIFF(minute, CreateDate, GETDATE()) AS age FROM Sys_SmsCode"
				+ " WHERE Mobile = ? AND Used = 0 ORDER BY Id DESC", r.p("mobile").trim());
		if (sms == null) {
			return Reply.value("请先获取验证码");
		}
		if (!sms.get("code").equals(r.p("code").trim())) {
			return Reply.value("验证码错误");
		}
		if (((Number) sms.get("age")).intValue() > SMS_MINUTES) {
			return Reply.value("验证码已过期");
		}
		Db.update("UPDATE Sys_SmsCode SET Used = 1 WHERE Id = ?", sms.get("id"));
		return Reply.value("1");
	}

	/**
	 * account, password, uuid → "0" wrong account or password, "1" disabled, "2" no app login, "3" other device,
	 * else the user record: 12 fields joined by backslash-t (2 characters), field 10 the token later calls send as userId.
	 * The company is the one the path names (its interfaceUrl); on the bare path, any live company.
	 */
	public static String Login(Req r) {
		String sql = "SELECT u.*, g.Name AS GroupName FROM Team_Users u JOIN Sys_Company c ON c.AppId = u.AppId"
				+ " LEFT JOIN Team_UserGroups g ON g.Id = u.GroupId"
				+ " WHERE u.Account = ? AND u.Password = ? AND c.EndDate >= CAST(GETDATE() AS DATE)";
		List<Object> args = new ArrayList<Object>();
		args.add(r.p("account"));
		args.add(r.p("password"));
		if (!r.company().isEmpty()) {
			sql += " AND LOWER(u.AppId) = LOWER(?)";
			args.add(r.company());
		}
		Map<String, Object> u = Db.one(sql + " ORDER BY u.Id", args.toArray());
		if (u == null) {
			return Reply.value("0");
		}
		if (((Number) u.get("disabled")).intValue() != 0) {
			return Reply.value("1");
		}
		if (((Number) u.get("appLogin")).intValue() == 0) {
			return Reply.value("2");
		}
		String device = Reply.text(u.get("deviceId"));
		if (!device.isEmpty() && !device.equals(r.p("uuid"))) {
			return Reply.value("3");
		}
		String token = Reply.text(u.get("token"));
		if (token.isEmpty()) {
			token = UUID.randomUUID().toString().replace("-", "");
			Db.update("UPDATE Team_Users SET Token = ? WHERE Id = ?", token, u.get("id"));
		}
		Object[] fields = {u.get("id"), u.get("name"), u.get("groupId"), u.get("groupName"), u.get("role"),
				u.get("phoneWatch"), u.get("gpsType"), u.get("gpsInterval"), u.get("gpsTimeRange"), u.get("sn"),
				token, u.get("canUserPicker")};
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < fields.length; i++) {
			if (i > 0) {
				b.append("\\t");
			}
			b.append(Reply.text(fields[i]));
		}
		return Reply.value(b.toString());
	}

	/** filter → the regions {id, name, parentId} (parentId 0 = province); [] for an unknown or expired company. */
	public static String GetArea(Req r) {
		if (r.appId().isEmpty()) {
			return Reply.list(new ArrayList<Map<String, Object>>());
		}
		return Reply.list(Db.query("SELECT Id, Name, ParentId FROM Sys_Area WHERE 1 = 1" + Db.where(r.p("filter")) + " ORDER BY Id"));
	}

	/**
	 * userId → [{"flow","message","accessCustomer","eventCount"}] (cut 1/len-1): workflows waiting on the user (the to-do tab's rule),
	 * the newest unread message's text, today's customer visits, today's calendar events. "" for an unknown caller.
	 */
	public static String GetMyNotify(Req r) {
		Map<String, Object> u = r.currentUser();
		if (u == null) {
			return "";
		}
		Object id = u.get("id");
		String today = " = CAST(GETDATE() AS DATE)";
		Map<String, Object> flow = Db.one("SELECT COUNT(*) AS n FROM WorkFlow_List v WHERE " + WorkflowApi.WAITS_ON, id, id);
		Map<String, Object> msg = Db.one("SELECT TOP 1 Message FROM Team_Message WHERE Receiver = ? AND IsRead = 0 ORDER BY Date DESC, Id DESC", id);
		Map<String, Object> visits = Db.one("SELECT COUNT(*) AS n FROM Customer_Action WHERE UserId = ? AND CAST(AccessDate AS DATE)" + today, id);
		Map<String, Object> events = Db.one("SELECT COUNT(*) AS n FROM Team_Event WHERE UserId = ? AND CAST(StartDate AS DATE)" + today, id);
		return Reply.wrap(Reply.map(
				"flow", flow.get("n"),
				"message", msg == null ? "" : msg.get("message"),
				"accessCustomer", visits.get("n"),
				"eventCount", events.get("n")));
	}
}
