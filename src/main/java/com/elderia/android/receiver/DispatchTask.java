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
		Iterator<SmsDispatcher.SmsListener> localIterator = dispatcher.listeners
				.iterator();
		while (localIterator.hasNext()) {
			localIterator.next().onSmsReceived(this.sms);
		}
	}
}
