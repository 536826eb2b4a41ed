/*
 * Defers CameraBase.openCamera, with the camera info captured at construction and focus type
 * "auto", to whichever thread runs this Runnable.
 */
package com.obdaza.android.util.camera;

import android.hardware.Camera;

final class AutoFocusRunnable implements Runnable {
	AutoFocusRunnable(CameraBase cameraBase, Camera.CameraInfo cameraInfo) {
		this.cameraBase = cameraBase;
		this.cameraInfo = cameraInfo;
	}

	@Override
	public final void run() {
		this.cameraBase.openCamera(cameraInfo, "auto");
	}

	private final Camera.CameraInfo cameraInfo;
	final CameraBase cameraBase;
}
