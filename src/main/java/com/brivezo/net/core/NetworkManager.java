/*
 * Reports whether the device has a connected active network, using the system ConnectivityManager.
 */
package com.brivezo.net.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态管理
 */
public class NetworkManager {

	/**
	 * 当前是否有已连接的网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives a null NetworkInfo, which counts as unavailable, the same as a
		// network that is still connecting.
		return info != null && info.isConnected();
	}
}
