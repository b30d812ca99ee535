-- Stand-in for the CRM's web service, test scope only: action records' cost items (ActionApi). Loaded after 10-common.
-- Same conventions: Id INT IDENTITY(1000,1), seed ids below 1000.

-- Cost items (GetActionCost: id, typeName, cost; AddCost, DeleteCost). TypeId: Customer_Action_CostType code.
-- ActionId 0 = a cost the user added on a new action not yet saved (XsgcxqaddxdjlActivity); SaveAction of a new
-- action takes the user's ActionId 0 costs over, DeleteDirtyCost drops them.
CREATE TABLE Customer_Action_Cost (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	AppId VARCHAR(50) NOT NULL,
	ActionId INT NOT NULL DEFAULT 0,
	UserId INT NOT NULL,
	TypeId INT NOT NULL DEFAULT 0,
	Cost DECIMAL(18,2) NOT NULL DEFAULT 0,
	CreateDate DATETIME NOT NULL DEFAULT GETDATE()
);

INSERT INTO Customer_Action_Cost (Id, AppId, ActionId, UserId, TypeId, Cost) VALUES
(1, 'demo', 1, 7, 51, 45.00),
(2, 'demo', 1, 7, 52, 160.00),
(3, 'demo', 4, 8, 51, 30.00);

-- MapckActivity takes the first part of SignPoint as the latitude: "lat,lng".
UPDATE Customer_Action SET SignPoint = '31.820,117.227' WHERE Id = 1;
