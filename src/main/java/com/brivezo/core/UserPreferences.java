/*
 * Keeps the logged-in User, stored as JSON under "user", and a phone number for trades in the
 * private file "user_info". init must run with a non-null context before any other method.
 */
package com.brivezo.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.brivezo.model.User;
import com.brivezo.util.TextUtil;

public class UserPreferences {

	private static SharedPreferences sUserPreferences;

	public static void init(Context context) {

		if (context != null) {
			if (sUserPreferences == null) {
				sUserPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
			}
		}
	}

	/**
	 * 获取最新User信息
	 * @return
	 */
	public static User getLatestUser() {
		User user = null;

		String userJson = sUserPreferences.getString("user", "");
		if (TextUtil.isEmpty(userJson)) {
			return null;
		}

		try {
			// Malformed JSON makes this return null, so corrupt saved data reads the same as no
			// saved user.
			user = JSON.parseObject(userJson, User.class);
 		} catch (Exception e) {
			e.printStackTrace();
			user = null;
		}

		return user;
	}

	/**
	 * 保存用户信息(已登录部分)
	 * @param user
	 */
	public static void saveUserInfo(User user) {
		if (user != null) {
			try {
				SharedPreferences.Editor editor = sUserPreferences.edit();
				// If serialization fails, the exception is printed and the previously stored user
				// stays in place.
				editor.putString("user", JSON.toJSONString(user));
				editor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 
	 * 获得用于交易的手机号
	 * @param defaultPhone
	 * @return
	 */
	public static String getLastPhoneTrade(String defaultPhone) {
		return sUserPreferences.getString("user_phone_for_trade", defaultPhone);
	}

	/**
	 * 保存用于交易的手机号
	 * @param phone
	 */
	public static void savePhoneTrade(String phone) {
		// An empty phone is ignored, so this method cannot clear the number; clearSavedUserInfo
		// removes it.
		if (!TextUtils.isEmpty(phone)) {
			SharedPreferences.Editor editor = sUserPreferences.edit();
			editor.putString("user_phone_for_trade", phone);
			editor.commit();
		}
	}

	/**
	 * 清理用户登录信息、用户详情信息以及交易手机号
	 */
	public static void clearSavedUserInfo() {

		SharedPreferences.Editor editor = sUserPreferences.edit();
		// The user keys are set to "", so getLatestUser returns null. The trade phone is removed,
		// so getLastPhoneTrade returns its default.
		editor.putString("user", "");
		editor.putString("user_detail", "");
		editor.remove("user_phone_for_trade");
		editor.commit();
	}

}
