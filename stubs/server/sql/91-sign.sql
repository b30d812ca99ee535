-- Stand-in for the CRM's web service, test scope only: sign-ins with location and photo (SignApi). Loaded after 10-common.
-- Same conventions: Id INT IDENTITY(1000,1), seed ids below 1000 (this file's shared-table rows 91x), dates relative to today.

-- Sign-ins (Sign, GetSignList; an action names one by SignId). Pt: "latitude,longitude" as MapActivity sends it.
-- ImageUrl: the photo as UploadBase64.ashx answered ("/melviZa_WebFolder/SignPictures/x.jpg"), '' = none.
-- Memo: the remark, for a company with SignTypes = 1 followed by TAB sign type code TAB address type code
-- (Sys_Dict Team_SignType / Team_Sign_AddressType). Uuid: the phone's device id.
CREATE TABLE Team_Sign (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	AppId VARCHAR(50) NOT NULL,
	UserId INT NOT NULL,
	Pt VARCHAR(60) DEFAULT '',
	Address NVARCHAR(200) DEFAULT '',
	ImageUrl VARCHAR(300) DEFAULT '',
	Memo NVARCHAR(1000) DEFAULT '',
	Uuid VARCHAR(100) DEFAULT '',
	CreateDate DATETIME NOT NULL DEFAULT GETDATE()
);

INSERT INTO Team_Sign (Id, AppId, UserId, Pt, Address, ImageUrl, Memo, Uuid, CreateDate) VALUES
(1, 'demo', 7, '31.820,117.227', '合肥市蜀山区长江西路100号', '/melviZa_WebFolder/SignPictures/sign-1.jpg', '拜访华信陈总',
	'860000000000001', DATEADD(minute, -1440 + 570, CAST(CURRENT_DATE AS DATETIME))),
(2, 'demo', 7, '32.060,118.796', '南京市鼓楼区中山北路8号', '/melviZa_WebFolder/SignPictures/sign-2.jpg', '',
	'860000000000001', DATEADD(minute, -3 * 1440 + 900, CAST(CURRENT_DATE AS DATETIME))),
(3, 'demo', 8, '31.300,120.620', '苏州市工业园区星湖街20号', '', '没带相机', '', DATEADD(minute, -2 * 1440 + 600, CAST(CURRENT_DATE AS DATETIME)));

INSERT INTO Sys_File (Id, AppId, Path) VALUES (911, 'demo', 'SignPictures/sign-2.jpg'), (912, 'wuerth', 'AppPhoto/91.jpg');

-- SignTypes 1: the company's sign-ins must name a sign type and an address type (MapActivity shows both pickers for
-- appId wuerth; Sign answers "2" when they are missing).
ALTER TABLE Sys_Company ADD SignTypes INT NOT NULL DEFAULT 0;

-- wuerth: a company that signs in with types (unless another file made it already).
INSERT INTO Sys_Company (AppId, Name, InterfaceUrl, PostFileUrl, WebFolder, StartDate, EndDate)
SELECT 'wuerth', '类型签到公司', 'http://www.crm.example:8877/wuerth/AppInterface.asmx', 'http://www.crm.example:8877/wuerth/UploadBase64.ashx',
	'http://www.crm.example:8877/wuerth/melviZa_WebFolder/', DATEADD(year, -1, CURRENT_DATE), DATEADD(year, 1, CURRENT_DATE)
WHERE NOT EXISTS (SELECT 1 FROM Sys_Company WHERE AppId = 'wuerth');
UPDATE Sys_Company SET SignTypes = 1 WHERE AppId = 'wuerth';

INSERT INTO Team_UserGroups (Id, AppId, Name, ParentId) VALUES (91, 'wuerth', '销售部', 0);
INSERT INTO Team_Users (Id, AppId, Account, Password, Name, GroupId, TitleName, Mobile, Role, Token) VALUES
(91, 'wuerth', 'zhaoyun', '123456', '赵云', 91, '销售代表', '13800000091', 3, 'tk-wuerth-zhaoyun');

INSERT INTO Sys_Dict (Id, AppId, Type, Code, Name, Sort) VALUES
(911, 'wuerth', 'Team_SignType', 151, '拜访签到', 1),
(912, 'wuerth', 'Team_SignType', 152, '会议签到', 2),
(913, 'wuerth', 'Team_Sign_AddressType', 161, '客户现场', 1),
(914, 'wuerth', 'Team_Sign_AddressType', 162, '公司', 2);
