-- Stand-in for the CRM's web service, test scope only: orders with their product lines, and questionnaires
-- (survey questions, options and answers), served by OrderApi. Loaded after 10-common (customers, products,
-- dictionaries). Same conventions: Id INT IDENTITY(1000,1), seed ids below 1000, dates relative to today.

-- Orders (GetOrderList, GetOrderInfo, SaveOrder, DeleteOrder). Title is the order number. Status: a
-- Sales_Order_Status code. SubmitUser: who brought the order about (促成人员), CreateUser: who entered it.
-- Money1 (paid back: the sum of its Customer_Imprest rows), OrderPrice (the sum of the product lines) and Money2
-- (OrderPrice - Money1, owed) are worked out by OrderApi.ORDERS. ContractUrl: the contract photo, a company-relative path
-- ("/melviZa_WebFolder/...", what UploadBase64.ashx answers). IsAudit 1: audited, then only Role 1 may edit or delete.
-- Seen by whoever sees its SubmitUser or its CreateUser (CommonApi.SEEN_USERS).
CREATE TABLE Sales_Order (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	AppId VARCHAR(50) NOT NULL,
	Title NVARCHAR(50) NOT NULL,
	CustomerId INT NOT NULL,
	SubmitDate DATE,
	SubmitUser INT NOT NULL DEFAULT 0,
	Status INT NOT NULL DEFAULT 0,
	Attachment VARCHAR(300) DEFAULT '',
	ContractUrl VARCHAR(300) DEFAULT '',
	Memo NVARCHAR(2000) DEFAULT '',
	CustomFieldData NVARCHAR(4000) DEFAULT '',
	IsAudit INT NOT NULL DEFAULT 0,
	CreateUser INT NOT NULL DEFAULT 0,
	CreateDate DATETIME NOT NULL DEFAULT GETDATE()
);

INSERT INTO Sales_Order (Id, AppId, Title, CustomerId, SubmitDate, SubmitUser, Status, ContractUrl, Memo, CustomFieldData, IsAudit, CreateUser, CreateDate) VALUES
(1, 'demo', 'DD-0001', 1, DATEADD(day, -60, CURRENT_DATE), 7, 74, '/melviZa_WebFolder/SignPictures/contract-1.jpg', '年度框架采购，已全部回款。',
	CONCAT('51', CHAR(9), '送货上门'), 1, 7, DATEADD(day, -62, CAST(CURRENT_DATE AS DATETIME))),
(2, 'demo', 'DD-0002', 2, DATEADD(day, -30, CURRENT_DATE), 8, 72, '', '分两期付款。', '', 1, 8, DATEADD(day, -31, CAST(CURRENT_DATE AS DATETIME))),
(3, 'demo', 'DD-0003', 3, DATEADD(day, -10, CURRENT_DATE), 7, 71, '', '', '', 0, 7, DATEADD(day, -12, CAST(CURRENT_DATE AS DATETIME))),
(4, 'demo', 'DD-0004', 5, DATEADD(day, -5, CURRENT_DATE), 1, 71, '', '续约订单。', '', 0, 1, DATEADD(day, -6, CAST(CURRENT_DATE AS DATETIME))),
(501, 'xt', 'DD-0001', 501, DATEADD(day, -3, CURRENT_DATE), 30, 71, '', '', '', 0, 30, DATEADD(day, -3, CAST(CURRENT_DATE AS DATETIME)));

