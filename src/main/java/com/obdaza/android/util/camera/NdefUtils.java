/*
 * Two string helpers. One reads text out of an NFC well-known URI record, and the other derives a
 * short key from two strings.
 */
package com.obdaza.android.util.camera;

import android.nfc.NdefRecord;

import com.obdaza.android.util.LogUtil;
import com.obdaza.android.util.text.StringEncoder;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public final class NdefUtils {
	public NdefUtils() {
	}

	public static String parseUriRecord(NdefRecord ndefRecord) {
		String result = null;
		if ((1 == ndefRecord.getTnf())
				&& (Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_URI))) {
			byte payload[] = ndefRecord.getPayload();
			// Bit 7 of the first payload byte picks UTF-16 over UTF-8. Its low six bits say how
			// many further bytes to skip before decoding. For example, a first byte of 0x02 skips
			// three bytes in all and decodes the rest as UTF-8.
			String charset = 0 == (payload[0] & 0x80) ? "UTF-8" : "UTF-16";
			int langLen = payload[0] & 0x3f;
			try {
				result = new String(payload, langLen + 1, -langLen
						+ payload.length - 1, charset);
			} catch (UnsupportedEncodingException e) {
				LogUtil.logExceptionWithMessage(e, "%s parseMsg", ndefRecord);
			}
		}
		return result;
	}

	public static String buildKey(String host, String data) {
		String key = null;
		if (null != host && null != data) {
			int tmpLength = Math.min(host.length(), data.length());
			StringBuilder tmp = new StringBuilder();
			int index = 0;
			// Interleaves the two strings up to the shorter length, putting the data character
			// first at every third index. For example, host "abcd" and data "wxyz" give
			// "wabxcyzd".
			do {
				if (index >= tmpLength)
					break;
				if (0 == index % 3) {
					tmp.append(data.charAt(index));
					tmp.append(host.charAt(index));
				} else {
					tmp.append(host.charAt(index));
					tmp.append(data.charAt(index));
				}
				index++;
			} while (true);
			String encode = StringEncoder.encode(tmp.toString());
			// Takes six encoded characters starting at a third of the data length. If that window
			// reaches the end, it moves to the six characters ending six before the end; for
			// example, an encoded length of 20 gives characters 8 to 13.
			index = data.length() / 3;
			int end = index + 6;
			if (end >= encode.length()) {
				end = -6 + encode.length();
				index = end - 6;
			}
			key = encode.substring(index, end);
		}
		return key;
	}
}
