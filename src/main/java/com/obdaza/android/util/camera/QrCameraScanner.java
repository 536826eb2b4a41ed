/*
 * Camera controller that feeds preview frames to QR decoding after each autofocus. openCamera
 * attaches a PreviewFrameListener to the GPU camera. autoFocus clears frameRequested and
 * onAutoFocusComplete sets it again, so each focus cycle lets one frame be decoded; it then
 * schedules the next focus. applyParameters sizes a square preview and fits scanRect to the
 * preview size actually chosen. The QrCameraCallback supplies the surface view and hears about
 * camera start and decoded results.
 */
package com.obdaza.android.util.camera;

import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;

import com.google.zxing.Result;
import com.obdaza.android.mvc.view.LasqueSurfaceView;
import com.obdaza.android.util.CameraHost;
import com.obdaza.android.util.CameraSize;

public final class QrCameraScanner extends CameraBase {

	@Override
	protected final LasqueSurfaceView getSurfaceView(Camera.Parameters parameters) {
		if (null != callback) {
			return callback.onCameraInited(this.previewSize);
		}
		return null;
	}

	private PreviewFrameListener previewFrameListener;
	QrCameraCallback callback;
	QrScanConfig config;
	/**
	 * Set true after an autofocus completes or when focusing is unsupported. It is reset on open
	 * and when a focus starts, and PreviewFrameListener consumes it to decode one frame per set.
	 */
	boolean frameRequested;
	Rect scanRect;
	private Rect baseScanRect;

	/**
	 * Clearing baseScanRect makes the next applyParameters take this rectangle as its unscaled
	 * base.
	 */
	public final void setScanRect(Rect rect) {
		scanRect = rect;
		baseScanRect = null;
	}

	public QrCameraScanner(CameraHost host) {
		super(host);
		previewFrameListener = new PreviewFrameListener(this);
		setFocusDelays(2000L, 2000L);
	}

	@Override
	protected final void openCamera(Camera.CameraInfo info, String focusType) {
		frameRequested = false;
		super.openCamera(info, focusType);
		if (null != gpuCamera)
			gpuCamera.setCameraPreviewFrameListener(previewFrameListener);
	}

	public final void setCallback(QrCameraCallback callback) {
		this.callback = callback;
	}

	@Override
	protected final void applyParameters(String focusType, Camera.Parameters parameters) {
		// Side of the requested square preview. Below 2 pixels, the screen's square width is used
		// instead.
		int orientation = previewSize.getSquare().width;
		if (2 > orientation)
			orientation = host.getScreenSize().getSquare().width;
		previewSize.rotation = this.orientation;
		CameraUtils.applyPreviewSize(parameters, previewSize.getRotated(),
				new CameraSize(orientation, orientation));
		super.applyParameters(focusType, parameters);
		CameraSize chooseSize = CameraUtils.getOptimalSize(parameters,
				this.orientation);
		// Keeps the first rectangle as a base and restores it on later calls, so repeated
		// parameter passes scale from the original rather than compounding. scanRect must already
		// be set.
		if (null == baseScanRect)
			baseScanRect = new Rect(scanRect);
		else
			scanRect.set(baseScanRect);
		// Scale the scan area down when the chosen preview is narrower than the requested size
		if (chooseSize.width < previewSize.width) {
			// For example, a chosen width of 720 against a requested 1080 gives a scale of 0.667,
			// so a left edge of 300 becomes 200.
			float scale = (float) chooseSize.width / previewSize.width;
			scanRect.left = (int) Math.floor(scanRect.left * scale);
			scanRect.top = (int) Math.floor(scanRect.top * scale);
			scanRect.right = (int) Math.floor(scanRect.right * scale);
			scanRect.bottom = (int) Math.floor(scale * scanRect.bottom);
		}
		// Clamps the rectangle into the chosen preview size so the crop in PreviewFrameListener
		// stays inside the frame.
		if (0 > scanRect.left) {
			scanRect.left = 0;
		}
		if (0 > scanRect.top) {
			scanRect.top = 0;
		}
		if (chooseSize.width < scanRect.right) {
			scanRect.right = chooseSize.width;
		}
		if (chooseSize.height < scanRect.bottom) {
			scanRect.bottom = chooseSize.height;
		}
	}

	/**
	 * 自动对焦完成
	 */
	@Override
	protected final void onAutoFocusComplete(boolean isSuccess) {
		frameRequested = true;
		cancelPendingReset(isSuccess);
		if (!isSuccess) {
			setFocusPoint(null, false);
		}
		scheduleAutoFocus();
	}

	@Override
	public final boolean autoFocus(PointF point, boolean force) {
		boolean flag = true;
		if (null == camera || !started) {
			flag = false;
		} else {
			cancelAutoFocus();
			frameRequested = false;
			setFocusPoint(point, false);
			// The reset task is posted before focusing starts, so it runs after focusTimeout
			// unless it is removed first.
			handler.postDelayed(focusResetTask, focusTimeout);
			if (focusSupported)
				camera.autoFocus(autoFocusCallback);
			else {
				// Without focus support, decoding is allowed at once and the call reports false.
				frameRequested = true;
				flag = false;
			}
		}
		return flag;
	}

	@Override
	public final Camera.CameraInfo getCameraInfo() {
		// Looked up once through CameraUtils and cached in cameraInfo.
		if (null == cameraInfo)
			cameraInfo = CameraUtils.getCameraInfo(
					0, host.getCameraCount());
		return cameraInfo;
	}

	@Override
	protected final void onCameraStarted() {
		super.onCameraStarted();
		if (null != callback)
			callback.onCameraStart(this);
	}

	public static interface QrScanConfig {
	}

	public static interface QrCameraCallback {
		LasqueSurfaceView onCameraInited(CameraSize size);

		void onCameraStart(CameraBase base);

		void onQRCameraReaded(Result result);
	}
}
