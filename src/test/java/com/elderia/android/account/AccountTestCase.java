/*
 * Shared steps for the account and settings tests, built on AppTestCase. Server data is set up
 * through direct API calls, the app is launched to its login screen, and views are found, typed
 * into and tapped inside the current fragment or any open window. A step reaches a screen by
 * tapping and then waiting in nextScreen for a started activity, so each step expects the one
 * before it to have left an activity intent pending. Windows are read from WindowManagerGlobal's
 * view list, where the newest window comes last.
 */
package com.elderia.android.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.elderia.android.AppTestCase;
import com.elderia.android.R;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.mvc.activity.guide.LoginActivity;
import com.elderia.android.mvc.activity.guide.WelcomeActivity;
import com.elderia.android.mvc.activity.guide.sigup.SigupEmailEntryFragment;
import com.obdaza.android.mvc.activity.ActivityController;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar.NavigatorBarButtonType;

/**
 * 账号与设置测试的共用步骤：服务器上的用户，登录，点按与查找界面
 */
public abstract class AccountTestCase extends AppTestCase
{
	/** 每个测试从未登录的进程开始 */
	@Before
	public void loggedOut()
	{
		UserManager.instance.logout();
	}

	/** 直接调用替代服务器的接口（测试准备与核对） */
	static JSONObject post(String path, String... kv)
	{
		try
		{
			// Checked exceptions become AssertionError, so the lambdas passed to waitUntil can
			// call this without a throws clause.
			return api(null, path, kv);
		}
		catch (Exception e)
		{
			throw new AssertionError(e);
		}
	}

	/** 像浏览器那样打开服务器上的网页（如邮件中的链接） */
	static String get(String url) throws Exception
	{
		return IOUtils.toString(new URL(url).openStream(), StandardCharsets.UTF_8);
	}

	/** 在服务器上用邮箱注册一个用户（密码 secret1），返回用户，含 token */
	static JSONObject newUser() throws Exception
	{
		// nanoTime keeps each created address distinct within a run.
		String email = "u" + System.nanoTime() + "@example.com";
		JSONObject answer = post("/user/signup", "email", email, "password", "secret1", "password_confirm", "secret1");
		// The token string from the answer's token object is copied into the returned user object
		// under the key "token".
		return answer.getJSONObject("user").put("token", answer.getJSONObject("token").getString("token"));
	}

	/** 未注册过的手机号 */
	static String newMobile()
	{
		// The remainder is below 100000000 and is zero-padded to eight digits, so the number has
		// eleven digits; for nanoTime 123456789012 the remainder is 56789012 and the result is
		// 13856789012.
		return "138" + String.format("%08d", System.nanoTime() % 100000000);
	}

	/** 服务器日志中发给这个手机号的最后一个验证码 */
	static String smsCode(String mobile)
	{
		// \D* skips any non-digits between the colon and the code; the loop overwrites code on
		// each match so the last log line wins, and the assertion fails when nothing matched.
		Matcher m = Pattern.compile("SMS to " + mobile + ": \\D*(\\d{6})").matcher(serverLog());
		String code = null;
		while (m.find())
			code = m.group(1);
		assertTrue("no SMS to " + mobile, code != null);
		return code;
	}

	/** 看过欢迎页的用户点图标启动，到登录界面 */
	static Activity loginScreen()
	{
		launch();
		// Marks the welcome pages as seen before idling, so the screen opened after launch is
		// expected to be LoginActivity, as the assertion checks.
		UserManager.instance.saveFlag(WelcomeActivity.HAS_VIST_WELCOME, true);
		idle(1200);
		Activity login = nextScreen();
		assertTrue(login instanceof LoginActivity);
		return login;
	}

	/** 在登录界面登录，返回主界面 */
	static Activity logIn(String account, String password)
	{
		Activity login = loginScreen();
		type(login, R.id.accountField, account);
		type(login, R.id.passcodeField, password);
		tap(view(login, R.id.siginButton));
		return nextScreen();
	}

	/** 登录界面的“注册”：邮箱注册界面 */
	static Activity sigupScreen()
	{
		Activity login = loginScreen();
		tap(view(login, R.id.sigupButton));
		Activity sigup = nextScreen();
		assertTrue(fragment(sigup) instanceof SigupEmailEntryFragment);
		return sigup;
	}

