/*
 * Queued by FiveTextureFilter.setBitmap to run before a draw. When no fifth-layer texture exists
 * and the overlay bitmap is present and not recycled, it activates unit 6 and stores the texture
 * id returned by loadTexture.
 */
package com.obdaza.android.gpuimage;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

/**
 * 加载第五个混合图片到显存
 */
final class FiveTextureLoader implements Runnable {
	final FiveTextureFilter filter;
	
	FiveTextureLoader(FiveTextureFilter fiveTextureFilter){
		filter = fiveTextureFilter;
	}

	@Override
	public final void run() {
		if (filter.mFilterSourceTexture5 == -1) {
            if (filter.overlayBitmap != null && !filter.overlayBitmap.isRecycled()) {
            	GLES20.glActiveTexture(GLES20.GL_TEXTURE6);
            	filter.mFilterSourceTexture5 = OpenGlUtils.loadTexture(filter.overlayBitmap, OpenGlUtils.NO_TEXTURE, false);
            }
        }
	}
}
