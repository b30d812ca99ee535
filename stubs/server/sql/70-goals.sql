-- Stand-in for the CRM's web service, test scope only: goal management (目标管理): team tasks with their comments,
-- and daily/weekly work reports (GoalApi). Seed ids 7xx.

-- Team tasks (GetTeamTask, GetMoreTeamTask; UpdateTeamTask, RecyclingTeamTask). The app's filters name Receiver,
-- Sender and Status. Sender: a Team_Users id; Receiver: user ids joined by ",", ReceiverName: their names joined
-- by "|" in the same order. Status 1 pending, 2 done, 3 recycle bin. Priority "1" normal, else urgent.
-- Files: attachments joined by "*", each a path holding melviZa_WebFolder or a bare SignPictures name.
CREATE TABLE Team_Task (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	AppId VARCHAR(50) NOT NULL,
	Name NVARCHAR(200) NOT NULL,
	Sender INT NOT NULL,
	Receiver VARCHAR(200) NOT NULL DEFAULT '',
	ReceiverName NVARCHAR(500) NOT NULL DEFAULT '',
	StartDate DATETIME,
	EndDate DATETIME,
	FinishDate DATETIME,
	Priority VARCHAR(1) NOT NULL DEFAULT '1',
	Memo NVARCHAR(2000) DEFAULT '',
	Files VARCHAR(1000) NOT NULL DEFAULT '',
	Status INT NOT NULL DEFAULT 1,
	CreateDate DATETIME NOT NULL DEFAULT GETDATE()
);

INSERT INTO Team_Task (Id, AppId, Name, Sender, Receiver, ReceiverName, StartDate, EndDate, FinishDate, Priority, Memo, Files, Status, CreateDate) VALUES
(701, 'demo', '整理华信项目方案', 1, '7,8', '张三|李四', DATEADD(minute, -2 * 1440 + 540, CAST(CURRENT_DATE AS DATETIME)),
	DATEADD(minute, 5 * 1440 + 1080, CAST(CURRENT_DATE AS DATETIME)), NULL, '2', '方案要包含报价和实施计划。', 'melviZa_WebFolder/SignPictures/task-701.jpg', 1,
	DATEADD(minute, -2 * 1440 + 540, CAST(CURRENT_DATE AS DATETIME))),
(702, 'demo', '拜访明达确认合同', 7, '8', '李四', DATEADD(minute, -1440 + 540, CAST(CURRENT_DATE AS DATETIME)),
	DATEADD(minute, 3 * 1440 + 1080, CAST(CURRENT_DATE AS DATETIME)), NULL, '1', '', '', 1, DATEADD(minute, -1440 + 540, CAST(CURRENT_DATE AS DATETIME))),
(703, 'demo', '提交月度销售报表', 1, '7', '张三', DATEADD(minute, -6 * 1440 + 540, CAST(CURRENT_DATE AS DATETIME)),
	DATEADD(minute, -1440 + 1080, CAST(CURRENT_DATE AS DATETIME)), DATEADD(minute, -1440 + 960, CAST(CURRENT_DATE AS DATETIME)), '1', '', '', 2,
	DATEADD(minute, -6 * 1440 + 540, CAST(CURRENT_DATE AS DATETIME))),
(704, 'demo', '核对旧客户名单', 7, '7,8', '张三|李四', DATEADD(minute, -9 * 1440 + 540, CAST(CURRENT_DATE AS DATETIME)),
	DATEADD(minute, -3 * 1440 + 1080, CAST(CURRENT_DATE AS DATETIME)), NULL, '1', '', '', 3, DATEADD(minute, -9 * 1440 + 540, CAST(CURRENT_DATE AS DATETIME)));

-- Comments on a task (GetTeamTaskComment, SaveTeamTaskComment); GetTeamTask counts them.
CREATE TABLE Team_Task_Comment (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	TaskId INT NOT NULL,
	UserId INT NOT NULL,
	Comment NVARCHAR(1000) NOT NULL DEFAULT '',
	CreateDate DATETIME NOT NULL DEFAULT GETDATE()
);

INSERT INTO Team_Task_Comment (Id, TaskId, UserId, Comment, CreateDate) VALUES
(701, 701, 1, '请本周内完成初稿。', DATEADD(minute, -2 * 1440 + 600, CAST(CURRENT_DATE AS DATETIME))),
(702, 701, 7, '收到，正在整理。', DATEADD(minute, -1440 + 600, CAST(CURRENT_DATE AS DATETIME)));

-- Daily (Type 1) and weekly (Type 2) work reports (GetTeamTaskLog, GetMoreTeamTaskLog; SaveTeamTaskLog,
-- DeleteTeamTaskLog). The app's filters name Sender, Receiver and Type. Receiver/ReceiverName and Files as in
-- Team_Task. A daily report fills DayTask1..3 (done today, not done, to coordinate), a weekly one WeekTask1..3
-- (done this week, summary, next week's plan).
CREATE TABLE Team_TaskLog (
	Id INT IDENTITY(1000,1) PRIMARY KEY,
	AppId VARCHAR(50) NOT NULL,
	Type INT NOT NULL DEFAULT 1,
	Sender INT NOT NULL,
	Receiver VARCHAR(200) NOT NULL DEFAULT '',
	ReceiverName NVARCHAR(500) NOT NULL DEFAULT '',
	DayTask1 NVARCHAR(2000) NOT NULL DEFAULT '',
	DayTask2 NVARCHAR(2000) NOT NULL DEFAULT '',
	DayTask3 NVARCHAR(2000) NOT NULL DEFAULT '',
	WeekTask1 NVARCHAR(2000) NOT NULL DEFAULT '',
	WeekTask2 NVARCHAR(2000) NOT NULL DEFAULT '',
	WeekTask3 NVARCHAR(2000) NOT NULL DEFAULT '',
	Files VARCHAR(1000) NOT NULL DEFAULT '',
	CreateDate DATETIME NOT NULL DEFAULT GETDATE()
);

INSERT INTO Team_TaskLog (Id, AppId, Type, Sender, Receiver, ReceiverName, DayTask1, DayTask2, DayTask3, WeekTask1, WeekTask2, WeekTask3, Files, CreateDate) VALUES
(701, 'demo', 1, 7, '1', '王总', '拜访华信，演示新版系统', '报价单还没做完', '需要技术部准备演示环境', '', '', '', 'melviZa_WebFolder/SignPictures/log-701.jpg',
	DATEADD(minute, -1440 + 1080, CAST(CURRENT_DATE AS DATETIME))),
(702, 'demo', 2, 7, '1,8', '王总|李四', '', '', '', '拜访客户三家，签约一家', '明达的合同推进顺利', '跟进华信的项目方案', '',
	DATEADD(minute, -3 * 1440 + 1080, CAST(CURRENT_DATE AS DATETIME))),
(703, 'demo', 1, 8, '7', '张三', '电话回访明达', '', '', '', '', '', '', DATEADD(minute, -1440 + 1050, CAST(CURRENT_DATE AS DATETIME))),
(704, 'demo', 2, 8, '7,1', '张三|王总', '', '', '', '联系新客户两家', '嘉禾有采购意向', '约嘉禾面谈', '', DATEADD(minute, -4 * 1440 + 1050, CAST(CURRENT_DATE AS DATETIME)));

INSERT INTO Sys_File (Id, AppId, Path) VALUES
(701, 'demo', 'SignPictures/task-701.jpg'),
(702, 'demo', 'SignPictures/log-701.jpg');
