-- Stand-in for the CRM's web service, test scope only: Tab 4 "me" (MeApi): the app versions CheckUpdate knows,
-- company notices with their per-user read marks, and what SendMessage adds to Team_Message (00-core.sql).
-- Same conventions: Id INT IDENTITY(1000,1), seed ids below 1000, dates relative to today.

-- Released app versions (CheckUpdate on www.app.example, for every company): the newest row is the current one.
-- ApkUrl is where the APK is downloaded; the vendor's site is the Sys_File folder of AppId 'app'.
CREATE TABLE Sys_AppVersion (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	Version VARCHAR(20) NOT NULL,
	ApkUrl VARCHAR(300) NOT NULL,
	CreateDate DATETIME NOT NULL DEFAULT GETDATE()
);

INSERT INTO Sys_AppVersion (Id, Version, ApkUrl, CreateDate) VALUES
(1, '0.9', 'http://www.app.example:8877/app/melviZa_WebFolder/Apk/melviZa-0.9.apk', DATEADD(day, -200, CURRENT_DATE)),
(2, '1.0', 'http://www.app.example:8877/app/melviZa_WebFolder/Apk/melviZa-1.0.apk', DATEADD(day, -60, CURRENT_DATE));

INSERT INTO Sys_File (Id, AppId, Path) VALUES
(801, 'app', 'Apk/melviZa-0.9.apk'),
(802, 'app', 'Apk/melviZa-1.0.apk');

-- Notices (GetCallboardList / GetCallboardInfo), for the whole company. Text is HTML written entity-escaped, as the
-- app takes it through Html.fromHtml before its WebView; images under /melviZa_WebFolder/ are made absolute by the app.
INSERT INTO Sys_Dict (Id, AppId, Type, Code, Name, Sort) VALUES
(801, 'demo', 'Team_Callboard_Type', 171, '通知', 1),
(802, 'demo', 'Team_Callboard_Type', 172, '制度', 2);

CREATE TABLE Team_Callboard (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	AppId VARCHAR(50) NOT NULL,
	Name NVARCHAR(200) NOT NULL,
	Type INT NOT NULL DEFAULT 0,
	Text NVARCHAR(4000) DEFAULT '',
	CreateUser INT NOT NULL,
	CreateDate DATETIME NOT NULL DEFAULT GETDATE()
);

INSERT INTO Team_Callboard (Id, AppId, Name, Type, Text, CreateUser, CreateDate) VALUES
(1, 'demo', '国庆节放假通知', 171, '&lt;p&gt;国庆节放假七天，请各部门安排好值班。&lt;/p&gt;', 1, DATEADD(minute, -3 * 1440 + 540, CAST(CURRENT_DATE AS DATETIME))),
(2, 'demo', '销售费用报销制度', 172, '&lt;p&gt;费用须在发生后一个月内报销。&lt;/p&gt;&lt;img src="/melviZa_WebFolder/Callboard/rule.jpg"/&gt;', 1, DATEADD(minute, -10 * 1440 + 600, CAST(CURRENT_DATE AS DATETIME))),
(3, 'old', '过期公司的公告', 171, '', 20, DATEADD(day, -30, CAST(CURRENT_DATE AS DATETIME)));

INSERT INTO Sys_File (Id, AppId, Path) VALUES
(803, 'demo', 'Callboard/rule.jpg');

-- Who has read which notice (GetCallboardInfo adds the row).
CREATE TABLE Team_Callboard_Read (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	CallboardId INT NOT NULL,
	UserId INT NOT NULL,
	ReadDate DATETIME NOT NULL DEFAULT GETDATE()
);

INSERT INTO Team_Callboard_Read (Id, CallboardId, UserId) VALUES
(1, 2, 7);

-- SendMessage's visible flag (the app sends "1").
ALTER TABLE Team_Message ADD Visible INT NOT NULL DEFAULT 1;
