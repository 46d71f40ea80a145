/*
 * Caches device facts (screen size, status bar height, device ID, app version name) and launch
 * flags in static fields, backed by the private preferences file "configs_info". It also builds
 * and creates the app's folders on external storage. Each getter checks the static field first,
 * then the saved preference, then a live measurement, and saves any positive live result so later
 * calls and later runs reuse it. Every preference access goes through initPrefsIfNecessary, so the
 * first such call needs a non-null context. init(Activity) saves the screen size at once and
 * measures the status bar one second later.
 */
package com.brivezo.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.brivezo.app.MovieApp;
import com.brivezo.log.Log;
import com.brivezo.util.FileUtil;
import com.brivezo.util.Utility;

import java.io.File;

public class Configurators {

	private final static String TAG = "brivezo.Configurators";

	/** 配置文件 */
	private static final String PREF_CONFIGS = "configs_info";
	/** 缓存目录 */
	private static final String DIRECTORY_CACHE = "cache";
	/** 默认根数据目录 */
	public static final String DIRECTORY_COMMON = "common";
	/** 下载目录 */
	private static final String DIRECTORY_DOWNLOAD = "download";
	/** 数据目录 */
	private static final String DIRECTORY_DATA = "data";
	/** 临时目录 */
	private static final String DIRECTORY_TEMP = "temp";
	/** 图片目录 */
	private static final String DIRECTORY_IMAGE = "images";
	/** 音频目录 */
	private static final String DIRECTORY_MEDIA = "media";

	private static final String PREF_KEY_SCREEN_WIDTH = "screen_width";
	private static final String PREF_KEY_SCREEN_HEIGHT = "screen_height";
	private static final String PREF_KEY_STATUS_BAR_HEIGHT = "status_bar_height";
	private static final String PREF_KEY_DEVICE_ID = "device_id";
	private static final String PREF_KEY_APP_FIRST_LAUNCH = "app_first_launch";

	/**
	 * Filled by getAppVersionName; while it is empty, the next call queries the package manager
	 * again.
	 */
	private static String sVersionName;
	private static SharedPreferences sConfigPrefs;
	/**
	 * -1 means not known yet. The getters treat any value of zero or less as unknown.
	 */
	private static int sScreenWidth = -1;
	private static int sScreenHeight = -1;
	/**
	 * 0 means unknown. Only getStatusBarHeight sets this field; the delayed measurement in init
	 * writes only to preferences.
	 */
	private static int sStatusBarHeight = 0;
	private static String sDeviceId;

	public static boolean isDebuggable(){
		return MovieApp.sDebuggable;
	}
	
	public static boolean isCacheable() {
		return MovieApp.sCacheable;		
	}

