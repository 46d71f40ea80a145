/*
 * Stand-in for the cinema's ticketing servers (serverCias, serverKota, serverQrCode and the web payment
 * page): a small HTTP server on 127.0.0.1, seeded from cinema-data.json. Every answer is computed from
 * the request and that data. Web payment is a billing service: its page here marks nothing paid.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The cinema server stand-in: /cias (catalog {@code method=} and account {@code action=}), /kota (coupons),
 * /qrcode, /pay and /poster. Test hooks are plain Java calls.
 */
public class CinemaServer {

	public static final int DEFAULT_PORT = 18090;
	public static final String DEFAULT_MD5_KEY = "stubMd5KeyForLocalServer";

	/** Today: minutes after now (floored to 10 minutes); the first one is less than 20 minutes ahead. */
	private static final int[] TODAY_OFFSETS = {15, 70, 190};
	/** The next days: clock times. */
	private static final String[] DAY_TIMES = {"10:00", "13:30", "16:45", "20:15"};
	private static final int PLAN_DAYS = 3;
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private static final DateTimeFormatter DAY_ID = DateTimeFormatter.ofPattern("yyMMdd");

	private final int requestedPort;
	private final String md5Key;
	private HttpServer server;

	private final JSONArray cities, cinemas, movies, shows, users, cards, coupons;
	private final JSONObject version;
	/**
	 * Sessions live only in memory and never expire, so the -99 login-expired answer comes only
	 * for an id this run never issued, such as one from before a restart.
	 */
	private final Map<String, String> sessions = new HashMap<>();
	private final Map<String, String> validcodes = new HashMap<>();
	private final Map<String, Order> orders = new LinkedHashMap<>();
	private int nextOrderId = 100001;
	private final Random random = new Random();

	public CinemaServer() {
		this(DEFAULT_PORT, DEFAULT_MD5_KEY);
	}

	public CinemaServer(int port, String md5Key) {
		this.requestedPort = port;
		this.md5Key = md5Key;
		JSONObject data;
		try (InputStream in = CinemaServer.class.getResourceAsStream("/cinema-data.json")) {
			data = JSON.parseObject(new String(in.readAllBytes(), UTF_8), Feature.OrderedField);
		} catch (IOException e) {
			throw new IllegalStateException("cinema-data.json", e);
		}
		cities = data.getJSONArray("cities");
		cinemas = data.getJSONArray("cinemas");
		movies = data.getJSONArray("movies");
		shows = data.getJSONArray("shows");
		users = data.getJSONArray("users");
		cards = data.getJSONArray("cards");
		coupons = data.getJSONArray("coupons");
		version = data.getJSONObject("version");
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
		server.createContext("/cias", guard(ex -> api(ex, false)));
		server.createContext("/kota", guard(ex -> api(ex, true)));
		server.createContext("/qrcode", guard(this::qrcode));
		server.createContext("/pay", guard(this::payPage));
		server.createContext("/poster/", guard(this::poster));
		server.start();
		log("listening on " + base());
	}

	public void stop() {
		if (server != null)
			server.stop(0);
	}

	public int port() {
		return server != null ? server.getAddress().getPort() : requestedPort;
	}

	public String md5Key() {
		return md5Key;
	}

	/** The last validcode "sent" to this mobile, or null. */
	public synchronized String lastValidcode(String mobile) {
		return validcodes.get(mobile);
	}

	/** What a completed web payment would do. */
	public synchronized void markPaid(String orderId) {
		Order o = orders.get(orderId);
		if (o != null)
			o.status = "1";
	}

	public synchronized String cardBalance(String cardNo) {
		JSONObject card = find(cards, "cardNo", cardNo);
		return card == null ? null : card.getString("balance");
	}

	public synchronized String orderStatus(String orderId) {
		Order o = orders.get(orderId);
		return o == null ? null : o.status;
	}

	// ---------------------------------------------------------------- /cias and /kota

