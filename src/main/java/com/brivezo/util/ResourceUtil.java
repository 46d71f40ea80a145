/*
 * Converts dimensions to pixels and reads app resources: dimen ids, colors, manifest meta-data,
 * and JSON arrays bundled next to a class.
 */
package com.brivezo.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 资源相关工具类
 */
public final class ResourceUtil {

	/** dimen资源转换为像素 */
	public static int dimen2px(Context context, int dimenId) {
		return context.getResources().getDimensionPixelSize(dimenId);
	}

	public static int dp2px(Context context, float dpValue) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating. 1.5 dp
		// at density 1.5 is 2.25 + 0.5 = 2.75, giving 2 px; 1 dp at density 2.75 gives 3.
		return (int) (dpValue * density + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		// Same rounding, but with scaledDensity, which follows the user's font size setting, so
		// text sizes grow with it.
		return (int) (spValue * scaledDensity + 0.5f);
	}

	public static int getColor(Context context, int colorId) {
		return context.getResources().getColor(colorId);
	}

	/** 带meta-data的应用信息，获取失败时为null */
	public static ApplicationInfo getApplicationInfo(Context context) {
		try {
			// GET_META_DATA fills the metaData bundle of the returned info; without that flag it
			// would stay empty.
			return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 读取与{@code clazz}同目录下的资源文件，解析为JSON数组
	 * @return 读取或解析失败时为null
	 */
	public static JSONArray readJSONArray(Class<?> clazz, String name) {
		InputStream is = null;
		try {
			is = clazz.getResourceAsStream(name);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// Reads in 1 KB chunks until read returns -1. A missing resource gives a null stream,
			// so read throws and the method returns null.
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			// The bytes are decoded as UTF-8 only after the whole stream is read, so a multibyte
			// character split across two chunks stays intact.
			return JSON.parseArray(new String(bos.toByteArray(), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			Utility.close(is);
		}
	}
}
