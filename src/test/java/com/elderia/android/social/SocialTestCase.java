/*
 * Shared steps for the friend, group and feed tests. Accounts are created directly on the server
 * through api calls, and the app is then driven through launch, login and the friends tab. Screen
 * lookups go through top(), which picks the visible controller fragment, so view() and navRight()
 * act on the page the user sees rather than on hidden fragments. find() walks the window roots
 * from the newest down, so dialogs and action sheets win over the page beneath them. A @Before
 * step logs out, so each test must call login() before it touches the UI.
 */
package com.elderia.android.social;

import static org.junit.Assert.*;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elderia.android.AppTestCase;
import com.elderia.android.R;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.activity.ElderiaTabFragmentActivity;
import com.elderia.android.mvc.activity.guide.LoginActivity;
import com.elderia.android.mvc.activity.guide.WelcomeActivity;
import com.obdaza.android.mvc.activity.ActivityController;
import com.obdaza.android.mvc.view.widget.LasqueEditText;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar.NavigatorBarButtonType;

/**
 * 好友、群组与动态测试的共用步骤：服务器上的用户，登录到“好友”标签，点按与查找界面。
 * 屏幕较长，列表的各行都在屏幕内
 */
@Config(qualifiers = "h1200dp")
public abstract class SocialTestCase extends AppTestCase
{
	/**
	 * Counter added to the clock value so that two accounts or numbers made within the same tick
	 * still differ; signup and newMobile both use it.
	 */
	private static int seq;

	/** 每个测试从未登录的进程开始 */
	@Before
	public void loggedOut()
	{
		if (UserManager.instance != null) UserManager.instance.logout();
	}

	/** 用邮箱注册一个用户（密码 secret1），返回登录应答（user、token） */
	static JSONObject signup(String nickname) throws Exception
	{
		String email = "s" + System.nanoTime() + "_" + (++seq) + "@mail.example";
		return api(null, "/user/signup", "email", email, "password", "secret1", "password_confirm", "secret1", "nickname", nickname);
	}

	/** 用手机号注册一个用户（验证码取自服务器日志），返回登录应答 */
	static JSONObject signupMobile(String nickname, String mobile) throws Exception
	{
		api(null, "/user/registernumber", "mobile", mobile);
		// Takes the first six-digit run that the server logged after this number, skipping any
		// non-digits in between; the assert below fails the test if the log holds no code for it.
		Matcher m = Pattern.compile("SMS to " + mobile + ": \\D*(\\d{6})").matcher(serverLog());
		assertTrue(m.find());
		api(null, "/user/validmobile", "mobile", mobile, "validCode", m.group(1));
		return api(null, "/user/mregister", "mobile", mobile, "password", "secret1", "password_confirm", "secret1", "nickname", nickname);
	}

	/** 未注册过的手机号 */
	static String newMobile()
	{
		// Eleven digits in all: the prefix, then the microsecond count bumped by the counter, kept
		// to eight digits and zero-padded, so a value of 1234 gives 13900001234.
		return "139" + String.format("%08d", (System.nanoTime() / 1000 + (++seq)) % 100000000);
	}

	static String token(JSONObject account) throws Exception
	{
		return account.getJSONObject("token").getString("token");
	}

	static String uid(JSONObject account) throws Exception
	{
		return account.getJSONObject("user").getString("user_id");
	}

	/** 两个用户成为好友 */
	static void befriend(JSONObject a, JSONObject b) throws Exception
	{
		api(token(a), "/friend/invite", "fuids[]", uid(b));
		api(token(b), "/friend/accept", "fuid", uid(a));
	}

	/** 建一个群组，返回群号 */
	static String createGroup(JSONObject owner, String name, String... kv) throws Exception
	{
		// The name goes first, then the extra key/value pairs in their given order; with kv
		// {"a","b"} the call gets name, the name, a, b.
		String[] params = new String[kv.length + 2];
		params[0] = "name";
		params[1] = name;
		System.arraycopy(kv, 0, params, 2, kv.length);
		return api(token(owner), "/group/create", params).getJSONObject("group").getString("group_id");
	}

	/** 点图标启动应用，以该用户登录，打开“好友”标签 */
	static ElderiaTabFragmentActivity login(JSONObject account) throws Exception
	{
		launch();
		// The flag is set before waiting so the launch goes to the login screen, which the next
		// assert requires.
		UserManager.instance.saveFlag(WelcomeActivity.HAS_VIST_WELCOME, true);
		idle(1200);
		Activity login = next();
		assertTrue(String.valueOf(login), login instanceof LoginActivity);
		type(login, R.id.accountField, account.getJSONObject("user").getString("email"));
		type(login, R.id.passcodeField, "secret1");
		tap(login.findViewById(R.id.siginButton));
		// The tab screen must open after sign-in; tab index 2 is then tapped to show friends.
		ElderiaTabFragmentActivity tabs = (ElderiaTabFragmentActivity) nextScreen();
		tap(tabs.getTabItem(2));
		return tabs;
	}

