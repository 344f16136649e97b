/*
 * Stand-in for the app's HTTP backend, which can't be had: a small working replacement that
 * answers every http://<host>/index.php/phone/Json/<action> the app calls, computing each reply
 * from an in-memory H2 database (created from schema.sql and seed.sql in stubs/db) and the
 * request. It listens on 127.0.0.1; the app's fixed hosts reach it through the JVM's
 * http.proxyHost/http.proxyPort, which start() sets. SMS codes are kept and printed, not sent.
 */
package com.jalviza.enuo.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Serves the app's JSON calls from an embedded HTTP server on a loopback port, answering each from
 * an in-memory H2 database. start() creates the server, the connection and the action table only
 * on its first call, but drops and reloads schema.sql and seed.sql on every call. handle() takes
 * the path text after "/phone/Json/" as the action name, answers 404 for an unregistered name, and
 * runs the action on the decoded query parameters while holding the Backend class lock. Actions
 * reply through list() as {"data":[rows]}, with every column as a string, or through text() as
 * {"data":"..."}. Paying a treatment or a check booking goes through settle() or settleCheck(),
 * which move the stage, treatment or checkup state on and add a payment row under a new order
 * number.
 */
public class Backend {
	interface Action {
		String run(Map<String, String> p) throws Exception;
	}

	private static final String DOCS = "select d.doctor_photo, d.id, d.name, d.nuo, d.zhen, d.professional, h.hospital_name,"
			+ " d.treatment, d.ill from doctor d join hospital h on h.id = d.hid";
	private static final String HOS = "select h.id as hos_id, h.hospital_photo, h.hospital_name, h.dun, h.zhen, h.rank, h.yb,"
			+ " h.hos_information, h.ill from hospital h";
	private static final String DISEASES = "select c.photo, c.ill, c.id, c.lowprice, c.heightprice, c.cycle, c.effectt,"
			+ " coalesce((select min(h.hospital_name) from hos_disease x join hospital h on h.id = x.hid where x.cid = c.id), '')"
			+ " as hospital_name from disease c";
	private static final String HOS_HEAD = "select h.hospital_photo, h.id, h.hospital_name, h.rank, h.dun, h.phone,"
			+ " (select count(*) from review r where r.hid = h.id) as num, h.website, h.yb, h.yljg, h.address, h.bus";
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNgYGAAAAAEAAH2FzhVAAAAAElFTkSuQmCC");

	private static HttpServer server;
	private static Connection db;
	private static final Map<String, Action> actions = new HashMap<String, Action>();

	/** Starts the server once per JVM and lays the database anew from the seed. */
	public static synchronized void start() throws Exception {
		if (server == null) {
			db = DriverManager.getConnection("jdbc:h2:mem:enuo;DATABASE_TO_LOWER=TRUE;DB_CLOSE_DELAY=-1");
			register();
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", Backend::handle);
			server.start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		}
		try (Statement st = db.createStatement()) {
			st.execute("drop all objects");
			st.execute(resource("schema.sql"));
			st.execute(resource("seed.sql"));
		}
	}

