/*
 * Launch screen that sets up app-wide singletons and caches, configures the global image loader,
 * and may ask the launcher to add a home-screen shortcut. After a one-second delay it routes the
 * user. A cached user goes to the tab screen. A recorded login goes to the tab screen once the
 * server's login info has been fetched and applied, and to the login screen if that fails. Anyone
 * else goes to login. Both destinations first pass through welcomeViewed, which shows
 * WelcomeActivity until its flag has been stored. The static running flag is shared by every
 * instance: it is set at the end of initActivity and cleared by appExit.
 */
package com.elderia.android.mvc.activity.guide;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;

import com.obdaza.android.mvc.view.LasqueSurfaceView;
import com.obdaza.android.util.CameraHost;
import com.obdaza.android.util.CameraSize;
import com.obdaza.android.util.FileCache;
import com.obdaza.android.util.camera.NotificationHelper;
import com.obdaza.android.util.image.AblumSaver;
import com.obdaza.android.util.image.ImageTaskExecutor;
import com.elderia.android.R;
import com.elderia.android.app.AppContext;
import com.elderia.android.common.AddressBookIndex;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.activity.ElderiaFragmentActivity;
import com.elderia.android.common.mvc.activity.ElderiaTabFragmentActivity;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.mvc.book.cache.TempTaskService;
import com.elderia.android.service.account.PushService;
import com.elderia.android.service.account.RegionCache;
import com.elderia.android.service.account.StringListCache;
import com.elderia.android.service.account.UpdateService;
import com.elderia.android.service.account.UserConfig;
import com.elderia.android.validation.animation.AnimType;
import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * @Description: 入口界面
 */
public class ElderiaEntryActivity extends ElderiaFragmentActivity {

	// 资源ID
	public static final int layoutId = R.layout.guide_elderia_entry_activity;

	// 最大等待显示时间
	private static final int MAX_DELAY = 1000;

	// APP运行
	private static boolean running;

	/**
	 * Reports the process-wide static flag rather than any state of one instance, so it stays true
	 * after this activity is finished until appExit is called.
	 */
	public static boolean appRuning() {
		return running;
	}

