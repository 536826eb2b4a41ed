/*
 * Runnable that uploads the SixTextureFilter's bitmap into its sixth source texture once. It skips
 * the upload while the texture id is not -1, or when the bitmap is missing or recycled.
 */
package com.obdaza.android.gpuimage;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

final class ResourceTask
  implements Runnable
{
  final SixTextureFilter target;

  ResourceTask(SixTextureFilter paramMultiTextureFilter)
  {
    this.target = paramMultiTextureFilter;
  }

  @Override
  public final void run()
  {
    if ((this.target.mFilterSourceTexture6 == -1) && (this.target.bitmap != null) && (!this.target.bitmap.isRecycled()))
    {
      GLES20.glActiveTexture(33991);
      // The -1 argument asks OpenGlUtils for a new texture, and false leaves the bitmap
      // unrecycled.
      this.target.mFilterSourceTexture6 = OpenGlUtils.loadTexture(this.target.bitmap, -1, false);
    }
  }
}
