package com.elderia.android.social;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;

import android.app.Activity;

import com.elderia.android.R;
import com.elderia.android.common.mvc.activity.ElderiaTabFragmentActivity;
import com.elderia.android.mvc.activity.application.contact.ContactListFragment;
import com.elderia.android.mvc.activity.application.contact.FriendRequestFragment;
import com.elderia.android.mvc.activity.application.contact.GroupListFragment;
import com.elderia.android.mvc.activity.application.profile.GroupProfileFragment;
import com.elderia.android.mvc.activity.application.profile.UserProfileFragment;
import com.elderia.android.mvc.activity.common.entry.NewsEntryFragment;
import com.elderia.android.mvc.activity.story.StoryDetailFragment;

/**
 * “好友”标签：入口与角标、动态、好友与群组列表、好友请求
 */
public class SocialTest extends SocialTestCase
{
	/** J37 好友标签显示当前用户，好友按钮带新请求的角标，两个按钮打开动态与好友 */
	@Test
	public void applicationTab() throws Exception
	{
		JSONObject me = signup("张三");
		api(token(signup("李四")), "/friend/invite", "fuids[]", uid(me));
		ElderiaTabFragmentActivity tabs = login(me);
		assertTrue(texts(tabs.findViewById(R.id.header)).contains("张三"));
		assertTrue(texts(tabs.findViewById(R.id.friendsButton)).contains("1"));
		tap(tabs.findViewById(R.id.trendsButton));
		assertTrue(top(nextScreen()) instanceof NewsEntryFragment);
		tap(tabs.findViewById(R.id.friendsButton));
		assertTrue(top(nextScreen()) instanceof ContactListFragment);
	}

	/** J38 动态列出好友的故事：举报、打开发布者资料与故事详情 */
	@Test
	public void newsFeed() throws Exception
	{
		JSONObject me = signup("张三"), friend = signup("李四");
		befriend(friend, me);
		String story = api(token(friend), "/image/create", "title", "春游").getJSONObject("story").getString("story_id");
		ElderiaTabFragmentActivity tabs = login(me);
		tap(tabs.findViewById(R.id.trendsButton));
		Activity news = nextScreen();
		waitShown("春游");
		tap(view(news, R.id.moreButton));
		tapText("举报");
		String report = "report feed " + story + " by user " + uid(me);
		waitUntil(() -> serverLog().contains(report));
		tap(view(news, R.id.avatar));
		Activity profile = nextScreen();
		assertTrue(top(profile) instanceof UserProfileFragment);
		profile.finish();
		tapRow("春游");
		Activity detail = nextScreen();
		assertTrue(top(detail) instanceof StoryDetailFragment);
		assertTrue(texts(detail).contains("春游"));
	}

	/** J39 好友列表按名字本地搜索；群组列表打开群资料 */
	@Test
	public void friendsAndGroups() throws Exception
	{
		JSONObject me = signup("张三");
		befriend(signup("李四"), me);
		befriend(signup("王五"), me);
		createGroup(me, "家人群");
		ElderiaTabFragmentActivity tabs = login(me);
		tap(tabs.findViewById(R.id.friendsButton));
		Activity a = nextScreen();
		waitShown("王五");
		assertTrue(texts(a).contains("李四"));
		view(a, R.id.searchFiled).requestFocus();
		type(a, R.id.searchFiled, "王");
		idle(300);
		assertTrue(texts(view(a, R.id.resultTableView)).contains("王五"));
		assertFalse(texts(view(a, R.id.resultTableView)).contains("李四"));
		tapRow("王五");
		assertEquals("王五", waitFor(a, UserProfileFragment.class).getTitle());
		a.onBackPressed();
		idle(600);
		view(a, R.id.cancelButton).performClick();
		tapRow("群组");
		waitFor(a, GroupListFragment.class);
		waitShown("家人群");
		tapRow("家人群");
		waitFor(a, GroupProfileFragment.class);
		waitShown("群号");
	}

	/** J40 同意好友请求、群组邀请与入群申请，再清空其余请求 */
	@Test
	public void requests() throws Exception
	{
		JSONObject me = signup("张三"), friend = signup("李四"), inviter = signup("王五"), applicant = signup("赵六");
		api(token(friend), "/friend/invite", "fuids[]", uid(me));
		String invited = createGroup(inviter, "同学群");
		api(token(inviter), "/group/invite", "group_id", invited, "fuids[0]", uid(me));
		String audited = createGroup(me, "家人群", "joinway", "1");
		api(token(applicant), "/group/join", "group_id", audited);
		api(token(signup("钱八")), "/friend/invite", "fuids[]", uid(me));
		ElderiaTabFragmentActivity tabs = login(me);
		tap(tabs.findViewById(R.id.friendsButton));
		Activity a = nextScreen();
		waitShown("新朋友");
		tapRow("新朋友");
		waitFor(a, FriendRequestFragment.class);
		waitShown("钱八");
		for (String name : new String[] { "李四", "王五", "赵六" })
		{
			tap(row(name).findViewById(R.id.agreeButton));
			waitUntil(() -> texts(row(name)).contains("已同意"));
		}
		assertEquals(1, api(token(friend), "/friend/list").getJSONArray("friends").length());
		assertEquals(3, api(token(me), "/group/view", "group_id", invited).getJSONObject("group").getInt("group_relations"));
		assertEquals(2, api(token(me), "/group/view", "group_id", audited).getJSONObject("group").getInt("membernum"));
		navRight(a);
		tapText("清空全部请求");
		waitUntil(() -> !texts(a).contains("钱八"));
		assertEquals(0, api(token(me), "/user/invitelist").getJSONArray("invites").length());
	}

	/** 已在别处处理过的请求：再点同意时显示服务器的错误，请求仍可同意 */
	@Test
	public void requestAlreadyAnswered() throws Exception
	{
		JSONObject me = signup("张三"), friend = signup("李四");
		api(token(friend), "/friend/invite", "fuids[]", uid(me));
		ElderiaTabFragmentActivity tabs = login(me);
		tap(tabs.findViewById(R.id.friendsButton));
		Activity a = nextScreen();
		waitShown("新朋友");
		tapRow("新朋友");
		waitShown("同意");
		api(token(friend), "/friend/delete", "fuid", uid(me));
		tapText("同意");
		waitShown("没有该好友请求");
		assertFalse(texts(a).contains("已同意"));
	}
}
