/*
 * Extends MultiTextureFilter with one more input image at index 4. The default vertex shader
 * passes four texture coordinates through. onInit looks up the inputTextureCoordinate4 attribute
 * and the inputImageTexture4 sampler. setBitmap(…, 4) stores the bitmap and queues a
 * FourTextureLoader to upload it before a draw, and onDrawArraysPre binds the result to texture
 * unit 5. Other indices fall through to the parent, and onDestroy and recycleBitmap release this
 * layer after the parent's.
 */
package com.obdaza.android.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;

import jp.co.cyberagent.android.gpuimage.Rotation;

/**
 * GPU滤镜基类
 */
public class FourTextureFilter extends MultiTextureFilter {

    // ===== 混合纹理相关属性 ================ //
    // region Section: [混合纹理相关属性]

    /** 第五个纹理采样 ID */
    public int mFilterSourceTexture4 = -1;
    /** 第五个纹理图像传输接口 */
    public int mFilterInputTextureUniform4;
    /** 第五个纹理坐标属性 */
    public int mFilterFourTextureCoordinateAttribute;

    // endregion End [混合纹理相关属性]

    /**
     * 构造GPU滤镜基类 (多重纹理计算)
     */
    public FourTextureFilter(String fragmentShader) {
        // The vertex stage only copies the xy of each coordinate into a varying; the caller's
        // fragment shader decides how the layers mix.
        this(
        	"\n" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "attribute vec4 inputTextureCoordinate2;\n" +
            "attribute vec4 inputTextureCoordinate3;\n" +
            "attribute vec4 inputTextureCoordinate4;\n" +
            "\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "varying vec2 textureCoordinate3;\n" +
            "varying vec2 textureCoordinate4;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
            "    textureCoordinate3 = inputTextureCoordinate3.xy;\n" +
            "    textureCoordinate4 = inputTextureCoordinate4.xy;\n" +
            "}\n",
            fragmentShader);
    }

    /**
     * 构造GPU滤镜基类 (指定顶点着色器)
     */
    public FourTextureFilter(String vertexShader, String fragmentShader) {
    	super(vertexShader, fragmentShader);
    }

    
    /**
     * 获取图像 (索引指定)
     */
    @Override
    public Bitmap getBitmapAtIndex(int index){
		// Index 4 reads this class's overlayBitmap; FiveTextureFilter declares its own field for
		// index 5.
		if(index == 4)
			return overlayBitmap;
		else return super.getBitmapAtIndex(index);
	}

	// ===== 图像纹理显存管理 ==================== //
    // region Section: [图像纹理显存管理]
    
    /** 混合层图像 */
    Bitmap overlayBitmap;

	/**
	 * 删除当前使用的纹理
	 */
	@Override
	public void onDestroy() {
		//清除初始化标志
		super.onDestroy();
        GLES20.glDeleteTextures(1, new int[]{
                mFilterSourceTexture4
        }, 0);
        // Resetting to -1 lets a later onInit upload the bitmap again, since the loader only
        // uploads while the id is -1.
        mFilterSourceTexture4 = -1;
	}

	/**
	 * 发送纹理坐标到Shader
	 */
	@Override
	protected void onDrawArraysPre() {
		//发送纹理
		super.onDrawArraysPre();
		//发送纹理坐标
		GLES20.glEnableVertexAttribArray(mFilterFourTextureCoordinateAttribute);
        // 传递第五个纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFilterSourceTexture4);
        // The sampler value 5 must match the GL_TEXTURE5 unit activated above.
        GLES20.glUniform1i(mFilterInputTextureUniform4, 5);
        //设置纹理坐标
        coordinatesBuffer.position(0);
        // coordinatesBuffer is assigned only in setRotation, so setRotation must run before the
        // first draw; position(0) rewinds it for every draw.
        GLES20.glVertexAttribPointer(mFilterFourTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, coordinatesBuffer);
	}
	/**
	 * 获取Shader统一量和纹理编号
	 * 获取Attribute Shader属性句柄
	 */
	@Override
	public void onInit() {
		//初始化清除标志
		super.onInit();
		
        mFilterFourTextureCoordinateAttribute = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate4");
        mFilterInputTextureUniform4 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture4");
        GLES20.glEnableVertexAttribArray(mFilterFourTextureCoordinateAttribute);
        //上传纹理图像
        if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
        	// Re-queues the upload after a re-init, e.g. once onDestroy has reset the texture id.
        	setBitmap(overlayBitmap, 4);
        }
	}
	
	/**
	 * 清空Bitmap
	 */
	@Override public void recycleBitmap(){
		//清空滤镜主图像
		super.recycleBitmap();
		//清空混合图像
		if(overlayBitmap != null && !overlayBitmap.isRecycled()) {
			overlayBitmap.recycle();
			overlayBitmap = null;
    	}
	}
	
	/**
	 * 上传混合覆盖纹理
	 */
	@Override
	public void setBitmap(final Bitmap bitmap, int index) {
    	if(index == 4){
	    	// A new bitmap reaches the GPU only when no texture exists yet, because the queued
	    	// loader skips the upload while the id is not -1.
	    	this.overlayBitmap = bitmap;
			//上传图像
	        runOnDraw(new FourTextureLoader(FourTextureFilter.this));
    	} else {
    		super.setBitmap(bitmap, index);
    	}
    }
    
    /**
     * 设置缓冲区
     */
	@Override
	public void setRotation(final Rotation rotation, final boolean flipHorizontal, final boolean flipVertical) {
		//旋转屏幕
		super.setRotation(rotation, flipHorizontal, flipVertical);
		//重置缓冲区
		coordinatesBuffer = getCoordinatesBuffer(rotation, flipHorizontal, flipVertical);
	}
	/** 初始化纹理坐标缓存区 */
    private ByteBuffer coordinatesBuffer;

    // endregion End[图像纹理显存管理]
}
