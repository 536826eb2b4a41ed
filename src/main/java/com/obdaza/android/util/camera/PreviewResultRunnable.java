/*
 * Carries a thumbnail pixel array, with its width and height, from the preview-frame thread to the
 * scanner's handler, where run reads the scanner's config.
 */
package com.obdaza.android.util.camera;

final class PreviewResultRunnable implements Runnable {
	PreviewResultRunnable(QrCameraScanner qrCameraScanner, int pixels[],
			int width, int height) {
		scanner = qrCameraScanner;
		this.pixels = pixels;
		this.width = width;
		this.height = height;
	}

	@Override
	public final void run() {
		QrCameraScanner.QrScanConfig config = scanner.config;
	}

	private final int pixels[];
	private final int width;
	private final int height;
	final QrCameraScanner scanner;
}
