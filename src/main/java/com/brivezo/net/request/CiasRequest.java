/*
 * Signs and sends requests to a server whose replies wrap the payload with errCode and errMsg
 * fields. onStartRequest appends a time stamp and an MD5 signature to the parameters. addHeaders
 * tags each request with session, member, channel, device, app version and, when available, GPS
 * headers. makeHttpResult keeps the raw reply as data and lifts errCode and errMsg into the
 * result's status and message. The header and signing steps match MovieRequest; only the reply
 * format differs.
 */
package com.brivezo.net.request;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.app.MovieApp;
import com.brivezo.core.Configurators;
import com.brivezo.core.UserManager;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.log.Log;
import com.brivezo.net.HttpRequest;
import com.brivezo.net.RequestParams;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.result.HttpResultFactory;
import com.brivezo.net.result.IResult;
import com.brivezo.util.MD5;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.TextUtil;

import java.util.Collections;
import java.util.List;

import org.apache.http.client.methods.HttpUriRequest;

public class CiasRequest extends HttpRequest {
	private static final String TAG = "net.MovieRequest";
	private Context mContext;
	
	public CiasRequest(Context context, String url, RequestParams params) {
		super(context, url, params);
		mContext = context;
	}

	@Override
    protected void addHeaders(HttpUriRequest request) {
       super.addHeaders(request);
       
       // Session and member ids are read from UserManager each time headers are built, so a login
       // or logout shows up on the next request.
       request.addHeader("session_id", UserManager.getSessionId());
       request.addHeader("memberId", UserManager.getUid());
       request.addHeader("channel_id", MovieApp.sChannelId + "");
       request.addHeader("channel_name", MovieApp.sChannelName);
       request.addHeader("mobile_id", Configurators.getDeviceId(mContext));

       // Android 系统版本
       request.addHeader("os", Integer.valueOf(Build.VERSION.SDK_INT) + "");
       // Android 系统型号
       request.addHeader("device", Build.MODEL);
       // 手机客户端版本
       request.addHeader("version", Configurators.getAppVersionName(mContext));

       // GPS地址定位
       if (MapLocationManager.isGPSLocated()) {
           // Latitude and longitude are sent only when MapLocationManager reports a GPS fix;
           // otherwise both headers are left out rather than sent empty.
           request.addHeader("latitude",
                   String.valueOf(MapLocationManager.getLatitude(mContext)));
           request.addHeader("longitude",
                   String.valueOf(MapLocationManager.getLongitude(mContext)));
       }
	}
	
	@Override
	protected void onStartRequest() {
		super.onStartRequest();
		
		// 加密
		addEncParams();
	}
	
	/**
	 * time_stamp is added before createEncValue runs so that it is among the signed values; enc is
	 * added afterwards and is not signed itself.
	 */
	private void addEncParams() {
		mParams.add("time_stamp", System.currentTimeMillis());
		mParams.add("enc", createEncValue());
	}
	
	/**
	 * 根据参数（升序排列）计算加密串 MD5(第一个参数值第二个参数值...+秘钥)
	 * @return
	 */
	private String createEncValue() {
		List<String> keyList = mParams.getKeyList();
		// 对key进行升序排列
		Collections.sort(keyList);
		
		// Values are joined in ascending key order with no separator. For keys city, cinema and
		// time_stamp, the string is cinema's value, then city's, then time_stamp's, then the
		// secret key.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < keyList.size(); i++) {
			String key = keyList.get(i);
			sb.append(mParams.getUrlParams(key));
		}
		// 添加签名密钥
		String key = MovieApp.sMD5Key;
		sb.append(key);
		
		// 计算MD5
		String beforeMD5 = sb.toString();
		// The joined string goes through TextUtil.encodeUTF8 before hashing, so the server must
		// rebuild it the same way for the signatures to match.
		String value = MD5.makeMd5(TextUtil.encodeUTF8(beforeMD5));
		Log.d(TAG, "enc MD5 after: " + value);
		
		return value;
	}

	/**
	 * 影院网服务器返回数据的格式： { "errMsg": "处理成功", "errCode": 0, "value":
	 * "{\"data\":[...]}" }
	 * errCode不等于0时请求失败，errMsg为错误信息。
	 */
	@Override
	protected HttpResult makeHttpResult(String result) {
		if (Configurators.isDebuggable())
			Log.i(TAG, "MovieRequest result: " + result);

		JSONObject jsonObject = ParseUtil.parseJSONObject(result);
		// --------- 处理影院网返回数据
		// { "errMsg": "处理成功", "errCode": 0, "value": "{\"data\":[...]}" }
		int status = ParseUtil.parseInt(jsonObject, "errCode");
		//--------处理正常格式的返回数据
		HttpResult httpResult = HttpResultFactory.makeResult(result);
		// Both branches store the parsed errCode, so any nonzero code reaches
		// HttpResponseWrapper.onFinish as a failure with that code.
		if (status == IResult.SUCCESS)
			httpResult.setStatus(IResult.SUCCESS);
		else
			httpResult.setStatus(status);
		httpResult.setMessage(ParseUtil.parseString(jsonObject, "errMsg"));
		return httpResult;
	}
}
