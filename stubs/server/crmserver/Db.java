// Stand-in for the CRM's web service (AppInterface.asmx), test scope only:
// its database, H2 in memory in SQL Server mode, filled from stubs/server/sql/*.sql.
package crmserver;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows come back as maps keyed by the column label in lowerCamelCase
 * (CustomerName → customerName, Id → id, GPSType → gpsType); name a key with AS. Values are the JDBC objects
 * (Integer, String, Timestamp...); {@link Reply} turns them into JSON strings.
 * New SQL takes values as ? parameters; only the filter fragments the app sends are spliced in, through {@link #where}.
 */
public class Db {
	public static final String URL = "jdbc:h2:mem:crm;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1";
	/** Where the SQL files are: the working directory is the project root in Maven runs; -Dcrm.sql=DIR overrides. */
	public static final String SQL_DIR = System.getProperty("crm.sql", "stubs/server/sql");

	private static Connection conn;

	private static synchronized Connection conn() throws SQLException {
		if (conn == null) {
			conn = DriverManager.getConnection(URL, "sa", "");
			load();
		}
		return conn;
	}

	/** Drops every table and loads all SQL files again, in file-name order. */
	public static synchronized void reset() {
		try {
			if (conn == null) {
				conn();
				return;
			}
			Statement s = conn.createStatement();
			s.execute("DROP ALL OBJECTS");
			s.close();
			load();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	private static void load() throws SQLException {
		File[] files = new File(SQL_DIR).listFiles();
		if (files == null) {
			throw new IllegalStateException("no SQL folder " + new File(SQL_DIR).getAbsolutePath() + " (run from the project root or set -Dcrm.sql)");
		}
		Arrays.sort(files);
		for (File f : files) {
			if (!f.getName().endsWith(".sql")) {
				continue;
			}
			PreparedStatement p = conn.prepareStatement("RUNSCRIPT FROM ? CHARSET 'UTF-8'");
			p.setString(1, f.getAbsolutePath());
			try {
				p.execute();
			} catch (SQLException e) {
				throw new SQLException(f.getName() + ": " + e.getMessage(), e);
			} finally {
				p.close();
			}
		}
	}

	public static synchronized List<Map<String, Object>> query(String sql, Object... params) {
		try {
			PreparedStatement p = prepare(sql, false, params);
			try {
				ResultSet rs = p.executeQuery();
				ResultSetMetaData md = rs.getMetaData();
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				while (rs.next()) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					for (int i = 1; i <= md.getColumnCount(); i++) {
						row.put(key(md.getColumnLabel(i)), rs.getObject(i));
					}
					rows.add(row);
				}
				return rows;
			} finally {
				p.close();
			}
		} catch (SQLException e) {
			throw new RuntimeException(e.getMessage() + "\n  SQL: " + sql, e);
		}
	}

	/** The first row, or null. */
	public static Map<String, Object> one(String sql, Object... params) {
		List<Map<String, Object>> rows = query(sql, params);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** UPDATE / DELETE / DDL; returns the row count. */
	public static synchronized int update(String sql, Object... params) {
		try {
			PreparedStatement p = prepare(sql, false, params);
			try {
				return p.executeUpdate();
			} finally {
				p.close();
			}
		} catch (SQLException e) {
			throw new RuntimeException(e.getMessage() + "\n  SQL: " + sql, e);
		}
	}

	/** INSERT; returns the generated id (or -1 when the table makes none). */
	public static synchronized long insert(String sql, Object... params) {
		try {
			PreparedStatement p = prepare(sql, true, params);
			try {
				p.executeUpdate();
				ResultSet k = p.getGeneratedKeys();
				return k.next() ? k.getLong(1) : -1;
			} finally {
				p.close();
			}
		} catch (SQLException e) {
			throw new RuntimeException(e.getMessage() + "\n  SQL: " + sql, e);
		}
	}

	/**
	 * A filter fragment the app sends (T-SQL such as {@code Name Like '%kw%'} or
	 * {@code ',' + Receiver +',' like '%7%' And Status=1}), with {&GT}/{&LT} turned into &gt;/&lt;,
	 * ready to append after a WHERE: " AND (fragment)", or "" when the app sent none.
	 */
	public static String where(String appFilter) {
		if (appFilter == null || appFilter.trim().isEmpty()) {
			return "";
		}
		return " AND (" + appFilter.replace("{&GT}", ">").replace("{&LT}", "<") + ")";
	}

	private static PreparedStatement prepare(String sql, boolean keys, Object... params) throws SQLException {
		PreparedStatement p = keys ? conn().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS) : conn().prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			p.setObject(i + 1, params[i]);
		}
		return p;
	}

	/** CustomerName → customerName, Id → id, GPSType → gpsType, SN → sn. */
	static String key(String label) {
		int n = 0;
		while (n < label.length() && Character.isUpperCase(label.charAt(n))) {
			n++;
		}
		if (n > 1 && n < label.length()) {
			n--;
		}
		return label.substring(0, n).toLowerCase() + label.substring(n);
	}
}
