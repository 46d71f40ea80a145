/*
 * Static entry points for every network call. Each method builds a fresh RequestParams and lets
 * createCiasRequest or createMovieRequest add the method or action key and wrap it in a request.
 * It then hands the request to a query* or post* RequestWrapper call, naming the JSON path to read
 * and the class to parse into, and the result reaches the caller's IRespondListener. The nested
 * classes only group calls by topic and hold no state. Login and password reset go through
 * LoginRespondListener, which updates UserManager before the caller hears back.
 */
package com.brivezo.net.query;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UserManager;
import com.brivezo.lib.payment.PayResult;
import com.brivezo.lib.payment.Payment;
import com.brivezo.model.Cinema;
import com.brivezo.model.City;
import com.brivezo.model.Coupon;
import com.brivezo.model.MemberCard;
import com.brivezo.model.PayConfig;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.User;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.net.RequestParams;
import com.brivezo.net.RequestWrapper;
import com.brivezo.net.cache.CacheActions;
import com.brivezo.net.request.CiasRequest;
import com.brivezo.net.request.MovieRequest;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.IRespondListener;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.Progress;
import com.brivezo.util.ToastUtil;

import java.util.List;
import java.util.Map;

/**
 * 所有网络查询的入口。影院网接口（method=）经CiasRequest，数据在"value::data"；
 * 用户、订单、会员卡等接口（action=）经MovieRequest，数据在"data"。
 */
public final class Query {

	/**
	 * Response path for CiasRequest results; KEY_DATA is the path for MovieRequest results.
	 */
	private static final String KEY_CIAS_DATA = "value::data";
	private static final String KEY_DATA = "data";

	/**
	 * Mutates the caller's params by adding the method key and setting the cache action, and
	 * always targets MovieApp.sServerCias. querySeats passes null as the cache action.
	 */
	private static CiasRequest createCiasRequest(Context context, String method, String cacheAction, RequestParams params) {
		params.add(Action.METHOD, method);
		params.setAction(cacheAction);
		return new CiasRequest(context, MovieApp.sServerCias, params);
	}

	/**
	 * Unlike createCiasRequest, this takes the server as a parameter and sets no cache action, so
	 * a caller that needs one sets it on params first, as VersionQuery does.
	 */
	private static MovieRequest createMovieRequest(Context context, String server, String action, RequestParams params) {
		params.add(Action.ACTION, action);
		return new MovieRequest(context, server, params);
	}

	/**
	 * 城市
	 */
	public static class CityQuery {

		public static void queryCitys(Context context, IRespondListener<List<City>> listener) {
			RequestParams params = new RequestParams();
			// The city list needs no parameters beyond the method.
			CiasRequest request = createCiasRequest(context, Action.CITY_QUERY, CacheActions.CITY_LIST, params);
			RequestWrapper.queryArray(context, request, KEY_CIAS_DATA, City.class, listener);
		}
	}

	/**
	 * 影院
	 */
	public static class CinemaQuery {

		public static void queryCinemas(Context context, String cityId, IRespondListener<List<Cinema>> listener) {
			RequestParams params = new RequestParams();
			// A null cityId is dropped by RequestParams.add, so the request then goes out without
			// city_id.
			params.add("city_id", cityId);
			CiasRequest request = createCiasRequest(context, Action.CINEMA_QUERY, CacheActions.CINEMA_IN_CITY, params);
			RequestWrapper.queryArray(context, request, KEY_CIAS_DATA, Cinema.class, listener);
		}
	}

	/**
	 * 影片与排期
	 */
	public static class MovieQuery {

		public static void queryMovieInCity(Context context, String cityId, IRespondListener<List<Movie>> listener) {
			RequestParams params = new RequestParams();
			params.add("city_id", cityId);
			CiasRequest request = createCiasRequest(context, Action.MOVIE_IN_CITY, CacheActions.MOVIE_IN_CITY, params);
			RequestWrapper.queryArray(context, request, KEY_CIAS_DATA, Movie.class, listener);
		}

		public static void queryMovieComing(Context context, String cityId, IRespondListener<List<Movie>> listener) {
			RequestParams params = new RequestParams();
			params.add("city_id", cityId);
			CiasRequest request = createCiasRequest(context, Action.MOVIE_COMING, CacheActions.MOVIE_COMING, params);
			RequestWrapper.queryArray(context, request, KEY_CIAS_DATA, Movie.class, listener);
		}

		public static void queryMovieInCinema(Context context, String cinemaId, IRespondListener<List<Movie>> listener) {
			RequestParams params = new RequestParams();
			params.add("cinema_id", cinemaId);
			CiasRequest request = createCiasRequest(context, Action.MOVIE_IN_CINEMA, CacheActions.MOVIE_IN_CINEMA, params);
			RequestWrapper.queryArray(context, request, KEY_CIAS_DATA, Movie.class, listener);
		}

