// Stand-in for the CRM's web service (AppInterface.asmx), test scope only: workflows: types, schemes and smart forms,
// starting a flow and choosing its handlers, the to-do / started / processed lists, handling and approving; GetTableData.
package crmserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkflowApi {
	/** WorkFlow_List plus CreateUserName (the starter); alias v, so the app's filters (Stop, Status, Id, UserId, Type) apply. */
	private static final String FLOWS = "(SELECT l.*, u.Name AS CreateUserName FROM WorkFlow_List l LEFT JOIN Team_Users u ON u.Id = l.UserId) v";
	/** A running flow waits on the user (two ? = his id): its handlers, or those who delegated it to him (the to-do tab's rule). */
	static final String WAITS_ON = "Stop = 0 AND Status = 1 AND Id IN (SELECT FlowId FROM WorkFlow_Node n WHERE n.UserId = ?"
			+ " OR n.UserId IN (SELECT Consigner FROM WorkFlow_Consign c WHERE (c.FlowType = v.Type OR c.FlowType = 0) AND c.Mandatary = ?"
			+ " AND (c.StillInEffect = 1 OR GETDATE() BETWEEN c.StartDate AND c.EndDate)))";
	/** GetTableData's tables by the name the app sends. */
	private static final String[][] TABLES = {
		{"Sales_Product_List", "(SELECT Id, AppId, Type, Name, Model, Unit, Price, Memo FROM Product) v"},
	};

	/** filter (Property=0 And TitleType=<code>, or "") → the company's workflow types [{id, name}] cut 8/3: WorkActivity's grid. */
	public static String GetWorkFlowTypeList(Req r) {
		return Reply.list(Db.query("SELECT Id, Name FROM WorkFlow_Type WHERE AppId = ?" + Db.where(r.p("filter")) + " ORDER BY Sort, Id", r.appId()));
	}

	/** typeId, category → [{"name": "<type>-<user>", "data": [{id, name}] the type's schemes}] cut 1/1: WorkxqActivity. "" for an unknown caller. */
	public static String BeforeStartWorkFlow(Req r) {
		Map<String, Object> type = type(r, r.p("typeId"));
		if (r.currentUser() == null) {
			return "";
		}
		return Reply.wrap(Reply.map("name", type == null ? "" : type.get("name") + "-" + r.currentUser().get("name"),
				"data", type == null ? new ArrayList<Object>() : Db.query("SELECT Id, Name FROM WorkFlow_Setting WHERE TypeId = ? ORDER BY Sort, Id", type.get("id"))));
	}

	/** typeId, flowType (the scheme), archiveId → the scheme's fields {caption, type, editable, name, express, memo, valueText, value} cut 8/3. */
	public static String GetSmartForm(Req r) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if (type(r, r.p("typeId")) != null) {
			for (Map<String, Object> f : fields(num(r.p("typeId")), num(r.p("flowType")))) {
				rows.add(field(f, f.get("editable"), "", num(r.p("archiveId"))));
			}
		}
		return Reply.list(rows);
	}

	/**
	 * name, typeId, settingId, fieldsValue ("name\tvalue" joined by \f), category, recordId, archiveId → creates the flow and
	 * answers {"data": "2,<flowId>"} (the starter picks the next step, WorknextActivity), or, when one fixed step follows,
	 * sends it there: "1", or "0" when that step has no handler (the flow is kept, blocked). Cut 9/4.
	 */
	public static String StartSmartForm(Req r) {
		Map<String, Object> type = type(r, r.p("typeId"));
		List<Map<String, Object>> fields = type == null ? new ArrayList<Map<String, Object>>() : fields(num(r.p("typeId")), num(r.p("settingId")));
		if (r.currentUser() == null || fields.isEmpty()) {
			return "";
		}
		long id = Db.insert("INSERT INTO WorkFlow_List (AppId, Name, UserId, Type, SettingId, Category, RecordId, ArchiveId) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
				r.appId(), r.p("name").isEmpty() ? type.get("name") : r.p("name"), r.uid(), type.get("id"), num(r.p("settingId")), r.p("category"),
				num(r.p("recordId")), num(r.p("archiveId")));
		Map<String, String> values = values(r.p("fieldsValue"));
		for (Map<String, Object> f : fields) {
			String v = values.get(f.get("name"));
			Db.insert("INSERT INTO WorkFlow_Value (FlowId, Name, FieldValue) VALUES (?, ?, ?)", id, f.get("name"), v == null ? "" : v);
		}
		List<Map<String, Object>> next = nextSteps(Db.one("SELECT * FROM WorkFlow_List WHERE Id = ?", id));
		Map<String, Object> only = next.size() == 1 && !"2".equals(next.get(0).get("canPicker")) ? next.get(0) : null;
		if (next.isEmpty() || only != null && ids(only.get("defaultUsers")).isEmpty()) {
			Db.update("UPDATE WorkFlow_List SET Stop = 1 WHERE Id = ?", id);
			return Reply.value("0");
		}
		if (only != null) {
			move(id, only, ids(only.get("defaultUsers")), r.uid(), "发起", 1, "");
			return Reply.value("1");
		}
		return Reply.value("2," + id);
	}

	/** flowId (just started) → [{condition "id,name;..." (the first steps), pickerUsers (ids), nextUsersId, nextUsersName, canPicker}] of the first: WorknextActivity. */
	public static String SelectNextNode(Req r) {
		Map<String, Object> flow = flow(r, r.p("flowId"));
		List<Map<String, Object>> next = flow == null ? new ArrayList<Map<String, Object>>() : nextSteps(flow);
		return next.isEmpty() ? "" : Reply.wrap(choices(next));
	}

	/**
	 * flowId, conditionName (a step of the choice) → [{pickerUsers, NextUser (names), nextUsersName, canPicker}] of that step. pickerUsers are
	 * ids for the starter's WorknextActivity (the flow still at step 0) and names for a handler's WorkclxqnextActivity, as each reads them.
	 */
	public static String GetNextNodeUsers(Req r) {
		Map<String, Object> flow = flow(r, r.p("flowId"));
		if (flow != null) {
			for (Map<String, Object> s : nextSteps(flow)) {
				if (s.get("name").equals(r.p("conditionName"))) {
					boolean starting = num(flow.get("stepId")) == 0;
					String dflt = names(ids(s.get("defaultUsers")));
					return Reply.wrap(Reply.map("pickerUsers", starting ? s.get("users") : names(ids(s.get("users"))), "NextUser", dflt,
							"nextUsersName", dflt, "canPicker", s.get("canPicker")));
				}
			}
		}
		return "";
	}

	/** flowId, conditionName (the step), nextUsersId (ids joined by ',') → sends the caller's just-started flow there: WorknextActivity's 提交. */
	public static String SubmitWorkFlow(Req r) {
		Map<String, Object> flow = flow(r, r.p("flowId"));
		if (flow == null || !handles(flow, r.uid()) || num(flow.get("stepId")) != 0) {
			return Reply.value("0");
		}
		for (Map<String, Object> s : nextSteps(flow)) {
			if (s.get("name").equals(r.p("conditionName")) && !ids(r.p("nextUsersId")).isEmpty()) {
				move(num(flow.get("id")), s, ids(r.p("nextUsersId")), r.uid(), "发起", 1, "");
				return Reply.value("1");
			}
		}
		return Reply.value("0");
	}

	/** filter (the tab's: to-do, started by me, processed), top → the company's flows [{id, name, createUser (name), createDate}], newest first, cut 8/3. */
	public static String GetWorkFlowList(Req r) {
		if (r.currentUser() == null) {
			return Reply.empty();
		}
		int top = num(r.p("top"));
		return Reply.list(Db.query("SELECT Id, Name, CreateUserName AS CreateUser, FORMATDATETIME(CreateDate, 'yyyy-MM-dd HH:mm') AS CreateDate FROM " + FLOWS
				+ " WHERE AppId = ?" + Db.where(r.p("filter")) + " ORDER BY v.CreateDate DESC, v.Id DESC" + (top > 0 ? " OFFSET 0 ROWS FETCH NEXT " + top + " ROWS ONLY" : ""), r.appId()));
	}

	/**
	 * id → [{name, createUser, createDate, statusText, viewResult ("0" = no steps done yet), audit ("1" = the caller handles it now),
	 * data: its fields with valueText (names of picked records, file names) and value (as stored); editable only for its handler}] cut 1/1.
	 */
	public static String GetWorkFlowInfo(Req r) {
		Map<String, Object> flow = flow(r, r.p("id"));
		if (flow == null) {
			return "";
		}
		boolean handles = handles(flow, r.uid());
		Map<String, String> values = new HashMap<String, String>();
		for (Map<String, Object> v : Db.query("SELECT Name, FieldValue FROM WorkFlow_Value WHERE FlowId = ?", flow.get("id"))) {
			values.put((String) v.get("name"), Reply.text(v.get("fieldValue")));
		}
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : fields(num(flow.get("type")), num(flow.get("settingId")))) {
			boolean editable = handles && (num(flow.get("stepId")) == 0 ? "1".equals(f.get("editable")) : has(f.get("stepIds"), flow.get("stepId")));
			String v = values.get(f.get("name"));
			data.add(field(f, editable ? "1" : "0", v == null ? "" : v, num(flow.get("archiveId"))));
		}
		Map<String, Object> starter = Db.one("SELECT Name FROM Team_Users WHERE Id = ?", flow.get("userId"));
		Map<String, Object> done = Db.one("SELECT COUNT(*) AS n, MIN(Result) AS worst FROM WorkFlow_Process WHERE FlowId = ?", flow.get("id"));
		return Reply.wrap(Reply.map("name", flow.get("name"), "createUser", starter == null ? "" : starter.get("name"),
				"createDate", Reply.text(flow.get("createDate")).substring(0, 16), "statusText", statusText(flow, done),
				"viewResult", num(done.get("n")) == 0 ? "0" : "1", "audit", handles ? "1" : "0", "data", data));
	}

	/** flowId → the steps done [{result ("1" passed, "0" rejected), userName, actionNode, createDate, suggest}] in order, cut 8/3. */
	public static String GetWorkFlowProcess(Req r) {
		Map<String, Object> flow = flow(r, r.p("flowId"));
		return flow == null ? Reply.empty() : Reply.list(Db.query("SELECT p.Result, u.Name AS UserName, p.StepName AS ActionNode,"
				+ " FORMATDATETIME(p.CreateDate, 'yyyy-MM-dd HH:mm') AS CreateDate, p.Suggest FROM WorkFlow_Process p LEFT JOIN Team_Users u ON u.Id = p.UserId"
				+ " WHERE p.FlowId = ? ORDER BY p.CreateDate, p.Id", flow.get("id")));
	}

	/** flowId, fieldsValue → stores the fields its handler may change now; {"data": "1"}, "0" when he may not (cut 9/4). */
	public static String SaveSmartForm(Req r) {
		Map<String, Object> flow = flow(r, r.p("flowId"));
		if (flow == null) {
			return "";
		}
		if (!handles(flow, r.uid())) {
			return Reply.value("0");
		}
		Map<String, String> values = values(r.p("fieldsValue"));
		for (Map<String, Object> f : fields(num(flow.get("type")), num(flow.get("settingId")))) {
			boolean editable = num(flow.get("stepId")) == 0 ? "1".equals(f.get("editable")) : has(f.get("stepIds"), flow.get("stepId"));
			if (editable && values.containsKey(f.get("name"))) {
				Db.update("DELETE FROM WorkFlow_Value WHERE FlowId = ? AND Name = ?", flow.get("id"), f.get("name"));
				Db.insert("INSERT INTO WorkFlow_Value (FlowId, Name, FieldValue) VALUES (?, ?, ?)", flow.get("id"), f.get("name"), values.get(f.get("name")));
			}
		}
		return Reply.value("1");
	}

	/**
	 * flowId → [{flowType ("1" = send on to a next step, "2" = the last step: end), condition (the next steps "id,name;..." or ""),
	 * currentNode (the step id), pickerUsers (ids), nextUsersId, nextUsersName, canPicker} of the first next step]: WorkclxqnextActivity.
	 */
	public static String GetNextNode(Req r) {
		Map<String, Object> flow = flow(r, r.p("flowId"));
		if (flow == null) {
			return "";
		}
		List<Map<String, Object>> next = nextSteps(flow);
		Map<String, Object> m = next.isEmpty() ? Reply.map("condition", "", "pickerUsers", "", "nextUsersId", "", "nextUsersName", "", "canPicker", "1")
				: choices(next);
		m.put("flowType", next.isEmpty() ? "2" : "1");
		m.put("currentNode", Reply.text(flow.get("stepId")));
		return Reply.wrap(m);
	}

	/**
	 * flowId, currentNode, result ("1" send on to step conditionId with nextNodeUsersId, "2" end approved, "0" reject: rejectWay "2"
	 * back to who sent it here, else end), suggest, copyUsersId → the caller's step is done; the flow leaves his to-do. {"data": "1"}, "0" when he does not handle it (any more).
	 */
	public static String AuditWorkFlow(Req r) {
		Map<String, Object> flow = flow(r, r.p("flowId"));
		if (flow == null || !handles(flow, r.uid()) || !r.p("currentNode").equals(Reply.text(flow.get("stepId")))) {
			return Reply.value("0");
		}
		Map<String, Object> step = Db.one("SELECT Name FROM WorkFlow_Step WHERE Id = ?", flow.get("stepId"));
		String at = step == null ? "发起" : (String) step.get("name");
		int id = num(flow.get("id"));
		List<Map<String, Object>> next = nextSteps(flow);
		Map<String, Object> back = r.p("result").equals("0") && r.p("rejectWay").equals("2") ? back(flow) : null;
		if (r.p("result").equals("1") && !next.isEmpty()) {
			Map<String, Object> to = next.get(0);
			for (Map<String, Object> s : next) {
				if (Reply.text(s.get("id")).equals(r.p("conditionId"))) {
					to = s;
				}
			}
			if (ids(r.p("nextNodeUsersId")).isEmpty()) {
				return Reply.value("0");
			}
			move(id, to, ids(r.p("nextNodeUsersId")), r.uid(), at, 1, r.p("suggest"));
		} else if (back != null) {
			move(id, back, ids(back.get("userId")), r.uid(), at, 0, r.p("suggest"));
		} else {
			Db.update("UPDATE WorkFlow_List SET Status = 2 WHERE Id = ?", id);
			Db.update("DELETE FROM WorkFlow_Node WHERE FlowId = ?", id);
			Db.insert("INSERT INTO WorkFlow_Process (FlowId, UserId, StepName, Result, Suggest) VALUES (?, ?, ?, ?, ?)", id, r.uid(), at,
					r.p("result").equals("0") ? 0 : 1, r.p("suggest"));
			if ("Sales.Project.Advance".equals(flow.get("category"))) {
				// The project's advance waited on this approval: approved (2) it may move on, rejected (0) it may be asked again.
				Db.update("UPDATE Project SET AuditStatus = ? WHERE Id = ?", r.p("result").equals("0") ? 0 : 2, flow.get("recordId"));
			}
		}
		for (String u : ids(r.p("copyUsersId"))) {
			Db.insert("INSERT INTO WorkFlow_Copy (FlowId, UserId) VALUES (?, ?)", id, u);
		}
		return Reply.value("1");
	}

	/** tableName (Sales_Product_List: Product rows), filter, fields ("Id,Name"), top ("0" = all) → [{id, name...}] cut 8/3: ChoosecpnextActivity. */
	public static String GetTableData(Req r) {
		String fields = r.p("fields").trim().isEmpty() ? "Id,Name" : r.p("fields");
		int top = num(r.p("top"));
		for (String[] t : TABLES) {
			if (t[0].equalsIgnoreCase(r.p("tableName")) && fields.matches("\\s*\\w+(\\s*,\\s*\\w+)*\\s*") && !r.appId().isEmpty()) {
				return Reply.list(Db.query("SELECT " + (top > 0 ? "TOP " + top + " " : "") + fields + " FROM " + t[1] + " WHERE AppId = ?" + Db.where(r.p("filter"))
						+ " ORDER BY Id", r.appId()));
			}
		}
		return Reply.empty();
	}

	/** The caller's company's type of this id, or null. */
	private static Map<String, Object> type(Req r, String id) {
		return Db.one("SELECT * FROM WorkFlow_Type WHERE Id = ? AND AppId = ?", num(id), r.appId());
	}

	/** The scheme's fields in order, when the scheme is of the type. */
	private static List<Map<String, Object>> fields(int type, int setting) {
		return Db.query("SELECT f.* FROM WorkFlow_Field f JOIN WorkFlow_Setting s ON s.Id = f.SettingId WHERE s.Id = ? AND s.TypeId = ? ORDER BY f.Sort, f.Id", setting, type);
	}

	/** A field as the forms read it, with its value and the text shown for it. */
	private static Map<String, Object> field(Map<String, Object> f, Object editable, String value, int archiveId) {
		String type = (String) f.get("type");
		String text = value;
		if (type.equals("DataBlock")) {
			text = archiveId == 0 ? "" : Reply.text(f.get("express")).replace("{archiveId}", String.valueOf(archiveId));
		} else if (type.equals("File") || type.equals("Photo")) {
			text = value.replaceAll("^.*/", "");
		} else if (value.matches("\\d+")) {
			String sql = type.equals("Customer") ? "SELECT Name FROM Customer WHERE Id = ?" : type.equals("User") ? "SELECT Name FROM Team_Users WHERE Id = ?"
					: type.equals("Group") ? "SELECT Name FROM Team_UserGroups WHERE Id = ?"
					: type.equals("Order") && Db.one("SELECT 1 FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'Sales_Order'") != null
					? "SELECT Title AS Name FROM Sales_Order WHERE Id = ?" : null;
			Map<String, Object> n = sql == null ? null : Db.one(sql, num(value));
			text = n == null ? value : Reply.text(n.get("name"));
		}
		return Reply.map("caption", f.get("caption"), "type", type, "editable", editable, "name", f.get("name"), "express", f.get("express"),
				"memo", f.get("memo"), "valueText", text, "value", value);
	}

	/** The caller's company's flow of this id, or null. */
	private static Map<String, Object> flow(Req r, String id) {
		return Db.one("SELECT * FROM WorkFlow_List WHERE Id = ? AND AppId = ?", num(id), r.appId());
	}

	/** Whether the user acts on the running flow now: its starter before it is sent, then whom it waits on. */
	private static boolean handles(Map<String, Object> flow, String uid) {
		if (num(flow.get("stepId")) == 0) {
			return num(flow.get("status")) == 1 && num(flow.get("stop")) == 0 && Reply.text(flow.get("userId")).equals(uid);
		}
		return Db.one("SELECT 1 FROM " + FLOWS + " WHERE v.Id = ? AND " + WAITS_ON, flow.get("id"), num(uid), num(uid)) != null;
	}

	/** The steps the flow may go to from where it is: those of the scheme's next Sort. */
	private static List<Map<String, Object>> nextSteps(Map<String, Object> flow) {
		return Db.query("SELECT * FROM WorkFlow_Step WHERE SettingId = ? AND Sort = (SELECT MIN(Sort) FROM WorkFlow_Step WHERE SettingId = ? AND Sort >"
				+ " COALESCE((SELECT Sort FROM WorkFlow_Step WHERE Id = ?), 0)) ORDER BY Id", flow.get("settingId"), flow.get("settingId"), flow.get("stepId"));
	}

	/** condition (the steps "id,name;...") and the first step's handlers: pickerUsers and nextUsersId as ids. */
	private static Map<String, Object> choices(List<Map<String, Object>> steps) {
		StringBuilder condition = new StringBuilder();
		for (Map<String, Object> s : steps) {
			condition.append(condition.length() > 0 ? ";" : "").append(s.get("id")).append(',').append(s.get("name"));
		}
		Map<String, Object> first = steps.get(0);
		return Reply.map("condition", condition.toString(), "pickerUsers", first.get("users"), "nextUsersId", first.get("defaultUsers"),
				"nextUsersName", names(ids(first.get("defaultUsers"))), "canPicker", first.get("canPicker"));
	}

	/** Who sent the flow to its step, and from which step ({id, userId}; id 0 = its starter), or null. */
	private static Map<String, Object> back(Map<String, Object> flow) {
		return Db.one("SELECT TOP 1 COALESCE(s.Id, 0) AS Id, p.UserId FROM WorkFlow_Process p LEFT JOIN WorkFlow_Step s ON s.SettingId = ? AND s.Name = p.StepName"
				+ " WHERE p.FlowId = ? AND p.Result = 1 AND COALESCE(s.Sort, 0) < COALESCE((SELECT Sort FROM WorkFlow_Step WHERE Id = ?), 0)"
				+ " ORDER BY p.CreateDate DESC, p.Id DESC", flow.get("settingId"), flow.get("id"), flow.get("stepId"));
	}

	/** Sends the flow to the step: it waits on these users now; the actor's step is recorded. */
	private static void move(long flowId, Map<String, Object> step, List<String> users, String actor, String at, int result, String suggest) {
		Db.update("UPDATE WorkFlow_List SET StepId = ? WHERE Id = ?", step.get("id"), flowId);
		Db.update("DELETE FROM WorkFlow_Node WHERE FlowId = ?", flowId);
		for (String u : users) {
			Db.insert("INSERT INTO WorkFlow_Node (FlowId, UserId) VALUES (?, ?)", flowId, num(u));
		}
		Db.insert("INSERT INTO WorkFlow_Process (FlowId, UserId, StepName, Result, Suggest) VALUES (?, ?, ?, ?, ?)", flowId, num(actor), at, result, suggest);
	}

	private static String statusText(Map<String, Object> flow, Map<String, Object> done) {
		if (num(flow.get("status")) == 2) {
			return num(done.get("worst")) == 0 ? "流程已结束（驳回）" : "流程已结束（通过）";
		}
		if (num(flow.get("stop")) == 1) {
			return "流程阻塞，请通知系统管理员";
		}
		Map<String, Object> step = Db.one("SELECT Name FROM WorkFlow_Step WHERE Id = ?", flow.get("stepId"));
		if (step == null) {
			return "等待发起人提交";
		}
		List<String> users = new ArrayList<String>();
		for (Map<String, Object> n : Db.query("SELECT UserId FROM WorkFlow_Node WHERE FlowId = ? ORDER BY Id", flow.get("id"))) {
			users.add(Reply.text(n.get("userId")));
		}
		return step.get("name") + "：" + names(users);
	}

	/** "name\tvalue" pieces joined by \f → name → value. */
	private static Map<String, String> values(String fieldsValue) {
		Map<String, String> m = new HashMap<String, String>();
		for (String part : fieldsValue.split("\f")) {
			String[] kv = part.split("\t", 2);
			if (kv.length == 2) {
				m.put(kv[0], kv[1]);
			}
		}
		return m;
	}

	/** The user ids in a list the app sends ("7,8", "null,7"...): the numbers only. */
	private static List<String> ids(Object csv) {
		List<String> ids = new ArrayList<String>();
		for (String s : Reply.text(csv).split(",")) {
			if (s.trim().matches("\\d+")) {
				ids.add(s.trim());
			}
		}
		return ids;
	}

	/** The users' names joined by ",", in the ids' order. */
	private static String names(List<String> ids) {
		StringBuilder b = new StringBuilder();
		for (String id : ids) {
			Map<String, Object> u = Db.one("SELECT Name FROM Team_Users WHERE Id = ?", num(id));
			if (u != null) {
				b.append(b.length() > 0 ? "," : "").append(u.get("name"));
			}
		}
		return b.toString();
	}

	/** Whether the ","-joined list holds the value. */
	private static boolean has(Object csv, Object value) {
		return ("," + Reply.text(csv) + ",").contains("," + Reply.text(value) + ",");
	}

	private static int num(Object s) {
		try {
			return Integer.parseInt(Reply.text(s).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
