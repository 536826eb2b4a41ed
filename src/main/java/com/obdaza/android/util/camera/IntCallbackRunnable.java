/*
 * Defers CameraBase.switchToCamera, with the integer captured at construction, to whichever thread
 * runs this Runnable.
 */
package com.obdaza.android.util.camera;

final class IntCallbackRunnable implements Runnable {
	IntCallbackRunnable(CameraBase cameraBase, int callbackId) {
		this.cameraBase = cameraBase;
		this.callbackId = callbackId;
	}

	@Override
	public final void run() {
		cameraBase.switchToCamera(callbackId);
	}

	private final int callbackId;
	final CameraBase cameraBase;
}
