/*
 * Keeps a circular region sharp and blurs everything outside it. A Gaussian blur is added to the
 * group first, then a two-input mask shader mixes sharp and blurred samples by their distance from
 * a circle centre. Each setter stores its value and pushes it to the matching mask uniform. Output
 * size changes refresh the aspect ratio, which the shader uses to rescale vertical distance around
 * 0.5.
 */
package com.obdaza.android.gpuimage;

import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;

public final class TiltShiftFilterGroup extends GPUImageFilterGroup
{
	/**
	 * When true, output size changes leave the aspect ratio uniform untouched.
	 */
	protected boolean aspectLocked;
	protected GPUImageGaussianBlurFilter blurFilter;
  protected UniformTwoInputFilter maskFilter;
  private float aspectRatio;
  private float blurSize;
  private PointF circleCenter;
  private float circleRadius;
  
  public TiltShiftFilterGroup()
  {
		this.aspectLocked = false;
		this.blurFilter = new GPUImageGaussianBlurFilter();
		addFilter(this.blurFilter);
		this.maskFilter = new UniformTwoInputFilter("\nvarying highp vec2 textureCoordinate;\nvarying highp vec2 textureCoordinate2;\n\nuniform sampler2D inputImageTexture;\nuniform sampler2D inputImageTexture2; \n\nuniform lowp float excludeCircleRadius;\nuniform lowp vec2 excludeCirclePoint;\nuniform lowp float excludeBlurSize;\nuniform highp float aspectRatio;\n\nvoid main()\n{\n    lowp vec4 sharpImageColor = texture2D(inputImageTexture, textureCoordinate);\n    lowp vec4 blurredImageColor = texture2D(inputImageTexture2, textureCoordinate2);\n\n    highp vec2 textureCoordinateToUse = vec2(textureCoordinate2.x, (textureCoordinate2.y * aspectRatio + 0.5 - 0.5 * aspectRatio));\n    highp float distanceFromCenter = distance(excludeCirclePoint, textureCoordinateToUse);\n\n    gl_FragColor = mix(sharpImageColor, blurredImageColor, smoothstep(excludeCircleRadius - excludeBlurSize, excludeCircleRadius, distanceFromCenter));\n}\n");
		// With these defaults, smoothstep gives pure sharp colour within distance 0.09375 of the
		// centre, pure blur beyond 0.1875, and a blend between the two.
		setCircleRadius(0.1875F);
		setCircleCenter(new PointF(0.5F, 0.5F));
		setBlurSize(0.09375F);
		addFilter(this.maskFilter);
  }
  
  public final void setBlurSize(float size)
  {
    this.blurSize = size;
		this.maskFilter.setFloat("excludeBlurSize", size);
	}

  public final void setCircleCenter(PointF center)
  {
    this.circleCenter = center;
	  this.maskFilter.setPoint("excludeCirclePoint", center);
  }

  public final void setCircleRadius(float radius) {
    this.circleRadius = radius;
	  this.maskFilter.setFloat("excludeCircleRadius", radius);
  }

  @Override
  public final void onOutputSizeChanged(int width, int height)
  {
	  int i = this.mOutputWidth;
		int j = this.mOutputHeight;
    super.onOutputSizeChanged(width, height);
		// The old size is saved before the super call, so the uniform is reset only when the size
		// actually changed.
		if ((i != this.mOutputWidth) || (j != this.mOutputHeight))
		{
			if (!this.aspectLocked)
			{
				if ((this.mOutputWidth == 0) && (this.mOutputHeight == 0))
					return;
				// Height over width: 1080 wide by 1920 high gives 1.7778. The all-zero check above
				// keeps this from dividing zero by zero.
				this.aspectRatio = ((float) this.mOutputHeight / this.mOutputWidth);
				this.maskFilter.setFloat("aspectRatio", this.aspectRatio);
			}
		}
	}
}