	/** Runs a statement against the stand-in's database (a test's own setup). */
	public static synchronized int update(String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = prepare(sql, args)) {
			return ps.executeUpdate();
		}
	}

	/** The first column of the first row, or null. */
	public static synchronized String value(String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = prepare(sql, args); ResultSet rs = ps.executeQuery()) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	private static String resource(String name) throws IOException {
		try (InputStream in = Backend.class.getClassLoader().getResourceAsStream(name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static PreparedStatement prepare(String sql, Object... args) throws SQLException {
		PreparedStatement ps = db.prepareStatement(sql);
		for (int i = 0; i < args.length; i++) {
			ps.setObject(i + 1, args[i]);
		}
		return ps;
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		String type = "application/json; charset=utf-8";
		int marker = path.indexOf("/phone/Json/");
		try {
			if (marker >= 0) {
				Action action = actions.get(path.substring(marker + 12));
				if (action == null) {
					ex.sendResponseHeaders(404, -1);
					ex.close();
					return;
				}
				String reply;
				synchronized (Backend.class) {
					reply = action.run(params(ex.getRequestURI().getRawQuery()));
				}
				body = reply.getBytes(StandardCharsets.UTF_8);
			} else if (path.endsWith(".png") || path.endsWith(".jpg")) {
				body = PNG;
				type = "image/png";
			} else {
				String posted = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				body = ("<html><body><h1>" + value("select val from setting where name = 'banner'") + "</h1><p>" + posted
						+ "</p></body></html>").getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			}
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> params(String query) {
		Map<String, String> p = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return p;
	}

	/** {"data":[{...},...]}: every column as a string, SQL null as JSON null. */
	static String list(String sql, Object... args) throws SQLException {
		StringBuilder sb = new StringBuilder("{\"data\":[");
		try (PreparedStatement ps = prepare(sql, args); ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			for (int row = 0; rs.next(); row++) {
				sb.append(row > 0 ? ",{" : "{");
				for (int c = 1; c <= md.getColumnCount(); c++) {
					sb.append(c > 1 ? "," : "").append(quote(md.getColumnLabel(c))).append(':').append(quote(rs.getString(c)));
				}
				sb.append('}');
			}
		}
		return sb.append("]}").toString();
	}

	static String text(String s) {
		return "{\"data\":" + quote(s) + "}";
	}

	static String quote(String s) {
		if (s == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\') {
				sb.append('\\').append(ch);
			} else if (ch < 0x20) {
				sb.append(String.format("\\u%04x", (int) ch));
			} else {
				sb.append(ch);
			}
		}
		return sb.append('"').toString();
	}

	private static String orderNo() {
		return "P" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (1000 + new Random().nextInt(9000));
	}

	private static void register() {
		// ---- home, departments, hospitals, doctors, diseases, search
		actions.put("index", p -> {
			String banner = value("select val from setting where name = 'banner'");
			return text(banner == null ? "null" : banner + ";" + value("select val from setting where name = 'vote_url'"));
		});
		actions.put("checkUpdate", p -> text(String.valueOf(
				!String.valueOf(p.get("versionName")).equals(value("select val from setting where name = 'latest_version'")))));
		actions.put("indexKeshi", p -> list("select photo, id, department from department where parent is null order by id"));
		actions.put("GetZks", p -> list("select id, department from department where parent = ? order by id", p.get("id")));
		actions.put("indexDoc", p -> list(DOCS + " order by d.nuo desc"));
		actions.put("seafinddoc", p -> list(DOCS + " order by d.id"));
		actions.put("findkeshi", p -> list("select h.id as hos_id, h.hospital_photo, h.hospital_name, h.dun, h.zhen, h.hos_information,"
				+ " k.department as dep, h.ill from hospital h join hos_dep x on x.hid = h.id join department k on k.id = x.kid"
				+ " where x.kid = ? and (? is null or exists (select 1 from hos_dep z where z.hid = h.id and z.kid = ?)) order by h.id",
				p.get("id"), p.get("zid"), p.get("zid")));
		actions.put("hosarea", p -> list("select id, name from area order by id"));
		actions.put("findhos", p -> list(HOS + " where (? is null or ? = '0' or h.area = ?)"
				+ " and (? is null or exists (select 1 from hos_dep x where x.hid = h.id and x.kid = ?)) order by h.id",
				p.get("id"), p.get("id"), p.get("id"), p.get("zid"), p.get("zid")));
		actions.put("hossort", p -> list("select k.id, k.department as name from department k where k.parent is null and exists"
				+ " (select 1 from hos_dep x join hospital h on h.id = x.hid where x.kid = k.id and (? is null or ? = '0' or h.area = ?))"
				+ " order by k.id", p.get("id"), p.get("id"), p.get("id")));
		actions.put("hosMain", p -> list(HOS_HEAD + ", h.hos_information from hospital h where h.id = ?", p.get("hid")));
		actions.put("hosexpert", p -> list(DOCS + " where d.hid = ? order by d.id", p.get("hid")));
		actions.put("hosks", p -> list("select k.id, k.department as name from department k join hos_dep x on x.kid = k.id"
				+ " where x.hid = ? and k.parent is null order by k.id", p.get("hid")));
		actions.put("hoszks", p -> list("select 0 as id, '全部' as name union all select * from (select k.id, k.department from"
				+ " department k join hos_dep x on x.kid = k.id where x.hid = ? and k.parent is not null and (? is null or k.parent = ?)"
				+ " order by k.id)", p.get("hid"), p.get("ks"), p.get("ks")));
		actions.put("hosjk", p -> list("select c.photo, c.ill, c.id, x.lowprice, x.heightprice, x.cycle, x.effect, h.hospital_name"
				+ " from hos_disease x join disease c on c.id = x.cid join hospital h on h.id = x.hid join department k on k.id = c.kid"
				+ " where x.hid = ? and (? is null or k.parent = ? or k.id = ?) and (? is null or ? = '0' or c.kid = ?) order by c.id",
				p.get("hid"), p.get("ks"), p.get("ks"), p.get("ks"), p.get("zks"), p.get("zks"), p.get("zks")));
		actions.put("illcenter", p -> list("select c.photo, c.id, c.ill, x.lowprice, x.heightprice, x.cycle, h.hospital_name, x.effect"
				+ " from hos_disease x join disease c on c.id = x.cid join hospital h on h.id = x.hid where x.cid = ? and x.hid = ?",
				p.get("cid"), p.get("hid")));
		actions.put("mddoctor", p -> list("select d.doctor_photo, d.id, d.name, d.nuo, d.treatment, y.price, d.professional, c.ill as jb"
				+ " from doctor d join doc_disease y on y.did = d.id join disease c on c.id = y.cid where d.hid = ? and y.cid = ?"
				+ " order by d.id", p.get("hid"), p.get("cid")));
		actions.put("manydoctor", p -> list(HOS_HEAD.replace("h.hospital_photo", "h.hospital_photo as photo")
				+ ", h.ill, (select ill from disease where id = ?) as dis from hospital h where h.id = ?", p.get("cid"), p.get("hid")));
		actions.put("manyhospital", p -> list("select c.photo, c.id, c.ill, c.heightprice as height, c.cycle, k.department as dep"
				+ " from disease c join department k on k.id = c.kid where c.id = ?", p.get("cid")));
		actions.put("mhhospital", p -> list("select h.id, h.hospital_photo, h.hospital_name, h.dun, h.zhen, h.yb, h.hos_information,"
				+ " x.lowprice, x.heightprice, x.cycle, x.effect as effectt from hos_disease x join hospital h on h.id = x.hid"
				+ " where x.cid = ? order by h.id", p.get("cid")));
		actions.put("cjb", p -> list(DISEASES + " where c.common = 1 order by c.id"));
		actions.put("search", p -> {
			String like = "%" + p.getOrDefault("keyword", "") + "%";
			switch (String.valueOf(p.get("key"))) {
			case "4":
				return list(DISEASES + " where c.ill like ? order by c.id", like);
			case "2":
				return list(HOS + " where h.hospital_name like ? or h.ill like ? order by h.id", like, like);
			default:
				return list(DOCS + " where d.name like ? or d.treatment like ? or d.ill like ? order by d.id", like, like, like);
			}
		});
		actions.put("arrange", p -> {
			String type = p.getOrDefault("type", "1");
			String measure = type.equals("2") ? "d.service" : type.equals("3") ? "d.level" : "d.nuo";
			String echo = type.equals("2") ? "fu" : type.equals("3") ? "jn" : "nuo";
			return list("select d.doctor_photo, d.id, d.name, ? as type, d.nuo, d.service, d.level, d.zhen, d.professional,"
					+ " h.hospital_name, d.treatment, d.ill from doctor d join hospital h on h.id = d.hid join department k on k.id = d.kid"
					+ " where (? is null or k.id = ? or k.parent = ?) order by " + measure + " desc",
					echo, p.get("dp"), p.get("dp"), p.get("dp"));
		});
		actions.put("docMain", p -> list("select d.doctor_photo, d.id, d.name, d.nuo, k.department as \"sDepName\","
				+ " (select count(*) from review r where r.did = d.id) as num, d.zhen, d.professional, h.hospital_name, d.treatment,"
				+ " h.id as hos_id, d.introduce, (select listagg(c.ill, '，') within group (order by c.id) from doc_disease y"
				+ " join disease c on c.id = y.cid where y.did = d.id) as ill, (select listagg(y.cid, ',') within group (order by y.cid)"
				+ " from doc_disease y where y.did = d.id) as cid from doctor d join hospital h on h.id = d.hid"
				+ " join department k on k.id = d.kid where d.id = ?", p.get("did")));
		actions.put("dguahao", p -> list("select d.schedule, h.id as hos_id, d.name, h.hospital_name,"
				+ " (select listagg(c.ill, ',') within group (order by c.id) from doc_disease y join disease c on c.id = y.cid"
				+ " where y.did = d.id) as disease, (select listagg(y.cid, ',') within group (order by y.cid) from doc_disease y"
				+ " where y.did = d.id) as ill from doctor d join hospital h on h.id = d.hid where d.id = ?", p.get("did")));
		actions.put("ghcjb", p -> list("select lowprice, heightprice, cycle, effectt from disease where id = ?", p.get("cid")));
		// ---- reviews
		String counts = "select count(*) as df, coalesce(sum(service), 0) as dfw, coalesce(sum(level), 0) as djn,"
				+ " coalesce(sum(huanj), 0) as dhj, coalesce(sum(wz), 0) as dwz, coalesce(sum(dispute), 0) as dyl from review where ";
		actions.put("indcomm", p -> list(counts + "did = ?", p.get("did")).replaceFirst("\"data\"", "\"pj\""));
		actions.put("inhcomm", p -> list(counts + "hid = ?", p.get("hid")).replaceFirst("\"data\"", "\"pj\""));
		String reviews = "select r.username as \"user\", r.nowdate, c.ill, d.name as doctor, r.content, r.zhui from review r"
				+ " join disease c on c.id = r.cid join doctor d on d.id = r.did where ";
		String[] docFilters = { "r.service = 1", "r.level = 1", "r.wz = 1", "r.dispute = 1" };
		String[] hosFilters = { "r.service = 1", "r.level = 1", "r.huanj = 1", "r.wz = 1", "r.dispute = 1" };
		actions.put("indcommc", p -> list(reviews + "r.did = ? and " + filter(docFilters, p.get("pj")) + " order by r.id desc", p.get("did")));
		actions.put("inhcommc", p -> list(reviews + "r.hid = ? and " + filter(hosFilters, p.get("pj")) + " order by r.id desc", p.get("hid")));
		actions.put("mycomment", p -> list("select r.hid as id, r.id as pid, r.nuo, h.hospital_name as hospital, d.name as doctor,"
				+ " r.nowdate, r.content, r.dnumber, r.zhui, r.did as doid from review r join hospital h on h.id = r.hid"
				+ " join doctor d on d.id = r.did where r.username = ? order by r.id desc", p.get("username")));
		actions.put("pj", p -> {
			String dnumber = p.get("dnumber");
			if (value("select id from treatment where dnumber = ?", dnumber) == null) {
				return text("该订单不存在");
			}
			update("insert into review (username, dnumber, did, hid, cid, nuo, service, level, huanj, wz, dispute, content, zhui, nowdate)"
					+ " select ?, dnumber, did, hid, cid, ?, ?, ?, ?, ?, 0, ?, null, ? from treatment where dnumber = ?", p.get("username"),
					flag(p.get("zh")), flag(p.get("service")), flag(p.get("level")), flag(p.get("huanj")), flag(p.get("wz")),
					p.get("content"), today(), dnumber);
			return text("评价成功");
		});
		actions.put("pl", p -> text(value("select content from review where dnumber = ?", p.get("pro"))));
		actions.put("zhui", p -> text(update("update review set zhui = ? where dnumber = ?", p.get("zhui"), p.get("pro")) > 0
				? "追加评论成功" : "该订单没有评论"));
		// ---- self-check
		actions.put("self", p -> list("select id, zz from symptom order by id"));
		actions.put("symptom", p -> list("select zz, jj from symptom where id = ?", p.get("id")));
		actions.put("symptom2", p -> list("select id, zhengzhuang from sub_symptom where sid = ? order by id", p.get("id")));
		actions.put("selfchild", p -> list("select maybe from sub_symptom where id = ?", p.get("zid")));
		actions.put("selfhos", p -> list("select h.id, h.hospital_photo, h.hospital_name, h.dun, h.zhen, h.rank, h.yb, h.address"
				+ " from sub_hos s join hospital h on h.id = s.hid where s.zid = ? order by h.id", p.get("zid")));
		actions.put("selfdoc", p -> list("select d.doctor_photo, d.id as doctor_id, d.name, d.nuo, d.professional, h.hospital_name,"
				+ " d.treatment from sub_doc s join doctor d on d.id = s.did join hospital h on h.id = d.hid where s.zid = ? order by d.id",
				p.get("zid")));
		// ---- accounts
		actions.put("sendMsg", p -> {
			String code = String.valueOf(100000 + new Random().nextInt(900000));
			update("merge into sms key (phone) values (?, ?)", p.get("phone"), code);
			System.out.println("Backend stand-in: SMS code for " + p.get("phone") + " is " + code);
			return text("true");
		});
		actions.put("pinsert", p -> {
			if (value("select id from users where username = ?", p.get("username")) != null) {
				return text("用户名已存在");
			}
			if (value("select id from users where phone = ?", p.get("phone")) != null) {
				return text("该手机号已被注册");
			}
			if (!String.valueOf(p.get("phone_code")).equals(value("select code from sms where phone = ?", p.get("phone")))) {
				return text("验证码错误");
			}
			update("insert into users (username, password, phone, reg_time) values (?, ?, ?, ?)", p.get("username"),
					p.get("password"), p.get("phone"), new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			return text("注册成功");
		});
		actions.put("log", p -> text(value("select id from users where username = ? and password = ?", p.get("username"),
				p.get("password")) != null ? "登陆成功" : "用户名或密码错误"));
		actions.put("check", p -> text((value("select id_card from users where username = ?", p.get("username")) != null ? "0" : "1")
				+ (value("select pay_password from users where username = ?", p.get("username")) != null ? "0" : "1")));
		actions.put("getmail", p -> text(value("select id from users where email = ?", p.get("mail")) != null
				? "发送成功" : "该邮箱未注册"));
		actions.put("information", p -> text(update("update users set id_card = ?, name = ?, insurance = ?, email = ?, sex = ?,"
				+ " allergic = ?, accupation = ?, address = ?, spare = ?, spare_phone = ? where username = ?", p.get("ID_card"),
				p.get("name"), p.get("yb"), p.get("email"), p.get("sex"), p.get("allergic"), p.get("accupation"), p.get("address"),
				p.get("spare"), p.get("spare_phone"), p.get("username")) > 0 ? "提交成功" : "用户不存在"));
		// the age follows from the ID card's birth date (yyyyMMdd at positions 7 to 14) where one is stored
		actions.put("personal", p -> list("select username, id_card as \"ID_card\", name, sex, case when length(id_card) = 18 then"
				+ " cast(year(current_date) - cast(substring(id_card, 7, 4) as int) - case when formatdatetime(current_date, 'MMdd')"
				+ " < substring(id_card, 11, 4) then 1 else 0 end as varchar) else age end as age, insurance, phone, email, allergic,"
				+ " accupation, address, spare, spare_phone from users where username = ?", p.get("username")));
		actions.put("changeinfo", p -> text(update("update users set allergic = ?, accupation = ?, address = ?, spare = ?, phone = ?,"
				+ " email = ?, spare_phone = ? where username = ?", p.get("gm"), p.get("zy"), p.get("address"), p.get("share"),
				p.get("phone"), p.get("email"), p.get("shphone"), p.get("username")) > 0 ? "修改成功" : "用户不存在"));
		actions.put("changepass", p -> text(update("update users set password = ? where username = ? and password = ?",
				p.get("xpassword"), p.get("username"), p.get("password")) > 0 ? "提交成功" : "原密码错误"));
		actions.put("changeppw", p -> text(update("update users set pay_password = ? where username = ? and pay_password = ?",
				p.get("xpassword"), p.get("username"), p.get("password")) > 0 ? "提交成功" : "原支付密码错误"));
		actions.put("setppw", p -> text(update("update users set pay_password = ? where username = ?", p.get("pass"),
				p.get("username")) > 0 ? "设置成功" : "用户不存在"));
		actions.put("tip", p -> {
			String u = p.get("username");
			return text((value("select id_card from users where username = ?", u) != null ? "0" : "1") + ","
					+ (value("select pay_password from users where username = ?", u) != null ? "0" : "1") + ";"
					+ value("select count(*) from booking where username = ?", u) + ","
					+ value("select count(*) from treatment where username = ? and cancelled = 0", u) + ","
					+ value("select count(*) from treatment where username = ? and paid = 1 and confirmed = 0 and cancelled = 0", u) + ","
					+ value("select count(*) from treatment where username = ? and paid = 1", u) + ";"
					+ value("select count(*) from checkup where username = ? and state = 'confirm'", u));
		});
		// ---- booking a doctor
		actions.put("getghd", p -> {
			String date = String.valueOf(p.get("date"));
			if (p.get("user") == null || value("select id from users where username = ?", p.get("user")) == null) {
				return text("请先登录");
			}
			if (date.length() != 11) {
				return text("请选择预约时间");
			}
			String when = date.substring(0, 10) + (date.endsWith("1") ? "上午" : "下午");
			if (value("select id from booking where username = ? and did = ? and date = ?", p.get("user"), p.get("doc_id"), when) != null) {
				return text("您已预约该时段");
			}
			String dnumber = "GH" + System.currentTimeMillis();
			update("insert into booking (username, did, cid, date, dnumber, dsort, statue) values (?, ?, ?, ?, ?, '0', '待确认')",
					p.get("user"), p.get("doc_id"), p.get("cid"), when, dnumber);
			return text("预约成功，预约号" + dnumber);
		});
		actions.put("ptresult", p -> list("select h.hospital_name as hospital, k.department, d.name as doctor_name, b.date, b.dnumber,"
				+ " b.dsort, c.ill as jb, b.statue from booking b join doctor d on d.id = b.did join hospital h on h.id = d.hid"
				+ " join department k on k.id = d.kid join disease c on c.id = b.cid where b.username = ? order by b.id desc",
				p.get("username")));
		// ---- treatment agreements, payment, confirmation, records
		String agreement = " from treatment t join disease c on c.id = t.cid join doctor d on d.id = t.did join hospital h on h.id = t.hid ";
		actions.put("Promise", p -> list("select c.ill as jb, t.dnumber, h.hospital_name as hospital, t.price, t.pay_statue, t.cycle,"
				+ " t.effectt, t.understand" + agreement + "where t.username = ? and t.cancelled = 0 and (? is null or t.dnumber = ?)"
				+ " order by t.id", p.get("username"), p.get("pro"), p.get("pro")));
		actions.put("zhen", p -> list("select zhenduan, main_say, now_disease, dody_check, lab_check, he_check from treatment"
				+ " where dnumber = ?", p.get("pro")));
		actions.put("qxappoint", p -> text(update("update treatment set cancelled = 1 where dnumber = ? and paid = 0", p.get("pro")) > 0
				? "取消约定成功!" : "该约定已支付，不能取消"));
		actions.put("penuo", p -> {
			String u = p.get("username");
			String coupons = "(select listagg(%s, ',') within group (order by id) from coupon where username = t.username and used = 0)";
			return list("select t.id, t.date, c.ill, d.name as doctor_name, t.dnumber as \"pro_ID\", t.pay_method,"
					+ " coalesce(s.price, t.price) as price, coalesce(s.yb_money, t.yb_money) as yb_money,"
					+ " coalesce(s.pay_money, t.pay_money) as pay_money,"
					+ " coalesce(" + String.format(coupons, "id") + ", '0') as pid, coalesce(" + String.format(coupons, "name")
					+ " || ',null', 'null') as name, coalesce(" + String.format(coupons, "fee") + ", '0') as money, s.step, t.sum_step,"
					+ " t.dnumber as remain_json" + agreement + "left join stage s on s.dnumber = t.dnumber and s.step = t.step"
					+ " where t.username = ? and t.cancelled = 0 and t.paid = 0 and (? is null or t.dnumber = ?) order by t.id limit 1",
					u, p.get("pro"), p.get("pro"));
		});
		actions.put("ptcon", p -> list("select step, price, yb_money, pay_money from stage where dnumber = ? and paid = 0 order by step",
				p.get("pro")));
		actions.put("pay", p -> text(settle(p.get("payid"), p.get("prefer"), "优惠券抵扣")));
		actions.put("getllpay", p -> list("select id, reg_time, (select val from setting where name = 'partner') as \"PARTNER\","
				+ " '' as \"RSA_PRIVATE\", (select val from setting where name = 'md5_key') as \"MD5_KEY\" from users where username = ?",
				p.get("username")));
		actions.put("appid", p -> {
			String prepayid = "wx" + System.currentTimeMillis();
			update("insert into prepay values (?, ?, ?)", prepayid, p.get("pay_total"), p.get("extra"));
			String appid = value("select val from setting where name = 'wx_appid'");
			String partner = value("select val from setting where name = 'partner'");
			String nonce = Long.toHexString(new Random().nextLong());
			String stamp = String.valueOf(System.currentTimeMillis() / 1000);
			String sign = md5("appid=" + appid + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + partner + "&prepayid="
					+ prepayid + "&timestamp=" + stamp + "&key=" + value("select val from setting where name = 'md5_key'"));
			return list("select ? as appid, ? as partnerid, ? as prepayid, ? as noncestr, ? as timestamp, 'Sign=WXPay' as package,"
					+ " ? as sign", appid, partner, prepayid, nonce, stamp, sign);
		});
		actions.put("result", p -> text(value("select id from treatment where id = ?", p.get("dnumber")) != null
				? settle(p.get("dnumber"), null, "银行卡") : settleCheck(p.get("dnumber"), "银行卡")));
		actions.put("notify_url", p -> text("success"));
		actions.put("succed", p -> list("select method, order_no as \"orderNo\", total as sum, remark, is_check from payment"
				+ " where order_no = ? and username = ?", p.get("orderNo"), p.get("username")));
		actions.put("pconfirm", p -> list("select c.ill as jb, t.price, t.yb_money, t.dnumber, t.pay_money as zf_money, t.prepaid,"
				+ " t.pay_money + cast(t.prepaid as double) as premoney" + agreement
				+ "where t.username = ? and t.paid = 1 and t.confirmed = 0 and t.cancelled = 0 order by t.id", p.get("username")));
		actions.put("tran", p -> {
			if (value("select id from users where username = ? and pay_password = ?", p.get("username"), p.get("paypassword")) == null) {
				return text("支付密码错误");
			}
			String method = value("select pay_method from treatment where dnumber = ? and username = ? and paid = 1 and confirmed = 0",
					p.get("pro"), p.get("username"));
			if (method == null) {
				return text("该订单不需要确认");
			}
			update("update treatment set confirmed = 1 where dnumber = ?", p.get("pro"));
			return text(method.equals("分期支付") ? "用户确认分期支付成功" : "用户确认支付成功");
		});
		actions.put("ptrecord", p -> list("select t.dnumber as \"pro_ID\", c.ill as jb, d.name as doctor_name, t.date, t.dnumber,"
				+ " t.price, case when t.confirmed = 1 then '已确认' else '已支付' end as pay_situation" + agreement
				+ "where t.username = ? and t.paid = 1 and (? is null or t.dnumber = ?) order by t.id", p.get("username"), p.get("pro"),
				p.get("pro")));
		// ---- follows, VIP cards, coupons
		actions.put("caredoc", p -> list("select d.id, d.hid, f.id as gid, d.name, h.hospital_name, d.treatment from care_doc f"
				+ " join doctor d on d.id = f.did join hospital h on h.id = d.hid where f.username = ? order by f.id", p.get("username")));
		actions.put("carehos", p -> list("select h.id, f.id as gid, h.rank, h.hospital_name from care_hos f join hospital h on h.id = f.hid"
				+ " where f.username = ? order by f.id", p.get("username")));
		actions.put("noguanzhu", p -> text(update("delete from care_doc where username = ? and did = ?", p.get("username"),
				p.get("did")) > 0 ? "取消关注成功" : "未关注该医生"));
		actions.put("noguanzhuh", p -> text(update("delete from care_hos where username = ? and hid = ?", p.get("username"),
				p.get("hid")) > 0 ? "取消关注成功" : "未关注该机构"));
		actions.put("vip", p -> list("select fee, cardno, ctime, etime, is_delete from vip_card where username = ? order by cardno",
				p.get("username")));
		actions.put("actVip", p -> {
			String owner = value("select coalesce(username, '') from vip_card where cardno = ? and password = ?", p.get("cardno"),
					p.get("password"));
			if (owner == null) {
				return text("卡号或密码错误");
			}
			if (!owner.isEmpty()) {
				return text("该vip充值卡已被激活");
			}
			update("update vip_card set username = ? where cardno = ?", p.get("username"), p.get("cardno"));
			return text("该vip充值卡激活成功");
		});
		actions.put("query", p -> list("select fee, sent from coupon where username = ? order by id", p.get("username")));
		// ---- check bookings
		String checks = " from checkup k join doctor d on d.id = k.did join hospital h on h.id = d.hid where k.username = ? ";
		actions.put("confircheck", p -> list("select d.name as doctor_name, k.dnumber, h.hospital_name as hospital, k.prepaid, k.main_say,"
				+ " k.now_disease, k.check_name" + checks + "and k.state = 'confirm' order by k.id", p.get("username")));
		actions.put("appointcheck", p -> list("select k.check_name, k.prepaid, d.name as doctor_name, k.dnumber, k.pretime,"
				+ " h.hospital_name as hospital" + checks + "and k.state = 'booked' order by k.id", p.get("username")));
		actions.put("resultcheck", p -> list("select h.hospital_name as hospital, k.check_name, d.name as doctor_name, k.pretime,"
				+ " k.dnumber, k.prepaid, case k.state when 'confirm' then '待确认' when 'booked' then '已预约' when 'refunding'"
				+ " then '退款审核中' when 'cancelled' then '已取消' else '已完成' end as order_statue_name" + checks + "order by k.id",
				p.get("username")));
		actions.put("checktip", p -> text(value("select count(*) from checkup where username = ? and state = 'confirm'", p.get("username"))));
		actions.put("qxcheck", p -> text(update("update checkup set state = 'cancelled' where dnumber = ? and state = 'confirm'",
				p.get("pro")) > 0 ? "取消约定成功!" : "该检查不能取消"));
		actions.put("enuocheck", p -> list("select k.id, k.pretime, k.check_name, d.name as doctor_name, h.hospital_name as hospital,"
				+ " k.dnumber, k.prepaid" + checks + "and k.dnumber = ? and k.state = 'confirm'", p.get("username"), p.get("pro")));
		actions.put("paycheck", p -> text(settleCheck(p.get("payid"), "免费")));
		actions.put("backapply", p -> text(update("update checkup set state = 'refunding' where dnumber = ? and state = 'booked'",
				p.get("dnumber")) > 0 ? "申请退款成功!" : "该检查不能退款"));
	}

	private static String filter(String[] filters, String pj) {
		if (pj == null) {
			return "1 = 1";
		}
		int i = Integer.parseInt(pj);
		return i >= 0 && i < filters.length ? filters[i] : "1 = 0";
	}

	private static int flag(String value) {
		return "1".equals(value) ? 1 : 0;
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** Pays a treatment (or its current stage); returns the order number, null when nothing is payable. */
	private static String settle(String payid, String prefer, String method) throws SQLException {
		String dnumber = value("select dnumber from treatment where id = ? and paid = 0 and cancelled = 0", payid);
		if (dnumber == null) {
			return null;
		}
		String step = value("select step from treatment where id = ?", payid);
		String total = value("select coalesce((select pay_money from stage where dnumber = ? and step = ?), pay_money) from treatment"
				+ " where id = ?", dnumber, step, payid);
		if (prefer != null && !prefer.equals("0") && !prefer.equals("null")) {
			update("update coupon set used = 1 where id = ?", prefer);
		}
		if (step != null) {
			update("update stage set paid = 1 where dnumber = ? and step = ?", dnumber, step);
		}
		String next = value("select min(step) from stage where dnumber = ? and paid = 0", dnumber);
		if (next != null) {
			update("update treatment set step = ? where id = ?", next, payid);
		} else {
			update("update treatment set paid = 1, pay_statue = '已支付' where id = ?", payid);
		}
		String no = orderNo();
		update("insert into payment values (?, (select username from treatment where id = ?), ?, ?,"
				+ " (select '(' || c.ill || ')' from treatment t join disease c on c.id = t.cid where t.id = ?), '0')",
				no, payid, method, total, payid);
		return no;
	}

	/** Pays a check booking; returns the order number, null when it is not awaiting payment. */
	private static String settleCheck(String payid, String method) throws SQLException {
		if (update("update checkup set state = 'booked' where id = ? and state = 'confirm'", payid) == 0) {
			return null;
		}
		String no = orderNo();
		update("insert into payment select ?, username, ?, prepaid, '(' || check_name || ')', '1' from checkup where id = ?",
				no, method, payid);
		return no;
	}

	private static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
