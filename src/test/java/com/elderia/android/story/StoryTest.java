/*
 * End-to-end scenarios for the story side: timeline paging, the calendar, publishing, the photo
 * viewer, changing the cover and the offline upload queue. Each test seeds an account and stories
 * through api calls, prepares the album, logs in and drives the screens by taps. It then checks
 * the server's stories or the local task list. Tests that switch network() off publish into
 * TempTaskService's queue, which uploads once the network is switched back on. day() and photo()
 * are small lookups that the calendar and viewer tests poll.
 */
package com.elderia.android.story;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.elderia.android.R;
import com.elderia.android.common.mvc.activity.ElderiaTabFragmentActivity;
import com.elderia.android.mvc.activity.common.UploadTaskFragment;
import com.elderia.android.mvc.activity.common.entry.StoryEntryCalendarFragment;
import com.elderia.android.mvc.activity.story.CalendarPhotoViewFragment;
import com.elderia.android.mvc.activity.story.StoryPhotoViewerFragment;
import com.elderia.android.mvc.book.cache.TempTask;
import com.elderia.android.mvc.book.cache.TempTaskService;
import com.elderia.android.mvc.view.application.profile.HomeTableView;
import com.elderia.android.mvc.view.common.PhotosWallView;
import com.elderia.android.mvc.view.common.camera.PhotoListGrid;
import com.elderia.android.mvc.view.story.StoryPhotoViewer;
import com.elderia.android.mvc.view.story.calendar.CalendarGridView;
import com.elderia.android.mvc.view.story.create.PhotoBlockGridView;
import com.elderia.android.mvc.view.widget.ElderiaThumbPhoto;
import com.obdaza.android.mvc.view.widget.LasqueTextareaCombo;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar.NavigatorBarButtonType;

/**
 * 时光轴、日历、发布故事、照片浏览、更换封面、上传队列与上传任务
 */
public class StoryTest extends StoryTestCase
{
	/** 时光轴分页显示自己的故事，头部显示用户；没有故事时显示空页面，点它开始发布 */
	@Test
	public void timeline() throws Exception
	{
		JSONObject me = signup("李四");
		// Twelve stories make two pages, since the first page holds ten.
		for (int i = 1; i <= 12; i++)
			story(me, "故事" + i);
		ElderiaTabFragmentActivity tabs = login(me);
		waitText(tabs, "故事12");
		assertTrue(texts(tabs).toString(), texts(tabs).contains("李四"));
		HomeTableView list = (HomeTableView) tabs.findViewById(R.id.tableView);
		// Ten items are shown before scrolling; selecting the last row loads the next page.
		assertEquals(10, list.listViewItemCount());
		list.setSelection(list.getCount() - 1);
		waitUntil(() -> list.listViewItemCount() == 12);
		// The list shows the newest first, so the first story posted ends up at index 11.
		assertEquals("故事1", list.listViewItem(11).title);

		JSONObject fresh = signup("新人");
		ElderiaTabFragmentActivity empty = login(fresh);
		waitText(empty, "拍下第一张照片，开始记录故事吧");
		((View) find(empty.getWindow().getDecorView(), "拍下第一张照片，开始记录故事吧").getParent()).performClick();
		idle(300);
		assertTrue(shown(empty).contains("发布故事"));
	}

	/** 日历按月显示有故事的日子，点那天打开当天的照片，在其中删除故事；当天没有故事时点它开始发布 */
	@Test
	public void calendar() throws Exception
	{
		JSONObject me = signup("李四");
		story(me, "日历一");
		story(me, "日历二");
		ElderiaTabFragmentActivity tabs = login(me);
		navLeft(tabs);
		assertTrue(top(tabs) instanceof StoryEntryCalendarFragment);
		// Runs twice: first with two stories on today, then with one, deleting one story on each
		// pass.
		for (int n = 1; n >= 0; n--)
		{
			// Copied into an effectively final local so the lambdas below can use it.
			int left = n;
			CalendarGridView today = day(tabs, left + 1);
			idle(500);
			today.performClick();
			idle(300);
			Activity day = next();
			assertTrue(top(day) instanceof CalendarPhotoViewFragment);
			// With two stories the viewer shows 1/2, and with one it shows 1/1; a caption starting
			// with the story prefix must also be shown.
			waitUntil(() -> texts(day).contains(left == 1 ? "1/2" : "1/1") && texts(day).stream().anyMatch(t -> t.startsWith("日历")));
			day.findViewById(R.id.moreButton).performClick();
			idle(300);
			tap(day, "删除");
			confirm();
			// Waits until the server holds as many stories as this pass leaves: one after the
			// first delete, none after the second.
			waitServer(() -> stories(me).length() == left);
			// While a story remains, the viewer stays open and is closed by hand; after the last
			// delete the test only waits for it to finish.
			if (left > 0) day.findViewById(R.id.backButton).performClick();
			waitUntil(day::isFinishing);
		}
		// With no stories left the count label is hidden, and tapping the day then opens
		// publishing.
		CalendarGridView today = day(tabs, 0);
		idle(500);
		today.performClick();
		idle(300);
		assertTrue(shown(tabs).contains("发布故事"));
	}

