/*
 * Signs and sends requests to a server whose replies carry status, error and action fields. The
 * headers and the time_stamp plus MD5 enc signature are built exactly as in CiasRequest.
 * makeHttpResult keeps the raw reply as the result data and copies status, error and action into
 * the HttpResult. HttpResponseWrapper then decides between success and failure from that status.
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

public class MovieRequest extends HttpRequest {
	private static final String TAG = "net.MovieRequest";
	private Context mContext;
	
	public MovieRequest(Context context, String url, RequestParams params) {
		super(context, url, params);
		mContext = context;
	}

	@Override
    protected void addHeaders(HttpUriRequest request) {
       super.addHeaders(request);
       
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
	 * The order matters: time_stamp must be present before the signature is computed so that it is
	 * signed, while enc is appended after and stays outside the hash.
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
		
		// Values are concatenated in sorted key order without separators. With keys b and a, the
		// string is value(a) + value(b) + value(time_stamp) + secret key.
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
		// The signed text is UTF-8 encoded before hashing; the server has to apply the same
		// encoding or the enc values differ.
		String urlEncodeBeforeMd5 = TextUtil.encodeUTF8(beforeMD5);
		String value = MD5.makeMd5(urlEncodeBeforeMd5);
		Log.d(TAG, "enc MD5 after: " + value);
		
		return value;
	}

	/**
	 * 服务器返回数据的格式： { “status”:10001,”error”:”返回错误提示”,”action”:10004
	 * ,”data”:{“第1个值”:”错误描述”, “第2个值”:”错误描述” } }
	 * status：不等于0时请求失败，缺失时为-1。 error：错误信息。 action：动作值。
	 */
	@Override
	protected HttpResult makeHttpResult(String result) {
		if (Configurators.isDebuggable())
			Log.i(TAG, "MovieRequest result: " + result);

		JSONObject jsonObject = ParseUtil.parseJSONObject(result);
		// A reply without a status field gets -1, so it is reported as a failure instead of
		// defaulting to success.
		int status = -1;
		if (jsonObject.containsKey("status"))
			status = ParseUtil.parseInt(jsonObject, "status");
			
		HttpResult httpResult;
		httpResult = HttpResultFactory.makeResult(result);
		// Both branches store the same value; any nonzero status, including the -1 default,
		// becomes a failure in HttpResponseWrapper.onFinish.
		if (status == IResult.SUCCESS)
			httpResult.setStatus(IResult.SUCCESS);
		else
			httpResult.setStatus(status);
		// The error text becomes the failure message; when it is empty,
		// HttpResponseWrapper.performFailure substitutes its generic network error string.
		httpResult.setMessage(ParseUtil.parseString(jsonObject, "error"));
		// action is copied through as a string; this class does not act on it.
		httpResult.setAction(ParseUtil.parseString(jsonObject, "action"));
		return httpResult;
	}
}
