/*
 * Exercises the app's camera, album picker, crop, QR scanner and upload-from-computer screens
 * under Robolectric, with every device supplied by shadows that the tests configure. The @Before
 * method installs two cameras, mounted storage and a media provider; tests then put photos in
 * albums, set the next picture bytes, or feed preview frames. Static helpers share the session
 * token that login() sets and search view trees for buttons and cells, while waitUntil polls for
 * screens opened by background work. The upload tests talk to the in-process web service over
 * loopback HTTP and raw sockets, so the service is stopped after each test.
 */
package com.elderia.android.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elderia.android.AppTestCase;
import com.elderia.android.R;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.mvc.activity.application.profile.UserProfileFragment;
import com.elderia.android.mvc.activity.common.camera.AlbumPhotoEditFragment;
import com.elderia.android.mvc.activity.common.camera.CameraPhotoPreviewFragment;
import com.elderia.android.mvc.activity.guide.LoginActivity;
import com.elderia.android.mvc.activity.guide.WelcomeActivity;
import com.elderia.android.mvc.view.common.camera.PhotoListGrid;
import com.elderia.android.mvc.view.common.camera.PhotoListView;
import com.elderia.android.mvc.view.story.create.PhotoBlockGridView;
import com.elderia.android.service.web.WebService;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obdaza.android.mvc.view.widget.LasqueTextField;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorButton;
import com.obdaza.android.util.media.ImageItem;

/**
 * 相机、滤镜、相册选择、裁剪、扫描二维码、从电脑上传照片。
 * 设备是 Robolectric 的影子，由测试供给：相机（预览帧、照片）、媒体库、Wi-Fi、声音
 */
@Config(shadows = PictureCamera.class)
public class CameraTest extends AppTestCase
{
	/** 设备的媒体库 */
	MediaProvider media;

	/** 有 SD 卡、前后两个相机（可对焦、有闪光灯）和媒体库；每个测试从未登录开始 */
	@Before
	public void devices()
	{
		// Storage must report as mounted so the app can write photos under DCIM.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		// Camera 0 faces back and camera 1 faces front; getLastOpenedCameraId is later checked
		// against these ids.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		front.orientation = 270;
		ShadowCamera.addCameraInfo(1, front);
		// PictureCamera.opened is static, so it is emptied here to keep cameras from an earlier
		// test out of PictureCamera.last().
		PictureCamera.opened.clear();
		// The provider is registered under the "media" authority, the one that MediaStore URIs
		// use, so inserts made through the content resolver land in media.rows.
		media = Robolectric.setupContentProvider(MediaProvider.class, "media");
		// The user manager is a shared instance, so the previous test's login would otherwise
		// carry over.
		UserManager.instance.logout();
	}

	/** 进程中的上传服务随测试结束（Robolectric 不销毁界面） */
	@After
	public void stopWebService()
	{
		// WebService state is static within the process; stopping it here keeps one test's server
		// from being found running by the next.
		if (WebService.isRunning()) WebService.stop(null);
	}

	/** 登录用户的会话 */
	static String token;

	/** 在服务器上注册一个用户，点图标启动，登录到主界面 */
	static Activity login() throws Exception
	{
		// nanoTime makes each email unique, so signup never collides with an earlier account on
		// the same server.
		String email = "c" + System.nanoTime() + "@mail.example";
		// The token from signup is kept in the static field for user(); the UI then logs in on its
		// own with the same email and password.
		token = api(null, "/user/signup", "email", email, "password", "secret1", "password_confirm", "secret1", "nickname", "王五").getJSONObject("token").getString("token");
		launch();
		// Marking the welcome screen as seen sends the launch to the login screen, which the next
		// assertion checks.
		UserManager.instance.saveFlag(WelcomeActivity.HAS_VIST_WELCOME, true);
		idle(1200);
		Activity login = next();
		assertTrue(String.valueOf(login), login instanceof LoginActivity);
		((LasqueTextField) login.findViewById(R.id.accountField)).setText(email);
		((LasqueTextField) login.findViewById(R.id.passcodeField)).setText("secret1");
		login.findViewById(R.id.siginButton).performClick();
		Activity[] tab = new Activity[1];
		// The tab screen appears only after sign-in completes, so next() is polled; the array lets
		// the lambda hand back the activity it found.
		waitUntil(() -> (tab[0] = next()) != null);
		idle(1000);
		return tab[0];
	}

