/*
 * Opens the login screen from the given context by starting ActivityLogin with an explicit intent.
 */
package com.brivezo.app;

import android.content.Context;
import android.content.Intent;

import com.brivezo.ui.ActivityLogin;

/**
 * 页面跳转
 */
public final class ActivityController {

	public static void gotoActivityLogin(Context context) {
		context.startActivity(new Intent(context, ActivityLogin.class));
	}
}
