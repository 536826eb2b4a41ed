/*
 * Stand-in for the GPUImage 1.x library (jp.co.cyberagent.android.gpuimage.GPUImageFilter),
 * which no registry serves. Written from the app's callers. No shader program is built (no
 * OpenGL): the uniform setters and draw tasks are taken and dropped, so every filter leaves the
 * image as it is.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

public class GPUImageFilter
{
	protected int mOutputWidth;
	protected int mOutputHeight;

	public GPUImageFilter()
	{
	}

	public GPUImageFilter(String vertexShader, String fragmentShader)
	{
	}

	/** 没有着色器程序 */
	public int getProgram()
	{
		return 0;
	}

	public final void destroy()
	{
		onDestroy();
	}

	public void onInit()
	{
	}

	public void onDestroy()
	{
	}

	protected void onDrawArraysPre()
	{
	}

	public void onOutputSizeChanged(int width, int height)
	{
		mOutputWidth = width;
		mOutputHeight = height;
	}

	/** 没有 GL 绘制线程: 绘制任务不执行 */
	protected void runOnDraw(Runnable runnable)
	{
	}

	protected void setInteger(int location, int intValue)
	{
	}

	protected void setFloat(int location, float floatValue)
	{
	}

	protected void setFloatVec2(int location, float[] arrayValue)
	{
	}

	protected void setFloatVec3(int location, float[] arrayValue)
	{
	}

	protected void setFloatVec4(int location, float[] arrayValue)
	{
	}

	protected void setFloatArray(int location, float[] arrayValue)
	{
	}

	protected void setPoint(int location, PointF point)
	{
	}

	protected void setUniformMatrix3f(int location, float[] matrix)
	{
	}

	protected void setUniformMatrix4f(int location, float[] matrix)
	{
	}
}
