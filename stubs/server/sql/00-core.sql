-- Stand-in for the CRM's web service, test scope only: core schema and seed (companies, departments, users,
-- regions, and the rows GetMyNotify counts). Loaded first; later files (30-customers.sql...) ALTER and extend.
-- Every table has Id INT IDENTITY(1000,1): seed rows take explicit ids below 1000, new rows get 1000 and up.
-- Dates are relative to today, so "today" rows stay today.

-- Companies (tenants). A company whose EndDate is past is expired: GetAppData and every call for it answer empty.
-- interfaceUrl carries the appId (the Login call names no company otherwise); webFolder must hold /melviZa_WebFolder
-- and end with /, and share its scheme://host:port/<appId> prefix with interfaceUrl (ZskxqActivity cuts one by the other).
CREATE TABLE Sys_Company (
	AppId VARCHAR(50) PRIMARY KEY,
	Name NVARCHAR(100) NOT NULL,
	InterfaceUrl VARCHAR(200) NOT NULL,
	PostFileUrl VARCHAR(200) NOT NULL,
	WebFolder VARCHAR(200) NOT NULL,
	StartDate DATE NOT NULL,
	EndDate DATE NOT NULL
);

INSERT INTO Sys_Company (AppId, Name, InterfaceUrl, PostFileUrl, WebFolder, StartDate, EndDate) VALUES
('demo', '演示公司', 'http://www.crm.example:8877/demo/AppInterface.asmx', 'http://www.crm.example:8877/demo/UploadBase64.ashx',
	'http://www.crm.example:8877/demo/melviZa_WebFolder/', DATEADD(year, -2, CURRENT_DATE), DATEADD(year, 1, CURRENT_DATE)),
('old', '过期公司', 'http://www.crm.example:8877/old/AppInterface.asmx', 'http://www.crm.example:8877/old/UploadBase64.ashx',
	'http://www.crm.example:8877/old/melviZa_WebFolder/', DATEADD(year, -3, CURRENT_DATE), DATEADD(day, -1, CURRENT_DATE)),
-- the trial company of DengluActivity's "使用体验账号"
('xt', '体验公司', 'http://www.crm.example:8877/xt/AppInterface.asmx', 'http://www.crm.example:8877/xt/UploadBase64.ashx',
	'http://www.crm.example:8877/xt/melviZa_WebFolder/', DATEADD(year, -1, CURRENT_DATE), DATEADD(year, 1, CURRENT_DATE)),
-- the trial company ZhuceActivity logs in to after the SMS check (its appId and password are literal in that screen)
('APP_ID_PLACEHOLDER', '体验公司(注册)', 'http://www.crm.example:8877/APP_ID_PLACEHOLDER/AppInterface.asmx',
	'http://www.crm.example:8877/APP_ID_PLACEHOLDER/UploadBase64.ashx', 'http://www.crm.example:8877/APP_ID_PLACEHOLDER/melviZa_WebFolder/',
	DATEADD(year, -1, CURRENT_DATE), DATEADD(year, 1, CURRENT_DATE));

-- Departments (GetTreeData table=Team_UserGroups). ParentId 0 = top level.
CREATE TABLE Team_UserGroups (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	AppId VARCHAR(50) NOT NULL,
	Name NVARCHAR(100) NOT NULL,
	ParentId INT NOT NULL DEFAULT 0
);

INSERT INTO Team_UserGroups (Id, AppId, Name, ParentId) VALUES
(1, 'demo', '总经办', 0),
(2, 'demo', '销售部', 1),
(3, 'demo', '市场部', 1),
(5, 'old', '销售部', 0),
(6, 'xt', '体验部', 0),
(7, 'APP_ID_PLACEHOLDER', '体验部', 0);

-- Users. Login answers "0" (no such account/password), "1" Disabled, "2" AppLogin=0, "3" DeviceId set and not
-- the phone's, else the record: Id, Name, GroupId, group name, Role, PhoneWatch, GPSType, GPSInterval,
-- GPSTimeRange, SN, Token, CanUserPicker. Token is what later calls send as userId (Login makes one when NULL).
-- Role: 1 sees everything (Worktab1Fragment), 3 plain staff (KehussActivity hides the owner picker).
CREATE TABLE Team_Users (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	AppId VARCHAR(50) NOT NULL,
	Account NVARCHAR(50) NOT NULL,
	Password NVARCHAR(50) NOT NULL,
	Name NVARCHAR(50) NOT NULL,
	GroupId INT NOT NULL DEFAULT 0,
	TitleName NVARCHAR(50) DEFAULT '',
	Tel VARCHAR(30) DEFAULT '',
	Mobile VARCHAR(30) DEFAULT '',
	Email VARCHAR(100) DEFAULT '',
	Role INT NOT NULL DEFAULT 3,
	PhoneWatch VARCHAR(10) DEFAULT '0',
	GPSType VARCHAR(10) DEFAULT '0',
	GPSInterval VARCHAR(10) DEFAULT '30',
	GPSTimeRange VARCHAR(30) DEFAULT '08:00-18:00',
	SN VARCHAR(50) DEFAULT '',
	CanUserPicker VARCHAR(10) DEFAULT '',
	DeviceId VARCHAR(100) DEFAULT '',
	AppLogin INT NOT NULL DEFAULT 1,
	Disabled INT NOT NULL DEFAULT 0,
	Token VARCHAR(64) UNIQUE
);

