/*
 * Converts between time strings and epoch milliseconds using a pattern, with a new
 * SimpleDateFormat on each call.
 */
package com.brivezo.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式转换
 */
public final class TimeUtil {

	/**
	 * 按{@code pattern}解析时间
	 * @return 毫秒值，解析失败时为0
	 */
	public static long formatTime(String time, String pattern) {
		try {
			// Creating a formatter per call means no instance is shared between threads.
			// Unparsable or null input returns 0, which is also the epoch itself.
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** 按{@code pattern}格式化毫秒值 */
	public static String formatTime(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}
}
