/*
 * Process-wide singleton that turns a URI string into a verification link. When the link passes
 * its check, it posts a DispatchTask to the main looper so every registered listener receives it
 * on the UI thread.
 */
package com.elderia.android.receiver;

import android.os.Handler;
import android.os.Looper;

import com.elderia.android.link.SmsVerifyLink;

import java.util.ArrayList;
import java.util.List;

public class SmsDispatcher {

	public interface SmsListener {

		void onSmsReceived(SmsVerifyLink sms);

	}

	public static final SmsDispatcher INSTANCE;

	static {
		synchronized (SmsDispatcher.class) {
			INSTANCE = new SmsDispatcher();
		}
	}

	private Handler handler = new Handler(Looper.getMainLooper()); // 事件主线程

	private SmsDispatcher() {
	}

	/**
	 * Package-visible so DispatchTask can iterate it directly; addListener keeps out null and
	 * duplicate entries.
	 */
	List<SmsListener> listeners = new ArrayList<SmsListener>();

	public final void addListener(SmsListener listener) {
		if (listener != null) {
			if (listeners.contains(listener)) {
			} else {
				listeners.add(listener);
			}
		}
	}

	public final void removeListener(SmsListener listener) {
		if (listener != null) {
			listeners.remove(listener);
		}
	}

	public void dispatchUri(String validUri) {
		SmsVerifyLink sms = new SmsVerifyLink(validUri);
		if (sms.isChecked()) {
			handler.post(new DispatchTask(this, sms));
		}
	}

}