	/**
	 * The Handler binds to the calling thread's Looper, so init must be called on a thread that
	 * has one, such as the main thread.
	 */
	public static void init(final Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		saveScreenDimensions(activity, dm.widthPixels, dm.heightPixels);

		// 延迟测量状态栏高度并保存，使用同一标准，不反复计算
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// The activity may have started finishing during the one-second delay; then
				// nothing is measured or saved.
				if (activity != null && activity.isFinishing() == false) {
					Rect frame = new Rect();
					activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
					// The top of the window's visible frame is taken as the status bar height.
					// saveStatusBarHeight drops a 0, so an early or full-screen measurement stores
					// nothing.
					int statusBarHeight = frame.top;
					saveStatusBarHeight(activity, statusBarHeight);
				}

			}
		}, 1000);

	}

	/**
	 * 获取当前设备屏幕宽度
	 * 
	 * @param context
	 * 
	 * @return
	 */
	public static int getScreenWidth(Context context) {
		// 静态变量过，直接返回
		if (sScreenWidth > 0)
			return sScreenWidth;

		// 使用第一次获取到的尺寸保存到本地
		int savedWidth = getSavedScreenWidth(context);
		// A saved width wins over the current metrics, so the first size recorded stays in use
		// across launches. For example, a saved 1080 is returned even while the display reports a
		// different width.
		if (savedWidth > 0) {
			sScreenWidth = savedWidth;
			return savedWidth;
		}

		// Reached only when nothing is cached or saved. A null context here yields -1 instead of a
		// measurement.
		if (context == null)
			return -1;

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Both dimensions are saved together, so a later getScreenHeight call returns from the
		// static field. If either metric is 0, nothing is saved and the raw width is still
		// returned.
		saveScreenDimensions(context, dm.widthPixels, dm.heightPixels);
		return dm.widthPixels;
	}

	/**
	 * 获取当前设备屏幕高度
	 * 
	 * @param context
	 * 
	 * @return
	 */
	public static int getScreenHeight(Context context) {
		if (sScreenHeight > 0)
			return sScreenHeight;

		// 使用第一次获取到的尺寸保存到本地
		int savedHeight = getSavedScreenHeight(context);
		if (savedHeight > 0) {
			sScreenHeight = savedHeight;
			return savedHeight;
		}

		if (context == null)
			return -1;

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		saveScreenDimensions(context, dm.widthPixels, dm.heightPixels);
		return dm.heightPixels;
	}

	/**
	 * -1 is the default, so a missing key reads as "never saved".
	 */
	private static int getSavedScreenWidth(Context context) {
		initPrefsIfNecessary(context);
		return sConfigPrefs.getInt(PREF_KEY_SCREEN_WIDTH, -1);
	}

	private static int getSavedScreenHeight(Context context) {
		initPrefsIfNecessary(context);
		return sConfigPrefs.getInt(PREF_KEY_SCREEN_HEIGHT, -1);
	}

	private static void saveScreenDimensions(Context context, int width, int height) {
		// Non-positive sizes are ignored, so neither the statics nor the stored values ever hold 0
		// or a negative number. commit() writes synchronously before returning.
		if (width > 0 && height > 0) {
			sScreenWidth = width;
			sScreenHeight = height;

			initPrefsIfNecessary(context);

			SharedPreferences.Editor editor = sConfigPrefs.edit();
			editor.putInt(PREF_KEY_SCREEN_WIDTH, width);
			editor.putInt(PREF_KEY_SCREEN_HEIGHT, height);
			editor.commit();
		}
	}

	/**
	 * 获取状态栏高度
	 * <p/>
	 * 通过activity的decorView获取状态栏高度，取决于时机。 因此需要在Configurators.init调用后，谨慎使用
	 * 
	 * @param context
	 * @return
	 */
	public static int getStatusBarHeight(Context context) {
		// Lookup order is static field, then preference, then a live measurement from an Activity.
		// 0 means the height is still unknown.
		if (sStatusBarHeight > 0)
			return sStatusBarHeight;

		if (context == null)
			return 0;

		initPrefsIfNecessary(context);

		int statusBarHeight = sConfigPrefs.getInt(PREF_KEY_STATUS_BAR_HEIGHT, 0);
		if (statusBarHeight > 0) {
			sStatusBarHeight = statusBarHeight;
			return sStatusBarHeight;
		}

		// Only an Activity that is not finishing can be measured. Any other Context returns 0
		// until init's delayed save has run.
		if (context instanceof Activity && ((Activity) context).isFinishing() == false) {
			Rect frame = new Rect();
			((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			statusBarHeight = frame.top;
			if (statusBarHeight > 0) {
				sStatusBarHeight = statusBarHeight;
				saveStatusBarHeight(context, sStatusBarHeight);
				return sStatusBarHeight;
			}
		}

		return 0;
	}

	private static void saveStatusBarHeight(Context context, int heightPixels) {

		if (heightPixels > 0) {
			initPrefsIfNecessary(context);

			SharedPreferences.Editor editor = sConfigPrefs.edit();
			editor.putInt(PREF_KEY_STATUS_BAR_HEIGHT, heightPixels);
			editor.commit();
		}
	}

	/**
	 * The TelephonyManager result is kept only in the static field and is not written to
	 * preferences here, so each new process queries the phone service again.
	 */
	public static String getDeviceId(Context context) {
		// 优先从静态变量中取
		if (!TextUtils.isEmpty(sDeviceId))
			return sDeviceId;

		// 其次从preference中读取
		initPrefsIfNecessary(context);
		sDeviceId = sConfigPrefs.getString(PREF_KEY_DEVICE_ID, "");
		if (!TextUtils.isEmpty(sDeviceId))
			return sDeviceId;

		// 最后只能通过IMEI获取DeviceId
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		sDeviceId = tm.getDeviceId();
		// A fixed placeholder ensures callers never get a null or empty ID.
		if (TextUtils.isEmpty(sDeviceId))
			sDeviceId = "DEFAULT_IMEI";

		Log.d(TAG, "DeviceId: " + sDeviceId);
		return sDeviceId;
	}

	/**
	 * Appending the version name gives each app version its own flag. For example, version "2.1"
	 * gives the key "app_first_launch2.1". If the version lookup failed, the key is the bare
	 * prefix.
	 */
	private static String getAppFirstLaunchKey(Context context) {
		return PREF_KEY_APP_FIRST_LAUNCH + getAppVersionName(context);
	}

	/**
	 * 是否当前app初次在当前版本被启动
	 * 
	 * @param context
	 * @return true初次进入
	 */
	public static boolean isAppFirstLaunch(Context context) {
		initPrefsIfNecessary(context);
		// A missing key reads as true, so every new version counts as a first launch until
		// saveAppLaunched writes false.
		return sConfigPrefs.getBoolean(getAppFirstLaunchKey(context), true);
	}

	/**
	 * 同一版本应用被打开，保存信息供接下来的启动使用
	 * 
	 * @param context
	 */
	public static void saveAppLaunched(Context context) {
		initPrefsIfNecessary(context);

		SharedPreferences.Editor editor = sConfigPrefs.edit();
		editor.putBoolean(getAppFirstLaunchKey(context), false);
		editor.commit();
	}

	/**
	 * Same first-launch pattern, but for any caller key. The key shares the "configs_info" file
	 * with the keys above, so it must not clash with them.
	 */
	public static boolean isFirstLaunch(Context context, String key) {
		initPrefsIfNecessary(context);
		return sConfigPrefs.getBoolean(key, true);
	}

	public static void saveLaunched(Context context, String key) {
		initPrefsIfNecessary(context);

		SharedPreferences.Editor editor = sConfigPrefs.edit();
		editor.putBoolean(key, false);
		editor.commit();
	}

	/**
	 * The preferences object is created once and reused. Later calls ignore their context
	 * argument.
	 */
	private static void initPrefsIfNecessary(Context context) {
		if (sConfigPrefs == null) {
			sConfigPrefs = context.getSharedPreferences(PREF_CONFIGS, Context.MODE_PRIVATE);
		}
	}

	/**
	 * 获取App目录名
	 * 
	 * @return
	 */
	public static String getDirectoryName() {
		return MovieApp.sDirectoryName;
	}

	/**
	 * 获取应用目录
	 * 
	 * @return
	 */
	public static String getAppDirectory() {
		// Each directory getter follows the same steps: join the SD card path, the app directory
		// name and an optional subfolder, create the folder if it is absent, and return the path
		// with a trailing separator. The result of mkdirs is not checked.
		String appDirPath = FileUtil.joinFilePath(Utility.getSDCardPath(), getDirectoryName());

		File file = new File(appDirPath);
		if (!file.exists())
			file.mkdirs();
		return appDirPath + File.separatorChar;
	}

	/**
	 * 获取应用数据存取目录
	 * 
	 * @return
	 */
	public static String getAppDataDirectory() {
		// The app folder is joined first and the subfolder second, giving a path such as
		// /sdcard/MOVIE/data/ when the app directory name is MOVIE.
		String dataDirPath = FileUtil.joinFilePath(FileUtil.joinFilePath(Utility.getSDCardPath(), getDirectoryName()), DIRECTORY_DATA);

		File file = new File(dataDirPath);
		if (!file.exists())
			file.mkdirs();
		return dataDirPath + File.separatorChar;
	}

	/**
	 * 获取多媒体目录
	 * 
	 * @return
	 */
	public static String getAppMediaDirectory() {
		String mediaDirPath = FileUtil.joinFilePath(FileUtil.joinFilePath(Utility.getSDCardPath(), getDirectoryName()), DIRECTORY_MEDIA);

		File file = new File(mediaDirPath);
		if (!file.exists())
			file.mkdirs();
		return mediaDirPath + File.separatorChar;
	}

	/**
	 * 获取图像存取目录
	 * 
	 * @return
	 */
	public static String getAppImageDirectory() {
		String imageDirPath = FileUtil.joinFilePath(FileUtil.joinFilePath(Utility.getSDCardPath(), getDirectoryName()), DIRECTORY_IMAGE);

		File file = new File(imageDirPath);
		if (!file.exists())
			file.mkdirs();
		return imageDirPath + File.separatorChar;
	}

	/**
	 * 获取临时文件存取目录
	 * 
	 * @return
	 */
	public static String getAppTempDirectory() {
		String tempDirPath = FileUtil.joinFilePath(FileUtil.joinFilePath(Utility.getSDCardPath(), getDirectoryName()), DIRECTORY_TEMP);

		File file = new File(tempDirPath);
		if (!file.exists())
			file.mkdirs();
		return tempDirPath + File.separatorChar;
	}

	/**
	 * 获取缓存存放目录
	 * 
	 * @return
	 */
	public static String getAppCacheDirectory() {
		String cacheDirPath = FileUtil.joinFilePath(FileUtil.joinFilePath(Utility.getSDCardPath(), getDirectoryName()), DIRECTORY_CACHE);

		File file = new File(cacheDirPath);
		if (!file.exists())
			file.mkdirs();
		return cacheDirPath + File.separatorChar;
	}

	/**
	 * 获取下载文件目录
	 * 
	 * @return
	 */
	public static String getAppDownloadDirectory() {
		String cacheDirPath = FileUtil.joinFilePath(FileUtil.joinFilePath(Utility.getSDCardPath(), getDirectoryName()), DIRECTORY_DOWNLOAD);

		File file = new File(cacheDirPath);
		if (!file.exists())
			file.mkdirs();
		return cacheDirPath + File.separatorChar;
	}

	/**
	 * 创建App目录
	 * <p/>
	 * 例如要在MOVIE目录下创建Cache目录可调用该方法，避免各处使用java.io.File来创建或者获取
	 * 
	 * @param directoryName
	 * @return 示例： /sdcard/MOVIE/Cache/
	 */
	public static String createAppDirectory(String directoryName) {
		// mkdirs also creates missing parents, so directoryName may hold nested segments.
		String appDirPath = FileUtil.joinFilePath(Utility.getSDCardPath(), getDirectoryName());
		String dirPath = FileUtil.joinFilePath(appDirPath, directoryName);

		File file = new File(dirPath);
		if (!file.exists())
			file.mkdirs();
		return dirPath + File.separatorChar;
	}

	/**
	 * The version name is read once from this package's PackageInfo. A lookup failure prints the
	 * stack trace and falls back to "".
	 */
	public static String getAppVersionName(Context context) {
		if (!TextUtils.isEmpty(sVersionName))
			return sVersionName;

		PackageManager pm = context.getPackageManager();

		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			sVersionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Mapping null to "" keeps the first-launch key free of the text "null".
		if (sVersionName == null)
			sVersionName = "";
		return sVersionName;
	}
}
