-- Stand-in for the CRM's web service, test scope only: calendar events (CalendarApi) and the address book's
-- colleague without a phone. Loaded last. Same conventions: seed ids below 1000, dates relative to today.

-- Calendar (CalendarApi): events of zhangsan in the months before and after this one, so both show marked days.
INSERT INTO Team_Event (Id, AppId, UserId, Title, StartDate, EndDate, AudioFile, Remind) VALUES
(6, 'demo', 7, '季度总结会', DATEADD(minute, 19 * 1440 + 600, DATEADD(month, -1, DATEADD(day, 1 - DAY(CURRENT_DATE), CAST(CURRENT_DATE AS DATETIME)))),
	DATEADD(minute, 19 * 1440 + 660, DATEADD(month, -1, DATEADD(day, 1 - DAY(CURRENT_DATE), CAST(CURRENT_DATE AS DATETIME)))), '', 1),
(7, 'demo', 7, '续签华信合同', DATEADD(minute, 9 * 1440 + 840, DATEADD(month, 1, DATEADD(day, 1 - DAY(CURRENT_DATE), CAST(CURRENT_DATE AS DATETIME)))),
	DATEADD(minute, 9 * 1440 + 900, DATEADD(month, 1, DATEADD(day, 1 - DAY(CURRENT_DATE), CAST(CURRENT_DATE AS DATETIME)))), '', 0);

-- Address book (CommonApi's GetUserList): 王五 left no phone, the colleague the call refuses with 该客户没有预留电话.
UPDATE Team_Users SET Mobile = '' WHERE Id = 9;