		/**
		 * 排期日期列表，格式yyyy-MM-dd
		 */
		public static void queryPlanDates(Context context, String movieId, String cinemaId, IRespondListener<List<String>> listener) {
			RequestParams params = new RequestParams();
			params.add("movie_id", movieId);
			params.add("cinema_id", cinemaId);
			// Each array element is parsed as a plain String date.
			CiasRequest request = createCiasRequest(context, Action.PLAN_DATE, CacheActions.PLAN_DATE, params);
			RequestWrapper.queryArray(context, request, KEY_CIAS_DATA, String.class, listener);
		}

		public static void queryPlans(Context context, String movieId, String cinemaId, String planDate, IRespondListener<MoviePlan> listener) {
			RequestParams params = new RequestParams();
			params.add("movie_id", movieId);
			params.add("cinema_id", cinemaId);
			params.add("plan_date", planDate);
			CiasRequest request = createCiasRequest(context, Action.PLAN_QUERY, CacheActions.PLAN_LIST, params);
			// Uses queryObject rather than queryArray because the data is a single MoviePlan whose
			// planInfo holds the showings.
			RequestWrapper.queryObject(context, request, KEY_CIAS_DATA, MoviePlan.class, listener);
		}
	}

	/**
	 * 座位
	 */
	public static class SeatQuery {

		/**
		 * 可选座位列表，格式"行_列"
		 */
		public static void querySeats(Context context, String planId, IRespondListener<List<String>> listener) {
			RequestParams params = new RequestParams();
			params.add("plan_id", planId);
			// Passes null as the cache action, unlike the other cinema-side calls.
			CiasRequest request = createCiasRequest(context, Action.SEAT_QUERY, null, params);
			RequestWrapper.queryArray(context, request, KEY_CIAS_DATA, String.class, listener);
		}
	}

	/**
	 * 验证码
	 */
	public static class ValidcodeQuery {

		public static void resetValidcode(Context context, String phone, IRespondListener<Void> listener) {
			RequestParams params = new RequestParams();
			params.add("mobile", phone);
			// Goes through MovieRequest with the action key, although it targets the same
			// sServerCias host as the cinema-side calls.
			MovieRequest request = createMovieRequest(context, MovieApp.sServerCias, Action.VALIDCODE_QUERY, params);
			// Takes no data path or class, and the listener receives Void, so only success or
			// failure reaches it.
			RequestWrapper.query(context, request, listener);
		}
	}

	/**
	 * 用户
	 */
	public static class UserQuery {

		public static void login(Context context, String phone, String password, UserManager.IOnLoginListener listener) {
			RequestParams params = new RequestParams();
			params.add("mobile", phone);
			params.add("password", password);
			MovieRequest request = createMovieRequest(context, MovieApp.sServerCias, Action.USER_LOGIN, params);
			// The "data" part is parsed into a User and handed to LoginRespondListener instead of
			// directly to the caller's listener.
			RequestWrapper.postObject(context, request, KEY_DATA, User.class, new LoginRespondListener(context, listener));
		}

		public static void resetPassword(Context context, String phone, String password, String validcode, UserManager.IOnLoginListener listener) {
			RequestParams params = new RequestParams();
			params.add("mobile", phone);
			params.add("password", password);
			params.add("validcode", validcode);
			MovieRequest request = createMovieRequest(context, MovieApp.sServerCias, Action.USER_RESET, params);
			// Reset shares the login listener, so a successful reset also stores the returned user
			// as logged in.
			RequestWrapper.postObject(context, request, KEY_DATA, User.class, new LoginRespondListener(context, listener));
		}

		/**
		 * 登录成功则保存用户；失败则提示服务器错误。结束时关闭进度框并通知监听
		 */
		private static class LoginRespondListener extends SimpleRespondListener<User> {
			/**
			 * The context is kept only to show the failure toast.
			 */
			private Context mContext;
			private UserManager.IOnLoginListener mListener;

			LoginRespondListener(Context context, UserManager.IOnLoginListener listener) {
				mContext = context;
				mListener = listener;
			}

			@Override
			public void onSuccess(User user) {
				// The progress dialog is dismissed first in both outcomes. The user is then saved
				// before the caller is told, so the listener sees the logged-in state already in
				// place.
				Progress.dismissProgress();
				UserManager.setLoginSuccess(user);
				if (mListener != null)
					mListener.onLoginFinished(true);
			}

			@Override
			public void onFailure(int status, String error, HttpResult result) {
				Progress.dismissProgress();
				// Shows the error string as a short toast; status and result are ignored.
				ToastUtil.showShort(mContext, error);
				if (mListener != null)
					mListener.onLoginFinished(false);
			}
		}
	}

	/**
	 * 订单
	 */
	public static class OrderQuery {

		/**
		 * Paths used by queryDetail. Callers read the returned Map with these same keys.
		 */
		public static final String KEY_ORDER = "data::order";
		public static final String KEY_PAY_CONFIG = "data::payConfig";