	/** 等到日历上今天的格子显示 count 个故事（0 为不显示），返回它 */
	static CalendarGridView day(Activity tabs, int count)
	{
		// isToday is a private field, read by reflection. A count of 0 asks for a hidden label; a
		// count of 2 needs the label visible and reading exactly "2".
		Predicate<CalendarGridView> today = g -> ReflectionHelpers.<Boolean> getField(g, "isToday")
				&& (count == 0 ? g.findViewById(R.id.totalLabel).getVisibility() != View.VISIBLE
						: g.findViewById(R.id.totalLabel).getVisibility() == View.VISIBLE
								&& ("" + count).equals(((TextView) g.findViewById(R.id.totalLabel)).getText().toString()));
		waitUntil(() -> view(tabs.getWindow().getDecorView(), CalendarGridView.class, today) != null);
		// Looked up again after the wait, since the match inside the predicate is not kept.
		return view(tabs.getWindow().getDecorView(), CalendarGridView.class, today);
	}

	/** 从相册选两张照片，写文字，选群组可见，定位自动填入，发送后经上传队列存到服务器 */
	@Test
	public void post() throws Exception
	{
		JSONObject me = signup("李四");
		JSONObject group = api(token(me), "/group/create", "name", "家人").getJSONObject("group");
		album(2);
		ElderiaTabFragmentActivity tabs = login(me);
		// pick() is given the number of album photos prepared here, which is two.
		Activity create = pick(tabs, 2);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.2304);
		here.setLongitude(121.4737);
		here.setTime(System.currentTimeMillis());
		// A simulated GPS fix lets the page fill in the address text checked next.
		shadowOf((LocationManager) create.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		waitText(create, "纬31省经121市第13区第28街31.2304,121.4737号");
		((LasqueTextareaCombo) top(create).getView().findViewById(R.id.textareaView)).setText("春游");
		top(create).getView().findViewById(R.id.privateButton).performClick();
		idle(300);
		// The group row shows its name with the member count; after it is tapped, the test waits
		// for the group's name on the page.
		waitText(create, "家人 (1)");
		tap(create, "家人 (1)");
		idle(500);
		waitText(create, "家人");
		navRight(create);
		// Sending closes the publish screen at once, and the upload runs afterwards, so the server
		// is polled until the story and its status appear.
		assertTrue(create.isFinishing());
		waitServer(() -> stories(me).length() == 1 && stories(me).getJSONObject(0).getInt("status") == 1);
		JSONObject st = stories(me).getJSONObject(0);
		assertEquals("春游", st.getString("title"));
		// viewperm, the group id and the city confirm that the group visibility and the location
		// fix were sent.
		assertEquals(2, st.getInt("viewperm"));
		assertEquals(group.getLong("group_id"), st.getJSONArray("groups").getJSONObject(0).getLong("group_id"));
		assertEquals("经121市", st.getJSONObject("location").getString("city"));
		JSONArray images = st.getJSONArray("images");
		assertEquals(2, images.length());
		for (int i = 0; i < 2; i++)
			assertEquals(2, images.getJSONObject(i).getInt("status"));
		waitText(tabs, "春游");
	}

