package com.brivezo.core;

/**
 * 放置客户端参数相关静态变量
 */
public interface Constants {
	
	/** 默认渠道名称 */
	public static final String DEFAULT_CHANNEL_NAME = "DEFAULT_CHANNEL";

	/** Kokozu默认站点 */
	public static final int SITE_BRIVEZO = 1;
	
	/** 默认渠道号 */
	public static final int DEFAULT_CHANNEL_ID	= 2;


}
