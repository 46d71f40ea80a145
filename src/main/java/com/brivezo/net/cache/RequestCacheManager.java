/*
 * Static entry point to the response cache. init creates the single SQLite helper, and the
 * per-action CacheConfig map is loaded lazily from the bundled cacheConfig JSON resource by
 * whichever method needs it first. The public methods tell whether an action is configured, check
 * a response against the configured success key, and compute an expiry from the configured
 * lifetime. They also store a body under its link after checking its required parts, and read it
 * back. Before init, saveCacheData, getCacheData, reset and close log an error and do nothing or
 * return null.
 */
package com.brivezo.net.cache;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivezo.core.Configurators;
import com.brivezo.log.Log;
import com.brivezo.net.result.HttpResult;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.ResourceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestCacheManager {
	
	public static final long EXPIRED_TIME_NOT_CONFIG = -2;
	
	private static final String TAG = "cache.RequestCacheManager";
	private static final String CONFIG_FILE = "cacheConfig";
	
	private static RequestCacheManager sInstance;
	private static RequestCacheHelper sHelper;
	/**
	 * Replaced as a whole by initCacheConfigs and not changed afterwards; volatile makes the new
	 * map visible to other threads.
	 */
	private static volatile Map<String, CacheConfig> sCacheConfigs;
	
	private RequestCacheManager(Context context, int cacheDbVersion) {
		sHelper = new RequestCacheHelper(context, cacheDbVersion);
	}
	
	public static void init(Context context, int cacheDbVersion) {
		// Only the first call creates the helper; later calls, even with another dbVersion, change
		// nothing.
		if (sInstance == null) {
			synchronized (RequestCacheManager.class) {
				if (sInstance == null) {
					sInstance = new RequestCacheManager(context, cacheDbVersion);
				}
			}
		}
	}
	
	public static boolean isRespondCacheable(String action){
		boolean ret;
		if(!TextUtils.isEmpty(action)&&Configurators.isCacheable()){
			checkCacheConfigs();
			
			checkCacheDatabaseHelper();
			
			ret = sCacheConfigs.containsKey(action);
		}else{
			ret = false;
		}
		
		return ret;
	}
	
	private static void initCacheConfigs() {
		// Filled before it is published, so other threads never see a half-built map.
		Map<String, CacheConfig> cacheConfigs = new HashMap<String, CacheConfig>();
		JSONArray config = ResourceUtil.readJSONArray(RequestCacheManager.class, CONFIG_FILE);
		List<CacheConfig> configs = JSON.parseArray(config.toString(), CacheConfig.class);
		int size = CollectionUtil.size(configs);
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				CacheConfig cache = configs.get(i);
				if (null != cache) {
					String action = cache.getAction();
					// When two entries share an action, the later one in the file wins.
					cacheConfigs.put(action, cache);
				}
			}
		}
		sCacheConfigs = cacheConfigs;
	}
	
	private static boolean checkJSONLegal(String action, String jsonData) {
		checkCacheConfigs();
		
		boolean legal;
		CacheConfig cacheConfig = sCacheConfigs.get(action);
		// Actions without a config entry always pass. Otherwise each listed field must be a
		// non-empty string, each listed object and array must exist and hold at least one element,
		// and any parse error fails the check; for fields ["id"], a body {"id":""} is rejected and
		// not saved.
		if (null != cacheConfig) {
			try {
				JSONObject data = JSON.parseObject(jsonData);
				if (null != cacheConfig.getFields()) {
					for (String key : cacheConfig.getFields()) {
						String value = ParseUtil.parseString(data, key);
						if (TextUtils.isEmpty(value)) {
							return false;
						}
					}
				}
				
				if (null != cacheConfig.getObjects()) {
					for (String key : cacheConfig.getObjects()) {
						JSONObject object = ParseUtil.parseJSONObject(data, key);
						if (null == object || object.size() == 0) {
							return false;
						}
					}
				}
				
				if (null != cacheConfig.getArrays()) {
					for (String key : cacheConfig.getArrays()) {
						JSONArray array = ParseUtil.parseJSONArray(data, key);
						if (null == array || array.size() == 0) {
							return false;
						}
					}
				}
				
				legal = true;
			} catch (Exception e) {
				Log.e(TAG, "checkJsonContent() catched exception, action: " + action + ", data: " + jsonData, e);
				legal = false;
			}
		} else {
			legal = true;
		}

		return legal;
	}
	
	public static long getExpireTime(String action){
		long expiredTime;
		checkCacheConfigs();
		
		if(sCacheConfigs.containsKey(action)){
			CacheConfig cacheConfig = sCacheConfigs.get(action);
			long valid = cacheConfig.getValid();
			long now = System.currentTimeMillis();
			// Example: valid 7200000 at now 1000000 gives 8200000; a config with no recognised
			// validity has valid 0, so its expiry is now.
			expiredTime = now+valid;
		}else {
			expiredTime = EXPIRED_TIME_NOT_CONFIG;
		}
		
		return expiredTime;
	}
	
	public static void saveCacheData(String action, String link, String data, long expiredTime){
		if(!TextUtils.isEmpty(link)){
			if (checkCacheDatabaseHelper()) {
				if (checkJSONLegal(action, data)) {
					sHelper.insertCacheData(link, data, expiredTime);
				}
			}
		}
	}
	
	public static boolean isResultSuccess(String action, HttpResult result){
		boolean ret;

		checkCacheConfigs();

		CacheConfig cacheConfig = sCacheConfigs.get(action);
		if (null != cacheConfig && cacheConfig.getSuccessFactor() != null) {
			try {
				CacheConfig.KeyValue factor = cacheConfig.getSuccessFactor();
				
				JSONObject data = JSON.parseObject(result.getData());
				String value = ParseUtil.parseString(data, factor.key);
				// Example: for success=true, a body whose success value is "false" or missing
				// gives false.
				ret = (value != null && value.equals(factor.value));
			} catch (Exception e) {
				Log.e(TAG, "isResultSuccess() catched exception, action: " + action + ", result: "+result, e);
				// Results that cannot be parsed, and actions with no config or no success factor,
				// are treated as successful.
				ret = true;
			}
		}else{
			ret = true;
		}
		
		return ret;
	}
	
	public static CacheData getCacheData(String link){
		CacheData res;
		
		if (!checkCacheDatabaseHelper()) {
			res = null;
		}else{
			res = sHelper.queryCacheData(link);
		}
		
		return res;
	}
	
	private static void checkCacheConfigs() {
		// An empty map also counts as not loaded, so a config file with no entries is read again
		// on every call.
		if (sCacheConfigs == null || sCacheConfigs.isEmpty()) {
			initCacheConfigs();
		}
	}
	
	private static boolean checkCacheDatabaseHelper(){
		boolean ok = sHelper!=null;
		if(!ok){
			Log.e(TAG, "Request cache database helper is NULL.");
		}
		return ok;
	}
	
	public static void reset() {
		if (checkCacheDatabaseHelper()) {
			sHelper.reset();
		}
	}

	public static void close() {
		if (checkCacheDatabaseHelper()) {
			// The helper stays set, so a later read or write reopens the database through
			// SQLiteOpenHelper.
			sHelper.close();
		}
	}
}
