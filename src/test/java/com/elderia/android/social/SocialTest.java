/*
 * Robolectric UI tests for the friends tab. Each test signs up users, sets up server state through
 * direct API calls (friend invites, groups, stories), logs in, drives the screens with
 * SocialTestCase helpers, and asserts on visible texts, started intents, the server log or API
 * responses. addressBook also fills PhoneBook, registers it as the contacts provider and grants
 * READ_CONTACTS. contactsBadge reads the server's new-contact count for polling.
 */
package com.elderia.android.social;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;

import com.elderia.android.R;
import com.elderia.android.common.mvc.activity.ElderiaTabFragmentActivity;
import com.elderia.android.common.AddressBookIndex;
import com.elderia.android.mvc.activity.application.contact.AddressBookFragment;
import com.elderia.android.mvc.activity.application.contact.ContactListFragment;
import com.elderia.android.mvc.activity.application.contact.MobileProfileFragment;
import com.elderia.android.mvc.activity.application.contact.SearchGroupFragment;
import com.elderia.android.mvc.activity.application.contact.FriendRequestFragment;
import com.elderia.android.mvc.activity.application.contact.GroupListFragment;
import com.elderia.android.mvc.activity.application.profile.GroupProfileFragment;
import com.elderia.android.mvc.activity.application.profile.UserHomeFragment;
import com.elderia.android.mvc.activity.application.profile.UserProfileFragment;
import com.elderia.android.mvc.activity.application.profile.UserRemarkFragment;
import com.elderia.android.mvc.activity.common.entry.NewsEntryFragment;
import com.elderia.android.mvc.activity.story.StoryDetailFragment;

/**
 * “好友”标签：入口与角标、动态、好友与群组列表、好友请求
 */
public class SocialTest extends SocialTestCase
{
	/** 好友标签显示当前用户，好友按钮带新请求的角标，两个按钮打开动态与好友 */
	@Test
	public void applicationTab() throws Exception
	{
		JSONObject me = signup("张三");
		// A single pending friend request from 李四 is what makes the friends button show 1.
		api(token(signup("李四")), "/friend/invite", "fuids[]", uid(me));
		ElderiaTabFragmentActivity tabs = login(me);
		assertTrue(texts(tabs.findViewById(R.id.header)).contains("张三"));
		assertTrue(texts(tabs.findViewById(R.id.friendsButton)).contains("1"));
		tap(tabs.findViewById(R.id.trendsButton));
		assertTrue(top(nextScreen()) instanceof NewsEntryFragment);
		tap(tabs.findViewById(R.id.friendsButton));
		assertTrue(top(nextScreen()) instanceof ContactListFragment);
	}

	/** 动态列出好友的故事：举报、打开发布者资料与故事详情 */
	@Test
	public void newsFeed() throws Exception
	{
		JSONObject me = signup("张三"), friend = signup("李四");
		befriend(friend, me);
		// The story id from the create response is needed to match the report line in the server
		// log.
		String story = api(token(friend), "/image/create", "title", "春游").getJSONObject("story").getString("story_id");
		ElderiaTabFragmentActivity tabs = login(me);
		tap(tabs.findViewById(R.id.trendsButton));
		Activity news = nextScreen();
		waitShown("春游");
		tap(view(news, R.id.moreButton));
		tapText("举报");
		// The report is verified by waiting for this exact line to appear in the server log.
		String report = "report feed " + story + " by user " + uid(me);
		waitUntil(() -> serverLog().contains(report));
		tap(view(news, R.id.avatar));
		Activity profile = nextScreen();
		assertTrue(top(profile) instanceof UserProfileFragment);
		// Finishing the profile activity returns to the news screen for the next tap.
		profile.finish();
		tapRow("春游");
		Activity detail = nextScreen();
		assertTrue(top(detail) instanceof StoryDetailFragment);
		assertTrue(texts(detail).contains("春游"));
	}

