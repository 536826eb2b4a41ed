/*
 * Single API service for the app, created once at startup. It holds the signed-in user and the
 * token, keeps the token and small settings in a private SharedPreferences file, and passes user
 * and connectivity changes to registered listeners. The token read at construction goes into the
 * shared BaseService token, so requests carry it before any user object is loaded. saveUser or
 * refreshUserInfo supplies the User later. Static helpers build server image URLs from an image
 * key.
 */
package com.elderia.android.common.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.elderia.android.app.ScreenType;
import com.elderia.android.app.ServerUrls;
import com.elderia.android.common.api.StoryApi;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.service.account.PushService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 用户管理
 * <p>
 * 唯一的Api实例 ({@link #instance}，由应用启动时创建)，保存当前登录用户与token，以及本地偏好设置
 */
public class UserManager extends StoryApi {

	/**
	 * 当前用户信息改变的监听
	 */
	public interface UserStateListener {
		void onCurrentUserStateChanged(User user);
	}

	/**
	 * 网络状态改变的监听
	 */
	public interface NetworkStateListener {
		void onNetworkStateChanged(boolean isAvailable);
	}

	public static UserManager instance;

	private static final String KEY_TOKEN = "token";

	/**
	 * 当前登录用户
	 */
	private static User user;

	private final SharedPreferences preferences;

	private final ArrayList<UserStateListener> userStateListeners = new ArrayList<UserStateListener>();

	private final ArrayList<NetworkStateListener> networkListeners = new ArrayList<NetworkStateListener>();

	/**
	 * 创建唯一实例，读取保存的token，并监听网络状态
	 */
	public UserManager(Context context) {
		preferences = context.getSharedPreferences("UserManager", Context.MODE_PRIVATE);
		// Restores the saved login so that isLoggedIn is already true before the user object is
		// fetched.
		token = preferences.getString(KEY_TOKEN, null);
		// Registered on the given context for as long as it lives.
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Connectivity counts as available unless the broadcast explicitly reports none;
				// listeners are called on a copy so they may unregister while being called.
				boolean available = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
				for (NetworkStateListener listener : new ArrayList<NetworkStateListener>(networkListeners))
					listener.onNetworkStateChanged(available);
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// Published last, after the preferences and the receiver are set up.
		instance = this;
	}

	public static long getUserId() {
		// 0 means no user is loaded.
		return user == null ? 0L : user.userId;
	}

	/**
	 * 当前登录用户
	 */
	public User prefsEditor() {
		return user;
	}

	public boolean isUserVerified() {
		return user != null && user.isFullyVerified();
	}

	/**
	 * 登录或注册后保存用户与token
	 */
	public void saveUser(User newUser) {
		token = newUser.token;
		// commit writes synchronously, so the token is on disk before the listeners run.
		preferences.edit().putString(KEY_TOKEN, token).commit();
		onUserChanged(newUser);
	}

	/**
	 * 更新当前用户并通知监听
	 */
	public void onUserChanged(User newUser) {
		user = newUser;
		// The push service is updated before the listeners, and iterating over a copy lets a
		// listener unregister during the callback.
		PushService.INSTANCE.updateUserInfo(newUser);
		for (UserStateListener listener : new ArrayList<UserStateListener>(userStateListeners))
			listener.onCurrentUserStateChanged(newUser);
	}

	/**
	 * 从服务器重新读取当前用户
	 */
	public void refreshUserInfo() {
		ApiResponse callback = new ApiResponse() {
			@Override
			public void ok(ApiResponse response) {
				User newUser = response.getJsonWithType("user", User.class);
				// A reply without a "user" object leaves the current user unchanged.
				if (newUser != null)
					onUserChanged(newUser);
			}
		};
		callback.setManualHub(true, true);
		getRequest("/user/logininfo", true, callback);
	}

	public void logout() {
		// Clears the user in memory and the stored token; no UserStateListener callback is made
		// here.
		user = null;
		token = null;
		preferences.edit().remove(KEY_TOKEN).commit();
	}

	public void addUserStateListener(UserStateListener listener) {
		if (listener != null && !userStateListeners.contains(listener))
			userStateListeners.add(listener);
	}

	public void removeUserStateListener(UserStateListener listener) {
		userStateListeners.remove(listener);
	}

	public void addNetworkListener(NetworkStateListener listener) {
		if (listener != null && !networkListeners.contains(listener))
			networkListeners.add(listener);
	}

	public void removeNetworkListener(NetworkStateListener listener) {
		networkListeners.remove(listener);
	}

	/**
	 * 图片地址
	 *
	 * @param key 图片的 image_mongo_id
	 */
	public static String getImageUrl(String key) {
		return key == null ? null : ServerUrls.apiUrl + "/image/get/" + key;
	}

	/**
	 * 100x100 的小图地址
	 */
	public static String getMiniImageUrl(String key) {
		return key == null ? null : getImageUrl(key) + "_100x100";
	}

	/**
	 * 缩略图地址 (普通屏幕)
	 */
	public static String getThumbUrl(String key) {
		return getThumbUrlWithType(key, ScreenType.NomarlType);
	}

	/**
	 * 按屏幕类型的缩略图地址，宽高为 200 x 倍率
	 */
	public static String getThumbUrlWithType(String key, ScreenType type) {
		// type is read before the key check, so it must be non-null even for a null key. A scale
		// of 2 gives a size of 400 and a URL ending in "_400x400".
		int size = type.getScale() * 200;
		return key == null ? null : getImageUrl(key) + "_" + size + "x" + size;
	}

	public SharedPreferences getPreferences() {
		return preferences;
	}

	public boolean getBoolean2(String key) {
		return preferences.getBoolean(key, false);
	}

	public void saveFlag(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	/**
	 * 保存字符串，为null时删除
	 */
	public void saveString(String key, String value) {
		// A null value removes the key instead of storing null.
		if (value == null)
			preferences.edit().remove(key).commit();
		else
			preferences.edit().putString(key, value).commit();
	}

	public String loadString(String key) {
		return preferences.getString(key, null);
	}

	public void saveLong(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}

	public long readLong(String key) {
		return preferences.getLong(key, 0L);
	}

	/**
	 * 读取保存的字符串列表 (ArrayList)
	 */
	public Object getCache(String key) {
		Set<String> values = preferences.getStringSet(key, null);
		// Returned as a new ArrayList, in whatever order the stored set yields.
		return values == null ? null : new ArrayList<String>(values);
	}

	public void putCache(String key, ArrayList<String> values) {
		// Stored as a set, so duplicates collapse and order is lost: ["a", "b", "a"] comes back as
		// two entries.
		preferences.edit().putStringSet(key, new HashSet<String>(values)).commit();
	}

	/**
	 * 清除这些键下保存的数据
	 */
	public void clearCaches(ArrayList<String> keys) {
		// All removals go into one editor and are written with a single commit.
		SharedPreferences.Editor editor = preferences.edit();
		for (String key : keys)
			editor.remove(key);
		editor.commit();
	}
}
