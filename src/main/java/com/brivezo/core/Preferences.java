/*
 * Static wrapper over two private preference files. "settings" holds the last selected city, order
 * creation times and the photo folder; "common_info" holds generic key/value pairs and the last
 * image-cache clear time. init must run with a non-null context before any other method, because
 * each one uses the static fields directly. Each write commits synchronously.
 */
package com.brivezo.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brivezo.model.Area;

public final class Preferences {

    private static SharedPreferences sSettingsPreferences;
    private static SharedPreferences sCommonPreferences;
	
    public static void init(Context context) {
    	if(context != null) {
    		if(sSettingsPreferences == null) {
    			sSettingsPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    		}
    		if(sCommonPreferences == null) {
    			sCommonPreferences = context.getSharedPreferences("common_info", Context.MODE_PRIVATE);
    		}    		
    	}
	}
    
    /**
     * 保存最后一次选中区域信息
     * @param area
     */
    public static void saveSelectedArea(Area area) {
    	if(area != null) {
    		SharedPreferences.Editor editor = sSettingsPreferences.edit();
    		editor.putString("city_id", area.getCityId());
    		editor.putString("city_name", area.getCityName());    		   		
    		editor.commit();
    	}
    }
    
    /**
     * Always returns a new Area, even when nothing was saved; its city ID and name are then "", so
     * callers should check for empty values rather than null.
     */
    public static Area getLatestSelectedArea() {
    	String cityId = sSettingsPreferences.getString("city_id", "");
    	String cityName = sSettingsPreferences.getString("city_name", "");
    	
    	// Preferences只会保存这些字段，因此只创建这些字段的对象即可
    	Area area = new Area();
    	area.setCityId(cityId);
    	area.setCityName(cityName);
    	
    	return area;
    }

	/**
	 * 保存下单完成时间
	 * @param tradeNo
	 * @param nowTime
	 */
	public static void saveOrderCreateTime(String tradeNo, long nowTime) {
		SharedPreferences.Editor editor = sSettingsPreferences.edit();
		// The trade number itself is the key, so order times share the "settings" key space with
		// "city_id" and the other entries there.
		editor.putLong(tradeNo, nowTime);
		editor.commit();
	}
	
	/**
	 * 获取订单创建时间
	 * @param tradeNo
	 * @return
	 */
	public static long getOrderCreateTime(String tradeNo) {
		// 0 means no creation time was recorded for this trade number.
		return sSettingsPreferences.getLong(tradeNo, 0);		
	}
	
	/**
	 * 获取保存图片路径
	 * @return
	 */
    public static String getSavePhotoDirectory() {
        return sSettingsPreferences.getString("save_image_directory", "");
    }

    /**
     * 保存图片路径
     * @param directory
     */
    public static void savePhotoDirectory(String directory) {
        if (!TextUtils.isEmpty(directory)) {
            SharedPreferences.Editor editor = sSettingsPreferences.edit();
            editor.putString("save_image_directory", directory);
            editor.commit();
        }
    }
    
    /**
     * Generic pairs go to "common_info", apart from the settings file.
     */
    public static void put(String key, String value) {
    	SharedPreferences.Editor editor = sCommonPreferences.edit();
    	editor.putString(key, value);
    	editor.commit();
    }
    
    public static String get(String key, String defValue) {
    	return sCommonPreferences.getString(key, defValue);
    }
        
    public static void put(String key, boolean value) {
    	SharedPreferences.Editor editor = sCommonPreferences.edit();
    	editor.putBoolean(key, value);
    	editor.commit();
    }
    
    public static boolean get(String key, boolean defValue) {
    	return sCommonPreferences.getBoolean(key, defValue);
    }
    
    /**
     * 是否需要清除图片缓存
     * @return
     */
    public static boolean needClearImageCache() {
    	long lastTime = sCommonPreferences.getLong("last_clear_image_cache", -1);
        long nowl = System.currentTimeMillis();
        // Integer division counts whole days. 31.5 days gives 31 > 30, so true; 30.9 days gives
        // 30, so false. The default of -1 (never cleared) always gives false, so
        // saveClearImageCache must have run once before any clear is ever requested.
        return lastTime > 0 && ((nowl - lastTime) / (1000*60*60*24) > 30);
    }
    
    /**
     * 保存清除图片缓存时间
     */
    public static void saveClearImageCache() {
    	SharedPreferences.Editor editor = sCommonPreferences.edit();
    	editor.putLong("last_clear_image_cache", System.currentTimeMillis());
    	editor.commit();
    }
}
