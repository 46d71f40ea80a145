/*
 * Checked exception with no message or fields of its own, signalling a response that didn't match
 * what was expected.
 */
package com.brivezo.net.exception;

/**
 * 服务器返回了不符合预期的数据
 */
public class UnexceptedResponseException extends Exception {

	private static final long serialVersionUID = 1L;
}
