/*
 * Checks the app's network layer end to end against the server the base class exposes. Query
 * methods build CiasRequest or MovieRequest calls, HttpRequestClient sends them, and the parsed
 * models reach a SimpleRespondListener. The Answer listener records whichever callback fires, and
 * ask() and data() wait for it with waitFor. Other tests reach lower parts directly: request
 * headers, per-call timeouts, cancelling by context, the request cache and its cursors, and
 * DoubleKeyHashMap under two threads. Several tests change the static MovieApp settings sMD5Key,
 * sServerCias and sCacheable in place.
 */
package com.brivezo.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteCursor;

import com.brivezo.AppTestBase;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UserManager;
import com.brivezo.core.UserPreferences;
import com.brivezo.lib.special.movie.R;
import com.brivezo.model.City;
import com.brivezo.model.MemberCard;
import com.brivezo.model.PayConfig;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.User;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.model.movie.Plan;
import com.brivezo.net.cache.CacheActions;
import com.brivezo.net.cache.RequestCacheHelper;
import com.brivezo.net.cache.RequestCacheManager;
import com.brivezo.net.core.DoubleKeyHashMap;
import com.brivezo.net.query.Query.CityQuery;
import com.brivezo.net.query.Query.MemberQuery;
import com.brivezo.net.query.Query.MovieQuery;
import com.brivezo.net.query.Query.OrderQuery;
import com.brivezo.net.query.Query.ValidcodeQuery;
import com.brivezo.net.request.CiasRequest;
import com.brivezo.net.request.MovieRequest;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.result.IResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.ui.ActivityLogin;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.apache.http.client.methods.HttpGet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's queries against the stand-in server: Query builds the CiasRequest / MovieRequest, RequestWrapper
 * sends it, the response wrappers walk their "a::b" key paths into the models.
 */
public class QueryTest extends AppTestBase {

	/** The one answer a query gives its listener. */
	static class Answer<T> extends SimpleRespondListener<T> {
		/**
		 * data, status and error are filled by whichever callback fires; the success and failure
		 * flags tell which one did.
		 */
		T data;
		boolean success, failure;
		int status;
		String error;

		@Override
		public void onSuccess(T targetObj) {
			data = targetObj;
			success = true;
		}

		@Override
		public void onFailure(int status, String error, HttpResult result) {
			this.status = status;
			this.error = error;
			failure = true;
		}
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The query gets the Answer as its listener. The test fails with "no answer" if neither
	 * callback arrives within waitFor's limit.
	 */
	private static <T> Answer<T> ask(Consumer<Answer<T>> query) {
		Answer<T> answer = new Answer<>();
		query.accept(answer);
		assertTrue("no answer", waitFor(() -> answer.success || answer.failure));
		return answer;
	}

	private static <T> T data(Consumer<Answer<T>> query) {
		Answer<T> answer = ask(query);
		// data() requires success. On failure the message carries the status and the error text.
		assertTrue("failed: " + answer.status + " " + answer.error, answer.success);
		return answer.data;
	}

	/** Tomorrow's plans of movie 1 at cinema 1001 (the second of its plan dates). */
	private static List<Plan> plansOfTomorrow() {
		// Movie 1 at cinema 1001 has exactly three plan dates. Each plan's start time must begin
		// with the requested date followed by a space.
		List<String> dates = data(l -> MovieQuery.queryPlanDates(app(), "1", "1001", l));
		assertEquals(3, dates.size());
		MoviePlan plan = data(l -> MovieQuery.queryPlans(app(), "1", "1001", dates.get(1), l));
		for (Plan p : plan.getPlanInfo())
			assertTrue(p.getStarttime(), p.getStarttime().startsWith(dates.get(1) + " "));
		return plan.getPlanInfo();
	}

	@Test
	public void catalogAnswersParseUnderValueData() {
		List<City> cities = data(l -> CityQuery.queryCitys(app(), l));
		// Three cities come back, and the first must parse with its id, name and latitude.
		assertEquals(3, cities.size());
		assertEquals("110100", cities.get(0).getCityId());
		assertEquals("北京", cities.get(0).getCityName());
		assertEquals(39.904211, cities.get(0).getLatitude(), 1e-9);

		List<Plan> plans = plansOfTomorrow();
		// There are four plans on that date. The first starts at 10:00:00 in hall "1号厅" at a price
		// of "55.00".
		assertEquals(4, plans.size());
		assertTrue(plans.get(0).getStarttime().endsWith(" 10:00:00"));
		assertEquals("1号厅", plans.get(0).getHallName());
		assertEquals("55.00", plans.get(0).getPrice());
	}

