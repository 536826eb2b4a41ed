package com.elderia.android.social;

import static org.junit.Assert.*;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elderia.android.AppTestCase;
import com.elderia.android.R;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.activity.ElderiaTabFragmentActivity;
import com.elderia.android.mvc.activity.guide.LoginActivity;
import com.elderia.android.mvc.activity.guide.WelcomeActivity;
import com.obdaza.android.mvc.activity.ActivityController;
import com.obdaza.android.mvc.view.widget.LasqueTextField;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;

public class SocialTest extends AppTestCase
{
	private static int seq;

	/** 在替代服务器上调用接口（token 为 null 时不带登录） */
	static JSONObject api(String token, String path, String... kv) throws Exception
	{
		StringBuilder body = new StringBuilder(token == null ? "" : "token=" + token);
		for (int i = 0; i < kv.length; i += 2)
			body.append(body.length() == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/api" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream())
		{
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8"))
		{
			return new JSONObject(in.useDelimiter("\\A").next());
		}
	}

	/** 注册一个用户，返回其登录应答（user、token） */
	static JSONObject signup(String nickname) throws Exception
	{
		String email = "u" + System.nanoTime() + "_" + (++seq) + "@mail.example";
		return api(null, "/user/signup", "email", email, "password", "secret1", "password_confirm", "secret1", "nickname", nickname);
	}

	/** 启动应用，以该用户登录，进入标签页 */
	static ElderiaTabFragmentActivity login(JSONObject account) throws Exception
	{
		launch();
		UserManager.instance.saveFlag(WelcomeActivity.HAS_VIST_WELCOME, true);
		idle(1200);
		Activity login = next();
		assertTrue(String.valueOf(login), login instanceof LoginActivity);
		((LasqueTextField) login.findViewById(R.id.accountField)).setText(account.getJSONObject("user").getString("email"));
		((LasqueTextField) login.findViewById(R.id.passcodeField)).setText("secret1");
		login.findViewById(R.id.siginButton).performClick();
		waitUntil(() -> shadowNext());
		return (ElderiaTabFragmentActivity) tab;
	}

	private static Activity tab;

	private static boolean shadowNext()
	{
		Activity a = next();
		if (a != null) tab = a;
		return a != null;
	}

	/** 界面当前显示的控制器 */
	static ActivityController top(Activity a)
	{
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments())
			if (f instanceof ActivityController && f.isVisible()) return (ActivityController) f;
		return null;
	}

	static void tap(View v)
	{
		assertNotNull(v);
		v.performClick();
		idle(600);
	}

	/** 点击列表中显示该文字的一行 */
	static void tapRow(Activity a, String text)
	{
		View v = find(a.getWindow().getDecorView(), text);
		assertNotNull(text, v);
		while (!(v.getParent() instanceof AdapterView))
			v = (View) v.getParent();
		AdapterView<?> list = (AdapterView<?>) v.getParent();
		list.performItemClick(v, list.getPositionForView(v), 0);
		idle(600);
	}

	/** 显示该文字的视图 */
	static View find(View v, String text)
	{
		if (!v.isShown()) return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
		{
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}

	static void navRight(Activity a)
	{
		tap(top(a).getNavButton(LasqueNavigatorBar.NavigatorBarButtonType.right));
	}

	@Test
	public void explore() throws Exception
	{
		JSONObject friend = signup("李四");
		JSONObject me = signup("张三");
		String ft = friend.getJSONObject("token").getString("token");
		api(ft, "/friend/invite", "fuids[]", me.getJSONObject("user").getString("user_id"));
		ElderiaTabFragmentActivity tabs = login(me);
		tabs.getTabItem(2).performClick();
		idle(500);
		System.out.println("TAB " + texts(tabs));
		tap(tabs.findViewById(R.id.trendsButton));
		Activity news = next();
		waitUntil(() -> texts(news).size() > 3);
		System.out.println("NEWS " + top(news) + texts(news));
		tap(tabs.findViewById(R.id.friendsButton));
		Activity contacts = next();
		waitUntil(() -> texts(contacts).contains("新朋友"));
		System.out.println("NEWS2 " + top(news) + texts(news));
		System.out.println("CONTACTS " + top(contacts) + texts(contacts));
		tapRow(contacts, "新朋友");
		waitUntil(() -> texts(contacts).contains("李四"));
		System.out.println("REQUESTS " + top(contacts) + texts(contacts));
	}
}
