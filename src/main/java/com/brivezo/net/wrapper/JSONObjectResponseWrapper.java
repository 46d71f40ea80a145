/*
 * Converts a successful reply into a single object of the given type. It optionally first walks a
 * :: separated key path into the reply JSON.
 */
package com.brivezo.net.wrapper;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.net.result.HttpResult;
import com.brivezo.util.ParseUtil;

/**
 * 
 * <泛型解析{@link HttpResponseWrapper}>.
 * <p>
 * 注意：<br>
 * 1)对于非泛型请求，参考此类new一个使用<br>
 * 2)参考{@link HttpResult} 也可以继承此类重写后续业务逻辑
 */
public class JSONObjectResponseWrapper<T> extends HttpResponseWrapper<T> {
	private String jsonKey;// 服务器返回的JRS结构中的“xxKey”的值，如果不存在则为null
	private Class<T> type;

	/**
	 * @param context
	 * @param jsonKey :xxKey
	 *            第一个Key = value :: 第二个Key = value :: 第三个Key = value  ......
	 * @param type
	 *            : 解析类型
	 * @param listener
	 */
	public JSONObjectResponseWrapper(Context context, String jsonKey,
			Class<T> type, IRespondListener<T> listener) {
		super(context, listener);
		this.jsonKey = jsonKey;
		this.type = type;
	}

	@Override
	protected T performSuccessResult(HttpResult result) {
		String jsonString = "";
		// With no key, the whole reply data is parsed as the object.
		if (TextUtils.isEmpty(jsonKey)) {
			jsonString = result.getData();
		} else {
			// Each segment takes the string value of that key from the current JSON. With key
			// data::user, {"data":{"user":{...}}} becomes {"user":{...}} and then {...}.
			String[] keys = jsonKey.split(KEY_SPLIT);
			if (keys != null) {
				jsonString = result.getData();
				for (String key : keys) {
					JSONObject object = ParseUtil.parseJSONObject(jsonString);
					jsonString = ParseUtil.parseString(object, key);
				}
			}
		}
		
		// Exceptions thrown while parsing propagate to HttpResponseWrapper.onFinish, which reports
		// STATUS_RESPONSE_ILLEGAL.
		return ParseUtil.parseObject(jsonString, type);
	}

}
