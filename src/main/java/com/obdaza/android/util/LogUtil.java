package com.obdaza.android.util;

import android.util.Log;

/**
 * 简单的日志输出类
 * 默认不打印 Log
*/
public final class LogUtil
{
  /**
	 * 验证是否使用set方法设置debug状态
	 */
	private static volatile boolean enabled = false;

	/**
	 * 此类自定义Logcat标签
	 */
	private static volatile String tag;

	/**
	 * 输出信息
	 * @param priority 日志级别
	 * @param e 异常，可为null
	 * @param message 消息（String.format 语法）
	 * @param args 消息格式化参数
	 */
	private static void printLog(int priority, Throwable e, String message, Object... args)
	{
		if (!enabled) return;
    String logMessage = args.length > 0 ? String.format(message, args) : message;
		if (e != null) logMessage = String.format("%1$s\n%2$s",
				logMessage == null ? e.getMessage() : logMessage,
				Log.getStackTraceString(e));
    Log.println(priority, tag, logMessage);
	}

	/**
   * 启用 Debug 信息到 Logcat的输出
   * @param tag Logcat标签
   */
	public static void enable(String tag)
  {
		LogUtil.tag = tag;
    enabled = true;
	}

	/**
	 * 记录一个消息（如果启用了）
	 *
	 * @param message 要记录的消息（String.format 语法）
	 * @param args    消息格式化参数
	 */
	public static void logInfo(String message, Object... args)
	{
		printLog(Log.INFO, null, message, args);
	}

	/**
	 * 记录一个异常（如果启用了）
	 *
	 * @param e 异常
	 */
	public static void logException(Throwable e)
	{
		printLog(Log.ERROR, e, null);
	}

	/**
	 * 记录一个异常及其消息（如果启用了）
	 *
	 * @param e       要记录的异常
	 * @param message 错误信息内容（String.format 语法）
	 * @param args    消息格式化的参数
	 */
	public static void logExceptionWithMessage(Throwable e, String message, Object... args)
	{
		printLog(Log.ERROR, e, message, args);
	}

	/**
	 * Logcat 警告日志输出
	 *
	 * @param message 要记录的消息（String.format 语法）
	 * @param args    消息格式化参数
	 */
	public static void logWarning(String message, Object... args)
	{
		printLog(Log.WARN, null, message, args);
	}

	/**
	 * Logcat 错误日志输出
	 *
	 * @param message 错误信息内容（String.format 语法）
	 * @param args    消息格式化的参数
	 */
	public static void logError(String message, Object... args)
	{
		printLog(Log.ERROR, null, message, args);
	}
}
