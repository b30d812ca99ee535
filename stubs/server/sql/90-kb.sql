-- Stand-in for the CRM's web service, test scope only: the knowledge base and sales leads (KbApi). Loaded after 10-common.
-- Same conventions: Id INT IDENTITY(1000,1), seed ids below 1000 (this file's shared-table rows 90x), dates relative to today.

-- Articles (GetKBList, GetKBInfo). TypeId: Document_KB_Type id (10-common). UserId: the author (Team_Users).
-- Text: the article as entity-escaped HTML (ZskxqActivity unescapes it with Html.fromHtml and shows the result in a WebView;
-- GetKBList sends it as plain text). Attachment: a path under the company's site ("/melviZa_WebFolder/KB/x.doc"),
-- a Sys_File row; the app downloads doc/pdf/xls/ppt, shows jpg/png and has no viewer for other kinds; '' = none.
CREATE TABLE Document_KB (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	AppId VARCHAR(50) NOT NULL,
	TypeId INT NOT NULL DEFAULT 0,
	Title NVARCHAR(200) NOT NULL,
	Text NVARCHAR(8000) DEFAULT '',
	UserId INT NOT NULL DEFAULT 0,
	Attachment NVARCHAR(300) DEFAULT '',
	CreateDate DATETIME NOT NULL DEFAULT GETDATE()
);

INSERT INTO Document_KB (Id, AppId, TypeId, Title, Text, UserId, Attachment, CreateDate) VALUES
(1, 'demo', 3, 'CRM 标准版产品手册', '&lt;p&gt;标准版包含客户、行动记录、订单三大模块，支持10个用户，价格见报价单。&lt;/p&gt;', 1,
	'/melviZa_WebFolder/KB/标准版手册.doc', DATEADD(day, -30, CAST(CURRENT_DATE AS DATETIME))),
(2, 'demo', 4, '打印机卡纸怎么办', '&lt;p&gt;先关闭电源，再打开后盖取出纸张。&lt;/p&gt;&lt;p&gt;&lt;img src="/melviZa_WebFolder/KB/kazhi.jpg"/&gt;&lt;/p&gt;', 7,
	'/melviZa_WebFolder/KB/kazhi.jpg', DATEADD(day, -10, CAST(CURRENT_DATE AS DATETIME))),
(3, 'demo', 5, '价格谈判的五个技巧', '&lt;p&gt;报价留余地，让步要有条件，价格谈判不急于成交。&lt;/p&gt;', 7,
	'', DATEADD(day, -5, CAST(CURRENT_DATE AS DATETIME))),
(4, 'demo', 5, '客户说太贵了如何应对', '&lt;p&gt;先认同，再比较价值，最后给出分期方案。&lt;/p&gt;', 8,
	'/melviZa_WebFolder/KB/报价模板.rar', DATEADD(day, -2, CAST(CURRENT_DATE AS DATETIME))),
(5, 'demo', 3, 'CRM 企业版功能清单', '&lt;p&gt;企业版在标准版之上增加工作流和移动签到。&lt;/p&gt;', 1,
	'/melviZa_WebFolder/KB/企业版功能.pdf', DATEADD(day, -1, CAST(CURRENT_DATE AS DATETIME))),
(501, 'xt', 501, '体验资料一', '&lt;p&gt;体验账号的资料。&lt;/p&gt;', 30, '', DATEADD(day, -3, CAST(CURRENT_DATE AS DATETIME)));

-- Hot search words (GetKBWords), most used first.
CREATE TABLE Document_KB_Word (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	AppId VARCHAR(50) NOT NULL,
	Word NVARCHAR(50) NOT NULL,
	Hits INT NOT NULL DEFAULT 0
);

INSERT INTO Document_KB_Word (Id, AppId, Word, Hits) VALUES
(1, 'demo', '价格', 30), (2, 'demo', '打印机', 20), (3, 'demo', '企业版', 10), (501, 'xt', '体验', 1);

-- The attachments the articles name (Data NULL: CommonApi makes a placeholder). 企业版功能.pdf is missing on purpose.
INSERT INTO Sys_File (Id, AppId, Path) VALUES
(901, 'demo', 'KB/标准版手册.doc'),
(902, 'demo', 'KB/kazhi.jpg'),
(903, 'demo', 'KB/报价模板.rar');

-- Sales leads (GetClueList, GetMoreClue, GetClueInfo, SaveClueCallback). The app's filters name Callback (0/1: called back),
-- UserId (the owner, 0 = none yet) and CustomerId (the customer it became, 0 = none). CallInDate: when the lead came in;
-- AccessTime: when to call back; CallbackDate/Comment: the callback recorded. CreateUser: who entered it (0 = the web form).
-- CustomFieldData as for customers (10-common), fields of TableName 'Sales_Clue'.
-- Seen by: everyone for leads without an owner, else the owner's superiors (CommonApi.SEEN_USERS) and the one who entered it.
CREATE TABLE Sales_Clue (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	AppId VARCHAR(50) NOT NULL,
	CustomerName NVARCHAR(100) NOT NULL,
	Linkman NVARCHAR(50) DEFAULT '',
	Tel VARCHAR(30) DEFAULT '',
	CallInDate DATETIME NOT NULL DEFAULT GETDATE(),
	AccessTime DATETIME,
	UserId INT NOT NULL DEFAULT 0,
	CustomerId INT NOT NULL DEFAULT 0,
	Callback INT NOT NULL DEFAULT 0,
	CallbackDate DATETIME,
	Comment NVARCHAR(1000) DEFAULT '',
	Memo NVARCHAR(2000) DEFAULT '',
	CustomFieldData NVARCHAR(4000) DEFAULT '',
	CreateUser INT NOT NULL DEFAULT 0
);

INSERT INTO Sales_Clue (Id, AppId, CustomerName, Linkman, Tel, CallInDate, AccessTime, UserId, CustomerId, Callback, CallbackDate, Comment, Memo,
		CustomFieldData, CreateUser) VALUES
(1, 'demo', '合肥新锐网络科技有限公司', '王经理', '0551-63330001', DATEADD(minute, -3 * 1440 + 600, CAST(CURRENT_DATE AS DATETIME)),
	DATEADD(minute, 1440 + 600, CAST(CURRENT_DATE AS DATETIME)), 7, 0, 0, NULL, '', '来电咨询CRM标准版价格。', CONCAT('901', CHAR(9), '电话'), 7),
(2, 'demo', '南京博远教育咨询有限公司', '刘老师', '', DATEADD(minute, -2 * 1440 + 660, CAST(CURRENT_DATE AS DATETIME)),
	NULL, 7, 0, 0, NULL, '', '网站留言，未留电话。', CONCAT('901', CHAR(9), '网站'), 0),
(3, 'demo', '苏州天成精密机械有限公司', '钱工', '0512-63330003', DATEADD(minute, -6 * 1440 + 540, CAST(CURRENT_DATE AS DATETIME)),
	DATEADD(minute, -4 * 1440 + 540, CAST(CURRENT_DATE AS DATETIME)), 8, 0, 1, DATEADD(minute, -4 * 1440 + 600, CAST(CURRENT_DATE AS DATETIME)),
	'已电话回访，客户下月采购。', '展会上留的名片。', '', 8),
(4, 'demo', '杭州云帆贸易有限公司', '陈总', '0571-63330004', DATEADD(minute, -1440 + 900, CAST(CURRENT_DATE AS DATETIME)),
	NULL, 0, 0, 0, NULL, '', '网站注册试用。', '', 0),
(5, 'demo', '上海嘉禾电子有限公司', '何伟', '021-55550001', DATEADD(minute, -40 * 1440 + 600, CAST(CURRENT_DATE AS DATETIME)),
	NULL, 8, 4, 1, DATEADD(minute, -35 * 1440 + 600, CAST(CURRENT_DATE AS DATETIME)), '已转为客户。', '', '', 8),
(6, 'demo', '广州南方物流有限公司', '黄磊', '020-55550001', DATEADD(minute, -1440 + 600, CAST(CURRENT_DATE AS DATETIME)),
	NULL, 9, 0, 0, NULL, '', '市场活动收集。', '', 9),
(501, 'xt', '体验线索公司', '体验联系人', '0551-00000002', DATEADD(day, -1, CAST(CURRENT_DATE AS DATETIME)), NULL, 30, 0, 0, NULL, '', '', '', 30);

INSERT INTO Sys_CustomField (Id, AppId, TableName, Label, FieldType, Options, Required, Sort) VALUES
(901, 'demo', 'Sales_Clue', '线索来源', 2, '网站,电话,展会', 0, 1),
(902, 'demo', 'Sales_Clue', '意向产品', 1, '', 0, 2);
