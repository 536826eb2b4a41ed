/*
 * Settings tests that each register a fresh server user, log in through the UI, open the fourth
 * tab and drive one settings area. Most steps tap a view and wait for the resulting screen or
 * fragment. Each change is then confirmed twice: in the server's data, fetched with the current
 * access token, and in the local UserManager preferences or the texts on screen. Server calls
 * finish asynchronously, so checks poll with waitUntil. updateCheckDownloadAndInstall changes the
 * client version the server reports by reflection and restores it in a finally block.
 */
package com.elderia.android.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.app.DatePickerDialog;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.elderia.android.R;
import com.elderia.android.app.ServerUrls;
import com.elderia.android.camera.MediaProvider;
import com.elderia.android.mvc.activity.common.WebFragment;
import com.elderia.android.mvc.activity.common.camera.AlbumPhotoEditFragment;
import com.elderia.android.mvc.activity.common.camera.PhotoListFragment;
import com.elderia.android.mvc.activity.setting.about.AboutFragment;
import com.elderia.android.mvc.activity.setting.about.FeedbackFragment;
import com.elderia.android.mvc.activity.setting.about.FeedbackListFragment;
import com.elderia.android.mvc.activity.setting.account.setemail.SetEmailBindFragment;
import com.elderia.android.mvc.activity.setting.account.setemail.SetEmailFragment;
import com.elderia.android.mvc.activity.setting.userinfo.MyQRcodeFragment;
import com.elderia.android.mvc.activity.setting.userinfo.SetAreaFragment;
import com.elderia.android.mvc.activity.setting.userinfo.SetBirthdayFragment;
import com.elderia.android.mvc.activity.setting.userinfo.SetGenderFragment;
import com.elderia.android.mvc.activity.setting.userinfo.SetNicknameFragment;
import com.elderia.android.mvc.activity.setting.userinfo.SetSummaryFragment;
import com.elderia.android.mvc.activity.setting.userinfo.UserInfoFragment;
import com.elderia.android.service.account.UserConfig;
import com.obdaza.android.util.image.LasqueRemoteImageView;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.activity.ElderiaTabFragmentActivity;
import com.elderia.android.mvc.activity.setting.account.AccountFragment;
import com.elderia.android.mvc.activity.setting.account.EditPasswordFragment;
import com.elderia.android.mvc.activity.setting.account.SetUsernameFragment;
import com.elderia.android.mvc.activity.setting.account.setmobile.SetMobileCaptchaFragment;
import com.elderia.android.mvc.activity.setting.account.setmobile.SetMobileSucceFragment;

/**
 * “我的”标签中的设置：账号、个人资料、头像、二维码、上传画质、隐私、关于、反馈、更新与网页
 */
public class SettingsTest extends AccountTestCase
{
	/** 新用户登录后的“我的”标签 */
	static Activity settings(JSONObject user) throws Exception
	{
		// secret1 is the password newUser registers with; tab index 3 is the settings tab these
		// tests use.
		Activity tabs = logIn(user.getString("email"), "secret1");
		tap(((ElderiaTabFragmentActivity) tabs).getTabItem(3));
		return tabs;
	}

	/** 点按界面上的按钮，返回它打开的界面 */
	static Activity open(Activity a, int id)
	{
		tap(view(a, id));
		return nextScreen();
	}

	static JSONObject serverUser()
	{
		// Uses the token of the session logged in through the UI, so it reads the same account the
		// app edits; optJSONObject gives null when the answer has no user.
		return post("/user/logininfo", "token", UserManager.getAccessToken()).optJSONObject("user");
	}

	/** 设置用户名；修改密码（两次不一致时不提交），之后用新密码登录 */
	@Test
	public void usernameAndPassword() throws Exception
	{
		JSONObject user = newUser();
		Activity account = open(settings(user), R.id.accountButton);
		assertTrue(fragment(account) instanceof AccountFragment);
		Activity name = open(account, R.id.currentUserButton);
		assertTrue(fragment(name) instanceof SetUsernameFragment);
		// A name drawn from nanoTime keeps each run's username distinct on the server.
		String username = "n" + System.nanoTime() % 100000000;
		type(name, R.id.usernameField, username);
		tap(navRight(name));
		waitUntil(() -> username.equals(UserManager.instance.prefsEditor().userName));
		assertEquals(username, serverUser().getString("username"));

		Activity pwd = open(account, R.id.editPasswordButton);
		assertTrue(fragment(pwd) instanceof EditPasswordFragment);
		type(pwd, R.id.oldPassword, "secret1");
		type(pwd, R.id.newPassword, "secret2");
		// The confirmation differs from the new password, so the screen must reject it with a
		// toast.
		type(pwd, R.id.confirmPassword, "secret3");
		tap(navRight(pwd));
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(pwd, R.id.confirmPassword, "secret2");
		tap(navRight(pwd));
		// The screen finishing marks a successful change; an API login with the new username and
		// secret2 must return the same user_id.
		waitUntil(() -> pwd.isFinishing());
		assertEquals(user.getLong("user_id"), post("/user/login", "username", username, "password", "secret2").getJSONObject("user").getLong("user_id"));
	}

