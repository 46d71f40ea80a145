/*
 * Logs to android.util.Log only while Configurators.isDebuggable() returns true. Every public
 * method checks this first. Tag-less calls use TAG_DEFAULT and prefix the caller's class and
 * method; all paths end in log(int, String, Object), which splits long text into pieces.
 */
package com.brivezo.log;

import com.brivezo.core.Configurators;

public final class Log {

	/**
	 * Longest piece passed to a single println call; longer text is split.
	 */
	private static final int MAX_LOG_TEXT_LENGTH = 3000;
	private static final String NULL_MESSAGE = "NULL MESSAGE";

	private static final String TAG_DEFAULT = "brivezo";	// tag默认是kokozu

	// 与android.util.Log的常量取值相同
	public static final int VERBOSE = 2;
	public static final int DEBUG = 3;
	public static final int INFO = 4;
	public static final int WARN = 5;
	public static final int ERROR = 6;
	public static final int ASSERT = 7;

	public static boolean isEnabled() {
		return Configurators.isDebuggable();
	}

	public static void log(int priority, String tag, Object msg) {
		// Returning first avoids building messages and stack traces when logging is off.
		if (!isEnabled())
			return;

		if (msg == null) {
			msg = NULL_MESSAGE;
		}
		String text = msg.toString();
		int size = text.length();

		// 过长的日志分段输出
		if (size > MAX_LOG_TEXT_LENGTH) {
			String substring;
			// Count may be one too many when size is an exact multiple; the start check below ends
			// the loop then. Example: size 7000 gives count 3 and pieces 0–3000, 3000–6000 and
			// 6000–7000; size 6000 also gives count 3, but the third start of 6000 breaks.
			int count = size / MAX_LOG_TEXT_LENGTH + 1;
			for (int i = 0; i < count; i++) {
				int start = i * MAX_LOG_TEXT_LENGTH;
				if (start >= size) {
					break;
				}
				int end = (i + 1) * MAX_LOG_TEXT_LENGTH;
				if (end < size) {
					substring = text.substring(start, end);
				} else {
					substring = text.substring(start, size);
				}
				android.util.Log.println(priority, tag, substring);
			}
		} else {
			android.util.Log.println(priority, tag, text);
		}
	}

	public static void log(int priority, Object msg) {
		if (!isEnabled())
			return;

		// buildMessage is called here, so its stack index 2 points at this method's caller.
		log(priority, TAG_DEFAULT, buildMessage(msg));
	}

	public static void v(Object msg) {
		if (!isEnabled())
			return;

		v(TAG_DEFAULT, buildMessage(msg));
	}

	public static void v(String tag, Object msg) {
		if (!isEnabled())
			return;

		log(VERBOSE, tag, msg);
	}

	public static void d(Object msg) {
		if (!isEnabled())
			return;

		d(TAG_DEFAULT, buildMessage(msg));
	}

	public static void d(String tag, Object msg) {
		if (!isEnabled())
			return;

		log(DEBUG, tag, msg);
	}

	public static void i(Object msg) {
		if (!isEnabled())
			return;

		i(TAG_DEFAULT, buildMessage(msg));
	}

	public static void i(String tag, Object msg) {
		if (!isEnabled())
			return;

		log(INFO, tag, msg);
	}

	public static void w(Object msg) {
		if (!isEnabled())
			return;

		w(TAG_DEFAULT, buildMessage(msg));
	}

	public static void w(String tag, Object msg) {
		if (!isEnabled())
			return;

		log(WARN, tag, msg);
	}

	public static void e(Object msg) {
		if (!isEnabled())
			return;

		e(TAG_DEFAULT, buildMessage(msg));
	}

	public static void e(String tag, Object msg) {
		if (!isEnabled())
			return;

		e(tag, msg, null);
	}

	/**
	 * Appends the stack trace of tr, when present, on a new line after the message.
	 */
	public static void e(String tag, Object msg, Throwable tr) {
		if (!isEnabled())
			return;

		StringBuilder builder = new StringBuilder();
		if (msg == null) {
			msg = NULL_MESSAGE;
		}
		builder.append(msg.toString());

		if (tr != null) {
			builder.append("\n");
			builder.append(android.util.Log.getStackTraceString(tr));
		}
		log(ERROR, tag, builder);
	}

	/**
	 * Utility method to write a {@link Throwable} to a String. Equivalent to
	 * {@link android.util.Log#getStackTraceString(Throwable)}.
	 * 
	 * @param ex
	 *            A Throwable that identifies where an error originates.
	 * @return A String containing the stack trace.
	 */
	public static String getStackTraceString(Throwable ex) {
		return android.util.Log.getStackTraceString(ex);
	}

	/**
	 * Stack index 0 is buildMessage and index 1 the public method that called it, so index 2 is
	 * the code that called that method. Calling buildMessage from anywhere else shifts which frame
	 * is used.
	 */
	private static String buildMessage(Object msg) {
		if (msg == null) {
			return NULL_MESSAGE;
		}

		// 取调用者的类名和方法名作为前缀
		StackTraceElement traceElement = ((new Throwable()).fillInStackTrace()
				.getStackTrace())[2];

		StringBuffer toStringBuffer = new StringBuffer()
				.append(traceElement.getClassName()).append(".")
				.append(traceElement.getMethodName()).append("(): ")
				.append(msg);

		return toStringBuffer.toString();
	}
}