	/** 好友列表右上角的“添加”：添加菜单 */
	static Activity contactMenu(ElderiaTabFragmentActivity tabs)
	{
		tap(tabs.findViewById(R.id.friendsButton));
		Activity contacts = nextScreen();
		waitShown("新朋友");
		navRight(contacts);
		return nextScreen();
	}

	/** 等待应用打开下一个界面并打开它 */
	static Activity nextScreen()
	{
		Activity[] opened = new Activity[1];
		// A one-slot array lets the lambda keep the screen that next() returned, because each poll
		// consumes a queued screen and the same one cannot be fetched again.
		waitUntil(() -> (opened[0] = next()) != null);
		return opened[0];
	}

	/** 界面当前显示的控制器 */
	static ActivityController top(Activity a)
	{
		List<Fragment> fragments = ((FragmentActivity) a).getSupportFragmentManager().getFragments();
		// getFragments can return null before any fragment is added; the first visible controller
		// wins, and with none the caller gets null.
		if (fragments != null) for (Fragment f : fragments)
			if (f instanceof ActivityController && f.isVisible()) return (ActivityController) f;
		return null;
	}

	/** 等到界面显示这类控制器 */
	static <T extends ActivityController> T waitFor(Activity a, Class<T> type)
	{
		waitUntil(() -> type.isInstance(top(a)));
		return type.cast(top(a));
	}

	/** 等到某个窗口显示这段文字 */
	static void waitShown(String text)
	{
		waitUntil(() -> find(text) != null);
	}

	static void type(Activity a, int id, String text)
	{
		((TextView) view(a, id)).setText(text);
	}

	/** 输入后按输入法的确定键 */
	static void submit(Activity a, int id, String text)
	{
		type(a, id, text);
		((LasqueEditText) view(a, id)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle(100);
	}

	/** 当前界面上显示的这个视图 */
	static View view(Activity a, int id)
	{
		// Falls back to the whole activity when no controller is visible, such as on the login
		// screen.
		View v = top(a) == null ? a.findViewById(id) : top(a).getView().findViewById(id);
		assertNotNull(v);
		return v;
	}

	static void navRight(Activity a)
	{
		tap(top(a).getNavButton(NavigatorBarButtonType.right).findViewById(R.id.buttonBg));
	}

	/** 点按显示这段文字的按钮（文字所在的可点按视图） */
	static void tapText(String text)
	{
		View v = find(text);
		assertNotNull(text, v);
		// Climbs from the label to the first ancestor with a click listener; if no ancestor has
		// one, it stops at the root and taps that.
		while (!v.hasOnClickListeners() && v.getParent() instanceof View)
			v = (View) v.getParent();
		tap(v);
	}

	/** 列表中显示这段文字的一行 */
	static View row(String text)
	{
		View v = find(text);
		assertNotNull(text, v);
		// The text must sit inside an AdapterView row; the view just below the list is the row
		// that tapRow passes to performItemClick.
		while (!(v.getParent() instanceof AdapterView))
			v = (View) v.getParent();
		return v;
	}

	/** 显示这段文字的视图所在的、含有该 id 视图的最近一层中的那个视图（如某个成员格子里的删除按钮） */
	static View near(String text, int id)
	{
		View v = find(text);
		assertNotNull(text, v);
		while (v.findViewById(id) == null)
			v = (View) v.getParent();
		return v.findViewById(id);
	}

	/** 点按列表中显示这段文字的一行 */
	static void tapRow(String text)
	{
		View v = row(text);
		AdapterView<?> list = (AdapterView<?>) v.getParent();
		idle(600);
		// The position is asked of the list itself, so it matches the adapter even when the list
		// is scrolled.
		list.performItemClick(v, list.getPositionForView(v), 0);
		idle(300);
	}

	/** 各窗口（界面、操作表、对话框、进度框）中显示这段文字的视图，后打开的窗口优先 */
	static View find(String text)
	{
		WindowManagerGlobal g = WindowManagerGlobal.getInstance();
		String[] names = g.getViewRootNames();
		// Roots are scanned from the last registered to the first, so the most recently opened
		// window is searched first.
		for (int k = names.length - 1; k >= 0; k--)
		{
			View v = find(g.getRootView(names[k]), text);
			if (v != null) return v;
		}
		return null;
	}

	private static View find(View v, String text)
	{
		// Hidden subtrees are skipped, and the whole text must match exactly, so a label that only
		// contains the text is not found.
		if (!v.isShown()) return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++)
		{
			View found = find(((ViewGroup) v).getChildAt(k), text);
			if (found != null) return found;
		}
		return null;
	}
}
