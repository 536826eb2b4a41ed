/*
 * Story tests seed accounts and stories on the test server over HTTP, then drive the app the way a
 * user would. login launches the app and signs in through the real login screen. album fills a
 * fake media store that the Album provider serves, and pick, tap, row and touch press real views.
 * Lookups such as top, windows, find and view read the live fragment and view trees, so they need
 * an activity already brought up through launch or next. Every UI step ends with an idle call so
 * that work posted by the click can run before the next check.
 */
package com.elderia.android.story;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elderia.android.AppTestCase;
import com.elderia.android.R;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.activity.ElderiaTabFragmentActivity;
import com.elderia.android.mvc.activity.guide.LoginActivity;
import com.elderia.android.mvc.activity.guide.WelcomeActivity;
import com.elderia.android.mvc.book.cache.TempTaskService;
import com.elderia.android.mvc.view.common.camera.PhotoListGrid;
import com.obdaza.android.mvc.activity.ActivityController;
import com.obdaza.android.mvc.view.widget.LasqueTextField;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar.NavigatorBarButtonType;

/**
 * 故事各项任务的测试基类：在替代服务器上准备用户与故事，登录进入时光轴，像用户那样点界面
 */
@Config(qualifiers = "w360dp-h1280dp")
public abstract class StoryTestCase extends AppTestCase
{
	/** 上传队列也是进程内的单例：每个测试从空队列开始 */
	@Before
	public void freshUploadQueue()
	{
		// The upload queue lives in a static field, so it is nulled before every test; otherwise
		// tasks queued by an earlier test would stay in the singleton.
		ReflectionHelpers.setStaticField(TempTaskService.class, "instance", null);
	}

	/** 注册一个用户，返回登录应答（user、token） */
	static JSONObject signup(String nickname) throws Exception
	{
		// nanoTime makes each address unique, so repeated sign-ups in one run do not collide on
		// email. The password must stay secret1, because login types that value.
		String email = "s" + System.nanoTime() + "@mail.example";
		return api(null, "/user/signup", "email", email, "password", "secret1", "password_confirm", "secret1", "nickname", nickname);
	}

	static String token(JSONObject account) throws Exception
	{
		// The sign-up response nests the token string inside a token object, which is why two
		// lookups are needed.
		return account.getJSONObject("token").getString("token");
	}

	/** 服务器上该用户时光轴的故事 */
	static JSONArray stories(JSONObject account) throws Exception
	{
		// Passing the account's token makes the request as that user; only the stories array of
		// the response is returned.
		return api(token(account), "/story/timeline").getJSONArray("stories");
	}

