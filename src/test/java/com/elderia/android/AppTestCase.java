/*
 * Base class for the app's Robolectric tests. It starts one local ApiServer per JVM, points the
 * app at it through the elderia.server property, and copies standard output into a buffer the
 * tests can read. Before each test it resets static singletons. Its helpers launch from the
 * manifest's launcher intent, build the activity the app started next, advance the paused main
 * looper, and find views or text on screen.
 */
package com.elderia.android;

import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.commons.io.output.TeeOutputStream;
import org.junit.Before;
import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elderia.android.app.AppContext;
import com.elderia.android.stub.server.ApiServer;
import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.LasqueProgressHub;

/**
 * 测试基类：本机启动替代服务器，像点击图标那样启动应用，跟随应用打开的界面
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestCase
{
	protected static ApiServer server;

	/** 服务器日志（标准输出的副本）：本应以短信、邮件发出的验证码写在这里 */
	private static final ByteArrayOutputStream log = new ByteArrayOutputStream();

	@BeforeClass
	public static void startServer() throws Exception
	{
		// server is static and never cleared, so the server and the stdout copy are set up only
		// once for all test classes in the JVM.
		if (server != null) return;
		System.setOut(new PrintStream(new TeeOutputStream(System.out, log), true, "UTF-8"));
		server = ApiServer.start(0);
		System.setProperty("elderia.server", server.getHost());
	}

	/** 每个测试的时钟从头走：清除上一个测试留下的点击时间，免得第一次点按被当作连击 */
	@Before
	public void resetClickTime()
	{
		ReflectionHelpers.setStaticField(LasqueViewHelper.class, "lastClickTime", 0L);
	}

	/** 每个测试是一次新的进程：应用上下文（静态单例）换成本次测试的 Application，免得系统服务取自上一个测试；进度提示（静态单例）也从头开始，免得它去撤上一个测试的窗口 */
	@Before
	public void freshAppContext()
	{
		AppContext.instance = null;
		AppContext.getInstance(RuntimeEnvironment.getApplication());
		ReflectionHelpers.setStaticField(LasqueProgressHub.class, "instance", null);
	}

	protected static String serverLog()
	{
		return log.toString(StandardCharsets.UTF_8);
	}

	/** 像另一台设备那样直接调用替代服务器的接口（测试准备与核对；token 为 null 时不带登录） */
	protected static JSONObject api(String token, String path, String... kv) throws Exception
	{
		StringBuilder body = new StringBuilder(token == null ? "" : "token=" + token);
		// Arguments are taken in key-value pairs, and the token comes first when given. For
		// example, api(null, "/x", "a", "1 2") posts a=1+2.
		for (int i = 0; i < kv.length; i += 2)
			body.append(body.length() == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/api" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream())
		{
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// getInputStream throws for HTTP status 400 and above, so API errors arrive as exceptions
		// rather than JSON.
		return new JSONObject(IOUtils.toString(c.getInputStream(), StandardCharsets.UTF_8));
	}

	/** 经清单的启动 Intent 打开启动界面 */
	protected static Activity launch()
	{
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return open(intent);
	}

	/** 建起 intent 所指的界面 */
	@SuppressWarnings("unchecked")
	protected static Activity open(Intent intent)
	{
		try
		{
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup takes the activity through creation to resume and visibility, and the short
			// idle then lets posted work run.
			Activity a = Robolectric.buildActivity(c, intent).setup().get();
			idle(200);
			return a;
		}
		catch (ClassNotFoundException e)
		{
			throw new AssertionError(e);
		}
	}

	/** 打开应用刚启动的下一个界面（没有则为 null） */
	protected static Activity next()
	{
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// An intent without a component counts as no next screen.
		return intent == null || intent.getComponent() == null ? null : open(intent);
	}

	/** 让主线程与时钟走 ms 毫秒 */
	protected static void idle(long ms)
	{
		// Each 50 ms step advances the looper clock, then sleeps 10 ms of real time so background
		// replies can post their results. idle(0) does nothing, and idle(120) runs three steps.
		for (long t = 0; t < ms; t += 50)
		{
			ShadowLooper looper = shadowOf(Looper.getMainLooper());
			looper.idleFor(Duration.ofMillis(50));
			sleep(10);
		}
	}

	/** 等到条件成立（网络应答在后台线程到来），最多 10 秒 */
	protected static void waitUntil(BooleanSupplier done)
	{
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean())
		{
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			idle(50);
		}
	}

	private static void sleep(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	/** 在 root 之下找显示着的、id 为 id 的视图 */
	protected static View visible(View root, int id)
	{
		// Subtrees that are not visible are skipped, so a match must be visible along with every
		// ancestor up to root. The first depth-first match wins.
		if (root.getVisibility() != View.VISIBLE) return null;
		if (root.getId() == id) return root;
		if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
		{
			View v = visible(((ViewGroup) root).getChildAt(i), id);
			if (v != null) return v;
		}
		return null;
	}

	/** 像用户那样点一下（与上次点按隔开，不算连击） */
	protected static void tap(View v)
	{
		if (v == null) throw new AssertionError("no such view on screen");
		// 600 ms before the click separates it from the previous one on the looper clock, and 600
		// ms after lets its posted work run.
		idle(600);
		v.performClick();
		idle(600);
	}

	/** 界面上显示的全部文字 */
	protected static List<String> texts(View v)
	{
		List<String> out = new ArrayList<String>();
		if (v.getVisibility() != View.VISIBLE) return out;
		// Collected in depth-first order, skipping empty texts and anything under a view that is
		// not visible.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	protected static List<String> texts(Activity a)
	{
		return texts(a.getWindow().getDecorView());
	}
}
