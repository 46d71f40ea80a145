/*
 * Describes the cache rule for one action and is filled through its setters, for example by
 * fastjson when RequestCacheManager parses the config file. Besides the raw strings it keeps two
 * derived values: valid, the lifetime in milliseconds set by setValidity, and successFactor, the
 * key and value split out by setSuccess.
 */
package com.brivezo.net.cache;

import android.text.TextUtils;

import com.brivezo.util.NumberUtil;

import java.util.Arrays;

public class CacheConfig {

	private String action;
	private String[] arrays;
	private String[] fields;
	private String[] objects;
	/**
	 * Lifetime in milliseconds; stays 0 unless setValidity recognises a unit.
	 */
	private long valid;
	/**成功条件，格式为 key=value。<br>
	例：<br>
	"success=true" check "success" equals "true" success if true , else fail.
	*/
	private String success;
	private KeyValue successFactor;
	private String validity;
	
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public long getValid() {
		return valid;
	}
	public void setValidity(String validity) {
		this.validity=validity;
		// Only converts while valid is still 0, so later calls change the text but not the number.
		// The last character picks the unit and all non-digits are removed to get the count: "2h"
		// gives 2*60*60*1000 = 7200000, "30m" gives 1800000, "45s" gives 45000, and any other
		// final letter leaves 0.
		if(valid==0&&validity!=null&&validity.length()>0){
			String last=validity.substring(validity.length()-1, validity.length());
			long digit = NumberUtil.parseLong(validity.replaceAll("\\D",""));
			if("h".equals(last)){
				valid=digit*60*60*1000;//H->MS
			}else if("m".equals(last)){
				valid=digit*60*1000;//M->MS
			}else if("s".equals(last)){
				valid=digit*1000;//S->MS
			}
		}
	}
	public String[] getFields() {
		return fields;
	}
	public void setFields(String[] fields) {
		this.fields = fields;
	}
	public String[] getObjects() {
		return objects;
	}
	public void setObjects(String[] objects) {
		this.objects = objects;
	}
	public String[] getArrays() {
		return arrays;
	}
	public void setArrays(String[] arrays) {
		this.arrays = arrays;
	}
	public KeyValue getSuccessFactor() {
		return successFactor;
	}
	public void setSuccess(String success) {
		this.success=success;
		this.successFactor = null;
		if (!TextUtils.isEmpty(success)) {
			// Needs exactly two non-empty parts: "success=true" gives key success and value true,
			// while "a=b=c", "=true" or "success=" leave successFactor null.
			String[] split = success.split("=");
			if (null != split
					&& split.length == 2
					&& !TextUtils.isEmpty(split[0])
					&& !TextUtils.isEmpty(split[1])) {
				successFactor = new KeyValue();
				successFactor.key = split[0];
				successFactor.value = split[1];
			}
		}
	}
	
	@Override
	public String toString() {
		return "CacheConfig [action=" + action + ", valid=" + valid
				+ ", validity=" + validity + ", fields="
				+ Arrays.toString(fields) + ", objects="
				+ Arrays.toString(objects) + ", arrays="
				+ Arrays.toString(arrays) + ", success=" + success + "]";
	}

	public class KeyValue{
		public String key;
		public String value;
	}
}
