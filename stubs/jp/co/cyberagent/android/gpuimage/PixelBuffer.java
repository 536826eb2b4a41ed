/*
 * Stand-in for the GPUImage 1.x library (jp.co.cyberagent.android.gpuimage.PixelBuffer),
 * which no registry serves. Written from the app's callers. There is no EGL surface: the
 * renderer is told the buffer's size and getBitmap gives a copy of the renderer's image,
 * unfiltered and at its own size.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

public class PixelBuffer
{
	private final int mWidth;
	private final int mHeight;
	private GLSurfaceView.Renderer mRenderer;

	public PixelBuffer(int width, int height)
	{
		mWidth = width;
		mHeight = height;
	}

	public void setRenderer(GLSurfaceView.Renderer renderer)
	{
		mRenderer = renderer;
		mRenderer.onSurfaceChanged(null, mWidth, mHeight);
	}

	public Bitmap getBitmap()
	{
		return ((GPUImageRenderer) mRenderer).mImage.copy(Bitmap.Config.ARGB_8888, false);
	}

	public void destroy()
	{
		mRenderer = null;
	}
}
