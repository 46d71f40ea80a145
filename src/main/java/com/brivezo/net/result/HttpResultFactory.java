/*
 * Builds HttpResult objects: one for parsed server replies, and one for each local failure, each
 * tagged with a negative status code from IResult. Request classes use makeResult(data) and then
 * set status and message from the reply. The failure builders give HttpResponseWrapper a status to
 * pass to listeners.
 */
package com.brivezo.net.result;

import android.content.Context;

import com.brivezo.lib.special.movie.R;
import com.brivezo.util.TextUtil;

public class HttpResultFactory {
	/**
	 * Status and message are not set here; CiasRequest and MovieRequest fill them in after parsing
	 * the reply.
	 */
	public static HttpResult makeResult(String data) {
		HttpResult result = new HttpResult();
		result.setData(data);
		return result;
	}
	
	public static HttpResult makeResult(int status, String message, String data) {
		HttpResult result = new HttpResult();
		result.setStatus(status);
		result.setMessage(message);
		result.setData(data);
		return result;
	}
	
	public static HttpResult makeDefaultExceptionResult() {
		HttpResult result = new HttpResult();
		result.setStatus(IResult.STATUS_DEFAULT_EXCEPTION);
		return result;
	}
	
	/**
	 * Data is set to an empty string rather than left unset, so getData on an empty response
	 * returns text.
	 */
	public static HttpResult makeEmptyResult() {
		HttpResult result = new HttpResult();
		result.setStatus(IResult.STATUS_EMPTY_RESPONSE);
		result.setData("");
		return result;
	}
	
	/**
	 * This is the only failure builder that sets a message, loaded through the given Context. The
	 * others leave it unset, so performFailure falls back to its generic network error text.
	 */
	public static HttpResult makeNetworkDisabledResult(Context context) {
		HttpResult result = new HttpResult();
		result.setStatus(IResult.STATUS_NETWORK_DISABLED);
		result.setMessage(TextUtil.getString(context, R.string.msg_network_disabled));
		return result;
	}
	
	public static HttpResult makeTimeoutResult() {
		HttpResult result = new HttpResult();
		result.setStatus(IResult.STATUS_TIMEOUT);
		return result;
	}
	
	public static HttpResult makeResponseIllegalResult() {
		HttpResult result = new HttpResult();
		result.setStatus(IResult.STATUS_RESPONSE_ILLEGAL);
		return result;
	}
	
	public static HttpResult makeRequestCacelledResult() {
		HttpResult result = new HttpResult();
		result.setStatus(IResult.STATUS_REQUEST_CANCELED);
		return result;
	}
	
	public static HttpResult makeUnknownHostResult() {
		HttpResult result = new HttpResult();
		result.setStatus(IResult.STATUS_UNKNOWN_HOST);
		return result;
	}
	
	public static HttpResult makeSocketExceptionResult() {
		HttpResult result = new HttpResult();
		result.setStatus(IResult.STATUS_SOCKET_EXCEPTION);
		return result;
	}
}