	@Test
	public void accountAnswersParseUnderData() {
		login();
		assertEquals(PHONE, user().getUserName());
		assertFalse(user().getSessionId().isEmpty());

		List<MemberCard> cards = data(l -> MemberQuery.query(app(), l));
		assertEquals(1, cards.size());
		assertEquals("8800001", cards.get(0).getCardNo());
		assertEquals("200.00", cards.get(0).getBalance());
		assertEquals("东方影城（王府井店）", cards.get(0).getCinemaName());

		String qid = plansOfTomorrow().get(0).getQid();
		// Two seats, "1_1" and "1_2", on a plan priced at 55.00 give a count of 2 and money of 2 ×
		// 55.00 = 110.00, with order status "0".
		TicketOrder order = data(l -> OrderQuery.add(app(), qid, "1_1,1_2", PHONE, l));
		assertEquals(2, order.getCount());
		assertEquals("110.00", order.getMoney());
		assertEquals("0", order.getOrderStatus());
		assertEquals(qid, order.getPlan().getPlanId());
		assertEquals("星际归途", order.getPlan().getMovie().getMovieName());
		assertEquals("1001", order.getPlan().getCinema().getCinemaId());
	}

	@Test
	public void orderDetailSplitsByKeyPaths() {
		login();
		String qid = plansOfTomorrow().get(2).getQid();
		// The lambda's parameter is typed so that T is known before getOrderId is chained on the
		// result.
		String orderId = data((Answer<TicketOrder> l) -> OrderQuery.add(app(), qid, "3_4", PHONE, l)).getOrderId();

		Map<String, Object> detail = data(l -> OrderQuery.queryDetail(app(), orderId, l));
		// The detail map holds exactly two entries, the order and the pay config, under
		// OrderQuery's keys.
		assertEquals(2, detail.size());
		TicketOrder order = (TicketOrder) detail.get(OrderQuery.KEY_ORDER);
		assertEquals(orderId, order.getOrderId());
		assertEquals("3_4", order.getSeatInfo());
		assertEquals(qid, order.getPlan().getPlanId());
		PayConfig payConfig = (PayConfig) detail.get(OrderQuery.KEY_PAY_CONFIG);
		assertTrue(payConfig.isAliPay());
		assertTrue(payConfig.isMembercardPay());
	}

	@Test
	public void signatureNeedsTheSharedMd5Key() {
		// A wrong signing key makes both catalog and account requests fail with status 1001 and
		// the signature error text. No validation code is recorded for the phone.
		MovieApp.sMD5Key = "notTheServersKey";
		Answer<List<City>> catalog = ask(l -> CityQuery.queryCitys(app(), l));
		assertFalse(catalog.success);
		assertEquals(1001, catalog.status);
		assertEquals("签名错误", catalog.error);
		Answer<Void> account = ask(l -> ValidcodeQuery.resetValidcode(app(), PHONE, l));
		assertEquals(1001, account.status);
		assertNull(server.lastValidcode(PHONE));

		// With the server's own key restored, the reset succeeds and the server records a
		// six-character code.
		MovieApp.sMD5Key = server.md5Key();
		data((Answer<Void> l) -> ValidcodeQuery.resetValidcode(app(), PHONE, l));
		assertEquals(6, server.lastValidcode(PHONE).length());
	}

	@Test
	public void unknownSessionLogsOutAndOpensLogin() {
		User stale = new User();
		stale.setSessionId("sessionTheServerNeverGave");
		// A session id the server never issued is marked as logged in.
		UserManager.setLoginSuccess(stale);

		// The screens query with their activity as context.
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		Answer<List<TicketOrder>> answer = new Answer<>();
		OrderQuery.query(screen, answer);
		// The stale session must clear the user, remove the latest saved user and start the login
		// screen. The listener must get neither callback.
		assertTrue(waitFor(() -> UserManager.sUser == null));
		assertNull(UserPreferences.getLatestUser());
		Intent next = nextStarted(screen);
		assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
		assertFalse(answer.success || answer.failure);
	}