	/** 绑定手机（日志中的验证码，错误的被拒绝），再解除绑定 */
	@Test
	public void bindAndUnbindMobile() throws Exception
	{
		JSONObject user = newUser();
		Activity account = open(settings(user), R.id.accountButton);
		Activity bind = open(account, R.id.setMobileButton);
		String mobile = newMobile();
		type(bind, R.id.phoneNumberField, mobile);
		tap(view(bind, R.id.nextStepButton));
		waitFor(bind, SetMobileCaptchaFragment.class);
		// Picks a code that cannot be the real one: 111111 when the sent code happens to be
		// 000000, otherwise 000000.
		type(bind, R.id.captchaField, "000000".equals(smsCode(mobile)) ? "111111" : "000000");
		tap(view(bind, R.id.nextStepButton));
		waitShown("验证码错误");
		// smsCode is read again and returns the latest code logged for this number.
		type(bind, R.id.captchaField, smsCode(mobile));
		tap(view(bind, R.id.nextStepButton));
		waitFor(bind, SetMobileSucceFragment.class);
		assertEquals(mobile, serverUser().getString("mobile"));
		assertTrue(UserManager.instance.prefsEditor().mobileVerified);

		// With the number now bound, the same button opens a screen that offers unbindButton.
		Activity unbind = open(account, R.id.setMobileButton);
		tap(view(unbind, R.id.unbindButton));
		tapText("确定");
		waitUntil(() -> unbind.isFinishing());
		// After unbinding, the server must report an empty string rather than drop the field,
		// since getString throws on a missing key.
		assertEquals("", serverUser().getString("mobile"));
		assertFalse(UserManager.instance.prefsEditor().mobileVerified);
	}

	/** 绑定新邮箱（发出验证邮件），验证后显示已绑定，再解除绑定 */
	@Test
	public void bindAndUnbindEmail() throws Exception
	{
		JSONObject user = newUser();
		Activity account = open(settings(user), R.id.accountButton);
		Activity email = open(account, R.id.setEmailButton);
		assertTrue(fragment(email) instanceof SetEmailFragment);
		tap(navRight(email));
		String address = "b" + System.nanoTime() + "@example.com";
		type(email, R.id.emailField, address);
		tap(view(email, R.id.sendEmailButton));
		waitUntil(() -> address.equals(UserManager.instance.prefsEditor().email));
		assertEquals(address, serverUser().getString("email"));
		// The server log line holds the verification link after the address, and opening it with
		// get() acts as the user clicking the link in the mail.
		Matcher mail = Pattern.compile("mail to " + address + ": (\\S+)").matcher(serverLog());
		assertTrue(mail.find());
		get(mail.group(1));
		// Refreshing user info after verification makes the app open a new screen, which is
		// expected to show the bound email.
		UserManager.instance.refreshUserInfo();
		Activity bound = nextScreen();
		assertTrue(fragment(bound) instanceof SetEmailBindFragment);
		tap(view(bound, R.id.unbindButton));
		tapText("确定");
		waitUntil(() -> bound.isFinishing());
		assertEquals("", serverUser().getString("email"));
	}