	/** 像重新启动的进程那样，带着保存的会话创建 Api 实例 */
	static void restartWithSession(String token)
	{
		// Writes the token and the welcome flag into the "UserManager" preferences file with a
		// synchronous commit, then constructs a new UserManager on the application, as a restarted
		// process would find them.
		RuntimeEnvironment.getApplication().getSharedPreferences("UserManager", 0).edit().putString("token", token)
				.putBoolean(WelcomeActivity.HAS_VIST_WELCOME, true).commit();
		new UserManager(RuntimeEnvironment.getApplication());
	}

	/** 等待应用打开下一个界面并打开它 */
	static Activity nextScreen()
	{
		// Only checks that an activity intent is pending; next() is then called to bring that
		// screen up.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return next();
	}

	/** 界面当前显示的控制器 */
	static ActivityController fragment(Activity a)
	{
		// Gives null when the container holds no fragment.
		Fragment f = ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		return (ActivityController) f;
	}

	/** 等到界面显示这类控制器 */
	static <T extends ActivityController> T waitFor(Activity a, Class<T> type)
	{
		waitUntil(() -> type.isInstance(fragment(a)));
		return type.cast(fragment(a));
	}

	static View navRight(Activity a)
	{
		return fragment(a).getNavButton(NavigatorBarButtonType.right).findViewById(R.id.buttonBg);
	}

	static View navLeft(Activity a)
	{
		return fragment(a).getNavButton(NavigatorBarButtonType.left).findViewById(R.id.buttonBg);
	}

	/** 当前控制器界面中的控件（前一个界面在退场动画结束前仍在容器中，可能有同样的 ID） */
	@SuppressWarnings("unchecked")
	static <T extends View> T view(Activity a, int id)
	{
		ActivityController f = fragment(a);
		// Searches the current fragment's view first and falls back to the whole activity only
		// when there is no fragment, no fragment view or no match there.
		View v = f == null || f.getView() == null ? null : f.getView().findViewById(id);
		return (T) (v != null ? v : a.findViewById(id));
	}

	static void type(Activity a, int id, String text)
	{
		// Composite input widgets are not TextViews themselves, so their inner tfTextField is
		// filled instead.
		View v = view(a, id);
		((TextView) (v instanceof TextView ? v : v.findViewById(R.id.tfTextField))).setText(text);
	}

	/** 点按窗口中（对话框、操作表）显示这段文字的按钮 */
	static void tapText(String text)
	{
		List<View> roots = rootViews();
		// Walks windows from the last one added to the first, so a dialog or action sheet is
		// searched before the screen under it.
		for (int k = roots.size() - 1; k >= 0; k--)
		{
			View v = find(roots.get(k), text);
			// Climbs from the matching label to the nearest ancestor with a click listener; if
			// none has one, the climb stops at the window's root view, which is then tapped.
			while (v != null && !v.hasOnClickListeners() && v.getParent() instanceof View)
				v = (View) v.getParent();
			if (v != null)
			{
				tap(v);
				return;
			}
		}
		throw new AssertionError("no view shows " + text);
	}

	private static View find(View v, String text)
	{
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
		{
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	private static List<View> rootViews()
	{
		// Copies the private window list so that windows opening or closing during a tap do not
		// change the list being iterated.
		return new ArrayList<View>(ReflectionHelpers.<List<View>> getField(WindowManagerGlobal.getInstance(), "mViews"));
	}

	/** 等到某个窗口显示这段文字 */
	static void waitShown(String text)
	{
		try
		{
			waitUntil(() -> windowTexts().contains(text));
		}
		catch (AssertionError e)
		{
			// The new failure message lists every text shown at that moment.
			throw new AssertionError(text + " not in " + windowTexts());
		}
	}

	/** 所有窗口（界面、进度框、操作表）显示的文字与最后一个提示 */
	static List<String> windowTexts()
	{
		List<String> out = new ArrayList<String>();
		for (View root : rootViews())
			out.addAll(texts(root));
		if (ShadowToast.getTextOfLatestToast() != null) out.add(ShadowToast.getTextOfLatestToast());
		return out;
	}
}
