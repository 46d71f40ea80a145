/*
 * Holds one server reply as a status, message, raw data string and action, all filled through
 * setters. isSuccess compares the status with the SUCCESS constant from IResult, and listeners
 * receive the whole object on failure.
 */
package com.brivezo.net.result;

/**
 * 请求结果：状态码、提示信息、原始数据和动作值
 */
public class HttpResult implements IResult {

	private int status;
	private String message;
	private String data;
	private String action;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * status为0即成功
	 */
	public boolean isSuccess() {
		return status == SUCCESS;
	}

	@Override
	public String toString() {
		return "HttpResult [status=" + status + ", message=" + message
				+ ", action=" + action + ", data=" + data + "]";
	}
}
