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
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;

import com.elderia.android.AppTestCase;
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

	@Test
	public void explore() throws Exception
	{
		Activity tabs = login();
		idle(1000);
		tab(tabs, 3);
		tap(view(tabs, R.id.qrButton));
		System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		Activity scan = next();
		idle(500);
		System.out.println("SCAN " + scan + " " + texts(scan));
		dump(scan.getWindow().getDecorView(), "");
		Camera camera = PictureCamera.last();
		System.out.println("CAM " + camera.getParameters().getPreviewSize().width + "x" + camera.getParameters().getPreviewSize().height + " previewing=" + shadowOf(camera).isPreviewing() + " focus=" + shadowOf(camera).hasRequestedAutoFocus());
		Camera.Size size = camera.getParameters().getPreviewSize();
		Object f = ((android.support.v4.app.FragmentActivity) scan).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		Object mgr = org.robolectric.util.ReflectionHelpers.getField(f, "cameraManager");
		System.out.println("RECT " + org.robolectric.util.ReflectionHelpers.getField(mgr, "scanRect") + " capture=" + scan.findViewById(R.id.captureView).getWidth() + " screen=" + com.elderia.android.app.AppContext.getFramework().getScreenSize());
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		shadowOf(camera).invokePreviewCallback(qrFrame("elderia://qr/user/1", size.width, size.height));
		idle(500);
		System.out.println("SCAN2 " + texts(scan));
		System.out.println("NEXT " + next());
	}
}
