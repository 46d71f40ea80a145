/*
 * The four HTTP verbs a request can use, with no behaviour attached to them.
 */
package com.brivezo.net.core;

/**
 * Http请求方法
 */
public enum HttpMethod {
	GET, POST, PUT, DELETE
}
