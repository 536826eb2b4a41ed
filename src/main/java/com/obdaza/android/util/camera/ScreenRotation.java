/*
 * Four 90-degree quadrants of device orientation, each a half-open range of degrees with a center
 * angle used for opposite-angle calculations.
 */
package com.obdaza.android.util.camera;

public enum ScreenRotation {
	ROTATION_0(315, 45), ROTATION_90(45, 135), ROTATION_180(135, 225), ROTATION_270(
			225, 315);

	private ScreenRotation(int start, int end) {
		rangeStart = start;
		rangeEnd = end;
		// Only ROTATION_0 wraps past 360 (315 to 45), so its center is set to 0 rather than the
		// plain average of 180.
		if (rangeStart > rangeEnd)
			center = 0;
		else
			center = (rangeStart + rangeEnd) / 2;
	}

	public final int getCenter() {
		return center;
	}

	public final int[] getRotationPair(int currentRotation) {
		int pair[] = { currentRotation, getOppositeAngle() };
		// Replaces 0 with 360 when it is paired with 270, so the two angles differ by 90 instead
		// of 270.
		if (pair[0] == 270 && pair[1] == 0)
			pair[1] = 360;
		else if (pair[0] == 0 && pair[1] == 270) {
			pair[0] = 360;
		}
		return pair;
	}

	public final int getOppositeAngle() {
		int angle = 360 - center;
		if (angle == 360)
			angle = 0;
		return angle;
	}

	public final boolean inRange(int currentRotation) {
		// A zero center marks the wrapped range, which is tested with OR; for example, both 350
		// and 10 match ROTATION_0.
		if (this.center > 0)
			return currentRotation >= rangeStart && currentRotation < rangeEnd;
		else
			return currentRotation >= rangeStart || currentRotation < rangeEnd;
	}

	private int center;
	private int rangeStart;
	private int rangeEnd;
}
