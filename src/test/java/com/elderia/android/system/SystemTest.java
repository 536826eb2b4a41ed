/*
 * System-level tests cover push and unread counts, SMS captcha fill, links and NFC, crash restart,
 * sharing, and image caching, each starting from a logged-out process. Server-side helpers create
 * users and stories over HTTP and read the server's user map through reflection. App-side helpers
 * log in through the UI, search text across every window root via WindowManagerGlobal, and inject
 * broadcasts, services and intents through Robolectric shadows. Tests usually sign up, log in,
 * trigger a system event, then poll with waitUntil until app or server state matches.
 */
package com.elderia.android.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.elderia.android.AppTestCase;
import com.elderia.android.R;
import com.elderia.android.app.AppContext;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.activity.ElderiaTabFragmentActivity;
import com.elderia.android.mvc.activity.application.book.print.StoryBookPrintPreviewFragment;
import com.elderia.android.mvc.activity.common.share.DefaultShareActivity;
import com.elderia.android.mvc.activity.guide.ElderiaEntryActivity;
import com.elderia.android.mvc.activity.guide.sigup.SigupPasswordFragment;
import com.elderia.android.mvc.activity.guide.sigup.SigupPhoneCaptchaFragment;
import com.elderia.android.mvc.activity.setting.userinfo.MyQRcodeFragment;
import com.elderia.android.mvc.activity.story.StoryDetailFragment;
import com.obdaza.android.mvc.activity.ActivityController;
import com.obdaza.android.mvc.view.LasqueSurfaceView;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.util.camera.GpuType;
import com.obdaza.android.util.image.LasqueRemoteImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiscCacheUtils;

/**
 * 分享，推送与未读数，短信验证码，链接与 NFC，崩溃处理，图片下载与缓存
 */
public class SystemTest extends AppTestCase
{
	/** 每个测试从未登录的进程开始；提示音可以播放（设备的声音） */
	@Before
	public void freshProcess()
	{
		// Runs before each test, so logIn always starts at the login screen.
		UserManager.instance.logout();
		// Every media source reports a 300 ms duration with no preparation delay, so notification
		// sounds can be prepared and played.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
	}

	// ---- 服务器一侧 ----

	/** 在服务器上注册一个用户（密码 secret1），返回 user，另含 token */
	static JSONObject signUp() throws Exception
	{
		String email = "sys" + System.nanoTime() + "@mail.example";
		JSONObject a = api(null, "/user/signup", "email", email, "password", "secret1", "password_confirm", "secret1");
		// put returns the same user object, so callers pass one JSONObject carrying email, user_id
		// and token.
		return a.getJSONObject("user").put("token", a.getJSONObject("token").getString("token"));
	}

	/** 服务器保存的用户（含只在服务器端使用的键） */
	@SuppressWarnings("unchecked")
	static Map<String, Object> serverUser(long id)
	{
		Object backend = ReflectionHelpers.getField(server, "backend");
		// Reads the server's private backend and its users map by field name. The map is keyed by
		// user id and yields null for an unknown id.
		return ((Map<Long, Map<String, Object>>) ReflectionHelpers.getField(backend, "users")).get(id);
	}

