/*
 * A Robolectric run that launches the app, follows each screen it opens while printing that
 * screen's visible text, and writes a 480x800 PNG screenshot of the last screen. AppTestCase
 * provides the server, launch, next and idle.
 */
package com.elderia.android;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 启动命令（README）：本机启动替代服务器，经启动 Intent 打开应用，跟随它打开的界面，
 * 打印屏幕上的文字，并把截图存到 target/start.png
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase
{
	@Test
	public void start() throws Exception
	{
		Activity screen = launch();
		System.out.println("启动: " + screen.getClass().getName() + " " + texts(screen));
		// The first wait can be set with the run.ms system property and defaults to 3000 ms.
		idle(Long.getLong("run.ms", 3000));
		for (Activity a = next(); a != null; a = next())
		{
			screen = a;
			idle(1000);
			System.out.println("打开: " + screen.getClass().getName() + " " + texts(screen));
		}
		View root = screen.getWindow().getDecorView();
		// The decor view is measured and laid out at exactly 480x800, so drawing it into a bitmap
		// of the same size captures the whole screen.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File file = new File("target/start.png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file))
		{
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("屏幕文字: " + texts(screen));
		System.out.println("截图: " + file.getAbsolutePath());
	}
}
