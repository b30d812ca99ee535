-- Stand-in for the CRM's web service, test scope only: the tables many areas share (dictionaries, trees,
-- customers, contacts, actions, products, custom fields, files), served by CommonApi. Loaded after 00-core.
-- Same conventions: Id INT IDENTITY(1000,1), seed ids below 1000 (xt's from 501), dates relative to today.
-- Strings default to '' so replies never carry null. CommonApi's derived tables (CUSTOMERS, ACTIONS...) add
-- the joined names (UserName, TypeName...): query those rather than views, so a later ALTER shows through.

-- Dictionaries (GetDictData tableName = Type). The app sees Code as "id": it goes back in filters and saves
-- (Type=21, Stage=93, Decision=5...). Codes are never 0, are the same for every company, and differ across
-- types (a join on the wrong type finds nothing); Project_Linkman_Decision keeps 1-5 because the app's
-- project filter names Decision=5 (内线). Join: d.AppId = x.AppId AND d.Type = '...' AND d.Code = x.Col.
CREATE TABLE Sys_Dict (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	AppId VARCHAR(50) NOT NULL,
	Type VARCHAR(50) NOT NULL,
	Code INT NOT NULL,
	Name NVARCHAR(100) NOT NULL,
	Sort INT NOT NULL DEFAULT 0
);

INSERT INTO Sys_Dict (Id, AppId, Type, Code, Name, Sort) VALUES
(1, 'demo', 'Project_Linkman_Decision', 1, '决策者', 1),
(2, 'demo', 'Project_Linkman_Decision', 2, '评估者', 2),
(3, 'demo', 'Project_Linkman_Decision', 3, '使用者', 3),
(4, 'demo', 'Project_Linkman_Decision', 4, '影响者', 4),
(5, 'demo', 'Project_Linkman_Decision', 5, '内线', 5),
(11, 'demo', 'Customer_OriginType', 11, '电话来访', 1),
(12, 'demo', 'Customer_OriginType', 12, '客户介绍', 2),
(13, 'demo', 'Customer_OriginType', 13, '网络推广', 3),
(14, 'demo', 'Customer_OriginType', 14, '展会', 4),
(21, 'demo', 'Customer_Type', 21, '重点客户', 1),
(22, 'demo', 'Customer_Type', 22, '普通客户', 2),
(23, 'demo', 'Customer_Type', 23, '潜在客户', 3),
(31, 'demo', 'Customer_ActionType', 31, '电话拜访', 1),
(32, 'demo', 'Customer_ActionType', 32, '上门拜访', 2),
(33, 'demo', 'Customer_ActionType', 33, '微信沟通', 3),
(34, 'demo', 'Customer_ActionType', 34, '商务宴请', 4),
(41, 'demo', 'Customer_Action_Strings', 41, '初次拜访，介绍公司产品', 1),
(42, 'demo', 'Customer_Action_Strings', 42, '客户有意向，需要报价', 2),
(43, 'demo', 'Customer_Action_Strings', 43, '回访客户使用情况', 3),
(51, 'demo', 'Customer_Action_CostType', 51, '交通费', 1),
(52, 'demo', 'Customer_Action_CostType', 52, '餐饮费', 2),
(53, 'demo', 'Customer_Action_CostType', 53, '礼品费', 3),
(61, 'demo', 'Customer_Linkman_Hobby', 61, '运动', 1),
(62, 'demo', 'Customer_Linkman_Hobby', 62, '读书', 2),
(63, 'demo', 'Customer_Linkman_Hobby', 63, '旅游', 3),
(64, 'demo', 'Customer_Linkman_Hobby', 64, '美食', 4),
(71, 'demo', 'Sales_Order_Status', 71, '待审核', 1),
(72, 'demo', 'Sales_Order_Status', 72, '已审核', 2),
(73, 'demo', 'Sales_Order_Status', 73, '已发货', 3),
(74, 'demo', 'Sales_Order_Status', 74, '已完成', 4),
(81, 'demo', 'Vote_Type', 81, '员工满意度调查', 1),
(82, 'demo', 'Vote_Type', 82, '活动意见征集', 2),
(91, 'demo', 'Project_Stage', 91, '初步接洽', 1),
(92, 'demo', 'Project_Stage', 92, '需求确认', 2),
(93, 'demo', 'Project_Stage', 93, '方案报价', 3),
(94, 'demo', 'Project_Stage', 94, '商务谈判', 4),
(95, 'demo', 'Project_Stage', 95, '签约', 5),
(101, 'demo', 'Project_Label', 101, '重点项目', 1),
(102, 'demo', 'Project_Label', 102, '政府项目', 2),
(103, 'demo', 'Project_Label', 103, '续约项目', 3),
(111, 'demo', 'Project_SuccessCause', 111, '价格优势', 1),
(112, 'demo', 'Project_SuccessCause', 112, '技术领先', 2),
(113, 'demo', 'Project_SuccessCause', 113, '关系良好', 3),
(121, 'demo', 'Project_Linkman_Relation', 121, '亲密', 1),
(122, 'demo', 'Project_Linkman_Relation', 122, '良好', 2),
(123, 'demo', 'Project_Linkman_Relation', 123, '一般', 3),
(124, 'demo', 'Project_Linkman_Relation', 124, '较差', 4),
(131, 'demo', 'Project_Linkman_SupportType', 131, '支持', 1),
(132, 'demo', 'Project_Linkman_SupportType', 132, '中立', 2),
(133, 'demo', 'Project_Linkman_SupportType', 133, '反对', 3),
(141, 'demo', 'WorkFlow_Title_Type', 141, '行政类', 1),
(142, 'demo', 'WorkFlow_Title_Type', 142, '财务类', 2),
(143, 'demo', 'WorkFlow_Title_Type', 143, '销售类', 3),
(151, 'demo', 'Team_SignType', 151, '拜访签到', 1),
(152, 'demo', 'Team_SignType', 152, '会议签到', 2),
(161, 'demo', 'Team_Sign_AddressType', 161, '客户现场', 1),
(162, 'demo', 'Team_Sign_AddressType', 162, '公司', 2),
(163, 'demo', 'Team_Sign_AddressType', 163, '其他', 3);

-- xt (the trial company) gets the first two rows of every type, same codes, ids 500 higher.
INSERT INTO Sys_Dict (Id, AppId, Type, Code, Name, Sort)
SELECT Id + 500, 'xt', Type, Code, Name, Sort FROM Sys_Dict d WHERE AppId = 'demo'
	AND (SELECT COUNT(*) FROM Sys_Dict e WHERE e.AppId = 'demo' AND e.Type = d.Type AND e.Sort < d.Sort) < 2;
-- ...except the decisions, all five (the project filter names Decision=5).
INSERT INTO Sys_Dict (Id, AppId, Type, Code, Name, Sort)
SELECT Id + 500, 'xt', Type, Code, Name, Sort FROM Sys_Dict WHERE AppId = 'demo' AND Type = 'Project_Linkman_Decision' AND Sort > 2;

-- Custom fields (the "customFields" text of GetProduct, GetCustomerInfo, GetContactInfo...). TableName is the
-- record's table. FieldType: 1 text, 2/3 single choice, 4 multi choice, 5 multi-line, 6 number, 7 date, 8 hidden;
-- Options comma-separated. A record keeps its values in its CustomFieldData column as "fieldId<TAB>value" lines
-- joined by \n (what the app's saves send as customFieldData). CommonApi.customFields(appId, table, data) writes
-- the lines the app reads.
CREATE TABLE Sys_CustomField (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	AppId VARCHAR(50) NOT NULL,
	TableName VARCHAR(50) NOT NULL,
	Label NVARCHAR(50) NOT NULL,
	FieldType INT NOT NULL DEFAULT 1,
	Options NVARCHAR(500) DEFAULT '',
	Required INT NOT NULL DEFAULT 0,
	Sort INT NOT NULL DEFAULT 0
);

INSERT INTO Sys_CustomField (Id, AppId, TableName, Label, FieldType, Options, Required, Sort) VALUES
(1, 'demo', 'Customer', '所属行业', 2, '制造业,贸易,软件,物流', 0, 1),
(2, 'demo', 'Customer', '成立日期', 7, '', 0, 2),
(3, 'demo', 'Customer_Linkman', '籍贯', 1, '', 0, 1),
(4, 'demo', 'Product', '产地', 1, '', 0, 1),
(5, 'demo', 'Product', '质保期', 2, '一年,两年,三年', 0, 2),
(501, 'xt', 'Product', '产地', 1, '', 0, 1);

-- Customers (GetCustomerList, GetMoreCustomer; GetCustomerInfo, SaveCustomer...). The app's filters name
-- Name, Spell (pinyin initials), Linkman, Type, OriginType, Area1, Area2, Owner, Label. Linkman is the main
-- contact the app calls "contact". Type/OriginType: Sys_Dict codes (Customer_Type, Customer_OriginType), 0 = none.
-- Label: label names joined by ","; BizLabel: joined by "；". Area1/Area2: Sys_Area ids (province, city).
-- Owner: a Team_Users id, 0 = the public pool (公海客户). ShareMembers: user ids joined by ",".
-- Seen by (CommonApi.CUSTOMER_SEEN): the owner's superiors (Role 1 all, Role 2 the owner's group), the
-- ShareMembers, and everyone for the pool. Action counts and last action date come from Customer_Action.
CREATE TABLE Customer (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	AppId VARCHAR(50) NOT NULL,
	Name NVARCHAR(100) NOT NULL,
	Spell VARCHAR(100) DEFAULT '',
	Type INT NOT NULL DEFAULT 0,
	OriginType INT NOT NULL DEFAULT 0,
	Label NVARCHAR(500) DEFAULT '',
	BizLabel NVARCHAR(500) DEFAULT '',
	Area1 INT NOT NULL DEFAULT 0,
	Area2 INT NOT NULL DEFAULT 0,
	Linkman NVARCHAR(50) DEFAULT '',
	ContactTitle NVARCHAR(50) DEFAULT '',
	Tel VARCHAR(30) DEFAULT '',
	Mobile VARCHAR(30) DEFAULT '',
	Fax VARCHAR(30) DEFAULT '',
	Email VARCHAR(100) DEFAULT '',
	Address NVARCHAR(200) DEFAULT '',
	Wechat VARCHAR(50) DEFAULT '',
	QQ VARCHAR(20) DEFAULT '',
	Memo NVARCHAR(2000) DEFAULT '',
	CustomFieldData NVARCHAR(4000) DEFAULT '',
	Owner INT NOT NULL DEFAULT 0,
	ShareMembers VARCHAR(200) DEFAULT '',
	CreateUser INT NOT NULL DEFAULT 0,
	CreateDate DATETIME NOT NULL DEFAULT GETDATE()
);

INSERT INTO Customer (Id, AppId, Name, Spell, Type, OriginType, Label, BizLabel, Area1, Area2, Linkman, ContactTitle, Tel, Mobile, Fax, Email,
		Address, Memo, CustomFieldData, Owner, ShareMembers, CreateUser, CreateDate) VALUES
(1, 'demo', '合肥华信科技有限公司', 'hfhxkjyxgs', 21, 11, '老客户,大客户', '信息化；高新企业', 1, 101, '陈明', '总经理', '0551-65550001', '13900000101', '0551-65550002',
	'chenming@huaxin.example', '合肥市蜀山区长江西路100号', '年度框架客户', CONCAT('1', CHAR(9), '软件', CHAR(10), '2', CHAR(9), '2010-05-18'), 7, '', 7, DATEADD(day, -300, CAST(CURRENT_DATE AS DATETIME))),
(2, 'demo', '南京明达贸易有限公司', 'njmdmyyxgs', 22, 12, '大客户', '', 2, 201, '周强', '采购经理', '025-85550001', '13900000201', '',
	'zhouqiang@mingda.example', '南京市鼓楼区中山北路8号', '', CONCAT('1', CHAR(9), '贸易'), 8, '', 8, DATEADD(day, -200, CAST(CURRENT_DATE AS DATETIME))),
(3, 'demo', '苏州恒远机械有限公司', 'szhyjxyxgs', 21, 14, '新客户', '制造业', 2, 202, '吴刚', '技术总监', '0512-65550001', '', '',
	'', '苏州市工业园区星湖街20号', '', '', 7, '8', 7, DATEADD(day, -90, CAST(CURRENT_DATE AS DATETIME))),
(4, 'demo', '上海嘉禾电子有限公司', 'shjhdzyxgs', 23, 13, '', '', 3, 301, '何伟', '经理', '021-55550001', '13900000401', '',
	'', '上海市浦东新区张江路66号', '', '', 8, '', 8, DATEADD(day, -30, CAST(CURRENT_DATE AS DATETIME))),
(5, 'demo', '北京东方软件有限公司', 'bjdfrjyxgs', 22, 11, '老客户', '', 4, 401, '马超', '副总经理', '010-55550101', '13900000501', '',
	'machao@dongfang.example', '北京市海淀区中关村大街1号', '', '', 1, '', 1, DATEADD(day, -400, CAST(CURRENT_DATE AS DATETIME))),
(6, 'demo', '广州南方物流有限公司', 'gznfwlyxgs', 23, 13, '', '', 5, 501, '黄磊', '', '020-55550001', '', '',
	'', '广州市天河区体育西路3号', '公海客户，待分配', '', 0, '', 1, DATEADD(day, -10, CAST(CURRENT_DATE AS DATETIME))),
(501, 'xt', '体验客户甲公司', 'tykhjgs', 21, 11, '', '', 1, 101, '体验联系人', '经理', '0551-00000001', '13700000001', '',
	'', '合肥市政务区', '', '', 30, '', 30, DATEADD(day, -20, CAST(CURRENT_DATE AS DATETIME))),
(502, 'xt', '体验客户乙公司', 'tykhygs', 22, 12, '', '', 0, 0, '', '', '', '', '',
	'', '', '', '', 0, '', 30, DATEADD(day, -5, CAST(CURRENT_DATE AS DATETIME)));

-- Customer contacts (GetContactList; GetContactInfo, SaveContact, SetValue table=Customer_Linkman...).
-- GroupName is the contact's department, Sex '1' = male, Birthdate 'yyyy-MM-dd' or ''. Hobby holds
-- Customer_Linkman_Hobby names (LxrxqahActivity's SetValue field).
CREATE TABLE Customer_Linkman (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	AppId VARCHAR(50) NOT NULL,
	CustomerId INT NOT NULL,
	Name NVARCHAR(50) NOT NULL,
	Sex VARCHAR(1) DEFAULT '1',
	GroupName NVARCHAR(50) DEFAULT '',
	Title NVARCHAR(50) DEFAULT '',
	Tel VARCHAR(30) DEFAULT '',
	Mobile VARCHAR(30) DEFAULT '',
	Email VARCHAR(100) DEFAULT '',
	Birthdate VARCHAR(10) DEFAULT '',
	Wechat VARCHAR(50) DEFAULT '',
	QQ VARCHAR(20) DEFAULT '',
	Address NVARCHAR(200) DEFAULT '',
	Hobby NVARCHAR(200) DEFAULT '',
	Memo NVARCHAR(2000) DEFAULT '',
	CustomFieldData NVARCHAR(4000) DEFAULT '',
	CreateUser INT NOT NULL DEFAULT 0,
	CreateDate DATETIME NOT NULL DEFAULT GETDATE()
);

INSERT INTO Customer_Linkman (Id, AppId, CustomerId, Name, Sex, GroupName, Title, Tel, Mobile, Email, Birthdate, Hobby, Memo, CustomFieldData, CreateUser) VALUES
(1, 'demo', 1, '陈明', '1', '总经办', '总经理', '0551-65550001', '13900000101', 'chenming@huaxin.example', '1975-03-12', '运动', '', CONCAT('3', CHAR(9), '安徽合肥'), 7),
(2, 'demo', 1, '刘芳', '0', '采购部', '采购经理', '0551-65550003', '13900000102', 'liufang@huaxin.example', '1985-08-20', '', '', '', 7),
(3, 'demo', 2, '周强', '1', '采购部', '采购经理', '025-85550001', '13900000201', 'zhouqiang@mingda.example', '', '', '', '', 8),
(4, 'demo', 3, '吴刚', '1', '技术部', '技术总监', '0512-65550001', '13900000301', '', '', '', '', '', 7),
(5, 'demo', 3, '郑丽', '0', '财务部', '财务经理', '0512-65550002', '13900000302', '', '', '', '', '', 7),
(6, 'demo', 3, '孙浩', '1', '生产部', '厂长', '', '13900000303', '', '', '', '', '', 7),
(7, 'demo', 4, '何伟', '1', '', '经理', '021-55550001', '13900000401', '', '', '', '', '', 8),
(8, 'demo', 5, '马超', '1', '管理层', '副总经理', '010-55550101', '13900000501', 'machao@dongfang.example', '', '', '', '', 1),
(9, 'demo', 5, '林静', '0', '行政部', '行政主管', '010-55550102', '13900000502', '', '', '', '', '', 1),
(10, 'demo', 6, '黄磊', '1', '', '', '020-55550001', '', '', '', '', '', '', 1),
(501, 'xt', 501, '体验联系人', '1', '', '经理', '0551-00000001', '13700000001', '', '', '', '', '', 30);

-- Customer actions (follow-ups), begun in 00-core. GetActionList's filters name CustomerName, LinkmanName
-- (the contact's name), UserId, ActionDate, ProjectId. ContactId: Customer_Linkman id, 0 = none.
-- TypeId: Customer_ActionType code. SignId: the sign-in the action came from; SignAddress/SignImage/SignPoint
-- are copied from it (SignImage a company-relative path "/melviZa_WebFolder/..." or an http URL; SignPoint
-- "lat,lng"). AccessDate: the feedback (next visit) date. Schedule1/Schedule2 as SaveAction sends them.
-- Seen by (CommonApi.ACTION_SEEN): whoever sees the user who wrote it or sees its customer.
ALTER TABLE Customer_Action ADD ProjectId INT NOT NULL DEFAULT 0;
ALTER TABLE Customer_Action ADD ContactId INT NOT NULL DEFAULT 0;
ALTER TABLE Customer_Action ADD TypeId INT NOT NULL DEFAULT 0;
ALTER TABLE Customer_Action ADD ResultId INT NOT NULL DEFAULT 0;
ALTER TABLE Customer_Action ADD SignId INT NOT NULL DEFAULT 0;
ALTER TABLE Customer_Action ADD Memo NVARCHAR(2000) DEFAULT '';
ALTER TABLE Customer_Action ADD Schedule1 VARCHAR(1) DEFAULT '0';
ALTER TABLE Customer_Action ADD Schedule2 VARCHAR(1) DEFAULT '0';
ALTER TABLE Customer_Action ADD SignAddress NVARCHAR(200) DEFAULT '';
ALTER TABLE Customer_Action ADD SignImage VARCHAR(300) DEFAULT '';
ALTER TABLE Customer_Action ADD SignPoint VARCHAR(50) DEFAULT '';
ALTER TABLE Customer_Action ADD CreateDate DATETIME NOT NULL DEFAULT GETDATE();

UPDATE Customer_Action SET ContactId = 1, TypeId = 32, Memo = '上门拜访陈总，演示了新版系统，客户很满意。', SignAddress = '合肥市蜀山区长江西路100号',
	SignImage = '/melviZa_WebFolder/SignPictures/sign-1.jpg', SignPoint = '117.227,31.820', SignId = 0, ProjectId = 1 WHERE Id = 1;
UPDATE Customer_Action SET ContactId = 3, TypeId = 31, Memo = '电话沟通合同细节，约定下周签约。' WHERE Id = 2;
UPDATE Customer_Action SET ContactId = 4, TypeId = 32, Memo = '拜访吴总，了解设备升级需求。' WHERE Id = 3;
UPDATE Customer_Action SET ContactId = 3, TypeId = 33, Memo = '微信发送了报价单。' WHERE Id = 4;

-- More actions, none with today's AccessDate (GetMyNotify / GetTodayAction count those of 00-core).
INSERT INTO Customer_Action (Id, AppId, UserId, CustomerId, CustomerName, ActionDate, AccessDate, ContactId, TypeId, Memo) VALUES
(5, 'demo', 8, 4, '上海嘉禾电子有限公司', DATEADD(minute, -5 * 1440 + 630, CAST(CURRENT_DATE AS DATETIME)), NULL, 7, 31, '初次电话联系，客户有意向。'),
(6, 'demo', 1, 5, '北京东方软件有限公司', DATEADD(minute, -10 * 1440 + 840, CAST(CURRENT_DATE AS DATETIME)), NULL, 8, 34, '与马总商务宴请，洽谈续约。'),
(7, 'demo', 7, 1, '合肥华信科技有限公司', DATEADD(minute, -20 * 1440 + 570, CAST(CURRENT_DATE AS DATETIME)), NULL, 2, 31, '与刘经理确认采购数量。'),
(8, 'demo', 8, 3, '苏州恒远机械有限公司', DATEADD(minute, -4 * 1440 + 900, CAST(CURRENT_DATE AS DATETIME)), NULL, 5, 31, '与郑经理核对付款进度。'),
(501, 'xt', 30, 501, '体验客户甲公司', DATEADD(minute, -1440 + 600, CAST(CURRENT_DATE AS DATETIME)), NULL, 501, 31, '体验账号的第一条行动记录。');

-- Praises (ActionPraise) and comments (SaveActionComment, GetActionComment: userName, createDate, memo) on actions;
-- GetActionList counts them and tells whether the caller praised.
CREATE TABLE Customer_Action_Praise (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	ActionId INT NOT NULL,
	UserId INT NOT NULL,
	CreateDate DATETIME NOT NULL DEFAULT GETDATE()
);

CREATE TABLE Customer_Action_Comment (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	ActionId INT NOT NULL,
	UserId INT NOT NULL,
	Memo NVARCHAR(1000) NOT NULL,
	CreateDate DATETIME NOT NULL DEFAULT GETDATE()
);

INSERT INTO Customer_Action_Praise (Id, ActionId, UserId, CreateDate) VALUES
(1, 1, 1, DATEADD(minute, 600, CAST(CURRENT_DATE AS DATETIME))),
(2, 1, 8, DATEADD(minute, 610, CAST(CURRENT_DATE AS DATETIME))),
(3, 2, 1, DATEADD(minute, -1440, CAST(CURRENT_DATE AS DATETIME)));

INSERT INTO Customer_Action_Comment (Id, ActionId, UserId, Memo, CreateDate) VALUES
(1, 1, 1, '不错，继续跟进。', DATEADD(minute, 620, CAST(CURRENT_DATE AS DATETIME))),
(2, 1, 8, '需要技术支持可以找我。', DATEADD(minute, 630, CAST(CURRENT_DATE AS DATETIME))),
(3, 4, 7, '报价记得抄送我。', DATEADD(minute, -1440 + 700, CAST(CURRENT_DATE AS DATETIME)));

-- Product types (GetTreeData table=Sales_Product_Type), ParentId 0 = top level.
CREATE TABLE Sales_Product_Type (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	AppId VARCHAR(50) NOT NULL,
	Name NVARCHAR(100) NOT NULL,
	ParentId INT NOT NULL DEFAULT 0
);

INSERT INTO Sales_Product_Type (Id, AppId, Name, ParentId) VALUES
(1, 'demo', '办公设备', 0),
(2, 'demo', '软件与服务', 0),
(3, 'demo', '打印机', 1),
(4, 'demo', '复印机', 1),
(5, 'demo', '管理软件', 2),
(6, 'demo', '技术服务', 2),
(501, 'xt', '体验产品', 0);

-- Products (GetProduct; GetTableData tableName=Sales_Product_List names the same rows, filter Type=<leaf id>).
-- Type: Sales_Product_Type id. Picture: relative to the company's site root (the app shows
-- webFolder minus "melviZa_WebFolder/" + Picture), so "melviZa_WebFolder/Products/p1.jpg"; '' = none.
CREATE TABLE Product (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	AppId VARCHAR(50) NOT NULL,
	Type INT NOT NULL DEFAULT 0,
	Name NVARCHAR(100) NOT NULL,
	Model NVARCHAR(100) DEFAULT '',
	Unit NVARCHAR(20) DEFAULT '',
	Price DECIMAL(18,2) NOT NULL DEFAULT 0,
	Picture VARCHAR(300) DEFAULT '',
	Memo NVARCHAR(2000) DEFAULT '',
	CustomFieldData NVARCHAR(4000) DEFAULT '',
	CreateDate DATETIME NOT NULL DEFAULT GETDATE()
);

INSERT INTO Product (Id, AppId, Type, Name, Model, Unit, Price, Picture, Memo, CustomFieldData) VALUES
(1, 'demo', 3, '黑白激光打印机', 'LP-1020', '台', 1280.00, 'melviZa_WebFolder/Products/p1.jpg', 'A4 黑白激光，每分钟20页。', CONCAT('4', CHAR(9), '苏州', CHAR(10), '5', CHAR(9), '一年')),
(2, 'demo', 3, '彩色激光打印机', 'CP-2025', '台', 3680.00, 'melviZa_WebFolder/Products/p2.jpg', 'A4 彩色激光，支持双面打印。', CONCAT('5', CHAR(9), '两年')),
(3, 'demo', 4, '数码复印机', 'DC-3060', '台', 12800.00, 'melviZa_WebFolder/Products/p3.jpg', 'A3 数码复合机，复印/打印/扫描。', ''),
(4, 'demo', 5, 'CRM 标准版', 'V5 标准版', '套', 9800.00, 'melviZa_WebFolder/Products/p4.jpg', '10 用户授权，含一年升级。', ''),
(5, 'demo', 5, 'CRM 企业版', 'V5 企业版', '套', 29800.00, 'melviZa_WebFolder/Products/p5.jpg', '50 用户授权，含移动端。', ''),
(6, 'demo', 6, '上门实施服务', '', '人天', 1500.00, '', '工程师上门安装培训。', ''),
(501, 'xt', 501, '体验产品', '', '个', 100.00, '', '体验账号的产品。', '');

-- Knowledge-base types (GetTreeData table=Document_KB_Type), ParentId 0 = top level; a leaf's Id is GetKBList's type.
CREATE TABLE Document_KB_Type (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	AppId VARCHAR(50) NOT NULL,
	Name NVARCHAR(100) NOT NULL,
	ParentId INT NOT NULL DEFAULT 0
);

INSERT INTO Document_KB_Type (Id, AppId, Name, ParentId) VALUES
(1, 'demo', '产品资料', 0),
(2, 'demo', '销售技巧', 0),
(3, 'demo', '产品手册', 1),
(4, 'demo', '常见问题', 1),
(5, 'demo', '谈判技巧', 2),
(501, 'xt', '体验资料', 0);

-- Files under each company's webFolder (http://host:port/<appId>/melviZa_WebFolder/<Path>), served by CrmServer.
-- UploadBase64.ashx adds SignPictures/<name>; Data NULL = a placeholder picture of one colour, made when asked.
-- Add a row here for any file a seed row names (avatars AppPhoto/<userId>.jpg, attachments...).
CREATE TABLE Sys_File (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	AppId VARCHAR(50) NOT NULL,
	Path NVARCHAR(300) NOT NULL,
	Data VARBINARY,
	CreateDate DATETIME NOT NULL DEFAULT GETDATE()
);

INSERT INTO Sys_File (Id, AppId, Path) VALUES
(1, 'demo', 'AppPhoto/1.jpg'),
(2, 'demo', 'AppPhoto/7.jpg'),
(3, 'demo', 'AppPhoto/8.jpg'),
(4, 'xt', 'AppPhoto/30.jpg'),
(11, 'demo', 'Products/p1.jpg'),
(12, 'demo', 'Products/p2.jpg'),
(13, 'demo', 'Products/p3.jpg'),
(14, 'demo', 'Products/p4.jpg'),
(15, 'demo', 'Products/p5.jpg'),
(21, 'demo', 'SignPictures/sign-1.jpg');
