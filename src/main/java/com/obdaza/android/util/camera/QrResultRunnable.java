/*
 * Delivers a decoded QR Result to the scanner's callback when run; PreviewFrameListener posts it
 * only when that callback is non-null.
 */
package com.obdaza.android.util.camera;

import com.google.zxing.Result;

final class QrResultRunnable implements Runnable {
	QrResultRunnable(QrCameraScanner qrCameraScanner, Result result) {
		this.scanner = qrCameraScanner;
		this.result = result;
	}

	@Override
	public final void run() {
		scanner.callback.onQRCameraReaded(result);
	}

	private final Result result;
	final QrCameraScanner scanner;
}
