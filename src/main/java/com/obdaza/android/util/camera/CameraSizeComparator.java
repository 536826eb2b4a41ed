package com.obdaza.android.util.camera;

import android.hardware.Camera;

import java.util.Comparator;

/**
 * Sorts camera sizes from largest to smallest, by width and then by height.
 */
final class CameraSizeComparator implements Comparator {
	CameraSizeComparator() {
	}

	@Override
	public final int compare(Object obj1, Object obj2) {
		Camera.Size size1 = (Camera.Size) obj1;
		Camera.Size size2 = (Camera.Size) obj2;
		if (size1.width < size2.width) {
			return 1;
		} else if (size1.width > size2.width) {
			return -1;
		} else {
			return size1.height >= size2.height ? size1.height <= size2.height ? 0 : -1 : 1;
		}
	}
}
