-- Stand-in for the CRM's web service, test scope only: the customer contacts area (ContactApi): a contact's
-- education and work history and its personal fields, and the company szkexin.com.cn, the only one whose contact
-- screen shows them. Loaded after 30-customers. Same conventions: seed ids below 1000, strings default to ''.

-- The personal fields (GetContactExt, SetValue table=Customer_Linkman field=<name>); Address and Hobby are in 10-common.
ALTER TABLE Customer_Linkman ADD SH_xdsms NVARCHAR(200) DEFAULT '';
ALTER TABLE Customer_Linkman ADD SH_czppjch NVARCHAR(200) DEFAULT '';
ALTER TABLE Customer_Linkman ADD SH_xhgsdyd NVARCHAR(200) DEFAULT '';
ALTER TABLE Customer_Linkman ADD SH_ht NVARCHAR(200) DEFAULT '';
ALTER TABLE Customer_Linkman ADD LongTarget NVARCHAR(500) DEFAULT '';
ALTER TABLE Customer_Linkman ADD ShortTarget NVARCHAR(500) DEFAULT '';
ALTER TABLE Customer_Linkman ADD Attention NVARCHAR(500) DEFAULT '';
ALTER TABLE Customer_Linkman ADD KeyQuestion NVARCHAR(500) DEFAULT '';
ALTER TABLE Customer_Linkman ADD Advance NVARCHAR(500) DEFAULT '';
ALTER TABLE Customer_Linkman ADD SH_khcj NVARCHAR(500) DEFAULT '';

-- Education (GetContactEdu, SaveContactEdu, DeleteContactEdu) and work history (GetContactWork, SaveContactWork,
-- DeleteContactWork) of a contact. Dates 'yyyy-MM-dd'. A work entry's company is a customer (CustomerId).
CREATE TABLE Customer_Linkman_Edu (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	ContactId INT NOT NULL,
	StartDate VARCHAR(10) DEFAULT '',
	EndDate VARCHAR(10) DEFAULT '',
	School NVARCHAR(100) DEFAULT '',
	Pro NVARCHAR(100) DEFAULT '',
	CreateUser INT NOT NULL DEFAULT 0
);

CREATE TABLE Customer_Linkman_Work (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	ContactId INT NOT NULL,
	StartDate VARCHAR(10) DEFAULT '',
	EndDate VARCHAR(10) DEFAULT '',
	Department NVARCHAR(100) DEFAULT '',
	Title NVARCHAR(100) DEFAULT '',
	CustomerId INT NOT NULL DEFAULT 0,
	CreateUser INT NOT NULL DEFAULT 0
);

-- The company with the extended contact profile, one user (wangfang/123456), two customers, a contact with a history.
INSERT INTO Sys_Company (AppId, Name, InterfaceUrl, PostFileUrl, WebFolder, StartDate, EndDate) VALUES
('szkexin.com.cn', '深圳科信', 'http://www.crm.example:8877/szkexin.com.cn/AppInterface.asmx', 'http://www.crm.example:8877/szkexin.com.cn/UploadBase64.ashx',
	'http://www.crm.example:8877/szkexin.com.cn/melviZa_WebFolder/', DATEADD(year, -1, CURRENT_DATE), DATEADD(year, 1, CURRENT_DATE));

INSERT INTO Team_UserGroups (Id, AppId, Name, ParentId) VALUES (8, 'szkexin.com.cn', '销售部', 0);

INSERT INTO Team_Users (Id, AppId, Account, Password, Name, GroupId, TitleName, Mobile, Role, CanUserPicker, Token) VALUES
(50, 'szkexin.com.cn', 'wangfang', '123456', '王芳', 8, '销售经理', '13800000050', 2, '1', 'tk-kx-wangfang');

INSERT INTO Sys_File (Id, AppId, Path) VALUES (50, 'szkexin.com.cn', 'AppPhoto/50.jpg');

INSERT INTO Sys_Dict (Id, AppId, Type, Code, Name, Sort)
SELECT Id + 800, 'szkexin.com.cn', Type, Code, Name, Sort FROM Sys_Dict WHERE AppId = 'demo' AND Type IN ('Customer_Linkman_Hobby', 'Customer_Type', 'Customer_OriginType');

INSERT INTO Customer (Id, AppId, Name, Spell, Type, Area1, Linkman, Tel, Mobile, Address, Owner, CreateUser, CreateDate) VALUES
(801, 'szkexin.com.cn', '深圳华强电子有限公司', 'szhqdzyxgs', 21, 5, '陈刚', '0755-83330001', '13600000801', '深圳市福田区华强北路1号', 50, 50, DATEADD(day, -100, CAST(CURRENT_DATE AS DATETIME))),
(802, 'szkexin.com.cn', '深圳前海物流有限公司', 'szqhwlyxgs', 22, 5, '林海', '0755-83330002', '', '深圳市南山区前海路8号', 50, 50, DATEADD(day, -50, CAST(CURRENT_DATE AS DATETIME)));

INSERT INTO Customer_Linkman (Id, AppId, CustomerId, Name, Sex, GroupName, Title, Tel, Mobile, Email, Birthdate, Address, Hobby, LongTarget, CreateUser) VALUES
(801, 'szkexin.com.cn', 801, '陈刚', '1', '采购部', '采购总监', '0755-83330001', '13600000801', 'chengang@hq.example', '1978-06-01', '深圳市福田区', '运动', '成为长期供应商', 50),
(802, 'szkexin.com.cn', 802, '林海', '1', '总经办', '总经理', '0755-83330002', '', '', '', '', '', '', 50);

INSERT INTO Customer_Linkman_Edu (Id, ContactId, StartDate, EndDate, School, Pro, CreateUser) VALUES
(1, 801, '1996-09-01', '2000-07-01', '深圳大学', '电子工程', 50),
(2, 801, '2000-09-01', '2003-07-01', '华南理工大学', '工商管理', 50);

INSERT INTO Customer_Linkman_Work (Id, ContactId, StartDate, EndDate, Department, Title, CustomerId, CreateUser) VALUES
(1, 801, '2003-07-01', '2010-06-30', '物流部', '主管', 802, 50);
