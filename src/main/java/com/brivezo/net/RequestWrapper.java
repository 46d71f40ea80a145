/*
 * Static helpers for sending network requests and reporting their failures. Each query method
 * issues a GET and each post method a POST through the shared HttpRequestClient. Before sending,
 * the caller's listener is wrapped in a response wrapper chosen by the expected payload: nothing,
 * one named JSON object, a named JSON array, or several named objects. Every wrapper gets the same
 * LoginExpiredInterceptor, whose status -99 branch dismisses progress, logs the user out and opens
 * the login screen. The toast helpers show the server's message, or, for a network-disabled
 * status, a message throttled through one static timestamp.
 */
package com.brivezo.net;

import android.content.Context;

import com.brivezo.app.ActivityController;
import com.brivezo.core.UserManager;
import com.brivezo.lib.special.movie.R;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.result.IResult;
import com.brivezo.net.wrapper.HttpResponseWrapper;
import com.brivezo.net.wrapper.IRespondListener;
import com.brivezo.net.wrapper.JSONArrayResponseWrapper;
import com.brivezo.net.wrapper.JSONObjectResponseWrapper;
import com.brivezo.net.wrapper.MultiJSONObjectResponseWrapper;
import com.brivezo.net.wrapper.VoidResponseWrapper;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;

import java.util.List;
import java.util.Map;

public final class RequestWrapper {

	/**
	 * 拦截部分Response的封装请求，用于对用户进行提示和跳转
	 */
	public static class LoginExpiredInterceptor implements HttpResponseWrapper.IPerformResponseInterceptor{

		/**
		 * Expects a non-null result, since getStatus is read without a check; on any other status
		 * the result is left alone and false is returned.
		 */
		@Override
		public boolean performFailsure(Context context, HttpResult result,
				AsyncHttpResponseHandler responseHandler) {
			// The method returns true only for status -99, and in that case only after the logout
			// flow has been started.
			boolean intercepted=false;
			if(result.getStatus()==-99){
				intercepted=true;
				performLoginExpired(context);
			}
			return intercepted;
		}
		
	}
	
	/**
	 * 最近一次提示网络异常的时间戳
	 */
	private static long lastToastNetworkDisabled=-1;
	/**
	 * Milliseconds that must pass between two network-disabled toasts, here 8 seconds; starting
	 * the timestamp at -1 lets the very first call show.
	 */
	private static final long INTERVAL_TOAST_NETWORK_DISABLED=8000;
	/**
	 * A single interceptor instance is shared by every request built in this class, so all of them
	 * handle status -99 the same way.
	 */
	private static HttpResponseWrapper.IPerformResponseInterceptor sResponseInterceptor=new LoginExpiredInterceptor();
	
	/**
	 * 提示网络异常（断网）的吐司消息
	 * 
	 * @param context
	 */
	public static void toastNetworkDisabled(Context context){
		final String message=TextUtil.getString(context, R.string.msg_network_disabled);
		final long now=System.currentTimeMillis();
		// Example: a toast at now=100000 stores that stamp; a call at 105000 gives 5000, not above
		// 8000, and stays silent without moving the stamp; a call at 108001 gives 8001 and shows
		// again.
		if(now-lastToastNetworkDisabled>INTERVAL_TOAST_NETWORK_DISABLED){
			lastToastNetworkDisabled=now;
			// 仅在两次吐司大于一定时间后再弹出提示
			ToastUtil.showShort(context, message);
		}
	}
	
	/**
	 * A null result shows nothing; a network-disabled status goes to the throttled toast, and any
	 * other status shows its own message, falling back to the generic network-error text when that
	 * message is empty.
	 */
	public static void toastResultError(Context context,HttpResult result){
		if(result!=null){
			if(isNetworkDisabledResult(result)){
				toastNetworkDisabled(context);
			}else{
				// 未知错误
				String message=result.getMessage();
				if(TextUtil.isEmpty(message)){
					message=TextUtil.getString(context, R.string.status_network_error);
				}
				ToastUtil.showShort(context, message);
			}
		}
	}
	
	/**
	 * Expects a non-null result, as getStatus is called directly.
	 */
	public static boolean isNetworkDisabledResult(HttpResult result){
		return result.getStatus()==IResult.STATUS_NETWORK_DISABLED;
	}
	
	/**
	 * Null-safe form of the status -99 check, where a null result counts as not expired.
	 */
	public static boolean isLoginExpired(HttpResult result){
		return result!=null?result.getStatus()==-99:false;
	}
	
	/**
	 * Steps run in this order: close any progress dialog, clear the user session, then open the
	 * login screen from the given context.
	 */
	public static void performLoginExpired(Context context){
		Progress.dismissProgress();
		UserManager.logout();
		ActivityController.gotoActivityLogin(context);
	}
	
