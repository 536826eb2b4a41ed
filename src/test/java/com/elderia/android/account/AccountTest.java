/*
 * Exercises account flows against the local server: login, links to web pages, failed login, email
 * and mobile sign-up, a saved session at launch, and logout. Each test creates its own accounts;
 * addresses it makes itself include System.nanoTime. It drives the screens by tapping and typing
 * and waits for server replies. It then checks both the app's state (UserManager, the current
 * fragment, toasts) and what the server reports through direct posts.
 */
package com.elderia.android.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.elderia.android.R;
import com.elderia.android.app.ServerUrls;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.activity.ElderiaTabFragmentActivity;
import com.elderia.android.mvc.activity.common.WebFragment;
import com.elderia.android.mvc.activity.common.entry.SettingsEntryFragment;
import com.elderia.android.mvc.activity.guide.LoginActivity;
import com.elderia.android.mvc.activity.guide.sigup.SigupEmailEntryFragment;
import com.elderia.android.mvc.activity.guide.sigup.SigupNicknameFragment;
import com.elderia.android.mvc.activity.guide.sigup.SigupPasswordFragment;
import com.elderia.android.mvc.activity.guide.sigup.SigupPhoneCaptchaFragment;
import com.elderia.android.mvc.activity.guide.sigup.SigupPhoneEntryFragment;
import com.obdaza.android.mvc.view.widget.LasqueEditText;

/**
 * 登录、注册（邮箱、手机、昵称）、主界面标签与退出
 */
public class AccountTest extends AccountTestCase
{
	/** 登录后进入主界面的四个标签 */
	@Test
	public void logInOpensTheTabs() throws Exception
	{
		JSONObject user = newUser();
		Activity tabs = logIn(user.getString("email"), "secret1");
		assertTrue(tabs instanceof ElderiaTabFragmentActivity);
		// The logged-in id must be the one the server issued for this account.
		assertEquals(user.getLong("user_id"), UserManager.getUserId());
		assertTrue(texts(tabs).containsAll(List.of("时光轴", "故事书", "好友", "我的")));
	}

	/** 忘记密码与服务条款在网页界面中打开 */
	@Test
	public void loginLinksOpenWebPages()
	{
		Activity login = loginScreen();
		tap(view(login, R.id.findTitle));
		Activity web = nextScreen();
		// Each link is checked by the URL its web view last loaded. The second link is tapped back
		// on the same login activity.
		assertEquals(ServerUrls.forgetPasswordUrl, shadowOf(((WebFragment) fragment(web)).getWebView()).getLastLoadedUrl());
		tap(view(login, R.id.tosButton));
		web = nextScreen();
		assertEquals(ServerUrls.termsUrl, shadowOf(((WebFragment) fragment(web)).getWebView()).getLastLoadedUrl());
	}

	/** 空账号不发请求；错误的密码由服务器拒绝并显示给用户 */
	@Test
	public void failedLoginIsShown() throws Exception
	{
		JSONObject user = newUser();
		Activity login = loginScreen();
		tap(view(login, R.id.siginButton));
		// With an empty account, the login screen shows this toast itself, before any request.
		assertEquals("您好像忘记输入账号了", ShadowToast.getTextOfLatestToast());
		type(login, R.id.accountField, user.getString("email"));
		type(login, R.id.passcodeField, "wrong1");
		tap(view(login, R.id.siginButton));
		waitShown("密码错误");
		// A rejected login must neither start another screen nor leave a session behind.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		assertFalse(UserManager.isLoggedIn());
	}

