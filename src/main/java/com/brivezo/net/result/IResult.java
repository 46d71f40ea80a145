package com.brivezo.net.result;

/**
 * Client-side failures use -200 to -207, which keeps them apart from 0 for success and
 * MovieRequest's -1.
 */
public interface IResult {
	// 成功
	int SUCCESS = 0;
	// 未知异常
	int STATUS_DEFAULT_EXCEPTION = -200;
	// 返回空数据
	int STATUS_EMPTY_RESPONSE = -201;
	// 网络不可用
	int STATUS_NETWORK_DISABLED = -202;
	// 请求超时
	int STATUS_TIMEOUT = -203;
	// 返回数据不合法
	int STATUS_RESPONSE_ILLEGAL = -204;
	// 请求已取消
	int STATUS_REQUEST_CANCELED = -205;
	// 未知主机
	int STATUS_UNKNOWN_HOST = -206;
	// Socket异常
	int STATUS_SOCKET_EXCEPTION = -207;
}
