/*
 * Checks form input fields and shows a short toast through ToastUtil when a check fails.
 * isPhoneEnable returns true for valid input; the other methods return true when the problem is
 * present.
 */
package com.brivezo.util;

import android.content.Context;
import android.widget.EditText;

import com.brivezo.lib.special.movie.R;

public final class VerifyUtil {

	/** 检查手机号，若<code>false</code>提示输入正确的手机号 */
	public static boolean isPhoneEnable(Context context, EditText edtPhone){
		if (edtPhone.length() == 0){
			
			ToastUtil.showShort(context, R.string.msg_need_input_phone);
			
			return false;
		} else if (edtPhone.length() != 11 || !edtPhone.getText().toString().startsWith("1")){
			
			ToastUtil.showShort(context, R.string.msg_wrong_phone_number);
			
			return false;
		}
		return true;
	}
	
	/** 检查密码是否为空，若<code>true</code>提示输入密码 */
	public static boolean isPasswordEmpty(Context context, EditText edtPassword, String emptyTip){
		if (edtPassword.length() == 0) {
			
			// The caller supplies the tip text, which is shown unchanged.
			ToastUtil.showShort(context, emptyTip);
			
			return true;
		}
		return false;
	}
	/** 检验密码最小长度，若<code>true</code>提示输入密码的最小范围 */
	public static boolean isPasswordLess(Context context, int minRangeLength, EditText... edtPasswords){
		// Stops at the first field that is too short, so only one toast appears; an empty array
		// returns false.
		for (EditText edt : edtPasswords) {
			if (edt.length() < minRangeLength) {
				
				// The resource string is formatted with minRangeLength, e.g. 6 fills in the
				// minimum length of 6.
				String message = TextUtil.formatString(context, R.string.msg_min_password_range, minRangeLength);
				
				ToastUtil.showShort(context, message);
				
				return true;
			}
		}
		return false;
	}
	/** 检查验证码是否为空，若<code>true</code>提示输入验证码 */
	public static boolean isValidcodeEmpty(Context context, EditText edtValidcode){
		if (edtValidcode.length() == 0) {
			
			ToastUtil.showShort(context, R.string.msg_need_input_validcode);
			
			return true;
		}
		return false;
	}
}
