/*
 * Stand-in for the GPUImage 1.x library (jp.co.cyberagent.android.gpuimage.GPUImage, with the
 * start and preview-frame listeners of the build the app used), which no registry serves.
 * Written from the app's callers. It renders nothing (no OpenGL): the camera preview runs on the
 * camera itself and its frames and start are handed to the listeners.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

public class GPUImage
{
	/** 图像缩放方式 */
	public enum ScaleType
	{
		CENTER_INSIDE, CENTER_CROP
	}

	/** 相机初始化完毕监听 */
	public interface OnGPUImageStartListener
	{
		void onCameraInitEnded();
	}

	/** 相机预览帧监听 */
	public interface OnGPUImagePreviewFrameListener
	{
		void onCameraPreviewFrame(byte[] data, Camera camera);
	}

	protected GPUImageFilter mFilter;
	private OnGPUImageStartListener mStartListener;
	private OnGPUImagePreviewFrameListener mPreviewFrameListener;

	public GPUImage(Context context)
	{
	}

	/** 给视图设渲染器 (渲染器不绘制), 视图才可设渲染方式 */
	public void setGLSurfaceView(GLSurfaceView view)
	{
		view.setEGLContextClientVersion(2);
		view.setRenderer(new GPUImageRenderer(mFilter));
		view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	public void setFilter(GPUImageFilter filter)
	{
		mFilter = filter;
	}

	public void setStartListener(OnGPUImageStartListener listener)
	{
		mStartListener = listener;
	}

	public void setCameraPreviewFrameListener(OnGPUImagePreviewFrameListener listener)
	{
		mPreviewFrameListener = listener;
	}

	/**
	 * 开始相机预览: 预览帧交给预览帧监听, 然后通知相机初始化完毕
	 */
	public void setUpCamera(Camera camera, int degrees, boolean flipHorizontal, boolean flipVertical)
	{
		camera.setPreviewCallback(new Camera.PreviewCallback()
		{
			@Override
			public void onPreviewFrame(byte[] data, Camera camera)
			{
				if (mPreviewFrameListener != null) mPreviewFrameListener.onCameraPreviewFrame(data, camera);
			}
		});
		camera.startPreview();
		if (mStartListener != null) mStartListener.onCameraInitEnded();
	}

	/**
	 * 用当前滤镜处理图像 (原图不变, 返回新图)
	 */
	public Bitmap getBitmapWithFilterApplied(Bitmap bitmap)
	{
		GPUImageRenderer renderer = new GPUImageRenderer(mFilter);
		PixelBuffer buffer = new PixelBuffer(bitmap.getWidth(), bitmap.getHeight());
		buffer.setRenderer(renderer);
		renderer.setImageBitmap(bitmap, false);
		Bitmap result = buffer.getBitmap();
		mFilter.destroy();
		renderer.deleteImage();
		buffer.destroy();
		return result;
	}
}
