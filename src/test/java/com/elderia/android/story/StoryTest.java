package com.elderia.android.story;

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

import com.elderia.android.AppTestCase;
import com.elderia.android.R;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.activity.ElderiaTabFragmentActivity;
import com.elderia.android.mvc.activity.guide.LoginActivity;
import com.elderia.android.mvc.activity.guide.WelcomeActivity;
import com.obdaza.android.mvc.view.widget.LasqueTextField;

@org.robolectric.annotation.Config(qualifiers = "w360dp-h1280dp")
public class StoryTest extends AppTestCase
{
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

	static JSONObject signup() throws Exception
	{
		return signup("李四");
	}

	static JSONObject signup(String nickname) throws Exception
	{
		String email = "s" + System.nanoTime() + "@mail.example";
		return api(null, "/user/signup", "email", email, "password", "secret1", "password_confirm", "secret1", "nickname", nickname);
	}

	static Activity tab;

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
		waitUntil(() -> (tab = next()) != null);
		return (ElderiaTabFragmentActivity) tab;
	}

	/** 一张小 JPEG */
	static byte[] jpeg() throws Exception
	{
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	/** 像另一台设备那样经接口发布一个带一张照片的故事，返回故事 */
	static JSONObject story(String token, String title) throws Exception
	{
		JSONObject st = api(token, "/image/create", "title", title, "viewperm", "0", "image[name][0]", "p1", "image[type][0]", ".jpg",
				"image[width][0]", "64", "image[height][0]", "48", "image[filesize][0]", "100", "image[md5][0]", "x").getJSONObject("story");
		long imageId = st.getJSONArray("images").getJSONObject(0).getLong("album_image_id");
		String b = "----b" + System.nanoTime();
		HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/api/image/upload?token=" + token + "&image_id=" + imageId).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		try (OutputStream out = c.getOutputStream())
		{
			out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"p1.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(jpeg());
			out.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
		}
		c.getInputStream().close();
		return st;
	}

	static String token(JSONObject account) throws Exception
	{
		return account.getJSONObject("token").getString("token");
	}

	/** 测试用的相册：像系统媒体库那样回答图片查询（Robolectric 的 content 影子按 authority 找到它） */
	public static class Album extends android.content.ContentProvider
	{
		static final java.util.List<java.io.File> photos = new java.util.ArrayList<java.io.File>();

		@Override
		public boolean onCreate()
		{
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order)
		{
			android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] { "_id", "_data", "orientation", "date_modified",
					"bucket_id", "bucket_display_name", "_size", "width", "height" });
			for (int i = 0; i < photos.size(); i++)
				c.addRow(new Object[] { i + 1, photos.get(i).getAbsolutePath(), 0, photos.get(i).lastModified() / 1000, 7, "Camera",
						photos.get(i).length(), 64, 48 });
			return c;
		}

		public String getType(android.net.Uri uri) { return null; }
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
		public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
		public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
	}

	/** 相册里放 n 张照片 */
	static void album(int n) throws Exception
	{
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		java.io.File dir = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM), "Camera");
		dir.mkdirs();
		Album.photos.clear();
		for (int i = 0; i < n; i++)
		{
			java.io.File f = new java.io.File(dir, "IMG_" + i + ".jpg");
			java.nio.file.Files.write(f.toPath(), jpeg());
			Album.photos.add(f);
		}
		org.robolectric.Robolectric.setupContentProvider(Album.class, android.provider.MediaStore.AUTHORITY);
	}

	/** 当前 Activity 中显示的界面控制器 */
	static com.obdaza.android.mvc.activity.ActivityController top(Activity a)
	{
		com.obdaza.android.mvc.activity.ActivityController top = null;
		for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments())
			if (f instanceof com.obdaza.android.mvc.activity.ActivityController && f.isVisible()) top = (com.obdaza.android.mvc.activity.ActivityController) f;
		return top;
	}

	static void navLeft(Activity a)
	{
		top(a).getNavButton(com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar.NavigatorBarButtonType.left).findViewById(R.id.buttonBg).performClick();
		idle(300);
	}

	static void navRight(Activity a)
	{
		top(a).getNavButton(com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar.NavigatorBarButtonType.right).findViewById(R.id.buttonBg).performClick();
		idle(300);
	}

	/** 点窗口（含 Action Sheet）中文字为 text 的视图 */
	static void tap(Activity a, String text)
	{
		java.util.List<android.view.View> roots = new java.util.ArrayList<android.view.View>(
				((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(a.getWindowManager())).getViews());
		roots.add(0, a.getWindow().getDecorView());
		for (int i = roots.size() - 1; i >= 0; i--)
		{
			android.view.View v = find(roots.get(i), text);
			if (v != null)
			{
				v.performClick();
				idle(300);
				return;
			}
		}
		throw new AssertionError("no view " + text);
	}

	/** 视图树中第一个 c 类、且满足 p 的视图 */
	@SuppressWarnings("unchecked")
	static <T> T view(android.view.View v, Class<T> c, java.util.function.Predicate<T> p)
	{
		if (c.isInstance(v) && v.getVisibility() == android.view.View.VISIBLE && p.test((T) v)) return (T) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
			{
				T f = view(((android.view.ViewGroup) v).getChildAt(i), c, p);
				if (f != null) return f;
			}
		return null;
	}

	static <T> void collect(android.view.View v, Class<T> c, java.util.List<android.view.View> out)
	{
		if (c.isInstance(v)) out.add(v);
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				collect(((android.view.ViewGroup) v).getChildAt(i), c, out);
	}

	/** 点提示框的确认按钮 */
	static void confirm()
	{
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle(300);
	}

	static Object field(Object o, String name)
	{
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
			try
			{
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			}
			catch (NoSuchFieldException e)
			{
			}
			catch (Exception e)
			{
				throw new AssertionError(e);
			}
		return null;
	}

	/** 在视图中央按下再抬起；longPress 时按住超过长按时间 */
	static void touch(android.view.View v, boolean longPress)
	{
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 2, 2, 0));
		idle(longPress ? 800 : 50);
		t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 2, 2, 0));
		idle(300);
	}

	/** 所有窗口（界面、Action Sheet、提示）上的文字 */
	static java.util.List<String> shown(Activity a)
	{
		java.util.List<String> out = new java.util.ArrayList<String>();
		for (android.view.View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(a.getWindowManager())).getViews())
			out.addAll(texts(v));
		return out;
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
			throw new AssertionError("no " + text + " in " + texts(a));
		}
	}

	/** 点列表中含文字 text 的一行 */
	static void row(Activity a, String text)
	{
		android.view.View v = find(a.getWindow().getDecorView(), text);
		while (!(v.getParent() instanceof android.widget.ListView))
			v = (android.view.View) v.getParent();
		android.widget.ListView list = (android.widget.ListView) v.getParent();
		int position = list.getPositionForView(v);
		list.performItemClick(v, position, list.getItemIdAtPosition(position));
		idle(300);
	}

	static android.view.View find(android.view.View v, String text)
	{
		if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
			{
				android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	@Test
	public void post() throws Exception
	{
		JSONObject me = signup();
		album(2);
		ElderiaTabFragmentActivity tabs = login(me);
		idle(1000);
		navRight(tabs);
		tap(tabs, "从相册选择");
		Activity albums = next();
		idle(500);
		System.out.println("ALBUM " + albums + " " + texts(albums) + " " + top(albums));
		java.util.List<android.view.View> grids = new java.util.ArrayList<android.view.View>();
		collect(top(albums).getView(), com.elderia.android.mvc.view.common.camera.PhotoListGrid.class, grids);
		com.elderia.android.mvc.view.common.camera.PhotoListView plv = (com.elderia.android.mvc.view.common.camera.PhotoListView) top(albums).getView().findViewById(R.id.tableListView);
		System.out.println("GRIDS " + grids.size() + " " + plv.getCount() + " " + plv.getChildCount() + " h=" + plv.getHeight() + " svc=" + field(plv, "service") + " root=" + top(albums).getView().getHeight() + " decor=" + albums.getWindow().getDecorView().getHeight() + " tb=" + top(albums).getView().findViewById(R.id.toolbar).getHeight());
		for (android.view.View g : grids) { g.findViewById(R.id.gridWrap).performClick(); idle(600); }
		top(albums).getView().findViewById(R.id.doneButton).performClick();
		idle(500);
		Activity create = next();
		idle(2000);
		System.out.println("CREATE " + top(create) + " " + texts(create));
	}

	@Test
	public void calendar() throws Exception
	{
		JSONObject me = signup();
		story(token(me), "日历故事");
		ElderiaTabFragmentActivity tabs = login(me);
		idle(1000);
		navLeft(tabs);
		idle(1000);
		System.out.println("CAL " + top(tabs) + " " + texts(tabs));
		java.util.function.Predicate<com.elderia.android.mvc.view.story.calendar.CalendarGridView> has = g -> g.findViewById(R.id.totalLabel).getVisibility() == android.view.View.VISIBLE
				&& "1".equals(((android.widget.TextView) g.findViewById(R.id.totalLabel)).getText().toString());
		waitUntil(() -> view(tabs.getWindow().getDecorView(), com.elderia.android.mvc.view.story.calendar.CalendarGridView.class, has) != null);
		view(tabs.getWindow().getDecorView(), com.elderia.android.mvc.view.story.calendar.CalendarGridView.class, has).performClick();
		idle(300);
		Activity viewer = next();
		System.out.println("VIEWER " + top(viewer) + " " + texts(viewer));
		waitUntil(() -> texts(viewer).contains("1/1"));
		System.out.println("VIEWER " + top(viewer) + " " + texts(viewer));
		viewer.findViewById(R.id.moreButton).performClick();
		idle(300);
		tap(viewer, "删除");
		confirm();
		waitUntil(() -> viewer.isFinishing());
		System.out.println("AFTER " + api(token(me), "/story/timeline"));
	}

	@Test
	public void messages() throws Exception
	{
		org.robolectric.shadows.ShadowLog.stream = System.out;
		com.obdaza.android.util.LogUtil.enable("T");
		JSONObject me = signup(), other = signup("王五");
		JSONObject st = story(token(me), "有评论的故事");
		api(token(other), "/topic/create", "target_id", st.getString("story_id"), "content", "真好看", "type", "first", "from", "android");
		ElderiaTabFragmentActivity tabs = login(me);
		try { waitText(tabs, "有评论的故事"); } catch (AssertionError e) {
			Object part = field(top(tabs), "timelinePartial");
			Object svc = field(part, "mService");
			System.out.println("SVC " + svc + " handle=" + field(svc, "requestHandle") + " visible=" + field(svc, "visibleItems") + " err=" + field(svc, "errorInfo") + " json=" + field(svc, "json"));
			throw e; }
		System.out.println("TL " + texts(tabs));
		tabs.findViewById(R.id.message).performClick();
		idle(300);
		Activity msgs = next();
		waitUntil(() -> texts(msgs).contains("评论：真好看"));
		row(msgs, "评论：真好看");
		waitUntil(() -> top(msgs) instanceof com.elderia.android.mvc.activity.story.StoryDetailFragment && texts(msgs).contains("有评论的故事"));
		idle(500);
		System.out.println("DETAIL " + texts(msgs));
		com.elderia.android.mvc.view.story.detail.StoryDetailCommentTableView ct = (com.elderia.android.mvc.view.story.detail.StoryDetailCommentTableView) top(msgs).getView().findViewById(R.id.tableView);
		System.out.println("CT " + ct.listViewItemCount() + " " + ct.getCount() + " " + ct.getChildCount() + " h=" + ct.getHeight() + " " + ct.getLastVisiblePosition());
		android.widget.EditText input = (android.widget.EditText) msgs.findViewById(R.id.inputField);
		input.requestFocus();
		input.setText("我也觉得");
		msgs.findViewById(R.id.submitButton).performClick();
		waitUntil(() -> view(top(msgs).getView(), com.obdaza.android.util.text.LasqueTouchTextView.class, v -> v.getText().toString().contains("我也觉得")) != null);
		System.out.println("DETAIL2 " + texts(msgs) + " " + api(token(me), "/topic/line", "target", "1", "target_id", st.getString("story_id")));
		android.view.View root = top(msgs).getView();
		touch(view(root, com.obdaza.android.util.text.LasqueTouchTextView.class, v -> v.getText().toString().contains("我也觉得")), false);
		tap(msgs, "删除");
		waitUntil(() -> { try { return api(token(me), "/topic/line", "target", "1", "target_id", st.getString("story_id")).getJSONArray("topics").length() == 1; } catch (Exception e) { throw new AssertionError(e); } });
		touch(view(root, com.obdaza.android.util.text.LasqueTouchTextView.class, v -> v.getText().toString().contains("真好看")), true);
		tap(msgs, "复制");
		System.out.println("CLIP " + ((android.content.ClipboardManager) msgs.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getPrimaryClip());
		touch(view(root, com.obdaza.android.util.text.LasqueTouchTextView.class, v -> v.getText().toString().contains("真好看")), true);
		tap(msgs, "举报评论");
		waitUntil(() -> shown(msgs).contains("举报成功，我们会尽快处理"));
	}

	@Test
	public void explore() throws Exception
	{
		JSONObject me = signup();
		for (int i = 1; i <= 12; i++)
			story(token(me), "故事" + i);
		ElderiaTabFragmentActivity tabs = login(me);
		idle(1000);
		System.out.println("TAB0 " + texts(tabs));
		com.elderia.android.mvc.view.application.profile.HomeTableView list = (com.elderia.android.mvc.view.application.profile.HomeTableView) tabs.findViewById(R.id.tableView);
		System.out.println("COUNT " + list.listViewItemCount() + " " + list.getCount() + " h=" + list.getHeight());
		list.setSelection(list.getCount() - 1);
		idle(500);
		waitUntil(() -> list.listViewItemCount() > 10);
		System.out.println("COUNT " + list.listViewItemCount() + " " + list.getCount() + " h=" + list.getHeight());
	}
}
