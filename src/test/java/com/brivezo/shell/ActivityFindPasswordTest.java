/*
 * Checks the find-password screen: its local input checks, the countdown on the validcode button,
 * and the reset that logs the user in. The activity field holds the screen under test, and fill
 * and commit act on it, so each test launches the screen before calling them.
 */
package com.brivezo.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.brivezo.core.UserManager;
import com.brivezo.ui.ActivityFindPassword;
import com.brivezo.yinhe.R;

import java.time.Duration;

import org.junit.Test;

public class ActivityFindPasswordTest extends ShellTestBase {

	private ActivityFindPassword activity;

	private void fill(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private void commit() {
		activity.findViewById(R.id.btn_commit).performClick();
	}

	/** Short or differing passwords and a missing code are refused before any request. */
	@Test
	public void inputMistakesAreRefused() {
		activity = launch(ActivityFindPassword.class);
		fill(R.id.edt_phone, PHONE);
		fill(R.id.edt_new_password, "12345");
		fill(R.id.edt_confirm_password, "12345");
		fill(R.id.edt_validcode, "000000");
		// A five-digit password fails the length check first.
		commit();
		assertEquals("密码不能少于6位", toast());
		fill(R.id.edt_new_password, "654321");
		// Still refused, because the confirmation is also length-checked, ahead of the equality
		// check.
		commit();
		assertEquals("密码不能少于6位", toast());
		fill(R.id.edt_confirm_password, "654320");
		commit();
		assertEquals("两次输入的密码不一致", toast());
		fill(R.id.edt_confirm_password, "654321");
		// The code is checked last, once both passwords agree.
		fill(R.id.edt_validcode, "");
		commit();
		assertEquals("请输入验证码", toast());
		assertFalse(activity.isFinishing());
	}

	/**
	 * The validcode button sends a code and blocks for 60 seconds; the reset with the code the server
	 * logged logs the user in and returns; a wrong code returns cancelled.
	 */
	@Test
	public void resetWithServerCodeLogsIn() {
		activity = launch(ActivityFindPassword.class);
		Button validcode = (Button) activity.findViewById(R.id.btn_validcode);
		validcode.performClick();
		assertEquals("请输入手机号", toast());
		// Without a phone, no code is requested.
		assertNull(server.lastValidcode(PHONE));

		fill(R.id.edt_phone, PHONE);
		validcode.performClick();
		assertTrue(waitFor(() -> "验证码已发送，请注意查收".equals(toast())));
		String code = server.lastValidcode(PHONE);
		assertNotNull(code);
		assertFalse(validcode.isEnabled());
		// The countdown starts at 60 seconds; 59 is also accepted in case a tick has already
		// passed.
		assertTrue(validcode.getText().toString().matches("(60|59)秒"));
		// performClick ignores the disabled state, so the screen itself refuses the repeat and
		// keeps the first code.
		validcode.performClick();
		assertEquals("验证码已发送，请稍后再获取", toast());
		assertEquals(code, server.lastValidcode(PHONE));
		// Advancing the main looper by 61 seconds runs out the countdown and restores the button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(validcode.isEnabled());
		assertEquals("获取验证码", validcode.getText().toString());

		fill(R.id.edt_new_password, "654321");
		fill(R.id.edt_confirm_password, "654321");
		fill(R.id.edt_validcode, code);
		commit();
		// The reset is asynchronous, hence the wait for the screen to finish.
		assertTrue(waitFor(activity::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(UserManager.isLogin());
		assertEquals(PHONE, user().getUserName());

		activity = launch(ActivityFindPassword.class);
		fill(R.id.edt_phone, PHONE);
		fill(R.id.edt_new_password, "777777");
		fill(R.id.edt_confirm_password, "777777");
		// The code already spent on the reset above is refused, and the screen finishes with
		// RESULT_CANCELED.
		fill(R.id.edt_validcode, code);
		commit();
		assertTrue(waitFor(activity::isFinishing));
		assertEquals("验证码错误", toast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
