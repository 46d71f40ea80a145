/*
 * Sums and multiplies doubles through BigDecimal so decimal amounts keep exact digits during the
 * arithmetic, turning back into a double only at the end.
 */
package com.brivezo.util;

import java.math.BigDecimal;

/**
 * 使用{@link BigDecimal}进行金额计算
 */
public final class BigDecimalUtil {

	/**
	 * 金额相乘
	 * @param d_series 需要进行乘法计算的系列数字
	 * @return 金额相乘后的结果
	 */
	public static double multiply(double... d_series) {
		double res = 0;
		if (d_series != null && d_series.length > 0) {
			BigDecimal big = new BigDecimal("1");
			for (double d : d_series) {
				// d + "" uses the shortest decimal form of the double, so 0.1 becomes exactly 0.1
				// rather than its binary expansion.
				big = big.multiply(new BigDecimal(d + ""));
			}
			res = big.doubleValue();
		}
		return res;
	}

	/**
	 * 金额相加
	 * @param d_series 需要进行加法计算的系列数字
	 * @return 金额相加后的结果
	 */
	public static double add(double... d_series) {
		double res = 0;
		if (d_series != null && d_series.length > 0) {
			BigDecimal big = new BigDecimal("0");
			for (double d : d_series) {
				// Example: add(0.1, 0.2) gives 0.3, where plain double addition gives
				// 0.30000000000000004.
				big = big.add(new BigDecimal(d + ""));
			}
			res = big.doubleValue();
		}
		return res;
	}

	/**
	 * 金额相加
	 * @param bigs 需要进行加法计算的系列数字（BigDecimal对象）
	 * @return 金额相加后的结果（BigDecimal对象）
	 */
	public static BigDecimal add(BigDecimal... bigs) {
		BigDecimal big = new BigDecimal("0");
		if (bigs != null && bigs.length > 0) {
			for (BigDecimal b : bigs) {
				big = big.add(b);
			}
		}
		return big;
	}
	
}
