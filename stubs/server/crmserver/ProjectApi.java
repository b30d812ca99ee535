// Stand-in for the CRM's web service (AppInterface.asmx), test scope only: sales projects: list, record, save, stage advance,
// product lines (the order lines' table), competitors, the contact relationship map and the time axis.
package crmserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProjectApi {
	/** Project rows plus CustomerName, UserName (salesperson), WorkText (the stage's guide) and StatusText; alias v. */
	static final String PROJECTS = "(SELECT p.*, c.Name AS CustomerName, u.Name AS UserName, COALESCE(g.WorkText, '') AS WorkText,"
			+ " CASE p.Status WHEN 2 THEN '已终止' WHEN 3 THEN '成功结束' ELSE CONCAT(COALESCE(s.Name, ''), CASE WHEN p.AuditStatus = 1 THEN '（审批中）' ELSE '' END) END AS StatusText"
			+ " FROM Project p LEFT JOIN Customer c ON c.Id = p.CustomerId LEFT JOIN Team_Users u ON u.Id = p.UserId"
			+ " LEFT JOIN Sys_Dict s ON s.AppId = p.AppId AND s.Type = 'Project_Stage' AND s.Code = p.Stage"
			+ " LEFT JOIN Project_StageGuide g ON g.AppId = p.AppId AND g.Stage = p.Stage) v";
	/** A project (alias v) the caller sees: its salesperson or its customer is seen. Three ? = the caller's id. */
	static final String SEEN = "(v.UserId IN (" + CommonApi.SEEN_USERS + ") OR v.CustomerId IN (SELECT Id FROM Customer WHERE " + CommonApi.CUSTOMER_SEEN + "))";
	/** A project (alias v) the caller may change: his or one of his people's. One ? = the caller's id. */
	static final String MINE = "v.UserId IN (" + CommonApi.SEEN_USERS + ")";

	/** userId, estimate, filter, top → the projects the caller sees, newest first, [{id, number, name, customerId, customerName, userId, userName, statusText}] cut 8/3. */
	public static String GetProjectList(Req r) {
		return projects(r, 0, num(r.p("top")));
	}

	/** Like GetProjectList from currentRow on, moreCount rows: appended by XsgcActivity. */
	public static String GetMoreProject(Req r) {
		return projects(r, num(r.p("currentRow")), num(r.p("moreCount")));
	}

	private static String projects(Req r, int from, int count) {
		String uid = r.uid();
		if (uid.isEmpty()) {
			return Reply.empty();
		}
		return Reply.list(Db.query("SELECT Id, Number, Name, CustomerId, CustomerName, UserId, UserName, StatusText FROM " + PROJECTS
				+ " WHERE AppId = ? AND " + SEEN + Db.where(r.p("filter")) + " ORDER BY CreateDate DESC, Id DESC OFFSET ? ROWS"
				+ (count > 0 ? " FETCH NEXT " + count + " ROWS ONLY" : ""), r.appId(), uid, uid, uid, Math.max(from, 0)));
	}

	/**
	 * id ("0" = new), userId → [{customFields, canEdit, data: [record] or [] (new, then "number": a fresh one)}] cut 1/1. The record: the
	 * project's columns, labels / successCause (codes) with labelNames / successCauseNames ("；"), flowId (the current stage's flow that needs
	 * approval, "0" when none) and nextStageName ("" at the last stage).
	 */
	public static String GetProjectInfo(Req r) {
		String uid = r.uid();
		int id = num(r.p("id"));
		if (uid.isEmpty()) {
			return "";
		}
		if (id == 0) {
			Map<String, Object> n = Db.one("SELECT COUNT(*) + 1 AS N FROM Project WHERE AppId = ?", r.appId());
			return Reply.wrap(Reply.map("customFields", CommonApi.customFields(r.appId(), "Project", ""), "canEdit", "1", "data", Reply.raw("[]"),
					"number", String.format("XM-%04d", ((Number) n.get("n")).intValue())));
		}
		Map<String, Object> p = Db.one("SELECT Id, Number, Name, Memo, WorkText, StatusText, CustomerId, CustomerName, Possibility, EstimatePrice,"
				+ " FORMATDATETIME(EstimateDate, 'yyyy-MM-dd') AS EstimateDate, UserId, UserName, ContractUrl, FORMATDATETIME(CreateDate, 'yyyy-MM-dd') AS CreateDate,"
				+ " Labels, SuccessCause, AuditStatus, Status, Stage, CustomFieldData, CASE WHEN " + MINE + " THEN '1' ELSE '0' END AS Mine FROM " + PROJECTS
				+ " WHERE Id = ? AND AppId = ? AND " + SEEN, uid, id, r.appId(), uid, uid, uid);
		if (p == null) {
			return "";
		}
		String fields = CommonApi.customFields(r.appId(), "Project", Reply.text(p.remove("customFieldData")));
		String mine = (String) p.remove("mine");
		names(r.appId(), p, "labels", "Project_Label", "labelNames");
		names(r.appId(), p, "successCause", "Project_SuccessCause", "successCauseNames");
		Map<String, Object> flow = Db.one("SELECT TOP 1 Id FROM Project_Flow WHERE AppId = ? AND Stage = ? AND WorkFlowType <> 0 ORDER BY Id", r.appId(), p.get("stage"));
		Map<String, Object> next = next(r.appId(), p.get("stage"));
		p.put("flowId", flow == null ? "0" : flow.get("id"));
		p.put("nextStageName", next == null ? "" : next.get("name"));
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		data.add(p);
		return Reply.wrap(Reply.map("customFields", fields, "canEdit", mine, "data", Reply.raw(Reply.json(data))));
	}

	/**
	 * userId, id ("0" = new), number, name, customerId, uId (salesperson), possibility, estimatedate, estimateprice, createdate, contractUrl,
	 * memo, customFieldData, tag, cause (currentStage, auditStatus: the stage moves by SubmitProjectFlow only) → the id cut 9/4; {"data":[]}
	 * (the app stays) when refused. A new project starts at the first stage and takes the caller's unattached product lines.
	 */
	public static String SaveProject(Req r) {
		String uid = r.uid();
		int id = num(r.p("id"));
		BigDecimal price;
		try {
			price = new BigDecimal(r.p("estimateprice").trim());
		} catch (NumberFormatException e) {
			return Reply.empty();
		}
		if (uid.isEmpty() || r.p("name").trim().isEmpty() || r.p("number").trim().isEmpty()
				|| Db.one("SELECT Id FROM Customer WHERE Id = ? AND AppId = ? AND " + CommonApi.CUSTOMER_SEEN, num(r.p("customerId")), r.appId(), uid, uid) == null
				|| Db.one("SELECT Id FROM Team_Users WHERE Id = ? AND AppId = ?", num(r.p("uId")), r.appId()) == null
				|| id != 0 && Db.one("SELECT Id FROM " + PROJECTS + " WHERE Id = ? AND AppId = ? AND Status <> 2 AND " + MINE, id, r.appId(), uid) == null) {
			return Reply.empty();
		}
		if (id == 0) {
			Map<String, Object> first = Db.one("SELECT TOP 1 Code FROM Sys_Dict WHERE AppId = ? AND Type = 'Project_Stage' ORDER BY Sort, Code", r.appId());
			id = (int) Db.insert("INSERT INTO Project (AppId, Number, Name, CustomerId, UserId, Stage, CreateUser, CreateDate) VALUES (?, '', '', 0, 0, ?, ?, ?)",
					r.appId(), first == null ? 0 : first.get("code"), num(uid), date(r.p("createdate"), new java.sql.Timestamp(System.currentTimeMillis())));
			Db.update("UPDATE Sales_Order_Product SET ProjectId = ? WHERE UserId = ? AND OrderId = 0 AND ProjectId = 0", id, num(uid));
			axis(id, uid, "创建了项目");
		} else {
			axis(id, uid, "修改了项目信息");
		}
		Db.update("UPDATE Project SET Number = ?, Name = ?, CustomerId = ?, UserId = ?, Possibility = ?, EstimateDate = ?, EstimatePrice = ?, ContractUrl = ?,"
				+ " Memo = ?, CustomFieldData = ?, Labels = ?, SuccessCause = ? WHERE Id = ?", r.p("number"), r.p("name"), num(r.p("customerId")), num(r.p("uId")),
				Math.max(0, Math.min(10, num(r.p("possibility")))), date(r.p("estimatedate"), null), price, r.p("contractUrl"), r.p("memo"),
				r.p("customFieldData"), r.p("tag"), r.p("cause"), id);
		return Reply.value(String.valueOf(id));
	}

	/** userId, id, currentStage → the ways on from the project's stage, "flowId|name" joined by "*" ("" = on to the next stage) cut 9/4. */
	public static String GetProjectFlow(Req r) {
		Map<String, Object> p = project(r, SEEN);
		StringBuilder b = new StringBuilder();
		if (p != null) {
			for (Map<String, Object> f : Db.query("SELECT Id, Name FROM Project_Flow WHERE AppId = ? AND Stage = ? ORDER BY Id", r.appId(), p.get("stage"))) {
				b.append(b.length() > 0 ? "*" : "").append(f.get("id")).append('|').append(f.get("name"));
			}
		}
		return Reply.value(b.toString());
	}

	/**
	 * userId, id, flowId ("0" = none), auditStatus, currentStage, cause → "1" when the project moved on (to the flow's stage, else the next
	 * one; past the last it ends successfully with cause), or "workflowType|Sales.Project.Advance|project|project" when the flow needs an
	 * approval first (AuditStatus 1 until it is approved, 2). Cut 9/4; {"data":[]} when refused.
	 */
	public static String SubmitProjectFlow(Req r) {
		String uid = r.uid();
		Map<String, Object> p = project(r, MINE);
		int flowId = num(r.p("flowId"));
		Map<String, Object> f = p == null || flowId == 0 ? null
				: Db.one("SELECT * FROM Project_Flow WHERE Id = ? AND AppId = ? AND Stage = ?", flowId, r.appId(), p.get("stage"));
		if (p == null || num(Reply.text(p.get("status"))) != 1 || flowId != 0 && f == null) {
			return Reply.empty();
		}
		int id = num(Reply.text(p.get("id")));
		if (f != null && num(Reply.text(f.get("workFlowType"))) != 0 && num(Reply.text(p.get("auditStatus"))) != 2) {
			Db.update("UPDATE Project SET AuditStatus = 1 WHERE Id = ?", id);
			axis(id, uid, "提交了推进申请：" + f.get("name"));
			return Reply.value(f.get("workFlowType") + "|Sales.Project.Advance|" + id + "|" + id);
		}
		Map<String, Object> to = f != null ? Db.one("SELECT Code, Name FROM Sys_Dict WHERE AppId = ? AND Type = 'Project_Stage' AND Code = ?",
				r.appId(), f.get("toStage")) : next(r.appId(), p.get("stage"));
		if (to == null) {
			Db.update("UPDATE Project SET Status = 3, AuditStatus = 0, SuccessCause = ? WHERE Id = ?", r.p("cause"), id);
			axis(id, uid, "成功结束项目");
		} else {
			Db.update("UPDATE Project SET Stage = ?, AuditStatus = 0 WHERE Id = ?", to.get("code"), id);
			axis(id, uid, "推进到" + to.get("name"));
		}
		return Reply.value("1");
	}

	/** userId, projectId ("0" = the caller's lines of a project being created) → [{id, productName, amount, price}] cut 8/3. */
	public static String GetProjectProduct(Req r) {
		int pid = num(r.p("projectId"));
		if (r.uid().isEmpty() || pid != 0 && project(r, SEEN, pid) == null) {
			return Reply.empty();
		}
		List<Map<String, Object>> rows = Db.query("SELECT Id, ProductName, Amount, Price FROM Sales_Order_Product_View WHERE AppId = ? AND "
				+ (pid == 0 ? "OrderId = 0 AND ProjectId = 0 AND UserId = ?" : "ProjectId = ?") + " ORDER BY Id", r.appId(), pid == 0 ? num(r.uid()) : pid);
		for (Map<String, Object> row : rows) {
			row.put("amount", ((BigDecimal) row.get("amount")).stripTrailingZeros().toPlainString());
		}
		return Reply.list(rows);
	}

	/** projectId ("0" = being created), userId, productId, amount, price, memo → adds a product line: "1", or "0" (unknown product, bad number, project not the caller's). */
	public static String SaveProjectProduct(Req r) {
		int pid = num(r.p("projectId"));
		Map<String, Object> product = Db.one("SELECT Name FROM Product WHERE Id = ? AND AppId = ?", num(r.p("productId")), r.appId());
		if (r.uid().isEmpty() || product == null || pid != 0 && project(r, MINE, pid) == null) {
			return Reply.value("0");
		}
		try {
			Db.insert("INSERT INTO Sales_Order_Product (AppId, ProjectId, UserId, ProductId, Amount, Price, Memo) VALUES (?, ?, ?, ?, ?, ?, ?)", r.appId(), pid,
					num(r.uid()), num(r.p("productId")), new BigDecimal(r.p("amount").trim()), new BigDecimal(r.p("price").trim()), r.p("memo"));
		} catch (NumberFormatException e) {
			return Reply.value("0");
		}
		if (pid != 0) {
			axis(pid, r.uid(), "添加了产品 " + product.get("name"));
		}
		return Reply.value("1");
	}

	/** userId, id (project) → [{name, product, goodness, badness, memo, offer, threatLevel}] cut 8/3. */
	public static String GetProjectCompete(Req r) {
		if (project(r, SEEN) == null) {
			return Reply.empty();
		}
		return Reply.list(Db.query("SELECT Name, Product, Goodness, Badness, Memo, Offer, ThreatLevel FROM Project_Compete WHERE ProjectId = ? ORDER BY Id", num(r.p("id"))));
	}

	/** userId, projectId, id (always "0"), name, product, goodness, badness, memo, offer, threatLevel → adds the competitor, or updates the project's one of that name; its id. */
	public static String SaveCompete(Req r) {
		int pid = num(r.p("projectId"));
		BigDecimal offer;
		try {
			offer = new BigDecimal(r.p("offer").trim());
		} catch (NumberFormatException e) {
			offer = BigDecimal.ZERO;
		}
		if (project(r, MINE, pid) == null || r.p("name").isEmpty()) {
			return Reply.value("");
		}
		Map<String, Object> old = Db.one("SELECT Id FROM Project_Compete WHERE ProjectId = ? AND Name = ?", pid, r.p("name"));
		long id = old != null ? num(Reply.text(old.get("id")))
				: Db.insert("INSERT INTO Project_Compete (AppId, ProjectId, Name) VALUES (?, ?, ?)", r.appId(), pid, r.p("name"));
		Db.update("UPDATE Project_Compete SET Product = ?, Goodness = ?, Badness = ?, Memo = ?, Offer = ?, ThreatLevel = ? WHERE Id = ?", r.p("product"),
				r.p("goodness"), r.p("badness"), r.p("memo"), offer, num(r.p("threatLevel")), id);
		axis(pid, r.uid(), (old == null ? "添加了竞争对手 " : "修改了竞争对手 ") + r.p("name"));
		return Reply.value(String.valueOf(id));
	}

	/** userId, id (project) → the relationship map [{id, parentId, name, decision (its name)}] cut 8/3: first the root, the project's customer (id "0"), then the linkmen. */
	public static String GetProjectLinkman(Req r) {
		Map<String, Object> p = project(r, SEEN);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		rows.add(Reply.map("id", "0", "parentId", "", "name", p == null ? "" : p.get("customerName"), "decision", ""));
		if (p != null) {
			rows.addAll(Db.query("SELECT l.Id, l.ParentId, l.Name, COALESCE(d.Name, '') AS Decision FROM Project_Linkman_List l LEFT JOIN Sys_Dict d"
					+ " ON d.AppId = l.AppId AND d.Type = 'Project_Linkman_Decision' AND d.Code = l.Decision WHERE l.ProjectId = ? ORDER BY l.Id", p.get("id")));
		}
		return Reply.list(rows);
	}

	/** id (linkman, "0" = new), userId → [{canEdit, data: [record]}] cut 1/1; a new one's record has every key "". */
	public static String GetProjectLinkmanInfo(Req r) {
		int id = num(r.p("id"));
		if (r.uid().isEmpty()) {
			return "";
		}
		Map<String, Object> l = Reply.map("name", "", "parentId", "", "decision", "", "corp", "", "title", "", "contactWay", "", "relation", "",
				"effect", "", "supportType", "", "memo", "");
		String canEdit = "1";
		if (id != 0) {
			l = Db.one("SELECT Name, ParentId, Decision, Corp, Title, ContactWay, Relation, Effect, SupportType, Memo, ProjectId FROM Project_Linkman_List"
					+ " WHERE Id = ? AND AppId = ?", id, r.appId());
			if (l == null || project(r, SEEN, num(Reply.text(l.get("projectId")))) == null) {
				return "";
			}
			canEdit = project(r, MINE, num(Reply.text(l.remove("projectId")))) == null ? "0" : "1";
			if (Reply.text(l.get("parentId")).equals("0")) {
				l.put("parentId", "");
			}
		}
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		data.add(l);
		return Reply.wrap(Reply.map("canEdit", canEdit, "data", Reply.raw(Reply.json(data))));
	}

	/** userId, projectId, contactId → the project's other linkmen, who may be its superior, [{id, name}] cut 8/3. */
	public static String GetProjectLinkmanParent(Req r) {
		int pid = num(r.p("projectId"));
		if (project(r, SEEN, pid) == null) {
			return Reply.empty();
		}
		return Reply.list(Db.query("SELECT Id, Name FROM Project_Linkman_List WHERE ProjectId = ? AND Id <> ? ORDER BY Id", pid, num(r.p("contactId"))));
	}

	/** userId, id ("0" = new), projectId, name, decision, corp, title, contactWay, relation, effect, parentId ("" = none), supportType, memo → its id; "" when refused. */
	public static String SaveProjectLinkman(Req r) {
		int pid = num(r.p("projectId"));
		int id = num(r.p("id"));
		if (project(r, MINE, pid) == null || r.p("name").isEmpty() || num(r.p("decision")) == 0
				|| id != 0 && Db.one("SELECT Id FROM Project_Linkman_List WHERE Id = ? AND ProjectId = ?", id, pid) == null) {
			return Reply.value("");
		}
		if (id == 0) {
			id = (int) Db.insert("INSERT INTO Project_Linkman_List (AppId, ProjectId, Name) VALUES (?, ?, ?)", r.appId(), pid, r.p("name"));
		}
		int parent = num(r.p("parentId"));
		Db.update("UPDATE Project_Linkman_List SET Name = ?, Decision = ?, Corp = ?, Title = ?, ContactWay = ?, Relation = ?, Effect = ?, ParentId = ?,"
				+ " SupportType = ?, Memo = ? WHERE Id = ?", r.p("name"), num(r.p("decision")), r.p("corp"), r.p("title"), r.p("contactWay"),
				num(r.p("relation")), r.p("effect"), parent == id ? 0 : parent, num(r.p("supportType")), r.p("memo"), id);
		axis(pid, r.uid(), "保存了联系人 " + r.p("name"));
		return Reply.value(String.valueOf(id));
	}

	/** userId, id (project) → what was done to it, newest first, [{userName, dateTime, memo, userId}] cut 8/3. */
	public static String GetProjectTimeAxis(Req r) {
		if (project(r, SEEN) == null) {
			return Reply.empty();
		}
		return Reply.list(Db.query("SELECT u.Name AS UserName, FORMATDATETIME(t.CreateDate, 'yyyy-MM-dd HH:mm') AS DateTime, t.Memo, t.UserId"
				+ " FROM Project_TimeAxis t LEFT JOIN Team_Users u ON u.Id = t.UserId WHERE t.ProjectId = ? ORDER BY t.CreateDate DESC, t.Id DESC", num(r.p("id"))));
	}

	/** Adds a line to the project's time axis. */
	static void axis(int project, String uid, String memo) {
		Db.insert("INSERT INTO Project_TimeAxis (ProjectId, UserId, Memo) VALUES (?, ?, ?)", project, num(uid), memo);
	}

	/** The request's project (field id) when the caller passes the check (SEEN or MINE), else null. */
	private static Map<String, Object> project(Req r, String check) {
		return project(r, check, num(r.p("id")));
	}

	private static Map<String, Object> project(Req r, String check, int id) {
		String uid = r.uid();
		if (uid.isEmpty()) {
			return null;
		}
		Object[] args = check.equals(SEEN) ? new Object[] {id, r.appId(), uid, uid, uid} : new Object[] {id, r.appId(), uid};
		return Db.one("SELECT * FROM " + PROJECTS + " WHERE Id = ? AND AppId = ? AND " + check, args);
	}

	/** The stage after this one by Sort, {code, name}; null after the last. */
	private static Map<String, Object> next(String appId, Object stage) {
		return Db.one("SELECT TOP 1 n.Code, n.Name FROM Sys_Dict n JOIN Sys_Dict c ON c.AppId = n.AppId AND c.Type = n.Type AND c.Code = ?"
				+ " WHERE n.AppId = ? AND n.Type = 'Project_Stage' AND n.Sort > c.Sort ORDER BY n.Sort, n.Code", stage, appId);
	}

	/** Keeps in row[key] the codes (joined by ",") that the dictionary knows, and puts their names joined by "；" in row[namesKey]. */
	private static void names(String appId, Map<String, Object> row, String key, String type, String namesKey) {
		StringBuilder ids = new StringBuilder();
		StringBuilder names = new StringBuilder();
		for (String code : Reply.text(row.get(key)).split(",")) {
			Map<String, Object> d = Db.one("SELECT Name FROM Sys_Dict WHERE AppId = ? AND Type = ? AND Code = ?", appId, type, num(code));
			if (d != null) {
				ids.append(ids.length() > 0 ? "," : "").append(code.trim());
				names.append(names.length() > 0 ? "；" : "").append(d.get("name"));
			}
		}
		row.put(key, ids.toString());
		row.put(namesKey, names.toString());
	}

	/** "yyyy-MM-dd[ HH:mm]" as a timestamp, else the default. */
	private static java.sql.Timestamp date(String s, java.sql.Timestamp dflt) {
		java.sql.Timestamp t = ActionApi.date(s);
		return t == null ? dflt : t;
	}

	private static int num(String s) {
		return ActionApi.num(s);
	}
}
