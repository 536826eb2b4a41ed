package com.obdaza.android.util;

import java.io.File;

/**
 * 文件缓存类<br/>
 * 管理本地缓存文件时用到的类。
 */
public final class FileCache
{
	/**
	 * 文件缓存类的单例
	 */
	public static final FileCache instance = new FileCache();

	/**
	 * 缓存目录
	 */
	private File cacheDir;

	/**
	 * 临时的目录
	 */
	private File tempDir;

	/**
	 * 应用程序资源
	 */
	private CameraHost app;

	/**
	 * 私有构造方法
	 */
	private FileCache(){}

	/**
	 * 初始化缓存目录和临时目录<br/>
	 * 优先使用外部缓存目录，不可用时使用内部缓存目录
	 * @param app 应用程序资源
	 */
	public static void init(CameraHost app)
	{
		FileCache.instance.app = app;
		if (instance.app == null) return;
		instance.cacheDir = instance.app.getContext().getExternalCacheDir();
		if (instance.cacheDir == null || !instance.cacheDir.exists()) instance.cacheDir = instance.app.getContext().getCacheDir();
		instance.tempDir = instance.getCacheSubdir("localTemp");
	}

	/**
	 * 获取缓存子目录，经 FileHelper.delete 删除后重新创建并返回它
	 *
	 * @param cachePath 路径
	 * @return 该目录，如果缓存目录没有初始化或路径为null<br/>
	 * 将返回null
	 */
	public final File getDirectory(String cachePath)
	{
		File directory = getCacheSubdir(cachePath);
		if (directory == null) return null;
		FileHelper.delete(directory);
		directory.mkdir();
		return directory;
	}

	/**
	 * 得到缓存子目录，如果它不存在则建立该目录
	 *
	 * @param cachePath 路径
	 * @return 该目录，如果缓存目录没有初始化或路径为null<br/>
	 * 将返回null
	 */
	public final File getCacheSubdir(String cachePath)
	{
		File subdir;
		if (cacheDir == null || cachePath == null) return null;
		subdir = new File(cacheDir, cachePath);
		if (!subdir.exists()) subdir.mkdir();
		return subdir;
	}

	/**
	 * 在指定的缓存子目录中生成一个随机的临时图片文件路径
	 *
	 * @param cacheName 目录名
	 * @return 临时文件，如果缓存目录没有初始化或目录名为null<br/>
	 * 将返回null
	 */
	public final File getTempImagePath(String cacheName)
	{
		File cacheDir = getCacheSubdir(cacheName);
		if (cacheDir == null) return null;
		String randomName = String.valueOf(RandomUtils.randomLong());
		return new File(cacheDir.getPath() + File.separator + "MGS_" + randomName + ".jpg" + ".tmp");
	}

	/**
   * 得到临时目录的子目录，如果它不存在则创建该目录
   *
   * @param tmpPath 路径
   * @return 该目录，如果临时目录没有初始化或路径为null<br/>
   * 将返回null
   */
	public final File getTempSubdir(String tmpPath)
	{
		File subdir;
		if (tempDir == null || tmpPath == null) return null;
		subdir = new File(tempDir, tmpPath);
		if (!subdir.exists()) subdir.mkdirs();
		return subdir;
	}

	/**
   * 得到临时目录下的文件，不检查是否存在，也不创建
   *
   * @param tmpPath 路径
   * @return 该文件，如果临时目录没有初始化或路径为null<br/>
   * 将返回null
   */
	public final File getExistingTempDir(String tmpPath)
	{
		if (tempDir == null || tmpPath == null) return null;
		return new File(tempDir, tmpPath);
	}
}
