/*
 * Story-book tests that build their data straight through the server API, as another device would,
 * then log in through the UI and check lists, detail, editing, comments and print preview against
 * both the screens and fresh API reads. account, story and book create users, stories with
 * uploaded photos, and books by assembling form key/value arrays. login and following drive the
 * screens; following polls next() until a new activity appears. top picks the controller each step
 * acts on, and view, navRight and navLeft resolve through it, while tapText, touchText, tapRow and
 * tapCell search windows or list rows by the text they show. Several helpers idle for fixed
 * periods around taps and touches.
 */
package com.elderia.android.book;

import static org.junit.Assert.*;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elderia.android.AppTestCase;
import com.elderia.android.R;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.activity.ElderiaTabFragmentActivity;
import com.elderia.android.common.mvc.model.Book;
import com.elderia.android.mvc.activity.guide.LoginActivity;
import com.elderia.android.mvc.activity.guide.WelcomeActivity;
import com.elderia.android.mvc.view.application.book.StoryBookDetailCellView;
import com.elderia.android.service.list.StoryBookService;
import com.obdaza.android.mvc.activity.ActivityController;
import com.obdaza.android.mvc.view.widget.LasqueTextField;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.mvc.view.widget.tabbar.LasqueTabFragmentActivity;

/**
 * 故事书列表、创建、详情、编辑、评论、印刷模板与预览
 */
public class BookTest extends AppTestCase
{
	/**
	 * A counter is added to the time stamp in each email, so two accounts made within the same
	 * nanoTime value still differ.
	 */
	private static int seq;

	/** 注册一个用户，返回其令牌 */
	static String account(String nickname) throws Exception
	{
		String email = "b" + (++seq) + "_" + System.nanoTime() + "@mail.example";
		// Signs up with the password secret1, which login types later, and returns only the token
		// string.
		return api(null, "/user/signup", "email", email, "password", "secret1", "password_confirm", "secret1", "nickname", nickname)
				.getJSONObject("token").getString("token");
	}

