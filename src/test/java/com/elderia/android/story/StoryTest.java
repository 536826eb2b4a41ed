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
		String email = "s" + System.nanoTime() + "@mail.example";
		return api(null, "/user/signup", "email", email, "password", "secret1", "password_confirm", "secret1", "nickname", "李四");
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