	/**
	 * APP退出
	 */
	public static void appExit() {
		// Only clears the flag; no activity is finished here.
		running = false;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	protected void initActivity() {
		// running is assigned only after every initializer below returns, so an exception part-way
		// leaves appRuning() false.
		super.initActivity();
		setRootView(layoutId, 0);
		setAppExitInfoId(R.string.elderia_exit_info);

		// 清除推送
		NotificationHelper.cancelNotification(AppContext.getFramework(), 2014529);

		// 初始化缓存插件
		FileCache.init(AppContext.getFramework());

		// 初始化资源
		AppContext.init();

		// 初始化图片下载
		ImageTaskExecutor.getInstance(AnimType.fade.getResId(false), AppContext.getFramework());

		// 初始化相册存储
		AblumSaver.initInstance(AppContext.getFramework());

		// 清理作品缓存
		TempTaskService.init(AppContext.getFramework());

		// 初始化通讯录索引
		AddressBookIndex.getInstance(AppContext.getFramework());

		// 初始化地区数据缓存
		RegionCache.getInstance(AppContext.getFramework());

		// 初始化图片下载器
		initImageTask();

		// 标识应用已经启动
		running = true;
	}

	@Override
	protected void initView() {
		super.initView();

		// 设置3D渲染参数
		LasqueSurfaceView.initGlConfig(getApplicationContext(), getRootView());

		// 检查漫咕视快捷方式
		String name = context.getResString(R.string.app_name);
		// Runs synchronously on the UI thread before the delay is scheduled, so its package scan
		// and launcher query add to launch time.
		checkInstalledShortcut(this, name);

		// 等待时间结束
		Handler handler = new Handler();
		// The Handler is created on the main thread, so enterApp runs there MAX_DELAY (1000 ms)
		// after initView, counted from this call and not from the end of initialization.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				enterApp();
			}
		}, MAX_DELAY);
	}

	/**
	 * 检查用户数据
	 */
	final void enterApp() {
		// 用户信息缓存
		final UserManager userManager = UserManager.instance;
		// A non-null user from prefsEditor counts as a cached session and goes straight to the tab
		// screen without a network call.
		User prefs = userManager.prefsEditor();
		if (prefs != null) {
			tabActivity();
			return;
		}

		if (UserManager.isLoggedIn()) {
			userManager.getRequest("/user/logininfo", true, new ApiResponse() {
				@Override
				public void ok(ApiResponse response) {
					// If the "user" key is missing or does not deserialize into a User, the result
					// is null and the user is sent to login.
					User user = response.getJsonWithType("user", User.class);
					if (user != null) {
						// The user is stored first; config, update info and push totals are then
						// read from the same response, and only after that is the tab screen
						// opened.
						userManager.onUserChanged(user);
						UserConfig.shared.parseConfig(response);
						UpdateService.INSTANCE.applyClientInfo(response);
						PushService.INSTANCE.applyJson(response.getJson("totalinfo"));
						tabActivity();
					} else {
						loginActivity();
					}
				}

				@Override
				public void oom(ApiResponse response) {
					// The base handling runs first, then the user falls back to the login screen.
					super.oom(response);
					loginActivity();
				}
			});
		} else {
			loginActivity();
		}
	}

	/**
	 * 跳转登陆
	 */
	final void loginActivity() {
		// When the welcome screen has not been seen, welcomeViewed presents it instead and this
		// navigation is dropped; WelcomeActivity then picks login or tabs itself.
		if (welcomeViewed()) {
			presentActivity(LoginActivity.class, AnimType.fade, true);
		}
	}

	/**
	 * 跳转Tab
	 */
	final void tabActivity() {
		if (welcomeViewed()) {
			presentActivity(ElderiaTabFragmentActivity.class, AnimType.fade, true);
		}
	}

	/**
	 * 尝试欢迎界面状态
	 */
	private boolean welcomeViewed() {
		// The key is registered with StringListCache before the boolean is read; the value becomes
		// true only once WelcomeActivity.enterApp writes it.
		StringListCache.INSTANCE.add(WelcomeActivity.HAS_VIST_WELCOME);
		boolean viewed = UserManager.instance.getBoolean2(WelcomeActivity.HAS_VIST_WELCOME);
		if (!viewed) {
			// 跳转到欢迎界面
			presentActivity(WelcomeActivity.class, AnimType.fade, true);
		}
		return viewed;
	}

	/**
	 * 检查是否已经安装了漫咕视快捷方式
	 */
	private void checkInstalledShortcut(Context ctx, String appName) {
		// Looks for a content provider guarded by the launcher READ_SETTINGS permission, queries
		// its favorites table for a row titled appName, and broadcasts an install-shortcut request
		// if none is found.
		if (ctx == null) return;
		// 判断是否已经添加了快捷方式，判断条件为名字是否一样
		String permission = "com.android.launcher.permission.READ_SETTINGS";
		String uriStr = null;
		if (StringUtils.isEmpty(permission)) {
			uriStr = null;
		} else {
			uriStr = null;
			PackageManager packageManager = getPackageManager();
			// GET_PROVIDERS fills pi.providers, so each provider's read and write permissions can
			// be compared.
			List<PackageInfo> packagesHoldingPermissions = packageManager
					.getInstalledPackages(PackageManager.GET_PROVIDERS);
			if ((packagesHoldingPermissions != null)
					&& (!packagesHoldingPermissions.isEmpty())) {
				// 取第一个匹配的桌面数据提供者
				search:
				for (PackageInfo pi : packagesHoldingPermissions) {
					ProviderInfo[] providers = pi.providers;
					if (providers != null) {
						for (ProviderInfo info : providers) {
							// A provider matches when either its read or its write permission
							// equals the string; the labeled break leaves both loops at the first
							// match, so that provider's authority is used.
							if (!permission.equals(info.readPermission)
									&& !permission.equals(info.writePermission))
								continue;
							uriStr = info.authority;
							break search;
						}
					}
				}
			}
		}
		// 无法查询桌面数据时视为已存在
		boolean exist = true;
		// exist starts true, so when no matching provider is found no shortcut is requested. If
		// the query returns a null cursor, the shortcut counts as missing and one is requested.
		if (uriStr != null) {
			// 检测数据库是否包含漫咕视的快捷方式
			Uri favoritesUri = Uri.parse("content://" + uriStr + "/favorites?notify=true");
			ContentResolver cr = getContentResolver();
			String[] projection = new String[] { "title" };
			Cursor cursor = cr.query(favoritesUri, projection, "title=?",
					new String[] { appName }, null);
			if (cursor != null) {
				// moveToNext is true when at least one row has the title; for example, one
				// favorite titled appName gives exist true and nothing is broadcast.
				exist = cursor.moveToNext();
				cursor.close();
			} else {
				exist = false;
			}
		}
		if (!exist) {
			Intent shortcutIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			// With the package cleared, the launch intent is identified by its component alone.
			shortcutIntent.setPackage(null);
			Intent addShortcutIntent = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
			Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
					this, R.drawable.app_icon);
			addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					iconResource);
			// The "duplicate" extra set to false is passed to the launcher with the request.
			addShortcutIntent.putExtra("duplicate", false);
			addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			sendBroadcast(addShortcutIntent);

		}
	}

	/**
	 * 初始化图片下载器
	 */
	@SuppressWarnings("deprecation")
	private void initImageTask() {
		// Configures the process-wide ImageLoader with weak-reference memory caching capped at
		// screen size, a disk cache under cacheDir/imageCache with hash-code file names, and two
		// worker threads at one below normal priority, taking tasks in FIFO order.
		int memoryPercent = 13;
		int discCacheMaxSize = 200;
		Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
		int compressQuality = 95;
		CameraHost ctx = AppContext.getFramework();
		CameraSize size = AppContext.instance.framework.getScreenSize();
		int maxImageWidthForMemoryCache = size.width;
		int maxImageHeightForMemoryCache = size.height;

		int threadPoolSize = 2;
		int threadPriority = Thread.NORM_PRIORITY - 1;
		QueueProcessingType tasksProcessingType = QueueProcessingType.FIFO;
		int memoryCacheSize = 2 * 1024 * 1024;
		MemoryCacheAware<String, Bitmap> memoryCache = new WeakMemoryCache();

		// 200 * 1024 * 1024 = 209,715,200 bytes, which fits in an int.
		int diskCacheSize = discCacheMaxSize * 1024 * 1024;
		FileNameGenerator diskCacheFileNameGenerator = new HashCodeFileNameGenerator();

		ImageDownloader downloader = new BaseImageDownloader(ctx.getContext());
		ImageDecoder decoder = new BaseImageDecoder(false);
		DisplayImageOptions defaultDisplayImageOptions = DisplayImageOptions.createSimple();

		File cacheDir = StorageUtils.getCacheDirectory(ctx.getContext());
		File individualCacheDir = new File(cacheDir, "imageCache");
		// If the subdirectory neither exists nor can be created, the plain cache directory is used
		// as it is.
		if (individualCacheDir.exists() || individualCacheDir.mkdirs()) {
			cacheDir = individualCacheDir;
		}
		DiscCacheAware diskCache = new TotalSizeLimitedDiscCache(cacheDir, diskCacheSize);

		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(ctx.getContext())
				.memoryCacheExtraOptions(maxImageWidthForMemoryCache, maxImageHeightForMemoryCache)
				.discCacheExtraOptions(maxImageWidthForMemoryCache, maxImageHeightForMemoryCache, compressFormat, compressQuality, null)
				.threadPoolSize(threadPoolSize)
				.threadPriority(threadPriority)
				.tasksProcessingOrder(tasksProcessingType)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(memoryCache)
				.memoryCacheSize(memoryCacheSize)
				.memoryCacheSizePercentage(memoryPercent)
				.discCache(diskCache)
				.discCacheSize(diskCacheSize)
				.discCacheFileNameGenerator(diskCacheFileNameGenerator)
				.imageDownloader(downloader)
				.imageDecoder(decoder)
				.defaultDisplayImageOptions(defaultDisplayImageOptions)
				.build();
		ImageLoader.getInstance().init(configuration);
	}
}
