// Stand-in for the CRM's web service (AppInterface.asmx), test scope only:
// one request: its fields (form body merged over the query string) and who sent it.
package crmserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class Req {
	private final String method;
	private final String company;
	private final Map<String, String> fields = new LinkedHashMap<String, String>();
	private Map<String, Object> user;
	private boolean userLooked;

	/**
	 * @param method  the AppInterface.asmx method name
	 * @param company the appId before /AppInterface.asmx in the path (interfaceUrl is per company), or ""
	 * @param query   the raw query string, or null
	 * @param form    the raw x-www-form-urlencoded body, or null
	 */
	public Req(String method, String company, String query, String form) {
		this.method = method;
		this.company = company == null ? "" : company;
		parse(query);
		parse(form);
	}

	/** A field, or "" when absent. */
	public String p(String name) {
		String v = fields.get(name);
		return v == null ? "" : v;
	}

	public Map<String, String> fields() {
		return fields;
	}

	public String method() {
		return method;
	}

	/** The appId the path names (/demo/AppInterface.asmx/...), "" for the bare /AppInterface.asmx/... */
	public String company() {
		return company;
	}

	/**
	 * The caller: the Team_Users row whose Token is the userId field (the Login record's field 10),
	 * or, as a fallback, whose plain Id it is. Includes the column AppId. Null when unknown, disabled,
	 * of another company than the path names, or of an expired company.
	 */
	public Map<String, Object> currentUser() {
		if (!userLooked) {
			userLooked = true;
			String t = p("userId");
			if (!t.isEmpty()) {
				user = Db.one("SELECT u.* FROM Team_Users u JOIN Sys_Company c ON c.AppId = u.AppId"
						+ " WHERE u.Token = ? AND u.Disabled = 0 AND c.EndDate >= CAST(GETDATE() AS DATE)", t);
				if (user == null && t.matches("\\d{1,9}")) {
					user = Db.one("SELECT u.* FROM Team_Users u JOIN Sys_Company c ON c.AppId = u.AppId"
							+ " WHERE u.Id = ? AND u.Disabled = 0 AND c.EndDate >= CAST(GETDATE() AS DATE)", Integer.parseInt(t));
				}
				if (user != null && !company.isEmpty() && !company.equalsIgnoreCase((String) user.get("appId"))) {
					user = null;
				}
			}
		}
		return user;
	}

	/** The caller's plain user id, or "" when {@link #currentUser()} is null. */
	public String uid() {
		Map<String, Object> u = currentUser();
		return u == null ? "" : Reply.text(u.get("id"));
	}

	/** The live company this request is for: the caller's, else the one the path names; "" when none or expired. */
	public String appId() {
		Map<String, Object> u = currentUser();
		if (u != null) {
			return (String) u.get("appId");
		}
		Map<String, Object> c = liveCompany(company);
		return c == null ? "" : (String) c.get("appId");
	}

	/** The Sys_Company row of a live (not expired) company, matched without case, or null. */
	public static Map<String, Object> liveCompany(String appId) {
		if (appId == null || appId.isEmpty()) {
			return null;
		}
		return Db.one("SELECT * FROM Sys_Company WHERE LOWER(AppId) = LOWER(?) AND EndDate >= CAST(GETDATE() AS DATE)", appId);
	}

	private void parse(String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			fields.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder(method);
		for (Map.Entry<String, String> e : fields.entrySet()) {
			b.append(' ').append(e.getKey()).append('=').append(e.getKey().toLowerCase().contains("password") ? "***" : e.getValue());
		}
		return b.toString();
	}
}
