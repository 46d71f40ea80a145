/*
 * Application class that reads the manifest meta-data into static configuration fields used across
 * the app. It then starts the shared services in a set order: Baidu map SDK and GPS, Preferences,
 * UserManager, the request cache sized by the configured database version, and the image loader
 * rooted in the configured directory. Configuration is read first because later steps consume
 * sDatabaseVersion and sDirectoryName. In non-debug builds it becomes the default
 * uncaught-exception handler, which logs the crash with device details and kills its own process.
 * Each GPS fix is rebroadcast as an intent, and static helpers resolve the selected city from
 * fixed single-cinema settings or from the user's last saved area.
 */
package com.brivezo.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.brivezo.core.Configurators;
import com.brivezo.core.Constants;
import com.brivezo.core.Preferences;
import com.brivezo.core.UserManager;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.log.Log;
import com.brivezo.net.cache.RequestCacheManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.brivezo.util.ResourceUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

public class MovieApp extends Application implements Thread.UncaughtExceptionHandler,
        MapLocationManager.IOnLocationChangedListener {

    // ****************************** 静态成员 *********************************

	/** 日志标识 */
	private static final String TAG = "Application";
	/** 该应用 */
	public static MovieApp sInstance;

	/**
	 * Meta-data key names that initApplicationConfigs reads into the static fields below.
	 */
	private static final String KEY_CHANNEL_NAME= "UMENG_CHANNEL";
	private static final String KEY_CHANNEL_ID= "CHANNEL_ID";
	private static final String KEY_DIRECTORY_NAME = "directory";
	private static final String KEY_DEBUGGABLE = "debug"; //  调试模式
	private static final String KEY_CACHEABLE = "cacheable"; // 是否支持网络数据缓存
	private static final String KEY_MD5_KEY = "md5key";
	private static final String KEY_MAX_SEAT_SELECTED_COUNT = "maxSeatCount";
	private static final String KEY_NEED_CINEMA_WHEN_BIND_MEMBERCARD = "needCinemaWhenBindMembercard";
	private static final String KEY_SERVICE_TEL = "serviceTel";
	private static final String KEY_DATABASE_VERSION = "databaseVersion";
	private static final String KEY_SINGLE_CINEMA = "singleCinema"; // 判断当前APP是单家影院使用还是C-B-C模式
	private static final String KEY_SINGLE_CITY_ID = "singleCityId";
	private static final String KEY_SINGLE_CITY_NAME = "singleCityName";
	private static final String KEY_SERVER_CIAS = "serverCias"; // 主服务器地址
	private static final String KEY_SERVER_BUY_MEMBER = "serverBuyMember"; // 购买会员卡服务器地址
	private static final String KEY_SERVER_KOTA = "serverKota"; // 优惠券服务器地址
    private static final String KEY_SERVER_QRCODE = "serverQrCode"; // 二维码服务器地址
    private static final String KEY_SUPPORT_QRCODE = "supportQrCode"; // 是否支持二维码支付
    private static final String KEY_SUPPORT_COUPON = "supportCoupon"; // 是否支持优惠券服务
    private static final String KEY_WXPAY_APPID = "wxpayAppId"; // 微信支付AppId


	// 初始化默认的配置
	public static String sDirectoryName = "brivezo";
	/**
	 * These defaults stay in effect when no meta-data can be read. Several are overwritten only
	 * when their key is present; see initApplicationConfigs.
	 */
	public static boolean sDebuggable = true;
	public static boolean sCacheable = false;
	public static boolean sNeedCinemaWhenBindMembercard = false;
	public static String  sMD5Key = "MD5KeyNotSet";
	public static int sMaxSeatSelectedCount = 4;
	public static String sServiceTel = "4000000000";
	public static int sDatabaseVersion = 1;
	// 判断当前APP是单家影院使用还是C-B-C模式
	public static boolean sSingleCinema = false;
	public static String sSingleCinemaCityId = "";
	public static String sSingleCinemaCityName = "";
	// 渠道号和渠道名称
	public static String sChannelId = Constants.DEFAULT_CHANNEL_ID + "";
	public static String sChannelName = Constants.DEFAULT_CHANNEL_NAME;
	public static String sServerCias = "";
	public static String sServerBuyMember = "";
	public static String sServerKota = "";
	public static String sServerQrCode = "";
	public static boolean sSupportQrCode = false;
	public static boolean sSupportCoupon = false;
	public static String sWXPayAppId = "";

	// 标记选中城市有没有改变
	public static boolean sSelectedCityChanged = false;
	// 标记订单列表是否需要刷新
	public static boolean sRefreshOrderList = false;
	// 标记会员卡列表是否需要刷新
	public static boolean sRefreshMembercardList = false;

	// 默认的图片缓存配置
	public static DisplayImageOptions sDisplayOptionsForAdapter;

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Builds one text record, tab-separated: SDK level, device model, the exception's
		// toString, then its full stack trace. With SDK_INT 28 the record begins "Version code is
		// 28" followed by a tab.
		StringWriter info = new StringWriter();
		PrintWriter printWriter = new PrintWriter(info);
		ex.printStackTrace(printWriter);

		String begin = Build.VERSION.SDK_INT + "\t";
		String model = Build.MODEL + "\t";
		String exception = ex.toString() +"\t";
		String log = "Version code is " + begin + "Model is "+ model + exception + info.toString();
		Log.e(TAG, "uncaught exception: " + log);

		// Subclasses can override onCatchException to keep the record; it runs before the process
		// is killed.
		onCatchException(log);

		// The previous default handler is never called, so the process ends here.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 捕捉到APP崩溃时调用，不过注意仅在发行版本才会调用
	 *
	 * @param log
	 *            错误日志
	 */
	protected void onCatchException(String log) {
		if (!Configurators.isDebuggable()) {
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "application started: " + System.currentTimeMillis());

		// 保存实例对象
		sInstance = this;

		// 初始化参数
		initApplicationConfigs();

		// 初始化百度地图SDK
		SDKInitializer.initialize(this);
		// The application itself is the listener, so every fix becomes a GPS_LOCATED broadcast in
		// onLocatedGPS.
		MapLocationManager.getInstance(this).startGPSLocate(this, this);

		// 初始化Preferences
		Preferences.init(sInstance);

		// 初始当前用户
		UserManager.init(sInstance);

		// 预先加载网络请求配置
		RequestCacheManager.init(sInstance, sDatabaseVersion);

		// 首次启动时清除缓存数据
		if (Configurators.isAppFirstLaunch(this)) {
			// On first launch the request cache database is reset and the launch is recorded
			// through Configurators.
			RequestCacheManager.reset(); // 重置数据库
			Configurators.saveAppLaunched(sInstance); // 存储版本号
			// The disc cache is actually cleared only in clearImageCacheIfNecessary, after the
			// image loader has been initialised.
			Preferences.saveClearImageCache(); // 清除图片缓存
		}

		// 发布版本开启错误监听
		if (!Configurators.isDebuggable()) {
			// Installed only in non-debug builds, so debug crashes keep the platform's default
			// behaviour.
			Thread.setDefaultUncaughtExceptionHandler(this);
		}

		// 默认的图片缓存配置
		sDisplayOptionsForAdapter = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.resetViewBeforeLoading()
				.build();
		// Must run before clearImageCacheIfNecessary, which calls clearDiscCache on the
		// ImageLoader instance configured here.
		initImageLoader(getApplicationContext());

		// 如果配置表了清除图片缓存，此处清除
		clearImageCacheIfNecessary();
	}

	/**
	 * 清楚图片缓存，当配置表中带有更改
	 */
	private void clearImageCacheIfNecessary() {
		// When the flag is set, the disc cache is cleared. saveClearImageCache is still called if
		// clearing threw, because the exception is caught and only printed.
		if(Preferences.needClearImageCache()){
			try {
				Log.w(TAG, "try clear image cache.");
				ImageLoader.getInstance().clearDiscCache();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Preferences.saveClearImageCache();
		}
	}

	/**
	 * 获取一些基本APP信息（Meta）
	 */
	private void initApplicationConfigs() {
		// If the application info or its meta-data is missing, every field keeps its default and
		// only the summary log runs.
		ApplicationInfo ai = ResourceUtil.getApplicationInfo(getApplicationContext());
		if(ai != null && ai.metaData != null){
			Bundle metaData  = ai.metaData;

            // Channel配置
			if(metaData.containsKey(KEY_CHANNEL_ID)){
				// An int value such as 12 becomes the string "12". Without the key, the constant
				// default stays.
				sChannelId = metaData.getInt(KEY_CHANNEL_ID, Constants.DEFAULT_CHANNEL_ID) + "";
			}
			if(metaData.containsKey(KEY_CHANNEL_NAME)){
				sChannelName = metaData.getString(KEY_CHANNEL_NAME);
			}

            // 调试信息配置
			sDebuggable = metaData.getBoolean(KEY_DEBUGGABLE, true);
			// A missing debug key gives true, and a missing cacheable key gives false.
			sCacheable = metaData.getBoolean(KEY_CACHEABLE, false);

            // MD5配置
			if(metaData.containsKey(KEY_MD5_KEY)){
				sMD5Key = metaData.getString(KEY_MD5_KEY);
			}

            // 目录名称
			if(metaData.containsKey(KEY_DIRECTORY_NAME)){
				sDirectoryName = metaData.getString(KEY_DIRECTORY_NAME);
			}

            // 绑定会员卡时是否需要选择影院标志
			sNeedCinemaWhenBindMembercard = metaData.getBoolean(KEY_NEED_CINEMA_WHEN_BIND_MEMBERCARD, false);
			// Passed to RequestCacheManager.init in onCreate; defaults to 1.
			sDatabaseVersion = metaData.getInt(KEY_DATABASE_VERSION, 1);
			sMaxSeatSelectedCount = metaData.getInt(KEY_MAX_SEAT_SELECTED_COUNT, 4);

            // 客服电话
			if(metaData.containsKey(KEY_SERVICE_TEL)){
				sServiceTel = metaData.getString(KEY_SERVICE_TEL);
			}

            // 微信AppId
			if(metaData.containsKey(KEY_WXPAY_APPID)){
				sWXPayAppId = metaData.getString(KEY_WXPAY_APPID);
			}

			// 单家影院配置
			sSingleCinema = metaData.getBoolean(KEY_SINGLE_CINEMA, false);
			// A missing key gives "", so isSelectedCity returns false in single-cinema mode when no
			// city is configured.
			sSingleCinemaCityId = metaData.containsKey(KEY_SINGLE_CITY_ID) ? metaData.get(KEY_SINGLE_CITY_ID) + "" : "";
			// Read with getString, so a missing key or a non-string value gives null, not the
			// empty string used for the city id.
			sSingleCinemaCityName = metaData.getString(KEY_SINGLE_CITY_NAME);

            // 服务器配置
			sServerCias = metaData.getString(KEY_SERVER_CIAS);
			// Server addresses are read without a containsKey check, so a missing key replaces the
			// empty-string default with null.
			sServerBuyMember = metaData.getString(KEY_SERVER_BUY_MEMBER);
			sServerKota = metaData.getString(KEY_SERVER_KOTA);
            sServerQrCode = metaData.getString(KEY_SERVER_QRCODE);
            sSupportQrCode = metaData.getBoolean(KEY_SUPPORT_QRCODE,false);
            sSupportCoupon = metaData.getBoolean(KEY_SUPPORT_COUPON, false);
		}
		Log.i(TAG, "application settings, channelid: " + sChannelId + ", channelname: " + sChannelName+
				", directory: " + sDirectoryName + ", debuggable: " + sDebuggable + ", cacheable: " + sCacheable +
				", needCinemaWhenBindMembercard: " + sNeedCinemaWhenBindMembercard +
				", serviceTel: " + sServiceTel+
				", singleCinema: " + sSingleCinema + ", sSingleCinemaCityId: " + sSingleCinemaCityId +
				", sSingleCinemaCityName: " + sSingleCinemaCityName+
				", sServerCias: " + sServerCias + ", sServerBuyMember: " + sServerBuyMember +
				", sServerKota: " + sServerKota+ ", sServerQrCode: "
                + sServerQrCode + ", sSupportQrCode: " + sSupportQrCode
                + ", sSupportCoupon: " + sSupportCoupon);
	}

	/**
	 * 初始化ImageLoader
	 *
	 * @param context
	 */
	protected void initImageLoader(Context context) {
		// One sixth of the VM heap limit: with a maxMemory of 192 MB, the memory cache gets 32 MB.
		int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 6);// 内存设置为1/6的最大内存吧
		DisplayImageOptions defaultDisplayImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory()// 设置下载的图片是否缓存在内存中
				.cacheOnDisc() // 是否缓存到磁盘
				.resetViewBeforeLoading() // 在ImageView加载前执行重置（确保复用不出问题）
				.build();
		// 图片缓存位置
		String imageCacheDir =  sDirectoryName+ "/cache/images";
		// Images are cached under sDirectoryName/cache/images, for example brivezo/cache/images
		// with the default name, with MD5-hashed file names. Loader threads run at NORM_PRIORITY -
		// 2, which is 3, and the most recently queued task is served first.
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()// 不缓存不同大小的同类图片
				.discCacheFileNameGenerator(new Md5FileNameGenerator()) // 设置文件名Md5加密
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(defaultDisplayImageOptions) // 设置默认的图片展示节点
				.memoryCacheSize(memoryCacheSize) // 设置内存缓存的大小
				.discCache(new UnlimitedDiscCache(StorageUtils.getOwnCacheDirectory(context, imageCacheDir), new Md5FileNameGenerator())); // 设置本地缓存的位置
		// Loader logging is enabled only in debuggable builds.
		if (Configurators.isDebuggable()) {
			builder.enableLogging(); // 开启ImageLoader日志记录
		}

		ImageLoaderConfiguration config = builder.build();

		// 使用上面的配置初始化ImageLoader
		ImageLoader.getInstance().init(config);
	}

	@Override
	public void onLocatedGPS(BDLocation location) {
		// 发送定位监听
		Intent intent = new Intent("com.brivezo.android.action.GPS_LOCATED");
		// The broadcast carries no extras; the BDLocation itself is not attached.
		sendBroadcast(intent);
	}


    public static boolean isSelectedCity() {
		// TextUtils.isEmpty treats both null and the empty string as no city selected.
		return !TextUtils.isEmpty(getSelectedCityId());
	}

    public static String getSelectedCityId() {
        // Single-cinema builds always use the meta-data city; otherwise the last area saved in
        // Preferences decides. getSelectedCityName makes the same choice, so id and name come from
        // one source.
        if(sSingleCinema){
            return sSingleCinemaCityId;
        }else{
            return Preferences.getLatestSelectedArea()
                    .getCityId();
        }
    }

    public static String getSelectedCityName() {
        if(sSingleCinema){
            return sSingleCinemaCityName;
        }else{
            return Preferences.getLatestSelectedArea()
                    .getCityName();
        }
    }
}
