/*
 * Picks the user's city from a list of available cities using the current location. It first looks
 * for a city whose name contains the located city name. Failing that, it takes the nearest city
 * within 60 km. As a last resort it builds a new City holding only the located name.
 */
package com.brivezo.model.helper;

import android.content.Context;

import com.brivezo.lib.map.GeoPoint;
import com.brivezo.lib.map.LocationUtils;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.City;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 与GPS相关
 */
public final class LocationHelper {

	/**
	 * 定位点与最近城市的距离在60KM内才返回该城市
	 */
	public static final int MIN_DISTANCE_METRES_GPS_CITY = 60 * 1000;

	/**
	 * 得到本地城市。
	 * 如果城市列表为空或尚未获取到GPS信息，返回null。
	 * <p>
	 * 本地城市为最近的城市。比较两个城市需要先知道坐标点。
	 * <p>
	 *   
	 * @param context 
	 * @param citys 可开通的城市的信息
	 * <ul>
	 * <li>由于此处要返回City对象，需要用到列表中的内容。<br/>
	 * 						  所以此处使用{@link com.brivezo.model.City}作为城市信息的载体。</li>
	 * </ul>
	 * @return
	 */
	public static City getGPSCity(Context context, List<City> citys) {
		// Returns null for an empty or null list, when no location fix exists, or when the located
		// city name is empty.
		int size = CollectionUtil.size(citys);
		if (size == 0) {
			return null;
		}

		if (!MapLocationManager.isGPSLocated()) {
			return null;
		}

		String cityName = MapLocationManager.getLocationCity(context);
		if (TextUtil.isEmpty(cityName)) {
			return null;
		}

		//先从服务器返回的城市列表中查找cityName。如果存在，直接返回服务器的城市对象
		City result = null;		
		// There is no break, so when several names contain cityName the last one in the list wins.
		for(City city : citys){
			if(city == null) continue;			
			String temp = city.getCityName();
			if(temp != null && temp.contains(cityName)){
				result = city;
			}
		}                 

		if(result == null){
			//服务器端城市列表中没有这个城市
			//取得定位点
			GeoPoint myPt = MapLocationManager.getLocationPoint(context);
			//遍历城市，找到距离自己最近的城市
			List<City> temp = new ArrayList<City>(citys);
			City cityGPS = null;
			// -1 marks that no distance has been taken yet, so the first city always becomes the
			// first candidate.
			float minDis = -1;
			for (int i = 0; i < size; i++) {
				City cityTemp = temp.get(i);
				GeoPoint pt = cityTemp.getGeoPoint();
				float dis = LocationUtils.getDistanceMeter(pt,myPt);
				if(minDis == -1){
					minDis = dis;
					cityGPS = cityTemp;
				}else{
					if(minDis > dis){
						minDis = dis;
						cityGPS = cityTemp;
					}
				}				
			}
			
			//对距离做限制
			if(cityGPS != null && minDis <= MIN_DISTANCE_METRES_GPS_CITY ){
				result = cityGPS;
			}			
		}
		
		//到这里，服务器端可能未开通定位城市，直接使用定位城市
		if(result == null){
			// This City has only its name set, so callers cannot tell it apart by id from a server
			// city.
			result = new City();
			result.setCityName(MapLocationManager.getLocationCity(context));
		}

		return result;		
	}


}
