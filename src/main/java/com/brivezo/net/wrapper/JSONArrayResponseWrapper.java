/*
 * Converts a successful reply into a List of the given type. It optionally first walks a ::
 * separated key path into the reply JSON.
 */
package com.brivezo.net.wrapper;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.net.result.HttpResult;
import com.brivezo.util.ParseUtil;

import java.util.List;

/**
 * 
 * <泛型解析{@link HttpResponseWrapper}>.
 * <p>
 * 注意：<br>
 * 1)对于非范型请求，参考此类new一个使用<br>
 * 2)参考{@link HttpResult} 也可以继承此类重写后续业务逻辑
 */
public class JSONArrayResponseWrapper<T> extends HttpResponseWrapper<List<T>> {
	private String arrayKey;// 如果最终数组再服务器返回的值的键，则此为键的值
	private Class<T> type;
	
	/**
	 * @param context
	 * @param arrayKey
	 *            : 如果返回值：{“最后匹配的key”:{"total":1,"list":[{"bandCode":"11"}]}}，就传入最后一个key；如果返回值为：
	 *            [{"bandCode":"11"}]，则传入null
	 * @param type
	 *            : 解析类型
	 * @param listener
	 */
	public JSONArrayResponseWrapper(Context context, String arrayKey,
			Class<T> type, IRespondListener<List<T>> listener) {
		super(context, listener);
		this.arrayKey = arrayKey;
		this.type = type;
	}

	@Override
	public List<T> performSuccessResult(HttpResult result) {
		String jsonString = "";
		// With no key, the whole reply data must itself be a JSON array.
		if (TextUtils.isEmpty(arrayKey)) {
			jsonString = result.getData();
		} else {
			// Each key narrows the JSON by one level. For data {"x":{"list":[...]}} and key
			// x::list, the string becomes {"list":[...]} and then [...].
			String[] arrayKeys = arrayKey.split(KEY_SPLIT);
			if (arrayKeys != null) {
				jsonString = result.getData();
				for (String key : arrayKeys) {
					JSONObject object = ParseUtil.parseJSONObject(jsonString);
					jsonString = ParseUtil.parseString(object, key);
				}
			}
		}

		// Any exception from parsing is caught in HttpResponseWrapper.onFinish and reported as
		// STATUS_RESPONSE_ILLEGAL.
		return ParseUtil.parseArray(jsonString, type);
	}

}
