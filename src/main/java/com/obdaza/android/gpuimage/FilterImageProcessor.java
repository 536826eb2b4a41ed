/*
 * Renders a camera capture through its selected filter offscreen. loadFilteredBitmap decodes the
 * capture file, either at full size or scaled down by a factor, and hands the bitmap to
 * applyFilter. applyFilter draws it with a GPUImageRenderer into a PixelBuffer sized for the
 * rotated output and reads the result back. applyFilter consumes its input: it recycles the
 * bitmap, frees the GL objects it created, and returns null on failure.
 */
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

  public FilterImageProcessor(CameraHost cameraHost)
  {
    super(cameraHost.getContext());
    this.appConfig = cameraHost;
  }

  public static Bitmap applyFilter(Bitmap bitmap, CameraResult cameraResult)
  {
    int outWidth = bitmap.getWidth();
    int outHeight = bitmap.getHeight();
    int rotation = cameraResult.rotation;
    // A quarter turn swaps the output dimensions. For the front camera the angle also gains a half
    // turn, so 90 becomes 270, and 270 becomes (180+270)%360 = 90.
    if ((rotation == 270) || (rotation == 90))
    {
      outWidth = bitmap.getHeight();
      outHeight = bitmap.getWidth();
      if (cameraResult.frontFacing)
        rotation = (180 + rotation) % 360;
    }
    Bitmap filteredBitmap = null;
    // Copying the entry constructs a new filter instance, so destroying it below leaves the
    // caller's own filter usable.
    GPUImageFilter filter = cameraResult.filter.copy().getFilter();
    GPUImageRenderer renderer = new GPUImageRenderer(filter);
    renderer.setRotation(Rotation.fromInt(rotation), cameraResult.frontFacing, cameraResult.autoFocused);
    renderer.setScaleType(GPUImage.ScaleType.CENTER_CROP);
    PixelBuffer buffer = new PixelBuffer(outWidth, outHeight);
    try
    {
      buffer.setRenderer(renderer);
      renderer.setImageBitmap(bitmap, true);
      filteredBitmap = buffer.getBitmap();
      return filteredBitmap;
    }
    catch (OutOfMemoryError e)
    {
      LogUtil.logExceptionWithMessage(e, "getBitmapWithFilterApplied: %s | %s", Integer.valueOf(bitmap.getWidth()), Integer.valueOf(bitmap.getHeight()));
      return filteredBitmap;
    }
    catch (Exception e)
    {
      LogUtil.logExceptionWithMessage(e, "getBitmapWithFilterApplied: %s | %s", Integer.valueOf(bitmap.getWidth()), Integer.valueOf(bitmap.getHeight()));
      return filteredBitmap;
    }
    finally
    {
      // This block runs after both success and failure, so the result has already been read back
      // before these releases. The caller's input bitmap is recycled here.
      filter.destroy();
      renderer.deleteImage();
      buffer.destroy();
      if (!bitmap.isRecycled())
        bitmap.recycle();
    }
  }

  public final Bitmap loadFilteredBitmap(CameraResult cameraResult, float factor)
  {
    Bitmap filteredBitmap = null;
		Bitmap bitmap;
    File file = cameraResult.file;
    if (factor >= 1.0F)
    {
			bitmap = BitmapHelper.decodeFile(file);
		}
    else
    {
      // A missing file, or a factor of zero or less, yields null without decoding anything.
      if ((file == null) || (!file.exists()) || (factor <= 0.0F))
        return filteredBitmap;
      BitmapFactory.Options options = BitmapHelper.createOptions();
      // This first decode reads only the image dimensions, and those size the target: a 4000x3000
      // file at factor 0.5 targets 2000x1500.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			CameraSize targetSize = new CameraSize((int) (factor * options.outWidth),
				(int) (factor * options.outHeight));
      options.inSampleSize = BitmapHelper.computeSampleSize(options, targetSize, false);
      options.inJustDecodeBounds = false;
      Bitmap decodedBitmap = BitmapHelper.decodeBitmap(file, options);
			// The subsampled decode is then scaled to the exact target size.
			bitmap = BitmapHelper.scaleBitmap(decodedBitmap, targetSize, 0, false);
    }
    if (bitmap != null)
    {
      LogUtil.logInfo("Applied: %s | %s", Integer.valueOf(bitmap.getWidth()), Integer.valueOf(bitmap.getHeight()));
			filteredBitmap = applyFilter(bitmap, cameraResult);
    }
    return filteredBitmap;
  }
}
