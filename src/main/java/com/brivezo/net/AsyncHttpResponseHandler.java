/*
 * Delivers the steps of one HTTP request (start, cached data, finish, cancel) to the four abstract
 * callbacks. The thread they run on depends on where the handler was built. Each send method wraps
 * its payload in a Message tagged with a MSG_ code, and handleMessage maps the code back to its
 * callback. If the constructing thread had a Looper, messages are queued through InternalHandler
 * and run on that thread. Otherwise sendMessage calls handleMessage at once on the caller's
 * thread.
 */
package com.brivezo.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivezo.net.result.HttpResult;

/**
 * 异步的Http监听
 */
public abstract class AsyncHttpResponseHandler {

	/**
	 * 程序运行在工作线程中，内部对象发送启动请求消息.
	 */
	protected static final int MSG_START = 1000;
	/**
	 * 返回缓存数据.
	 */
	protected static final int MSG_CACHE_DATA = 1001;
	/**
	 * 请求完成.
	 */
	protected static final int MSG_FINISH = 1002;
	/**
	 * 请求被取消.
	 */
	protected static final int MSG_CANCEL = 1003;
	
	private Handler handler;
	
	/**
	 * The Looper is read from the constructing thread, so building this on the main thread makes
	 * the queued callbacks run there; on a thread without a Looper handler stays null.
	 */
	public AsyncHttpResponseHandler() {
		if (Looper.myLooper() != null) {
			handler = new InternalHandler(this);
		}
	}
	
	public abstract void onStart();
	public abstract void onFetchCache(final HttpResult httpResult);
	public abstract void onFinish(final HttpResult httpResult);
	public abstract void onCancel(int reason);
	
	public void sendStartMessage() {
		sendMessage(obtainMessage(MSG_START, null));
	}
	
	public void sendCacheMessage(HttpResult httpResult) {
		sendMessage(obtainMessage(MSG_CACHE_DATA, httpResult));
	}
	
	public void sendFinishMessage(HttpResult httpResult) {
		sendMessage(obtainMessage(MSG_FINISH, httpResult));
	}
	
	/**
	 * The int is boxed into an Integer in msg.obj, and handleMessage casts it back to Integer
	 * before unboxing.
	 */
	public void sendCancelMessage(int reason) {
		sendMessage(obtainMessage(MSG_CANCEL, reason));
	}
	
	protected void handleMessage(Message msg) {
		if (msg.what == MSG_START) {
			onStart();
		} else if (msg.what == MSG_CACHE_DATA) {
			onFetchCache((HttpResult) msg.obj);
		} else if (msg.what == MSG_FINISH) {
			onFinish((HttpResult) msg.obj);
		} else if (msg.what == MSG_CANCEL) {
			onCancel((Integer) msg.obj);
		}
	}
	
	protected void sendMessage(Message msg) {
		if (handler != null) {
			handler.sendMessage(msg);
		} else {
			handleMessage(msg);
		}
	}
	
	/**
	 * With a handler the Message comes from its pool already targeted at it; without one it is a
	 * plain pooled Message that is handled directly and never queued.
	 */
	protected Message obtainMessage(int responseMessage, Object response) {
		Message msg;
		if (handler != null) {
			msg = handler.obtainMessage(responseMessage, response);
		} else {
			msg = Message.obtain();
			msg.what = responseMessage;
			msg.obj = response;
		}
		return msg;
	}
	
	
	private static class InternalHandler extends Handler {
		private AsyncHttpResponseHandler responseHandler;
		
		public InternalHandler(AsyncHttpResponseHandler responseHandler) {
			super();
			this.responseHandler = responseHandler;
		}
		
		@Override
		public void handleMessage(Message msg) {
			if (responseHandler != null) {
				responseHandler.handleMessage(msg);
			}
		}
	}
	
	public static class SimpleHttpResponseHandler extends AsyncHttpResponseHandler {
		@Override
		public void onStart() {
		}
		@Override
		public void onFetchCache(HttpResult httpResult) {
		}
		@Override
		public void onFinish(HttpResult httpResult) {
		}
		@Override
		public void onCancel(int reason) {
		}
	}
}
