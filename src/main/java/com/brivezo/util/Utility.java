/*
 * Assorted helpers: closing a stream quietly, the external storage path, a delayed soft-keyboard
 * request and opening the system settings.
 */
package com.brivezo.util;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.Closeable;

public final class Utility {

	/** 关闭流，null或关闭出错时忽略 */
	public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				// Errors from close are printed and swallowed, so a finally block that calls this
				// never replaces the original exception.
				closeable.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** SD卡根目录 */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** 延时{@code delay}毫秒后让{@code view}获得焦点并弹出软键盘 */
	public static void showSoftInputWindow(final Context context, final View view, long delay) {
		// postDelayed runs the request on the view's UI thread after delay milliseconds. Focus is
		// requested before showSoftInput because the keyboard is shown for the focused view.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.requestFocus();
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
			}
		}, delay);
	}

	/** 跳转到系统设置 */
	public static void startSystemSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		// NEW_TASK lets any Context, including one that is not an Activity, start the settings
		// screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