	/** 像另一台设备那样发布一个带 n 张照片的故事，返回故事 id */
	static long story(String token, String title, int n) throws Exception
	{
		// Four title and permission strings, followed by six key/value pairs (twelve strings) per
		// image; for n = 2 the array holds 28 strings.
		String[] kv = new String[4 + n * 12];
		kv[0] = "title";
		kv[1] = title;
		kv[2] = "viewperm";
		kv[3] = "0";
		for (int i = 0; i < n; i++)
		{
			String[] img = { "name", "p" + i, "type", ".jpg", "width", "64", "height", "48", "filesize", "100", "md5", "x" };
			for (int k = 0; k < 12; k += 2)
			{
				// Keys take the form image[field][i]; for i = 1 and k = 2 this writes kv[18] =
				// "image[type][1]" and kv[19] = ".jpg".
				kv[4 + i * 12 + k] = "image[" + img[k] + "][" + i + "]";
				kv[5 + i * 12 + k] = img[k + 1];
			}
		}
		JSONObject st = api(token, "/image/create", kv).getJSONObject("story");
		for (int i = 0; i < n; i++)
		{
			// Image ids come from the create answer in the order the images were sent, and each
			// image gets its own upload request.
			long imageId = st.getJSONArray("images").getJSONObject(i).getLong("album_image_id");
			HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/api/image/upload?token=" + token + "&image_id=" + imageId)
					.openConnection();
			c.setDoOutput(true);
			// The multipart body is written by hand with boundary XbX: one part named file holding
			// a 64x48 JPEG encoded with ImageIO, then the closing boundary.
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XbX");
			try (OutputStream out = c.getOutputStream())
			{
				out.write("--XbX\r\nContent-Disposition: form-data; name=\"file\"; filename=\"p.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n"
						.getBytes(StandardCharsets.UTF_8));
				java.io.ByteArrayOutputStream jpg = new java.io.ByteArrayOutputStream();
				javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpg);
				out.write(jpg.toByteArray());
				out.write("\r\n--XbX--\r\n".getBytes(StandardCharsets.UTF_8));
			}
			// Reading the response completes the request; HttpURLConnection throws an IOException
			// here when the server answers with an error status.
			c.getInputStream().close();
		}
		return st.getLong("story_id");
	}

	/** 经接口建一本含这些故事的书，返回书 */
	static JSONObject book(String token, String name, long... stories) throws Exception
	{
		// Eight header strings plus two pairs per story; for two stories the array holds 16
		// strings, with kv[12] = "type_id[1]" and kv[15] = "第2篇".
		String[] kv = new String[8 + stories.length * 4];
		String[] head = { "name", name, "description", "", "skin_id", "1", "viewperm", "0" };
		System.arraycopy(head, 0, kv, 0, 8);
		for (int i = 0; i < stories.length; i++)
		{
			kv[8 + i * 4] = "type_id[" + i + "]";
			kv[9 + i * 4] = "" + stories[i];
			kv[10 + i * 4] = "title[" + i + "]";
			kv[11 + i * 4] = "第" + (i + 1) + "篇";
		}
		return api(token, "/storybook/create", kv).getJSONObject("book");
	}

	/**
	 * Static because a lambda cannot assign a local variable; following() stores the found screen
	 * here while it waits.
	 */
	private static Activity opened;

	/** 启动应用，以该用户登录，进入标签页 */
	static ElderiaTabFragmentActivity login(String token) throws Exception
	{
		// The email is fetched from the server by token, since the login screen needs the address
		// rather than the token.
		JSONObject user = api(token, "/user/logininfo").getJSONObject("user");
		// Logging out first makes the launch reach the login screen even if an earlier step left a
		// user signed in.
		UserManager.instance.logout();
		launch();
		UserManager.instance.saveFlag(WelcomeActivity.HAS_VIST_WELCOME, true);
		idle(1200);
		Activity login = next();
		assertTrue(String.valueOf(login), login instanceof LoginActivity);
		((LasqueTextField) login.findViewById(R.id.accountField)).setText(user.getString("email"));
		((LasqueTextField) login.findViewById(R.id.passcodeField)).setText("secret1");
		login.findViewById(R.id.siginButton).performClick();
		return (ElderiaTabFragmentActivity) following();
	}

	/** 等应用打开下一个界面 */
	static Activity following()
	{
		opened = null;
		// Polls next() until it returns a screen; next() gives null while no new activity has been
		// started.
		waitUntil(() -> (opened = next()) != null);
		return opened;
	}

	/** 等到界面上出现含这段文字的文字 */
	static void waitText(Activity a, String text)
	{
		try
		{
			// Matches on the string form of the whole text list, so the text may be part of a
			// longer label.
			waitUntil(() -> texts(a).toString().contains(text));
		}
		catch (AssertionError e)
		{
			fail("no " + text + " in " + texts(a));
		}
	}

	/** 界面最上层显示的控制器（带导航栏的那个，不算分页里的；标签页里是当前标签的） */
	static ActivityController top(Activity a)
	{
		// On a tab activity, the current tab's controller comes from its getLastFragment method,
		// called by reflection.
		if (a instanceof LasqueTabFragmentActivity) return org.robolectric.util.ReflectionHelpers.callInstanceMethod(a, "getLastFragment");
		ActivityController top = null;
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments())
			if (f instanceof ActivityController && f.isVisible() && f.getView().findViewById(R.id.navigatorBar) != null) top = (ActivityController) f;
		return top;
	}

	/** 最上层界面里的视图 */
	@SuppressWarnings("unchecked")
	static <T extends View> T view(Activity a, int id)
	{
		// Searches only the top controller's view, not the whole activity.
		return (T) top(a).getView().findViewById(id);
	}

	static void navRight(Activity a)
	{
		tap(top(a).getNavButton(LasqueNavigatorBar.NavigatorBarButtonType.right).findViewById(R.id.buttonBg));
	}

	static void navLeft(Activity a)
	{
		tap(top(a).getNavButton(LasqueNavigatorBar.NavigatorBarButtonType.left).findViewById(R.id.buttonBg));
	}

	/** 点击任一窗口中显示这段文字的控件（或它所在的可点击控件） */
	static void tapText(String text)
	{
		// WindowManagerGlobal's private window list, with the most recently added window last, so
		// the loop searches dialogs before the screens under them.
		java.util.ArrayList<View> views = org.robolectric.util.ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews");
		for (int w = views.size() - 1; w >= 0; w--)
		{
			// Starting at the exactly matching visible label and moving up one parent at a time,
			// each level is searched for a clickable view, so a clickable sibling inside the same
			// row can be chosen before the row itself.
			for (View p = find(views.get(w), text, true); p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null)
			{
				View c = clickable(p);
				if (c != null)
				{
					tap(c);
					return;
				}
			}
		}
		StringBuilder all = new StringBuilder();
		for (View w : views) all.append(texts(w));
		// The failure message holds every text from all windows.
		fail("no " + text + " in " + all);
	}

	private static View clickable(View v)
	{
		// Depth-first: the view itself, then each child in order; returns null when nothing in the
		// subtree is clickable.
		if (v.isClickable()) return v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
		{
			View c = clickable(((ViewGroup) v).getChildAt(i));
			if (c != null) return c;
		}
		return null;
	}

	/** 显示这段文字（exact 为 false 时：含这段文字）的控件 */
	private static View find(View v, String text, boolean exact)
	{
		// A view that is not VISIBLE hides its whole subtree from the search, so texts of gone or
		// invisible views never match.
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && (exact ? text.equals(((TextView) v).getText().toString()) : ((TextView) v).getText().toString().contains(text)))
			return v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
		{
			View f = find(((ViewGroup) v).getChildAt(i), text, exact);
			if (f != null) return f;
		}
		return null;
	}

	/** 手指在这段文字上按下，停 hold 毫秒后抬起 */
	static void touchText(Activity a, String text, long hold)
	{
		// Matches by substring anywhere in the activity's decor view and fails at once when no
		// visible view shows the text.
		View v = find(a.getWindow().getDecorView(), text, false);
		assertNotNull(text, v);
		idle(600);
		long t = android.os.SystemClock.uptimeMillis();
		// The point (5, 5) is relative to the view; DOWN and UP share the down time t, so they
		// form one gesture that lasts as long as the hold.
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
		idle(hold);
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, 5, 5, 0));
		idle(600);
	}

	static void touchText(Activity a, String text)
	{
		touchText(a, text, 50);
	}

	/** 长按 */
	static void pressText(Activity a, String text)
	{
		// Holding for 800 ms is longer than Android's default long-press timeout of 500 ms, so the
		// view sees a long press rather than a tap.
		touchText(a, text, 800);
	}

	/** 从替代服务器取一个网址的内容 */
	static String get(String url) throws Exception
	{
		try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8"))
		{
			// The \A delimiter matches only at the start of the input, so next() returns the whole
			// body as one token.
			return in.useDelimiter("\\A").next();
		}
	}

	/** 像浏览器那样载入网页视图当前的网址（Robolectric 的网页视图不取网页）：取来网页，执行网页里转到 js-call 的那一句；返回网页 */
	static String browse(android.webkit.WebView web) throws Exception
	{
		String url = org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl(), html = get(url);
		java.util.regex.Matcher call = java.util.regex.Pattern.compile("location.href='(js-call://[^']*)'").matcher(html);
		if (call.find()) org.robolectric.Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, call.group(1));
		idle(600);
		return html;
	}

	/** 点击列表中含这段文字的一行里的某个控件 */
	static void tapInRow(ListView list, String text, int id)
	{
		// Only rows attached to the list are searched, so a row scrolled out of view is not found.
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).toString().contains(text))
			{
				tap(list.getChildAt(i).findViewById(id));
				return;
			}
		fail("no row " + text + " in " + texts(list));
	}

	/** 点击列表中第一个这种单元 */
	static void tapCell(ListView list, Class<?> cell)
	{
		for (int i = 0; i < list.getChildCount(); i++)
			if (cell.isInstance(list.getChildAt(i)))
			{
				idle(600);
				// Adding the first visible position turns the child index into an adapter
				// position; with first visible 3 and child 2, the click goes to item 5.
				list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
				idle(600);
				return;
			}
		fail("no " + cell.getSimpleName() + " in " + texts(list));
	}

	/** 点击列表中含这段文字的一行 */
	static void tapRow(ListView list, String text)
	{
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).toString().contains(text))
			{
				idle(600);
				list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
				idle(600);
				return;
			}
		fail("no row " + text + " in " + texts(list));
	}

	/** 故事书标签列出自己的书 */
	@Test
	public void bookListShowsOwnBooks() throws Exception
	{
		String token = account("张三");
		book(token, "我家的春天", story(token, "春游", 2));
		ElderiaTabFragmentActivity tabs = login(token);
		// Tab index 1 is the story-book tab.
		tap(tabs.getTabItem(1));
		waitUntil(() -> texts(tabs).contains("我家的春天"));
	}

	/** 在书的评论里点好友的名字打开其资料，“故事书”列出好友公开的书；好友的书没有编辑与选项 */
	@Test
	public void friendBooksFromProfile() throws Exception
	{
		String token = account("张三"), friend = account("李四");
		// The invite and accept calls make the two accounts friends; each side needs the other's
		// user_id from logininfo.
		api(token, "/friend/invite", "fuids[]", api(friend, "/user/logininfo").getJSONObject("user").getString("user_id"));
		api(friend, "/friend/accept", "fuid", api(token, "/user/logininfo").getJSONObject("user").getString("user_id"));
		long id = book(token, "我家的春天", story(token, "春游", 1)).getLong("book_id");
		long shared = story(friend, "李家的秋天", 1);
		book(friend, "李家的秋天", shared);
		JSONObject hidden = book(friend, "李家的秘密", shared);
		// Setting the second friend book to viewperm 1 is expected to keep it out of the list
		// shown to others, which the assertion below checks.
		api(friend, "/storybook/edit", "id", hidden.getString("book_id"), "name", "李家的秘密", "skin_id", "1", "viewperm", "1", "type_id[0]", "" + shared);
		// The friend comments on the user's own book (target 2 with its book id), which gives a
		// name to tap in the comment list.
		api(friend, "/topic/create", "target", "2", "target_id", "" + id, "content", "真好看", "type", "first");
		Activity detail = openBook(login(token), "我家的春天");
		tap(view(detail, R.id.bookCommentIcon));
		Activity comments = following();
		waitText(comments, "真好看");
		tapText("李四");
		Activity profile = following();
		waitText(profile, "故事书");
		tap(view(profile, R.id.actionButton));
		Activity books = following();
		waitText(books, "李家的秋天");
		// The friend's list must show the friend's title and neither the hidden book nor the
		// user's own book.
		assertTrue(texts(books).toString(), texts(books).contains("李四的故事书") && !texts(books).toString().matches(".*(李家的秘密|我家的春天).*"));
		// A fresh service for the signed-in user must still return only the user's own book, so
		// viewing the friend's list did not replace it.
		StoryBookService own = new StoryBookService();
		own.setUserId(UserManager.getUserId());
		own.loadData(true, false);
		assertEquals("我家的春天", ((Book) own.getItem(0)).name);
		assertEquals(1, own.getCount());
		assertNull(top(books).getNavButton(LasqueNavigatorBar.NavigatorBarButtonType.right));
		tapRow(view(books, R.id.tableView), "李家的秋天");
		Activity friendBook = following();
		waitText(friendBook, "第1篇");
		assertNotEquals(View.VISIBLE, view(friendBook, R.id.bookEditIcon).getVisibility());
		assertNull(top(friendBook).getNavButton(LasqueNavigatorBar.NavigatorBarButtonType.right));
	}

	/** 按月份选故事，改一篇的标题，预览，创建；书出现在列表，服务器上有这本书 */
	@Test
	public void createBookFromMonthlyStories() throws Exception
	{
		String token = account("张三");
		story(token, "春游", 2);
		story(token, "生日", 1);
		ElderiaTabFragmentActivity tabs = login(token);
		tap(tabs.getTabItem(1));
		navRight(tabs);
		Activity create = following();
		// Both stories were created in the same month, so that month's row shows (2).
		waitUntil(() -> texts(create).contains("(2)"));
		tapRow(view(create, R.id.tableView), "(2)");
		waitUntil(() -> texts(create).contains("生日"));
		tapRow(view(create, R.id.tableView), "春游");
		tapRow(view(create, R.id.tableView), "生日");
		// Ticks both stories and confirms with rightButton, then opens 春游 again to rename it
		// before confirming with the right navigation button.
		tap(view(create, R.id.rightButton));
		tapRow(view(create, R.id.tableView), "春游");
		((com.obdaza.android.mvc.view.widget.LasqueTextareaCombo) view(create, R.id.storyTitle)).setText("春天去郊游");
		navRight(create);
		assertTrue(texts(create).toString(), texts(create).contains("春天去郊游"));
		tap(view(create, R.id.leftButton));
		Activity preview = following();
		waitText(preview, "春天去郊游");
		// The preview counts 3 photos: 2 from 春游 and 1 from 生日.
		assertTrue(texts(preview).toString(), texts(preview).contains("3图"));
		ListView rows = (ListView) view(preview, R.id.tableView);
		// Scrolling to the last row attaches it, so 生日 becomes searchable among the shown rows.
		rows.setSelection(rows.getCount() - 1);
		waitText(preview, "生日");
		navRight(preview);
		((LasqueTextField) view(create, R.id.nameField)).setText("我家的春天");
		navRight(create);
		waitUntil(() -> create.isFinishing());
		waitUntil(() -> texts(tabs).contains("我家的春天"));
		JSONObject book = api(token, "/book/list").getJSONArray("books").getJSONObject(0);
		assertEquals("我家的春天", book.getString("name"));
		// pic_num counts the photos of both stories, 2 + 1.
		assertEquals(3, book.getInt("pic_num"));
		assertEquals("春天去郊游", book.getJSONArray("bookitems").getJSONObject(0).getString("title"));
	}

	/** 打开书的详情（从故事书标签点这本书） */
	static Activity openBook(ElderiaTabFragmentActivity tabs, String name)
	{
		tap(tabs.getTabItem(1));
		waitUntil(() -> texts(tabs).contains(name));
		tapRow(view(tabs, R.id.tableView), name);
		return following();
	}

	/** 详情列出各篇与照片，点照片打开查看器；从选项菜单删除这本书，缓存的列表仍有另一本 */
	@Test
	public void bookDetailShowsPagesAndDeletes() throws Exception
	{
		String token = account("张三");
		// The first book holds three photos across two stories, which the viewer shows as 1/3.
		book(token, "我家的春天", story(token, "春游", 2), story(token, "生日", 1));
		book(token, "我家的秋天", story(token, "秋游", 1));
		ElderiaTabFragmentActivity tabs = login(token);
		Activity detail = openBook(tabs, "我家的春天");
		waitText(detail, "第1篇");
		tapCell(view(detail, R.id.tableView), StoryBookDetailCellView.class);
		Activity viewer = following();
		assertTrue(texts(viewer).toString(), texts(viewer).contains("1/3"));
		viewer.finish();
		navRight(detail);
		tapText("删除");
		((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> detail.isFinishing());
		assertEquals(1, api(token, "/book/list").getJSONArray("books").length());
		waitUntil(() -> !texts(tabs).contains("我家的春天"));
		StoryBookService own = new StoryBookService();
		own.setUserId(UserManager.getUserId());
		own.loadData(true, false);
		boolean kept = false;
		// Checks every cached item rather than only the first, so the order of the remaining books
		// is not assumed.
		for (int i = 0; i < own.getCount(); i++) kept |= "我家的秋天".equals(((Book) own.getItem(i)).name);
		assertTrue("the cached list keeps the other book", kept);
	}

	/** 编辑书：改名，再从月份里添一篇故事，保存 */
	@Test
	public void editBookRenamesAndAddsStory() throws Exception
	{
		String token = account("张三");
		long first = story(token, "春游", 1);
		story(token, "生日", 1);
		book(token, "我家的春天", first);
		ElderiaTabFragmentActivity tabs = login(token);
		Activity detail = openBook(tabs, "我家的春天");
		waitUntil(() -> texts(detail).contains("第1篇"));
		tap(view(detail, R.id.bookEditIcon));
		Activity edit = following();
		((LasqueTextField) view(edit, R.id.nameField)).setText("我家的一年");
		tap(view(edit, R.id.rightButton));
		// rightButton on the edit screen opens the month list, where both stories of this month
		// are counted.
		waitUntil(() -> texts(edit).contains("(2)"));
		tapRow(view(edit, R.id.tableView), "(2)");
		waitUntil(() -> texts(edit).contains("生日"));
		tapRow(view(edit, R.id.tableView), "生日");
		tap(view(edit, R.id.rightButton));
		assertTrue(texts(edit).toString(), texts(edit).contains("生日"));
		navRight(edit);
		waitUntil(() -> edit.isFinishing());
		JSONObject book = api(token, "/book/list").getJSONArray("books").getJSONObject(0);
		assertEquals("我家的一年", book.getString("name"));
		assertEquals(2, book.getJSONArray("bookitems").length());
		waitUntil(() -> texts(tabs).contains("我家的一年"));
	}

	/** 书的评论：长按好友的评论举报它，回复它，再删掉自己的回复 */
	@Test
	public void bookCommentsReplyAndDelete() throws Exception
	{
		String token = account("张三"), friend = account("李四");
		long id = book(token, "我家的春天", story(token, "春游", 1)).getLong("book_id");
		long topic = api(friend, "/topic/create", "target", "2", "target_id", "" + id, "content", "真好看", "type", "first").getJSONObject("topic")
				.getLong("topic_id");
		ElderiaTabFragmentActivity tabs = login(token);
		Activity detail = openBook(tabs, "我家的春天");
		tap(view(detail, R.id.bookCommentIcon));
		Activity comments = following();
		waitText(comments, "真好看");
		// A long press opens the comment menu with the report option; the server log must then
		// record a report for that topic id.
		pressText(comments, "真好看");
		tapText("举报评论");
		waitUntil(() -> serverLog().contains("report topic " + topic));
		// A short touch on the comment opens the reply input.
		touchText(comments, "真好看");
		((android.widget.EditText) view(comments, R.id.inputField)).setText("谢谢");
		tap(view(comments, R.id.submitButton));
		waitUntil(() -> texts(view(comments, R.id.tableView)).toString().contains("谢谢"));
		// Index 1 must be the new reply, placed after the friend's comment, and its touser must be
		// the friend.
		JSONObject reply = api(token, "/topic/line", "target", "2", "target_id", "" + id).getJSONArray("topics").getJSONObject(1);
		assertEquals("reply", reply.getString("type"));
		assertEquals("李四", reply.getJSONObject("touser").getString("nickname"));
		touchText(comments, reply.getString("content"));
		tapText("删除");
		waitUntil(() -> !texts(view(comments, R.id.tableView)).toString().contains("谢谢"));
		// Deleting the reply leaves only the friend's comment on the server.
		assertEquals(1, api(token, "/topic/line", "target", "2", "target_id", "" + id).getJSONArray("topics").length());
	}

	/** 一本 6 张照片的书（合“简约方册”模板的 5-100 张） */
	static JSONObject sixPhotoBook(String token) throws Exception
	{
		return book(token, "我家的春天", story(token, "春游", 4), story(token, "生日", 2));
	}

	/** 从书的详情选模板，打开印刷预览 */
	static Activity printPreview(Activity detail, String skin)
	{
		waitText(detail, "第1篇");
		tap(view(detail, R.id.bookPrintIcon));
		Activity templates = following();
		waitText(templates, skin);
		tapRow(view(templates, R.id.tableView), skin);
		return following();
	}

	/** 选印刷模板，预览印出的书：网页视图依次载入封面、扉页、各内页，每页都是这本书的照片 */
	@Test
	public void printPreviewLoadsEveryPage() throws Exception
	{
		String token = account("张三");
		JSONObject book = sixPhotoBook(token);
		Activity preview = printPreview(openBook(login(token), "我家的春天"), "简约方册");
		android.webkit.WebView web = view(preview, R.id.shotView);
		java.util.List<String> pages = new java.util.ArrayList<String>();
		// Repeats until browse() leaves the loaded URL unchanged; url starts as null, so the first
		// page is always read.
		for (String url = null; !org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl().equals(url);)
		{
			url = org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl();
			String html = browse(web);
			// Each entry is the page name and book id taken from the URL, plus the count of <img
			// tags; a URL ending /square/front?id=42 with one image gives "front 42 1".
			pages.add(url.replaceAll(".*/square/([^?]*)\\?id=(\\d+).*", "$1 $2") + " " + (html.split("<img").length - 1));
		}
		String id = book.getString("book_id");
		// Five pages in order: front and head, then three inner pages holding 2, 2 and 1 images.
		assertEquals(java.util.Arrays.asList("front " + id + " 1", "head " + id + " 0", "1 " + id + " 2", "2 " + id + " 2", "3 " + id + " 1"), pages);
	}

	/** 书的规则：没选故事不能建书；照片数不在模板的张数范围内时，预览前要确认，预览后不能下单 */
	@Test
	public void bookNeedsStoriesAndTemplatePhotoRange() throws Exception
	{
		String token = account("张三");
		// One story of three photos, below the 5–100 range that the template's comment gives.
		book(token, "我家的春天", story(token, "春游", 3));
		ElderiaTabFragmentActivity tabs = login(token);
		tap(tabs.getTabItem(1));
		waitText(tabs, "我家的春天");
		navRight(tabs);
		Activity create = following();
		waitText(create, "(1)");
		tap(view(create, R.id.rightButton));
		// Confirming with no story selected shows book_empty_msg and leaves the month list on top.
		assertEquals(tabs.getString(R.string.book_empty_msg), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertTrue(top(create) instanceof com.elderia.android.mvc.activity.application.book.StoryMonthlyCountListFragment);
		create.finish();
		Activity detail = openBook(tabs, "我家的春天");
		waitText(detail, "第1篇");
		tap(view(detail, R.id.bookPrintIcon));
		Activity templates = following();
		waitText(templates, "简约方册");
		tapRow(view(templates, R.id.tableView), "简约方册");
		// The photo count outside the template's range makes choosing the template open a
		// confirmation before the preview.
		android.app.AlertDialog ask = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Activity preview = following();
		navRight(preview);
		android.app.AlertDialog refuse = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertNotSame(ask, refuse);
		// The second dialog hides its positive button, so the order cannot go on; the preview
		// stays open and no further screen starts.
		assertEquals(View.GONE, refuse.getButton(android.content.DialogInterface.BUTTON_POSITIVE).getVisibility());
		assertFalse(preview.isFinishing());
		assertNull(next());
	}
}
