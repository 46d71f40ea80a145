/*
 * Tracks one progress dialog in a static field shared by every caller. Both show methods return
 * the current dialog untouched while it is showing; otherwise they build a new cancelable dialog
 * with the given message and show it. dismissProgress hides the dialog but keeps the reference, so
 * later calls decide by isShowing, not by null.
 */
package com.brivezo.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.brivezo.dialog.BrivezoProgressDialog;
import com.brivezo.log.Log;

public final class Progress {
	private static final String TAG = "util.Progress";
	
	/**
	 * Last dialog created; stays set after dismissal and may point to a dialog that failed to
	 * show.
	 */
	private static BrivezoProgressDialog sProgressDialog;

	/**
	 * 显示对话框，重复调用将返回之前实例
	 */
	public static Dialog showProgress(Context context){
		// A bare null matches only the String overload, so this shows a dialog with a null
		// message.
		return showProgress(context, null);
	}
	public static Dialog showProgress(Context context, int msgId){
		
		// While a dialog is showing, msgId is ignored and the existing dialog is returned
		// unchanged.
		if (sProgressDialog != null && sProgressDialog.isShowing()){
			Log.i(TAG, "refresh show progress... " + sProgressDialog);
		} else {
			
			// A null context creates nothing and returns the previous reference, which may be
			// dismissed or null.
			if (context != null) {
				// protect Activity has been finish
				if(context instanceof Activity){
					// Creating a dialog on a finishing Activity is skipped; the stale reference is
					// returned instead.
					if(((Activity) context).isFinishing()){
						return sProgressDialog;
					}
				}
				
				try {
					
					Log.i(TAG, "show progress... " + sProgressDialog);

					sProgressDialog = new BrivezoProgressDialog(context);
					sProgressDialog.setCancelable(true);
					sProgressDialog.setCanceledOnTouchOutside(false);
					sProgressDialog.setMessage(msgId);
					sProgressDialog.show();
					
				} catch (Exception e) {
					// Errors are only printed, so the field can end up holding a dialog that never
					// appeared.
					e.printStackTrace();
				}
			}
		}
		return sProgressDialog;
	}
	/**
	 * 显示对话框，重复调用将返回之前实例
	 */
	public static Dialog showProgress(Context context, String msg){
		
		if (sProgressDialog != null && sProgressDialog.isShowing()){
			Log.i(TAG, "afresh show progress... " + sProgressDialog);
		} else {
			// protect Activity has been finish
			if(context instanceof Activity && ((Activity) context).isFinishing()){
				return sProgressDialog;
			}
			Log.i(TAG, "show progress... " + sProgressDialog);
			
			try {
				sProgressDialog = new BrivezoProgressDialog(context);
				sProgressDialog.setCancelable(true);
				sProgressDialog.setCanceledOnTouchOutside(false);
				sProgressDialog.setMessage(msg);
				sProgressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return sProgressDialog;
	}
	/** 关闭对话框 */
	public static void dismissProgress() {
		try {
			// Only a showing dialog is dismissed; the field is not cleared.
			if(sProgressDialog != null && sProgressDialog.isShowing()) {
				
				Log.i(TAG, "dimiss progress: " + sProgressDialog);
				
				sProgressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
