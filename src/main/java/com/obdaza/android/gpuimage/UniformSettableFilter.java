/*
 * Adds to GPUImageFilter a linear percent-to-range mapping and a set of setters that address
 * shader uniforms by name. Each setter looks the name up among the current program's uniform
 * locations on every call. It then passes that location to the base class setter of the same kind.
 */
package com.obdaza.android.gpuimage;

import android.graphics.PointF;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class UniformSettableFilter extends GPUImageFilter
{
	public UniformSettableFilter()
  {
  }

  public UniformSettableFilter(String vertexShader, String fragmentShader)
  {
		super(vertexShader, fragmentShader);
	}

  protected float range(int percent, float min, float max)
  {
		// Percent 0 gives min and 100 gives max, so 50 over 0 to 2 gives 1.0; values outside 0 to
		// 100 extrapolate.
		return (max - min) * percent / 100.0F + min;
  }

  protected int range(int percent, int min, int max)
  {
		// Integer division truncates: 33 percent over 0 to 10 gives 330/100 = 3.
		return (max - min) * percent / 100 + min;
  }

  public int getLocation(String name)
  {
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
