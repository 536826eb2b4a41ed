/*
 * Queued by FourTextureFilter.setBitmap to run before a draw. When no texture exists for this
 * layer and the overlay bitmap is present and not recycled, it activates unit 5 and stores the
 * texture id returned by loadTexture.
 */
package com.obdaza.android.gpuimage;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

/**
 * 加载第四个混合图片到显存
 */
final class FourTextureLoader implements Runnable {
	final FourTextureFilter filter;
	
	FourTextureLoader(FourTextureFilter fourTextureFilter){
		filter = fourTextureFilter;
	}

	@Override
	public final void run() {
		if (filter.mFilterSourceTexture4 == -1) {
            if (filter.overlayBitmap != null && !filter.overlayBitmap.isRecycled()) {
            	GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
            	filter.mFilterSourceTexture4 = OpenGlUtils.loadTexture(filter.overlayBitmap, OpenGlUtils.NO_TEXTURE, false);
            }
        }
	}
}
