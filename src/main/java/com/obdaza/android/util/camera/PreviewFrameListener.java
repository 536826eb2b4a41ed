/*
 * Decodes QR codes from camera preview frames, one frame for each request raised through the
 * scanner's frameRequested flag.
 */
package com.obdaza.android.util.camera;

import android.hardware.Camera;

import com.google.zxing.Result;
import com.obdaza.android.util.image.YuvLuminanceSource;

import jp.co.cyberagent.android.gpuimage.GPUImage;

final class PreviewFrameListener
	implements GPUImage.OnGPUImagePreviewFrameListener {

	PreviewFrameListener(QrCameraScanner qrCameraScanner)
	{
		this.scanner = qrCameraScanner;
	}

	@Override
	public final void onCameraPreviewFrame(byte data[], Camera camera)
	{
		if (scanner.frameRequested)
		{
			// Cleared first, so later frames are skipped until an autofocus result or the focus
			// fallback asks again.
			scanner.frameRequested = false;
			Camera.Size size = scanner.getPreviewSize();
			int previewWidth = size.width;
			int previewHeight = size.height;
			// Crops the scanner's scanRect out of the raw frame, passing top and left and then
			// height and width, and rotates the crop 90 degrees before decoding.
			YuvLuminanceSource source = new YuvLuminanceSource(data, previewWidth,
					previewHeight, scanner.scanRect.top, scanner.scanRect.left,
					scanner.scanRect.height(), scanner.scanRect.width(), false)
					.rotate90();
			Object obj;
			// A thumbnail of the crop is posted to the handler only when a scan config is set.
			if (null != scanner.config) {
				obj = source.getThumbnailPixels();
				previewWidth = source.getThumbnailWidth();
				previewHeight = source.getThumbnailHeight();
				if (null != obj)
					scanner.handler
							.post(new PreviewResultRunnable(scanner, ((int[]) (obj)), previewWidth,
									previewHeight));
			}
			// Decoding runs on the preview callback thread. Only the result is posted to the
			// scanner's handler.
			obj = QrCodeDecoder.decodeQrCode(source);
			if (null != obj && null != scanner.callback)
				scanner.handler.post(new QrResultRunnable(scanner, ((Result) (obj))));
		}
	}

	final QrCameraScanner scanner;
}
