/*
 * Delivers one checked verification link to every listener registered on a dispatcher. The
 * dispatcher posts it to its main-looper handler, so listeners run on the UI thread.
 */
package com.elderia.android.receiver;

import com.elderia.android.link.SmsVerifyLink;

import java.util.Iterator;

final class DispatchTask implements Runnable {

	final SmsDispatcher dispatcher;

	private final SmsVerifyLink sms;

	DispatchTask(SmsDispatcher dispatcher1, SmsVerifyLink sms1) {
		dispatcher = dispatcher1;
		sms = sms1;
	}

	@Override
	public final void run() {
		Iterator<SmsDispatcher.SmsListener> iterator = dispatcher.listeners
				.iterator();
		while (iterator.hasNext()) {
			iterator.next().onSmsReceived(this.sms);
		}
	}
}
