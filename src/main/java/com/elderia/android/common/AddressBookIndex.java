package com.elderia.android.common;

import com.obdaza.android.util.CameraHost;
import com.obdaza.android.util.media.ContactLoader;

import java.util.ArrayList;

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
		if (!listeners.contains(listener))
			listeners.add(listener);
		if (loaded)
			listener.onIndexReady(this);
	}

	public void removeListener(IndexListener listener) {
		listeners.remove(listener);
	}

	@Override
	protected void onLoadCompleted() {
		super.onLoadCompleted();
		for (IndexListener listener : new ArrayList<IndexListener>(listeners))
			listener.onIndexReady(this);
	}
}