		public static void add(Context context, String planId, String seatInfo, String mobile, IRespondListener<TicketOrder> listener) {
			RequestParams params = new RequestParams();
			params.add("plan_id", planId);
			params.add("seat_info", seatInfo);
			params.add("mobile", mobile);
			MovieRequest request = createMovieRequest(context, MovieApp.sServerCias, Action.ORDER_ADD, params);
			RequestWrapper.postObject(context, request, KEY_DATA, TicketOrder.class, listener);
		}

		/**
		 * Uses the same ORDER_QUERY action as queryDetail, but without order_id, and parses a list
		 * from "data".
		 */
		public static void query(Context context, IRespondListener<List<TicketOrder>> listener) {
			RequestParams params = new RequestParams();
			MovieRequest request = createMovieRequest(context, MovieApp.sServerCias, Action.ORDER_QUERY, params);
			RequestWrapper.queryArray(context, request, KEY_DATA, TicketOrder.class, listener);
		}

		/**
		 * 订单详情与支付方式，结果以KEY_ORDER、KEY_PAY_CONFIG取出
		 */
		public static void queryDetail(Context context, String orderId, IRespondListener<Map<String, Object>> listener) {
			RequestParams params = new RequestParams();
			params.add("order_id", orderId);
			MovieRequest request = createMovieRequest(context, MovieApp.sServerCias, Action.ORDER_QUERY, params);
			// Keys and classes are paired by index: KEY_ORDER goes with TicketOrder and
			// KEY_PAY_CONFIG with PayConfig. Adding a result means extending both arrays in step.
			RequestWrapper.queryObjects(context, request,
					new String[] { KEY_ORDER, KEY_PAY_CONFIG },
					new Class<?>[] { TicketOrder.class, PayConfig.class }, listener);
		}

		/**
		 * 确认订单；会员卡支付需卡号与密码
		 */
		public static void confirm(Context context, String orderId, Payment payment, String cardNo, String cardPassword,
				IRespondListener<PayResult> listener) {
			RequestParams params = new RequestParams();
			params.add("order_id", orderId);
			// payment.method() supplies the pay_method value.
			params.add("pay_method", payment.method());
			// For non-card payments the caller can pass null card details, which add drops, so no
			// card fields are sent.
			params.add("card_no", cardNo);
			params.add("card_password", cardPassword);
			MovieRequest request = createMovieRequest(context, MovieApp.sServerCias, Action.ORDER_CONFIRM, params);
			// The returned PayResult is the object that AlipayPayer, WXPayer and MemberPayer
			// receive in pay.
			RequestWrapper.postObject(context, request, KEY_DATA, PayResult.class, listener);
		}
	}

	/**
	 * 会员卡
	 */
	public static class MemberQuery {

		public static void query(Context context, IRespondListener<List<MemberCard>> listener) {
			RequestParams params = new RequestParams();
			MovieRequest request = createMovieRequest(context, MovieApp.sServerCias, Action.MEMBER_QUERY, params);
			RequestWrapper.queryArray(context, request, KEY_DATA, MemberCard.class, listener);
		}

		public static void bind(Context context, String cardNo, String password, String cinemaId, IRespondListener<Void> listener) {
			RequestParams params = new RequestParams();
			params.add("card_no", cardNo);
			params.add("card_password", password);
			params.add("cinema_id", cinemaId);
			MovieRequest request = createMovieRequest(context, MovieApp.sServerCias, Action.MEMBER_BIND, params);
			// A post with no parsing; the Void listener learns only success or failure.
			RequestWrapper.post(context, request, listener);
		}
	}

	/**
	 * 版本更新
	 */
	public static class VersionQuery {

		public static void query(Context context, IRespondListener<JSONObject> listener) {
			RequestParams params = new RequestParams();
			// The cache action is set here because createMovieRequest never sets one itself.
			params.setAction(CacheActions.VERSION_QUERY);
			MovieRequest request = createMovieRequest(context, MovieApp.sServerCias, Action.VERSION_QUERY, params);
			// Parsed into a raw fastjson JSONObject, which leaves field access to the caller.
			RequestWrapper.queryObject(context, request, KEY_DATA, JSONObject.class, listener);
		}
	}

	/**
	 * 优惠券
	 */
	public static class CouponQuery {

		/**
		 * 已绑定的优惠券，分页
		 */
		public static void binded(Context context, int pageNo, int pageSize, IRespondListener<List<Coupon>> listener) {
			RequestParams params = new RequestParams();
			// The int overload turns page numbers into strings, so 2 becomes "2".
			params.add("page_no", pageNo);
			params.add("page_size", pageSize);
			// The only call that targets MovieApp.sServerKota instead of sServerCias.
			MovieRequest request = createMovieRequest(context, MovieApp.sServerKota, Action.COUPON_QUERY, params);
			RequestWrapper.queryArray(context, request, KEY_DATA, Coupon.class, listener);
		}
	}
}