	/** 昵称、性别、生日、地区（逐级选择）、简介，每一项都提交到服务器 */
	@Test
	public void profileInfo() throws Exception
	{
		JSONObject user = newUser();
		Activity info = open(settings(user), R.id.userInfoButton);
		assertTrue(fragment(info) instanceof UserInfoFragment);
		tap(view(info, R.id.nicknameButton));
		waitFor(info, SetNicknameFragment.class);
		type(info, R.id.nicknameField, "老王");
		tap(view(info, R.id.backButton));
		waitUntil(() -> "老王".equals(serverUser().optString("nickname")));

		tap(view(info, R.id.genderButton));
		waitFor(info, SetGenderFragment.class);
		tapText("女");
		waitUntil(() -> serverUser().optInt("gender") == 2);

		tap(view(info, R.id.birthdayButton));
		waitFor(info, SetBirthdayFragment.class);
		// The second tap hits the birthday button of SetBirthdayFragment, because view() prefers
		// the current fragment over the same ID on the info screen, and it opens the date picker.
		tap(view(info, R.id.birthdayButton));
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months count from zero, so 4 is May and the chosen date is 1 May 1980.
		picker.updateDate(1980, 4, 1);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		Calendar may1 = Calendar.getInstance();
		may1.set(1980, 4, 1);
		// may1 keeps the current time of day, and the server stores seconds, so a tolerance of
		// 86400 seconds (one day) accepts the stored date whatever hour it records.
		waitUntil(() -> Math.abs(serverUser().optLong("birthday") - may1.getTimeInMillis() / 1000) < 86400);
		tap(view(info, R.id.backButton));

		tap(view(info, R.id.areaButton));
		waitFor(info, SetAreaFragment.class);
		// Each tap picks one level of the area list; after the third the screen returns to
		// UserInfoFragment.
		tapText("浙江省");
		tapText("杭州市");
		tapText("西湖区");
		waitFor(info, UserInfoFragment.class);
		waitUntil(() -> serverUser().optInt("homearea") == 330106);
		// The info screen joins the three names with single spaces.
		assertTrue(texts(info).contains("浙江省 杭州市 西湖区"));

		tap(view(info, R.id.summaryButton));
		waitFor(info, SetSummaryFragment.class);
		type(info, R.id.textarea, "爱拍照");
		tap(view(info, R.id.backButton));
		waitUntil(() -> "爱拍照".equals(serverUser().optString("summary")));
	}

	/** 上传画质与好友验证开关存到服务器；清除缓存 */
	@Test
	public void uploadQualityPrivacyAndCache() throws Exception
	{
		JSONObject user = newUser();
		Activity tabs = settings(user);
		Activity pixel = open(tabs, R.id.setPixelButton);
		tapText("高清");
		// Choosing 高清 must store upload=1 in the server config and close the picker screen.
		waitUntil(() -> post("/user/getconfig", "token", UserManager.getAccessToken()).optJSONObject("config").optInt("upload") == 1);
		assertTrue(pixel.isFinishing());

		Activity privacy = open(tabs, R.id.setPrivacyButton);
		View switcher = view(privacy, R.id.swichButtonView);
		// A DOWN at time 0 and an UP at time 50, both at point (1, 1), form a short touch that is
		// dispatched directly to the switch view.
		switcher.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		switcher.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
		tap(view(privacy, R.id.backButton));
		// After going back, the server config must show private=1 and the local UserConfig must
		// agree.
		waitUntil(() -> post("/user/getconfig", "token", UserManager.getAccessToken()).optJSONObject("config").optInt("private") == 1);
		assertTrue(UserConfig.shared.isPrivate());

		privacy = open(tabs, R.id.setPrivacyButton);
		tap(view(privacy, R.id.cacheClearButton));
		tapText("确定");
		waitShown("缓存已清除");
	}

	/** 关于界面的功能介绍、帮助与服务条款在网页界面中打开并显示网页标题；已是最新版本 */
	@Test
	public void aboutPages() throws Exception
	{
		JSONObject user = newUser();
		Activity about = open(settings(user), R.id.aboutButton);
		assertTrue(fragment(about) instanceof AboutFragment);
		tap(view(about, R.id.versionButton));
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		Activity web = open(about, R.id.featuresButton);
		WebView page = ((WebFragment) fragment(web)).getWebView();
		assertEquals(ServerUrls.introUrl, shadowOf(page).getLastLoadedUrl());
		// The shadow WebView loads no pages, so the title callback is fired by hand to check that
		// the screen shows the page title.
		shadowOf(page).getWebChromeClient().onReceivedTitle(page, "功能介绍");
		assertTrue(texts(web).contains("功能介绍"));
		tap(navLeft(web));
		assertTrue(web.isFinishing());
		// The help and terms screens are only checked for the URL they load.
		assertEquals(ServerUrls.helpUrl, shadowOf(((WebFragment) fragment(open(about, R.id.hlepCenterButton))).getWebView()).getLastLoadedUrl());
		assertEquals(ServerUrls.termsUrl, shadowOf(((WebFragment) fragment(open(about, R.id.tosButton))).getWebView()).getLastLoadedUrl());
	}

