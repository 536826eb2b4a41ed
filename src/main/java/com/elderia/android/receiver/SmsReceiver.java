/*
 * Handles the incoming-SMS broadcast and rebuilds each message from its PDUs. It looks for the
 * first body longer than six characters that contains the configured scheme string, wraps that
 * body's first six characters into an app URI and hands it to SmsDispatcher for checking and
 * delivery.
 */
package com.elderia.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.elderia.android.R;

public class SmsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(
				"android.provider.Telephony.SMS_RECEIVED")) {

			Bundle bundle = intent.getExtras(); // ---get the SMS message passed
												// in-----
			if (bundle == null) {
				return;
			}

			Object[] pdus = (Object[]) bundle.get("pdus");
			String scheme = context.getResources().getString(
					R.string.sms_scheme);
			SmsMessage[] msgs = new SmsMessage[pdus.length];
			for (int i = 0; i < msgs.length; i++) {
				msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
			}
			for (SmsMessage msg : msgs) {
				String str = msg.getMessageBody();
				// A body of six characters or fewer could hold nothing beyond the code, so it is
				// skipped, as is one without the scheme.
				if (str == null || str.length() <= 6 || !str.contains(scheme)) {
					continue;
				} else {
					// the first six characters of the message are the verification code
					String valid_code = str.substring(0, 6);
					str = String.format("elderia://app/sms/valid/%s", valid_code);
					SmsDispatcher.INSTANCE.dispatchUri(str);
					// Only the first matching message is dispatched.
					break;
				}
			}
		}
	}
}
