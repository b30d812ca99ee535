// Stand-in for the CRM's web service (AppInterface.asmx), test scope only: the customers area:
// a customer's record, its save, labels, prepayments and the owner change.
package crmserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;

public class CustomerApi {
	/** A customer row (Owner) the caller may edit: the pool, or an owner in SEEN_USERS. One ? = the caller's id. */
	static final String CUSTOMER_EDITABLE = "(Owner = 0 OR Owner IN (" + CommonApi.SEEN_USERS + "))";

	/**
	 * id ("0" = new), userId → [{"data":[record] or [], "customFields", "canEdit" "1"/"0"}] cut 1/1: KehuxqActivity reads the record
	 * as Customerdata, AddkehuActivity by its keys (type, originType, area1, area2: ids or ""). "" for an unknown caller.
	 */
	public static String GetCustomerInfo(Req r) {
		if (r.currentUser() == null) {
			return "";
		}
		String uid = r.uid();
		List<Map<String, Object>> rows = Db.query("SELECT Name, NULLIF(Type, 0) AS Type, TypeName, NULLIF(OriginType, 0) AS OriginType, OriginTypeName,"
				+ " Label, BizLabel, NULLIF(Area1, 0) AS Area1, NULLIF(Area2, 0) AS Area2, Province, City, Linkman AS Contact, ContactTitle, Tel, Mobile,"
				+ " Fax, Email, Address, UserName, ShareMembersName, FORMATDATETIME(CreateDate, 'yyyy-MM-dd HH:mm') AS CreateDate,"
				+ " FORMATDATETIME(LastActionDate, 'yyyy-MM-dd HH:mm') AS LastActionDate, Memo, CustomFieldData,"
				+ " CASE WHEN " + CUSTOMER_EDITABLE + " THEN '1' ELSE '0' END AS CanEdit FROM " + CommonApi.CUSTOMERS
				+ " WHERE AppId = ? AND Id = ? AND " + CommonApi.CUSTOMER_SEEN, uid, r.appId(), CommonApi.num(r.p("id")), uid, uid);
		String data = "";
		String canEdit = "1";
		for (Map<String, Object> row : rows) {
			data = Reply.text(row.remove("customFieldData"));
			canEdit = Reply.text(row.remove("canEdit"));
		}
		return Reply.wrap(Reply.map("data", rows, "customFields", CommonApi.customFields(r.appId(), "Customer", data), "canEdit", canEdit));
	}

	/**
	 * id ("0" = new), userId, name, contact, type, originType, label, area1, area2, contactTitle, tel, mobile, fax, email, address,
	 * wechat, qq, memo, customFieldData → "1" saved, "0" another customer of the company has that name, "" not allowed (cut 9/4).
	 * A new customer is the caller's; an edit keeps owner, memo, wechat and qq (the edit screen has none of them and sends "").
	 */
	public static String SaveCustomer(Req r) {
		if (r.currentUser() == null) {
			return Reply.value("");
		}
		int id = CommonApi.num(r.p("id"));
		String name = r.p("name").trim();
		if (Db.one("SELECT Id FROM Customer WHERE AppId = ? AND Name = ? AND Id <> ?", r.appId(), name, id) != null) {
			return Reply.value("0");
		}
		List<Object> args = new ArrayList<Object>(Arrays.asList(name, spell(name), r.p("contact"), CommonApi.num(r.p("type")), CommonApi.num(r.p("originType")),
				r.p("label"), CommonApi.num(r.p("area1")), CommonApi.num(r.p("area2")), r.p("contactTitle"), r.p("tel"), r.p("mobile"), r.p("fax"),
				r.p("email"), r.p("address"), r.p("customFieldData")));
		String columns = "Name, Spell, Linkman, Type, OriginType, Label, Area1, Area2, ContactTitle, Tel, Mobile, Fax, Email, Address, CustomFieldData";
		if (id == 0) {
			args.addAll(Arrays.asList(r.p("wechat"), r.p("qq"), r.p("memo"), r.appId(), r.uid(), r.uid()));
			Db.insert("INSERT INTO Customer (" + columns + ", Wechat, QQ, Memo, AppId, Owner, CreateUser) VALUES (" + "?, ".repeat(args.size() - 1) + "?)",
					args.toArray());
			return Reply.value("1");
		}
		args.addAll(Arrays.asList(id, r.appId(), r.uid()));
		int n = Db.update("UPDATE Customer SET " + columns.replace(",", " = ?,") + " = ? WHERE Id = ? AND AppId = ? AND " + CUSTOMER_EDITABLE, args.toArray());
		return Reply.value(n > 0 ? "1" : "");
	}

	/** The name's pinyin initials, which the customer search matches ("合肥华信" gives "hfhx"). */
	static String spell(String name) {
		StringBuilder out = new StringBuilder();
		for (char c : name.toCharArray()) {
			String[] readings = PinyinHelper.toHanyuPinyinStringArray(c);
			if (readings != null && readings.length > 0) {
				out.append(readings[0].charAt(0));
			} else if (Character.isLetterOrDigit(c)) {
				out.append(Character.toLowerCase(c));
			}
		}
		return out.toString();
	}

	/** (no fields: the path's company) → the customer labels [{id, name, type}] cut 8/3, types in the order they first appear. */
	public static String GetCustomerLabel(Req r) {
		return Reply.list(Db.query("SELECT Id, Name, Type FROM Customer_Label WHERE AppId = ? ORDER BY Id", r.appId()));
	}

	/**
	 * dataFilter (CustomerId=<id>, KehuxqhkActivity), or customerId and orderId (one order's, HuikxqActivity), sort, top → the
	 * prepayments and payments of customers the caller sees [{createUserName, pay, payDate (yyyy-MM-dd), memo}] cut 8/3, newest first.
	 */
	public static String GetImprestList(Req r) {
		if (r.currentUser() == null) {
			return Reply.empty();
		}
		return Reply.list(CommonApi.page("SELECT CreateUserName, Pay, PayDate, Memo FROM (SELECT i.*, u.Name AS CreateUserName FROM Customer_Imprest i"
				+ " LEFT JOIN Team_Users u ON u.Id = i.CreateUser) v WHERE AppId = ? AND CustomerId IN (SELECT Id FROM Customer WHERE " + CommonApi.CUSTOMER_SEEN + ")"
				+ Db.where(r.p("dataFilter")) + " AND (? = '' OR CustomerId = ? AND OrderId = ?)" + CommonApi.order(r.p("sort"), "PayDate DESC, Id DESC"), 0,
				CommonApi.num(r.p("top")), r.appId(), r.uid(), r.uid(), r.p("orderId"), CommonApi.num(r.p("customerId")), CommonApi.num(r.p("orderId"))));
	}

	/** userId, customerId, assignUserId → "1" when the caller may edit the customer and the new owner is an active colleague, else "0" (the app tests contains("1")). */
	public static String AssignCustomer(Req r) {
		if (r.currentUser() == null) {
			return Reply.value("0");
		}
		int owner = CommonApi.num(r.p("assignUserId"));
		int n = Db.update("UPDATE Customer SET Owner = ? WHERE Id = ? AND AppId = ? AND " + CUSTOMER_EDITABLE
				+ " AND EXISTS (SELECT 1 FROM Team_Users WHERE Id = ? AND AppId = ? AND Disabled = 0)",
				owner, CommonApi.num(r.p("customerId")), r.appId(), r.uid(), owner, r.appId());
		return Reply.value(n > 0 ? "1" : "0");
	}
}
