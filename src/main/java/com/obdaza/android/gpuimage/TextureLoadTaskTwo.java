/*
 * Runnable that uploads the MultiTextureFilter's bitmap into its third source texture. It runs
 * only while that texture id still holds -1, and only if the bitmap exists and is not recycled.
 */
package com.obdaza.android.gpuimage;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

final class TextureLoadTaskTwo
  implements Runnable
{
  final MultiTextureFilter target;

  TextureLoadTaskTwo(MultiTextureFilter paramMultiTextureFilter)
  {
    this.target = paramMultiTextureFilter;
  }

  @Override
  public final void run()
  {
    if ((this.target.mFilterSourceTexture3 == -1) && (((MultiTextureFilter)this.target).bitmap != null) && (!((MultiTextureFilter)this.target).bitmap.isRecycled()))
    {
      GLES20.glActiveTexture(33988);
      // The -1 argument makes OpenGlUtils create a new texture, and false leaves the bitmap for
      // its owner.
      this.target.mFilterSourceTexture3 = OpenGlUtils.loadTexture(((MultiTextureFilter)this.target).bitmap, -1, false);
    }
  }
}
