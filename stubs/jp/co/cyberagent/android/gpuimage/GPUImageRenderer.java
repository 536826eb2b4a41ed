/*
 * Stand-in for the GPUImage 1.x library (jp.co.cyberagent.android.gpuimage.GPUImageRenderer),
 * which no registry serves. Written from the app's callers. It keeps the image and hands the
 * surface size to its filter; it draws nothing (no OpenGL), so PixelBuffer gives the image back
 * unfiltered.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GPUImageRenderer implements GLSurfaceView.Renderer
{
	private final GPUImageFilter mFilter;
	Bitmap mImage;

	public GPUImageRenderer(GPUImageFilter filter)
	{
		mFilter = filter;
	}

	@Override
	public void onSurfaceCreated(GL10 unused, EGLConfig config)
	{
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		mFilter.onOutputSizeChanged(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
	}

	public void setImageBitmap(Bitmap bitmap, boolean recycle)
	{
		mImage = bitmap;
	}

	public void deleteImage()
	{
		mImage = null;
	}

	/** 不绘制: 缩放方式不起作用 */
	public void setScaleType(GPUImage.ScaleType scaleType)
	{
	}

	/** 不绘制: 图像不旋转 */
	public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical)
	{
	}
}
