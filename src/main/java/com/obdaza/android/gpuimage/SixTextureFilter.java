/*
 * Extends the five-texture filter with a seventh input at index 6, following the same pattern. The
 * bitmap is stored here and its upload is queued to the draw thread. Before each draw the texture
 * is bound to unit 7 with coordinates that follow the rotation. Requests for any other index are
 * passed up the class chain.
 */
package com.obdaza.android.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;

import jp.co.cyberagent.android.gpuimage.Rotation;

/**
 * GPU滤镜基类 (第七个输入纹理，索引6)
 */
public class SixTextureFilter extends FiveTextureFilter {

	/** 第七个纹理采样 ID */
	public int mFilterSourceTexture6 = -1;
	/** 第七个纹理图像传输接口 */
	public int mFilterInputTextureUniform6;
	/** 第七个纹理坐标属性 */
	public int mFilterSixTextureCoordinateAttribute;

	/** 混合层图像 */
	Bitmap bitmap;

	/** 初始化纹理坐标缓存区 */
	private ByteBuffer coordinatesBuffer;

	/**
	 * 构造GPU滤镜基类 (指定顶点着色器)
	 */
	public SixTextureFilter(String vertexShader, String fragmentShader) {
		super(vertexShader, fragmentShader);
	}

	/**
	 * 获取图像 (索引指定)
	 */
	@Override
	public Bitmap getBitmapAtIndex(int index) {
		// Each level of the filter hierarchy answers for its own index and passes the rest up.
		if (index == 6)
			return bitmap;
		else return super.getBitmapAtIndex(index);
	}

	/**
	 * 删除当前使用的纹理
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		GLES20.glDeleteTextures(1, new int[] { mFilterSourceTexture6 }, 0);
		mFilterSourceTexture6 = -1;
	}

	/**
	 * 发送纹理坐标到Shader
	 */
	@Override
	protected void onDrawArraysPre() {
		super.onDrawArraysPre();
		GLES20.glEnableVertexAttribArray(mFilterSixTextureCoordinateAttribute);
		// 传递第七个纹理
		GLES20.glActiveTexture(GLES20.GL_TEXTURE7);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFilterSourceTexture6);
		// The value 7 must match the GL_TEXTURE7 unit activated above.
		GLES20.glUniform1i(mFilterInputTextureUniform6, 7);
		coordinatesBuffer.position(0);
		GLES20.glVertexAttribPointer(mFilterSixTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, coordinatesBuffer);
	}

	/**
	 * 获取Shader统一量和纹理编号
	 */
	@Override
	public void onInit() {
		super.onInit();
		mFilterSixTextureCoordinateAttribute = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate6");
		mFilterInputTextureUniform6 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture6");
		GLES20.glEnableVertexAttribArray(mFilterSixTextureCoordinateAttribute);
		// Re-queues the upload of a bitmap that was set before the program was built.
		if (bitmap != null && !bitmap.isRecycled()) {
			setBitmap(bitmap, 6);
		}
	}

	/**
	 * 清空Bitmap
	 */
	@Override
	public void recycleBitmap() {
		super.recycleBitmap();
		// A bitmap already recycled elsewhere is left as it is.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	/**
	 * 上传第七个纹理
	 */
	@Override
	public void setBitmap(Bitmap bitmap, int index) {
		if (index == 6) {
			this.bitmap = bitmap;
			runOnDraw(new ResourceTask(this));
		} else {
			super.setBitmap(bitmap, index);
		}
	}

	/**
	 * 设置缓冲区
	 */
	@Override
	public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
		super.setRotation(rotation, flipHorizontal, flipVertical);
		// The base rebuilds its own buffers first; onDrawArraysPre reads this buffer, so
		// setRotation must run before the first draw.
		coordinatesBuffer = getCoordinatesBuffer(rotation, flipHorizontal, flipVertical);
	}
}