	/** 像另一台设备那样发布一个带一张照片的故事，返回故事 id */
	static long story(String token, String title) throws Exception
	{
		// Declares one image, then uploads a blank 64x48 JPEG in a hand-built multipart body with
		// the fixed boundary XbX; only the story id is returned.
		JSONObject st = api(token, "/image/create", "title", title, "viewperm", "0", "image[name][0]", "p0", "image[type][0]", ".jpg",
				"image[width][0]", "64", "image[height][0]", "48", "image[filesize][0]", "100", "image[md5][0]", "x").getJSONObject("story");
		long imageId = st.getJSONArray("images").getJSONObject(0).getLong("album_image_id");
		HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/api/image/upload?token=" + token + "&image_id=" + imageId)
				.openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XbX");
		try (OutputStream out = c.getOutputStream())
		{
			out.write("--XbX\r\nContent-Disposition: form-data; name=\"file\"; filename=\"p.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n"
					.getBytes(StandardCharsets.UTF_8));
			ByteArrayOutputStream jpg = new ByteArrayOutputStream();
			javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpg);
			out.write(jpg.toByteArray());
			out.write("\r\n--XbX--\r\n".getBytes(StandardCharsets.UTF_8));
		}
		c.getInputStream().close();
		return st.getLong("story_id");
	}

	// ---- 应用一侧 ----

	/** 看过欢迎页的用户点图标启动，在登录界面登录，返回主界面 */
	static ElderiaTabFragmentActivity logIn(JSONObject user) throws Exception
	{
		launch();
		// This flag key is the literal string, not a shared constant.
		UserManager.instance.saveFlag("hasVistedWelcome", true);
		idle(1200);
		Activity login = next();
		((EditText) login.findViewById(R.id.accountField)).setText(user.getString("email"));
		((EditText) login.findViewById(R.id.passcodeField)).setText("secret1");
		tap(login.findViewById(R.id.siginButton));
		// following waits for the app to start the tab activity instead of idling for a fixed
		// time.
		return (ElderiaTabFragmentActivity) following();
	}

	/** 等应用打开下一个界面并打开它 */
	static Activity following()
	{
		// Peeking leaves the intent queued, so next can still take it.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return next();
	}

	/** 界面最上层显示的控制器 */
	static ActivityController top(Activity a)
	{
		ActivityController top = null;
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments())
			if (f instanceof ActivityController && f.isVisible()) top = (ActivityController) f;
		return top;
	}

	static void navRight(Activity a)
	{
		tap(top(a).getNavButton(LasqueNavigatorBar.NavigatorBarButtonType.right).findViewById(R.id.buttonBg));
	}

	static void navLeft(Activity a)
	{
		tap(top(a).getNavButton(LasqueNavigatorBar.NavigatorBarButtonType.left).findViewById(R.id.buttonBg));
	}

	/** 各窗口（界面、操作表、进度框、对话框）显示的文字 */
	static List<String> shown()
	{
		List<String> out = new ArrayList<String>();
		// Covers every root in the global window manager, including dialogs, progress boxes and
		// action sheets, not only one activity's windows.
		for (String name : WindowManagerGlobal.getInstance().getViewRootNames())
			out.addAll(texts(WindowManagerGlobal.getInstance().getRootView(name)));
		return out;
	}

	/** 最后打开的窗口中显示这段文字的视图 */
	static View find(String text)
	{
		String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
		// The newest root is last, so the search runs in reverse. Unlike the private overload,
		// this throws instead of returning null.
		for (int i = names.length - 1; i >= 0; i--)
		{
			View v = find(WindowManagerGlobal.getInstance().getRootView(names[i]), text);
			if (v != null) return v;
		}
		throw new AssertionError("no view shows " + text + " in " + shown());
	}

	private static View find(View v, String text)
	{
		// isShown requires the view and all its ancestors to be visible, which is stricter than
		// checking the view alone.
		if (!v.isShown()) return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
		{
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}

	/** 点击列表中显示这段文字的一行 */
	static void tapRow(String text)
	{
		View v = find(text);
		// AdapterView covers both list and grid rows. The item id is passed as 0, and the idle
		// calls let the list settle before and after the click.
		while (!(v.getParent() instanceof AdapterView))
			v = (View) v.getParent();
		AdapterView<?> list = (AdapterView<?>) v.getParent();
		idle(600);
		list.performItemClick(v, list.getPositionForView(v), 0);
		idle(600);
	}

	/** 系统启动应用请求启动的服务，等它处理完 */
	static void runStartedService() throws Exception
	{
		// getNextStartedService removes the intent from the queue. The service class is loaded by
		// name, started with flags 0 and startId 1, and the wait lasts until it calls stopSelf.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		@SuppressWarnings("unchecked")
		Class<? extends Service> c = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
		Service service = Robolectric.buildService(c, intent).create().startCommand(0, 1).get();
		waitUntil(() -> shadowOf(service).isStoppedBySelf());
		idle(100);
	}

	/** GCM 送来一条推送（经清单里的 GCMBroadcastReceiver 交给 GCMIntentService） */
	static void push(String aps, String acme) throws Exception
	{
		// Services started earlier are cleared, so runStartedService handles the one this
		// broadcast starts. aps and acme travel as JSON strings in extras.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.elderia.android");
		RuntimeEnvironment.getApplication().sendBroadcast(intent.putExtra("aps", aps).putExtra("acme", acme));
		idle(50);
		runStartedService();
	}

	/** 应用所用的通知管理器中的推送通知 */
	static boolean notified()
	{
		// Looks up the notification by that fixed id on the app's own notification manager.
		return shadowOf(AppContext.getFramework().getNotificationManager()).getNotification(2014529) != null;
	}

	/** 系统按清单把这个 intent 交给应用的界面，打开它 */
	static Activity deliver(Intent intent)
	{
		// resolveActivity matches the intent against manifest filters, and the resolved component
		// is set explicitly before opening.
		ComponentName c = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).getComponentInfo()
				.getComponentName();
		return open(intent.setComponent(c));
	}

	/** 设备上装有这个应用 */
	static void install(String packageName)
	{
		// A registered PackageInfo makes the package manager report that package as installed.
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	// ---- 推送与未读数 ----

	/** 启动时向 GCM 注册，注册号经 /user/updatedevicetoken 到达服务器 */
	@Test
	public void pushRegistrationReachesServer() throws Exception
	{
		logIn(signUp());
		// The registration intent is peeked before runStartedService consumes it, so its
		// registration_id extra can later be compared with the _device_token the server stored.
		Intent registration = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
		runStartedService();
		Map<String, Object> u = serverUser(UserManager.getUserId());
		waitUntil(() -> registration.getStringExtra("registration_id").equals(u.get("_device_token")));
	}

	/** 应用不在前台时，评论推送响铃、振动、显示通知 2014529，并更新“时光轴”标签的未读数 */
	@Test
	public void pushNotifiesAndCountsUnread() throws Exception
	{
		ElderiaTabFragmentActivity tabs = logIn(signUp());
		// 安装时授予清单中的普通权限
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.VIBRATE);
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Each created player is recorded, so the wait below can see that a sound started.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		push("{\"alert\":\"有人评论了你的故事\",\"sound\":\"default\"}",
				"{\"type\":\"comment\",\"story_id\":5,\"story_user_id\":" + UserManager.getUserId() + "}");
		assertTrue(notified());
		Notification n = shadowOf(AppContext.getFramework().getNotificationManager()).getNotification(2014529);
		// The notification's content intent targets the entry activity.
		assertEquals(ElderiaEntryActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue(texts(tabs.getTabItem(0)).contains("1"));
		waitUntil(() -> !players.isEmpty());
		Vibrator vibrator = (Vibrator) AppContext.getFramework().getContext().getSystemService(Context.VIBRATOR_SERVICE);
		assertNotNull(shadowOf(vibrator).getPattern());
	}

	/** 应用在前台时不显示通知；不认识的类型不计数；别人故事上的评论记在“好友”标签 */
	@Test
	public void pushRules() throws Exception
	{
		ElderiaTabFragmentActivity tabs = logIn(signUp());
		// A faked task list with the tab activity on top makes the app look foreground.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(tabs, ElderiaTabFragmentActivity.class);
		shadowOf((ActivityManager) tabs.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(java.util.Arrays.asList(task));
		push("{\"alert\":\"新消息\"}", "{\"type\":\"unknown_kind\",\"story_id\":5,\"story_user_id\":" + UserManager.getUserId() + "}");
		assertFalse(notified());
		assertFalse(texts(tabs.getTabItem(0)).contains("1"));
		// The reply is on another user's story, so tab 0 stays unchanged and the count appears on
		// trendsButton under tab 2.
		push("{\"alert\":\"有人回复了你\"}", "{\"type\":\"reply\",\"story_id\":5,\"story_user_id\":999999}");
		assertFalse(texts(tabs.getTabItem(0)).contains("1"));
		tabs.getTabItem(2).performClick();
		idle(500);
		assertTrue(texts(tabs.findViewById(R.id.trendsButton)).contains("1"));
	}

	/** 熄屏后回到应用时重新读取未读数（/info/update）并撤下通知；进入“新朋友”后服务器上的计数清零 */
	@Test
	public void unreadPolledAfterScreenOffAndCleared() throws Exception
	{
		JSONObject me = signUp();
		ElderiaTabFragmentActivity tabs = logIn(me);
		// The notification posted here is what the resume below must remove.
		push("{\"alert\":\"有新好友\"}", "{\"type\":\"story\"}");
		assertTrue(notified());
		// A second user's invite gives the server a pending contacts count for me.
		api(signUp().getString("token"), "/friend/invite", "fuids[]", me.getString("user_id"));
		// A screen-off broadcast followed by a full pause, stop, restart, start and resume cycle
		// through Instrumentation, as when the user returns.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(50);
		Instrumentation system = new Instrumentation();
		system.callActivityOnPause(tabs);
		system.callActivityOnStop(tabs);
		system.callActivityOnRestart(tabs);
		system.callActivityOnStart(tabs);
		system.callActivityOnResume(tabs);
		tabs.getTabItem(2).performClick();
		idle(500);
		waitUntil(() -> texts(tabs.findViewById(R.id.friendsButton)).contains("1"));
		assertFalse(notified());
		tap(tabs.findViewById(R.id.friendsButton));
		Activity contacts = following();
		waitUntil(() -> texts(contacts).contains("新朋友"));
		tapRow("新朋友");
		// Polls /info/update until the server reports zero pending contacts.
		waitUntil(() -> {
			try
			{
				return api(me.getString("token"), "/info/update").getInt("contacts") == 0;
			}
			catch (Exception e)
			{
				throw new AssertionError(e);
			}
		});
	}

	// ---- 短信验证码 ----

	/** 一条 GSM 短信（SMS-DELIVER，UCS2 编码）的 PDU */
	static byte[] smsPdu(String from, String body)
	{
		// Fields are written as raw bytes; the fixed header bytes below go out unchanged.
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(0x00);
		o.write(0x04);
		o.write(from.length());
		o.write(0x81);
		// Sender digits are packed two per byte, second digit in the high nibble; an odd last
		// digit is padded with 0xF. For example, 10690000 gives 0x01 0x96 0x00 0x00.
		for (int i = 0; i < from.length(); i += 2)
			o.write((i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF) << 4 | (from.charAt(i) - '0'));
		byte[] head = { 0x00, 0x08, 0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00 };
		o.write(head, 0, head.length);
		byte[] ud = body.getBytes(StandardCharsets.UTF_16BE);
		// The length byte counts UTF-16BE bytes, two per character, so a 6-digit code alone gives
		// 12.
		o.write(ud.length);
		o.write(ud, 0, ud.length);
		return o.toByteArray();
	}

	/** 手机收到一条短信（系统的 SMS_RECEIVED 广播） */
	static void sms(String body)
	{
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// The format extra tells the platform which PDU format to parse.
		intent.putExtra("pdus", new Object[] { smsPdu("10690000", body) }).putExtra("format", "3gpp");
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		idle(300);
	}

	/** 手机注册时，带应用标记的短信自动填入验证码并提交；没有标记的短信不理会 */
	@Test
	public void smsFillsSignupCaptcha() throws Exception
	{
		launch();
		UserManager.instance.saveFlag("hasVistedWelcome", true);
		idle(1200);
		tap(next().findViewById(R.id.sigupButton));
		Activity email = following();
		navRight(email);
		Activity sigup = following();
		// 139 plus the last eight digits of nanoTime, zero-padded, gives an 11-digit number that
		// varies between runs.
		String mobile = "139" + String.format("%08d", System.nanoTime() % 100000000);
		((EditText) sigup.findViewById(R.id.phoneNumberField)).setText(mobile);
		tap(sigup.findViewById(R.id.nextButton));
		waitUntil(() -> top(sigup) instanceof SigupPhoneCaptchaFragment);
		// The captcha is read from the server's log line; the regex takes the first run of six
		// digits after any non-digits.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("SMS to " + mobile + ": \\D*(\\d{6})").matcher(serverLog());
		assertTrue(m.find());
		sms(m.group(1) + " 是你的注册验证码");
		// Without the app's marker text, the captcha field stays empty.
		assertEquals("", ((TextView) sigup.findViewById(R.id.captchaField)).getText().toString());
		// Appending the sms_scheme string marks the message as the app's; the field then fills and
		// the flow moves on to the password step.
		sms(m.group(1) + " 是你的注册验证码" + RuntimeEnvironment.getApplication().getString(R.string.sms_scheme));
		assertEquals(m.group(1), ((TextView) sigup.findViewById(R.id.captchaField)).getText().toString());
		waitUntil(() -> top(sigup) instanceof SigupPasswordFragment);
	}

	// ---- 链接与 NFC ----

	/** 浏览器打开链接 */
	static Intent view(String uri)
	{
		// Browsers add CATEGORY_BROWSABLE, so only filters declaring it match, as with a real link
		// tap.
		return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
	}

	/** 邮件中的验证页链回应用，经 ExtendLinkActivity 与 ReceiveEntryActivity 刷新用户，邮箱显示为已验证 */
	@Test
	public void emailVerifyLinkRefreshesUser() throws Exception
	{
		JSONObject me = signUp();
		logIn(me);
		assertFalse(UserManager.instance.prefsEditor().emailVerified);
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("mail to " + me.getString("email") + ": (\\S+)").matcher(serverLog());
		assertTrue(m.find());
		// Fetches the verification page from the logged URL and extracts the app-scheme href it
		// contains.
		String page = IOUtils.toString(new URL(m.group(1)), StandardCharsets.UTF_8);
		java.util.regex.Matcher link = java.util.regex.Pattern.compile("href=\"(elderia://[^\"]+)\"").matcher(page);
		assertTrue(link.find());
		deliver(view(link.group(1)));
		// Consumes the first activity the link starts; the later wait confirms that the stored
		// user became verified.
		next();
		waitUntil(() -> UserManager.instance.prefsEditor().emailVerified);
	}

	/** 应用未运行时打开书的分享链接，先启动应用，进入时光轴后打开这本书的印刷预览 */
	@Test
	public void bookLinkOpensPreviewAfterStart() throws Exception
	{
		JSONObject me = signUp();
		String token = me.getString("token");
		// The book wraps the one story just published; its id is passed as a string in type_id[0].
		long book = api(token, "/storybook/create", "name", "我家的春天", "description", "", "skin_id", "1", "viewperm", "0", "type_id[0]",
				"" + story(token, "春游"), "title[0]", "第1篇").getJSONObject("book").getLong("book_id");
		String sn = api(token, "/order/create", "bookid", "" + book, "skin_id", "1", "printtype_id", "11", "skip_id", "1").getJSONObject("order")
				.getString("order_sn");
		logIn(me);
		// Exits the app, so the link arrives while it is not running.
		ElderiaEntryActivity.appExit();
		deliver(view("http://app.host.example/b/t?sn=" + sn));
		// The link's activity finishes itself and starts the entry activity. After startup, the
		// first following is the tab screen and the second is the preview.
		assertTrue(next().isFinishing());
		assertTrue(next() instanceof ElderiaEntryActivity);
		idle(1200);
		following();
		Activity preview = following();
		StoryBookPrintPreviewFragment fragment = (StoryBookPrintPreviewFragment) top(preview);
		// The fragment loads its order asynchronously, so the wait lasts until the field is set
		// before comparing book ids.
		waitUntil(() -> ReflectionHelpers.getField(fragment, "order") != null);
		assertEquals(book, ((com.elderia.android.common.mvc.model.Order) ReflectionHelpers.getField(fragment, "order")).book.bookId);
	}

	/** 应用运行时贴近 NFC 标签，打开标签里的故事；别的协议的链接不打开任何界面 */
	@Test
	public void nfcTagOpensStory() throws Exception
	{
		JSONObject me = signUp();
		long id = story(me.getString("token"), "海边的一天");
		logIn(me);
		String uri = "elderia://app/story/" + id;
		Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED, Uri.parse(uri));
		intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new android.os.Parcelable[] { new NdefMessage(NdefRecord.createUri(uri)) });
		// The expected tagId below is the id bytes in reverse order, written as uppercase hex.
		intent.putExtra(NfcAdapter.EXTRA_TAG, Tag.createMockTag(new byte[] { 0x04, (byte) 0xA1, 0x3C }, new int[0], new Bundle[0], 0L));
		deliver(intent);
		Activity receive = following();
		assertEquals("3CA104", receive.getIntent().getStringExtra("tagId"));
		Activity detail = following();
		assertTrue(top(detail) instanceof StoryDetailFragment);
		waitUntil(() -> texts(detail).contains("海边的一天"));

		// Opening the receiver directly with another scheme must start no activity.
		Intent other = new Intent(RuntimeEnvironment.getApplication(), com.elderia.android.mvc.activity.common.entry.ReceiveEntryActivity.class);
		open(other.putExtra("uri", "other://app/story/" + id));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	// ---- 崩溃处理 ----

	/** 在有消息循环的工作线程上抛出未捕获的异常 */
	static void crash()
	{
		android.os.HandlerThread worker = new android.os.HandlerThread("worker");
		worker.start();
		// The runnable throws on the worker's looper thread, so the exception escapes there rather
		// than on the test thread.
		new android.os.Handler(worker.getLooper()).post(() -> {
			throw new IllegalStateException("测试崩溃");
		});
	}

	/** 未捕获的异常显示报告、发送 /crash/report，随后经启动 Intent 重新启动并关闭原有界面 */
	@Test
	public void crashIsReportedAndAppRestarts() throws Exception
	{
		JSONObject me = signUp();
		ElderiaTabFragmentActivity tabs = logIn(me);
		// A non-null gpuType takes the reporting path; the static is reset at the end for later
		// tests.
		ReflectionHelpers.setStaticField(LasqueSurfaceView.class, "gpuType", GpuType.parse("Mali-400 MP"));
		crash();
		// The server logs a report line naming the user id.
		String report = "crash report from user " + me.getLong("user_id");
		waitUntil(() -> serverLog().contains(report));
		assertTrue(serverLog().contains("测试崩溃"));
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(tabs.getString(R.string.crash_info_title)));
		// Waits out the report dialog before the app restarts.
		idle(2500);
		Activity restarted = following();
		assertTrue(restarted instanceof ElderiaEntryActivity);
		assertTrue(tabs.isFinishing());
		ReflectionHelpers.setStaticField(LasqueSurfaceView.class, "gpuType", null);
	}

	/** 读不到 GPU 信息时不报告，立即重新启动 */
	@Test
	public void crashWithoutGpuInfoRestartsAtOnce() throws Exception
	{
		ElderiaTabFragmentActivity tabs = logIn(signUp());
		ReflectionHelpers.setStaticField(LasqueSurfaceView.class, "gpuType", null);
		// Marks the log length, so only text logged after the crash is checked.
		int before = serverLog().length();
		crash();
		assertTrue(following() instanceof ElderiaEntryActivity);
		assertTrue(tabs.isFinishing());
		assertFalse(serverLog().substring(before).contains("crash report"));
	}

	// ---- 分享 ----

	/** “故事书”标签 → 活动 → 第一个活动的页面 */
	static Activity eventPage(ElderiaTabFragmentActivity tabs)
	{
		tabs.getTabItem(1).performClick();
		idle(500);
		navLeft(tabs);
		Activity events = following();
		AdapterView<?> list = (AdapterView<?>) events.findViewById(R.id.tableView);
		// Waits until the list has at least one data row beyond its headers. The first data row
		// sits at index headerCount, and getChildAt assumes the visible children start at position
		// 0.
		waitUntil(() -> list.getCount() > ((android.widget.ListView) list).getHeaderViewsCount());
		int first = ((android.widget.ListView) list).getHeaderViewsCount();
		idle(600);
		list.performItemClick(list.getChildAt(first), first, 0);
		return following();
	}

	/** 点分享表中的一项（图标在标题之上） */
	static void tapSheet(String item)
	{
		// Each sheet item's label shares a parent with its icon button, and the click goes to that
		// button.
		tap(((View) find(item).getParent()).findViewById(R.id.button));
	}

	/** 从分享表点一项，等缩略图载入后打开分享界面 */
	static DefaultShareActivity shareTo(String item)
	{
		tapSheet(item);
		return (DefaultShareActivity) following();
	}

	/** 活动页分享到微信好友：带缩略图的网页消息交给微信，回到应用后关闭分享界面；QQ 分享成功 */
	@Test
	public void shareEventToWeixinAndQq() throws Exception
	{
		// Installing the package makes this share target available.
		install("com.tencent.mm");
		Activity page = eventPage(logIn(signUp()));
		navRight(page);
		DefaultShareActivity share = shareTo("微信好友");
		Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.tencent.mm", wx.getComponent().getPackageName());
		// Scene 0 and the title, page URL and thumbnail extras are checked on the intent handed to
		// the installed package.
		assertEquals(0, wx.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
		assertEquals("家庭故事征集第1期", wx.getStringExtra("_wxobject_title"));
		assertTrue(wx.getStringExtra("_wxwebpageobject_webpageUrl").endsWith("/activity/page/1"));
		assertTrue(wx.getByteArrayExtra("_wxobject_thumbdata").length > 0);
		// After the handoff, the share activity finishes itself.
		idle(1500);
		assertTrue(share.isFinishing());

		navRight(page);
		DefaultShareActivity qq = shareTo("QQ好友");
		idle(100);
		assertTrue(shown().contains("分享成功"));
		idle(1500);
		assertTrue(qq.isFinishing());
	}

	/** 没装微信时提示安装，不调起微信 */
	@Test
	public void shareToMissingWeixinAsksToInstall() throws Exception
	{
		Activity page = eventPage(logIn(signUp()));
		navRight(page);
		DefaultShareActivity share = shareTo("朋友圈");
		assertTrue(shown().contains(share.getString(R.string.weixin_uninstalled)));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	/** 时光轴上自己的故事分享到微博，再从同一分享表删除它 */
	@Test
	public void shareStoryToWeiboThenDelete() throws Exception
	{
		install("com.sina.weibo");
		JSONObject me = signUp();
		long id = story(me.getString("token"), "山里的秋天");
		ElderiaTabFragmentActivity tabs = logIn(me);
		waitUntil(() -> texts(tabs).contains("山里的秋天"));
		// The menu button opens the share sheet for the story.
		tap(tabs.findViewById(R.id.menuButton));
		DefaultShareActivity share = shareTo("新浪微博");
		idle(100);
		assertTrue(shown().contains("分享成功"));
		idle(1500);
		assertTrue(share.isFinishing());

		tap(tabs.findViewById(R.id.menuButton));
		tapSheet("删除");
		// The second 删除 is the confirm button in the dialog, found in the topmost window.
		tap(find("删除"));
		waitUntil(() -> !texts(tabs).contains("山里的秋天"));
		// The server answers an error for the deleted story.
		assertTrue(api(me.getString("token"), "/story/getone", "story_id", "" + id).has("error"));
	}

	// ---- 图片下载与缓存 ----

	/** 我的二维码从服务器下载、显示并存入磁盘缓存，再从缓存保存到相册 */
	@Test
	public void remoteImageCachedAndSavedToAlbum() throws Exception
	{
		// The album save needs mounted external storage.
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		ElderiaTabFragmentActivity tabs = logIn(signUp());
		tabs.getTabItem(3).performClick();
		idle(500);
		tap(tabs.findViewById(R.id.userInfoButton));
		Activity info = following();
		tap(info.findViewById(R.id.qrcodeButton));
		MyQRcodeFragment qr = (MyQRcodeFragment) top(info);
		LasqueRemoteImageView image = (LasqueRemoteImageView) info.findViewById(R.id.qrcodeImg);
		waitUntil(image::isLoaded);
		// The disk cache file is looked up by the fragment's qrcodeUrl, which is the same key the
		// loader cached under.
		File cached = DiscCacheUtils.findInCache(ReflectionHelpers.getField(qr, "qrcodeUrl"), ImageLoader.getInstance().getDiscCache());
		assertTrue(cached.length() > 0);
		navRight(info);
		tap(find(info.getString(R.string.photo_viewer_type_save_button)));
		File album = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM), "Camera");
		File[] saved = album.listFiles();
		assertNotNull(saved);
		// The newest-listed file in DCIM/Camera must match the cached bytes exactly.
		assertTrue(FileUtils.contentEquals(cached, saved[saved.length - 1]));
	}
}
