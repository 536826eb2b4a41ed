/*
 * Robolectric UI tests for group features. Each test signs up users, prepares server state with
 * direct API calls, drives the screens with helpers inherited from SocialTestCase, and checks the
 * outcome both on screen and through the API. groupProfile is the shared path from login through
 * the friends button and the group list to a group's profile. albumPhoto installs MediaProvider
 * and inserts one real JPEG for the album picker. group fetches a group's server record for
 * polling inside waitUntil.
 */
package com.elderia.android.social;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.elderia.android.R;
import com.elderia.android.camera.MediaProvider;
import com.elderia.android.mvc.activity.application.contact.group.CreateGroupFragment;
import com.elderia.android.mvc.activity.application.contact.group.CreateGroupInfoFragment;
import com.elderia.android.mvc.activity.application.contact.group.GroupMemberListFragment;
import com.elderia.android.mvc.activity.application.contact.group.GroupQRcodeFragment;
import com.elderia.android.mvc.activity.application.contact.group.InviteGroupUserFragment;
import com.elderia.android.mvc.activity.application.contact.group.SetGroupNameFragment;
import com.elderia.android.mvc.activity.application.profile.GroupHomeFragment;
import com.elderia.android.mvc.activity.application.profile.GroupProfileFragment;
import com.elderia.android.mvc.activity.common.camera.AlbumPhotoEditFragment;
import com.elderia.android.mvc.activity.common.camera.PhotoListFragment;
import com.obdaza.android.util.image.LasqueRemoteImageView;

/**
 * 群组：创建并邀请好友，群资料与管理，群主页
 */
public class GroupTest extends SocialTestCase
{
	/** 在群组列表中打开群资料 */
	static Activity groupProfile(JSONObject me, String name) throws Exception
	{
		// The returned activity is the one opened by the friends button. The group list and the
		// profile fragment are shown inside it, which is why waitFor checks it.
		tap(login(me).findViewById(R.id.friendsButton));
		Activity a = nextScreen();
		waitShown("群组");
		tapRow("群组");
		waitShown(name);
		tapRow(name);
		waitFor(a, GroupProfileFragment.class);
		// This waits for the group number label, so callers start from a profile whose data is on
		// screen.
		waitShown("群号");
		return a;
	}

	/** 创建群组后邀请好友 */
	@Test
	public void createGroup() throws Exception
	{
		// The friendship is made before login, so 李四 is listed on the invite screen.
		JSONObject me = signup("张三"), friend = signup("李四");
		befriend(friend, me);
		Activity a = contactMenu(login(me));
		tapText("创建群组");
		waitFor(a, CreateGroupFragment.class);
		tap(view(a, R.id.nameButton));
		waitFor(a, SetGroupNameFragment.class);
		submit(a, R.id.nameField, "家人群");
		waitFor(a, CreateGroupFragment.class);
		tap(view(a, R.id.createButton));
		waitFor(a, CreateGroupInfoFragment.class);
		// The group is read back from the server; it is my only group, so it is at index 0.
		JSONObject group = api(token(me), "/group/list").getJSONArray("groupUsers").getJSONObject(0);
		assertEquals("家人群", group.getString("name"));
		assertTrue(texts(a).contains("群号：" + group.getString("group_id")));
		tap(view(a, R.id.inviteButton));
		waitFor(a, InviteGroupUserFragment.class);
		waitShown("李四");
		tapRow("李四");
		navRight(a);
		waitFor(a, CreateGroupInfoFragment.class);
		// The invite reaches the friend's server list with type "group" and carries the group's
		// name.
		JSONObject invite = api(token(friend), "/user/invitelist").getJSONArray("invites").getJSONObject(0);
		assertEquals("group", invite.getString("type"));
		assertEquals("家人群", invite.getJSONObject("group").getString("name"));
	}

	/** 没有群名称时不创建：提示填写群名称 */
	@Test
	public void createGroupWithoutName() throws Exception
	{
		JSONObject me = signup("张三");
		Activity a = contactMenu(login(me));
		tapText("创建群组");
		// Create is tapped without ever opening the name screen.
		tap(view(a, R.id.createButton));
		assertEquals("请填写群名称", ShadowToast.getTextOfLatestToast());
		assertTrue(top(a) instanceof CreateGroupFragment);
		assertEquals(0, api(token(me), "/group/list").getJSONArray("groupUsers").length());
	}

