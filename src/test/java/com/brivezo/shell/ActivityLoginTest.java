/*
 * Checks the login screen against the test server's user: the local empty-phone check, a rejected
 * password and a successful login, then the find-password hand-off and the title's back button.
 * Results of started screens are fed back through Robolectric's receiveResult, and each outcome is
 * read from the screen's finishing state and result code.
 */
package com.brivezo.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brivezo.core.UserManager;
import com.brivezo.ui.ActivityFindPassword;
import com.brivezo.ui.ActivityLogin;
import com.brivezo.yinhe.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class ActivityLoginTest extends ShellTestBase {

	/** An empty phone is refused before any request; a wrong password shows the server's error; the right one logs in. */
	@Test
	public void loginWithServerUser() {
		ActivityLogin login = launch(ActivityLogin.class);
		EditText phone = (EditText) login.findViewById(R.id.edt_phone);
		EditText password = (EditText) login.findViewById(R.id.edt_password);
		password.setText(PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		// With no phone number the "please enter phone number" toast is there at once, with no
		// waitFor, so the check runs before any request.
		assertEquals("请输入手机号", toast());

		phone.setText(PHONE);
		password.setText("654321");
		login.findViewById(R.id.btn_login).performClick();
		// The server's "wrong user name or password" message comes later; the screen stays open
		// and nobody is logged in.
		assertTrue(waitFor(() -> "用户名或密码错误".equals(toast())));
		assertFalse(login.isFinishing());
		assertFalse(UserManager.isLogin());

		password.setText(PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(waitFor(login::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(PHONE, user().getUserName());
	}

	/** The link opens ActivityFindPassword; its success (already logged in) ends the login; the title's back cancels. */
	@Test
	public void findPasswordLinkAndTitleBack() {
		ActivityLogin login = launch(ActivityLogin.class);
		assertEquals("登录", ((TextView) login.findViewById(R.id.tv_title)).getText().toString());
		login.findViewById(R.id.tv_find_password).performClick();
		ShadowActivity.IntentForResult find = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(ActivityFindPassword.class.getName(), find.intent.getComponent().getClassName());
		// A cancelled find-password leaves login open; only RESULT_OK ends it, and login then
		// passes RESULT_OK on to its own caller.
		shadowOf(login).receiveResult(find.intent, Activity.RESULT_CANCELED, null);
		assertFalse(login.isFinishing());
		shadowOf(login).receiveResult(find.intent, Activity.RESULT_OK, new Intent());
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

		// A fresh login screen, because the first one has already finished.
		ActivityLogin other = launch(ActivityLogin.class);
		other.findViewById(R.id.lay_back).performClick();
		assertTrue(other.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
	}
}
