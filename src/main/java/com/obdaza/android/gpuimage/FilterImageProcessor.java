package com.obdaza.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obdaza.android.util.CameraHost;
import com.obdaza.android.util.CameraSize;
import com.obdaza.android.util.LogUtil;
import com.obdaza.android.util.camera.CameraBase.CameraResult;
import com.obdaza.android.util.image.BitmapHelper;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;
import jp.co.cyberagent.android.gpuimage.Rotation;

public final class FilterImageProcessor extends GPUImage
{
  protected CameraHost appConfig;

  public FilterImageProcessor(CameraHost paramAppConfig)
  {
    super(paramAppConfig.getContext());
    this.appConfig = paramAppConfig;
  }

  public static Bitmap applyFilter(Bitmap paramBitmap, CameraResult paramAppCameraResult)
  {
    int outWidth = paramBitmap.getWidth();
    int outHeight = paramBitmap.getHeight();
    int rotation = paramAppCameraResult.rotation;
    if ((rotation == 270) || (rotation == 90))
    {
      outWidth = paramBitmap.getHeight();
      outHeight = paramBitmap.getWidth();
      if (paramAppCameraResult.frontFacing)
        rotation = (180 + rotation) % 360;
    }
    Bitmap localBitmap = null;
    GPUImageFilter localGPUImageFilter = paramAppCameraResult.filter.copy().getFilter();
    GPUImageRenderer localGPUImageRenderer = new GPUImageRenderer(localGPUImageFilter);
    localGPUImageRenderer.setRotation(Rotation.fromInt(rotation), paramAppCameraResult.frontFacing, paramAppCameraResult.autoFocused);
    localGPUImageRenderer.setScaleType(GPUImage.ScaleType.CENTER_CROP);
    PixelBuffer localPixelBuffer = new PixelBuffer(outWidth, outHeight);
    try
    {
      localPixelBuffer.setRenderer(localGPUImageRenderer);
      localGPUImageRenderer.setImageBitmap(paramBitmap, true);
      localBitmap = localPixelBuffer.getBitmap();
      return localBitmap;
    }
    catch (OutOfMemoryError localOutOfMemoryError)
    {
      LogUtil.logExceptionWithMessage(localOutOfMemoryError, "getBitmapWithFilterApplied: %s | %s", Integer.valueOf(paramBitmap.getWidth()), Integer.valueOf(paramBitmap.getHeight()));
      return localBitmap;
    }
    catch (Exception localException)
    {
      LogUtil.logExceptionWithMessage(localException, "getBitmapWithFilterApplied: %s | %s", Integer.valueOf(paramBitmap.getWidth()), Integer.valueOf(paramBitmap.getHeight()));
      return localBitmap;
    }
    finally
    {
      localGPUImageFilter.destroy();
      localGPUImageRenderer.deleteImage();
      localPixelBuffer.destroy();
      if (!paramBitmap.isRecycled())
        paramBitmap.recycle();
    }
  }

  public final Bitmap loadFilteredBitmap(CameraResult paramAppCameraResult, float paramFloat)
  {
    Bitmap localBitmap1 = null;
		Bitmap localBitmap2;
    File localFile = paramAppCameraResult.file;
    if (paramFloat >= 1.0F)
    {
			localBitmap2 = BitmapHelper.decodeFile(localFile);
		}
    else
    {
      if ((localFile == null) || (!localFile.exists()) || (paramFloat <= 0.0F))
        return localBitmap1;
      BitmapFactory.Options localOptions = BitmapHelper.createOptions();
      localOptions.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(localFile.getAbsolutePath(), localOptions);
			CameraSize localCameraSize = new CameraSize((int) (paramFloat * localOptions.outWidth),
				(int) (paramFloat * localOptions.outHeight));
      localOptions.inSampleSize = BitmapHelper.computeSampleSize(localOptions, localCameraSize, false);
      localOptions.inJustDecodeBounds = false;
      Bitmap localBitmap3 = BitmapHelper.decodeBitmap(localFile, localOptions);
			localBitmap2 = BitmapHelper.scaleBitmap(localBitmap3, localCameraSize, 0, false);
    }
    if (localBitmap2 != null)
    {
      LogUtil.logInfo("Applied: %s | %s", Integer.valueOf(localBitmap2.getWidth()), Integer.valueOf(localBitmap2.getHeight()));
			localBitmap1 = applyFilter(localBitmap2, paramAppCameraResult);
    }
    return localBitmap1;
  }
}
