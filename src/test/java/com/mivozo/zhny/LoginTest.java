/*
 * Tests the login screen the app starts on and the login flow. The first test checks that start-up
 * shows the login fragment, and that recreating the activity restores it without stacking a copy.
 * The second test registers the user on the server and then tries an empty name, a wrong password
 * and an unknown name. A correct login opens MainActivity, and the name and password are prefilled
 * on the next start.
 */
package com.mivozo.zhny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.mivozo.common.activity.ZFrameActivity;
import com.mivozo.zhny.activity.MainActivity;
import com.mivozo.zhny.fragment.LoginFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

	@Test
	public void splashOpensLogin() {
		Activity login = startApp();
		assertTrue(login instanceof ZFrameActivity);
		assertTrue(top(login) instanceof LoginFragment);
		assertTrue(screen(login).contains("用户登录"));
		// turned: the login screen once
		Activity turned = Robolectric.buildActivity(ZFrameActivity.class, login.getIntent()).setup().recreate().get();
		// One fragment after recreate means the login fragment is restored, not added a second
		// time.
		assertEquals(1, turned.getFragmentManager().getFragments().size());
		assertTrue(top(turned) instanceof LoginFragment);
	}

	@Test
	public void logInChecksFieldsThenOpensMainAndPrefillsNextTime() {
		registerOnServer();
		Activity login = startApp();
		click(login, R.id.login);
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.userName, user);
		type(login, R.id.passWord, "wrong");
		click(login, R.id.login);
		waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// an answer without ResultObject is no login
		ShadowToast.reset();
		type(login, R.id.userName, "nobody" + user);
		click(login, R.id.login);
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(login).peekNextStartedActivity() != null);
		assertNull(shadowOf(login).peekNextStartedActivity());
		type(login, R.id.userName, user);

		type(login, R.id.passWord, "pw");
		click(login, R.id.login);
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertTrue(next(login) instanceof MainActivity);
		assertEquals(user, CommonMethod.getUserName(app));

		// On a fresh start, the last successful name and password ("pw") are filled in.
		Activity again = startApp();
		assertEquals(user, ((EditText) again.findViewById(R.id.userName)).getText().toString());
		assertEquals("pw", ((EditText) again.findViewById(R.id.passWord)).getText().toString());
	}
}
