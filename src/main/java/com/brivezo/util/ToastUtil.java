/*
 * Shows toasts with a custom layout. Each public overload turns a string resource id into text
 * through TextUtil when needed, then passes the text and duration to showToast. showToast inflates
 * lib_cias_toast_layout, writes the text into its android.R.id.message TextView and shows a new
 * Toast.
 */
package com.brivezo.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brivezo.lib.special.movie.R;

public final class ToastUtil {

	public static void showShort(Context context, int msgId) {
		String message = TextUtil.getString(context, msgId);
		
		showToast(context, message, Toast.LENGTH_SHORT);
	}

	public static void showShort(Context context, String message) {
		
		showToast(context, message, Toast.LENGTH_SHORT);
	}
	
	
	public static void showLong(Context context, int msgId) {
		String message = TextUtil.getString(context, msgId);
		
		showToast(context, message, Toast.LENGTH_LONG);
	}
	
	public static void showLong(Context context, String message) {
		
		showToast(context, message, Toast.LENGTH_LONG);
	}
	
	
	
	
	public static void show(Context context, int msgId, int duration) {
		String message = TextUtil.getString(context, msgId);
		
		showToast(context, message, duration);
	}

	/**
	 * duration goes straight to Toast, normally Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
	 */
	public static void show(Context context, String message, int duration) {
		
		showToast(context, message, duration);
	}

	
	
	
	
	
	private static void showToast(Context context, String message, int duration){
		
		View view = View.inflate(context, R.layout.lib_cias_toast_layout, null);
		
		// The layout must contain a TextView with id android:id/message, or setText fails on null.
		TextView tv = (TextView) view.findViewById(android.R.id.message);
		tv.setText(message);
		
		// A new Toast is made for each call, so quick repeated calls queue up rather than replace
		// one another.
		Toast toast = new Toast(context);
		toast.setView(view);

		toast.setDuration(duration);
		toast.show();
	}
}
