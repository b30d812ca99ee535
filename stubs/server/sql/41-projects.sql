-- Stand-in for the CRM's web service, test scope only: sales projects, their stage flows, competitors, contact
-- relationship map and time axis (ProjectApi). Loaded after 10-common. Same conventions: Id INT IDENTITY(1000,1),
-- seed ids below 1000, dates relative to today. A project's product lines are order lines with ProjectId set
-- (Sales_Order_Product, 50-orders.sql).

-- Projects (GetProjectList's filters name Stage, Status, Possibility, AuditStatus, Id, CustomerName, Number, Name, UserId).
-- UserId: the salesperson. Stage: a Project_Stage code; Status 1 in progress, 2 terminated, 3 ended successfully;
-- AuditStatus 0 none, 1 an advance waits for approval, 2 approved. Possibility 0-10 (tens of percent).
-- Labels / SuccessCause: Project_Label / Project_SuccessCause codes joined by ",". ContractUrl: the attachment, a
-- company-relative path (what UploadBase64.ashx answers). Seen by whoever sees its salesperson or its customer.
CREATE TABLE Project (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	AppId VARCHAR(50) NOT NULL,
	Number VARCHAR(50) NOT NULL,
	Name NVARCHAR(100) NOT NULL,
	CustomerId INT NOT NULL,
	UserId INT NOT NULL,
	Possibility INT NOT NULL DEFAULT 0,
	EstimateDate DATE,
	EstimatePrice DECIMAL(18,2) NOT NULL DEFAULT 0,
	ContractUrl VARCHAR(300) DEFAULT '',
	Memo NVARCHAR(2000) DEFAULT '',
	CustomFieldData NVARCHAR(4000) DEFAULT '',
	Stage INT NOT NULL DEFAULT 0,
	Status INT NOT NULL DEFAULT 1,
	AuditStatus INT NOT NULL DEFAULT 0,
	Labels VARCHAR(200) DEFAULT '',
	SuccessCause VARCHAR(200) DEFAULT '',
	CreateUser INT NOT NULL DEFAULT 0,
	CreateDate DATETIME NOT NULL DEFAULT GETDATE()
);

INSERT INTO Project (Id, AppId, Number, Name, CustomerId, UserId, Possibility, EstimateDate, EstimatePrice, ContractUrl, Memo, Stage, Status, Labels,
		SuccessCause, CreateUser, CreateDate) VALUES
(1, 'demo', 'XM-0001', '华信OA升级项目', 1, 7, 8, DATEADD(day, 30, CURRENT_DATE), 50000.00, '/melviZa_WebFolder/SignPictures/project-1.jpg',
	'升级全公司OA系统，约200用户。', 92, 1, '101,103', '', 7, DATEADD(day, -40, CAST(CURRENT_DATE AS DATETIME))),
(2, 'demo', 'XM-0002', '明达打印机采购', 2, 8, 5, DATEADD(day, 20, CURRENT_DATE), 20000.00, '', '', 93, 1, '', '', 8, DATEADD(day, -20, CAST(CURRENT_DATE AS DATETIME))),
(3, 'demo', 'XM-0003', '恒远设备管理系统', 3, 7, 3, NULL, 0, '', '', 91, 1, '', '', 7, DATEADD(day, -5, CAST(CURRENT_DATE AS DATETIME))),
(4, 'demo', 'XM-0004', '东方软件续约', 5, 1, 10, DATEADD(day, -10, CURRENT_DATE), 29800.00, '', '', 95, 3, '103', '111,113', 1, DATEADD(day, -90, CAST(CURRENT_DATE AS DATETIME))),
(5, 'demo', 'XM-0005', '嘉禾复印机项目', 4, 8, 2, NULL, 12800.00, '', '客户预算取消。', 92, 2, '', '', 8, DATEADD(day, -60, CAST(CURRENT_DATE AS DATETIME))),
(501, 'xt', 'XM-0001', '体验项目', 501, 30, 5, NULL, 0, '', '', 91, 1, '', '', 30, DATEADD(day, -3, CAST(CURRENT_DATE AS DATETIME)));

-- The way from a stage onwards (GetProjectFlow: "id|name*..." of the current stage's rows). A stage without rows advances
-- to the next stage by Sort, the last one ends the project successfully. WorkFlowType 0 advances at once to ToStage; else
-- the advance waits for a flow of that WorkFlow_Type (SubmitProjectFlow answers "type|category|project|project" and the
-- app starts it), and the project's flowId (GetProjectInfo) is the first such row. WorkText: the stage's work guide.
CREATE TABLE Project_Flow (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	AppId VARCHAR(50) NOT NULL,
	Stage INT NOT NULL,
	Name NVARCHAR(100) NOT NULL,
	ToStage INT NOT NULL,
	WorkFlowType INT NOT NULL DEFAULT 0
);

INSERT INTO Project_Flow (Id, AppId, Stage, Name, ToStage, WorkFlowType) VALUES
(1, 'demo', 92, '进入方案报价', 93, 0),
(2, 'demo', 92, '直接进入商务谈判', 94, 0),
(3, 'demo', 93, '报价审批', 94, 5);

CREATE TABLE Project_StageGuide (
	AppId VARCHAR(50) NOT NULL,
	Stage INT NOT NULL,
	WorkText NVARCHAR(500) NOT NULL
);

INSERT INTO Project_StageGuide (AppId, Stage, WorkText) VALUES
('demo', 91, '了解客户背景，找到关键联系人。'),
('demo', 92, '确认客户需求和预算，明确决策流程。'),
('demo', 93, '提交方案和报价，报价需审批。'),
('demo', 94, '商谈价格和合同条款。'),
('demo', 95, '签订合同，安排交付。');

-- Competitors (GetProjectCompete, SaveCompete: the app always sends id 0, so a project's competitor is known by its name).
CREATE TABLE Project_Compete (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	AppId VARCHAR(50) NOT NULL,
	ProjectId INT NOT NULL,
	Name NVARCHAR(100) NOT NULL,
	Product NVARCHAR(100) DEFAULT '',
	Goodness NVARCHAR(500) DEFAULT '',
	Badness NVARCHAR(500) DEFAULT '',
	Memo NVARCHAR(1000) DEFAULT '',
	Offer DECIMAL(18,2) NOT NULL DEFAULT 0,
	ThreatLevel INT NOT NULL DEFAULT 0
);

INSERT INTO Project_Compete (Id, AppId, ProjectId, Name, Product, Goodness, Badness, Memo, Offer, ThreatLevel) VALUES
(1, 'demo', 1, '蓝海软件', '蓝海OA', '价格低', '售后服务差', '突出我方本地服务', 42000.00, 6);

-- The contact relationship map (GetProjectLinkman, the project filter's Project_Linkman_List ... Decision=5 = 内线).
-- Decision / Relation / SupportType: Project_Linkman_Decision / _Relation / _SupportType codes; Effect 弱/中/强;
-- ParentId: the superior's Id, 0 = none (under the map's root, the project's customer).
CREATE TABLE Project_Linkman_List (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	AppId VARCHAR(50) NOT NULL,
	ProjectId INT NOT NULL,
	Name NVARCHAR(50) NOT NULL,
	Decision INT NOT NULL DEFAULT 0,
	Corp NVARCHAR(100) DEFAULT '',
	Title NVARCHAR(50) DEFAULT '',
	ContactWay VARCHAR(50) DEFAULT '',
	Relation INT NOT NULL DEFAULT 0,
	Effect NVARCHAR(10) DEFAULT '',
	ParentId INT NOT NULL DEFAULT 0,
	SupportType INT NOT NULL DEFAULT 0,
	Memo NVARCHAR(1000) DEFAULT ''
);

INSERT INTO Project_Linkman_List (Id, AppId, ProjectId, Name, Decision, Corp, Title, ContactWay, Relation, Effect, ParentId, SupportType, Memo) VALUES
(1, 'demo', 1, '陈明', 1, '合肥华信科技有限公司', '总经理', '13900000101', 122, '强', 0, 131, ''),
(2, 'demo', 1, '刘芳', 2, '合肥华信科技有限公司', '采购经理', '13900000102', 121, '中', 1, 132, ''),
(3, 'demo', 2, '周强', 5, '南京明达贸易有限公司', '采购经理', '13900000201', 121, '中', 0, 131, '');

-- The time axis (GetProjectTimeAxis): what was done to a project, by whom; the project endpoints add rows.
CREATE TABLE Project_TimeAxis (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	ProjectId INT NOT NULL,
	UserId INT NOT NULL,
	Memo NVARCHAR(500) NOT NULL,
	CreateDate DATETIME NOT NULL DEFAULT GETDATE()
);

INSERT INTO Project_TimeAxis (Id, ProjectId, UserId, Memo, CreateDate) VALUES
(1, 1, 7, '创建了项目', DATEADD(day, -40, CAST(CURRENT_DATE AS DATETIME))),
(2, 1, 7, '推进到需求确认', DATEADD(day, -30, CAST(CURRENT_DATE AS DATETIME))),
(3, 1, 7, '添加了竞争对手 蓝海软件', DATEADD(day, -25, CAST(CURRENT_DATE AS DATETIME)));

-- The project's custom field (GetProjectInfo's customFields, SaveProject's customFieldData) and project 1's attachment.
INSERT INTO Sys_CustomField (Id, AppId, TableName, Label, FieldType, Options, Required, Sort) VALUES
(41, 'demo', 'Project', '项目来源', 2, '老客户,转介绍,招投标', 0, 1);

UPDATE Project SET CustomFieldData = CONCAT('41', CHAR(9), '老客户') WHERE Id = 1;

INSERT INTO Sys_File (Id, AppId, Path) VALUES
(41, 'demo', 'SignPictures/project-1.jpg');
