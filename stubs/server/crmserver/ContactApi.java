// Stand-in for the CRM's web service (AppInterface.asmx), test scope only: the customer contacts area:
// a contact's record, save and delete, its education and work history and its personal fields (SetValue).
package crmserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ContactApi {
	/** Ids of the contacts the caller sees: those of the customers he sees. Three ? = the company, the caller's id twice. */
	static final String CONTACTS_SEEN = "SELECT l.Id FROM Customer_Linkman l JOIN Customer c ON c.Id = l.CustomerId WHERE c.AppId = ? AND "
			+ CommonApi.CUSTOMER_SEEN;
	/** The personal fields GetContactExt sends and SetValue may set, as the app names them. */
	static final List<String> EXT = Arrays.asList("address", "hobby", "SH_xdsms", "SH_czppjch", "SH_xhgsdyd", "SH_ht", "longTarget",
			"shortTarget", "attention", "keyQuestion", "advance", "SH_khcj");

	/** id ("0" = new), userId → [{"data":[{customerName, name, sex, groupName, title, tel, mobile, email, birthdate, memo}] or [], "customFields"}] cut 1/1. */
	public static String GetContactInfo(Req r) {
		if (r.currentUser() == null) {
			return "";
		}
		List<Map<String, Object>> rows = Db.query("SELECT c.Name AS CustomerName, l.Name, l.Sex, l.GroupName, l.Title, l.Tel, l.Mobile, l.Email, l.Birthdate,"
				+ " l.Memo, l.CustomFieldData FROM Customer_Linkman l JOIN Customer c ON c.Id = l.CustomerId WHERE l.Id = ? AND l.Id IN (" + CONTACTS_SEEN + ")",
				CommonApi.num(r.p("id")), r.appId(), r.uid(), r.uid());
		String data = "";
		for (Map<String, Object> row : rows) {
			data = Reply.text(row.remove("customFieldData"));
		}
		return Reply.wrap(Reply.map("data", rows, "customFields", CommonApi.customFields(r.appId(), "Customer_Linkman", data)));
	}

	/**
	 * id ("0" = new), userId, customerId, name, sex, groupName, title, tel, mobile, email, birthdate, memo, customFieldData, wechat, qq →
	 * "1" (cut 9/4) once saved; nothing ("") when the customer or contact is not the caller's to see.
	 */
	public static String SaveContact(Req r) {
		if (r.currentUser() == null) {
			return "";
		}
		int id = CommonApi.num(r.p("id"));
		List<Object> args = new ArrayList<Object>(Arrays.asList(r.p("name"), r.p("sex"), r.p("groupName"), r.p("title"), r.p("tel"), r.p("mobile"),
				r.p("email"), r.p("birthdate"), r.p("memo"), r.p("customFieldData"), r.p("wechat"), r.p("qq")));
		String columns = "Name, Sex, GroupName, Title, Tel, Mobile, Email, Birthdate, Memo, CustomFieldData, Wechat, QQ";
		if (id == 0) {
			args.addAll(Arrays.asList(r.appId(), r.uid(), CommonApi.num(r.p("customerId")), r.appId(), r.uid(), r.uid()));
			int n = Db.update("INSERT INTO Customer_Linkman (" + columns + ", AppId, CreateUser, CustomerId) SELECT " + "?, ".repeat(args.size() - 4)
					+ "Id FROM Customer WHERE Id = ? AND AppId = ? AND " + CommonApi.CUSTOMER_SEEN, args.toArray());
			return n > 0 ? Reply.value("1") : "";
		}
		args.addAll(Arrays.asList(id, r.appId(), r.uid(), r.uid()));
		int n = Db.update("UPDATE Customer_Linkman SET " + columns.replace(",", " = ?,") + " = ? WHERE Id = ? AND Id IN (" + CONTACTS_SEEN + ")", args.toArray());
		return n > 0 ? Reply.value("1") : "";
	}

	/** userId, id → "1" deleted (with its history), "" not found or not the caller's (cut 9/4). */
	public static String DeleteContact(Req r) {
		int id = CommonApi.num(r.p("id"));
		int n = r.currentUser() == null ? 0 : Db.update("DELETE FROM Customer_Linkman WHERE Id = ? AND Id IN (" + CONTACTS_SEEN + ")", id, r.appId(), r.uid(), r.uid());
		if (n > 0) {
			Db.update("DELETE FROM Customer_Linkman_Edu WHERE ContactId = ?", id);
			Db.update("DELETE FROM Customer_Linkman_Work WHERE ContactId = ?", id);
		}
		return Reply.value(n > 0 ? "1" : "");
	}

	/** id ("0" = all of the contact), contactId, userId → [{id, startDate, endDate, school, pro}] cut 8/3, oldest first. */
	public static String GetContactEdu(Req r) {
		return history(r, "SELECT Id, StartDate, EndDate, School, Pro, ContactId FROM Customer_Linkman_Edu");
	}

	/** id ("0" = all of the contact), contactId, userId → [{id, startDate, endDate, department, title, customerName, customerId}] cut 8/3, oldest first. */
	public static String GetContactWork(Req r) {
		return history(r, "SELECT w.Id, w.StartDate, w.EndDate, w.Department, w.Title, c.Name AS CustomerName, w.CustomerId, w.ContactId"
				+ " FROM Customer_Linkman_Work w LEFT JOIN Customer c ON c.Id = w.CustomerId");
	}

	private static String history(Req r, String select) {
		if (r.currentUser() == null) {
			return Reply.empty();
		}
		int id = CommonApi.num(r.p("id"));
		int contact = CommonApi.num(r.p("contactId"));
		List<Map<String, Object>> rows = Db.query("SELECT * FROM (" + select + ") v WHERE (? = 0 OR Id = ?) AND (? <> 0 OR ContactId = ?)"
				+ " AND ContactId IN (" + CONTACTS_SEEN + ") ORDER BY StartDate, Id", id, id, id, contact, r.appId(), r.uid(), r.uid());
		for (Map<String, Object> row : rows) {
			row.remove("contactId");
		}
		return Reply.list(rows);
	}

	/** id (the contact), userId → {"data":[{address, hobby, SH_xdsms ... SH_khcj}]} cut 9/4: the record itself; {"data":[]} when unseen. */
	public static String GetContactExt(Req r) {
		Map<String, Object> row = r.currentUser() == null ? null : Db.one("SELECT * FROM Customer_Linkman WHERE Id = ? AND Id IN (" + CONTACTS_SEEN + ")",
				CommonApi.num(r.p("id")), r.appId(), r.uid(), r.uid());
		if (row == null) {
			return Reply.empty();
		}
		Map<String, Object> ext = Reply.map();
		for (String f : EXT) {
			ext.put(f, row.get(Db.key(f)));
		}
		return Reply.obj(ext);
	}

	/** id ("0" = new), contactId, userId, startDate, endDate, school, pro → "1" saved, "" not the caller's contact. */
	public static String SaveContactEdu(Req r) {
		return save(r, "Customer_Linkman_Edu", "StartDate, EndDate, School, Pro", r.p("startDate"), r.p("endDate"), r.p("school"), r.p("pro"));
	}

	/** id ("0" = new), contactId, userId, startDate, endDate, department, title, customerId (the company) → "1" saved, "" not the caller's contact. */
	public static String SaveContactWork(Req r) {
		return save(r, "Customer_Linkman_Work", "StartDate, EndDate, Department, Title, CustomerId", r.p("startDate"), r.p("endDate"),
				r.p("department"), r.p("title"), CommonApi.num(r.p("customerId")));
	}

	private static String save(Req r, String table, String columns, Object... values) {
		if (r.currentUser() == null) {
			return "";
		}
		int id = CommonApi.num(r.p("id"));
		List<Object> args = new ArrayList<Object>(Arrays.asList(values));
		int n;
		if (id == 0) {
			args.addAll(Arrays.asList(r.uid(), CommonApi.num(r.p("contactId")), r.appId(), r.uid(), r.uid()));
			n = Db.update("INSERT INTO " + table + " (" + columns + ", CreateUser, ContactId) SELECT " + "?, ".repeat(values.length + 1)
					+ "Id FROM Customer_Linkman WHERE Id = ? AND Id IN (" + CONTACTS_SEEN + ")", args.toArray());
		} else {
			args.addAll(Arrays.asList(id, r.appId(), r.uid(), r.uid()));
			n = Db.update("UPDATE " + table + " SET " + columns.replace(",", " = ?,") + " = ? WHERE Id = ? AND ContactId IN (" + CONTACTS_SEEN + ")",
					args.toArray());
		}
		return n > 0 ? Reply.value("1") : "";
	}

	/** id, userId → "1" deleted, "" not found or not the caller's. */
	public static String DeleteContactEdu(Req r) {
		return delete(r, "Customer_Linkman_Edu");
	}

	/** id, userId → "1" deleted, "" not found or not the caller's. */
	public static String DeleteContactWork(Req r) {
		return delete(r, "Customer_Linkman_Work");
	}

	private static String delete(Req r, String table) {
		int n = r.currentUser() == null ? 0 : Db.update("DELETE FROM " + table + " WHERE Id = ? AND ContactId IN (" + CONTACTS_SEEN + ")",
				CommonApi.num(r.p("id")), r.appId(), r.uid(), r.uid());
		return n > 0 ? Reply.value("1") : "";
	}

	/**
	 * userId, table (Customer_Linkman), field (one of EXT), value, filter (the app's, id=<contactId>) → "1" when a contact the caller
	 * sees was set, "" otherwise (any other table or field included).
	 */
	public static String SetValue(Req r) {
		if (r.currentUser() == null || !r.p("table").equalsIgnoreCase("Customer_Linkman") || !EXT.contains(r.p("field"))) {
			return "";
		}
		int n = Db.update("UPDATE Customer_Linkman SET " + r.p("field") + " = ? WHERE Id IN (" + CONTACTS_SEEN + ")" + Db.where(r.p("filter")),
				r.p("value"), r.appId(), r.uid(), r.uid());
		return n > 0 ? Reply.value("1") : "";
	}
}