	/** 点时光轴上的照片全屏浏览，保存到相册、重新下载，再删除这个故事 */
	@Test
	public void viewer() throws Exception
	{
		JSONObject me = signup("李四");
		story(me, "看照片");
		// An empty album means the saved photo is the only file in the camera folder afterwards.
		album(0);
		ElderiaTabFragmentActivity tabs = login(me);
		waitText(tabs, "看照片");
		view(tabs.getWindow().getDecorView(), ElderiaThumbPhoto.class, v -> v.getParent() instanceof PhotosWallView).performClick();
		idle(300);
		Activity viewer = next();
		assertTrue(top(viewer) instanceof StoryPhotoViewerFragment);
		waitUntil(() -> photo(viewer) != null);

		viewer.findViewById(R.id.moreButton).performClick();
		idle(300);
		tap(viewer, "保存到相册");
		waitUntil(() -> shown(viewer).contains("已保存到相册"));
		assertEquals(1, cameraDir().list().length);
		// The saved file must also be registered in the album's photo list.
		assertTrue(Album.photos.contains(new File(cameraDir(), cameraDir().list()[0])));

		viewer.findViewById(R.id.moreButton).performClick();
		idle(300);
		// Loads the original again and waits once more for the photo file.
		tap(viewer, "查看原图");
		waitUntil(() -> photo(viewer) != null);

		viewer.findViewById(R.id.moreButton).performClick();
		idle(300);
		tap(viewer, "删除");
		confirm();
		// Deleting closes the viewer and removes the story on the server.
		waitUntil(viewer::isFinishing);
		assertEquals(0, stories(me).length());
	}

	/** 浏览器当前照片的本地文件（加载完成后才有） */
	static File photo(Activity viewer)
	{
		// Null until the current page has loaded its file, so callers poll it.
		return ((StoryPhotoViewer) viewer.findViewById(R.id.pagerView)).getCurrentPhoto();
	}

	/** 点时光轴头部的封面，从相册选一张并裁剪，上传为新的封面 */
	@Test
	public void theme() throws Exception
	{
		JSONObject me = signup("李四");
		story(me, "封面");
		album(1);
		ElderiaTabFragmentActivity tabs = login(me);
		waitText(tabs, "封面");
		tabs.findViewById(R.id.theme).performClick();
		idle(300);
		tap(tabs, "从相册选择");
		Activity albums = next();
		idle(500);
		// Taps the first grid cell to pick the single album photo, then confirms the crop with the
		// right nav button.
		view(top(albums).getView(), PhotoListGrid.class, g -> true).findViewById(R.id.gridWrap).performClick();
		idle(1000);
		navRight(albums);
		// Polled until the server reports a non-empty cover background for the user.
		waitServer(() -> !api(token(me), "/user/logininfo").getJSONObject("user").getString("theme_bg").isEmpty());
	}

	/** 没有网络时发布的故事留在队列中（点它打开上传任务页，设置页显示待上传数），网络恢复后上传完成 */
	@Test
	public void queue() throws Exception
	{
		JSONObject me = signup("李四");
		album(1);
		ElderiaTabFragmentActivity tabs = login(me);
		// The network is turned off before publishing so that the story stays queued.
		network(tabs, false);
		Activity create = pick(tabs, 1);
		((LasqueTextareaCombo) top(create).getView().findViewById(R.id.textareaView)).setText("离线");
		navRight(create);
		waitText(tabs, "离线");
		idle(500);
		// A queued story's photo opens the upload task page, not the photo viewer.
		view(tabs.getWindow().getDecorView(), ElderiaThumbPhoto.class, v -> v.getParent() instanceof PhotosWallView).performClick();
		idle(300);
		Activity tasks = next();
		assertTrue(top(tasks) instanceof UploadTaskFragment);
		waitText(tasks, "离线");
		tabs.getTabItem(3).performClick();
		idle(1000);
		TextView badge = (TextView) tabs.findViewById(R.id.uploadTaskButton).findViewById(R.id.badgeView);
		// The settings tab's upload button shows one pending task.
		assertEquals("1", badge.getText().toString());
		idle(2000);
		// After two seconds offline, nothing has reached the server.
		assertEquals(0, stories(me).length());

		network(tabs, true);
		waitServer(() -> stories(me).length() == 1 && stories(me).getJSONObject(0).getInt("status") == 1);
		// Once the upload is done, the badge is hidden.
		waitUntil(() -> badge.getVisibility() != View.VISIBLE);
	}