	/** 邮箱注册（未同意协议时输入法的确定键也不前进），设置密码与昵称后进入主界面 */
	@Test
	public void signUpWithEmail() throws Exception
	{
		Activity sigup = sigupScreen();
		String email = "e" + System.nanoTime() + "@example.com";
		type(sigup, R.id.emailField, email);
		// A typed address enables next, and tapping the agreement disables it, so the box starts
		// checked.
		assertTrue(view(sigup, R.id.nextButton).isEnabled());
		tap(view(sigup, R.id.agreedCheckBox));
		assertFalse(view(sigup, R.id.nextButton).isEnabled());
		((LasqueEditText) view(sigup, R.id.emailField)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle(500);
		assertTrue(fragment(sigup) instanceof SigupEmailEntryFragment);
		tap(view(sigup, R.id.agreedCheckBox));
		assertTrue(view(sigup, R.id.nextButton).isEnabled());
		tap(view(sigup, R.id.nextButton));
		waitFor(sigup, SigupPasswordFragment.class);
		type(sigup, R.id.passwordField, "secret1");
		type(sigup, R.id.confirmPasswordField, "secret1");
		tap(view(sigup, R.id.nextButton));
		waitFor(sigup, SigupNicknameFragment.class);
		type(sigup, R.id.nicknameField, "小明");
		tap(view(sigup, R.id.completeButton));
		assertTrue(nextScreen() instanceof ElderiaTabFragmentActivity);
		assertEquals("小明", UserManager.instance.prefsEditor().nickname);
		// The server's login reply must carry the nickname, which shows it was saved remotely and
		// not only in local prefs.
		assertEquals("小明", post("/user/login", "username", email, "password", "secret1").getJSONObject("user").getString("nickname"));
	}

	/** 两次密码不一致、邮箱已注册时停在原界面 */
	@Test
	public void signUpRefusesMismatchAndTakenEmail() throws Exception
	{
		JSONObject user = newUser();
		Activity sigup = sigupScreen();
		type(sigup, R.id.emailField, user.getString("email"));
		tap(view(sigup, R.id.nextButton));
		waitShown("该邮箱已被注册");
		assertTrue(fragment(sigup) instanceof SigupEmailEntryFragment);
		type(sigup, R.id.emailField, "m" + System.nanoTime() + "@example.com");
		tap(view(sigup, R.id.nextButton));
		waitFor(sigup, SigupPasswordFragment.class);
		type(sigup, R.id.passwordField, "secret1");
		type(sigup, R.id.confirmPasswordField, "secret2");
		tap(view(sigup, R.id.nextButton));
		// The mismatch is caught locally with a toast, and the screen stays on the password step.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		idle(500);
		assertTrue(fragment(sigup) instanceof SigupPasswordFragment);
	}

	/** 手机注册，服务器日志中的验证码，错误的验证码被拒绝，跳过昵称 */
	@Test
	public void signUpWithMobile() throws Exception
	{
		Activity email = sigupScreen();
		// The right navigation button of the email sign-up opens mobile sign-up as a new activity.
		tap(navRight(email));
		Activity sigup = nextScreen();
		assertTrue(fragment(sigup) instanceof SigupPhoneEntryFragment);
		String mobile = newMobile();
		type(sigup, R.id.phoneNumberField, mobile);
		tap(view(sigup, R.id.agreedCheckBox));
		assertFalse(view(sigup, R.id.nextButton).isEnabled());
		tap(view(sigup, R.id.agreedCheckBox));
		tap(view(sigup, R.id.nextButton));
		waitFor(sigup, SigupPhoneCaptchaFragment.class);
		String code = smsCode(mobile);
		// Makes a wrong code by adding 1 to the sixth digit modulo 10, so 123459 becomes 123450
		// and differs in exactly one place.
		type(sigup, R.id.captchaField, code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10));
		tap(view(sigup, R.id.nextButton));
		waitShown("验证码错误");
		assertTrue(fragment(sigup) instanceof SigupPhoneCaptchaFragment);
		type(sigup, R.id.captchaField, code);
		tap(view(sigup, R.id.nextButton));
		waitFor(sigup, SigupPasswordFragment.class);
		type(sigup, R.id.passwordField, "secret1");
		type(sigup, R.id.confirmPasswordField, "secret1");
		tap(view(sigup, R.id.nextButton));
		waitFor(sigup, SigupNicknameFragment.class);
		// Skipping the nickname with the right navigation button still finishes sign-up.
		tap(navRight(sigup));
		assertTrue(nextScreen() instanceof ElderiaTabFragmentActivity);
		assertEquals(mobile, post("/user/login", "username", mobile, "password", "secret1").getJSONObject("user").getString("mobile"));
	}

	/** 保存的会话启动时经 /user/logininfo 进入主界面，标签上显示好友邀请与未验证账号的红点 */
	@Test
	public void savedSessionStartsInTheTabs() throws Exception
	{
		JSONObject user = newUser();
		JSONObject other = newUser();
		// The second user invites the first, which should light the first user's friends tab.
		post("/friend/invite", "token", other.getString("token"), "fuids[]", user.getString("user_id"));
		// The token is stored as a saved session before launch, so startup can log in through
		// /user/logininfo without showing a login screen.
		restartWithSession(user.getString("token"));
		launch();
		idle(1200);
		Activity tabs = nextScreen();
		assertTrue(tabs instanceof ElderiaTabFragmentActivity);
		assertEquals(user.getLong("user_id"), UserManager.getUserId());
		ElderiaTabFragmentActivity shell = (ElderiaTabFragmentActivity) tabs;
		// Per the test, tab 2 shows the invitation dot and tab 3 the dot for the unverified
		// account.
		assertEquals(View.VISIBLE, shell.getTabItem(2).findViewById(R.id.dotView).getVisibility());
		assertEquals(View.VISIBLE, shell.getTabItem(3).findViewById(R.id.dotView).getVisibility());
	}

	/** 在“我的”标签退出，回到登录界面，服务器上的会话结束 */
	@Test
	public void logOut() throws Exception
	{
		JSONObject user = newUser();
		Activity tabs = logIn(user.getString("email"), "secret1");
		String token = UserManager.getAccessToken();
		tap(((ElderiaTabFragmentActivity) tabs).getTabItem(3));
		assertTrue(fragment(tabs) instanceof SettingsEntryFragment);
		tap(view(tabs, R.id.logoutButton));
		tapText("退出登录");
		assertTrue(nextScreen() instanceof LoginActivity);
		assertFalse(UserManager.isLoggedIn());
		// The old token must now be refused, which shows the session ended on the server as well
		// as on the device.
		assertEquals("请先登录", post("/user/logininfo", "token", token).getString("error"));
	}
}