	@Test
	public void cancelRequestsCancelsTheScreensRequestsAndIsQuietWithNone() throws Exception {
		// A backlog of 1 with no accept() keeps the request waiting, so it is still pending when
		// it is cancelled.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			MovieApp.sServerCias = "http://127.0.0.1:" + silent.getLocalPort() + "/cias";
			Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
			int[] cancelled = new int[1];
			CityQuery.queryCitys(screen, new SimpleRespondListener<List<City>>() {
				@Override
				public void onSuccess(List<City> cities) {
				}

				@Override
				public void onCancel(int tag) {
					cancelled[0] = tag;
				}
			});
			HttpRequestClient.getInstance().cancelRequests(screen);
			// Cancelling by the screen passes this request's tag to onCancel. The second call,
			// with nothing left to cancel, must not throw.
			assertEquals(22, cancelled[0]);
			HttpRequestClient.getInstance().cancelRequests(screen);
		}
	}

	@Test
	public void requestsCarryTheSessionAndTheMemberId() {
		login();
		// Both request kinds must add the logged-in user's session id as "session_id" and the user
		// id as "memberId".
		for (HttpRequest request : new HttpRequest[] { new CiasRequest(app(), MovieApp.sServerCias, new RequestParams()),
				new MovieRequest(app(), MovieApp.sServerCias, new RequestParams()) }) {
			HttpGet get = new HttpGet(MovieApp.sServerCias);
			request.addHeaders(get);
			assertEquals(user().getSessionId(), get.getFirstHeader("session_id").getValue());
			assertEquals(user().getUserId(), get.getFirstHeader("memberId").getValue());
		}
	}

