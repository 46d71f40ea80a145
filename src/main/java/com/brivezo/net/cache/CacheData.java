/*
 * Holder for one cache entry: the key, the JSON text and the expiry in milliseconds, kept in
 * public fields with no checks.
 */
package com.brivezo.net.cache;

/**
 * 缓存的一条数据：url key、JSON数据和失效时间（毫秒）
 */
public class CacheData {
	public String key;
	public String data;
	public long expiredTime;
}
