// Stand-in for the CRM's web service (AppInterface.asmx), test scope only: what many areas share:
// dictionaries, trees, colleagues, customers, contacts, actions, products, the photo upload and the company files.
package crmserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class CommonApi {
	/** Ids of the users whose records the caller sees (one ? = the caller's plain id): Role 1 the whole company, Role 2 the own group, else self. */
	public static final String SEEN_USERS = "SELECT s.Id FROM Team_Users s JOIN Team_Users me ON me.AppId = s.AppId"
			+ " WHERE me.Id = ? AND (me.Role = 1 OR s.Id = me.Id OR (me.Role = 2 AND s.GroupId = me.GroupId))";
	/** A customer row (Owner, ShareMembers) the caller sees: the pool, owners in SEEN_USERS, or shared with him. Two ? = the caller's id. */
	public static final String CUSTOMER_SEEN = "(Owner = 0 OR Owner IN (" + SEEN_USERS + ") OR CONCAT(',', ShareMembers, ',') LIKE CONCAT('%,', ?, ',%'))";
	/** An action row (UserId, CustomerId) the caller sees: its writer or its customer is seen. Three ? = the caller's id. */
	public static final String ACTION_SEEN = "(UserId IN (" + SEEN_USERS + ") OR CustomerId IN (SELECT Id FROM Customer WHERE " + CUSTOMER_SEEN + "))";

	/** Customer rows plus UserName (owner), TypeName, OriginTypeName, Province, City, ShareMembersName, ActionCount, LastActionDate; alias v. */
	public static final String CUSTOMERS = "(SELECT c.*, u.Name AS UserName, t.Name AS TypeName, o.Name AS OriginTypeName, a1.Name AS Province, a2.Name AS City,"
			+ " (SELECT STRING_AGG(m.Name, ',') FROM Team_Users m WHERE m.AppId = c.AppId AND CONCAT(',', c.ShareMembers, ',') LIKE CONCAT('%,', m.Id, ',%')) AS ShareMembersName,"
			+ " (SELECT COUNT(*) FROM Customer_Action x WHERE x.CustomerId = c.Id) AS ActionCount,"
			+ " (SELECT MAX(x.ActionDate) FROM Customer_Action x WHERE x.CustomerId = c.Id) AS LastActionDate"
			+ " FROM Customer c LEFT JOIN Team_Users u ON u.Id = c.Owner"
			+ " LEFT JOIN Sys_Dict t ON t.AppId = c.AppId AND t.Type = 'Customer_Type' AND t.Code = c.Type"
			+ " LEFT JOIN Sys_Dict o ON o.AppId = c.AppId AND o.Type = 'Customer_OriginType' AND o.Code = c.OriginType"
			+ " LEFT JOIN Sys_Area a1 ON a1.Id = c.Area1 LEFT JOIN Sys_Area a2 ON a2.Id = c.Area2) v";
	/** Customer_Action rows plus UserName, LinkmanName (the contact), TypeName, PraiseCount, CommentCount; alias v. */
	public static final String ACTIONS = "(SELECT a.*, u.Name AS UserName, l.Name AS LinkmanName, t.Name AS TypeName,"
			+ " (SELECT COUNT(*) FROM Customer_Action_Praise p WHERE p.ActionId = a.Id) AS PraiseCount,"
			+ " (SELECT COUNT(*) FROM Customer_Action_Comment m WHERE m.ActionId = a.Id) AS CommentCount"
			+ " FROM Customer_Action a LEFT JOIN Team_Users u ON u.Id = a.UserId LEFT JOIN Customer_Linkman l ON l.Id = a.ContactId"
			+ " LEFT JOIN Sys_Dict t ON t.AppId = a.AppId AND t.Type = 'Customer_ActionType' AND t.Code = a.TypeId) v";
	/** Product rows plus TypeName; alias v. */
	public static final String PRODUCTS = "(SELECT p.*, t.Name AS TypeName FROM Product p LEFT JOIN Sales_Product_Type t ON t.Id = p.Type) v";
	/** Team_Users as GetUserList names them (UserId, GroupName...); alias v. */
	public static final String USERS = "(SELECT u.Id AS UserId, u.AppId, u.Name, u.GroupId, g.Name AS GroupName, u.TitleName, u.Tel, u.Mobile, u.Email,"
			+ " u.Role, u.Disabled FROM Team_Users u LEFT JOIN Team_UserGroups g ON g.Id = u.GroupId) v";

	/** GetTreeData's tables, each with what a node without child nodes counts (its users, products...). */
	private static final String[][] TREES = {
		{"Team_UserGroups", "SELECT COUNT(*) FROM Team_Users i WHERE i.GroupId = t.Id"},
		{"Sales_Product_Type", "SELECT COUNT(*) FROM Product i WHERE i.Type = t.Id"},
		{"Document_KB_Type", "0"},
	};

	/** tableName → [{id (Sys_Dict.Code), name}] cut 8/3: the customer, action, cost, order, project, workflow, survey and sign-in screens (no userId: the path's company). */
	public static String GetDictData(Req r) {
		return Reply.list(Db.query("SELECT Code AS Id, Name FROM Sys_Dict WHERE AppId = ? AND Type = ? ORDER BY Sort, Code", r.appId(), r.p("tableName")));
	}

	/**
	 * table, filter → the tree's nodes {id, name, parentId ("0" = root), subCount (child nodes, else items), tag ""}.
	 * The envelope depends on table, because the callers cut differently: ZsklxActivity cuts Document_KB_Type 8/3 (a list);
	 * Team_UserGroups (department picker, address book, workflow forms) and Sales_Product_Type (ChoosecpActivity) are cut 1/1 → "data".
	 */
	public static String GetTreeData(Req r) {
		String table = "";
		String items = null;
		for (String[] t : TREES) {
			if (t[0].equalsIgnoreCase(r.p("table"))) {
				table = t[0];
				items = t[1];
			}
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if (items != null && !r.appId().isEmpty()) {
			String children = "FROM " + table + " c WHERE c.ParentId = t.Id";
			rows = Db.query("SELECT t.Id, t.Name, t.ParentId, CASE WHEN EXISTS (SELECT 1 " + children + ") THEN (SELECT COUNT(*) " + children + ")"
					+ " ELSE (" + items + ") END AS SubCount, '' AS Tag FROM " + table + " t WHERE t.AppId = ?" + Db.where(r.p("filter")) + " ORDER BY t.Id", r.appId());
		}
		return table.equals("Document_KB_Type") ? Reply.list(rows) : Reply.wrap(Reply.map("data", rows));
	}

	/** filter, showAll ("1" = disabled users too) → [{"data":[{userId, name, groupId, groupName, titleName, tel, mobile, email}]}] cut 1/1: address book, staff and workflow pickers. "" for an unknown caller. */
	public static String GetUserList(Req r) {
		if (r.currentUser() == null) {
			return "";
		}
		String sql = "SELECT UserId, Name, GroupId, GroupName, TitleName, Tel, Mobile, Email FROM " + USERS + " WHERE AppId = ?"
				+ ("1".equals(r.p("showAll")) ? "" : " AND Disabled = 0") + Db.where(r.p("filter")) + " ORDER BY UserId";
		return Reply.wrap(Reply.map("data", Db.query(sql, r.appId())));
	}

	/** dataFilter, sort, top → the customers the caller sees [{id, name, phone, userId (owner, 0 = pool), userName, actionCount, lastActionDate}] cut 8/3: KehuActivity, the XdjlkhActivity picker. */
	public static String GetCustomerList(Req r) {
		return customers(r, 0, num(r.p("top")));
	}

	/** dataFilter, sort, currentRow, moreCount → the next page of GetCustomerList's rows, cut 8/3 and appended by KehuActivity. */
	public static String GetMoreCustomer(Req r) {
		return customers(r, num(r.p("currentRow")), num(r.p("moreCount")));
	}

	private static String customers(Req r, int from, int count) {
		if (r.currentUser() == null) {
			return Reply.empty();
		}
		return Reply.list(page("SELECT Id, Name, CASE WHEN Mobile <> '' THEN Mobile ELSE Tel END AS Phone, Owner AS UserId, UserName, ActionCount,"
				+ " FORMATDATETIME(LastActionDate, 'yyyy-MM-dd HH:mm') AS LastActionDate FROM " + CUSTOMERS + " WHERE AppId = ? AND " + CUSTOMER_SEEN
				+ Db.where(r.p("dataFilter")) + order(r.p("sort"), "v.CreateDate DESC, Id DESC"), from, count, r.appId(), r.uid(), r.uid()));
	}

	/** customerId ("0"/"" = all the caller sees), filter, top → [{id, name, tel, phone (mobile)}] cut 8/3: AddlxrActivity, the contact pickers of AddxdjlActivity and XsgcxqaddxdjlActivity. */
	public static String GetContactList(Req r) {
		if (r.currentUser() == null) {
			return Reply.empty();
		}
		int customer = num(r.p("customerId"));
		return Reply.list(page("SELECT Id, Name, Tel, Mobile AS Phone FROM Customer_Linkman WHERE AppId = ? AND (? = 0 OR CustomerId = ?)"
				+ " AND CustomerId IN (SELECT Id FROM Customer WHERE " + CUSTOMER_SEEN + ")" + Db.where(r.p("filter")) + " ORDER BY Id",
				0, num(r.p("top")), r.appId(), customer, customer, r.uid(), r.uid()));
	}

	/** customerId ("0"/"" = all), filter, top → the actions the caller sees, newest first, cut 8/3 as xdjldata (actionDate yyyy-MM-dd + actionTime HH:mm, signImage absolute): XdjlActivity, KehuxqActivity/XsgcxqActivity (last 3). */
	public static String GetActionList(Req r) {
		if (r.currentUser() == null) {
			return Reply.empty();
		}
		String uid = r.uid();
		int customer = num(r.p("customerId"));
		List<Map<String, Object>> rows = page("SELECT Id, CustomerId, CustomerName, LinkmanName AS ContactName, UserId, UserName,"
				+ " FORMATDATETIME(COALESCE(ActionDate, CreateDate), 'yyyy-MM-dd') AS ActionDate, FORMATDATETIME(COALESCE(ActionDate, CreateDate), 'HH:mm') AS ActionTime,"
				+ " Memo, PraiseCount, CASE WHEN EXISTS (SELECT 1 FROM Customer_Action_Praise p WHERE p.ActionId = v.Id AND p.UserId = ?) THEN '1' ELSE '0' END AS MyPraise,"
				+ " CommentCount, SignAddress, SignImage, SignPoint FROM " + ACTIONS + " WHERE AppId = ? AND (? = 0 OR CustomerId = ?) AND " + ACTION_SEEN
				+ Db.where(r.p("filter")) + " ORDER BY COALESCE(v.ActionDate, v.CreateDate) DESC, Id DESC", 0, num(r.p("top")),
				uid, r.appId(), customer, customer, uid, uid, uid);
		for (Map<String, Object> row : rows) {
			row.put("signImage", webUrl(r.appId(), Reply.text(row.get("signImage"))));
		}
		return Reply.list(rows);
	}

	/** filter, sort, currentRow, top → products {id, name, price, picture, typeName, memo}; by caller: top=1 (XzcpxqActivity, filter Id=<id>) cut 1/1 → [{"data":[one], "customFields"}] ("" if none), else XzcpActivity's list cut 8/3. */
	public static String GetProduct(Req r) {
		boolean detail = r.p("top").equals("1");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if (!r.appId().isEmpty()) {
			rows = page("SELECT Id, Name, Price, Picture, TypeName, Memo, CustomFieldData FROM " + PRODUCTS + " WHERE AppId = ?" + Db.where(r.p("filter"))
					+ order(r.p("sort"), "Id"), num(r.p("currentRow")), num(r.p("top")), r.appId());
		}
		String fields = rows.isEmpty() ? "" : Reply.text(rows.get(0).get("customFieldData"));
		for (Map<String, Object> row : rows) {
			row.remove("customFieldData");
		}
		if (!detail) {
			return Reply.list(rows);
		}
		return rows.isEmpty() ? "" : Reply.wrap(Reply.map("data", rows, "customFields", customFields(r.appId(), "Product", fields)));
	}

	/**
	 * A record's "customFields" text: one line per Sys_CustomField of the table, "id\tlabel\ttype\toptions\trequired", plus "\tvalue"
	 * when the record's CustomFieldData ("id\tvalue" lines) holds one; lines joined by \n, "" when the table has no fields.
	 */
	public static String customFields(String appId, String table, String data) {
		Map<String, String> values = new HashMap<String, String>();
		for (String line : data.split("\r?\n")) {
			int tab = line.indexOf('\t');
			if (tab > 0) {
				values.put(line.substring(0, tab).trim(), line.substring(tab + 1));
			}
		}
		StringBuilder b = new StringBuilder();
		for (Map<String, Object> f : Db.query("SELECT Id, Label, FieldType, Options, Required FROM Sys_CustomField WHERE AppId = ? AND TableName = ? ORDER BY Sort, Id", appId, table)) {
			String value = values.get(Reply.text(f.get("id")));
			b.append(b.length() > 0 ? "\n" : "").append(Reply.text(f.get("id"))).append('\t').append(Reply.text(f.get("label"))).append('\t')
					.append(Reply.text(f.get("fieldType"))).append('\t').append(Reply.text(f.get("options"))).append('\t').append(Reply.text(f.get("required")))
					.append(value == null || value.isEmpty() ? "" : "\t" + value);
		}
		return b.toString();
	}

	/** A path relative to the company's site ("/melviZa_WebFolder/x.jpg" or "melviZa_WebFolder/x.jpg") as an http URL; "" and http URLs unchanged. */
	public static String webUrl(String appId, String path) {
		Map<String, Object> c = Req.liveCompany(appId);
		if (path.isEmpty() || path.contains("http") || c == null) {
			return path;
		}
		return Reply.text(c.get("webFolder")).replace("melviZa_WebFolder/", "") + (path.startsWith("/") ? path.substring(1) : path);
	}

	/**
	 * POST [/<appId>]/UploadBase64.ashx?FileName=x.jpg, form ImageData (Base64, line breaks allowed) → plain text, no envelope:
	 * "/melviZa_WebFolder/SignPictures/<name>", stored in Sys_File; a text holding 错误 on failure. Orders, projects, sign-ins and the
	 * avatar take it as a company-relative path; the workflow forms put it after webFolder + "SignPictures/", which {@link #webFile} resolves too.
	 */
	static String uploadBase64(Req r) {
		if (r.appId().isEmpty()) {
			return "错误：公司不存在";
		}
		byte[] data;
		try {
			data = Base64.getMimeDecoder().decode(r.p("ImageData").replace(' ', '+'));
		} catch (IllegalArgumentException e) {
			data = new byte[0];
		}
		if (data.length == 0) {
			return "错误：没有图片数据";
		}
		String ext = r.p("FileName").replaceAll("^.*?(\\.[A-Za-z0-9]{1,5})?$", "$1");
		String path = "SignPictures/" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "_"
				+ UUID.randomUUID().toString().substring(0, 8) + (ext.isEmpty() ? ".jpg" : ext);
		saveFile(r.appId(), path, data);
		return "/melviZa_WebFolder/" + path;
	}

	/** Stores (replaces) a company file, path relative to its melviZa_WebFolder ("AppPhoto/7.jpg"). */
	public static void saveFile(String appId, String path, byte[] data) {
		Db.update("DELETE FROM Sys_File WHERE LOWER(AppId) = LOWER(?) AND Path = ?", appId, path);
		Db.insert("INSERT INTO Sys_File (AppId, Path, Data) VALUES (?, ?, ?)", appId, path, data);
	}

	/** A company file's bytes by any name the app holds: an upload answer, a URL, a path under melviZa_WebFolder, or a bare SignPictures name; null when none. */
	public static byte[] fileData(String appId, String name) {
		String n = name.replaceAll("/+", "/");
		int at = n.lastIndexOf("melviZa_WebFolder/");
		String path = at >= 0 ? n.substring(at + "melviZa_WebFolder/".length()) : n.contains("/") ? n : "SignPictures/" + n;
		Map<String, Object> f = Db.one("SELECT Data FROM Sys_File WHERE LOWER(AppId) = LOWER(?) AND Path = ? ORDER BY Id DESC", appId, path);
		if (f == null) {
			return null;
		}
		return f.get("data") != null ? (byte[]) f.get("data") : placeholder(path);
	}

	/** GET /<appId>/.../melviZa_WebFolder/<path> → the file's bytes (after the last melviZa_WebFolder/, so doubled prefixes resolve), or null. */
	static byte[] webFile(String urlPath) {
		String[] seg = urlPath.replaceAll("/+", "/").split("/");
		if (seg.length < 3 || !urlPath.contains("/melviZa_WebFolder/") || seg[1].equals("melviZa_WebFolder")) {
			return null;
		}
		return fileData(seg[1], urlPath);
	}

	static String mimeType(String path) {
		String p = path.toLowerCase();
		return p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg" : p.endsWith(".png") ? "image/png"
				: p.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
	}

	/** A 64×64 picture of one colour chosen by the path (JPEG or PNG by its ending); the path's text for other files. */
	private static byte[] placeholder(String path) {
		String format = mimeType(path).replace("image/", "");
		try {
			if (format.equals("jpeg") || format.equals("png")) {
				BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
				int h = path.hashCode();
				int rgb = 0x404040 | (h & 0xbfbfbf);
				for (int y = 0; y < 64; y++) {
					for (int x = 0; x < 64; x++) {
						img.setRGB(x, y, rgb);
					}
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(img, format, out);
				return out.toByteArray();
			}
			return path.getBytes("UTF-8");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs sql (ending in ORDER BY) for rows from..from+count (count ≤ 0: all); params as ? values. */
	static List<Map<String, Object>> page(String sql, int from, int count, Object... params) {
		List<Object> args = new ArrayList<Object>(Arrays.asList(params));
		args.add(Math.max(from, 0));
		if (count > 0) {
			args.add(count);
		}
		return Db.query(sql + " OFFSET ? ROWS" + (count > 0 ? " FETCH NEXT ? ROWS ONLY" : ""), args.toArray());
	}

	/** " ORDER BY " the sort the app sends (given SQL, like its filters), else the default. */
	static String order(String sort, String dflt) {
		return " ORDER BY " + (sort.trim().isEmpty() ? dflt : sort);
	}

	/** A number the app sends, 0 when it is none ("", "null"...). */
	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
