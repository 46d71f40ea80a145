/*
 * Small Bitmap helpers: a check that a bitmap can still be used, and saving one to a file as JPEG.
 */
package com.brivezo.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

public final class BitmapUtil {

	/** 图片不为null且未回收 */
	public static boolean isEnable(Bitmap bitmap) {
		return bitmap != null && !bitmap.isRecycled();
	}

	/**
	 * 将图片以JPEG格式保存到{@code filePath}
	 * @return 是否保存成功
	 */
	public static boolean convertBitmap2File(Bitmap bitmap, String filePath) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filePath);
			// Quality 100 keeps the most detail JPEG allows, and ret is the result of compress
			// itself. An exception while opening, writing or flushing gives false instead, and
			// finally closes the stream in every case.
			boolean ret = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			Utility.close(fos);
		}
	}
}
