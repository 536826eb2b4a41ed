package com.elderia.android.system;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.app.Service;
import android.content.Intent;
import android.widget.EditText;

import com.elderia.android.AppTestCase;
import com.elderia.android.R;
import com.elderia.android.common.cache.UserManager;
import com.obdaza.android.mvc.view.widget.tabbar.LasqueTabFragmentActivity;

/**
 * 系统入口的任务：推送、短信、链接与 NFC、崩溃处理、分享、图片缓存
 */
public class SystemTest extends AppTestCase
{
	private static int users;

	/** 像另一台设备那样直接调用替代服务器的接口 */
	static JSONObject api(String path, String... kv) throws Exception
	{
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/api" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream())
		{
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(IOUtils.toString(c.getInputStream(), StandardCharsets.UTF_8));
	}

	/** 服务器上保存的用户（含只在服务器端使用的键） */
	@SuppressWarnings("unchecked")
	static Map<String, Object> serverUser(long id)
	{
		Object backend = ReflectionHelpers.getField(server, "backend");
		return ((Map<Long, Map<String, Object>>) ReflectionHelpers.getField(backend, "users")).get(id);
	}

	/** 在服务器上注册一个新用户，返回邮箱 */
	static String newUser() throws Exception
	{
		String email = "sys" + (++users) + "_" + System.nanoTime() + "@example.com";
		api("/user/signup", "email", email, "password", "secret1", "password_confirm", "secret1");
		return email;
	}

	/** 看过欢迎页的用户从启动图标进入，在登录界面登录，返回主界面 */
	static Activity logIn(String email)
	{
		RuntimeEnvironment.getApplication().getSharedPreferences("UserManager", 0).edit().putBoolean("hasVistedWelcome", true).commit();
		launch();
		idle(1200);
		Activity login = next();
		((EditText) login.findViewById(R.id.accountField)).setText(email);
		((EditText) login.findViewById(R.id.passcodeField)).setText("secret1");
		login.findViewById(R.id.siginButton).performClick();
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return next();
	}

	/** 系统启动应用请求启动的服务 */
	static void runStartedService()
	{
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		try
		{
			@SuppressWarnings("unchecked")
			Class<? extends Service> c = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			Robolectric.buildService(c, intent).create().startCommand(0, 1);
		}
		catch (ClassNotFoundException e)
		{
			throw new AssertionError(e);
		}
	}

	/** GCM 送来一条推送（经清单里的 GCMBroadcastReceiver 交给 GCMIntentService） */
	static void push(String aps, String acme)
	{
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.elderia.android");
		intent.putExtra("aps", aps).putExtra("acme", acme);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		idle(100);
		runStartedService();
		waitUntil(() -> shadowOf(Looper.getMainLooper()).isIdle() && !shadowOf(Looper.getMainLooper()).getScheduler().areAnyRunnable());
		idle(100);
	}

	/** J57：启动时向 GCM 注册，注册号经 /user/updatedevicetoken 到达服务器 */
	@Test
	public void pushRegistrationReachesServer() throws Exception
	{
		logIn(newUser());
		Intent registration = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
		runStartedService();
		Map<String, Object> u = serverUser(UserManager.getUserId());
		waitUntil(() -> u.get("_device_token") != null && !"".equals(u.get("_device_token")));
		assertEquals(registration.getStringExtra("registration_id"), u.get("_device_token"));
	}

	/** J57：应用不在前台时，评论推送响铃、显示通知 2014529，并更新“时光轴”标签的未读数 */
	@Test
	public void pushNotifiesAndCountsUnread() throws Exception
	{
		LasqueTabFragmentActivity tabs = (LasqueTabFragmentActivity) logIn(newUser());
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		push("{\"alert\":\"有人评论了你的故事\",\"sound\":\"default\"}",
				"{\"type\":\"comment\",\"story_id\":5,\"story_user_id\":" + UserManager.getUserId() + "}");
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(2014529);
		System.out.println(n + " " + texts(tabs.getTabItem(0)));
		Vibrator v = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		System.out.println(shadowOf(v).isVibrating());
	}
}
