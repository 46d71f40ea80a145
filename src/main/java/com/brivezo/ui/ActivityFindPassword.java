/*
 * Resets the password from a phone number, a new password entered twice and a verification code.
 * The code button checks the phone and refuses while a 60-second countdown for that phone is still
 * running; otherwise it requests a code and starts the countdown only after the server accepts.
 * Submitting validates the fields in a fixed order and stops at the first failure. It then sends
 * the reset with this activity as listener, whose callback closes the screen with OK or CANCELED.
 * Countdown callbacks relabel the button on every tick and on reset.
 */
package com.brivezo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.Progress;
import com.brivezo.util.Utility;
import com.brivezo.util.VerifyUtil;
import com.brivezo.widget.CountDownButton;
import com.brivezo.yinhe.R;

public class ActivityFindPassword extends ActivityBaseCommonTitle
	implements View.OnClickListener, UserManager.IOnLoginListener, CountDownButton.ICountDownListener{

    /**
     * Seconds between code requests; passed to the button with a step of 1.
     */
    private static final int VALIDCODE_BLOCK_SECONDS = 60;

    private EditText edtPhone, edtNewPassword, edtConfirmPassword, edtValidcode;
    private CountDownButton btnValidcode;
    private Button btnCommit;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_find_password);

	initView();
    }

    private void initView() {
	edtPhone = (EditText) findViewById(R.id.edt_phone);
	edtNewPassword = (EditText) findViewById(R.id.edt_new_password);
	edtConfirmPassword = (EditText) findViewById(R.id.edt_confirm_password);

	edtValidcode = (EditText) findViewById(R.id.edt_validcode);
	edtValidcode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    boolean handled = false;
			// Pressing Done on the keyboard in the code field submits, just like the commit
			// button.
			if (actionId == EditorInfo.IME_ACTION_DONE) {
			    performFindPassword();
			    handled = true;
			}

			return handled;
		}
	    });

	btnValidcode = (CountDownButton) findViewById(R.id.btn_validcode);
	btnValidcode.settingCountDown(VALIDCODE_BLOCK_SECONDS, 1);
	btnValidcode.setOnClickListener(this);
	btnValidcode.setICountDownListener(this);

	btnCommit = (Button) findViewById(R.id.btn_commit);
	btnCommit.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
	super.onResume();

	// Called for its side effect: resuming mid-countdown for the typed phone keeps the button
	// blocked.
	btnValidcode.checkCountDownContinued(getInputPhone());
	Utility.showSoftInputWindow(mContext, edtPhone, 200);
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.btn_commit:
	    performFindPassword();
		break;

	case R.id.btn_validcode:
		if (!VerifyUtil.isPhoneEnable(mContext, edtPhone)) {
			return;
		}if(btnValidcode.checkCountDownContinued(getInputPhone())){
		    toastShort(R.string.msg_validcode_blocked);
		    return;
		}

		// Both callbacks of the code request dismiss this progress.
		Progress.showProgress(mContext);
		sendQueryValidcode();
		break;

	default:
		break;
	}
    }

    private void performFindPassword() {
	// check phone
	if (!VerifyUtil.isPhoneEnable(mContext, edtPhone)) {
	    return;
	}

	// check password
	if (VerifyUtil.isPasswordEmpty(mContext,edtNewPassword, "请输入新密码")
		|| VerifyUtil.isPasswordEmpty(mContext, edtConfirmPassword, "请输入确认密码")
		|| VerifyUtil.isPasswordLess(mContext, 6, edtNewPassword, edtConfirmPassword)) {
	    return;
	}

	// check validcode
	if (VerifyUtil.isValidcodeEmpty(mContext, edtValidcode)) {
	    return;
	}

	// check password & confirm password
	if (!getInputPassword().equals(getInputConfirmPassword())) {
	    toastShort("两次输入的密码不一致");
	    return;
	}

	// Records an analytics event only once every local check has passed.
	UMeng.event(mContext, UMeng.Events.EVENT_FINDPSW);

	Progress.showProgress(mContext);
	sendRestPassword();
    }

    private void sendQueryValidcode() {
	Query.ValidcodeQuery.resetValidcode(mContext, getInputPhone(), new SimpleRespondListener<Void>() {
	    @Override
	    public void onSuccess(Void t) {
		Progress.dismissProgress();
		toastShort(R.string.status_validcode_success);
		// The countdown is keyed by phone number, which is what lets checkCountDownContinued block
		// repeat requests for that number.
		btnValidcode.countDown(getInputPhone());
	    }

	    @Override
	    public void onFailure(int status, String error, HttpResult result) {
		Progress.dismissProgress();
		toastShort(error);
	    }
	});
    }

    private void sendRestPassword() {
    	// Passes this activity as the listener, so the outcome arrives in onLoginFinished.
    	Query.UserQuery.resetPassword(mContext, getInputPhone(), getInputPassword(), getInputValidCode(), this);
    }

    @Override
    public void onLoginFinished(boolean isSuccess) {
	// The screen closes either way; the caller tells success from failure by the result code.
	if(isSuccess){
	    performBack(Activity.RESULT_OK, null);
	}else{
	    performBack(Activity.RESULT_CANCELED, null);
	}
    }

    @Override
    public void onCountDown(long second) {
	// Tick label: 42 remaining seconds shows as "42秒".
	btnValidcode.setText(second + "秒");
    }

    @Override
    public void onReset() {
	btnValidcode.setText("获取验证码");
    }

    private String getInputPhone(){
	return edtPhone.getText().toString();
    }

    private String getInputPassword(){
	return edtNewPassword.getText().toString();
    }

    private String getInputConfirmPassword(){
	return edtConfirmPassword.getText().toString();
    }

    private String getInputValidCode() {
	    return edtValidcode.getText().toString();
	}
}
