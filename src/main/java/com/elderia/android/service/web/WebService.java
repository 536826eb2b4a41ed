/*
 * Starts and stops one process-wide PhotoServer on port 8080, so that a computer on the local
 * network can upload photos through a browser. Every state change is synchronized on the class.
 */
package com.elderia.android.service.web;

import android.content.Context;

import com.obdaza.android.util.LogUtil;
import com.elderia.android.httpd.PhotoServer;
import com.elderia.android.httpd.UploadProgressHandler;

import java.io.IOException;

/**
 * 局域网照片上传服务（电脑通过浏览器上传照片到手机）
 */
public final class WebService
{
	/** 监听端口 */
	private static final int PORT = 8080;

	private static PhotoServer server;

	/**
	 * 启动服务
	 */
	public static synchronized void start(Context context)
	{
		if (isRunning()) return;
		server = new PhotoServer(PORT);
		try
		{
			server.start();
		}
		catch (IOException e)
		{
			// A failed start is logged and the server reference cleared, so isRunning reports
			// false afterwards.
			LogUtil.logExceptionWithMessage(e, "WebService start: %s", PORT);
			server = null;
		}
	}

	/**
	 * 停止服务
	 */
	public static synchronized void stop(Context context)
	{
		if (server != null) server.stop();
		server = null;
		// 连接的电脑随服务结束，下次可换一台电脑
		UploadProgressHandler.getInstance().reset();
	}

	/**
	 * 服务是否正在运行
	 */
	public static synchronized boolean isRunning()
	{
		// Requires the server to be both created and still alive.
		return server != null && server.isAlive();
	}

	/**
	 * 服务端口
	 */
	public static int getPort()
	{
		return PORT;
	}
}