	/** 好友列表按名字本地搜索；群组列表打开群资料 */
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
		// Typing "王" must leave only 王五 in the result table. The filter is local, so a short idle
		// stands in for a server wait.
		type(a, R.id.searchFiled, "王");
		idle(300);
		assertTrue(texts(view(a, R.id.resultTableView)).contains("王五"));
		assertFalse(texts(view(a, R.id.resultTableView)).contains("李四"));
		tapRow("王五");
		assertEquals("王五", waitFor(a, UserProfileFragment.class).getTitle());
		a.onBackPressed();
		idle(600);
		// Cancel leaves search mode before the group row is tapped.
		view(a, R.id.cancelButton).performClick();
		tapRow("群组");
		waitFor(a, GroupListFragment.class);
		waitShown("家人群");
		tapRow("家人群");
		waitFor(a, GroupProfileFragment.class);
		waitShown("群号");
	}

	/** 同意好友请求、群组邀请与入群申请，再清空其余请求 */
	@Test
	public void requests() throws Exception
	{
		JSONObject me = signup("张三"), friend = signup("李四"), inviter = signup("王五"), applicant = signup("赵六");
		api(token(friend), "/friend/invite", "fuids[]", uid(me));
		// Three requests will be accepted: 李四's friend request, 王五's invite to his group, and 赵六's
		// application to my group. 钱八's later request stays unanswered for the clear-all step.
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
		// Opening the request screen is expected to bring the server's new-contact count to 0.
		waitUntil(() -> contactsBadge(me) == 0);
		waitShown("钱八");
		for (String name : new String[] { "李四", "王五", "赵六" })
		{
			tap(row(name).findViewById(R.id.agreeButton));
			waitUntil(() -> texts(row(name)).contains("已同意"));
		}
		assertEquals(1, api(token(friend), "/friend/list").getJSONArray("friends").length());
		// Expected results after accepting: 李四 has one friend, 王五's group reports 3
		// group_relations, and my group has 2 members (me and 赵六).
		assertEquals(3, api(token(me), "/group/view", "group_id", invited).getJSONObject("group").getInt("group_relations"));
		assertEquals(2, api(token(me), "/group/view", "group_id", audited).getJSONObject("group").getInt("membernum"));
		navRight(a);
		tapText("清空全部请求");
		waitUntil(() -> !texts(a).contains("钱八"));
		// Clear-all must leave no invites on the server, including 钱八's unanswered one.
		assertEquals(0, api(token(me), "/user/invitelist").getJSONArray("invites").length());
	}

	/** 已在别处同意过的请求：再点同意时显示服务器的错误，不标为已同意 */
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
		// Accepting through the API after the list is shown makes the on-screen request stale, so
		// tapping 同意 gets the server's error text.
		api(token(me), "/friend/accept", "fuid", uid(friend));
		tapText("同意");
		waitShown("没有该好友请求");
		assertFalse(texts(a).contains("已同意"));
	}

	/** 添加菜单：查找好友打开其资料并请求加为好友；按群号查找群组 */
	@Test
	public void searchUserAndGroup() throws Exception
	{
		JSONObject me = signup("张三"), other = signup("李四");
		String gid = createGroup(signup("王五"), "同学群");
		Activity menu = contactMenu(login(me));
		tapText("查找好友");
		// Users are searched by email, taken from the signup response.
		submit(menu, R.id.searchField, other.getJSONObject("user").getString("email"));
		waitFor(menu, UserProfileFragment.class);
		waitShown("加为好友");
		tapText("加为好友");
		// The add button is expected to become disabled once the request is sent.
		waitUntil(() -> !find("加为好友").isEnabled());
		assertEquals("friend", api(token(other), "/user/invitelist").getJSONArray("invites").getJSONObject(0).getString("type"));
		// Two back presses, each followed by idle, leave the user search before group search is
		// chosen.
		menu.onBackPressed();
		idle(600);
		menu.onBackPressed();
		idle(600);
		tapText("查找群组");
		submit(menu, R.id.searchField, gid);
		waitFor(menu, GroupProfileFragment.class);
		waitShown("同学群");
		waitShown("申请加入");
	}

	/** 查找不到的用户、不是数字或太长的群号：显示“没有找到”，留在查找界面 */
	@Test
	public void searchWithoutHit() throws Exception
	{
		Activity menu = contactMenu(login(signup("张三")));
		tapText("查找好友");
		submit(menu, R.id.searchField, "nobody@mail.example");
		waitShown("没有找到该用户");
		menu.onBackPressed();
		idle(600);
		tapText("查找群组");
		// A non-numeric group number and a 20-digit one both show the not-found message and keep
		// SearchGroupFragment on top.
		submit(menu, R.id.searchField, "家人群");
		waitShown("没有找到该群组");
		assertTrue(top(menu) instanceof SearchGroupFragment);
		submit(menu, R.id.searchField, "12345678901234567890");
		waitShown("没有找到该群组");
		assertTrue(top(menu) instanceof SearchGroupFragment);
	}

	/** 从空的动态打开通讯录：已注册的联系人可添加或同意，未注册的可发短信邀请或拨打电话 */
	@Test
	public void addressBook() throws Exception
	{
		// Two numbers belong to newly signed-up users; the third, stranger, belongs to no user.
		String mobile = newMobile(), inviterMobile = newMobile(), stranger = newMobile();
		JSONObject me = signup("张三"), friend = signupMobile("李四", mobile), inviter = signupMobile("王五", inviterMobile);
		api(token(inviter), "/friend/invite", "fuids[]", uid(me));
		PhoneBook.rows.clear();
		PhoneBook.add("李四", mobile);
		// 王五's entry has a +86 prefix, yet the 已是好友 outcome below requires it to match his
		// account.
		PhoneBook.add("王五", "+86 " + inviterMobile);
		PhoneBook.add("陈七", stranger);
		// The provider is registered after the rows are filled, and READ_CONTACTS is granted so
		// the app may query it.
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		// Clearing the static instance stops an index built in an earlier test from being reused.
		ReflectionHelpers.setStaticField(AddressBookIndex.class, "instance", null);
		ElderiaTabFragmentActivity tabs = login(me);
		tap(tabs.findViewById(R.id.trendsButton));
		nextScreen();
		tapText("邀请家人和朋友一起来吧");
		Activity book = nextScreen();
		waitFor(book, AddressBookFragment.class);
		waitShown("陈七");
		// 李四 is registered but not related, so his action sends an invite. 王五 had already invited
		// me, so his action makes us friends.
		tap(row("李四").findViewById(R.id.actionButton));
		waitUntil(() -> texts(row("李四")).contains("已邀请"));
		assertEquals(1, api(token(friend), "/user/invitelist").getJSONArray("invites").length());
		tap(row("王五").findViewById(R.id.actionButton));
		waitUntil(() -> texts(row("王五")).contains("已是好友"));
		assertEquals(1, api(token(inviter), "/friend/list").getJSONArray("friends").length());
		tapRow("陈七");
		waitFor(book, MobileProfileFragment.class);
		tapText("发短信邀请");
		// The SMS and call actions are checked through the intents the application started.
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:" + stranger, sms.getDataString());
		tapText(stranger);
		tapText("呼叫");
		assertEquals("tel:" + stranger, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	/** 好友资料：设置备注，看他的故事，删除好友 */
	@Test
	public void userProfile() throws Exception
	{
		JSONObject me = signup("张三"), friend = signup("李四");
		befriend(friend, me);
		api(token(friend), "/image/create", "title", "春游");
		ElderiaTabFragmentActivity tabs = login(me);
		tap(tabs.findViewById(R.id.friendsButton));
		Activity a = nextScreen();
		waitShown("李四");
		tapRow("李四");
		UserProfileFragment profile = waitFor(a, UserProfileFragment.class);
		waitShown("查看故事书");
		navRight(a);
		tapText("设置备注");
		waitFor(a, UserRemarkFragment.class);
		type(a, R.id.remarkName, "老李");
		navRight(a);
		// This waits until the profile is back on top and its title is the new remark.
		waitUntil(() -> top(a) == profile && "老李".equals(profile.getTitle()));
		JSONObject fuser = api(token(me), "/friend/list").getJSONArray("friends").getJSONObject(0).getJSONObject("fuser");
		// The remark is stored as notename on my friend-list entry.
		assertEquals("老李", fuser.getString("notename"));
		tap(view(a, R.id.photoMoreView));
		waitFor(a, UserHomeFragment.class);
		waitShown("春游");
		a.onBackPressed();
		idle(600);
		navRight(a);
		tapText("删除好友");
		waitUntil(() -> top(a) instanceof ContactListFragment);
		assertEquals(0, api(token(me), "/friend/list").getJSONArray("friends").length());
	}

	/** 服务器上该用户的新联系人计数 */
	static int contactsBadge(JSONObject account)
	{
		// The count comes from the contacts field of /info/update. Wrapping the exception in an
		// AssertionError lets this run inside lambdas passed to waitUntil.
		try
		{
			return api(token(account), "/info/update").getInt("contacts");
		}
		catch (Exception e)
		{
			throw new AssertionError(e);
		}
	}
}