INSERT INTO Team_Users (Id, AppId, Account, Password, Name, GroupId, TitleName, Tel, Mobile, Email, Role, CanUserPicker, DeviceId, AppLogin, Disabled, Token) VALUES
(1, 'demo', 'admin', 'admin888', '王总', 1, '总经理', '010-55550001', '13800000001', 'admin@demo.example', 1, '1', '', 1, 0, 'tk-demo-admin'),
(7, 'demo', 'zhangsan', '123456', '张三', 2, '销售经理', '010-55550007', '13800000007', 'zhangsan@demo.example', 2, '1', '', 1, 0, 'tk-demo-zhangsan'),
(8, 'demo', 'lisi', '123456', '李四', 2, '销售代表', '010-55550008', '13800000008', 'lisi@demo.example', 3, '0', '', 1, 0, 'tk-demo-lisi'),
(9, 'demo', 'wangwu', '123456', '王五', 3, '市场专员', '', '13800000009', 'wangwu@demo.example', 3, '', '', 1, 1, 'tk-demo-wangwu'),
(10, 'demo', 'zhaoliu', '123456', '赵六', 3, '市场专员', '', '13800000010', '', 3, '', '', 0, 0, 'tk-demo-zhaoliu'),
(11, 'demo', 'sunqi', '123456', '孙七', 2, '销售代表', '', '13800000011', '', 3, '', 'locked-device', 1, 0, 'tk-demo-sunqi'),
(20, 'old', 'zhangsan', '123456', '张三', 5, '销售', '', '13900000020', '', 3, '', '', 1, 0, 'tk-old-zhangsan'),
(30, 'xt', 'admin', 'YOUR_DEMO_PASSWORD', '体验用户', 6, '体验账号', '', '', '', 1, '1', '', 1, 0, 'tk-xt-admin'),
(40, 'APP_ID_PLACEHOLDER', 'admin', 'PASSWORD_PLACEHOLDER', '体验用户', 7, '体验账号', '', '', '', 1, '1', '', 1, 0, 'tk-reg-admin');

-- Regions (GetArea), shared by all companies. ParentId 0 = province.
CREATE TABLE Sys_Area (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	ParentId INT NOT NULL DEFAULT 0,
	Name NVARCHAR(50) NOT NULL
);

INSERT INTO Sys_Area (Id, ParentId, Name) VALUES
(1, 0, '安徽'), (2, 0, '江苏'), (3, 0, '上海'), (4, 0, '北京'), (5, 0, '广东'),
(101, 1, '合肥'), (102, 1, '芜湖'), (201, 2, '南京'), (202, 2, '苏州'),
(301, 3, '上海市'), (401, 4, '北京市'), (501, 5, '广州'), (502, 5, '深圳');

