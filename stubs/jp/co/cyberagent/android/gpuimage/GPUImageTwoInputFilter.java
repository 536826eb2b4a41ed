/*
 * Stand-in for the GPUImage 1.x library (jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter),
 * which no registry serves. Written from the app's callers. It keeps the second input image;
 * nothing is uploaded or drawn (no OpenGL).
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageTwoInputFilter extends GPUImageFilter
{
	private Bitmap mBitmap;

	public GPUImageTwoInputFilter(String fragmentShader)
	{
		super();
	}

	public GPUImageTwoInputFilter(String vertexShader, String fragmentShader)
	{
		super(vertexShader, fragmentShader);
	}

	public void setBitmap(Bitmap bitmap)
	{
		mBitmap = bitmap;
	}

	public Bitmap getBitmap()
	{
		return mBitmap;
	}

	public void recycleBitmap()
	{
		if (mBitmap != null && !mBitmap.isRecycled())
		{
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	/** 纹理坐标无需旋转 (不绘制) */
	public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical)
	{
	}
}
