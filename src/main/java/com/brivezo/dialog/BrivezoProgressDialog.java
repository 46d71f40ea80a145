/*
 * A spinning progress dialog with no fixed end. It adds a setMessage overload that resolves a
 * string resource and passes the text to the CharSequence overload.
 */
package com.brivezo.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 带转圈进度的等待对话框
 */
public class BrivezoProgressDialog extends ProgressDialog {

	public BrivezoProgressDialog(Context context) {
		super(context);
		setProgressStyle(ProgressDialog.STYLE_SPINNER);
		setIndeterminate(true);
	}

	/**
	 * 设置提示文字
	 *
	 * @param msgId 文字资源id
	 */
	public void setMessage(int msgId) {
		setMessage(getContext().getString(msgId));
	}
}
