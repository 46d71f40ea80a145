/*
 * Asks the server for the latest version. If it is newer than the installed version name, it shows
 * a dialog whose confirm button opens the returned url with ACTION_VIEW. isNewer compares the
 * dot-separated numbers part by part.
 */
package com.brivezo.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.net.query.Query;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.TextUtil;

/**
 * 检查新版本，有新版本时提示下载
 */
public final class UpgradeManager {

	public static void update(final Activity activity) {
		Query.VersionQuery.query(activity, new SimpleRespondListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject data) {
				String version = data == null ? null : data.getString("version");
				// Null data gives a null version, which isNewer rejects. The isFinishing check
				// stops a dialog from being shown on a window that is going away.
				if (!isNewer(version, Configurators.getAppVersionName(activity)) || activity.isFinishing()) {
					return;
				}

				final String url = data.getString("url");
				new AlertDialog.Builder(activity)
						.setTitle("发现新版本 " + version)
						.setMessage(data.getString("description"))
						.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
							}
						})
						.setNegativeButton("以后再说", null)
						.show();
			}
		});
	}

	/**
	 * 按"."逐段比较版本号，如 1.10 新于 1.9
	 */
	private static boolean isNewer(String version, String current) {
		if (TextUtil.isEmpty(version)) {
			return false;
		}

		String[] v = version.split("\\.");
		String[] c = current.split("\\.");
		// Missing parts count as zero. "1.10" against "1.9" gives 10 > 9, so true. "2.0" against
		// "2.0.1" gives 0 < 1, so false. Equal versions fall through to false.
		for (int i = 0; i < Math.max(v.length, c.length); i++) {
			long a = i < v.length ? NumberUtil.parseLong(v[i]) : 0;
			long b = i < c.length ? NumberUtil.parseLong(c[i]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return false;
	}
}
