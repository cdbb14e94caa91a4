/*
 * handle serves media, alert and radar pages and passes every other path, its query and body
 * fields merged into one form map, to answer, which dispatches on the operation name. A reply
 * marked by lose makes answer throw, which handle's catch turns into a 404. The caller is found by
 * who, by registration key and else by e-mail and password; registration, login, password reset,
 * status, directory, directions and detail updates work without one, and every other operation
 * refuses. All state, including the next counter behind keys and media names, is shared under the
 * server's monitor.
 */
package com.au.solvevex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/*
 * Stand-in for the app's remote alerts web service (the XML service common.Common talks to), for the
 * tests and the start example. A JDK HttpServer on 127.0.0.1, all state in memory. Every operation is
 * POST <url()><Operation> with form fields and answers XML in the shape the app's parsers read (else a
 * <Result> named after the bean fields). Also serves alert pages (alert/<key>), uploaded media
 * (media/<name>) and driving directions (directions?origin=..&destination=..&mode=..).
 * Groups, alerts and the phone directory come from a data file (default-data.txt beside this class).
 * CheckStatus answers expired unless a test called markSubscribed(email) for the account.
 */
public class ServiceServer implements HttpHandler {

	static class Account {
		String email, password, first = "", last = "", mobile = "", regKey, instId;
		double lat, lon;
		Set<String> groups = new HashSet<String>(), listed = new HashSet<String>(), deleted = new HashSet<String>();
	}

	private final HttpServer http;
	private final List<String[]> groups = new ArrayList<String[]>(); // key, name, description
	private final List<String[]> alerts = new ArrayList<String[]>(); // key, group, date, lat, lon, subject, description
	private final List<String[]> phones = new ArrayList<String[]>(); // name, number
	private final Map<String, Account> accounts = new HashMap<String, Account>(); // by lower-case e-mail
	private final Set<String> subscribed = new HashSet<String>();
	private final Map<String, byte[]> media = new HashMap<String, byte[]>();
	private final List<Map<String, String>> uploads = new ArrayList<Map<String, String>>();
	private final Set<String> lost = new HashSet<String>();
	private int next = 1000;

	public static ServiceServer start() throws IOException {
		return start(ServiceServer.class.getResourceAsStream("default-data.txt"));
	}

	public static ServiceServer start(InputStream data) throws IOException {
		return new ServiceServer(data);
	}

