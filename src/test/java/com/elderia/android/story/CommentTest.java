/*
 * Scenarios for story comments and comment messages. Accounts, stories and comments are seeded
 * through api calls, the app is driven by taps, and the server is queried to confirm what each
 * action stored. Each test signs up two accounts so that one can comment on, or reply to, the
 * other's story. messages() and topics() read the server's state, and comment() locates a rendered
 * comment line on the visible page.
 */
package com.elderia.android.story;

import static org.junit.Assert.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;

import com.elderia.android.R;
import com.elderia.android.common.mvc.activity.ElderiaTabFragmentActivity;
import com.elderia.android.mvc.activity.news.MessageFragment;
import com.elderia.android.mvc.activity.story.StoryDetailFragment;
import com.elderia.android.mvc.activity.story.StoryPhotoViewerFragment;
import com.elderia.android.mvc.view.common.PhotosWallView;
import com.elderia.android.mvc.view.widget.ElderiaThumbPhoto;
import com.obdaza.android.util.text.LasqueTouchTextView;

/**
 * 评论消息、故事详情与评论
 */
public class CommentTest extends StoryTestCase
{
	/** 别人评论了我的故事，时光轴头部提示新消息，打开消息列表，点开故事详情，再清空消息 */
	@Test
	public void ownMessages() throws Exception
	{
		JSONObject me = signup("李四"), other = signup("王五");
		JSONObject st = story(me, "有评论的故事");
		// A first-level comment by the second account gives the story owner one unread message,
		// which the header text below expects.
		api(token(other), "/topic/create", "target_id", st.getString("story_id"), "content", "真好看", "type", "first");
		ElderiaTabFragmentActivity tabs = login(me);
		waitText(tabs, "1条新消息");
		tabs.findViewById(R.id.message).performClick();
		idle(300);
		Activity msgs = next();
		assertTrue(top(msgs) instanceof MessageFragment);
		waitText(msgs, "评论：真好看");
		row(msgs, "评论：真好看");
		assertTrue(top(msgs) instanceof StoryDetailFragment);
		waitText(msgs, "有评论的故事");
		assertTrue(texts(msgs).contains("评论: 真好看"));
		// Opening the story detail from the message marks that message read on the server.
		assertEquals(1, messages(me, "1").getJSONObject(0).getInt("is_read"));

		msgs.onBackPressed();
		idle(500);
		navRight(msgs);
		tap(msgs, "清空");
		// Either the empty placeholder or the disappearance of the message line counts as cleared;
		// the server list is then checked to be empty.
		waitUntil(() -> texts(msgs).contains("暂无消息") || !texts(msgs).contains("评论：真好看"));
		assertEquals(0, messages(me, "1").length());
	}

	static JSONArray messages(JSONObject account, String mine) throws Exception
	{
		// is_mine is passed as given; the tests use "1" to read messages about the owner's own
		// stories.
		return api(token(account), "/message/list", "target", "story", "is_mine", mine).getJSONArray("messages");
	}

