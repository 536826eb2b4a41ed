/*
 * Stand-in for the GPUImage 1.x library (jp.co.cyberagent.android.gpuimage.OpenGlUtils),
 * which no registry serves. Written from the app's callers. No texture is uploaded (no OpenGL).
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class OpenGlUtils
{
	public static final int NO_TEXTURE = -1;

	private static int lastTexture;

	/**
	 * 载入纹理: 不上传, 只给出纹理编号 (已有编号时沿用)
	 */
	public static int loadTexture(Bitmap img, int usedTexId, boolean recycle)
	{
		int texture = usedTexId == NO_TEXTURE ? ++lastTexture : usedTexId;
		if (recycle) img.recycle();
		return texture;
	}
}