	private ServiceServer(InputStream data) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(data, "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			String[] f = line.trim().split("\\|");
			List<String[]> to = "group".equals(f[0]) ? groups : "alert".equals(f[0]) ? alerts : "phone".equals(f[0]) ? phones : null;
			if (to != null)
				to.add(Arrays.copyOfRange(f, 1, f.length));
		}
		in.close();
		Collections.sort(alerts, new Comparator<String[]>() {
			public int compare(String[] a, String[] b) {
				return b[2].compareTo(a[2]); // newest first
			}
		});
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this);
		http.start();
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/** Test hook: the only way an account's CheckStatus answers not expired. */
	public synchronized void markSubscribed(String email) {
		subscribed.add(email.trim().toLowerCase(Locale.US));
	}

	/** Test hook: the last position the account sent (lat, lon). */
	public synchronized double[] position(String email) {
		Account a = accounts.get(key(email));
		return new double[] { a.lat, a.lon };
	}

	/** Test hook: the fields of each upload received, in order (all but the media, plus its "url"). */
	public synchronized List<Map<String, String>> uploads() {
		return new ArrayList<Map<String, String>>(uploads);
	}

	/** Test hook: the next reply to op is lost (answered 404), as on a dropped connection. */
	public synchronized void lose(String op) {
		lost.add(op);
	}

	public void stop() {
		http.stop(0);
	}

	public void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath().substring(1);
		String type = "text/xml; charset=utf-8";
		byte[] out;
		try {
			if (path.startsWith("media/")) {
				synchronized (this) {
					out = media.get(path.substring(6));
				}
				type = URLConnection.guessContentTypeFromName(path);
				if (type == null)
					type = "application/octet-stream";
			} else if (path.startsWith("alert/")) {
				out = page(path.substring(6));
				type = "text/html; charset=utf-8";
			} else if (path.equals("radar")) { // the radar page: around lat/lng, else a wide view
				Map<String, List<String>> f = form(String.valueOf(x.getRequestURI().getRawQuery()));
				out = ("<html><body><h2>Radar</h2><p>" + (f.containsKey("lat") ? esc("Around " + v(f, "lat") + ", " + v(f, "lng"))
						: "No position: the whole country.") + "</p></body></html>").getBytes("UTF-8");
				type = "text/html; charset=utf-8";
			} else {
				String q = x.getRequestURI().getRawQuery();
				String body = new String(x.getRequestBody().readAllBytes(), "UTF-8");
				out = answer(path, form((q == null ? "" : q) + "&" + body)).getBytes("UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = null;
		}
		int status = out == null ? 404 : 200;
		if (out == null)
			out = "Not found".getBytes("UTF-8");
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	private synchronized String answer(String op, Map<String, List<String>> f) throws Exception {
		if (lost.remove(op))
			throw new IOException(op + ": reply lost");
		Account a = who(f);
		if (op.equals("Registration2") || op.equals("RegisterAnon")) {
			boolean anon = op.equals("RegisterAnon");
			String email = anon ? v(f, "regostring") : v(f, "email").trim();
			if (email.length() == 0 || (!anon && v(f, "password").length() == 0))
				return reg(null, "An e-mail address and a password are required.");
			a = accounts.get(key(email));
			if (a != null && !anon)
				return reg(null, "The e-mail address " + email + " is already registered.");
			if (a == null) {
				a = new Account();
				a.email = email;
				a.password = anon ? email : v(f, "password");
				a.first = v(f, "firstName");
				a.last = v(f, "lastName");
				a.mobile = v(f, "mobile");
				a.regKey = "RK" + next++;
				a.instId = "IID" + next++;
				for (String[] g : groups)
					a.groups.add(g[0]);
				accounts.put(key(email), a);
			}
			return reg(a, "");
		}
		if (op.equals("VerifyLogin")) {
			a = accounts.get(key(v(f, "email")));
			if (a == null || !a.password.equals(v(f, "password")))
				return xml("Result", "", "IsSuccess", false, "ErrorMessage", "The e-mail address or password is incorrect.");
			return xml("Result", "", "IsSuccess", true, "ErrorMessage", "", "RegistrationKey", a.regKey, "InstallationID", a.instId,
					"RatingAfterXDays", 3, "RatingAfterXLaunches", 7, "RatingAfterXPush", 0, "EnableRatingPrompt", true);
		}
		if (op.equals("ForgetPassword")) {
			boolean known = accounts.containsKey(key(v(f, "email")));
			return xml("Result", "", "IsSuccess", known, "ErrorMessage", known ? "" : "No account is registered with " + v(f, "email") + ".");
		}
		if (op.equals("CheckStatus"))
			return xml("CheckStatusResult", "<Products/>", "IsSubscriptionExpired", a == null || !subscribed.contains(key(a.email)));
		if (op.equals("getPhoneDirectory")) {
			StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><data>");
			for (String[] p : phones)
				b.append("<item>").append(el("DisplayName", p[0])).append(el("Call", p[1])).append("</item>");
			return b.append("</data>").toString();
		}
		if (op.equals("directions"))
			return directions(pair(v(f, "origin")), pair(v(f, "destination")));
		if (op.equals("UpdateUserDetails")) {
			a = a != null ? a : accounts.get(key(v(f, "email")));
			boolean change = "true".equals(v(f, "changePassword"));
			String error = a == null ? "Unknown account." : change && !a.password.equals(v(f, "oldPassword")) ? "The current password is incorrect." : "";
			String newEmail = v(f, "newEmail").trim();
			if (error.length() == 0 && newEmail.length() > 0 && !key(newEmail).equals(key(a.email))) {
				if (accounts.containsKey(key(newEmail)))
					error = "The e-mail address " + newEmail + " is already registered.";
				else {
					accounts.put(key(newEmail), accounts.remove(key(a.email)));
					if (subscribed.remove(key(a.email)))
						subscribed.add(key(newEmail));
					a.email = newEmail;
				}
			}
			if (error.length() == 0) {
				a.first = v(f, "firstName");
				a.last = v(f, "lastName");
				if (v(f, "newMobile").length() > 0)
					a.mobile = v(f, "newMobile");
				if (change)
					a.password = v(f, "newPassword");
			}
			return xml("Result", "", "IsSuccess", error.length() == 0, "ErrorMessage", error);
		}
		if (a == null) {
			String error = "Unknown account: please log in again.";
			if (op.startsWith("Get"))
				return xml(op.equals("GetAlertsListWithDistances") ? "AlertList" : "AlertGroupList", "", "IsSuccess", false, "ErrorMessage", error, "ErrorNumber", 1);
			return op.equals("setMyGroups") ? "<boolean>false</boolean>" : op.equals("getAlertContent") ? xml("AlertContent", "", "IsSuccess", false, "ErrorMessage", error)
					: xml("Result", "", "IsSuccess", false, "ErrorMessage", error);
		}
		if (op.equals("getRegistrationDetail"))
			return xml("Result", "", "IsSuccess", true, "ErrorMessage", "", "NameFirst", a.first, "NameLast", a.last, "EmailAddress", a.email, "MobileNumber", a.mobile);
		if (op.equals("GetGroupsList") || op.equals("GetMyGroupsList")) {
			StringBuilder b = new StringBuilder("<Groups>");
			for (String[] g : groups)
				if (op.equals("GetMyGroupsList") || a.groups.contains(g[0]))
					b.append("<AlertGroup>").append(el("GroupName", g[1])).append(el("AlertGroupKey", g[0])).append(el("Description", g[2]))
							.append(el("IsMember", a.groups.contains(g[0]))).append(el("NewMessageCount", unread(a, g[0]))).append("</AlertGroup>");
			return xml("AlertGroupList", b.append("</Groups>").toString(), "IsSuccess", true, "ErrorMessage", "", "ErrorNumber", 0);
		}
		if (op.equals("setMyGroups")) {
			try {
				NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new InputSource(new StringReader(v(f, "alertGroups")))).getElementsByTagName("AlertGroup");
				for (int i = 0; i < list.getLength(); i++) {
					String k = text((Element) list.item(i), "AlertGroupKey");
					if ("true".equals(text((Element) list.item(i), "IsMember")))
						a.groups.add(k);
					else
						a.groups.remove(k);
				}
				return "<boolean>true</boolean>";
			} catch (Exception e) {
				return "<boolean>false</boolean>";
			}
		}
		if (op.equals("GetAlertsListWithDistances")) {
			double lat = num(v(f, "lat")), lon = num(v(f, "lon"));
			place(a, lat, lon);
			StringBuilder b = new StringBuilder("<Alerts>");
			int row = 0, from = (int) num(v(f, "startRow")), to = v(f, "endRow").length() == 0 ? Integer.MAX_VALUE : (int) num(v(f, "endRow"));
			for (String[] al : alerts) {
				if (!al[1].equals(v(f, "alertGroupKey")) || a.deleted.contains(al[0]) || row++ < from || row > to)
					continue;
				a.listed.add(al[0]);
				long metres = lat == 0 && lon == 0 ? 0 : Math.round(metres(lat, lon, num(al[3]), num(al[4])));
				b.append("<Alert>").append(el("AlertKey", al[0])).append(el("DateSentUTC", al[2])).append(el("Subject", al[5]))
						.append(el("Url", alertUrl(al[0]))).append(el("Distance", metres)).append(el("positionLat", al[3]))
						.append(el("positionLong", al[4])).append("</Alert>");
			}
			return xml("AlertList", b.append("</Alerts>").toString(), "IsSuccess", true, "ErrorMessage", "", "ErrorNumber", 0, "AllowDelete", true);
		}
		if (op.equals("getAlertContent")) {
			String[] al = alert(v(f, "alertKey"));
			if (al == null)
				return xml("AlertContent", "", "IsSuccess", false, "ErrorMessage", "The alert was not found.");
			String u = alertUrl(al[0]);
			return xml("AlertContent", "", "IsSuccess", true, "ErrorMessage", "", "AlertKey", al[0], "DateSentUTC", al[2], "Subject", al[5],
					"Url", u, "TextForSms", al[5] + " " + u, "TextForTweet", al[5] + " " + u, "TextForWeb", "<p>" + al[6] + "</p>",
					"TextForEmail", "<b>" + al[5] + "</b><br/>" + al[6] + "<br/><a href=\"" + u + "\">" + u + "</a>", "TextForFacebook", al[5] + ": " + al[6]);
		}
		if (op.equals("deleteAlerts") || op.equals("UpdateGPSLocation")) {
			if (op.equals("deleteAlerts") && f.containsKey("alertKeys"))
				a.deleted.addAll(f.get("alertKeys"));
			else
				place(a, num(v(f, "lat")), num(v(f, "lon")));
			int count = 0;
			for (String g : a.groups)
				count += unread(a, g);
			return xml("Result", "", "IsSuccess", true, "ErrorMessage", "", "NewMessageCount", count, "HasNewMessages", count > 0);
		}
		if (op.startsWith("Upload_")) {
			boolean comment = op.equals("Upload_Comment_Post");
			if (!comment && v(f, "media").length() == 0)
				return xml("Result", "", "IsSuccess", false, "ErrorMessage", "No media was received.");
			String ext = v(f, "fileName").replaceAll("^.*\\.", "").toLowerCase(Locale.US);
			if (comment)
				ext = "txt";
			else if (!ext.matches("[a-z0-9]{1,4}") || ext.equals(v(f, "fileName").toLowerCase(Locale.US)))
				ext = op.equals("Upload_Video_Post") ? "3gp" : "jpg";
			String name = (next++) + "." + ext;
			media.put(name, comment ? (v(f, "title") + "\n\n" + v(f, "comment")).getBytes("UTF-8") : Base64.getMimeDecoder().decode(v(f, "media")));
			Map<String, String> u = new HashMap<String, String>();
			for (String k : f.keySet())
				if (!k.equals("media"))
					u.put(k, v(f, k));
			u.put("url", url() + "media/" + name);
			uploads.add(u);
			return xml("Result", "", "IsSuccess", true, "ErrorMessage", "", "Url", url() + "media/" + name);
		}
		return xml("Result", "", "IsSuccess", false, "ErrorMessage", "Unknown operation " + op + ".");
	}

	// account by registration key, else by e-mail and password
	private Account who(Map<String, List<String>> f) {
		for (Account a : accounts.values())
			if (a.regKey.equals(v(f, "regKey")))
				return a;
		Account a = accounts.get(key(v(f, "email")));
		return a != null && a.password.equals(v(f, "password")) ? a : null;
	}

	private void place(Account a, double lat, double lon) {
		if (lat != 0 || lon != 0) {
			a.lat = lat;
			a.lon = lon;
		}
	}

	// alerts of a group that the account has neither listed nor deleted
	private int unread(Account a, String group) {
		int n = 0;
		for (String[] al : alerts)
			if (al[1].equals(group) && !a.listed.contains(al[0]) && !a.deleted.contains(al[0]))
				n++;
		return n;
	}

	private String[] alert(String key) {
		for (String[] al : alerts)
			if (al[0].equals(key))
				return al;
		return null;
	}

	private String alertUrl(String key) {
		return url() + "alert/" + key + "?key=" + key;
	}

	private synchronized byte[] page(String key) throws IOException {
		String[] al = alert(key);
		return al == null ? null : ("<html><head><meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(al[5]) + "</title></head><body><h2>"
				+ esc(al[5]) + "</h2><p>" + esc(al[2].replace('T', ' ')) + " UTC</p><p>" + esc(al[6]) + "</p></body></html>").getBytes("UTF-8");
	}

	// a route of five straight steps from origin to destination, driven at 50 km/h
	private String directions(double[] o, double[] d) {
		if (o == null || d == null)
			return "<?xml version=\"1.0\" encoding=\"utf-8\"?><DirectionsResponse><status>INVALID_REQUEST</status></DirectionsResponse>";
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><DirectionsResponse><status>OK</status><route><leg>");
		for (int i = 0; i < 5; i++)
			b.append("<step>").append(location("start_location", o, d, i / 5.0)).append(location("end_location", o, d, (i + 1) / 5.0)).append("</step>");
		double m = metres(o[0], o[1], d[0], d[1]);
		long s = Math.round(m / (50 / 3.6));
		b.append("<distance><value>").append(Math.round(m)).append("</value><text>").append(String.format(Locale.US, "%.1f km", m / 1000)).append("</text></distance>");
		b.append("<duration><value>").append(s).append("</value><text>").append(Math.max(1, s / 60)).append(" mins</text></duration>");
		return b.append("</leg></route></DirectionsResponse>").toString();
	}

	private static String location(String name, double[] o, double[] d, double t) {
		return "<" + name + "><lat>" + (o[0] + (d[0] - o[0]) * t) + "</lat><lng>" + (o[1] + (d[1] - o[1]) * t) + "</lng></" + name + ">";
	}

	private static double[] pair(String s) {
		String[] p = s.split(",");
		return p.length == 2 ? new double[] { num(p[0]), num(p[1]) } : null;
	}

	// haversine distance in metres
	private static double metres(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static String reg(Account a, String error) {
		return xml("RegistrationResult", "", "IsSuccess", a != null, "ErrorMessage", error, "RegistrationKey", a == null ? "" : a.regKey,
				"InstallationID", a == null ? "" : a.instId);
	}

	private static String xml(String root, String inner, Object... fields) {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><" + root + ">");
		for (int i = 0; i < fields.length; i += 2)
			b.append(el((String) fields[i], fields[i + 1]));
		return b.append(inner).append("</").append(root).append(">").toString();
	}

	private static String el(String name, Object value) {
		return "<" + name + ">" + esc(String.valueOf(value)) + "</" + name + ">";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String text(Element e, String tag) {
		NodeList n = e.getElementsByTagName(tag);
		return n.getLength() == 0 ? "" : n.item(0).getTextContent().trim();
	}

	private static String key(String email) {
		return email.trim().toLowerCase(Locale.US);
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String v(Map<String, List<String>> f, String name) {
		List<String> l = f.get(name);
		return l == null || l.get(0) == null ? "" : l.get(0);
	}

	private static Map<String, List<String>> form(String s) throws IOException {
		Map<String, List<String>> f = new HashMap<String, List<String>>();
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (pair.length() == 0)
				continue;
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			if (!f.containsKey(k))
				f.put(k, new ArrayList<String>());
			f.get(k).add(eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return f;
	}
}