	/** 在故事详情中评论、回复别人的评论、删除自己的评论、复制与举报别人的评论 */
	@Test
	public void comments() throws Exception
	{
		JSONObject me = signup("李四"), other = signup("王五");
		JSONObject st = story(me, "评论");
		api(token(other), "/topic/create", "target_id", st.getString("story_id"), "content", "真好看", "type", "first");
		ElderiaTabFragmentActivity tabs = login(me);
		waitText(tabs, "1条新消息");
		tabs.findViewById(R.id.message).performClick();
		idle(300);
		Activity detail = next();
		waitText(detail, "评论：真好看");
		row(detail, "评论：真好看");
		waitText(detail, "评论: 真好看");

		// The input belongs to the detail controller, so it is looked up under that fragment's
		// view.
		EditText input = (EditText) top(detail).getView().findViewById(R.id.inputField);
		input.requestFocus();
		input.setText("我也觉得");
		detail.findViewById(R.id.submitButton).performClick();
		waitUntil(() -> comment(detail, "我也觉得") != null);

		// Touching the other account's comment with false makes it the reply target, as the reply
		// checks below confirm.
		touch(comment(detail, "真好看"), false);
		input.setText("谢谢");
		detail.findViewById(R.id.submitButton).performClick();
		waitUntil(() -> comment(detail, "谢谢") != null);
		JSONArray topics = topics(me, st);
		// There are three topics: the seeded comment, the plain comment and the reply, which comes
		// last with the other account as touser.
		assertEquals(3, topics.length());
		JSONObject reply = topics.getJSONObject(2);
		assertEquals("reply", reply.getString("type"));
		assertEquals("王五", reply.getJSONObject("touser").getString("nickname"));

		// With false on one's own comment, the sheet offers delete, and the server count falls
		// back to two.
		touch(comment(detail, "我也觉得"), false);
		tap(detail, "删除");
		waitServer(() -> topics(me, st).length() == 2);

		// With true, the sheet offers copy and report; copy puts only the comment text on the
		// clipboard, without the name prefix.
		touch(comment(detail, "真好看"), true);
		tap(detail, "复制");
		assertEquals("真好看", ((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
		touch(comment(detail, "真好看"), true);
		tap(detail, "举报评论");
		// The report line names the seeded comment, which is the first topic.
		waitServer(() -> serverLog().contains("report topic " + topics.getJSONObject(0).getLong("topic_id")));
	}

	static LasqueTouchTextView comment(Activity a, String content)
	{
		// Matches lines ending in a colon, a space and the content, so both plain lines and reply
		// lines are found whatever name precedes them.
		return view(top(a).getView(), LasqueTouchTextView.class, v -> v.getText().toString().endsWith(": " + content));
	}

	static JSONArray topics(JSONObject account, JSONObject story) throws Exception
	{
		return api(token(account), "/topic/line", "target", "1", "target_id", story.getString("story_id")).getJSONArray("topics");
	}

	/** 在时光轴上回复别人的评论，从故事的菜单发表评论 */
	@Test
	public void timelineComments() throws Exception
	{
		JSONObject me = signup("李四"), other = signup("王五");
		JSONObject st = story(me, "时光轴评论");
		api(token(other), "/topic/create", "target_id", st.getString("story_id"), "content", "真好看", "type", "first");
		ElderiaTabFragmentActivity tabs = login(me);
		waitText(tabs, "王五: 真好看");
		// On the timeline the line is matched whole, name included, and then touched to reply to
		// it.
		touch(view(tabs.getWindow().getDecorView(), LasqueTouchTextView.class, v -> v.getText().toString().equals("王五: 真好看")), false);
		EditText input = (EditText) tabs.findViewById(R.id.inputField);
		input.setText("谢谢");
		tabs.findViewById(R.id.submitButton).performClick();
		waitServer(() -> topics(me, st).length() == 2);
		assertEquals("王五", topics(me, st).getJSONObject(1).getJSONObject("touser").getString("nickname"));

		waitText(tabs, "李四回复王五: 谢谢");
		idle(500);
		tabs.findViewById(R.id.menuButton).performClick();
		idle(300);
		// The story menu's comment entry posts a first-level comment, not a reply, so the third
		// topic has type first.
		tap(tabs, "评论");
		input.setText("再来一张");
		tabs.findViewById(R.id.submitButton).performClick();
		waitServer(() -> topics(me, st).length() == 3);
		assertEquals("first", topics(me, st).getJSONObject(2).getString("type"));
	}

	/** 别人回复了我在他故事下的评论，在“动态”的消息中打开他的故事，全屏看照片并举报 */
	@Test
	public void othersMessages() throws Exception
	{
		JSONObject me = signup("李四"), other = signup("王五");
		JSONObject st = story(other, "王五的故事");
		JSONObject mine = api(token(me), "/topic/create", "target_id", st.getString("story_id"), "content", "拍得好", "type", "first")
				.getJSONObject("topic");
		// The reply points at my comment through to_tid, so it appears as a reply message for me.
		api(token(other), "/topic/create", "target_id", st.getString("story_id"), "content", "谢谢", "type", "reply", "to_tid",
				mine.getString("topic_id"));
		ElderiaTabFragmentActivity tabs = login(me);
		tabs.getTabItem(2).performClick();
		idle(1000);
		tabs.findViewById(R.id.trendsButton).performClick();
		idle(300);
		Activity news = next();
		idle(500);
		// The right nav button on the feed page opens the message list.
		navRight(news);
		Activity msgs = next();
		waitText(msgs, "回复：谢谢");
		row(msgs, "回复：谢谢");
		waitText(msgs, "王五的故事");
		// Only a thumbnail inside a photo wall opens the viewer; the predicate skips every other
		// thumbnail.
		view(top(msgs).getView(), ElderiaThumbPhoto.class, v -> v.getParent() instanceof PhotosWallView).performClick();
		idle(300);
		Activity viewer = next();
		assertTrue(top(viewer) instanceof StoryPhotoViewerFragment);
		viewer.findViewById(R.id.moreButton).performClick();
		idle(300);
		tap(viewer, "举报");
		waitServer(() -> serverLog().contains("report story " + st.getString("story_id")));
	}
}
