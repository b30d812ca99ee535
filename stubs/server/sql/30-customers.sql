-- Stand-in for the CRM's web service, test scope only: the customers area (CustomerApi): customer labels and
-- prepayments. Loaded after 10-common (Customer, Customer_Linkman...). Same conventions: Id INT IDENTITY(1000,1),
-- seed ids below 1000, strings default to '', dates relative to today.

-- Customer labels (GetCustomerLabel: id, name, type). Type is the label picker's tab (at most 10 types per company);
-- a customer keeps the chosen names in Customer.Label, joined by ",".
CREATE TABLE Customer_Label (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	AppId VARCHAR(50) NOT NULL,
	Type NVARCHAR(50) NOT NULL,
	Name NVARCHAR(50) NOT NULL,
	Sort INT NOT NULL DEFAULT 0
);

INSERT INTO Customer_Label (Id, AppId, Type, Name, Sort) VALUES
(1, 'demo', '客户阶段', '新客户', 1),
(2, 'demo', '客户阶段', '老客户', 2),
(3, 'demo', '客户阶段', '流失客户', 3),
(4, 'demo', '客户规模', '大客户', 1),
(5, 'demo', '客户规模', '中小客户', 2),
(6, 'demo', '客户价值', '高价值', 1),
(7, 'demo', '客户价值', '待培养', 2),
(501, 'xt', '客户阶段', '新客户', 1);

-- Prepayments and payments received (GetImprestList: createUserName, pay, payDate, memo). OrderId 0 = a prepayment
-- not tied to an order (KehuxqhkActivity lists a customer's rows); HuikxqActivity lists one order's rows
-- (customerId, orderId); an order's rows add up to its paid amount (Money1). CreateUser: a Team_Users id.
CREATE TABLE Customer_Imprest (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	AppId VARCHAR(50) NOT NULL,
	CustomerId INT NOT NULL,
	OrderId INT NOT NULL DEFAULT 0,
	Pay DECIMAL(18,2) NOT NULL DEFAULT 0,
	PayDate DATE NOT NULL,
	Memo NVARCHAR(500) DEFAULT '',
	CreateUser INT NOT NULL DEFAULT 0,
	CreateDate DATETIME NOT NULL DEFAULT GETDATE()
);

INSERT INTO Customer_Imprest (Id, AppId, CustomerId, OrderId, Pay, PayDate, Memo, CreateUser) VALUES
(1, 'demo', 1, 0, 20000.00, DATEADD(day, -60, CURRENT_DATE), '年度框架预付款', 7),
(2, 'demo', 1, 0, 5000.00, DATEADD(day, -12, CURRENT_DATE), '', 7),
(3, 'demo', 1, 1, 8000.00, DATEADD(day, -5, CURRENT_DATE), '首期回款', 7),
(4, 'demo', 2, 0, 3000.00, DATEADD(day, -30, CURRENT_DATE), '定金', 8),
(5, 'demo', 1, 1, 4360.00, DATEADD(day, -2, CURRENT_DATE), '尾款', 7),
(6, 'demo', 2, 2, 5000.00, DATEADD(day, -20, CURRENT_DATE), '第一期', 8),
(501, 'xt', 501, 0, 1000.00, DATEADD(day, -3, CURRENT_DATE), '体验预付款', 30);
