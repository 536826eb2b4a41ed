/*
 * Two-input GPUImage filter with the same name-based uniform setters as UniformSettableFilter.
 * Each setter resolves the uniform location from the current program on every call and delegates
 * to the matching location-based setter. It also adds an indexed setBitmap, which FilterEntry uses
 * to load its config textures.
 */
package com.obdaza.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

public class UniformTwoInputFilter extends GPUImageTwoInputFilter
{
	public UniformTwoInputFilter(String fragmentShader)
  {
		super(fragmentShader);
	}

  public UniformTwoInputFilter(String vertexShader, String fragmentShader)
  {
		super(vertexShader, fragmentShader);
	}

  // Only the second input texture is supported here.
  public void setBitmap(Bitmap bitmap, int index)
  {
    // FilterEntry numbers textures from 2, so only the first config texture is applied; calls with
    // any other index are ignored.
    if (index == 2)
			super.setBitmap(bitmap);
  }

  public int getLocation(String name)
  {
    // glGetUniformLocation returns -1 for a name the program lacks.
    return GLES20.glGetUniformLocation(getProgram(), name);
  }

  public void setFloat(String name, float value)
  {
		setFloat(getLocation(name), value);
  }

  public void setFloatArray(String name, float[] values)
  {
    setFloatArray(getLocation(name), values);
  }

  public void setFloatVec2(String name, float[] values)
  {
    setFloatVec2(getLocation(name), values);
  }

  public void setFloatVec3(String name, float[] values)
  {
    setFloatVec3(getLocation(name), values);
  }

  public void setFloatVec4(String name, float[] values)
  {
    setFloatVec4(getLocation(name), values);
  }

  public void setInteger(String name, int value)
  {
		setInteger(getLocation(name), value);
  }

  public void setPoint(String name, PointF point)
  {
		setPoint(getLocation(name), point);
  }

  public void setUniformMatrix3f(String name, float[] matrix)
  {
    setUniformMatrix3f(getLocation(name), matrix);
  }

  public void setUniformMatrix4f(String name, float[] matrix)
  {
    setUniformMatrix4f(getLocation(name), matrix);
  }
}
