/*
 * Base activity that hosts a Baidu MapView. onCreate sets the subclass layout, finds the map,
 * registers itself for marker clicks, fixes zoom and gestures, and starts GPS updates that feed
 * the map's my-location layer. Subclasses call addMapMarker to drop a marker and pan to it. The
 * latest marker is remembered, so tapping it opens an info window with its title, raised above the
 * icon by the icon height stored in the marker's extra bundle. The lifecycle overrides pass
 * resume, pause and destroy on to the MapView.
 */
package com.brivezo.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.brivezo.lib.map.GeoPoint;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.lib.special.movie.R;

/**
 * 封装地图操作，包括加载地图，添加Marker，设置交互监听等
 */
abstract public class MapActivity extends ActivityBaseCommonTitle implements
        BaiduMap.OnMarkerClickListener, MapLocationManager.IOnLocationChangedListener {

	// 地图组件
	private MapView mMapView;
	// 百度地图
	private BaiduMap mBaiduMap;
	
	// 影院Marker
	private Marker mCinemaMarker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // The layout comes from the subclass. A value of 0 or less skips setContentView, but the
        // lookup of R.id.map below still needs a layout holding that view to be in place.
        int viewResId = initContentView();
        if(viewResId > 0){
            setContentView(viewResId);
        }
		mMapView = (MapView) findViewById(R.id.map);
		mBaiduMap = mMapView.getMap();
		// Every marker on this map reports its clicks to onMarkerClick, not only the one added by
		// addMapMarker.
		mBaiduMap.setOnMarkerClickListener(this);

		// 设置百度地图
		setupMap();

		// 打开定位监听
		setupMyLocation();
	}

	/**
	 * 打开定位监听
	 */
	private void setupMyLocation() {
        // This activity is passed as the listener, so each fix arrives in onLocatedGPS.
        MapLocationManager.getInstance(this).startGPSLocate(
                mContext,this);
	}

    /**
     * 手机定位改变
     * */
    @Override
    public void onLocatedGPS(BDLocation location) {
        if (location == null || mMapView == null){
            return ;
        }

        // 定位数据
        MyLocationData locData = new MyLocationData.Builder()
                // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(100f)
                .latitude(location.getLatitude())
                .longitude(location.getLongitude())
                .build();

        // 设置定位数据
        mBaiduMap.setMyLocationData(locData);

        Log.e(TAG, "onLocationChanged: " + location);
    }

	/**
	 * 设置百度地图
	 */
	private void setupMap() {
		// 设置地图缩放级别
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(14f));

		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		// 设置地图UI
		UiSettings settings = mBaiduMap.getUiSettings();
		settings.setRotateGesturesEnabled(false);// 禁止手势旋转
		settings.setCompassEnabled(false);// 隐藏指南针
		settings.setOverlookingGesturesEnabled(false);// 禁止拖动俯视图角
		settings.setZoomGesturesEnabled(true);// 允许缩放手势
		settings.setScrollGesturesEnabled(true);// 允许滚动手势
	}

	@Override
	protected void onResume() {
		// The MapView needs the activity's lifecycle calls; each override forwards the matching
		// call to it alongside super.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

    /**
     * 初始化视图
     *
     * @return 视图文件的资源ID
     */
    protected abstract int initContentView();

	// 地图相关

	protected void addMapMarker(GeoPoint location, String title, String snippet, int iconID) {
		if(mMapView == null){
			return ;
		}

		LatLng _markerlocation = new LatLng(location.getLatitude(), location.getLongitude());
		// A non-positive icon id falls back to the library's default marker drawable.
		iconID = iconID >0? iconID: R.drawable.lib_map_marker;
		Bitmap bm = BitmapFactory.decodeResource(getResources(), iconID);
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(bm);
		OverlayOptions options = new MarkerOptions().position(_markerlocation)
                .icon(bitmap)
                .perspective(true);
		// Each call overwrites mCinemaMarker, so earlier markers stay drawn but only the newest
		// one opens an info window in onMarkerClick.
		mCinemaMarker = (Marker) mBaiduMap.addOverlay(options);
        // 保存Marker的文本
        mCinemaMarker.setTitle(title);
        // 保存Marker的图标大小
        Bundle extInfo = new Bundle();
        // The decoded bitmap height in pixels is stored so onMarkerClick can lift the info window
        // clear of the icon.
        extInfo.putInt("marker_icon_height", bm.getHeight());
        mCinemaMarker.setExtraInfo(extInfo);


		// 地图移动到选中的影院
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(_markerlocation);
		// Centres the map on the marker just added, with animation.
		mBaiduMap.animateMapStatus(u);
	}

    @Override
    public boolean onMarkerClick(Marker marker) {
        // 若为影院的Marker,则弹出信息气泡
        if (marker == mCinemaMarker && mBaiduMap != null) {
            // 8dp is converted to pixels for the side and top padding; the bottom gets twice that.
            int padding = dp2px(8);

            TextView tvCinemaName = new TextView(this);
            tvCinemaName.setTextSize(14);
            tvCinemaName.setText(marker.getTitle());
            tvCinemaName.setBackgroundResource(R.drawable.lib_map_bg_info_window);
            tvCinemaName.setGravity(Gravity.CENTER);
            tvCinemaName.setTextColor(getColor(R.color.amap_info_window_text_color));
            tvCinemaName.setPadding(padding, padding, padding, padding * 2);// 增加一点底部的Padding以留出三角区域

            // 设置Location的坐标
            int yOffset = marker.getExtraInfo().getInt("marker_icon_height");
            // The window is anchored at the marker position and shifted up by the stored icon
            // height plus 8 pixels. For an icon 60 px tall, the y offset is -68.
            LatLng ll = marker.getPosition();
            // 创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
            // 为避免自定义View与Marker产生重叠，此处增加ICON的高度
            InfoWindow window = new InfoWindow(tvCinemaName, ll, -yOffset - 8);
            // 显示InfoWindow
            mBaiduMap.showInfoWindow(window);
        }
        // True is returned for every marker, including ones that are not mCinemaMarker.
        return true;
    }

}