	/** 写一条反馈（空的不提交），它出现在反馈列表中 */
	@Test
	public void feedback() throws Exception
	{
		JSONObject user = newUser();
		Activity tabs = settings(user);
		Activity list = open(tabs, R.id.feedbackButton);
		assertTrue(fragment(list) instanceof FeedbackListFragment);
		tap(navRight(list));
		Activity write = nextScreen();
		assertTrue(fragment(write) instanceof FeedbackFragment);
		// An empty submission only shows a toast, and the same screen stays open for the next
		// attempt.
		tap(navRight(write));
		assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
		type(write, R.id.textarea, "希望能导出视频");
		tap(navRight(write));
		// Waiting for exactly one item confirms that the single submission reached the server.
		waitUntil(() -> post("/feedback/list", "token", UserManager.getAccessToken()).optJSONArray("feedbacks").length() == 1);
		list = open(tabs, R.id.feedbackButton);
		// list is reassigned above, so this effectively final copy is what the lambda captures.
		Activity shown = list;
		waitUntil(() -> texts(shown).contains("希望能导出视频"));
		long created = post("/feedback/list", "token", UserManager.getAccessToken()).getJSONArray("feedbacks").getJSONObject(0).getLong("created");
		// created is in seconds; multiplying by 1000 gives milliseconds, which are formatted in
		// the JVM's default time zone to match the list entry.
		assertTrue(texts(shown).contains(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(created * 1000)));
	}

	/** 我的二维码从服务器加载，保存到相册（复制到 DCIM/Camera 并请系统扫描；这里没有系统的媒体扫描服务） */
	@Test
	public void myQrCode() throws Exception
	{
		// Mounted storage lets the public DCIM directory be written in the test environment.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity info = open(settings(newUser()), R.id.userInfoButton);
		tap(view(info, R.id.qrcodeButton));
		waitFor(info, MyQRcodeFragment.class);
		LasqueRemoteImageView image = view(info, R.id.qrcodeImg);
		// The save action is used only after the image reports that it has loaded.
		waitUntil(image::isLoaded);
		tap(navRight(info));
		tapText("保存到相册");
		// Exactly one non-empty file must appear in DCIM/Camera.
		File[] album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles();
		assertEquals(1, album.length);
		assertTrue(album[0].length() > 0);
	}

	/** 登录应答带来新版本：启动时提示，确认后下载，下载完成后发出安装 Intent；关于界面显示新版本 */
	@Test
	public void updateCheckDownloadAndInstall() throws Exception
	{
		// Reaches the client map inside the server's backend by reflection; the version put there
		// is the one the login answer reports.
		Map<String, Object> client = ReflectionHelpers.getField(ReflectionHelpers.getField(server, "backend"), "client");
		client.put("version", "9.9");
		try
		{
			Activity tabs = settings(newUser());
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(shadowOf(ask).getMessage().toString().startsWith("发现新版本 9.9"));
			ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// The download is done when a different alert replaces the update prompt.
			waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);
			AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("新版本已下载完成，是否立即安装？", shadowOf(install).getMessage().toString());
			install.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle(100);
			// idle(100) lets the install click start its activity; the intent must view an APK
			// whose path points to a non-empty downloaded file.
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals("application/vnd.android.package-archive", intent.getType());
			assertTrue(new File(intent.getData().getPath()).length() > 0);
			Activity about = open(tabs, R.id.aboutButton);
			assertTrue(texts(about).contains("新版本 9.9"));
		}
		finally
		{
			// Runs even when an assertion fails, so version 9.9 does not stay in the server's map.
			client.put("version", "0");
		}
	}

	/** 换头像：从相册选一张照片，裁剪后上传，服务器上的头像变为新图片 */
	@Test
	public void changeAvatar() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File photo = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"), "IMG_1.jpg");
		photo.getParentFile().mkdirs();
		// A 640x480 solid blue bitmap saved as JPEG at quality 90 gives the album one real photo
		// to pick.
		Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(photo))
		{
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ContentValues row = new ContentValues();
		row.put("_data", photo.getAbsolutePath());
		row.put("mime_type", "image/jpeg");
		row.put("width", 640);
		row.put("height", 480);
		// Registers MediaProvider under the "media" authority and inserts a row whose path, MIME
		// type and size describe the file, so the album screen can list it from the media store.
		Robolectric.setupContentProvider(MediaProvider.class, "media").insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

		Activity info = open(settings(newUser()), R.id.userInfoButton);
		tap(view(info, R.id.avatarButton));
		tapText("从相册选择");
		Activity album = nextScreen();
		waitFor(album, PhotoListFragment.class);
		// view() finds the first gridWrap under the current fragment, and the media store holds
		// only the one photo inserted above.
		tap(view(album, R.id.gridWrap));
		waitFor(album, AlbumPhotoEditFragment.class);
		tap(navRight(album));
		// The upload is done once the server's avatar field is non-empty; the local preferences
		// must then hold the same value, and the image URL built from it must decode as a bitmap.
		waitUntil(() -> !serverUser().optString("avatar").isEmpty());
		String avatar = serverUser().getString("avatar");
		waitUntil(() -> avatar.equals(UserManager.instance.prefsEditor().avatar));
		assertNotNull(BitmapFactory.decodeStream(new URL(UserManager.getImageUrl(avatar)).openStream()));
	}
}