-- Product lines of orders, and of sales projects (AddxmActivity's lines: ProjectId; DeleteOrderProduct serves both).
-- A line with OrderId = 0 and ProjectId = 0 belongs to an order or project being created by UserId: SaveOrder takes
-- the caller's such lines, DeleteDirtyOrderProduct drops them.
CREATE TABLE Sales_Order_Product (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	AppId VARCHAR(50) NOT NULL,
	OrderId INT NOT NULL DEFAULT 0,
	ProjectId INT NOT NULL DEFAULT 0,
	UserId INT NOT NULL DEFAULT 0,
	ProductId INT NOT NULL,
	Amount DECIMAL(18,2) NOT NULL DEFAULT 0,
	Price DECIMAL(18,2) NOT NULL DEFAULT 0,
	Memo NVARCHAR(500) DEFAULT '',
	CreateDate DATETIME NOT NULL DEFAULT GETDATE()
);

INSERT INTO Sales_Order_Product (Id, AppId, OrderId, UserId, ProductId, Amount, Price, Memo) VALUES
(1, 'demo', 1, 7, 1, 2, 1280.00, ''),
(2, 'demo', 1, 7, 4, 1, 9800.00, '含一年升级'),
(3, 'demo', 2, 8, 2, 3, 3680.00, ''),
(4, 'demo', 3, 7, 3, 1, 12800.00, ''),
(5, 'demo', 4, 1, 5, 1, 29800.00, ''),
(6, 'demo', 4, 1, 6, 4, 1500.00, '上门实施四天'),
(501, 'xt', 501, 30, 501, 2, 100.00, '');

-- The view OrderssActivity's "contains product" filter names: (Id In (Select OrderId From Sales_Order_Product_View Where ... ProductName Like ...)).
CREATE VIEW Sales_Order_Product_View AS
SELECT l.Id, l.AppId, l.OrderId, l.ProjectId, l.UserId, l.ProductId, p.Name AS ProductName, l.Amount, l.Price, l.Memo, l.CreateDate
FROM Sales_Order_Product l LEFT JOIN Product p ON p.Id = l.ProductId;

-- The one a project search's "contains product" filter names: a project's product lines are order lines with its ProjectId.
CREATE VIEW Project_Product_View AS SELECT * FROM Sales_Order_Product_View WHERE ProjectId <> 0;

-- The order's custom field (GetOrderInfo's customFields, SaveOrder's customFieldData).
INSERT INTO Sys_CustomField (Id, AppId, TableName, Label, FieldType, Options, Required, Sort) VALUES
(51, 'demo', 'Sales_Order', '交货方式', 2, '送货上门,客户自提,物流发货', 0, 1);

-- The contract photo of order 1 (a placeholder picture).
INSERT INTO Sys_File (Id, AppId, Path) VALUES
(51, 'demo', 'SignPictures/contract-1.jpg');

-- Questionnaires (GetVote id = a Vote_Type code). MultiType 1 = several options may be picked; OtherEnabled 1 shows
-- a free-text box with OtherText as its hint. Options: Vote_Option (its Id is the code SaveVote sends back).
CREATE TABLE Vote_Question (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	AppId VARCHAR(50) NOT NULL,
	VoteType INT NOT NULL,
	Title NVARCHAR(200) NOT NULL,
	MultiType INT NOT NULL DEFAULT 0,
	OtherEnabled INT NOT NULL DEFAULT 0,
	OtherText NVARCHAR(100) DEFAULT '',
	Sort INT NOT NULL DEFAULT 0
);

CREATE TABLE Vote_Option (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	QuestionId INT NOT NULL,
	Name NVARCHAR(100) NOT NULL,
	Sort INT NOT NULL DEFAULT 0
);

INSERT INTO Vote_Question (Id, AppId, VoteType, Title, MultiType, OtherEnabled, OtherText, Sort) VALUES
(1, 'demo', 81, '您对我们的服务是否满意', 0, 1, '其他意见', 1),
(2, 'demo', 81, '您最看重我们哪些方面', 1, 0, '', 2),
(3, 'demo', 82, '您希望参加哪类活动', 1, 1, '其他活动', 1),
(501, 'xt', 81, '您对体验是否满意', 0, 0, '', 1);

INSERT INTO Vote_Option (Id, QuestionId, Name, Sort) VALUES
(1, 1, '非常满意', 1), (2, 1, '满意', 2), (3, 1, '一般', 3), (4, 1, '不满意', 4),
(5, 2, '价格', 1), (6, 2, '质量', 2), (7, 2, '服务', 3), (8, 2, '交期', 4),
(9, 3, '产品培训', 1), (10, 3, '客户沙龙', 2), (11, 3, '工厂参观', 3),
(501, 501, '满意', 1), (502, 501, '不满意', 2);

-- Filled questionnaires (SaveVote): one Vote_Record per save, one Vote_Answer per question: Choice the picked
-- option ids joined by "," ("0" = none), Remark the free text.
CREATE TABLE Vote_Record (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	AppId VARCHAR(50) NOT NULL,
	VoteType INT NOT NULL,
	CustomerId INT NOT NULL,
	UserId INT NOT NULL,
	CreateDate DATETIME NOT NULL DEFAULT GETDATE()
);

CREATE TABLE Vote_Answer (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	RecordId INT NOT NULL,
	QuestionId INT NOT NULL,
	Choice VARCHAR(200) NOT NULL DEFAULT '0',
	Remark NVARCHAR(500) DEFAULT ''
);