	/** 导航栏右侧按钮 */
	static View navRight(Activity a)
	{
		View[] found = new View[1];
		// Only shown, right-type navigator buttons count; if several match, the last one in the
		// tree wins, and null is returned when none exists.
		find(a.getWindow().getDecorView(), v -> v instanceof LasqueNavigatorButton && v.isShown()
				&& ((LasqueNavigatorButton) v).getType() == LasqueNavigatorBar.NavigatorBarButtonType.right, found);
		return found[0] == null ? null : found[0].findViewById(R.id.buttonBg);
	}

	/** 树中最后一个合条件的视图 */
	static void find(View v, Predicate<View> p, View[] found)
	{
		// Traversal is depth-first in child order, parent before children, and each match
		// overwrites found[0], so the result is the last match in that order; found[0] keeps any
		// earlier value if nothing matches.
		if (p.test(v)) found[0] = v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			find(((ViewGroup) v).getChildAt(i), p, found);
	}

	/** 点选操作表的第 index 项 */
	static void sheet(Activity a, int index)
	{
		View[] found = new View[1];
		// The sheet's buttons are looked up in every root view that the window manager shadow
		// holds, not only in the activity's decor view, and the match is the button whose index
		// field equals index.
		for (View root : ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews())
			find(root, v -> v instanceof LasqueButton && ((LasqueButton) v).index == index, found);
		tap(found[0]);
	}

	/** 一张 JPEG 照片 */
	static byte[] jpeg(int w, int h) throws Exception
	{
		// A new TYPE_INT_RGB image is all black; its JPEG bytes decode as a valid photo.
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	/** 界面中的视图（须有） */
	static View view(Activity a, int id)
	{
		View v = a.findViewById(id);
		assertNotNull(v);
		return v;
	}

	/** 服务器上登录用户的资料 */
	static JSONObject user()
	{
		try
		{
			return api(null, "/user/logininfo", "token", token).getJSONObject("user");
		}
		catch (Exception e)
		{
			// Exceptions are rethrown unchecked, so callers such as the polling lambda in
			// cropAvatar need not handle checked exceptions.
			throw new AssertionError(e);
		}
	}

	/** 点第 i 个标签 */
	static void tab(Activity tabs, int i)
	{
		// Tabs are picked by their position among the tab bar's children.
		tap(((ViewGroup) view(tabs, R.id.tabbar)).getChildAt(i));
	}

	/** NV21 预览帧：亮度平面画出 text 的二维码（在画面中央），色度为灰 */
	static byte[] qrFrame(String text, int w, int h) throws Exception
	{
		// NV21 holds a full-size luma plane followed by half as many interleaved chroma bytes; for
		// 640×480 that is 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[w * h * 3 / 2];
		// 0x80 is neutral chroma; the luma plane is then overwritten with 0xff, giving a plain
		// white frame, which is returned as it is when text is null.
		Arrays.fill(frame, (byte) 0x80);
		Arrays.fill(frame, 0, w * h, (byte) 0xff);
		if (text == null) return frame;
		// The code is requested at half the frame height, and each dark module becomes luma 0 at
		// an offset that centres the matrix; a 240×240 matrix in a 640×480 frame starts at column
		// 200, row 120.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, h / 2, h / 2);
		for (int y = 0; y < m.getHeight(); y++)
			for (int x = 0; x < m.getWidth(); x++)
				if (m.get(x, y)) frame[(y + (h - m.getHeight()) / 2) * w + x + (w - m.getWidth()) / 2] = 0;
		return frame;
	}

	/** 下一个界面（等网络或后台线程） */
	static Activity waitNext()
	{
		Activity[] a = new Activity[1];
		// Unlike next(), which may return null at once, this keeps polling until a new activity
		// appears.
		waitUntil(() -> (a[0] = next()) != null);
		return a[0];
	}

	/** 界面当前显示的幕布 */
	static Object top(Activity a)
	{
		// Screens host their pages as fragments in fragment_container, and the current fragment
		// tells which step a screen is on.
		return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/** 像手机相机那样在 DCIM/album 中存下 n 张照片并登记到媒体库 */
	static void album(String album, int n) throws Exception
	{
		// Each photo gets its own name, IMG_i.jpg, and a distinct date_modified of 1000 + i; its
		// row is inserted through the resolver so that the test's media provider records it.
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), album);
		dir.mkdirs();
		for (int i = 0; i < n; i++)
		{
			File f = new File(dir, "IMG_" + i + ".jpg");
			Files.write(f.toPath(), jpeg(64, 48));
			ContentValues v = new ContentValues();
			v.put("_data", f.getAbsolutePath());
			v.put("title", f.getName());
			v.put("mime_type", "image/jpeg");
			v.put("date_modified", 1000L + i);
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		}
	}

