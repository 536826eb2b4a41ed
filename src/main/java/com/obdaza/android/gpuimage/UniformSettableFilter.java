package com.obdaza.android.gpuimage;

import android.graphics.PointF;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class UniformSettableFilter extends GPUImageFilter
{
	public UniformSettableFilter()
  {
  }

  public UniformSettableFilter(String paramString1, String paramString2)
  {
		super(paramString1, paramString2);
	}

  protected float range(int paramInt, float paramFloat1, float paramFloat2)
  {
		return (paramFloat2 - paramFloat1) * paramInt / 100.0F + paramFloat1;
  }

  protected int range(int paramInt1, int paramInt2, int paramInt3)
  {
		return (paramInt3 - paramInt2) * paramInt1 / 100 + paramInt2;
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
