/*
 * Ordered request parameters plus a cache action name. The same map is turned into either a UTF-8
 * query string or a form-encoded POST body. Insertion order is kept, so both encodings list keys
 * in the order they were first added.
 */
package com.brivezo.net;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数，按添加顺序保存；action为该请求的缓存动作名（见CacheActions）
 */
public class RequestParams {

	private static final String ENCODING = "UTF-8";

	/**
	 * Re-adding a key replaces its value but keeps its original position. For example,
	 * add("a","1"), add("b","2"), add("a","3") encodes as a=3&b=2.
	 */
	private final LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();

	String action;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * 添加参数，已有的key被替换；null值不添加
	 */
	public void add(String key, String value) {
		// A null key or value is dropped silently, so optional parameters such as a null card
		// number never appear in the request.
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public void add(String key, long value) {
		add(key, String.valueOf(value));
	}

	public void add(String key, int value) {
		add(key, String.valueOf(value));
	}

	/**
	 * 返回key的新列表（可排序）
	 */
	public List<String> getKeyList() {
		return new ArrayList<String>(urlParams.keySet());
	}

	/**
	 * 返回未编码的参数值
	 */
	public String getUrlParams(String key) {
		return urlParams.get(key);
	}

	/**
	 * k=v&k=v，UTF-8编码
	 */
	public String encodeUrlParams() {
		// Values are percent-encoded here, while getUrlParams returns them raw.
		return URLEncodedUtils.format(getParamsList(), ENCODING);
	}

	public HttpEntity getPostEntity() {
		try {
			return new UrlEncodedFormEntity(getParamsList(), ENCODING);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// Returns null if the charset is rejected, so callers receive no entity in that case.
			return null;
		}
	}

	private List<NameValuePair> getParamsList() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return list;
	}
}
