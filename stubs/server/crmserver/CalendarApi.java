// Stand-in for the CRM's web service (AppInterface.asmx), test scope only: the calendar (Team_Event).
package crmserver;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class CalendarApi {
	/** top ("0" = all) → the caller's events [{id, title, startDate, endDate (yyyy-MM-dd HH:mm), audioFile, remind}] cut 8/3: DataActivity marks days, EventxqActivity lists one. */
	public static String GetEvents(Req r) {
		if (r.currentUser() == null) {
			return Reply.empty();
		}
		int top = 0;
		try {
			top = Integer.parseInt(r.p("top").trim());
		} catch (NumberFormatException e) {
			top = 0;
		}
		return Reply.list(Db.query("SELECT" + (top > 0 ? " TOP " + top : "") + " Id, Title, FORMATDATETIME(StartDate, 'yyyy-MM-dd HH:mm') AS StartDate,"
				+ " COALESCE(FORMATDATETIME(EndDate, 'yyyy-MM-dd HH:mm'), '') AS EndDate, AudioFile, Remind FROM Team_Event WHERE UserId = ? ORDER BY StartDate, Id",
				r.uid()));
	}

	/** eventId ("0" = new), subject, startDate, endDate, remind, audioFile (the memo's name on the device) → the event's id; HTTP 500 for an unreadable startDate. */
	public static String SetEvent(Req r) {
		if (r.currentUser() == null) {
			return "";
		}
		Timestamp start = date(r.p("startDate"));
		if (start == null) {
			throw new IllegalArgumentException("startDate " + r.p("startDate"));
		}
		Object[] values = { r.p("subject"), start, date(r.p("endDate")), r.p("audioFile"), "1".equals(r.p("remind")) ? 1 : 0 };
		String id = r.p("eventId").trim();
		if (id.isEmpty() || id.equals("0")) {
			id = String.valueOf(Db.insert("INSERT INTO Team_Event (Title, StartDate, EndDate, AudioFile, Remind, AppId, UserId) VALUES (?, ?, ?, ?, ?, ?, ?)",
					values[0], values[1], values[2], values[3], values[4], r.appId(), r.uid()));
		} else {
			Db.update("UPDATE Team_Event SET Title = ?, StartDate = ?, EndDate = ?, AudioFile = ?, Remind = ? WHERE Id = ? AND UserId = ?",
					values[0], values[1], values[2], values[3], values[4], id, r.uid());
		}
		return Reply.value(id);
	}

	/** id → deletes that event of the caller; the number deleted. */
	public static String DeleteEvent(Req r) {
		return Reply.value(String.valueOf(Db.update("DELETE FROM Team_Event WHERE Id = ? AND UserId = ?", r.p("id"), r.uid())));
	}

	/** "yyyy-MM-dd HH:mm" (seconds allowed), or null. */
	private static Timestamp date(String s) {
		try {
			return new Timestamp(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s.trim()).getTime());
		} catch (ParseException e) {
			return null;
		}
	}
}
