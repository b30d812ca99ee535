// Stand-in for the CRM's web service, test scope only: Tab 3's report pages, GET /<appId>/h5/<page>.html?url=<interfaceUrl>
// &userId=<token>[&dateFilter=<a GetDateOptions value>&sortMode=0-2 (wuerth 0-3) | &filterMode=0-5], each one plain HTML table
// worked out on the server from the rows of the users the caller sees (CommonApi.SEEN_USERS); and, standing in for
// wuerth's own report server, GET /Sales/Sales_Import_Count.aspx?UserId=<plain Team_Users id>: that user's orders by month.
package crmserver;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class ReportPages {
	/** A user column's value is one the caller sees; one ? = the caller's plain id. */
	private static final String SEEN = " IN (" + CommonApi.SEEN_USERS + ")";
	private static final String WEEK = " >= DATEADD(day, -6, CAST(GETDATE() AS DATE))";

	/** The page's HTML, or null when there is no such page. An unknown caller sees no one's rows. */
	static String page(Req r, String name) {
		String uid = r.currentUser() == null ? "0" : r.uid();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if (name.equals("TeamWork.html")) {
			return table("一周工作概要", Db.query("SELECT u.Name,"
					+ " (SELECT COUNT(*) FROM Customer_Action a WHERE a.UserId = u.Id AND a.ActionDate" + WEEK + ") AS Actions,"
					+ " (SELECT COUNT(*) FROM Customer c WHERE c.CreateUser = u.Id AND c.CreateDate" + WEEK + ") AS Customers,"
					+ " (SELECT COUNT(*) FROM Project p WHERE p.UserId = u.Id AND p.CreateDate" + WEEK + ") AS Projects,"
					+ " (SELECT COUNT(*) FROM Sales_Order o WHERE o.SubmitUser = u.Id AND o.SubmitDate" + WEEK + ") AS Orders,"
					+ " (SELECT COUNT(*) FROM Team_TaskLog l WHERE l.Sender = u.Id AND l.CreateDate" + WEEK + ") AS Logs"
					+ " FROM Team_Users u WHERE u.Id" + SEEN + " ORDER BY u.Id", uid), "姓名", "跟进记录", "新客户", "新项目", "订单", "工作报告");
		}
		if (name.equals("sales_pipeline.html")) {
			return table("销售漏斗", Db.query("SELECT d.Name, COUNT(p.Id) AS Projects, COALESCE(SUM(p.EstimatePrice), 0) AS Price FROM Sys_Dict d"
					+ " LEFT JOIN Project p ON p.AppId = d.AppId AND p.Stage = d.Code AND p.Status = 1 AND p.UserId" + SEEN
					+ " WHERE d.AppId = ? AND d.Type = 'Project_Stage' GROUP BY d.Code, d.Name, d.Sort ORDER BY d.Sort", uid, r.appId()),
					"阶段", "进行中项目", "预计金额");
		}
		if (name.equals("salestask.html") || name.equals("YearAchievement.html")) {
			boolean year = name.equals("YearAchievement.html");
			for (int i = 0; i < (year ? 12 : 3); i++) {
				Calendar from = year ? plus(at(Calendar.YEAR, 0), Calendar.MONTH, i) : at(i < 2 ? Calendar.MONTH : Calendar.YEAR, i == 1 ? -1 : 0);
				Calendar to = plus(from, year || i < 2 ? Calendar.MONTH : Calendar.YEAR, 1);
				Map<String, Object> row = Reply.map("", year ? (i + 1) + "月" : new String[] {"本月", "上月", "今年"}[i]);
				row.putAll(Db.one("SELECT COUNT(*) AS Orders, COALESCE(SUM(OrderPrice), 0) AS Sales, COALESCE(SUM(Money1), 0) AS Paid,"
						+ " COALESCE(SUM(Money2), 0) AS Owed FROM " + OrderApi.ORDERS + " WHERE SubmitUser" + SEEN + " AND SubmitDate >= ? AND SubmitDate < ?",
						uid, stamp(from), stamp(to)));
				rows.add(row);
			}
			return table(year ? "年度业绩图表" : "业绩简报", rows, year ? "月份" : "期间", "订单数", "销售额", "回款额", "未回款");
		}
		if (name.equals("Sales_Import_Count.aspx")) {
			String id = r.p("UserId").matches("\\d{1,9}") ? r.p("UserId") : "0";
			boolean known = Db.one("SELECT Id FROM Team_Users WHERE Id = ?", id) != null;
			for (int i = 0; known && i < 12; i++) {
				Calendar from = plus(at(Calendar.YEAR, 0), Calendar.MONTH, i);
				Map<String, Object> row = Reply.map("", (i + 1) + "月");
				row.putAll(Db.one("SELECT COUNT(*) AS Orders, COALESCE(SUM(OrderPrice), 0) AS Sales FROM " + OrderApi.ORDERS
						+ " WHERE SubmitUser = ? AND SubmitDate >= ? AND SubmitDate < ?", id, stamp(from), stamp(plus(from, Calendar.MONTH, 1))));
				rows.add(row);
			}
			return table("销售录入统计", rows, "月份", "订单数", "订单金额");
		}
		if (name.equals("TopSales.html")) {
			// WebActivity's sorts: wuerth 按销售额, 按订单数量, 按产品数量, 按客户拜访; the others 按销售额, 按回款额, 按订单量.
			boolean wuerth = r.appId().equalsIgnoreCase("wuerth");
			String[] sorts = wuerth ? new String[] {"Sales", "Orders", "Products", "Visits"} : new String[] {"Sales", "Paid", "Orders"};
			String sort = sorts[r.p("sortMode").matches("[0-" + (sorts.length - 1) + "]") ? Integer.parseInt(r.p("sortMode")) : 0];
			String filter = Db.where(r.p("dateFilter"));
			return table("销售排行", Db.query("SELECT u.Name, COALESCE(SUM(o.OrderPrice), 0) AS Sales, " + (wuerth ? "COUNT(o.Id) AS Orders,"
					+ " COALESCE(SUM(o.Products), 0) AS Products, (SELECT COUNT(*) FROM (SELECT UserId, ActionDate AS SubmitDate FROM Customer_Action) a"
					+ " WHERE UserId = u.Id" + filter + ") AS Visits" : "COALESCE(SUM(o.Money1), 0) AS Paid, COUNT(o.Id) AS Orders")
					+ " FROM Team_Users u LEFT JOIN (SELECT v.*, (SELECT SUM(l.Amount) FROM Sales_Order_Product l WHERE l.OrderId = v.Id) AS Products"
					+ " FROM " + OrderApi.ORDERS + " WHERE 1 = 1" + filter + ") o ON o.SubmitUser = u.Id WHERE u.Id" + SEEN
					+ " GROUP BY u.Id, u.Name ORDER BY " + sort + " DESC, u.Id", uid),
					wuerth ? new String[] {"姓名", "销售额", "订单数量", "产品数量", "客户拜访"} : new String[] {"姓名", "销售额", "回款额", "订单量"});
		}
		if (name.equals("tasklist.html")) {
			return table("任务进度", Db.query("SELECT t.Name, u.Name AS SenderName, REPLACE(t.ReceiverName, '|', '、') AS Receivers,"
					+ " FORMATDATETIME(t.EndDate, 'yyyy-MM-dd HH:mm') AS EndText, CASE WHEN t.Status = 2 THEN '已完成' WHEN t.EndDate < GETDATE() THEN '已逾期'"
					+ " ELSE '进行中' END AS State FROM Team_Task t LEFT JOIN Team_Users u ON u.Id = t.Sender WHERE t.AppId = ? AND t.Status <> 3"
					+ " AND (t.Sender = ? OR CONCAT(',', t.Receiver, ',') LIKE CONCAT('%,', ?, ',%')) ORDER BY t.Status, t.EndDate", r.appId(), uid, uid),
					"任务", "发布人", "执行人", "截止时间", "状态");
		}
		if (name.equals("discover.html")) {
			// filterMode 0 and 1 所有时间, 2 近三年, 3 今年, 4 去年, 5 前年
			int mode = r.p("filterMode").matches("[2-5]") ? Integer.parseInt(r.p("filterMode")) : 1;
			Calendar from = at(Calendar.YEAR, mode == 1 ? -1000 : mode == 2 ? -2 : 3 - mode);
			Calendar to = at(Calendar.YEAR, mode < 4 ? 1 : 4 - mode);
			String[][] items = {{"新客户", "Customer", "CreateUser", "CreateDate", ""}, {"新联系人", "Customer_Linkman", "CreateUser", "CreateDate", ""},
					{"跟进记录", "Customer_Action", "UserId", "ActionDate", ""}, {"新项目", "Project", "UserId", "CreateDate", ""},
					{"赢单项目", "Project", "UserId", "CreateDate", " AND Status = 3"}, {"订单", "Sales_Order", "SubmitUser", "SubmitDate", ""}};
			for (String[] i : items) {
				rows.add(Reply.map("", i[0], "n", Db.one("SELECT COUNT(*) AS N FROM " + i[1] + " WHERE " + i[2] + SEEN + " AND " + i[3] + " >= ? AND "
						+ i[3] + " < ?" + i[4], uid, stamp(from), stamp(to)).get("n")));
			}
			return table("发现", rows, "项目", "数量");
		}
		return null;
	}

	/** The start of this month or year (field MONTH or YEAR), moved by add of them. */
	private static Calendar at(int field, int add) {
		Calendar c = Calendar.getInstance();
		c.set(field == Calendar.YEAR ? Calendar.DAY_OF_YEAR : Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(field, add);
		return c;
	}

	private static Calendar plus(Calendar c, int field, int n) {
		Calendar d = (Calendar) c.clone();
		d.add(field, n);
		return d;
	}

	private static Timestamp stamp(Calendar c) {
		return new Timestamp(c.getTimeInMillis());
	}

	private static String table(String title, List<Map<String, Object>> rows, String... heads) {
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + title + "</title></head><body><table border=\"1\"><tr>");
		for (String h : heads) {
			b.append("<th>").append(h).append("</th>");
		}
		b.append("</tr>");
		for (Map<String, Object> row : rows) {
			b.append("<tr>");
			for (Object v : row.values()) {
				b.append("<td>").append(Reply.text(v).replace("&", "&amp;").replace("<", "&lt;")).append("</td>");
			}
			b.append("</tr>");
		}
		return b.append("</table></body></html>").toString();
	}
}