	/** 上传任务页列出等待中的任务，删除后移出队列，故事不会上传 */
	@Test
	public void tasks() throws Exception
	{
		JSONObject me = signup("李四");
		album(1);
		ElderiaTabFragmentActivity tabs = login(me);
		network(tabs, false);
		Activity create = pick(tabs, 1);
		((LasqueTextareaCombo) top(create).getView().findViewById(R.id.textareaView)).setText("草稿");
		navRight(create);
		tabs.getTabItem(3).performClick();
		idle(1000);
		tabs.findViewById(R.id.uploadTaskButton).performClick();
		idle(300);
		Activity tasks = next();
		assertTrue(top(tasks) instanceof UploadTaskFragment);
		waitText(tasks, "草稿");
		top(tasks).getView().findViewById(R.id.deleteButton).performClick();
		idle(300);
		confirm();
		waitText(tasks, "暂无上传任务");
		// Deleting on the task page empties the task manager's list, so turning the network on
		// below uploads nothing.
		assertTrue(TempTaskService.getManager().getTasks().isEmpty());

		network(tabs, true);
		idle(2000);
		assertEquals(0, stories(me).length());
	}

	/** 故事文字最多 70 字；没有照片时不能发送，没有文字的故事照常发布 */
	@Test
	public void createRules() throws Exception
	{
		JSONObject me = signup("李四");
		album(1);
		ElderiaTabFragmentActivity tabs = login(me);
		Activity create = pick(tabs, 1);
		LasqueTextareaCombo text = (LasqueTextareaCombo) top(create).getView().findViewById(R.id.textareaView);
		StringBuilder longText = new StringBuilder();
		for (int i = 0; i < 80; i++)
			longText.append((char) ('一' + i));
		text.setText(longText.toString());
		assertEquals(70, text.getText().length());
		assertTrue(texts(create).contains("70/70"));
		text.setText("");
		View send = top(create).getNavButton(NavigatorBarButtonType.right).findViewById(R.id.buttonBg);
		// Empty text still allows sending as long as a photo is attached.
		assertTrue(send.isEnabled());

		view(top(create).getView(), PhotoBlockGridView.class, g -> true).findViewById(R.id.photoView).performClick();
		idle(300);
		Activity photos = next();
		photos.findViewById(R.id.moreButton).performClick();
		idle(300);
		tap(photos, "删除");
		assertTrue(photos.isFinishing());
		// Deleting the only photo closes the photo page and disables send.
		assertFalse(send.isEnabled());
	}

	/** 上传出错（临时文件读不到）时任务停在“上传出错”，文件恢复后在上传任务页点“继续”，上传完成 */
	@Test
	public void uploadRetry() throws Exception
	{
		JSONObject me = signup("李四");
		album(1);
		ElderiaTabFragmentActivity tabs = login(me);
		network(tabs, false);
		Activity create = pick(tabs, 1);
		((LasqueTextareaCombo) top(create).getView().findViewById(R.id.textareaView)).setText("重试");
		navRight(create);
		// The queued task's first image file is moved aside while still offline, so the upload
		// fails once the network returns.
		TempTask task = TempTaskService.getManager().getTasks().get(0);
		File upload = task.getUploadFile(task.getImages().get(0).name), away = new File(upload.getPath() + ".away");
		assertTrue(upload.renameTo(away));
		network(tabs, true);
		tabs.getTabItem(3).performClick();
		idle(1000);
		tabs.findViewById(R.id.uploadTaskButton).performClick();
		idle(300);
		Activity tasks = next();
		// The task page shows the error state, and the server has no story.
		waitText(tasks, "上传出错");
		assertEquals(0, stories(me).length());

		assertTrue(away.renameTo(upload));
		// Moving the file back and then tapping continue runs the task again until it completes.
		tap(tasks, "继续");
		waitServer(() -> stories(me).length() == 1);
		waitText(tasks, "已完成");
	}

	/** 服务器拒绝删除（故事已在别处删除）时显示原因，照片浏览停在原处 */
	@Test
	public void deleteRefused() throws Exception
	{
		JSONObject me = signup("李四");
		JSONObject st = story(me, "已删除");
		ElderiaTabFragmentActivity tabs = login(me);
		waitText(tabs, "已删除");
		view(tabs.getWindow().getDecorView(), ElderiaThumbPhoto.class, v -> v.getParent() instanceof PhotosWallView).performClick();
		idle(300);
		Activity viewer = next();
		// The story is deleted through the api while the viewer is open, so the later delete from
		// the viewer is refused.
		api(token(me), "/story/delete", "story_id", st.getString("story_id"));
		viewer.findViewById(R.id.moreButton).performClick();
		idle(300);
		tap(viewer, "删除");
		confirm();
		// The reason can appear in a shown dialog or as a toast, and either passes; the viewer
		// must stay open.
		waitUntil(() -> shown(viewer).contains("故事不存在") || "故事不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(viewer.isFinishing());
	}
}
