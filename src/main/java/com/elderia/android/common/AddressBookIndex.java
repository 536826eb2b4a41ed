/*
 * Keeps one contact-book loader per process. Once the phone contacts are read, it asks the server
 * which contacts are registered users, and only then tells listeners that the index is ready. A
 * listener added after loading is called back at once. A listener added earlier waits for the
 * server reply, whether it succeeds or fails.
 */
package com.elderia.android.common;

import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.UserManager;
import com.obdaza.android.util.CameraHost;
import com.obdaza.android.util.media.ContactInfo;
import com.obdaza.android.util.media.ContactLoader;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 手机通讯录索引 (唯一实例)
 */
public final class AddressBookIndex extends ContactLoader {

	/**
	 * 通讯录加载完成的监听
	 */
	public interface IndexListener {
		void onIndexReady(AddressBookIndex index);
	}

	private static AddressBookIndex instance;

	private final ArrayList<IndexListener> listeners = new ArrayList<IndexListener>();

	private AddressBookIndex(CameraHost host) {
		super(host);
	}

	public static AddressBookIndex getInstance(CameraHost host) {
		// The first host wins: later calls return the existing instance whatever host they pass.
		if (instance == null)
			instance = new AddressBookIndex(host);
		return instance;
	}

	public static AddressBookIndex peekInstance() {
		return instance;
	}

	/**
	 * 添加监听；已加载时立即回调
	 */
	public void addListener(IndexListener listener) {
		// A duplicate listener is not added twice, but it still gets an immediate callback when
		// loading has already finished.
		if (!listeners.contains(listener))
			listeners.add(listener);
		if (loaded)
			listener.onIndexReady(this);
	}

	public void removeListener(IndexListener listener) {
		listeners.remove(listener);
	}

	/**
	 * 通讯录读完后按手机号对照已注册的用户，用户id作为联系人的 lookupKey，再通知监听
	 */
	@Override
	protected void onLoadCompleted() {
		ApiResponse callback = new ApiResponse() {
			@Override
			public void ok(ApiResponse response) {
				JSONArray users = response.getJson().optJSONArray("users");
				// Each user's "mobile" value is compared with every contact's phone list, and a
				// contact holding that number gets the user's "fuid" as its lookupKey.
				for (int i = 0; users != null && i < users.length(); i++)
					for (ContactInfo contact : getContacts())
						if (contact.phones.contains(users.optJSONObject(i).optString("mobile")))
							contact.lookupKey = users.optJSONObject(i).optString("fuid");
			}

			@Override
			public void omg(ApiResponse response) {
				// omg runs after ok or oom, so the base completion step and the listeners run even
				// when the request fails. Iterating over a copy lets a listener remove itself
				// during the callback.
				AddressBookIndex.super.onLoadCompleted();
				for (IndexListener listener : new ArrayList<IndexListener>(listeners))
					listener.onIndexReady(AddressBookIndex.this);
			}
		};
		// For this background request no progress box is closed and no error is shown.
		callback.setManualHub(true, true);
		UserManager.instance.getRequest("/friend/friendliststatus", true, callback);
	}
}
