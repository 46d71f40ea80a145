/*
 * Policy enum for rejected request methods, with a single value, Abort.
 */
package com.brivezo.net;

/**
 * 被拒绝的请求方法的处理规则
 */
public enum RejectRegular {
	Abort
}
