/*
 * Thin static wrapper over MobclickAgent for usage analytics. resume and pause forward lifecycle
 * calls for session tracking. pageStart and pageEnd report a page by the simple class name of an
 * Activity or support Fragment. event sends an event ID with the app's channel name attached.
 * Events collects the ID strings that callers pass to event.
 */
package com.brivezo.core;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.brivezo.app.MovieApp;
import com.umeng.analytics.MobclickAgent;

public final class UMeng {

	public interface Events {
		/** 启动事件 */
		String EVENT_LAUNCH			= "event_launch";
		
		/** 首页上映进入详情事件 */
		String EVENT_MOVIES			= "event_movies";
		/** 首页即将上映进入详情事件 */
		String EVENT_COMMING		= "event_comming";
		/** 首页选座推荐进入 */
		String EVENT_ACCENT			= "event_accent";
		/** 首页热点进入 */
		String EVENT_ACTIVITY		= "event_activity";
		/** 首页影院计划进入 */
		String EVENT_PLAN			= "event_plan";
		/** 影片信息一页 */
		String	EVENT_MOVIE_DETAIL	= "event_movie_detail";
		/** 影院信息一页 */
		String	EVENT_CINEMA_DETAIL	= "event_cinema_detail";
		/** 活动信息一页 */
		String	EVENT_ACTIVITY_DETAIL= "event_activity_detail";
		
		/** 进入影院选座 */
		String ENTER = "enter_";
		String EVENT_CINEMAS		= "event_cinemas";
		/** 离开影院选座 */
		String EXIT = "exit_";
		
		/** 发送下单请求 */
		String EVENT_ADD_ORDER 		= "event_add_order";
		/** 进入支付页面 */
		String EVENT_PAY         	= "event_pay";
		/** 充值事件 */
		String EVENT_CHARGE = "event_charge";
		/** 进行服务电话调用行为 */			
		String EVENT_CALL_SERVICE	= "event_call_service";
		/** 进行影院电话调用行为 */			
		String EVENT_CALL_CINEMA	= "event_call_cinema";
		
		/** 用户点了登录按钮 */
		String EVENT_LOGIN			= "event_login";
		/** 用户点了注销按钮 */
		String EVENT_LOGOUT			= "event_logout";
		/** 进入注册 */
		String EVENT_REGISTER		= "event_register";
		/** 进入忘记密码 */
		String EVENT_FINDPSW		= "event_findpsw";
		/** 进入修改密码 */
		String EVENT_EDITPSW		= "event_editpsw";
		/** 进入绑定VIP卡 */
		String EVENT_BIND_VIPCARD 	= "event_bind_vipcard";
		
		/** 进入切换城市 */
		String EVENT_CHOOSECITY		= "event_choosecity";
		
		/** 进入订单详情页面 */
		String EVENT_ORDER_DETAIL 	= "event_order_detail";

	}

	public static void resume(Context context) {
		MobclickAgent.onResume(context);
	}
	
	public static void pause(Context context) {
		MobclickAgent.onPause(context);
	}
	
	public static void pageStart(Activity activity) {
		// The page name is the simple class name, so classes with the same simple name in
		// different packages are counted as one page. Each start should be matched by an end for
		// the same class.
		MobclickAgent.onPageStart(activity.getClass().getSimpleName());
	}
	
	public static void pageEnd(Activity activity) {
		MobclickAgent.onPageEnd(activity.getClass().getSimpleName());
	}
	
	public static void pageStart(Fragment fragment) {
		// Fragment pages use the same naming as activities, so a fragment and an activity with the
		// same simple name are reported as one page.
		MobclickAgent.onPageStart(fragment.getClass().getSimpleName());
	}
	
	public static void pageEnd(Fragment fragment) {
		MobclickAgent.onPageEnd(fragment.getClass().getSimpleName());
	}

	/**
	 * 上传事件
	 * @param context
	 * @param event
	 */
	public static void event(Context context, String event) {
		// Passing the channel name as the event label lets each event's counts be split by
		// distribution channel.
		MobclickAgent.onEvent(context, event, MovieApp.sChannelName);				
	}
	
}
