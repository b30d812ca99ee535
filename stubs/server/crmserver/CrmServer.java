// Stand-in for the CRM's web service (AppInterface.asmx), test scope only: a small real HTTP server on port 8877.
// Run it alone from the project root with the README's two commands (h2 and pinyin4j from ~/.m2; -Djdk.net.hosts.file
// makes the app's hosts resolve to 127.0.0.1).
package crmserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves POST/GET {@code [/<appId>]/AppInterface.asmx/<Method>} by calling {@code public static String <Method>(Req r)}
 * on one of the classes in {@link #AREAS}, and answers its string unchanged as text/plain UTF-8 (HTTP 200).
 * An unknown method, or one that throws, is HTTP 500. The app's fixed hosts call the bare path; a company's
 * interfaceUrl carries its appId in front ({@link Req#company()}). Besides: {@code [/<appId>]/UploadBase64.ashx} (plain text) and
 * GET {@code /<appId>/melviZa_WebFolder/<path>}, the company's files (Sys_File), both in {@link CommonApi}, and
 * GET {@code /<appId>/h5/<page>.html} and {@code /Sales/Sales_Import_Count.aspx}, Tab 3's report pages ({@link ReportPages}).
 */
public class CrmServer {
	public static final int PORT = 8877;
	/** The host the server binds to (its address, from the hosts file: 127.0.0.1). */
	public static final String HOST = "app.vendor.example";

	/** The classes whose public static String X(Req) methods are AppInterface.asmx methods. One per line. */
	static final Class<?>[] AREAS = {
		AuthApi.class,
		CommonApi.class,
		ActionApi.class,
		CustomerApi.class,
		ContactApi.class,
		OrderApi.class,
		GoalApi.class,
		MeApi.class,
		WorkflowApi.class,
		ProjectApi.class,
		KbApi.class,
		SignApi.class,
		CalendarApi.class,
	};

	private static CrmServer instance;

	private final HttpServer http;
	private final Map<String, Method> methods = new HashMap<String, Method>();

	private CrmServer() throws IOException {
		for (Class<?> c : AREAS) {
			for (Method m : c.getDeclaredMethods()) {
				if (Modifier.isPublic(m.getModifiers()) && Modifier.isStatic(m.getModifiers()) && m.getReturnType() == String.class
						&& m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == Req.class) {
					Method old = methods.put(m.getName(), m);
					if (old != null) {
						throw new IllegalStateException(m.getName() + " is in both " + old.getDeclaringClass().getSimpleName() + " and " + c.getSimpleName());
					}
				}
			}
		}
		InetAddress addr;
		try {
			addr = InetAddress.getByName(HOST);
		} catch (UnknownHostException e) {
			addr = InetAddress.getLoopbackAddress();
			System.out.println("[crm] " + HOST + " does not resolve (no -Djdk.net.hosts.file=stubs/hosts?); binding " + addr.getHostAddress());
		}
		http = HttpServer.create(new InetSocketAddress(addr, PORT), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
	}

	/** Starts the one server of this JVM (loading the seed the first time) and returns it. */
	public static synchronized CrmServer ensureStarted() {
		if (instance == null) {
			try {
				Db.query("SELECT 1");
				instance = new CrmServer();
				instance.http.start();
				System.out.println("[crm] listening on " + instance.http.getAddress() + ", " + instance.methods.size() + " methods");
			} catch (IOException e) {
				throw new RuntimeException("cannot start the CRM stand-in on port " + PORT, e);
			}
		}
		return instance;
	}

	/** Drops all data and reloads every stubs/server/sql/*.sql, so a test starts from the seed. */
	public static synchronized void reset() {
		Db.reset();
	}

	/** Stops the server (the data stay until {@link #reset()}). */
	public static synchronized void stop() {
		if (instance != null) {
			instance.http.stop(0);
			instance = null;
		}
	}

	/** The last SMS code GetValidSms "sent" to this mobile number, or null. */
	public static String lastSmsCode(String mobile) {
		Map<String, Object> r = Db.one("SELECT TOP 1 Code FROM Sys_SmsCode WHERE Mobile = ? ORDER BY Id DESC", mobile);
		return r == null ? null : (String) r.get("code");
	}

	public static void main(String[] args) throws InterruptedException {
		ensureStarted();
		Thread.currentThread().join();
	}

	private void serve(HttpExchange ex) throws IOException {
		int status = 200;
		String body;
		byte[] file = null;
		try {
			String path = ex.getRequestURI().getPath();
			String[] seg = path.substring(1).split("/");
			int at = -1;
			for (int i = 0; i < seg.length; i++) {
				if (seg[i].equalsIgnoreCase("AppInterface.asmx")) {
					at = i;
					break;
				}
			}
			// [/<appId>]/UploadBase64.ashx answers plain text; /<appId>/melviZa_WebFolder/... are the company's files (CommonApi);
			// /<appId>/h5/<page>.html and wuerth's /Sales/Sales_Import_Count.aspx the report pages (ReportPages).
			if (at < 0 && seg.length <= 2 && seg[seg.length - 1].equalsIgnoreCase("UploadBase64.ashx")) {
				Req r = new Req(seg[seg.length - 1], seg.length == 2 ? seg[0] : "", ex.getRequestURI().getRawQuery(), readBody(ex.getRequestBody()));
				body = CommonApi.uploadBase64(r);
				System.out.println("[crm] " + r.company() + " UploadBase64.ashx " + r.p("ImageData").length() + " chars: " + body);
			} else if (at < 0 && (file = CommonApi.webFile(path)) != null) {
				body = "";
			} else if (at < 0 && (seg.length == 3 && seg[1].equals("h5") || path.equals("/Sales/Sales_Import_Count.aspx")) && (body = ReportPages.page(
					new Req(seg[seg.length - 1], seg.length == 3 ? seg[0] : "", ex.getRequestURI().getRawQuery(), null), seg[seg.length - 1])) != null) {
				file = body.getBytes("UTF-8");
			} else if (at < 0 || at > 1 || at + 2 != seg.length) {
				status = 404;
				body = "not found: " + path;
			} else {
				Method m = methods.get(seg[at + 1]);
				Req r = new Req(seg[at + 1], at == 1 ? seg[0] : "", ex.getRequestURI().getRawQuery(), readBody(ex.getRequestBody()));
				System.out.println("[crm] " + (at == 1 ? seg[0] + " " : "") + r);
				if (m == null) {
					status = 500;
					body = "unknown method " + seg[at + 1];
				} else {
					body = (String) m.invoke(null, r);
				}
			}
		} catch (InvocationTargetException e) {
			e.getCause().printStackTrace();
			status = 500;
			body = String.valueOf(e.getCause());
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = String.valueOf(e);
		}
		if (status != 200) {
			System.out.println("[crm] HTTP " + status + ": " + body);
		}
		byte[] out = file != null ? file : (body == null ? "" : body).getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", file != null ? CommonApi.mimeType(ex.getRequestURI().getPath()) : "text/plain; charset=utf-8");
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			b.write(buf, 0, n);
		}
		return b.toString("UTF-8");
	}
}
