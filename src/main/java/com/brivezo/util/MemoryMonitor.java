/*
 * Logs the heap ceiling, the heap now reserved and the part of it in use, in MB with two decimals.
 */
package com.brivezo.util;

import com.brivezo.log.Log;

import java.text.DecimalFormat;

/**
 * 输出应用运行时依赖的内存信息
 */
public final class MemoryMonitor {
	private static final double MB = 1 * 1024 * 1024;
	
	private static final String TAG = "util.MemoryMonitor";
	
	private static final DecimalFormat DF = new DecimalFormat("0.00");
	
	public static void logMemory(){
		Runtime runtime = Runtime.getRuntime();
		String maxSize = DF.format(runtime.maxMemory() / MB);
		long total = runtime.totalMemory();
		long free = runtime.freeMemory(); 
		// In use is reserved minus free; 64 MB reserved with 16 MB free logs 48.00.
		String allocated = DF.format((total - free) / MB);
		Log.d(TAG, "max: " + maxSize + ", total: " + DF.format(total / MB) + ", allocated: " + allocated);
	}
	
}
