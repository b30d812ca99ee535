// Stand-in for the CRM's web service (AppInterface.asmx), test scope only: sign-ins with location and photo.
package crmserver;

import java.util.Map;

public class SignApi {
	/** A user signs in again only this many minutes after his last sign-in. */
	static final int SIGN_MINUTES = 5;

	/**
	 * pt ("lat,lng"), address, fileName (the upload's answer, or ""), memo (for a company with SignTypes: remark TAB type TAB address type),
	 * uuid → stores a sign-in; the app tests the reply for a digit: "0" stored, "1" too soon after the last one, "2" types missing. "" for an unknown caller.
	 */
	public static String Sign(Req r) {
		if (r.currentUser() == null) {
			return "";
		}
		if (Db.one("SELECT Id FROM Team_Sign WHERE UserId = ? AND CreateDate > DATEADD(minute, ?, GETDATE())", r.uid(), -SIGN_MINUTES) != null) {
			return Reply.value("1");
		}
		String[] memo = r.p("memo").split("\t", -1);
		Map<String, Object> c = Db.one("SELECT SignTypes FROM Sys_Company WHERE AppId = ?", r.appId());
		if (((Number) c.get("signTypes")).intValue() == 1 && (memo.length < 3 || !isCode(r, "Team_SignType", memo[1]) || !isCode(r, "Team_Sign_AddressType", memo[2]))) {
			return Reply.value("2");
		}
		Db.insert("INSERT INTO Team_Sign (AppId, UserId, Pt, Address, ImageUrl, Memo, Uuid) VALUES (?, ?, ?, ?, ?, ?, ?)",
				r.appId(), r.uid(), r.p("pt"), r.p("address"), r.p("fileName"), r.p("memo"), r.p("uuid"));
		return Reply.value("0");
	}

	/**
	 * → the caller's sign-ins, newest first, cut 8/3: {id, address, createDate, memo, imageUrl (site-relative), pt}; read as SignInfo by the
	 * sign-in history and as qdgldata (id, address, createDate) by the action forms, which link one to an action.
	 */
	public static String GetSignList(Req r) {
		return Reply.list(Db.query("SELECT Id, Address, FORMATDATETIME(CreateDate, 'yyyy-MM-dd HH:mm') AS CreateDate, Memo,"
				+ " CASE WHEN ImageUrl = '' OR ImageUrl LIKE '%/%' THEN ImageUrl ELSE CONCAT('/melviZa_WebFolder/SignPictures/', ImageUrl) END AS ImageUrl, Pt"
				+ " FROM Team_Sign WHERE UserId = ? ORDER BY Team_Sign.CreateDate DESC, Id DESC", r.currentUser() == null ? -1 : r.currentUser().get("id")));
	}

	private static boolean isCode(Req r, String type, String code) {
		return code.matches("\\d{1,9}") && Db.one("SELECT Id FROM Sys_Dict WHERE AppId = ? AND Type = ? AND Code = ?", r.appId(), type, Integer.parseInt(code)) != null;
	}
}
