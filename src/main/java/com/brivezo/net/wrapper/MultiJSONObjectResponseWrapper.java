/*
 * Extracts several values from one successful reply, each by its own :: separated key path and
 * converted to the type at the same index. The values are returned in a map keyed by the full path
 * string.
 */
package com.brivezo.net.wrapper;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.net.result.HttpResult;
import com.brivezo.util.ParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <泛型解析{@link HttpResponseWrapper}>.
 * <p>
 * 与JSONObjectResponseWrapper的区别在于，可以提取多个JSON指定key的值
 * 并且每个JSON指定key的值会被转译成不同的类型
 * 注意：<br>
 * 1)如果解析失败返回已解析出的部分（可能为空）
 * 2)参考{@link HttpResult} 也可以继承此类重写后续业务逻辑
 */
public class MultiJSONObjectResponseWrapper extends HttpResponseWrapper<Map<String, Object>> {
	private String[] jsonKeys;// 服务器返回的JRS结构中的“xxKey”的值，如果不存在则为null || 第一个Key = value :: 第二个Key = value :: 第三个Key = value  ......
	private Class<?>[] types;// 解析类型

	/**
	 * @param context
	 * @param jsonKeys : xxKey
	 * @param types
	 *            : 解析类型
	 * @param listener
	 */
	public MultiJSONObjectResponseWrapper(Context context, String[] jsonKeys,
			Class<?>[] types, IRespondListener<Map<String, Object>> listener) {
		super(context, listener);
		this.jsonKeys = jsonKeys;
		this.types = types;
	}

	@Override
	protected Map<String, Object> performSuccessResult(HttpResult result) {
		Map<String, Object> maps = new HashMap<String, Object>();
		// With null or empty jsonKeys, the result is an empty map, still delivered as a success.
		if(jsonKeys != null && jsonKeys.length > 0){
			String jsonString = result.getData();
			try {
				int length = jsonKeys.length;
				for (int i = 0; i < length; i++) {
					String key = jsonKeys[i];
					// 每个key都从完整的返回数据开始解析
					String objString = jsonString;
					// A path such as data::movie descends into data and then into movie, starting
					// again from the full reply for every entry.
					String[] keys = key.split(KEY_SPLIT);
					if (keys != null) {
						for (String akey : keys) {
							JSONObject object = ParseUtil.parseJSONObject(objString);
							objString = ParseUtil.parseString(object, akey);
						}
						// types[i] pairs with jsonKeys[i]; if types is shorter, the index error is
						// caught below and only the earlier entries are returned.
						Object o = ParseUtil.parseObject(objString, types[i]);
						maps.put(key, o);
					}
				}
			} catch (Exception e) {
				// The exception is swallowed, so onFinish still reports success and the listener
				// receives whatever entries were parsed before the failure, possibly none.
				e.printStackTrace();
			}
		}
		return maps;
	}

}