	static byte[] jpeg() throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Encodes a blank 64x48 RGB image as JPEG, so uploads carry real image bytes whose size
		// matches the width and height that story declares.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	/** 像另一台设备那样经接口发布一个带一张照片的故事，返回故事 */
	static JSONObject story(JSONObject account, String title) throws Exception
	{
		// Creating the story only declares one image slot with fixed metadata; the md5 and
		// filesize values are not computed from the bytes. The response carries the album_image_id
		// that the upload below fills.
		JSONObject st = api(token(account), "/image/create", "title", title, "viewperm", "0", "image[name][0]", "p1", "image[type][0]",
				".jpg", "image[width][0]", "64", "image[height][0]", "48", "image[filesize][0]", "100", "image[md5][0]", "x")
				.getJSONObject("story");
		long imageId = st.getJSONArray("images").getJSONObject(0).getLong("album_image_id");
		// A fresh boundary is made for each call; it delimits the single multipart part below.
		String b = "----b" + System.nanoTime();
		HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/api/image/upload?token=" + token(account) + "&image_id="
				+ imageId).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		try (OutputStream out = c.getOutputStream())
		{
			// The body is built by hand: the opening boundary, the part headers naming the field
			// file, a blank line, the JPEG bytes, then the closing boundary with its trailing
			// dashes.
			out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"p1.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n")
					.getBytes(StandardCharsets.UTF_8));
			out.write(jpeg());
			out.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
		}
		// Opening the response stream sends the request. HttpURLConnection throws an IOException
		// here on an error status, so a failed upload fails the test.
		c.getInputStream().close();
		return st;
	}

	/** 启动应用（先退出上一个用户），以该用户登录，进入标签页（时光轴） */
	static ElderiaTabFragmentActivity login(JSONObject account) throws Exception
	{
		// An account left signed in by an earlier call is logged out first; the assertion below
		// expects the login screen rather than the timeline.
		if (UserManager.instance != null) UserManager.instance.logout();
		launch();
		// With the welcome flag saved, the next activity started is checked to be LoginActivity.
		UserManager.instance.saveFlag(WelcomeActivity.HAS_VIST_WELCOME, true);
		idle(1200);
		Activity login = next();
		assertTrue(String.valueOf(login), login instanceof LoginActivity);
		((LasqueTextField) login.findViewById(R.id.accountField)).setText(account.getJSONObject("user").getString("email"));
		((LasqueTextField) login.findViewById(R.id.passcodeField)).setText("secret1");
		login.findViewById(R.id.siginButton).performClick();
		Activity[] tabs = new Activity[1];
		// The result is written through an array because a lambda can only capture effectively
		// final locals. The wait repeats until next returns a started activity.
		waitUntil(() -> (tabs[0] = next()) != null);
		idle(500);
		return (ElderiaTabFragmentActivity) tabs[0];
	}

	/** 测试设备的媒体库：像系统媒体库那样回答相册图片的查询与扫描（Robolectric 的 content 影子按 authority 找到它） */
	public static class Album extends ContentProvider
	{
		/**
		 * Static and shared across tests. album clears and refills it, and call appends scanned
		 * files, so query always answers with the current list.
		 */
		static final List<File> photos = new ArrayList<File>();

		@Override
		public boolean onCreate()
		{
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			// The projection, selection, arguments and order are ignored, so every query returns
			// all photos in list order. Ids are 1-based, so the third photo gets _id 3. Every row
			// has the same bucket id and name, orientation 0 and size 64x48. date_modified is in
			// seconds, taken from lastModified milliseconds.
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "_data", "orientation", "date_modified", "bucket_id", "bucket_display_name",
					"_size", "width", "height" });
			for (int i = 0; i < photos.size(); i++)
				c.addRow(new Object[] { i + 1, photos.get(i).getAbsolutePath(), 0, photos.get(i).lastModified() / 1000, 7, "Camera",
						photos.get(i).length(), 64, 48 });
			return c;
		}

		/** MediaScannerConnection 的扫描：把文件收入相册 */
		@Override
		public Bundle call(String method, String arg, Bundle extras)
		{
			// Each scan appends the file and returns a URI ending in the new list size. For
			// example, a scan that makes the list five long returns .../5, which is the _id that
			// query gives that file.
			photos.add(new File(arg));
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + photos.size()));
			return out;
		}

		@Override
		public String getType(Uri uri)
		{
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args)
		{
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args)
		{
			return 0;
		}
	}

	/** 相机相册的目录 */
	static File cameraDir()
	{
		// album writes into this same directory.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
	}

	/** 插上 SD 卡，相册里放 n 张照片 */
	static void album(int n) throws Exception
	{
		// Storage is reported as mounted before any files are written, so the app can read the
		// album.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		cameraDir().mkdirs();
		// Clearing the list makes the album hold exactly n photos; files left on disk from earlier
		// calls with higher indices are not listed.
		Album.photos.clear();
		for (int i = 0; i < n; i++)
		{
			File f = new File(cameraDir(), "IMG_" + i + ".jpg");
			Files.write(f.toPath(), jpeg());
			Album.photos.add(f);
		}
		// Registering under the MediaStore authority routes the app's image queries and scans to
		// Album.
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
	}

	/** 时光轴右上角的相机 → 从相册选择 → 勾选 n 张 → 完成，返回发布故事的界面 */
	static Activity pick(Activity tabs, int n)
	{
		navRight(tabs);
		tap(tabs, "从相册选择");
		Activity albums = next();
		idle(500);
		List<PhotoListGrid> grids = new ArrayList<PhotoListGrid>();
		collect(top(albums).getView(), PhotoListGrid.class, grids);
		// Grids are clicked in layout order. subList throws if fewer than n cells are shown.
		for (PhotoListGrid g : grids.subList(0, n))
		{
			g.findViewById(R.id.gridWrap).performClick();
			idle(600);
		}
		top(albums).getView().findViewById(R.id.doneButton).performClick();
		idle(500);
		Activity create = next();
		idle(1500);
		return create;
	}

	/** 网络断开或恢复（连接状态与系统广播） */
	static void network(Activity a, boolean on)
	{
		// Both steps are needed: the shadow state answers direct connectivity checks, and the
		// broadcast tells registered receivers. EXTRA_NO_CONNECTIVITY is the inverse of on.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(on);
		a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !on));
		idle(300);
	}

	/** 当前 Activity 中显示的界面控制器 */
	static ActivityController top(Activity a)
	{
		ActivityController top = null;
		// The last visible ActivityController in the fragment list wins. The result is null when
		// none is visible, so navLeft and navRight would then throw.
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments())
			if (f instanceof ActivityController && f.isVisible()) top = (ActivityController) f;
		return top;
	}

	static void navLeft(Activity a)
	{
		top(a).getNavButton(NavigatorBarButtonType.left).findViewById(R.id.buttonBg).performClick();
		idle(300);
	}

	static void navRight(Activity a)
	{
		top(a).getNavButton(NavigatorBarButtonType.right).findViewById(R.id.buttonBg).performClick();
		idle(300);
	}

	/** 窗口（界面、Action Sheet、提示框）的根视图，最上层的在后 */
	static List<View> windows(Activity a)
	{
		// Root views come in the order their windows were added, so the topmost window is last.
		return ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
	}

	/** 所有窗口上显示的文字 */
	static List<String> shown(Activity a)
	{
		List<String> out = new ArrayList<String>();
		for (View v : windows(a))
			out.addAll(texts(v));
		return out;
	}

	/** 点最上层窗口中文字为 text 的视图（点击落在它或接收点击的上层视图上） */
	static void tap(Activity a, String text)
	{
		List<View> roots = windows(a);
		// Windows are searched from the top down, so a dialog's text is found before the same text
		// on the screen beneath it.
		for (int i = roots.size() - 1; i >= 0; i--)
		{
			View v = find(roots.get(i), text);
			if (v != null)
			{
				// Climbs from the matched label to the nearest ancestor that has a click listener,
				// since labels inside buttons often have none. If no ancestor has one, the window
				// root is clicked.
				while (!v.hasOnClickListeners() && v.getParent() instanceof View)
					v = (View) v.getParent();
				v.performClick();
				idle(300);
				return;
			}
		}
		throw new AssertionError("no " + text + " in " + shown(a));
	}

	static View find(View v, String text)
	{
		// Subtrees that are not visible are skipped; collect makes no such check. The search is
		// depth-first, the first match in child order wins, and text must match exactly.
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			{
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	/** 点列表中含文字 text 的一行 */
	static void row(Activity a, String text)
	{
		// Climbs to the row that is a direct child of the ListView, because getPositionForView and
		// performItemClick both need the row view.
		View v = find(top(a).getView(), text);
		while (!(v.getParent() instanceof ListView))
			v = (View) v.getParent();
		ListView list = (ListView) v.getParent();
		int position = list.getPositionForView(v);
		list.performItemClick(v, position, list.getItemIdAtPosition(position));
		idle(300);
	}

	/** 视图树中第一个可见的、满足 p 的 c 类视图 */
	@SuppressWarnings("unchecked")
	static <T> T view(View v, Class<T> c, Predicate<T> p)
	{
		if (v.getVisibility() != View.VISIBLE) return null;
		if (c.isInstance(v) && p.test((T) v)) return (T) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			{
				T f = view(((ViewGroup) v).getChildAt(i), c, p);
				if (f != null) return f;
			}
		return null;
	}

	@SuppressWarnings("unchecked")
	static <T> void collect(View v, Class<T> c, List<T> out)
	{
		// Collects in depth-first pre-order regardless of visibility, so pick receives the grid
		// cells in layout order.
		if (c.isInstance(v)) out.add((T) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), c, out);
	}

	/** 在视图右端（评论文字的内容一侧，不在开头的用户名上）按下再抬起；longPress 时按住超过长按时间 */
	static void touch(View v, boolean longPress)
	{
		// Presses 2 px in from the right edge at mid height. The up event reads the clock again,
		// so its time falls after the 800 ms or 50 ms hold.
		float x = v.getWidth() - 2, y = v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		idle(longPress ? 800 : 50);
		t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		idle(300);
	}

	/** 点提示框的确认按钮 */
	static void confirm()
	{
		// Acts on the most recently shown alert dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(300);
	}

	/** 等到界面上出现文字 text */
	static void waitText(Activity a, String text)
	{
		try
		{
			waitUntil(() -> texts(a).contains(text));
		}
		catch (AssertionError e)
		{
			// The waitUntil timeout is rethrown with the texts currently on screen, so the failure
			// shows what appeared instead.
			throw new AssertionError("no " + text + " in " + texts(a));
		}
	}

	/** 等到条件成立；条件中可以调用接口 */
	interface Check
	{
		/**
		 * Unlike the plain waitUntil condition, this one may throw checked exceptions, such as
		 * those from api calls.
		 */
		boolean ok() throws Exception;
	}

	static void waitServer(Check check)
	{
		waitUntil(() -> {
			try
			{
				return check.ok();
			}
			catch (Exception e)
			{
				// A checked exception becomes an AssertionError, so the test fails at once instead
				// of looping on it.
				throw new AssertionError(e);
			}
		});
	}
}