	private void api(HttpExchange ex, boolean kota) throws IOException {
		Map<String, String> p = params(ex);
		String method = p.get("method");
		String action = p.get("action");
		boolean catalog = method != null && !kota;
		Object data;
		int code = 0;
		String msg = "";
		try {
			if (!enc(p).equals(p.get("enc")))
				throw new Fail(1001, "签名错误");
			synchronized (this) {
				data = catalog ? catalog(method, p) : action(action, p, ex.getRequestHeaders().getFirst("session_id"), kota);
			}
		} catch (Fail f) {
			code = f.code;
			msg = f.getMessage();
			data = null;
			log((catalog ? method : action) + " -> " + code + " " + msg);
		}
		JSONObject out = new JSONObject(true);
		if (catalog) {
			out.put("errCode", code);
			out.put("errMsg", msg);
			JSONObject value = new JSONObject(true);
			value.put("data", data);
			out.put("value", value);
		} else {
			out.put("status", code);
			out.put("error", msg);
			out.put("action", action == null ? "" : action);
			out.put("data", data);
		}
		send(ex, 200, "application/json;charset=UTF-8", out.toJSONString().getBytes(UTF_8));
	}

	private Object catalog(String method, Map<String, String> p) {
		switch (method) {
		case "getcitysofcinemas": {
			JSONArray list = new JSONArray();
			for (JSONObject city : each(cities))
				list.add(pick(city, "cityId", "cityName", "latitude", "longitude"));
			return list;
		}
		case "getcinemasbycityid": {
			String cityId = req(p, "city_id");
			JSONArray list = new JSONArray();
			for (JSONObject cinema : each(cinemas))
				if (cityId.equals(cinema.getString("cityId")))
					list.add(cinemaJson(cinema));
			return list;
		}
		case "gethotmoviesbycityid":
		case "gethotmoviesbycinemaid": {
			boolean byCity = method.equals("gethotmoviesbycityid");
			String id = req(p, byCity ? "city_id" : "cinema_id");
			Set<String> ids = new LinkedHashSet<>();
			for (JSONObject show : each(shows)) {
				JSONObject cinema = find(cinemas, "cinemaId", show.getString("cinemaId"));
				if (id.equals(byCity ? cinema.getString("cityId") : cinema.getString("cinemaId")))
					ids.add(show.getString("movieId"));
			}
			JSONArray list = new JSONArray();
			for (JSONObject movie : each(movies))
				if (ids.contains(movie.getString("movieId")))
					list.add(movieJson(movie));
			return list;
		}
		case "getfuturemovies": {
			String cityId = req(p, "city_id");
			JSONArray list = new JSONArray();
			for (JSONObject movie : each(movies))
				if (movie.getBooleanValue("coming") && movie.getJSONArray("cityIds").contains(cityId))
					list.add(movieJson(movie));
			return list;
		}
		case "getplandatesbycinemaidandmovieid": {
			Set<String> dates = new TreeSet<>();
			for (Plan plan : plans(req(p, "cinema_id"), req(p, "movie_id")))
				dates.add(plan.start.format(DATE));
			return new JSONArray(new ArrayList<Object>(dates));
		}
		case "getplansbycinemaandmovieandplandate": {
			String date = req(p, "plan_date");
			JSONArray list = new JSONArray();
			for (Plan plan : plans(req(p, "cinema_id"), req(p, "movie_id"))) {
				if (!plan.start.format(DATE).equals(date))
					continue;
				JSONObject o = new JSONObject(true);
				o.put("qid", plan.qid);
				o.put("starttime", plan.start.format(TIME));
				o.put("hallName", plan.hall.getString("hallName"));
				o.put("screenType", plan.show.getString("screenType"));
				o.put("language", plan.show.getString("language"));
				o.put("price", plan.show.getString("price"));
				list.add(o);
			}
			JSONObject moviePlan = new JSONObject(true);
			moviePlan.put("planInfo", list);
			return moviePlan;
		}
		case "getseatbyplanid":
			return new JSONArray(new ArrayList<Object>(freeSeats(plan(req(p, "plan_id")))));
		default:
			throw new Fail(1003, "未知的请求");
		}
	}

