/*
 * Maps raw device orientation degrees to a ScreenRotation quadrant and tells the registered
 * listener when the quadrant changes. enable() arms a forced notification, so the listener hears
 * the current quadrant soon after enabling even when it has not changed.
 */
package com.obdaza.android.util.camera;

import android.content.Context;
import android.view.OrientationEventListener;

public final class OrientationHelper extends OrientationEventListener {
	public OrientationHelper(Context context) {
		super(context);
	}

	public final void setListener(OrientationChangeListener orientationChangeListener,
			OrientationAware orientationAware) {
		callback = orientationChangeListener;
		targetListener = null;
	}

	@Override
	public final void enable() {
		forceNotify = true;
		super.enable();
	}

	@Override
	public final void onOrientationChanged(int currentRotation) {
		Object tmp;
		if (null != (tmp = targetListener)) {
			OrientationAware aware = (OrientationAware) tmp;
		}
		if (null == rotation)
			rotation = ScreenRotation.ROTATION_0;
		tmp = rotation;
		ScreenRotation rotations[] = ScreenRotation.values();
		int size = rotations.length;
		for (int index = 0;; index++) {
			if (index >= size)
				break;
			ScreenRotation tempRotation = rotations[index];
			// Takes the first quadrant that contains the angle. An angle of -1 falls into
			// ROTATION_0, because its wrapped range accepts any value below 45.
			if (tempRotation.inRange(currentRotation)) {
				rotation = tempRotation;
				break;
			}
		}

		// forceNotify stays set until a listener is present to receive the call.
		if ((forceNotify || rotation != tmp) && null != callback) {
			callback.onOrientationChanged(rotation);
			forceNotify = false;
		}
	}

	public interface OrientationAware {
	}

	public interface OrientationChangeListener {
		void onOrientationChanged(ScreenRotation rotation);
	}

	private boolean forceNotify;
	private OrientationChangeListener callback;
	private OrientationAware targetListener;
	private ScreenRotation rotation;
}
