/*
 * Lists the share targets. Each constant ties together a handler class, a package name, a display
 * label and a URL. Only the handler class is exposed, through getHandlerClass(), which
 * ShareManager.prepare uses. The two Weixin constants share a package and a label but use
 * different handler subclasses. The QQ and Qzone constants share a package.
 */
package com.elderia.android.service.share;

/**
 * 分享类型
 * <p/>
 * ShareType一般情况下用{@link #toString()} 都有确定返回<br>
 * 
 */
public enum ShareType
{
	/** 新浪微博 */
	SHARE_TYPE_SINA_WEIBO(WeiboShareHandler.class, "com.sina.weibo", "新浪微博", "http://app.sina.cn/appdetail.php?appID=84560"),
	/** 微信会话 */
	SHARE_TYPE_TENCENT_WX_SESSION(WeixinSessionShareHandler.class, "com.tencent.mm", "微信",
			"http://android.app.qq.com/android/appdetail.jsp?appid=48157&icfa=15144172048157002000&lmid=2024"),
	/** 微信时间线 */
	SHARE_TYPE_TENCENT_WX_TIMELINE(WeixinTimelineShareHandler.class, "com.tencent.mm", "微信",
			"http://android.app.qq.com/android/appdetail.jsp?appid=48157&icfa=15144172048157002000&lmid=2024"),
	/** QQ */
	SHARE_TYPE_TENCENT_QQ(QqShareHandler.class, "com.tencent.mobileqq", "腾讯QQ",
			"http://android.app.qq.com/android/appdetail.jsp?appid=45592&icfa=15144172045592001000&lmid=2024"),
	/** Qzone */
	SHARE_TYPE_TENCENT_QZONE(QzoneShareHandler.class, "com.tencent.mobileqq", "QQ空间",
			"http://android.app.qq.com/android/appdetail.jsp?appid=48810&icfa=15144172048810003000&lmid=2024"),
	/** 腾讯微博 */
	SHARE_TYPE_TENCENT_WEIBO(TencentWeiboShareHandler.class, "com.tencent.wblog", "腾讯微博",
			"http://android.app.qq.com/android/appdetail.jsp?appid=49968&icfa=15144062049968035000&lmid=2025");

	// 处理此分享的类
	private Class<?> handlerClass;

	/**
	 * The package name, label and URL are set per constant; there is no getter for them.
	 */
	private String packageName;
	private String label;
	private String url;

	ShareType(Class<?> hander, String pkgname, String label, String url)
	{
		this.handlerClass = hander;
		this.packageName = pkgname;
		this.label = label;
		this.url = url;
	}

	/**
	 * 分享处理类
	 */
	public final Class<?> getHandlerClass()
	{
		return this.handlerClass;
	}
}
