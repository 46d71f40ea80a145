/*
 * Shows the QR code for a ticket order in an ImageView. When the network is available, it loads
 * the image from the server URL with Universal Image Loader, displays it and caches it as a file
 * on external storage. Offline, it shows that cached file instead. Whether QR codes are supported
 * comes from a global flag on MovieApp.
 */
package com.brivezo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.brivezo.app.MovieApp;
import com.brivezo.core.Configurators;
import com.brivezo.model.TicketOrder;
import com.brivezo.net.core.NetworkManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;

/**
 *  <p>二维码工具类</p>
 */
public class QRUtil {
	
	/** 标识服务器是否支持二维码 */
	public static boolean hasQrcode(TicketOrder order) {
		// The order is ignored; every order gets the same global flag.
		return MovieApp.sSupportQrCode;
	}

	/**
	 * <p>从服务器加载二维码，无网络时从sd卡加载</p>
	 */
	public static void loadQrcodeImage(final ImageView ivQrcode, final TicketOrder order) {
		boolean networkConnected = NetworkManager.isNetworkAvailable(ivQrcode.getContext());
		
		// With server URL S and order id 42 this yields S + "?order_id=42".
		String url = getQrcodeUrl(MovieApp.sServerQrCode, order);
		if (networkConnected) {
			ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener(){
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					// A bitmap that BitmapUtil rejects is neither shown nor cached.
					if(BitmapUtil.isEnable(loadedImage)){
						ivQrcode.setImageBitmap(loadedImage);
						saveQrcodeImage(loadedImage, order);
					}
				}
			});
		} else {
			// The boolean result is ignored; if no cached file exists, the view keeps its current
			// image.
			loadQrcodeSDCard(ivQrcode, order);
		}
	}
	/**
	 * <p>获取二维码地址</p>
	 */
	private static String getQrcodeUrl(String serverUrl, TicketOrder order) {
		return serverUrl + "?order_id=" + order.getOrderId();
	}
	
	/** 保存二维码图片到sd卡 */
	private static void saveQrcodeImage(Bitmap data, TicketOrder order) {
		if (data != null) {
			String filePath = getQRCodePath(order.getOrderId());

			// getQRCodePath returns "" when storage is not mounted, so nothing is written then.
			if (filePath == null || filePath.length() == 0) {
				return;
			}

			BitmapUtil.convertBitmap2File(data, filePath);
		}
	}



	/** 加载本地已经保存过的二维码图片 */
	private static boolean loadQrcodeSDCard(ImageView ivQrcode,
			TicketOrder order) {
		boolean isLoaded = false;
		// Checked here because an unmounted card gives an empty path from getQRCodePath.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			String filePath = getQRCodePath(order.getOrderId());

			File f = new File(filePath);
			if (f.exists()) {
				Bitmap bmQrcode = BitmapFactory.decodeFile(filePath);
				if (BitmapUtil.isEnable(bmQrcode)) {
					ivQrcode.setImageBitmap(bmQrcode);
					isLoaded = true;
				}
			}
		}
		return isLoaded;
	}

	/** 获取二维码存放路径 */
	private static String getQRCodePath(String orderId) {
		String qrCodePath;
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			qrCodePath = "";
		} else {

			String appDataDirectory = Configurators.getAppDataDirectory();					
			// Order id 42 gives qrcode_42.jpg. Saving and loading build the same name, which is
			// how the cache matches an order.
			String fileName =  "qrcode_" + (orderId) + ".jpg";

			qrCodePath =  appDataDirectory + File.separator + fileName;
		}

		return qrCodePath;
	}
}
