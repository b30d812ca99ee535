-- Stand-in for the CRM's web service, test scope only: workflows (WorkflowApi): the types a user starts, their
-- schemes, form fields and steps, and the running flows of 00-core (WorkFlow_List, WorkFlow_Node) extended.
-- Same conventions as 00-core: Id INT IDENTITY(1000,1), seed ids below 1000, dates relative to today.

-- Workflow types (GetWorkFlowTypeList; the app's filter names Property and TitleType). TitleType: a WorkFlow_Title_Type
-- code. Property 0 = started by hand, 1 = started for a record by a business screen; Category names that screen's
-- flows ('Sales.Project.Advance': the project filter's Category Like 'Sales.Project.%').
CREATE TABLE WorkFlow_Type (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	AppId VARCHAR(50) NOT NULL,
	Name NVARCHAR(100) NOT NULL,
	TitleType INT NOT NULL DEFAULT 0,
	Property INT NOT NULL DEFAULT 0,
	Category VARCHAR(100) DEFAULT '',
	Sort INT NOT NULL DEFAULT 0
);

INSERT INTO WorkFlow_Type (Id, AppId, Name, TitleType, Property, Category, Sort) VALUES
(1, 'demo', '请假申请', 141, 0, '', 1),
(2, 'demo', '出差申请', 141, 0, '', 2),
(3, 'demo', '费用报销', 142, 0, '', 3),
(4, 'demo', '合同审批', 143, 0, '', 4),
(5, 'demo', '项目推进审批', 143, 1, 'Sales.Project.Advance', 5),
(501, 'xt', '请假申请', 141, 0, '', 1);

-- Schemes (流程方案) of a type: BeforeStartWorkFlow lists them, GetSmartForm's flowType and StartSmartForm's settingId name one.
CREATE TABLE WorkFlow_Setting (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	TypeId INT NOT NULL,
	Name NVARCHAR(100) NOT NULL,
	Sort INT NOT NULL DEFAULT 0
);

INSERT INTO WorkFlow_Setting (Id, TypeId, Name, Sort) VALUES
(1, 1, '请假流程', 1), (2, 2, '出差流程', 1), (3, 3, '普通报销', 1), (4, 3, '大额报销', 2),
(5, 4, '合同审批流程', 1), (6, 5, '项目推进流程', 1), (7, 4, '设备合同审批', 2), (501, 501, '请假流程', 1);

-- Form fields of a scheme in order (GetSmartForm, GetWorkFlowInfo). Name: the key of fieldsValue ("name\tvalue" joined
-- by \f). Type: String, MultiLine, Number, NumberCalc (Express "{caption}*{caption}", operands before it), Date, Join and
-- MultiOptions (Express: options), Customer, Order, User, Group (the value is the picked id), File/Photo (the upload's
-- answer), DataBlock (Express: text or markup naming OpenCustomer(id)/OpenBO(id)/OpenOrder(id); {archiveId} is the
-- flow's archive record), Label and others (not shown, saved as ""). Memo: preset text of a picker. Editable: '1' the
-- starter fills it; StepIds: the steps whose handlers may change it (ids joined by ',').
CREATE TABLE WorkFlow_Field (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	SettingId INT NOT NULL,
	Sort INT NOT NULL DEFAULT 0,
	Name VARCHAR(50) NOT NULL,
	Caption NVARCHAR(50) NOT NULL,
	Type VARCHAR(20) NOT NULL,
	Express NVARCHAR(500) DEFAULT '',
	Memo NVARCHAR(200) DEFAULT '',
	Editable VARCHAR(1) DEFAULT '1',
	StepIds VARCHAR(100) DEFAULT ''
);

INSERT INTO WorkFlow_Field (Id, SettingId, Sort, Name, Caption, Type, Express, Memo, Editable, StepIds) VALUES
(1, 1, 1, 'LeaveType', '请假类型', 'Join', '事假,病假,年假', '', '1', ''),
(2, 1, 2, 'StartDate', '开始日期', 'Date', '', '', '1', ''),
(3, 1, 3, 'Days', '请假天数', 'Number', '', '', '1', ''),
(4, 1, 4, 'Reason', '请假事由', 'MultiLine', '', '', '1', ''),
(5, 1, 5, 'Opinion', '审批意见', 'String', '', '', '0', '1,2'),
(11, 2, 1, 'Place', '出差地点', 'String', '', '', '1', ''),
(12, 2, 2, 'CustomerId', '拜访客户', 'Customer', '', '', '1', ''),
(13, 2, 3, 'Partner', '同行人', 'User', '', '', '1', ''),
(14, 2, 4, 'Traffic', '交通方式', 'MultiOptions', '飞机,火车,汽车', '', '1', ''),
(21, 3, 1, 'Item', '报销事项', 'String', '', '', '1', ''),
(22, 3, 2, 'Price', '单价', 'Number', '', '', '1', ''),
(23, 3, 3, 'Amount', '数量', 'Number', '', '', '1', ''),
(24, 3, 4, 'Total', '金额', 'NumberCalc', '{单价}*{数量}', '', '1', ''),
(25, 3, 5, 'GroupId', '所属部门', 'Group', '', '', '1', ''),
(26, 3, 6, 'Bill', '票据', 'Photo', '', '', '1', ''),
(27, 3, 7, 'Note', '说明', 'Label', '', '', '1', ''),
(31, 4, 1, 'Item', '报销事项', 'String', '', '', '1', ''),
(32, 4, 2, 'Total', '金额', 'Number', '', '', '1', ''),
(41, 5, 1, 'Title', '合同名称', 'String', '', '', '1', ''),
(42, 5, 2, 'OrderId', '关联订单', 'Order', '', '', '1', ''),
(43, 5, 3, 'Money', '合同金额', 'Number', '', '', '1', ''),
(44, 5, 4, 'File', '合同附件', 'File', '', '', '1', ''),
(51, 6, 1, 'Project', '推进项目', 'DataBlock', '<a href="javascript:OpenBO({archiveId})">查看项目</a>', '', '0', ''),
(52, 6, 2, 'Reason', '推进理由', 'MultiLine', '', '', '1', ''),
(61, 7, 1, 'Title', '合同名称', 'String', '', '', '1', ''),
(62, 7, 2, 'Money', '合同金额', 'Number', '', '', '1', ''),
(63, 7, 3, 'Scan', '设备照片', 'Photo', '', '', '1', ''),
(501, 501, 1, 'Reason', '请假事由', 'MultiLine', '', '', '1', '');

-- Steps (nodes) of a scheme. A flow starts at step 0 (its starter) and goes to one of the steps of the next Sort:
-- steps sharing a Sort are alternatives, the user picks one (the app's "condition"); after the last Sort it ends.
-- Users: who may handle it (user ids joined by ','; '' = anyone, picked from the colleagues); DefaultUsers: proposed;
-- CanPicker '2' = the sender chooses the handlers, else DefaultUsers are fixed (none = the flow is blocked).
CREATE TABLE WorkFlow_Step (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	SettingId INT NOT NULL,
	Sort INT NOT NULL,
	Name NVARCHAR(50) NOT NULL,
	Users VARCHAR(200) DEFAULT '',
	DefaultUsers VARCHAR(200) DEFAULT '',
	CanPicker VARCHAR(1) DEFAULT '2'
);

INSERT INTO WorkFlow_Step (Id, SettingId, Sort, Name, Users, DefaultUsers, CanPicker) VALUES
(1, 1, 1, '部门经理审批', '1,7', '', '2'),
(2, 1, 2, '总经理审批', '1', '', '2'),
(3, 2, 1, '部门经理审批', '', '', '2'),
(4, 3, 1, '财务审核', '1,7', '7', '2'),
(5, 3, 2, '总经理审批', '1', '1', '2'),
(6, 3, 2, '出纳付款', '8', '8', '2'),
(7, 4, 1, '总经理审批', '1', '1', '2'),
(8, 5, 1, '部门经理审批', '7', '7', '1'),
(9, 5, 2, '总经理审批', '1', '1', '1'),
(10, 6, 1, '总经理审批', '1', '1', '1'),
(11, 7, 1, '总经理审批', '1', '1', '1'),
(501, 501, 1, '审批', '30', '30', '2');

-- Running flows (begun in 00-core). Type/SettingId: its type and scheme; StepId: the step it waits at (0 = still with
-- its starter); Category, RecordId, ArchiveId: what a business screen started it for (StartSmartForm). WorkFlow_Node
-- holds the users the flow waits on now (GetMyNotify counts them): replaced at every move, emptied at the end.
-- Status 2 = ended (approved or rejected), Stop 1 = blocked (no handler could be found).
ALTER TABLE WorkFlow_List ADD Type INT NOT NULL DEFAULT 0;
ALTER TABLE WorkFlow_List ADD SettingId INT NOT NULL DEFAULT 0;
ALTER TABLE WorkFlow_List ADD StepId INT NOT NULL DEFAULT 0;
ALTER TABLE WorkFlow_List ADD Category VARCHAR(100) DEFAULT '';
ALTER TABLE WorkFlow_List ADD RecordId INT NOT NULL DEFAULT 0;
ALTER TABLE WorkFlow_List ADD ArchiveId INT NOT NULL DEFAULT 0;

UPDATE WorkFlow_List SET Type = 1, SettingId = 1, StepId = 1 WHERE Id = 1;
UPDATE WorkFlow_List SET Type = 3, SettingId = 3, StepId = 5, Status = 2 WHERE Id = 2;
UPDATE WorkFlow_List SET Type = 4, SettingId = 5, StepId = 8 WHERE Id = 3;
UPDATE WorkFlow_List SET Type = 2, SettingId = 2, StepId = 3 WHERE Id = 4;
DELETE FROM WorkFlow_Node WHERE FlowId = 2;

-- Field values of a flow (fieldsValue of StartSmartForm / SaveSmartForm), by field Name.
CREATE TABLE WorkFlow_Value (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	FlowId INT NOT NULL,
	Name VARCHAR(50) NOT NULL,
	FieldValue NVARCHAR(2000) DEFAULT ''
);

INSERT INTO WorkFlow_Value (FlowId, Name, FieldValue) VALUES
(1, 'LeaveType', '事假'), (1, 'StartDate', CAST(CURRENT_DATE AS VARCHAR)), (1, 'Days', '2'), (1, 'Reason', '家中有事'), (1, 'Opinion', ''),
(2, 'Item', '拜访明达的差旅费'), (2, 'Price', '320'), (2, 'Amount', '2'), (2, 'Total', '640'), (2, 'GroupId', '2'), (2, 'Bill', ''), (2, 'Note', ''),
(3, 'Title', '恒远设备采购合同'), (3, 'OrderId', ''), (3, 'Money', '58000'), (3, 'File', ''),
(4, 'Place', '南京'), (4, 'CustomerId', '2'), (4, 'Partner', '8'), (4, 'Traffic', '火车');

-- The steps done (GetWorkFlowProcess; "processed" tab): Result 1 = passed/sent on, 0 = rejected; StepName the step the
-- user acted at ('发起' for the start).
CREATE TABLE WorkFlow_Process (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	FlowId INT NOT NULL,
	UserId INT NOT NULL,
	StepName NVARCHAR(50) NOT NULL,
	Result INT NOT NULL DEFAULT 1,
	Suggest NVARCHAR(1000) DEFAULT '',
	CreateDate DATETIME NOT NULL DEFAULT GETDATE()
);

INSERT INTO WorkFlow_Process (Id, FlowId, UserId, StepName, Result, Suggest, CreateDate) VALUES
(1, 1, 8, '发起', 1, '', DATEADD(minute, -1440 + 540, CAST(CURRENT_DATE AS DATETIME))),
(2, 2, 8, '发起', 1, '', DATEADD(minute, -10 * 1440, CAST(CURRENT_DATE AS DATETIME))),
(3, 2, 7, '财务审核', 1, '票据齐全', DATEADD(minute, -9 * 1440, CAST(CURRENT_DATE AS DATETIME))),
(4, 2, 1, '总经理审批', 1, '同意', DATEADD(minute, -8 * 1440, CAST(CURRENT_DATE AS DATETIME))),
(5, 3, 11, '发起', 1, '', DATEADD(minute, -4 * 1440, CAST(CURRENT_DATE AS DATETIME))),
(6, 4, 7, '发起', 1, '', DATEADD(minute, 480, CAST(CURRENT_DATE AS DATETIME)));

-- Users a handler copied a flow to (AuditWorkFlow copyUsersId; the "processed" tab).
CREATE TABLE WorkFlow_Copy (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	FlowId INT NOT NULL,
	UserId INT NOT NULL,
	CreateDate DATETIME NOT NULL DEFAULT GETDATE()
);

-- Delegations: Mandatary handles the flows waiting on Consigner, of one type (FlowType, 0 = all), while StillInEffect
-- is 1 or today lies between StartDate and EndDate (the to-do tab's filter).
CREATE TABLE WorkFlow_Consign (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	AppId VARCHAR(50) NOT NULL,
	Consigner INT NOT NULL,
	Mandatary INT NOT NULL,
	FlowType INT NOT NULL DEFAULT 0,
	StillInEffect INT NOT NULL DEFAULT 0,
	StartDate DATETIME,
	EndDate DATETIME
);

INSERT INTO WorkFlow_Consign (Id, AppId, Consigner, Mandatary, FlowType, StillInEffect, StartDate, EndDate) VALUES
(1, 'demo', 1, 8, 2, 0, DATEADD(day, -1, CURRENT_DATE), DATEADD(day, 6, CURRENT_DATE));
