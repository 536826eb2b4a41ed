/*
 * GPU filter that adds one more input texture on top of the two-input base. It stores the bitmap
 * for index 3, uploads it through a task queued to the draw thread, binds it to texture unit 4
 * before each draw, and feeds it per-vertex coordinates that follow the filter's rotation and
 * flips. setRotation must run before the first draw, because it creates the coordinate buffer that
 * onDrawArraysPre reads.
 */
package com.obdaza.android.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import jp.co.cyberagent.android.gpuimage.Rotation;

/**
 * GPU滤镜基类 (第三个输入纹理，索引3)
 */
public class MultiTextureFilter extends UniformTwoInputFilter {

	/** 各旋转角度的纹理坐标 (左下、右下、左上、右上) */
	private static final float[][] TEXTURE_ROTATIONS = {
		{ 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F },
		{ 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F },
		{ 1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F },
		{ 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F, 1.0F } };

	/** 第四个纹理采样 ID */
	public int mFilterSourceTexture3 = -1;
	/** 第四个纹理图像传输接口 */
	public int mFilterInputTextureUniform3;
	/** 第四个纹理坐标属性 */
	public int mFilterThreeTextureCoordinateAttribute;

	/** 混合层图像 */
	Bitmap bitmap;

	/** 初始化纹理坐标缓存区 */
	private ByteBuffer coordinatesBuffer;

	/**
	 * 构造GPU滤镜基类 (指定顶点着色器)
	 */
	public MultiTextureFilter(String vertexShader, String fragmentShader) {
		super(vertexShader, fragmentShader);
	}

	/**
	 * 获取图像 (索引指定)
	 */
	public Bitmap getBitmapAtIndex(int index) {
		// Index 3 is answered here; every other index goes to the base getBitmap.
		if (index == 3)
			return bitmap;
		else return getBitmap();
	}

	/**
	 * 删除当前使用的纹理
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		GLES20.glDeleteTextures(1, new int[] { mFilterSourceTexture3 }, 0);
		// -1 marks that this filter holds no texture for index 3.
		mFilterSourceTexture3 = -1;
	}

	/**
	 * 发送纹理坐标到Shader
	 */
	@Override
	protected void onDrawArraysPre() {
		super.onDrawArraysPre();
		GLES20.glEnableVertexAttribArray(mFilterThreeTextureCoordinateAttribute);
		// 传递第四个纹理
		GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
		// The unit activated here and the value 4 given to the sampler uniform below must match,
		// or the shader samples the wrong texture.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFilterSourceTexture3);
		GLES20.glUniform1i(mFilterInputTextureUniform3, 4);
		// Rewound on every draw so GL reads from the first coordinate.
		coordinatesBuffer.position(0);
		GLES20.glVertexAttribPointer(mFilterThreeTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, coordinatesBuffer);
	}

	/**
	 * 获取Shader统一量和纹理编号
	 */
	@Override
	public void onInit() {
		super.onInit();
		mFilterThreeTextureCoordinateAttribute = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate3");
		mFilterInputTextureUniform3 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture3");
		GLES20.glEnableVertexAttribArray(mFilterThreeTextureCoordinateAttribute);
		// A bitmap set before initialization is queued again, so it is uploaded once the program
		// exists.
		if (bitmap != null && !bitmap.isRecycled()) {
			setBitmap(bitmap, 3);
		}
	}

	/**
	 * 清空Bitmap
	 */
	@Override
	public void recycleBitmap() {
		super.recycleBitmap();
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	/**
	 * 上传第四个纹理
	 */
	@Override
	public void setBitmap(Bitmap bitmap, int index) {
		if (index == 3) {
			this.bitmap = bitmap;
			// The upload runs through runOnDraw, so it happens on the GL thread before the next
			// draw.
			runOnDraw(new TextureLoadTaskTwo(this));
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
		coordinatesBuffer = getCoordinatesBuffer(rotation, flipHorizontal, flipVertical);
	}

	/**
	 * 生成纹理坐标缓冲区 (按旋转和翻转)
	 */
	public ByteBuffer getCoordinatesBuffer(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
		// Rows are chosen by rotation ordinal and cloned, so the flips below leave the shared
		// table untouched.
		float[] coordinates = TEXTURE_ROTATIONS[rotation.ordinal()].clone();
		for (int i = 0; i < coordinates.length; i += 2) {
			// Flipping mirrors a coordinate across the texture: an x of 0.0 becomes 1.0, and 1.0
			// becomes 0.0.
			if (flipHorizontal) coordinates[i] = 1.0F - coordinates[i];
			if (flipVertical) coordinates[i + 1] = 1.0F - coordinates[i + 1];
		}
		// Eight floats need 32 bytes; glVertexAttribPointer reads from a direct buffer in native
		// byte order.
		ByteBuffer buffer = ByteBuffer.allocateDirect(coordinates.length * 4).order(ByteOrder.nativeOrder());
		buffer.asFloatBuffer().put(coordinates);
		return buffer;
	}
}