	/** A caller's own configuration, here a 300 ms timeout, governs its request, sent through either client. */
	@Test
	public void aCallersConfigurationGovernsItsRequest() throws Exception {
		RequestConfiguration quick = new RequestConfiguration.Builder().setTimeout(300).build();
		// The silent socket takes connections into its backlog but never answers, so only the 300
		// ms timeout can end the request.
		try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			String url = "http://127.0.0.1:" + silent.getLocalPort() + "/silent";
			HttpResult[] sent = new HttpResult[2];
			HttpRequestClient.getInstance().get(app(), new HttpRequest(app(), url, new RequestParams()), quick,
					new AsyncHttpResponseHandler.SimpleHttpResponseHandler() {
						@Override
						public void onFinish(HttpResult result) {
							sent[0] = result;
						}
					});
			assertTrue(waitFor(() -> sent[0] != null));
			assertEquals(IResult.STATUS_TIMEOUT, sent[0].getStatus());

			// The sync client blocks, so it runs on its own thread and is joined for up to 5 s.
			Thread caller = new Thread(() -> sent[1] = new SyncHttpClient().get(app(), new HttpRequest(app(), url, new RequestParams()), quick));
			caller.start();
			caller.join(5000);
			// A null result maps to status 0, so a request that never ends fails the assertion
			// instead of throwing.
			assertEquals(IResult.STATUS_TIMEOUT, sent[1] == null ? 0 : sent[1].getStatus());
		}
	}

	/** An answer that comes after its request was cancelled is still read to its end, so the connection is freed. */
	@Test
	public void anAnswerAfterCancelIsReadToItsEnd() throws Exception {
		// The body is 8 << 20 = 8,388,608 bytes, so the write blocks unless the client keeps
		// reading it.
		byte[] body = new byte[8 << 20];
		try (ServerSocket slow = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			String url = "http://127.0.0.1:" + slow.getLocalPort() + "/big";
			Thread caller = new Thread(() -> new SyncHttpClient().get(app(), new HttpRequest(app(), url, new RequestParams())));
			caller.start();
			try (Socket socket = slow.accept()) {
				InputStream in = socket.getInputStream();
				String head = "";
				// The request head is read byte by byte until the blank line that ends it, so the
				// interrupt comes only after the request was sent.
				while (!head.endsWith("\r\n\r\n")) {
					head += (char) in.read();
				}
				caller.interrupt();
				boolean[] written = new boolean[1];
				Thread answer = new Thread(() -> {
					try {
						OutputStream out = socket.getOutputStream();
						out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
						out.write(body);
						out.flush();
						written[0] = true;
					} catch (Exception e) {
						// the socket closed before the body was taken
					}
				});
				answer.start();
				answer.join(5000);
				// The write must finish within 5 s, which happens only if the cancelled client
				// reads the whole body.
				assertTrue(written[0]);
			}
		}
	}

	@Test
	public void cacheLookupsCloseTheirCursor() {
		int[] open = new int[1];
		// The cursor factory counts each cursor it opens. The close override lowers the count only
		// once per cursor, even if close is called twice.
		RequestCacheHelper helper = new RequestCacheHelper(app(), "cursor_test", (db, driver, table, query) -> {
			open[0]++;
			return new SQLiteCursor(driver, table, query) {
				@Override
				public void close() {
					if (!isClosed()) {
						open[0]--;
					}
					super.close();
				}
			};
		}, 1);
		helper.insertCacheData("key", "data", 1L);
		assertEquals("data", helper.queryCacheData("key").data);
		assertNull(helper.queryCacheData("another"));
		// After one insert, one hit and one miss, every cursor must be closed again.
		assertEquals(0, open[0]);
	}

	/** Two requests of one screen tracked at the same moment, round after round: every entry stays. */
	@Test
	public void concurrentPutsUnderANewFirstKeyKeepBothValues() throws Exception {
		DoubleKeyHashMap<Integer, String, String> map = new DoubleKeyHashMap<>();
		int rounds = 20000;
		AtomicInteger started = new AtomicInteger(-1), done = new AtomicInteger();
		// For each round the other thread waits until started reaches i, then puts "b" under key i
		// while the main thread puts "a". Key i is always new, so both threads race to create its
		// inner map.
		Thread other = new Thread(() -> {
			for (int i = 0; i < rounds; i++) {
				while (started.get() < i) {
					Thread.onSpinWait();
				}
				map.put(i, "b", "2");
				done.incrementAndGet();
			}
		});
		other.start();
		int lost = 0;
		for (int i = 0; i < rounds; i++) {
			started.set(i);
			map.put(i, "a", "1");
			while (done.get() <= i) {
				Thread.onSpinWait();
			}
			// Each round must end with both entries: 2 minus the inner map's size counts any entry
			// that was lost.
			lost += 2 - map.get(i).size();
		}
		other.join();
		assertEquals(0, lost);
	}

	@Test
	public void httpFailuresReachOnFailureWithTheirStatus() {
		MovieApp.sServerCias = "http://127.0.0.1:" + server.port() + "/nothing";
		Answer<List<City>> notFound = ask(l -> CityQuery.queryCitys(app(), l));
		// A path the server does not serve yields STATUS_DEFAULT_EXCEPTION with the network error
		// string.
		assertEquals(IResult.STATUS_DEFAULT_EXCEPTION, notFound.status);
		assertEquals(app().getString(R.string.status_network_error), notFound.error);

		MovieApp.sServerCias = "http://127.0.0.1:1/cias";
		Answer<List<City>> closed = ask(l -> CityQuery.queryCitys(app(), l));
		// Port 1 refuses the connection, which yields STATUS_SOCKET_EXCEPTION.
		assertEquals(IResult.STATUS_SOCKET_EXCEPTION, closed.status);
	}

	@Test
	public void cachedAnswerServesWhileValidOnly() {
		data((Answer<List<City>> l) -> CityQuery.queryCitys(app(), l));
		// The cache key is the URL before time_stamp and enc are added.
		String key = MovieApp.sServerCias + "?method=getcitysofcinemas";
		// The cache entry may be written after the answer arrives, so the test waits for it.
		assertTrue(waitFor(() -> RequestCacheManager.getCacheData(key) != null));
		// With the server stopped, any later success can only come from the cache.
		server.stop();

		List<City> cached = data(l -> CityQuery.queryCitys(app(), l));
		assertEquals("110100", cached.get(0).getCityId());

		// With caching turned off the cache is bypassed and the stopped server gives a socket
		// failure.
		MovieApp.sCacheable = false;
		assertEquals(IResult.STATUS_SOCKET_EXCEPTION, ask((Answer<List<City>> l) -> CityQuery.queryCitys(app(), l)).status);

		MovieApp.sCacheable = true;
		// The entry is saved again with an expiry one millisecond in the past, so the lookup must
		// skip it and reach the stopped server.
		RequestCacheManager.saveCacheData(CacheActions.CITY_LIST, key, RequestCacheManager.getCacheData(key).data,
				System.currentTimeMillis() - 1);
		Answer<List<City>> expired = ask(l -> CityQuery.queryCitys(app(), l));
		assertFalse(expired.success);
		assertEquals(IResult.STATUS_SOCKET_EXCEPTION, expired.status);
	}
}
