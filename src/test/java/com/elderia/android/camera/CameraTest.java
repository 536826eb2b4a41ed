package com.elderia.android.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;

import com.elderia.android.AppTestCase;
import com.elderia.android.mvc.activity.common.camera.AlbumPhotoEditFragment;
import com.elderia.android.mvc.activity.common.camera.CameraPhotoPreviewFragment;
import com.elderia.android.R;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.mvc.activity.guide.LoginActivity;
import com.elderia.android.mvc.activity.guide.WelcomeActivity;
import com.obdaza.android.mvc.view.widget.LasqueTextField;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorButton;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@Config(shadows = PictureCamera.class)
public class CameraTest extends AppTestCase
{
	static JSONObject api(String path, String... kv) throws Exception
	{
		StringBuilder body = new StringBuilder();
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

	static Activity login() throws Exception
	{
		String email = "c" + System.nanoTime() + "@mail.example";
		api("/user/signup", "email", email, "password", "secret1", "password_confirm", "secret1", "nickname", "王五");
		launch();
		UserManager.instance.saveFlag(WelcomeActivity.HAS_VIST_WELCOME, true);
		idle(1200);
		Activity login = next();
		assertTrue(String.valueOf(login), login instanceof LoginActivity);
		((LasqueTextField) login.findViewById(R.id.accountField)).setText(email);
		((LasqueTextField) login.findViewById(R.id.passcodeField)).setText("secret1");
		login.findViewById(R.id.siginButton).performClick();
		Activity[] tab = new Activity[1];
		waitUntil(() -> (tab[0] = next()) != null);
		idle(1000);
		return tab[0];
	}

	static void dump(View v, String indent)
	{
		System.out.println(indent + v.getClass().getSimpleName() + " id=" + (v.getId() > 0 ? RuntimeEnvironment.getApplication().getResources().getResourceEntryName(v.getId()) : "-") + " vis=" + v.getVisibility()
				+ (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			dump(((ViewGroup) v).getChildAt(i), indent + "  ");
	}

	MediaProvider media;

	@Before
	public void devices()
	{
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		front.orientation = 270;
		ShadowCamera.addCameraInfo(1, front);
		PictureCamera.opened.clear();
		UserManager.instance.logout();
		org.robolectric.shadows.ShadowLog.stream = System.out;
		com.obdaza.android.util.LogUtil.enable("app");
		media = Robolectric.setupContentProvider(MediaProvider.class, "media");
	}

	/** 导航栏右侧按钮 */
	static View navRight(Activity a)
	{
		View[] found = new View[1];
		find(a.getWindow().getDecorView(), v -> v instanceof LasqueNavigatorButton && v.isShown()
				&& ((LasqueNavigatorButton) v).getType() == LasqueNavigatorBar.NavigatorBarButtonType.right, found);
		return found[0] == null ? null : found[0].findViewById(R.id.buttonBg);
	}

	static void find(View v, java.util.function.Predicate<View> p, View[] found)
	{
		if (p.test(v)) found[0] = v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			find(((ViewGroup) v).getChildAt(i), p, found);
	}

	static void tap(View v)
	{
		idle(600);
		assertNotNull(v);
		v.performClick();
		idle(300);
	}

	/** 点选操作表的第 index 项 */
	static void sheet(Activity a, int index)
	{
		View[] found = new View[1];
		for (View root : ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews())
			find(root, v -> v instanceof LasqueButton && ((LasqueButton) v).index == index, found);
		tap(found[0]);
	}

	/** 一张 JPEG 照片 */
	static byte[] jpeg(int w, int h) throws Exception
	{
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	static View view(Activity a, int id)
	{
		View v = a.findViewById(id);
		assertNotNull(v);
		return v;
	}

	/** 点第 i 个标签 */
	static void tab(Activity tabs, int i)
	{
		tap(((ViewGroup) view(tabs, R.id.tabbar)).getChildAt(i));
	}

	/** NV21 预览帧：亮度平面画出 text 的二维码（在画面中央），色度为灰 */
	static byte[] qrFrame(String text, int w, int h) throws Exception
	{
		byte[] frame = new byte[w * h * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 0x80);
		java.util.Arrays.fill(frame, 0, w * h, (byte) 0xff);
		if (text == null) return frame;
		com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, h / 2, h / 2);
		for (int y = 0; y < m.getHeight(); y++)
			for (int x = 0; x < m.getWidth(); x++)
				if (m.get(x, y)) frame[(y + (h - m.getHeight()) / 2) * w + x + (w - m.getWidth()) / 2] = 0;
		return frame;
	}

	/** 下一个界面（等网络或后台线程） */
	static Activity waitNext()
	{
		Activity[] a = new Activity[1];
		waitUntil(() -> (a[0] = next()) != null);
		return a[0];
	}

	static Object top(Activity a)
	{
		return ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/** 像手机相机那样在 DCIM/album 中存下 n 张照片并登记到媒体库 */
	static void album(String album, int n) throws Exception
	{
		java.io.File dir = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM), album);
		dir.mkdirs();
		for (int i = 0; i < n; i++)
		{
			java.io.File f = new java.io.File(dir, "IMG_" + i + ".jpg");
			java.nio.file.Files.write(f.toPath(), jpeg(64, 48));
			android.content.ContentValues v = new android.content.ContentValues();
			v.put("_data", f.getAbsolutePath());
			v.put("title", f.getName());
			v.put("mime_type", "image/jpeg");
			v.put("date_modified", 1000L + i);
			RuntimeEnvironment.getApplication().getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		}
	}

	/** 界面中显示的照片格 */
	static java.util.List<View> grids(Activity a, Class<?> type)
	{
		java.util.List<View> out = new java.util.ArrayList<View>();
		collect(a.getWindow().getDecorView(), type, out);
		return out;
	}

	static void collect(View v, Class<?> type, java.util.List<View> out)
	{
		if (type.isInstance(v) && v.isShown()) out.add(v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			collect(((ViewGroup) v).getChildAt(i), type, out);
	}

	static String badge(Activity cam)
	{
		return ((android.widget.TextView) cam.findViewById(R.id.badgeView)).getText().toString();
	}

	/** J17 多张拍摄：滤镜、闪光灯、对焦、前后切换，照片存入相册并交给发布故事 */
	@Test
	public void storyCamera() throws Exception
	{
		Activity tabs = login();
		tap(navRight(tabs));
		sheet(tabs, 0);
		Activity cam = next();
		android.widget.AdapterView<?> filters = (android.widget.AdapterView<?>) view(cam, R.id.filterListView);
		filters.performItemClick(filters.getChildAt(1), 1, 1);
		tap(view(cam, R.id.cameraFlash));
		tap(view(cam, R.id.flashModelOn));
		Camera back = PictureCamera.last();
		assertEquals("on", back.getParameters().getFlashMode());

		PictureCamera.picture = jpeg(640, 480);
		tap(view(cam, R.id.button_capture));
		shadowOf(back).invokeAutoFocusCallback(true, back);
		waitUntil(() -> "1".equals(badge(cam)));

		tap(view(cam, R.id.cameraSwitch));
		idle(1000);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		tap(view(cam, R.id.button_capture));
		waitUntil(() -> "2".equals(badge(cam)));

		tap(view(cam, R.id.nextStep));
		Activity create = waitNext();
		assertEquals(2, grids(create, com.elderia.android.mvc.view.story.create.PhotoBlockGridView.class).size());
		assertEquals(2, media.rows.size());
		for (android.content.ContentValues row : media.rows)
		{
			java.io.File f = new java.io.File(row.getAsString("_data"));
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

	/** J18 单张拍摄：拍照、预览滤镜、保存到相册，进入裁剪步骤 */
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
		waitUntil(() -> top(cam) instanceof CameraPhotoPreviewFragment);
		idle(500);
		System.out.println("PREVIEW " + texts(cam));
		dump(cam.getWindow().getDecorView(), "");
		android.widget.AdapterView<?> filters = (android.widget.AdapterView<?>) view(cam, R.id.filterListView);
		filters.performItemClick(filters.getChildAt(1), 1, 1);
		idle(500);
		tap(view(cam, R.id.cameraSaveButton));
		waitUntil(() -> top(cam) instanceof AlbumPhotoEditFragment);
		System.out.println("EDIT " + texts(cam));
		assertEquals(1, media.rows.size());
	}
}
