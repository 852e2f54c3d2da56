package com.brideno.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the SDK's account and payment server, written from the SDK's tasks and ResultCode:
 * POST /sdk takes a gzip JSON body with a "method" field and answers gzip JSON; accounts, codes and
 * orders live in memory. Codes it would send by SMS or mail are printed and kept for lastCode.
 * GET /legal.html, /help.html and /agreement.html serve small pages.
 */
public class SdkServer {
	static class Account {
		int uid, type, status = 1, auth, age, sex;
		String name, pwd, nickName = "", pi = "", email, phone;
	}

	static class Order {
		int uid;
		String id, orderId, payinfo;
		boolean used;
	}

	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, Order> orders = new HashMap<>();
	private int nextUid = 10001;

	private SdkServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/sdk", this::api);
		page("/legal.html", "Privacy policy", "Account data is kept in this server's memory only and is gone when it stops.");
		page("/help.html", "Help", "Log in as a guest, by phone, by email, or with Google or Facebook; codes are printed by the server.");
		page("/agreement.html", "User agreement", "By playing you agree to use this test server for testing only.");
		server.start();
	}

	public static SdkServer start(int port) throws IOException {
		return new SdkServer(port);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized String lastCode(String phoneOrEmail) {
		return codes.get(phoneOrEmail);
	}

	public static void main(String[] args) throws IOException {
		SdkServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("[sdk-server] listening on http://127.0.0.1:" + s.port() + "/");
	}

	private void page(String path, String title, String text) {
		byte[] html = ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text
				+ "</p></body></html>").getBytes(StandardCharsets.UTF_8);
		server.createContext(path, ex -> {
			ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			send(ex, 200, html);
		});
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private void api(HttpExchange ex) throws IOException {
		if (!"POST".equals(ex.getRequestMethod())) {
			send(ex, 405, new byte[0]);
			return;
		}
		JSONObject reply;
		try (InputStream in = new GZIPInputStream(ex.getRequestBody())) {
			reply = handle(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
		} catch (IOException | JSONException e) {
			send(ex, 400, new byte[0]);
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
			gz.write(reply.toString().getBytes(StandardCharsets.UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", "application/json");
		send(ex, 200, bytes.toByteArray());
	}

	synchronized JSONObject handle(JSONObject j) throws JSONException {
		String method = j.optString("method");
		String name = j.optString("name");
		Account a = find(name);
		boolean pwdOk = a != null && a.pwd.equals(j.optString("pwd"));
		switch (method) {
		case "init":
			if (j.optString("appid").isEmpty() || j.optString("appkey").isEmpty())
				return fail(1004, "appid and appkey are required");
			return ok("init ok").put("id", j.optInt("appid")).put("game_name", "Game " + j.optString("appid"));
		case "register":
			if (j.optInt("type") == 4)
				return user(create(null, randomString(8), 4), "registered");
			if (j.optInt("type") != 2 || name.isEmpty() || j.optString("pwd").isEmpty())
				return fail(1004, "name and password are required");
			if (a != null)
				return fail(1003, "account already exists");
			a = create(name, j.optString("pwd"), 2);
			a.email = name;
			a.nickName = j.optString("nick_name");
			return user(a, "registered");
		case "login":
			return login(j, name, a, pwdOk);
		case "logout":
			return pwdOk ? ok("logged out") : fail(1001, "wrong account or password");
		case "sendPhoneCode":
		case "sendEmailCode":
			String to = j.optString(method.equals("sendPhoneCode") ? "phone" : "email");
			if (to.isEmpty())
				return fail(1002, "no phone or email given");
			if (j.optInt("fp") == 1 && find(to) == null)
				return fail(1002, "no account for " + to);
			String code = String.valueOf(1000 + random.nextInt(9000));
			codes.put(to, code);
			System.out.println("[sdk-server] code for " + to + ": " + code);
			return ok("code sent");
		case "checkCode":
			if (a == null)
				return fail(1001, "unknown account");
			if (!codeOk(name, j.optString("code")) && !codeOk(j.optString("email"), j.optString("code")))
				return fail(1002, "wrong code");
			return ok("code ok").put("uid", a.uid).put("name", a.name).put("pwd", a.pwd);
		case "updatePwd":
			if (a == null)
				return fail(1001, "unknown account");
			if (!pwdOk && !codeOk(name, j.optString("code")))
				return fail(1002, "wrong password or code");
			if (j.optString("newpwd").isEmpty())
				return fail(1004, "new password is required");
			a.pwd = j.optString("newpwd");
			return ok("password changed").put("uid", a.uid).put("name", a.name).put("pwd", a.pwd);
		case "replaceName":
			String newName = j.optString("newname");
			if (!pwdOk)
				return fail(1001, "wrong account or password");
			if (!codeOk(newName, j.optString("code")))
				return fail(1002, "wrong code");
			if (find(newName) != null)
				return fail(1003, "account already exists");
			rename(a, newName, newName.contains("@") ? 2 : 1);
			return user(a, "account changed");
		case "updateEmail":
		case "updatePhone":
			return bind(j, a, pwdOk, method.equals("updatePhone"));
		case "updateUserState":
			if (!pwdOk)
				return fail(1001, "wrong account or password");
			a.status = j.optInt("userType"); // UpdateStateTask sends the new state as userType
			return ok("state changed").put("name", a.name).put("userStatus", a.status);
		case "bindCard":
			return bindCard(j, a, pwdOk);
		case "order":
			return order(j);
		case "useOrder":
			Order o = orders.get(j.optString("platform_order_id"));
			if (o == null || o.used || o.uid != j.optInt("uid"))
				return fail(1001, "unknown or used order");
			if (j.optString("transaction_id").isEmpty() || j.optString("purchaseToken").isEmpty())
				return fail(1004, "transaction_id and purchaseToken are required");
			o.used = true;
			return orderReply(o, "order used");
		default:
			return fail(1005, "unknown method " + method);
		}
	}

	private JSONObject login(JSONObject j, String name, Account a, boolean pwdOk) throws JSONException {
		int type = j.optInt("type");
		boolean codeOk = type == 1 && (codeOk(name, j.optString("code")) || codeOk(name, j.optString("pwd")));
		if (a == null && !name.isEmpty() && (type == 7 || type == 8 || codeOk)) {
			a = create(name, randomString(8), type);
			if (type == 1)
				a.phone = name;
		} else if (a == null || !(pwdOk || codeOk || ((type == 7 || type == 8) && a.type == type))) {
			// a Google or Facebook name is vouched for by its sign-in, so it needs no password
			return fail(1001, "wrong account, password or code");
		}
		return user(a, "logged in").put("loginTime", (int) (System.currentTimeMillis() / 1000));
	}

	// BindEmailDialog asks no code, so updateEmail checks the password; updatePhone also checks the
	// code sent to the phone. A guest who binds becomes an email/phone account named after it.
	private JSONObject bind(JSONObject j, Account a, boolean pwdOk, boolean phone) throws JSONException {
		String to = j.optString(phone ? "phone" : "email");
		if (!pwdOk)
			return fail(1001, "wrong account or password");
		if (to.isEmpty() || phone && !codeOk(to, j.optString("code")))
			return fail(1002, "wrong code");
		Account other = find(to);
		if (other != null && other != a)
			return fail(1003, to + " is bound to another account");
		if (phone)
			a.phone = to;
		else
			a.email = to;
		if (a.type == 4)
			rename(a, to, phone ? 1 : 2);
		if (!j.optString("newpwd").isEmpty())
			a.pwd = j.optString("newpwd");
		return ok("bound").put("name", a.name).put("pwd", a.pwd).put("userType", a.type)
				.put("userStatus", a.status).put("nickName", a.nickName);
	}

	private JSONObject bindCard(JSONObject j, Account a, boolean pwdOk) throws JSONException {
		if (!pwdOk)
			return fail(1001, "wrong account or password");
		String card = j.optString("cardNum");
		LocalDate birth = null;
		if (card.matches("\\d{17}[\\dXx]") && !j.optString("fullName").isEmpty()) {
			try {
				birth = LocalDate.of(Integer.parseInt(card.substring(6, 10)), Integer.parseInt(card.substring(10, 12)),
						Integer.parseInt(card.substring(12, 14)));
			} catch (RuntimeException e) {
				birth = null;
			}
		}
		if (birth == null || birth.isAfter(LocalDate.now()))
			return fail(1004, "invalid name or ID card number");
		a.auth = 1;
		a.age = Period.between(birth, LocalDate.now()).getYears();
		a.sex = (card.charAt(16) - '0') % 2 == 1 ? 1 : 2;
		a.pi = Integer.toHexString(card.toUpperCase().hashCode()) + Integer.toHexString(a.uid);
		return user(a, "certified");
	}

	private JSONObject order(JSONObject j) throws JSONException {
		Account a = null;
		for (Account x : accounts.values())
			if (x.uid == j.optInt("uid"))
				a = x;
		double amount = j.optDouble("amount", 0);
		if (a == null)
			return fail(1001, "unknown uid");
		if (j.optString("orderId").isEmpty() || !(amount > 0))
			return fail(1004, "orderId and a positive amount are required");
		Order o = new Order();
		o.uid = a.uid;
		o.id = "P" + System.currentTimeMillis() + (orders.size() + 1);
		o.orderId = j.optString("orderId");
		o.payinfo = o.id + ":" + j.optString("amount");
		orders.put(o.id, o);
		return orderReply(o, "order created");
	}

	private JSONObject orderReply(Order o, String msg) throws JSONException {
		return ok(msg).put("platform_order_id", o.id).put("order_id", o.orderId).put("payinfo", o.payinfo);
	}

	private Account find(String name) {
		if (name.isEmpty())
			return null;
		Account a = accounts.get(name);
		for (Account x : accounts.values())
			if (a == null && (name.equals(x.email) || name.equals(x.phone)))
				a = x;
		return a;
	}

	private Account create(String name, String pwd, int type) {
		Account a = new Account();
		a.uid = nextUid++;
		a.name = name != null ? name : "guest" + a.uid;
		a.pwd = pwd;
		a.type = type;
		accounts.put(a.name, a);
		return a;
	}

	private void rename(Account a, String name, int type) {
		accounts.remove(a.name);
		a.name = name;
		a.type = type;
		if (type == 1)
			a.phone = name;
		else
			a.email = name;
		accounts.put(name, a);
	}

	private boolean codeOk(String to, String code) {
		return codes.containsKey(to) && codes.get(to).equals(code);
	}

	private String randomString(int n) {
		StringBuilder b = new StringBuilder();
		while (b.length() < n)
			b.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
		return b.toString();
	}

	private static JSONObject ok(String msg) throws JSONException {
		return new JSONObject().put("code", 200).put("msg", msg);
	}

	private static JSONObject fail(int code, String msg) throws JSONException {
		return new JSONObject().put("code", code).put("msg", msg);
	}

	private static JSONObject user(Account a, String msg) throws JSONException {
		return ok(msg).put("uid", a.uid).put("name", a.name).put("pwd", a.pwd).put("userType", a.type)
				.put("userStatus", a.status).put("nickName", a.nickName).put("auth", a.auth).put("sex", a.sex)
				.put("age", a.age).put("pi", a.pi);
	}
}