	private Object action(String action, Map<String, String> p, String sessionId, boolean kota) {
		if (action == null || kota != action.equals("coupon_Query"))
			throw new Fail(1003, "未知的请求");
		switch (action) {
		case "version_Query": {
			JSONObject o = pick(version, "version", "url", "description");
			o.put("url", url(o.getString("url")));
			return o;
		}
		case "validcode_Query": {
			String mobile = req(p, "mobile");
			// Unlike a real validcode service, nothing reaches the phone: the zero-padded
			// six-digit code (42 gives 000042) is only stored for lastValidcode and printed to the
			// log.
			String code = String.format("%06d", random.nextInt(1000000));
			validcodes.put(mobile, code);
			log("validcode for " + mobile + ": " + code);
			return new JSONObject();
		}
		case "user_Login": {
			JSONObject user = find(users, "mobile", req(p, "mobile"));
			if (user == null || !user.getString("password").equals(req(p, "password")))
				throw new Fail(2001, "用户名或密码错误");
			return login(user);
		}
		case "user_Reset": {
			String mobile = req(p, "mobile");
			String password = req(p, "password");
			String code = validcodes.get(mobile);
			if (code == null || !code.equals(req(p, "validcode")))
				throw new Fail(2002, "验证码错误");
			JSONObject user = find(users, "mobile", mobile);
			if (user == null)
				throw new Fail(2003, "该手机号未注册");
			user.put("password", password);
			validcodes.remove(mobile);
			return login(user);
		}
		default:
			break;
		}
		String userId = sessionId == null ? null : sessions.get(sessionId);
		if (userId == null && action.matches("order_(Add|Query|Confirm)|member_(Query|Add)|coupon_Query"))
			throw new Fail(-99, "登录已过期，请重新登录");
		switch (action) {
		case "order_Add": {
			Plan plan = plan(req(p, "plan_id"));
			String mobile = req(p, "mobile");
			Set<String> free = freeSeats(plan);
			Set<String> seats = new LinkedHashSet<>();
			for (String seat : req(p, "seat_info").split(","))
				if (!free.contains(seat) || !seats.add(seat))
					throw new Fail(3002, "座位" + seat + "已被占用或不存在");
			Order o = new Order();
			o.orderId = String.valueOf(nextOrderId++);
			o.userId = userId;
			o.planId = plan.qid;
			o.seatInfo = String.join(",", seats);
			o.mobile = mobile;
			o.count = seats.size();
			o.money = new BigDecimal(plan.show.getString("price")).multiply(BigDecimal.valueOf(o.count))
					.setScale(2).toPlainString();
			o.plan = new JSONObject(true);
			o.plan.put("planId", plan.qid);
			o.plan.put("featureTime", plan.start.format(TIME));
			o.plan.put("hallName", plan.hall.getString("hallName"));
			o.plan.put("screenType", plan.show.getString("screenType"));
			o.plan.put("language", plan.show.getString("language"));
			o.plan.put("movie", movieJson(plan.movie));
			o.plan.put("cinema", cinemaJson(plan.cinema));
			orders.put(o.orderId, o);
			log("order " + o.orderId + ": plan " + o.planId + " seats " + o.seatInfo + " money " + o.money);
			return o.json();
		}
		case "order_Query": {
			String orderId = p.get("order_id");
			if (orderId != null && !orderId.isEmpty()) {
				JSONObject o = new JSONObject(true);
				o.put("order", order(userId, orderId).json());
				JSONObject payConfig = new JSONObject(true);
				payConfig.put("aliPay", true);
				payConfig.put("membercardPay", true);
				o.put("payConfig", payConfig);
				return o;
			}
			List<Order> mine = new ArrayList<>();
			for (Order o : orders.values())
				if (o.userId.equals(userId))
					mine.add(o);
			Collections.reverse(mine);
			JSONArray list = new JSONArray();
			for (Order o : mine)
				list.add(o.json());
			return list;
		}
		case "order_Confirm": {
			Order o = order(userId, req(p, "order_id"));
			if ("1".equals(o.status))
				throw new Fail(3003, "订单已支付");
			String payMethod = req(p, "pay_method");
			JSONObject result = new JSONObject(true);
			if (payMethod.equals("28")) {
				JSONObject card = find(cards, "cardNo", req(p, "card_no"));
				if (card == null || !userId.equals(card.getString("userId")))
					throw new Fail(4001, "会员卡不存在");
				if (!card.getString("password").equals(req(p, "card_password")))
					throw new Fail(4002, "会员卡密码错误");
				BigDecimal balance = new BigDecimal(card.getString("balance"));
				BigDecimal money = new BigDecimal(o.money);
				if (balance.compareTo(money) < 0)
					throw new Fail(4003, "会员卡余额不足");
				// The deduction lives only in memory; each run starts again from the balances in
				// cinema-data.json.
				card.put("balance", balance.subtract(money).setScale(2).toPlainString());
				o.status = "1";
				log("order " + o.orderId + " paid by card " + card.getString("cardNo") + ", balance " + card.getString("balance"));
				result.put("payUrl", "");
				result.put("orderStatus", "1");
			} else if (payMethod.equals("8")) {
				result.put("payUrl", base() + "/pay?order_id=" + o.orderId);
				result.put("orderStatus", "0");
			} else {
				throw new Fail(3004, "不支持的支付方式");
			}
			return result;
		}
		case "member_Query": {
			JSONArray list = new JSONArray();
			for (JSONObject card : each(cards)) {
				if (!userId.equals(card.getString("userId")))
					continue;
				JSONObject o = pick(card, "cardNo", "cinemaId");
				o.put("cinemaName", find(cinemas, "cinemaId", card.getString("cinemaId")).getString("cinemaName"));
				o.put("balance", card.getString("balance"));
				list.add(o);
			}
			return list;
		}
		case "member_Add": {
			JSONObject card = find(cards, "cardNo", req(p, "card_no"));
			if (card == null || !card.getString("password").equals(req(p, "card_password")))
				throw new Fail(4004, "卡号或密码错误");
			String cinemaId = p.get("cinema_id");
			if (cinemaId != null && !cinemaId.isEmpty() && !cinemaId.equals(card.getString("cinemaId")))
				throw new Fail(4005, "该会员卡不属于所选影院");
			if (!card.getString("userId").isEmpty())
				throw new Fail(4006, "该会员卡已被绑定");
			card.put("userId", userId);
			return new JSONObject();
		}
		case "coupon_Query": {
			int pageNo = Integer.parseInt(req(p, "page_no"));
			int pageSize = Integer.parseInt(req(p, "page_size"));
			List<JSONObject> mine = new ArrayList<>();
			for (JSONObject coupon : each(coupons))
				if (userId.equals(coupon.getString("userId")))
					mine.add(pick(coupon, "couponId", "couponName", "endTime"));
			int from = Math.min(Math.max(pageNo - 1, 0) * pageSize, mine.size());
			return new JSONArray(new ArrayList<Object>(mine.subList(from, Math.min(from + pageSize, mine.size()))));
		}
		default:
			throw new Fail(1003, "未知的请求");
		}
	}