-- SMS codes GetValidSms "sent" (the code is also printed to the server's stdout).
CREATE TABLE Sys_SmsCode (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	Mobile VARCHAR(30) NOT NULL,
	Code VARCHAR(10) NOT NULL,
	CreateDate DATETIME NOT NULL DEFAULT GETDATE(),
	Used INT NOT NULL DEFAULT 0
);

-- Customer actions (follow-ups). GetMyNotify.accessCustomer counts the caller's rows whose AccessDate is today;
-- GetTodayAction lists the same rows (accessDate, actionDate, customerName).
CREATE TABLE Customer_Action (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	AppId VARCHAR(50) NOT NULL,
	UserId INT NOT NULL,
	CustomerId INT NOT NULL DEFAULT 0,
	CustomerName NVARCHAR(100) DEFAULT '',
	ActionDate DATETIME,
	AccessDate DATETIME
);

INSERT INTO Customer_Action (Id, AppId, UserId, CustomerId, CustomerName, ActionDate, AccessDate) VALUES
(1, 'demo', 7, 1, '合肥华信科技有限公司', DATEADD(minute, -7 * 1440 + 600, CAST(CURRENT_DATE AS DATETIME)), DATEADD(minute, 570, CAST(CURRENT_DATE AS DATETIME))),
(2, 'demo', 7, 2, '南京明达贸易有限公司', DATEADD(minute, -3 * 1440 + 900, CAST(CURRENT_DATE AS DATETIME)), DATEADD(minute, 840, CAST(CURRENT_DATE AS DATETIME))),
(3, 'demo', 7, 3, '苏州恒远机械有限公司', DATEADD(minute, -1440 + 660, CAST(CURRENT_DATE AS DATETIME)), DATEADD(minute, 1440 + 600, CAST(CURRENT_DATE AS DATETIME))),
(4, 'demo', 8, 2, '南京明达贸易有限公司', DATEADD(minute, -2 * 1440 + 600, CAST(CURRENT_DATE AS DATETIME)), DATEADD(minute, 960, CAST(CURRENT_DATE AS DATETIME)));

-- Calendar events (GetEvents: id, title, startDate, endDate, audioFile, remind). GetMyNotify.eventCount: today's.
CREATE TABLE Team_Event (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	AppId VARCHAR(50) NOT NULL,
	UserId INT NOT NULL,
	Title NVARCHAR(200) NOT NULL,
	StartDate DATETIME NOT NULL,
	EndDate DATETIME,
	AudioFile VARCHAR(200) DEFAULT '',
	Remind INT NOT NULL DEFAULT 0
);

INSERT INTO Team_Event (Id, AppId, UserId, Title, StartDate, EndDate, AudioFile, Remind) VALUES
(1, 'demo', 7, '部门例会', DATEADD(minute, 540, CAST(CURRENT_DATE AS DATETIME)), DATEADD(minute, 600, CAST(CURRENT_DATE AS DATETIME)), '', 1),
(2, 'demo', 7, '给华信送报价单', DATEADD(minute, 660, CAST(CURRENT_DATE AS DATETIME)), DATEADD(minute, 720, CAST(CURRENT_DATE AS DATETIME)), '', 0),
(3, 'demo', 7, '整理客户资料', DATEADD(minute, 960, CAST(CURRENT_DATE AS DATETIME)), DATEADD(minute, 1020, CAST(CURRENT_DATE AS DATETIME)), '', 0),
(4, 'demo', 7, '拜访明达', DATEADD(minute, -1440 + 600, CAST(CURRENT_DATE AS DATETIME)), DATEADD(minute, -1440 + 660, CAST(CURRENT_DATE AS DATETIME)), '', 0),
(5, 'demo', 8, '电话回访', DATEADD(minute, 1440 + 600, CAST(CURRENT_DATE AS DATETIME)), DATEADD(minute, 1440 + 630, CAST(CURRENT_DATE AS DATETIME)), '', 1);

-- Messages (GetMessageList: id, sender, senderName, date, message; IsRead 0/1). Sender/Receiver are user ids.
-- GetMyNotify.message: the text of the caller's newest unread message, "" when none.
CREATE TABLE Team_Message (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	AppId VARCHAR(50) NOT NULL,
	Sender INT NOT NULL,
	Receiver INT NOT NULL,
	Message NVARCHAR(2000) NOT NULL,
	Date DATETIME NOT NULL DEFAULT GETDATE(),
	IsRead INT NOT NULL DEFAULT 0
);

INSERT INTO Team_Message (Id, AppId, Sender, Receiver, Message, Date, IsRead) VALUES
(1, 'demo', 1, 7, '欢迎使用移动CRM', DATEADD(minute, -5 * 1440, CAST(CURRENT_DATE AS DATETIME)), 1),
(2, 'demo', 8, 7, '明达的合同已经寄出', DATEADD(minute, -1440 + 700, CAST(CURRENT_DATE AS DATETIME)), 0),
(3, 'demo', 1, 7, '请今天下班前提交周报', DATEADD(minute, 500, CAST(CURRENT_DATE AS DATETIME)), 0),
(4, 'demo', 7, 8, '下午一起去拜访明达', DATEADD(minute, 510, CAST(CURRENT_DATE AS DATETIME)), 1);

-- Workflows. Status 1 = running, 2 = finished; Stop 1 = stopped. UserId = who started it.
-- WorkFlow_Node: the users a flow waits on. GetMyNotify.flow counts running, unstopped flows waiting on the caller
-- or delegated to him (WorkflowApi.WAITS_ON, Worktab1Fragment's tab-1 filter; WorkFlow_Consign in 60-workflow).
CREATE TABLE WorkFlow_List (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	AppId VARCHAR(50) NOT NULL,
	Name NVARCHAR(200) NOT NULL,
	UserId INT NOT NULL,
	CreateDate DATETIME NOT NULL DEFAULT GETDATE(),
	Status INT NOT NULL DEFAULT 1,
	Stop INT NOT NULL DEFAULT 0
);

CREATE TABLE WorkFlow_Node (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	FlowId INT NOT NULL,
	UserId INT NOT NULL
);

INSERT INTO WorkFlow_List (Id, AppId, Name, UserId, CreateDate, Status, Stop) VALUES
(1, 'demo', '请假申请-李四', 8, DATEADD(minute, -1440 + 540, CAST(CURRENT_DATE AS DATETIME)), 1, 0),
(2, 'demo', '费用报销-李四', 8, DATEADD(minute, -10 * 1440, CAST(CURRENT_DATE AS DATETIME)), 2, 0),
(3, 'demo', '合同审批-孙七', 11, DATEADD(minute, -4 * 1440, CAST(CURRENT_DATE AS DATETIME)), 1, 1),
(4, 'demo', '出差申请-张三', 7, DATEADD(minute, 480, CAST(CURRENT_DATE AS DATETIME)), 1, 0);

INSERT INTO WorkFlow_Node (Id, FlowId, UserId) VALUES
(1, 1, 7), (2, 2, 7), (3, 3, 7), (4, 4, 1);
