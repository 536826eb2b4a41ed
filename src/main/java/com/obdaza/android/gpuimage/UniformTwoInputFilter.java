package com.obdaza.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

public class UniformTwoInputFilter extends GPUImageTwoInputFilter
{
	public UniformTwoInputFilter(String paramString1)
  {
		super(paramString1);
	}

  public UniformTwoInputFilter(String paramString1, String paramString2)
  {
		super(paramString1, paramString2);
	}

  // Only the second input texture is supported here.
  public void setBitmap(Bitmap paramBitmap, int paramInt)
  {
    if (paramInt == 2)
			super.setBitmap(paramBitmap);
  }

  public int getLocation(String paramString)
  {
    return GLES20.glGetUniformLocation(getProgram(), paramString);
  }

  public void setFloat(String paramString, float paramFloat)
  {
		setFloat(getLocation(paramString), paramFloat);
  }

  public void setFloatArray(String paramString, float[] paramArrayOfFloat)
  {
    setFloatArray(getLocation(paramString), paramArrayOfFloat);
  }

  public void setFloatVec2(String paramString, float[] paramArrayOfFloat)
  {
    setFloatVec2(getLocation(paramString), paramArrayOfFloat);
  }

  public void setFloatVec3(String paramString, float[] paramArrayOfFloat)
  {
    setFloatVec3(getLocation(paramString), paramArrayOfFloat);
  }

  public void setFloatVec4(String paramString, float[] paramArrayOfFloat)
  {
    setFloatVec4(getLocation(paramString), paramArrayOfFloat);
  }

  public void setInteger(String paramString, int paramInt)
  {
		setInteger(getLocation(paramString), paramInt);
  }

  public void setPoint(String paramString, PointF paramPointF)
  {
		setPoint(getLocation(paramString), paramPointF);
  }

  public void setUniformMatrix3f(String paramString, float[] paramArrayOfFloat)
  {
    setUniformMatrix3f(getLocation(paramString), paramArrayOfFloat);
  }

  public void setUniformMatrix4f(String paramString, float[] paramArrayOfFloat)
  {
    setUniformMatrix4f(getLocation(paramString), paramArrayOfFloat);
  }
}