	private JSONObject login(JSONObject user) {
		String sessionId = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sessionId, user.getString("userId"));
		JSONObject o = pick(user, "userId", "userName");
		o.put("sessionId", sessionId);
		o.put("site", user.getIntValue("site"));
		return o;
	}

	private Order order(String userId, String orderId) {
		Order o = orders.get(orderId);
		if (o == null || !o.userId.equals(userId))
			throw new Fail(3001, "订单不存在");
		return o;
	}

	// ---------------------------------------------------------------- plans and seats

	private static class Plan {
		String qid;
		LocalDateTime start;
		JSONObject show, cinema, movie, hall;
	}

	/** Every plan of the next {@link #PLAN_DAYS} days, optionally only one cinema's one movie. */
	private List<Plan> plans(String cinemaId, String movieId) {
		LocalDate today = LocalDate.now();
		long now = System.currentTimeMillis();
		// Show times are made up from the clock on every call, not read from a schedule: today's
		// slots count from now floored to 10 minutes (10:37 gives 10:30, so 10:45, 11:40 and
		// 13:40), and later days use DAY_TIMES.
		LocalDateTime base = LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(now - now % 600000L), ZoneId.systemDefault());
		List<Plan> list = new ArrayList<>();
		for (int s = 0; s < shows.size(); s++) {
			JSONObject show = shows.getJSONObject(s);
			if (cinemaId != null && !(cinemaId.equals(show.getString("cinemaId")) && movieId.equals(show.getString("movieId"))))
				continue;
			for (int d = 0; d < PLAN_DAYS; d++) {
				int slots = d == 0 ? TODAY_OFFSETS.length : DAY_TIMES.length;
				for (int slot = 0; slot < slots; slot++) {
					Plan plan = new Plan();
					// The id is today's yyMMdd, then d, the show index in two digits and the slot,
					// so show 3 tomorrow at slot 2 ends in 1032; since it embeds today, a plan id
					// from an earlier day no longer resolves in plan().
					plan.qid = today.format(DAY_ID) + d + String.format("%02d", s) + slot;
					plan.start = d == 0 ? base.plusMinutes(TODAY_OFFSETS[slot])
							: LocalDateTime.of(today.plusDays(d), LocalTime.parse(DAY_TIMES[slot]));
					plan.show = show;
					plan.cinema = find(cinemas, "cinemaId", show.getString("cinemaId"));
					plan.movie = find(movies, "movieId", show.getString("movieId"));
					plan.hall = find(plan.cinema.getJSONArray("halls"), "hallId", show.getString("hallId"));
					list.add(plan);
				}
			}
		}
		return list;
	}

	private Plan plan(String qid) {
		for (Plan plan : plans(null, null))
			if (plan.qid.equals(qid))
				return plan;
		throw new Fail(3005, "场次不存在");
	}

	/** The hall's seats "row_col" that no order of this plan holds. */
	private Set<String> freeSeats(Plan plan) {
		Set<String> taken = new TreeSet<>();
		for (Order o : orders.values())
			if (o.planId.equals(plan.qid))
				Collections.addAll(taken, o.seatInfo.split(","));
		Set<String> free = new LinkedHashSet<>();
		for (int r = 1; r <= plan.hall.getIntValue("rows"); r++)
			for (int c = 1; c <= plan.hall.getIntValue("cols"); c++)
				if (!taken.contains(r + "_" + c))
					free.add(r + "_" + c);
		return free;
	}

	private static class Order {
		String orderId, userId, planId, seatInfo, mobile, money, status = "0";
		int count;
		JSONObject plan;

		JSONObject json() {
			JSONObject o = new JSONObject(true);
			o.put("orderId", orderId);
			o.put("seatInfo", seatInfo);
			o.put("mobile", mobile);
			o.put("count", count);
			o.put("money", money);
			o.put("orderStatus", status);
			o.put("plan", plan);
			return o;
		}
	}

	// ---------------------------------------------------------------- /qrcode, /pay, /poster

	private void qrcode(HttpExchange ex) throws IOException {
		Order o;
		synchronized (this) {
			o = orders.get(params(ex).get("order_id"));
		}
		if (o == null) {
			send(ex, 404, "text/plain;charset=UTF-8", "no such order".getBytes(UTF_8));
			return;
		}
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode("order_id=" + o.orderId + ";plan_id=" + o.planId + ";seats=" + o.seatInfo,
					BarcodeFormat.QR_CODE, 240, 240);
		} catch (WriterException e) {
			throw new IOException(e);
		}
		BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < matrix.getWidth(); x++)
			for (int y = 0; y < matrix.getHeight(); y++)
				image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
		send(ex, 200, "image/png", png(image));
	}

	private void payPage(HttpExchange ex) throws IOException {
		Order o;
		synchronized (this) {
			o = orders.get(params(ex).get("order_id"));
		}
		String body = o == null ? "no such order"
				: "order " + o.orderId + ", " + o.money + " yuan: stand-in payment page, the order stays unpaid.";
		send(ex, o == null ? 404 : 200, "text/html;charset=UTF-8",
				("<html><head><meta charset=\"UTF-8\"><title>Payment</title></head><body><p>" + body + "</p></body></html>").getBytes(UTF_8));
	}

	private void poster(HttpExchange ex) throws IOException {
		String id = ex.getRequestURI().getPath().substring("/poster/".length()).replace(".png", "");
		JSONObject movie;
		synchronized (this) {
			movie = find(movies, "movieId", id);
		}
		if (movie == null) {
			send(ex, 404, "text/plain;charset=UTF-8", "no such poster".getBytes(UTF_8));
			return;
		}
		BufferedImage image = new BufferedImage(120, 168, BufferedImage.TYPE_INT_RGB);
		// A flat fill of the seed's posterColor, read as hex RRGGBB (ff0000 is red), where the
		// real server would send the poster art.
		int rgb = Integer.parseInt(movie.getString("posterColor"), 16);
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				image.setRGB(x, y, rgb);
		send(ex, 200, "image/png", png(image));
	}

	// ---------------------------------------------------------------- helpers

	private static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** A handler that answers 500 instead of dropping the connection when something throws. */
	private HttpHandler guard(HttpHandler handler) {
		return ex -> {
			try {
				handler.handle(ex);
			} catch (Exception e) {
				e.printStackTrace();
				send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(UTF_8));
			} finally {
				ex.close();
			}
		};
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
	}

	/** Query string and, for POST, the form body (application/x-www-form-urlencoded, UTF-8). */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		parse(ex.getRequestURI().getRawQuery(), p);
		if ("POST".equalsIgnoreCase(ex.getRequestMethod()))
			parse(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
		return p;
	}

	private static void parse(String s, Map<String, String> p) {
		if (s == null)
			return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int i = pair.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8),
					URLDecoder.decode(i < 0 ? "" : pair.substring(i + 1), UTF_8));
		}
	}

	/** As the app: values in key order (enc left out), then the md5 key, URL-encoded, MD5 in lower-case hex. */
	private String enc(Map<String, String> p) {
		List<String> keys = new ArrayList<>(p.keySet());
		keys.remove("enc");
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys)
			sb.append(p.get(key));
		sb.append(md5Key);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(URLEncoder.encode(sb.toString(), UTF_8).getBytes(UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String req(Map<String, String> p, String key) {
		String value = p.get(key);
		if (value == null || value.isEmpty())
			throw new Fail(1002, "缺少参数" + key);
		return value;
	}

	private static List<JSONObject> each(JSONArray array) {
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; i < array.size(); i++)
			list.add(array.getJSONObject(i));
		return list;
	}

	private static JSONObject find(JSONArray array, String key, String value) {
		for (JSONObject o : each(array))
			if (o.getString(key).equals(value))
				return o;
		return null;
	}

	private static JSONObject pick(JSONObject from, String... keys) {
		JSONObject o = new JSONObject(true);
		for (String key : keys)
			o.put(key, from.get(key));
		return o;
	}

	private JSONObject cinemaJson(JSONObject cinema) {
		return pick(cinema, "cinemaId", "cinemaName", "cinemaAddress", "cinemaTel", "latitude", "longitude");
	}

	private JSONObject movieJson(JSONObject movie) {
		JSONObject o = pick(movie, "movieId", "movieName", "moviePoster", "score", "description", "trailerUrl");
		o.put("moviePoster", url(o.getString("moviePoster")));
		o.put("trailerUrl", url(o.getString("trailerUrl")));
		return o;
	}

	/** Seed URLs say "{server}" for this server's own address. */
	private String url(String seed) {
		return seed.replace("{server}", base());
	}

	private String base() {
		return "http://127.0.0.1:" + port();
	}

	private static byte[] png(BufferedImage image) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void log(String message) {
		System.out.println("[CinemaServer] " + message);
	}
}