	/**
	 * 执行查询操作的请求，仅用于判断是否执行成功的场合
	 * 
	 * @param context
	 * @param request
	 * @param listener
	 */
	public static void query(Context context,HttpRequest request,IRespondListener<Void> listener){
		HttpResponseWrapper<Void> responseWrapper=new VoidResponseWrapper(context, listener);
		// Attaching the shared interceptor sends failed results through
		// LoginExpiredInterceptor.performFailsure; every method below repeats this step.
		responseWrapper.setIPerformResponseInterceptor(sResponseInterceptor);
		HttpRequestClient.getInstance().get(context, request, responseWrapper);
	}
	
	/**
	 * 执行查询操作的请求，期待结果为一个JSONObject，然后对JSONObject执行解析操作
	 * 
	 * @param context
	 * @param request
	 * @param objectName JSONObject的名称
	 * @param oClass 对原始JSONObject执行解析的类对象
	 * @param listener
	 */
	public static <T extends Object> void queryObject(Context context,HttpRequest request,String objectName,Class<T> oClass,IRespondListener<T> listener){
		HttpResponseWrapper<T> responseWrapper=new JSONObjectResponseWrapper<T>(context, objectName, oClass, listener);
		responseWrapper.setIPerformResponseInterceptor(sResponseInterceptor);
		HttpRequestClient.getInstance().get(context, request, responseWrapper);
	}
	
	/**
	 * 执行查询操作的请求，期待结果为一个JSONArray，然后对JSONArray执行解析操作
	 * 
	 * @param context
	 * @param request
	 * @param listName JSONArray的名称
	 * @param oClass 对原始JSONArray执行解析的类对象
	 * @param listener
	 */
	public static <T extends Object> void queryArray(Context context,HttpRequest request,String listName,Class<T> oClass,IRespondListener<List<T>> listener){
		HttpResponseWrapper<List<T>> responseWrapper=new JSONArrayResponseWrapper<T>(context, listName, oClass, listener);
		responseWrapper.setIPerformResponseInterceptor(sResponseInterceptor);
		HttpRequestClient.getInstance().get(context, request, responseWrapper);
	}
	
	/**
	 * 执行查询操作的请求，期待结果为多个JSONObject，然后对JSONObject分别执行解析操作
	 * 
	 * @param context
	 * @param request
	 * @param objectNames 需要解析的JSONObject名称
	 * @param oClasses 对原始JSONObject分别执行解析的类对象
	 * @param listener
	 */
	public static void queryObjects(Context context,HttpRequest request,String[] objectNames,Class<?>[] oClasses,IRespondListener<Map<String, Object>> listener){
		// Each name in objectNames is parsed with the class at the same index in oClasses.
		HttpResponseWrapper<?> responseWrapper=new MultiJSONObjectResponseWrapper(context, objectNames, oClasses, listener);
		responseWrapper.setIPerformResponseInterceptor(sResponseInterceptor);
		HttpRequestClient.getInstance().get(context, request, responseWrapper);
	}
	
	/**
	 * 执行提交操作的请求，仅用于判断是否执行成功的场合
	 * 
	 * @param context
	 * @param request
	 * @param listener
	 */
	public static void post(Context context,HttpRequest request,IRespondListener<Void> listener){
		HttpResponseWrapper<Void> responseWrapper=new VoidResponseWrapper(context, listener);
		responseWrapper.setIPerformResponseInterceptor(sResponseInterceptor);
		// Same Void wrapper as query, but the request is sent as POST.
		HttpRequestClient.getInstance().post(context, request, responseWrapper);
	}
	
	/**
	 * 执行提交操作的请求，期待结果为一个JSONObject，然后对JSONObject执行解析操作
	 * 
	 * @param context
	 * @param request
	 * @param listName JSONObject的名称
	 * @param oClass 对原始JSONObject执行解析的类对象
	 * @param listener
	 */
	public static <T extends Object> void postObject(Context context,HttpRequest request,String listName,Class<T> oClass,IRespondListener<T> listener){
		// listName here is the JSON object name, passed where queryObject passes objectName.
		HttpResponseWrapper<T> responseWrapper=new JSONObjectResponseWrapper<T>(context, listName, oClass, listener);
		responseWrapper.setIPerformResponseInterceptor(sResponseInterceptor);
		HttpRequestClient.getInstance().post(context, request, responseWrapper);
	}
	
	/**
	 * 执行提交操作的请求，期待结果为一个JSONArray，要求对JSONArray执行解析操作
	 * 
	 * @param context
	 * @param request
	 * @param listName JSONArray的名称
	 * @param oClass 对原始JSONArray执行解析的类对象
	 * @param listener
	 */
	public static <T extends Object> void postArray(Context context,HttpRequest request,String listName,Class<T> oClass,IRespondListener<List<T>> listener){
		HttpResponseWrapper<List<T>> responseWrapper=new JSONArrayResponseWrapper<T>(context, listName, oClass, listener);
		responseWrapper.setIPerformResponseInterceptor(sResponseInterceptor);
		HttpRequestClient.getInstance().post(context, request, responseWrapper);
	}
}
