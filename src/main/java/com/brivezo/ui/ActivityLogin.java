/*
 * Logs in with a phone and password, started from the login button or the keyboard's Done action.
 * It closes with RESULT_OK once login succeeds. The request reports back through onLoginFinished.
 * The forgot-password screen is opened for a result, and its RESULT_OK also closes this screen.
 */
package com.brivezo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager;
import com.brivezo.net.query.Query;
import com.brivezo.util.Progress;
import com.brivezo.util.VerifyUtil;
import com.brivezo.yinhe.R;

/**
 * 登录：手机号、密码
 */
public class ActivityLogin extends ActivityBaseCommonTitle
		implements View.OnClickListener, UserManager.IOnLoginListener {

	/**
	 * Request code used to match the forgot-password screen's reply.
	 */
	private static final int REQUEST_FIND_PASSWORD = 1;

	private EditText edtPhone, edtPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		initView();
	}

	private void initView() {
		edtPhone = (EditText) findViewById(R.id.edt_phone);
		edtPassword = (EditText) findViewById(R.id.edt_password);
		edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action is consumed; other editor actions return false and keep
				// their default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					performLogin();
					return true;
				}
				return false;
			}
		});

		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_find_password).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			performLogin();
			break;

		case R.id.tv_find_password:
			startActivityForResult(new Intent(mContext, ActivityFindPassword.class), REQUEST_FIND_PASSWORD);
			break;

		default:
			break;
		}
	}

	private void performLogin() {
		// Checks stop at the first failure, so the password is only checked once the phone passes.
		if (!VerifyUtil.isPhoneEnable(mContext, edtPhone)
				|| VerifyUtil.isPasswordEmpty(mContext, edtPassword, "请输入密码")) {
			return;
		}

		// The analytics event is logged for every attempt that passes validation, before the
		// result is known.
		UMeng.event(mContext, UMeng.Events.EVENT_LOGIN);

		Progress.showProgress(mContext);
		Query.UserQuery.login(mContext, edtPhone.getText().toString(), edtPassword.getText().toString(), this);
	}

	@Override
	public void onLoginFinished(boolean success) {
		if (success) {
			// A failed login keeps the screen open with the entered values.
			performBack(Activity.RESULT_OK, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 找回密码成功即已登录
		if (requestCode == REQUEST_FIND_PASSWORD && resultCode == Activity.RESULT_OK) {
			performBack(Activity.RESULT_OK, null);
		}
	}
}
