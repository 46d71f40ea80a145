/*
 * Thin wrappers over empty checks, Context string lookups and UTF-8 URL encoding.
 */
package com.brivezo.util;

import android.content.Context;

import java.net.URLEncoder;

/**
 * 文本工具类
 */
public final class TextUtil {

	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	public static String getString(Context context, int resId) {
		return context.getString(resId);
	}

	public static String formatString(Context context, int resId, Object arg) {
		return context.getString(resId, arg);
	}

	public static String formatStrings(Context context, int resId, Object... args) {
		// args is passed on as the varargs array, so each element fills its own placeholder in the
		// format string.
		return context.getString(resId, args);
	}

	/** URL编码(UTF-8) */
	public static String encodeUTF8(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the text comes back unencoded; a null text also ends here and returns
			// null.
			return text;
		}
	}
}
