// Stand-in for the CRM's web service (AppInterface.asmx), test scope only: orders, their product lines, and questionnaires.
package crmserver;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class OrderApi {
	/** An order's price: the sum of its product lines (alias o). */
	private static final String PRICE = "CAST(COALESCE((SELECT SUM(l.Amount * l.Price) FROM Sales_Order_Product l WHERE l.OrderId = o.Id), 0) AS DECIMAL(18,2))";
	/** An order's paid amount: the sum of its payments, Customer_Imprest rows with its OrderId (alias o). */
	private static final String PAID = "CAST(COALESCE((SELECT SUM(i.Pay) FROM Customer_Imprest i WHERE i.OrderId = o.Id), 0) AS DECIMAL(18,2))";
	/** Sales_Order rows plus CustomerName, SubmitUserName, StatusName, OrderPrice, Money1 (paid), Money2 (owed); alias v. */
	public static final String ORDERS = "(SELECT o.*, c.Name AS CustomerName, u.Name AS SubmitUserName, s.Name AS StatusName, " + PRICE + " AS OrderPrice,"
			+ " " + PAID + " AS Money1, " + PRICE + " - " + PAID + " AS Money2 FROM Sales_Order o LEFT JOIN Customer c ON c.Id = o.CustomerId LEFT JOIN Team_Users u ON u.Id = o.SubmitUser"
			+ " LEFT JOIN Sys_Dict s ON s.AppId = o.AppId AND s.Type = 'Sales_Order_Status' AND s.Code = o.Status) v";
	/** An order row the caller sees: its SubmitUser or CreateUser is in SEEN_USERS. Two ? = the caller's id. */
	static final String ORDER_SEEN = "(SubmitUser IN (" + CommonApi.SEEN_USERS + ") OR CreateUser IN (" + CommonApi.SEEN_USERS + "))";

	/** sort (a column: CreateDate, SubmitDate, OrderPrice; largest first), filter, top → [{id, title, customerName, createDate, money2, submitUser, submitUserName}] cut 8/3. */
	public static String GetOrderList(Req r) {
		if (r.currentUser() == null) {
			return Reply.empty();
		}
		int top = num(r.p("top"));
		String sort = r.p("sort").trim().isEmpty() ? "CreateDate" : r.p("sort").trim();
		return Reply.list(Db.query("SELECT Id, Title, CustomerName, FORMATDATETIME(CreateDate, 'yyyy-MM-dd') AS CreateDate, Money2, SubmitUser, SubmitUserName"
				+ " FROM " + ORDERS + " WHERE AppId = ? AND " + ORDER_SEEN + Db.where(r.p("filter")) + " ORDER BY v." + sort + " DESC, v.Id DESC"
				+ (top > 0 ? " OFFSET 0 ROWS FETCH NEXT " + top + " ROWS ONLY" : ""), r.appId(), r.uid(), r.uid()));
	}

	/**
	 * id → [{"data":[record], customFields, canEdit, canDelete}] cut 1/1; id "0" → data [] and "number", the next order number
	 * (DD + today + -NNN). Audited orders (IsAudit 1) only Role 1 may edit or delete; others the creator or a Role 2 manager may delete.
	 */
	public static String GetOrderInfo(Req r) {
		Map<String, Object> u = r.currentUser();
		if (u == null) {
			return "";
		}
		if (num(r.p("id")) == 0) {
			String prefix = "DD" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "-";
			int n = 1;
			while (Db.one("SELECT Id FROM Sales_Order WHERE AppId = ? AND Title = ?", r.appId(), prefix + String.format("%03d", n)) != null) {
				n++;
			}
			return Reply.wrap(Reply.map("data", new ArrayList<Object>(), "customFields", CommonApi.customFields(r.appId(), "Sales_Order", ""),
					"canEdit", "1", "canDelete", "0", "number", prefix + String.format("%03d", n)));
		}
		Map<String, Object> o = order(r);
		if (o == null) {
			return "";
		}
		String canDelete = may(u, o, true) ? "1" : "0";
		Map<String, Object> rec = Reply.map("id", o.get("id"), "title", o.get("title"), "customerId", o.get("customerId"), "customerName", o.get("customerName"),
				"submitDate", o.get("submitDate"), "createDate", o.get("createDate"), "submitUser", o.get("submitUser"), "submitUserName", o.get("submitUserName"),
				"createUser", o.get("createUser"), "orderPrice", o.get("orderPrice"), "canDelete", canDelete, "status", o.get("status"),
				"statusName", o.get("statusName"), "attachment", o.get("attachment"), "money1", o.get("money1"), "money2", o.get("money2"),
				"isAudit", o.get("isAudit"), "contractUrl", o.get("contractUrl"), "memo", o.get("memo"));
		List<Object> data = new ArrayList<Object>();
		data.add(rec);
		return Reply.wrap(Reply.map("data", data, "customFields", CommonApi.customFields(r.appId(), "Sales_Order", Reply.text(o.get("customFieldData"))),
				"canEdit", may(u, o, false) ? "1" : "0", "canDelete", canDelete));
	}

	/**
	 * id ("0" = new), title, customerId, submitDate, submitUser, status, memo, contractUrl, customFieldData → "1" saved, "0" not
	 * (no number or customer, or no right to edit). A new order takes the caller's product lines not yet in an order.
	 */
	public static String SaveOrder(Req r) {
		Map<String, Object> u = r.currentUser();
		String title = r.p("title").trim();
		if (u == null || title.isEmpty() || Db.one("SELECT Id FROM Customer WHERE Id = ? AND AppId = ?", num(r.p("customerId")), r.appId()) == null) {
			return Reply.value("0");
		}
		Object date = r.p("submitDate").trim().isEmpty() ? null : r.p("submitDate").trim();
		Object[] values = {title, num(r.p("customerId")), date, num(r.p("submitUser")), num(r.p("status")), r.p("memo"), r.p("contractUrl"), r.p("customFieldData")};
		String fields = "Title = ?, CustomerId = ?, SubmitDate = ?, SubmitUser = ?, Status = ?, Memo = ?, ContractUrl = ?, CustomFieldData = ?";
		if (num(r.p("id")) == 0) {
			long id = Db.insert("INSERT INTO Sales_Order (AppId, CreateUser, Title, CustomerId, SubmitDate, SubmitUser, Status, Memo, ContractUrl, CustomFieldData)"
					+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", concat(new Object[] {r.appId(), r.uid()}, values));
			Db.update("UPDATE Sales_Order_Product SET OrderId = ? WHERE UserId = ? AND OrderId = 0 AND ProjectId = 0", id, r.uid());
			return Reply.value("1");
		}
		Map<String, Object> o = order(r);
		if (o == null || !may(u, o, false)) {
			return Reply.value("0");
		}
		Db.update("UPDATE Sales_Order SET " + fields + " WHERE Id = ?", concat(values, new Object[] {o.get("id")}));
		return Reply.value("1");
	}

	/** id → deletes the order and its product lines: "1", or "0" when the caller may not. */
	public static String DeleteOrder(Req r) {
		Map<String, Object> u = r.currentUser();
		Map<String, Object> o = u == null ? null : order(r);
		if (o == null || !may(u, o, true)) {
			return Reply.value("0");
		}
		Db.update("DELETE FROM Sales_Order_Product WHERE OrderId = ?", o.get("id"));
		Db.update("DELETE FROM Sales_Order WHERE Id = ?", o.get("id"));
		return Reply.value("1");
	}

	/** orderId → the product lines of an order the caller sees, [{id, productName, amount, price, memo}] cut 8/3. */
	public static String GetOrderProduct(Req r) {
		if (r.currentUser() == null) {
			return Reply.empty();
		}
		List<Map<String, Object>> rows = Db.query("SELECT Id, ProductName, Amount, Price, Memo FROM Sales_Order_Product_View WHERE OrderId = ?"
				+ " AND OrderId IN (SELECT Id FROM Sales_Order WHERE AppId = ? AND " + ORDER_SEEN + ") ORDER BY Id", num(r.p("orderId")), r.appId(), r.uid(), r.uid());
		for (Map<String, Object> row : rows) {
			row.put("amount", ((BigDecimal) row.get("amount")).stripTrailingZeros().toPlainString());
		}
		return Reply.list(rows);
	}

	/** orderId ("0" = the order being created), productId, amount, price, memo → adds a product line: "1", or "0" (unknown product, bad number, order not editable). */
	public static String SaveOrderProduct(Req r) {
		Map<String, Object> u = r.currentUser();
		if (u == null || Db.one("SELECT Id FROM Product WHERE Id = ? AND AppId = ?", num(r.p("productId")), r.appId()) == null) {
			return Reply.value("0");
		}
		int orderId = num(r.p("orderId"));
		if (orderId != 0) {
			Map<String, Object> o = Db.one("SELECT * FROM " + ORDERS + " WHERE Id = ? AND AppId = ? AND " + ORDER_SEEN, orderId, r.appId(), r.uid(), r.uid());
			if (o == null || !may(u, o, false)) {
				return Reply.value("0");
			}
		}
		try {
			Db.insert("INSERT INTO Sales_Order_Product (AppId, OrderId, UserId, ProductId, Amount, Price, Memo) VALUES (?, ?, ?, ?, ?, ?, ?)", r.appId(), orderId,
					r.uid(), num(r.p("productId")), new BigDecimal(r.p("amount").trim()), new BigDecimal(r.p("price").trim()), r.p("memo"));
		} catch (NumberFormatException e) {
			return Reply.value("0");
		}
		return Reply.value("1");
	}

	/** id → deletes a product line (of an order or a project) of the caller's company: "1", or "0" when there is none. */
	public static String DeleteOrderProduct(Req r) {
		if (r.currentUser() == null) {
			return Reply.value("0");
		}
		return Reply.value(Db.update("DELETE FROM Sales_Order_Product WHERE Id = ? AND AppId = ?", num(r.p("id")), r.appId()) > 0 ? "1" : "0");
	}

	/** Drops the caller's product lines not yet in an order or project (left by a new order or project never saved): "1". */
	public static String DeleteDirtyOrderProduct(Req r) {
		if (r.currentUser() == null) {
			return Reply.value("0");
		}
		Db.update("DELETE FROM Sales_Order_Product WHERE UserId = ? AND OrderId = 0 AND ProjectId = 0", r.uid());
		return Reply.value("1");
	}

	/** id (a Vote_Type code) → [{"data":[{id, title, multiType, voteData ("optionId\tname" lines), otherEnabled, otherText}]}] cut 1/1. */
	public static String GetVote(Req r) {
		if (r.currentUser() == null) {
			return "";
		}
		List<Map<String, Object>> rows = Db.query("SELECT Id, Title, MultiType, OtherEnabled, OtherText FROM Vote_Question WHERE AppId = ? AND VoteType = ? ORDER BY Sort, Id",
				r.appId(), num(r.p("id")));
		for (Map<String, Object> q : rows) {
			StringBuilder b = new StringBuilder();
			for (Map<String, Object> o : Db.query("SELECT Id, Name FROM Vote_Option WHERE QuestionId = ? ORDER BY Sort, Id", q.get("id"))) {
				b.append(b.length() > 0 ? "\n" : "").append(o.get("id")).append('\t').append(o.get("name"));
			}
			q.put("multiType", Reply.raw(Reply.text(q.get("multiType"))));
			q.put("otherEnabled", Reply.raw(Reply.text(q.get("otherEnabled"))));
			q.put("voteData", b.toString());
		}
		return Reply.wrap(Reply.map("data", rows));
	}

	/**
	 * voteTypeId, customerId, args ("questionId\tchoice\tremark" lines; choice the picked option ids joined by ",", "0" none) →
	 * stores one filled questionnaire: "1", or "0" (unknown customer or questionnaire). Lines of other questionnaires are skipped.
	 */
	public static String SaveVote(Req r) {
		int type = num(r.p("voteTypeId"));
		if (r.currentUser() == null || Db.one("SELECT Id FROM Customer WHERE Id = ? AND AppId = ?", num(r.p("customerId")), r.appId()) == null
				|| Db.one("SELECT Id FROM Vote_Question WHERE AppId = ? AND VoteType = ?", r.appId(), type) == null) {
			return Reply.value("0");
		}
		long record = Db.insert("INSERT INTO Vote_Record (AppId, VoteType, CustomerId, UserId) VALUES (?, ?, ?, ?)", r.appId(), type, num(r.p("customerId")), r.uid());
		for (String line : r.p("args").split("\n")) {
			String[] f = (line + "\t\t").split("\t", -1);
			if (Db.one("SELECT Id FROM Vote_Question WHERE Id = ? AND AppId = ? AND VoteType = ?", num(f[0]), r.appId(), type) != null) {
				Db.insert("INSERT INTO Vote_Answer (RecordId, QuestionId, Choice, Remark) VALUES (?, ?, ?, ?)", record, num(f[0]),
						f[1].matches("\\d+(,\\d+)*") ? f[1] : "0", f[2]);
			}
		}
		return Reply.value("1");
	}

	/** The order (r's id) in ORDERS, dates as yyyy-MM-dd, if the caller sees it; else null. */
	private static Map<String, Object> order(Req r) {
		Map<String, Object> o = Db.one("SELECT * FROM " + ORDERS + " WHERE Id = ? AND AppId = ? AND " + ORDER_SEEN, num(r.p("id")), r.appId(), r.uid(), r.uid());
		if (o != null) {
			o.put("createDate", Reply.text(o.get("createDate")).replaceAll(" .*", ""));
		}
		return o;
	}

	/** Whether user u may edit (delete false) or delete an order he sees: audited ones only Role 1; else anyone may edit, the creator or a manager delete. */
	private static boolean may(Map<String, Object> u, Map<String, Object> o, boolean delete) {
		int role = ((Number) u.get("role")).intValue();
		if (role == 1) {
			return true;
		}
		if (((Number) o.get("isAudit")).intValue() != 0) {
			return false;
		}
		return !delete || role == 2 || u.get("id").equals(o.get("createUser"));
	}

	private static Object[] concat(Object[] a, Object[] b) {
		Object[] c = new Object[a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	/** A number the app sends, 0 when it is none ("", "null"...). */
	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
