/*
 * Stand-in for the GPUImage 1.x library (jp.co.cyberagent.android.gpuimage.Rotation),
 * which no registry serves. Written from the app's callers.
 */
package jp.co.cyberagent.android.gpuimage;

public enum Rotation
{
	NORMAL, ROTATION_90, ROTATION_180, ROTATION_270;

	public static Rotation fromInt(int rotation)
	{
		switch (rotation)
		{
		case 90:
			return ROTATION_90;
		case 180:
			return ROTATION_180;
		case 270:
			return ROTATION_270;
		default:
			return NORMAL;
		}
	}
}
