package com.brivezo.core;

import android.content.Context;

import com.brivezo.app.ActivityController;
import com.brivezo.app.MovieApp;
import com.brivezo.model.User;
import com.brivezo.util.TextUtil;

public final class UserManager {

	/**
	 * Returned by getSessionId and getUid when no user or value is present.
	 */
	public static final String INVALID = "-1";

	public interface IOnLoginListener {
		void onLoginFinished(boolean success);
	}

	public static User sUser = null;

	/**
	 * UserPreferences must be opened before the saved user is read.
	 */
	public static final void init(Context context) {
		UserPreferences.init(context);

		sUser = UserPreferences.getLatestUser();
	}
	
	/**
	 * 设置登录成功
	 * 
	 * @param user
	 */
	public static void setLoginSuccess(User user) {
		if (user != null) {
			sUser = user;

			// 存储用户信息
			UserPreferences.saveUserInfo(user);

			// 通知登录成功
			notifyLoginSuccess();
		}
	}

	/**
	 * 通知登录成功
	 */
	private static void notifyLoginSuccess() {
		// Flags the order list to reload for the newly logged-in user.
		MovieApp.sRefreshOrderList = true;
	}

	/**
	 * 设置登录失败
	 */
	public static void setLoginFailure() {
		// Only the in-memory user is cleared; the saved user stays in preferences, unlike logout.
		sUser = null;
	}

	/**
	 * 登出
	 * <p/>
	 * 要调用该方法，会登出清除该用户数据
	 */
	public static void logout() {
		sUser = null;
		UserPreferences.clearSavedUserInfo();
	}

	/**
	 * 判断是否已登录
	 * 
	 * @return
	 */
	public static boolean isLogin() {
		/** 1. 静态变量过滤 */
		if (sUser == null)
			return false;

		 /** 2. SessionID过滤 */
		if (TextUtil.isEmpty(sUser.getSessionId()))
			return false;

		return true;
	}

	/**
	 * 判定登录并且登录
	 * @param context
	 * @return
	 */
	public static boolean checkLogin(Context context) {
		boolean isLogin = isLogin();

		if (!isLogin) {
			// 跳转登录
			ActivityController.gotoActivityLogin(context);
		}

		return isLogin;
	}

	public static String getSessionId() {
		if (sUser != null) {
			String userId = sUser.getSessionId();
			if (userId != null) {
				return userId;
			}
		}

		return INVALID;
	}

	public static String getUid() {
		if (sUser != null) {
			String userId = sUser.getUserId();
			if (userId != null) {
				return userId;
			}
		}

		return INVALID;
	}

	public static String getUserName() {
		if (sUser != null) {
			String userName = sUser.getUserName();
			if (userName != null) {
				return userName;
			}
		}

		return "";
	}

	/**
	 * 获取最后登录用户站点，判断是否Kokozu还是其他站点
	 * 
	 * @return
	 */
	public static int getUserSite() {
		if (sUser != null) {
			return sUser.getSite();
		}

		// -1 when logged out, so it never matches SITE_BRIVEZO.
		return -1;
	}

	/**
	 * 获取交易手机号
	 * 
	 */
	public static String getLastTradePhone() {
		String defaultValue = "";

		// A saved trade phone always wins. For Brivezo users an 11-digit user name is the fallback;
		// any other name gives "".
		if (getUserSite() == Constants.SITE_BRIVEZO) {
			// 如果是Kokozu用户，那么手机号使用用户名
			defaultValue = getUserName();
			if (defaultValue == null || !defaultValue.matches("\\d{11}")) {
				defaultValue = "";
			}
		}

		return UserPreferences.getLastPhoneTrade(defaultValue);
	}

	/**
	 * 保存交易手机号
	 * @param phone
	 * @see #getLastTradePhone 获取最新交易使用手机号
	 */
	public static void saveTradePhone(String phone) {
		UserPreferences.savePhoneTrade(phone);
	}
}
