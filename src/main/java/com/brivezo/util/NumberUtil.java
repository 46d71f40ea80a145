/*
 * Parses a long, and 0 stands for both a real zero and bad input.
 */
package com.brivezo.util;

/**
 * 数字解析
 */
public final class NumberUtil {

	/** 解析long，null或无法解析时返回0 */
	public static long parseLong(String value) {
		try {
			return Long.parseLong(value);
		} catch (Exception e) {
			return 0;
		}
	}
}
