/*
 * Each method is a single fastjson call inside a catch that swallows any error. A null JSONObject
 * argument fails with NullPointerException inside the try, so it also yields the fallback value.
 */
package com.brivezo.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 基于fastjson的解析，任何输入都不抛出异常：null或无法解析时返回null（数字返回0）
 */
public final class ParseUtil {

	public static JSONObject parseJSONObject(String json) {
		try {
			// A null or empty json string makes fastjson return null without an exception, so
			// callers get null either way.
			return JSON.parseObject(json);
		} catch (Exception e) {
			return null;
		}
	}

	public static JSONObject parseJSONObject(JSONObject object, String key) {
		try {
			return object.getJSONObject(key);
		} catch (Exception e) {
			return null;
		}
	}

	public static JSONArray parseJSONArray(JSONObject object, String key) {
		try {
			return object.getJSONArray(key);
		} catch (Exception e) {
			return null;
		}
	}

	/** 值为对象或数组时返回其JSON文本 */
	public static String parseString(JSONObject object, String key) {
		try {
			return object.getString(key);
		} catch (Exception e) {
			return null;
		}
	}

	public static int parseInt(JSONObject object, String key) {
		try {
			// getIntValue gives 0 for a missing key, so a 0 result cannot tell a missing field
			// from a failed conversion or a real zero.
			return object.getIntValue(key);
		} catch (Exception e) {
			return 0;
		}
	}

	public static <T> T parseObject(String json, Class<T> clazz) {
		try {
			return JSON.parseObject(json, clazz);
		} catch (Exception e) {
			return null;
		}
	}

	public static <T> List<T> parseArray(String json, Class<T> clazz) {
		try {
			return JSON.parseArray(json, clazz);
		} catch (Exception e) {
			return null;
		}
	}
}