	/** 群主改群名称、移除成员、邀请好友、把群二维码存到相册 */
	@Test
	public void manageGroup() throws Exception
	{
		JSONObject me = signup("张三"), member = signup("李四"), friend = signup("王五");
		befriend(friend, me);
		String gid = createGroup(me, "家人群");
		// The later membernum check of 1 after removing 李四 depends on this join having made him a
		// member.
		api(token(member), "/group/join", "group_id", gid);
		Activity a = groupProfile(me, "家人群");
		tapText("群名称");
		waitFor(a, SetGroupNameFragment.class);
		submit(a, R.id.nameField, "张家");
		waitShown("张家");
		// The new name is polled on the server, because the screen can show it before the request
		// has finished.
		waitUntil(() -> group(me, gid).optString("name").equals("张家"));
		tapText("群成员");
		waitFor(a, GroupMemberListFragment.class);
		tap(near("李四", R.id.deleteButton));
		tapText("确定");
		waitUntil(() -> !texts(a).contains("李四"));
		// Once 李四 is removed, only the owner remains.
		assertEquals(1, api(token(me), "/group/view", "group_id", gid).getJSONObject("group").getInt("membernum"));
		a.onBackPressed();
		// This gives the back navigation time to settle before the next row is tapped.
		idle(600);
		tapText("邀请成员");
		waitFor(a, InviteGroupUserFragment.class);
		waitShown("王五");
		tapRow("王五");
		navRight(a);
		waitFor(a, GroupProfileFragment.class);
		assertEquals("group", api(token(friend), "/user/invitelist").getJSONArray("invites").getJSONObject(0).getString("type"));
		tapText("群二维码");
		waitFor(a, GroupQRcodeFragment.class);
		// Storage is mounted and the album's file count is taken before saving, so the final check
		// works even if earlier tests left files in DCIM/Camera.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		int saved = album.exists() ? album.list().length : 0;
		waitUntil(() -> ((LasqueRemoteImageView) view(a, R.id.qrcodeImage)).isLoaded());
		navRight(a);
		tapText("保存到相册");
		// Success means exactly one new file appeared in the album.
		waitUntil(() -> album.exists() && album.list().length == saved + 1);
	}

	/** 非成员查到群组后加入（显示成员、邀请与二维码），成员退出：服务器上的成员随之变化 */
	@Test
	public void joinAndQuit() throws Exception
	{
		JSONObject me = signup("张三"), owner = signup("李四");
		String gid = createGroup(owner, "同学群");
		Activity a = contactMenu(login(me));
		tapText("查找群组");
		// Searching by group number opens the profile with a join button for a non-member.
		submit(a, R.id.searchField, gid);
		waitShown("申请加入");
		tapText("申请加入");
		waitShown("退出群组");
		assertEquals(View.VISIBLE, view(a, R.id.groupActionWrap).getVisibility());
		// The server's member count goes from 1 to 2 on joining and back to 1 after quitting.
		assertEquals(2, api(token(owner), "/group/view", "group_id", gid).getJSONObject("group").getInt("membernum"));
		tapText("退出群组");
		tapText("确定");
		waitUntil(() -> !(top(a) instanceof GroupProfileFragment));
		assertEquals(1, api(token(owner), "/group/view", "group_id", gid).getJSONObject("group").getInt("membernum"));
	}

	/** 群主不能退出：他的按钮是解散群组，解散后群组不再存在 */
	@Test
	public void ownerDisbands() throws Exception
	{
		JSONObject me = signup("张三");
		String gid = createGroup(me, "家人群");
		Activity a = groupProfile(me, "家人群");
		// The owner must not be shown a quit label.
		assertNull(find("退出群组"));
		tapText("解散群组");
		tapText("确定");
		waitUntil(() -> !(top(a) instanceof GroupProfileFragment));
		// After disbanding, viewing the group returns an error string and the owner's group list
		// is empty.
		assertEquals("群组不存在", api(token(me), "/group/view", "group_id", gid).getString("error"));
		assertEquals(0, api(token(me), "/group/list").getJSONArray("groupUsers").length());
	}

	/** 群主页列出发到群里的故事；群主从相册选一张照片，裁剪后换作群头像 */
	@Test
	public void groupHome() throws Exception
	{
		JSONObject me = signup("张三"), member = signup("李四");
		String gid = createGroup(me, "家人群");
		api(token(member), "/group/join", "group_id", gid);
		// The member's story lists this group in groupids[], and that story is what the group home
		// is expected to show.
		api(token(member), "/image/create", "title", "团聚", "viewperm", "2", "groupids[]", gid);
		// The photo must be in the media store before the album picker opens.
		albumPhoto();
		Activity a = groupProfile(me, "家人群");
		tap(view(a, R.id.photoMoreView));
		waitFor(a, GroupHomeFragment.class);
		waitShown("团聚");
		tap(view(a, R.id.avatar));
		tapText("从相册选择");
		// Choosing from the album starts a new activity, which hosts both the photo grid and the
		// edit screen.
		Activity album = nextScreen();
		waitFor(album, PhotoListFragment.class);
		// With one photo in the media store, tapping the grid opens the edit screen for it.
		tap(view(album, R.id.gridWrap));
		waitFor(album, AlbumPhotoEditFragment.class);
		navRight(album);
		// The group's icon field on the server turns non-empty once the new avatar is saved.
		waitUntil(() -> !group(me, gid).optString("icon").isEmpty());
	}

	/** 设备相册（媒体库）里有一张照片 */
	static void albumPhoto() throws Exception
	{
		// External storage is mounted before the public DCIM directory is written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// MediaStore URIs use the "media" authority, so queries from the app reach MediaProvider.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/family.jpg");
		photo.getParentFile().mkdirs();
		// This writes a blank 800×600 RGB JPEG, and the width and height in the row match it.
		ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		ContentValues row = new ContentValues();
		row.put("_data", photo.getPath());
		row.put("title", "family");
		row.put("mime_type", "image/jpeg");
		row.put("width", 800);
		row.put("height", 600);
		row.put("orientation", 0);
		// MediaProvider.insert fills in _id, the bucket columns and date_modified itself.
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
	}

	/**
	 * The checked exception is wrapped in an AssertionError so this can be called inside lambdas
	 * passed to waitUntil.
	 */
	static JSONObject group(JSONObject me, String gid)
	{
		try
		{
			return api(token(me), "/group/view", "group_id", gid).getJSONObject("group");
		}
		catch (Exception e)
		{
			throw new AssertionError(e);
		}
	}
}