	/** 界面中显示的某类视图 */
	static List<View> grids(Activity a, Class<?> type)
	{
		List<View> out = new ArrayList<View>();
		collect(a.getWindow().getDecorView(), type, out);
		return out;
	}

	/** 树中显示着的 type 类视图 */
	static void collect(View v, Class<?> type, List<View> out)
	{
		// Only views currently shown are collected, in tree order, so cells on hidden pages are
		// left out.
		if (type.isInstance(v) && v.isShown()) out.add(v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			collect(((ViewGroup) v).getChildAt(i), type, out);
	}

	/** 拍照界面底部显示的已拍张数 */
	static String badge(Activity cam)
	{
		// The badge shows, as text, how many photos have been taken; tests compare it with "1" and
		// "2".
		return ((TextView) cam.findViewById(R.id.badgeView)).getText().toString();
	}

	/** 多张拍摄：滤镜、闪光灯、对焦、前后切换，照片存入相册并交给发布故事 */
	@Test
	public void storyCamera() throws Exception
	{
		Activity tabs = login();
		tap(navRight(tabs));
		sheet(tabs, 0);
		Activity cam = next();
		AdapterView<?> filters = (AdapterView<?>) view(cam, R.id.filterListView);
		// Clicking filter row 1 chooses a filter other than the first one before shooting.
		filters.performItemClick(filters.getChildAt(1), 1, 1);
		tap(view(cam, R.id.cameraFlash));
		tap(view(cam, R.id.flashModelOn));
		// last() gives the most recently opened camera, here the back one, and the flash mode set
		// through the UI is read from its parameters.
		Camera back = PictureCamera.last();
		assertEquals("on", back.getParameters().getFlashMode());

		// These bytes are what the camera returns for each shot, so they must be set before
		// capture.
		PictureCamera.picture = jpeg(640, 480);
		tap(view(cam, R.id.button_capture));
		// Invoking the autofocus callback with success lets the shot proceed; the badge reaching
		// "1" shows that the photo was stored.
		shadowOf(back).invokeAutoFocusCallback(true, back);
		waitUntil(() -> "1".equals(badge(cam)));

		// Switching opens camera id 1, the front one installed in devices(); the second shot then
		// raises the badge to 2.
		tap(view(cam, R.id.cameraSwitch));
		idle(1000);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		tap(view(cam, R.id.button_capture));
		waitUntil(() -> "2".equals(badge(cam)));

		tap(view(cam, R.id.nextStep));
		Activity create = waitNext();
		// Both shots reach the story page as photo blocks, and each was written as a non-empty
		// file in the StoryAlbum folder and registered with the media provider.
		assertEquals(2, grids(create, PhotoBlockGridView.class).size());
		assertEquals(2, media.rows.size());
		for (ContentValues row : media.rows)
		{
			File f = new File(row.getAsString("_data"));
			assertTrue(f.length() > 0);
			assertEquals("StoryAlbum", f.getParentFile().getName());
		}
	}

	/** 设置 → 个人资料 → 头像：打开操作表 */
	static Activity avatarSheet() throws Exception
	{
		Activity tabs = login();
		tab(tabs, 3);
		tap(view(tabs, R.id.userInfoButton));
		Activity info = next();
		tap(view(info, R.id.avatarButton));
		return info;
	}

	/** 单张拍摄：拍照、预览滤镜、保存到相册，进入裁剪步骤 */
	@Test
	public void singleCamera() throws Exception
	{
		Activity info = avatarSheet();
		sheet(info, 0);
		Activity cam = next();
		Camera camera = PictureCamera.last();
		PictureCamera.picture = jpeg(640, 480);
		tap(view(cam, R.id.button_capture));
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		// After the shot, the screen moves to its preview page; the pause lets the preview image
		// load before it is compared.
		waitUntil(() -> top(cam) instanceof CameraPhotoPreviewFragment);
		idle(500);
		ImageView preview = (ImageView) view(cam, R.id.filterPreview);
		Drawable original = preview.getDrawable();
		assertNotNull(original);
		AdapterView<?> filters = (AdapterView<?>) view(cam, R.id.filterListView);
		filters.performItemClick(filters.getChildAt(1), 1, 1);
		// Applying a filter replaces the preview drawable, which is detected by reference
		// inequality with the earlier one.
		waitUntil(() -> preview.getDrawable() != original);
		tap(view(cam, R.id.cameraSaveButton));
		// Saving adds one photo to StoryAlbum and moves on to the edit page, whose image must be
		// set.
		waitUntil(() -> top(cam) instanceof AlbumPhotoEditFragment);
		idle(500);
		assertNotNull(((ImageView) view(cam, R.id.imagePreview)).getDrawable());
		assertEquals(1, media.rows.size());
		assertEquals("StoryAlbum", new File(media.rows.get(0).getAsString("_data")).getParentFile().getName());
	}

	/** 从相册选照片：打开照片最多的相机相册，勾选两张，交给发布故事 */
	@Test
	public void albumPicker() throws Exception
	{
		// Camera gets three photos and Download gets one, so a picker showing three cells proves
		// that it opened the larger album.
		album("Camera", 3);
		album("Download", 1);
		Activity tabs = login();
		tap(navRight(tabs));
		sheet(tabs, 1);
		Activity pick = next();
		idle(500);
		List<View> cells = grids(pick, PhotoListGrid.class);
		assertEquals(3, cells.size());
		tap(cells.get(0).findViewById(R.id.gridWrap));
		tap(cells.get(2).findViewById(R.id.gridWrap));
		tap(view(pick, R.id.doneButton));
		Activity create = waitNext();
		assertEquals(2, grids(create, PhotoBlockGridView.class).size());
	}

	/** 多选最多 9 张：第 10 张被拒绝并提示，交出的是 9 张 */
	@Test
	public void albumPickerLimit() throws Exception
	{
		album("Camera", 10);
		Activity tabs = login();
		tap(navRight(tabs));
		sheet(tabs, 1);
		Activity pick = next();
		idle(500);
		ListView list = (ListView) grids(pick, PhotoListView.class).get(0);
		Set<Long> tapped = new HashSet<Long>();
		// The visible cells change as the list scrolls, so up to four passes tap every cell not
		// yet tapped, tracked by image id so that none is tapped twice, and then scroll to the
		// end; the loop stops once ten are tapped.
		for (int k = 0; k < 4 && tapped.size() < 10; k++)
		{
			for (View grid : grids(pick, PhotoListGrid.class))
				if (tapped.add(((PhotoListGrid) grid).getImageInfo().id)) tap(grid.findViewById(R.id.gridWrap));
			list.setSelection(list.getCount() - 1);
			idle(300);
		}
		// The tenth tap is refused with the max-selection toast, and only nine photos are handed
		// on.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.photolist_multiple_max), ShadowToast.getTextOfLatestToast());
		tap(view(pick, R.id.doneButton));
		Activity create = waitNext();
		assertEquals(9, grids(create, PhotoBlockGridView.class).size());
	}

	/** 裁剪头像：从相册选一张照片，裁剪后作为头像上传 */
	@Test
	public void cropAvatar() throws Exception
	{
		album("Camera", 1);
		Activity info = avatarSheet();
		sheet(info, 1);
		Activity pick = next();
		idle(500);
		tap(grids(pick, PhotoListGrid.class).get(0).findViewById(R.id.gridWrap));
		waitUntil(() -> top(pick) instanceof AlbumPhotoEditFragment);
		idle(500);
		tap(navRight(pick));
		String[] avatar = new String[1];
		// The cropped avatar is uploaded asynchronously, so the server's profile is polled until
		// its avatar field is filled.
		waitUntil(() -> !(avatar[0] = user().optString("avatar")).isEmpty());
		// The image is fetched from the test server and decoded; although the source photo is
		// 64×48, the crop comes out at 640×640.
		BufferedImage image = ImageIO.read(new URL(server.getBaseUrl() + "/api/image/get/" + avatar[0]));
		assertEquals(640, image.getWidth());
		assertEquals(640, image.getHeight());
	}

	/** 设置 → 扫一扫，相机对焦后的一帧 */
	static Activity scanner() throws Exception
	{
		// Registers the scanner's sound resource with the media player shadow, as a 100 ms clip
		// with no preparation delay, so the player can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.elderia.android/" + R.raw.qr_voice), new ShadowMediaPlayer.MediaInfo(100, 0));
		Activity tabs = login();
		tab(tabs, 3);
		// 画面只随时钟刷新：相机预览视图在窗口中时，无限的扫描线动画不会让 idle 停不下来
		ShadowChoreographer.setPaused(true);
		tap(view(tabs, R.id.qrButton));
		return next();
	}

	/** 对焦后交给扫描器的预览帧 */
	static void frame(String qr) throws Exception
	{
		Camera camera = PictureCamera.last();
		// Frames must match the preview size that the camera parameters report, because qrFrame
		// lays out its planes from the width and height.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The frame is fed only after the scanner has asked for focus and the focus callback has
		// answered with success.
		waitUntil(() -> shadowOf(camera).hasRequestedAutoFocus());
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		shadowOf(camera).invokePreviewCallback(qrFrame(qr, size.width, size.height));
		idle(500);
	}

	/** 扫描二维码：用户二维码打开其资料 */
	@Test
	public void scanQr() throws Exception
	{
		JSONObject other = api(null, "/user/signup", "email", "q" + System.nanoTime() + "@mail.example", "password", "secret1", "password_confirm", "secret1",
				"nickname", "赵六").getJSONObject("user");
		Activity scan = scanner();
		frame("elderia://qr/user/" + other.getLong("user_id"));
		Activity profile = waitNext();
		assertTrue(top(profile) instanceof UserProfileFragment);
		waitUntil(() -> texts(profile).contains("赵六"));
	}

	/** 没有二维码的帧、别处的二维码：不打开界面，后者显示其文字 */
	@Test
	public void scanQrRefuses() throws Exception
	{
		Activity scan = scanner();
		frame(null);
		// A blank frame opens nothing and leaves the info text empty; a QR code holding a foreign
		// URL also opens nothing but shows that URL.
		assertNull(next());
		assertEquals("", ((TextView) view(scan, R.id.infoLink)).getText().toString());
		frame("http://example.com/x");
		assertNull(next());
		assertEquals("http://example.com/x", ((TextView) view(scan, R.id.infoLink)).getText().toString());
	}

	/** 手机经 Wi-Fi 连着局域网（地址 127.0.0.1） */
	static void wifi() throws Exception
	{
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		wm.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf(wm).setConnectionInfo(info);
	}

	/** 时光轴 → 从电脑上传 */
	static Activity uploadScreen() throws Exception
	{
		wifi();
		Activity tabs = login();
		tap(navRight(tabs));
		// Sheet item 2 opens the upload-from-computer screen, which starts the web service.
		sheet(tabs, 2);
		return next();
	}

	/** 像浏览器那样请求手机上的网页：返回状态码与内容 */
	static String[] http(String method, String path, String type, byte[] body) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + WebService.getPort() + path).openConnection();
		c.setRequestMethod(method);
		if (body != null)
		{
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", type);
			c.getOutputStream().write(body);
		}
		// HttpURLConnection's getInputStream throws for status 400 and above, so the error stream
		// is read instead; the status goes into element 0 as text and the body into element 1.
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		return new String[] { String.valueOf(c.getResponseCode()), IOUtils.toString(in, StandardCharsets.UTF_8) };
	}

	/** multipart 表单：每个文件一部分 */
	static byte[] multipart(String boundary, String type, byte[]... files) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < files.length; i++)
		{
			// Every part uses the field name photos and a file name p0.jpg, p1.jpg and so on in
			// order, which is what listed() is later compared with; the body ends with the closing
			// --boundary-- line.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"photos\"; filename=\"p" + i + ".jpg\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(files[i]);
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return out.toByteArray();
	}

	/** 上传界面列出的照片名 */
	static List<String> listed(Activity upload)
	{
		ListAdapter adapter = ((ListView) view(upload, R.id.tableView)).getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) instanceof ImageItem) out.add(((ImageItem) adapter.getItem(i)).title);
		return out;
	}

	/** 从电脑上传：浏览器打开上传页，一次上传两张照片，存入相册并列在界面上 */
	@Test
	public void uploadFromComputer() throws Exception
	{
		Activity upload = uploadScreen();
		assertTrue(WebService.isRunning());
		// The info view shows the phone's Wi-Fi address together with the service's port.
		assertEquals("http://127.0.0.1:" + WebService.getPort(), ((TextView) view(upload, R.id.ipInfoView)).getText().toString());
		String[] page = http("GET", "/", null, null);
		assertEquals("200", page[0]);
		assertTrue(page[1].contains("action=\"/upload\""));

		// Two JPEGs, of 64×48 and 32×24, are posted; the screen lists them as p0.jpg and p1.jpg
		// and shows the first one's size as 64x48.
		String[] answer = http("POST", "/upload", "multipart/form-data; boundary=xyz", multipart("xyz", "image/jpeg", jpeg(64, 48), jpeg(32, 24)));
		assertEquals("200", answer[0]);
		waitUntil(() -> listed(upload).equals(Arrays.asList("p0.jpg", "p1.jpg")));
		assertEquals(2, media.rows.size());
		for (ContentValues row : media.rows)
			assertEquals("StoryAlbum", new File(row.getAsString("_data")).getParentFile().getName());
		assertTrue(texts(upload).contains("64x48"));
		assertEquals("404", http("GET", "/nothing.html", null, null)[0]);
	}

	/** 由本机地址 from 发出一个原样的请求，返回状态行 */
	static String raw(String from, String request) throws Exception
	{
		// Binding the socket to the local address from, with any port, makes the service see that
		// client address, which the 403 check relies on.
		try (Socket socket = new Socket(InetAddress.getByName("127.0.0.1"), WebService.getPort(), InetAddress.getByName(from), 0))
		{
			// Connection: close and the blank line end the headers, so the server answers and
			// closes; only the status line is read.
			socket.getOutputStream().write((request + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			return new Scanner(socket.getInputStream(), "UTF-8").nextLine();
		}
	}

	/** 不是 multipart 的上传、非图片文件不存；服务目录外的路径为 404；已有电脑连接时别的电脑为 403 */
	@Test
	public void uploadRefuses() throws Exception
	{
		uploadScreen();
		// A plain form post and a multipart part typed text/plain both get 200, yet nothing
		// reaches the media provider.
		assertEquals("200", http("POST", "/upload", "application/x-www-form-urlencoded", "photos=abc".getBytes(StandardCharsets.UTF_8))[0]);
		assertEquals("200", http("POST", "/upload", "multipart/form-data; boundary=xyz", multipart("xyz", "text/plain", "abc".getBytes(StandardCharsets.UTF_8)))[0]);
		assertEquals(0, media.rows.size());
		// A path that climbs out of the served folder gets 404.
		assertEquals("HTTP/1.1 404 Not Found", raw("127.0.0.1", "GET /../AndroidManifest.xml HTTP/1.1"));
		assertEquals("HTTP/1.1 200 OK", raw("127.0.0.1", "GET / HTTP/1.1"));
		assertEquals("HTTP/1.1 403 Forbidden", raw("127.0.0.2", "GET / HTTP/1.1"));
	}
}
