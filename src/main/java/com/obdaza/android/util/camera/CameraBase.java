/*
 * Owns one hardware camera and its GPU-filtered preview. openCamera opens the device, computes the
 * display orientation, applies focus, flash and default parameters, then binds a GpuFilterImage to
 * the surface view a subclass supplies. When GPU setup ends, CameraInitListener calls
 * onCameraStarted, which marks the camera started and starts the first focus. Focus then runs as
 * Handler callbacks, with AutoFocusTask and FocusResetTask posted after focusDelay, while the
 * subclass implements autoFocus and onAutoFocusComplete. releaseCamera removes these callbacks
 * before freeing the device, so pending ones do not run against a released camera.
 */
package com.obdaza.android.util.camera;

import android.graphics.PointF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;

import com.obdaza.android.gpuimage.FilterEntry;
import com.obdaza.android.gpuimage.GpuFilterImage;
import com.obdaza.android.mvc.view.LasqueSurfaceView;
import com.obdaza.android.util.CameraHost;
import com.obdaza.android.util.CameraSize;
import com.obdaza.android.util.media.ImageItem;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * 相机打开和管理的基类
 * 
 */
public abstract class CameraBase
{
	/**
	 * Capture metadata handed to listeners; PhotoCamera.onPictureTaken fills only frontFacing,
	 * rotation and filter, and the other fields keep their defaults.
	 */
	public static final class CameraResult
	{
        public ImageItem source;
        public int rotation;
        public boolean frontFacing;
        public boolean autoFocused;
        public FilterEntry filter;
        public File file;
        public Uri uri;
    }

    protected Camera camera;
	protected Camera.CameraInfo cameraInfo;
    protected CameraHost host;
    public int cameraId;
	protected CameraSize previewSize;
	/**
	 * Set only by onCameraStarted, once GPU setup reports completion, and cleared by
	 * releaseCamera; switchCamera and PhotoCamera.autoFocus do nothing while it is false.
	 */
	protected boolean started;
	/**
	 * Computed in openCamera before any parameters are applied, then reused for focus areas,
	 * preview sizing and GPU setup.
	 */
	protected int orientation;
	protected int rotation;
	protected LasqueSurfaceView surfaceView;
	protected GpuFilterImage gpuCamera;
    /**
     * A no-arg Handler binds to the Looper of the thread constructing this object, so that thread
     * needs a Looper, and every posted focus, switch and reopen task runs on it.
     */
    protected Handler handler = new Handler();
    /**
     * True only when CameraUtils.setFocusArea succeeded in applyParameters; it gates focus
     * scheduling and focus-area changes.
     */
    protected boolean focusSupported;
    /** 自动聚焦超时 */
	protected long focusTimeout = 5000L;
    /** 自动聚焦延迟 */
	protected long focusDelay = 5000L;
	/**
	 * Integer division makes the test strict: a 128 MB heap limit gives true, while 64 MB or 64.9
	 * MB gives false.
	 */
	private boolean largeHeap;
    /**
     * A null point becomes a new (0.5, 0.5) instance on each call, so no default object is shared;
     * a non-null point is returned as is.
     */
    protected static PointF orCenter(PointF point) { return point == null ? new PointF(0.5F, 0.5F) : point;}
    /**
     * A missing CameraInfo counts as not front-facing.
     */
    public static boolean isFrontFacing(Camera.CameraInfo cameraInfo) { return cameraInfo != null && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT; }

    /**
	 * 相机初始化
	 * 
	 * @param host
	 */
	public CameraBase(CameraHost host)
	{
        this.host = host;
        this.previewSize = this.host.getScreenSize();
        this.largeHeap = Runtime.getRuntime().maxMemory() / 1024L / 1024L > 64L;
    }

	/**
	 * Teardown runs in a fixed order: clear the flags, drop pending focus callbacks, cancel
	 * hardware focus, detach the preview callback, then stop, release and null the camera. With no
	 * camera open it does nothing, so a second call has no effect.
	 */
	private void releaseCamera()
	{
		if (camera != null)
		{
			this.started = false;
			this.focusSupported = false;
			this.cancelAutoFocus();
            this.cancelFocusReset();
			this.camera.cancelAutoFocus();
			this.camera.setPreviewCallback(null);
			this.camera.stopPreview();
			this.camera.release();
			this.camera = null;
		}
	}

    public final Camera getCamera() { return this.camera; }
    /**
     * Returning null from an override makes openCamera skip GPU preview setup.
     */
    protected LasqueSurfaceView getSurfaceView(Camera.Parameters params) { return this.surfaceView; }

    /**
	 * 自动聚焦监听器
	 */
	protected Camera.AutoFocusCallback autoFocusCallback = new AutoFocusListener(this);

	/**
     * 重置聚焦点
	 */
    protected Runnable focusResetTask = new FocusResetTask(this);

	/** 自动聚焦 */
	private Runnable autoFocusTask = new AutoFocusTask(this);

	/**
	 * gpuCamera监听
	 */
	private GPUImage.OnGPUImageStartListener gpuStartListener = new CameraInitListener(this);

    /**
	 * 设置聚焦的超时和延迟（小于1000毫秒时使用5000毫秒）
	 * 
	 * @param timeout
	 * @param delay
	 */
	public final void setFocusDelays(long timeout, long delay)
	{
        // Values under 1000 ms fall back to 5000 ms; for example (500, 2000) yields timeout 5000
        // and delay 2000. Callbacks already posted keep their old delay.
        this.focusTimeout = timeout;
        if (this.focusTimeout < 1000)
        {
            this.focusTimeout = 5000;
        }
        this.focusDelay = delay;
        if (this.focusDelay < 1000)
        {
            this.focusDelay = 5000;
        }
    }

    /**
     * 打开相机
     * 
     * @param cameraInfo 相机信息
     * @param flashMode 闪光灯模式
     */
    protected void openCamera(Camera.CameraInfo cameraInfo, String flashMode)
    {
        // CameraUtils.open may yield null, in which case nothing below runs and the camera stays
        // closed.
        this.camera = CameraUtils.open(cameraInfo);
        if (this.camera != null)
        {
            // Orientation comes first because applyParameters and the subclass getSurfaceView both
            // read it.
            this.orientation = CameraUtils.getDisplayOrientation(cameraInfo, this.host.getDisplayRotation());
            Camera.Parameters params = getParameters();
            this.applyParameters(flashMode, params);
            this.camera.setParameters(params);
            
            LasqueSurfaceView surfaceView = getSurfaceView(params);
            if (surfaceView != null)
            {
                boolean frontFacing = isFrontFacing(cameraInfo);
                // A new GpuFilterImage is built only on the first open or when a different view is
                // supplied; otherwise the existing one is reused and only rebound to the new
                // camera below.
                if (gpuCamera == null || surfaceView != this.surfaceView)
                {
                    this.surfaceView = surfaceView;
                    this.gpuCamera = new GpuFilterImage(this.host);
                    this.gpuCamera.setGLSurfaceView(this.surfaceView);
                    this.gpuCamera.setStartListener(this.gpuStartListener);
                }
                // This runs on every open, so after a switch or reopen the GPU pipeline gets the
                // new device and its facing.
                this.gpuCamera.setUpCamera(this.camera, this.orientation, frontFacing, false);
            }
        }
    }

    public void setPreviewSize(CameraSize size) { this.previewSize = size; }

    /**
     * 应用到相机
     */
    protected void applyParameters(String flashMode, Camera.Parameters parameters)
    {
        // Focus areas are set only when the host allows focus and the current camera is not
        // front-facing; otherwise focusSupported keeps its value, which releaseCamera resets to
        // false.
        if (host.isFocusEnabled() && !isFrontFacing(getCameraInfo()))
        {
            focusSupported = CameraUtils.setFocusArea(parameters, orCenter(null), 0, false);
        }

        if (host.isFlashEnabled())
        {
            CameraUtils.setFlashMode(parameters, flashMode);
        }
        CameraUtils.applyDefaults(parameters);
    }

    protected abstract void onAutoFocusComplete(boolean sucess);

    /**
     * 自动对焦
     * 
     * @param point
     * @param locked
     */
    public abstract boolean autoFocus(PointF point, boolean locked);

    /**
     * 聚焦
     * 
     * @param point
     */
    protected void focusAt(PointF point) { autoFocus(orCenter(point), false); }

    /**
     * 设置聚焦点
     * 
     * @param point
     * @param parameters
     */
    protected final void setFocusPoint(PointF point, boolean parameters)
    {
        if (this.focusSupported)
        {
            // Any autofocus in progress is cancelled before the focus area changes.
            camera.cancelAutoFocus();      
            PointF orCenter = CameraBase.orCenter(point);
            Camera.Parameters params = getParameters();
            CameraUtils.setFocusArea(params, orCenter, this.orientation, parameters);
            this.camera.setParameters(params);
        }
    }

    /**
     * 取消延迟重置
     * 
     * @param sucess
     */
    protected void cancelPendingReset(boolean sucess) { this.handler.removeCallbacks(this.focusResetTask); }
    public final boolean isLargeHeap() { return this.largeHeap; }
    public final boolean isStarted() { return this.started; }

    /**
     * 取得相机信息
     * 
     * @return
     */
    public abstract Camera.CameraInfo getCameraInfo();

    /**
	 * 前后摄像头切换
	 */
	public final void switchCamera()
	{
        // Needs at least two cameras and a started camera. The next index is (facing + 1) % count,
        // so with two cameras back (0) goes to 1 and front (1) goes to 0.
        if (host.getCameraCount() >= 2 && started)
        {
            Camera.CameraInfo info = getCameraInfo();
            if (info != null)
            {
                final int cameraId = (info.facing + 1) % host.getCameraCount();
                // Posting defers the switch until the current callback has returned.
                handler.post(new IntCallbackRunnable(this, cameraId));
            }
        }
    }

    /**
     * 释放当前相机并打开指定的摄像头
     * 
     * @param cameraIndex
     */
    final void switchToCamera(int cameraIndex)
    {
        // The current device is freed before the next one opens; if no info exists for the index,
        // the camera stays released.
        releaseCamera();
        Camera.CameraInfo info = CameraUtils.getCameraInfo(cameraIndex, this.host.getCameraCount());
        if (info != null)
        {
            this.cameraInfo = info;
            this.openCamera(this.cameraInfo, "auto");
        }
    }

	/**
	 * 重新打开摄像头
	 */
	public final void reopenCamera()
	{
		// releaseCamera clears started, so it stays false until onCameraStarted runs again.
		releaseCamera();
        Camera.CameraInfo cameraInfo = getCameraInfo();
        if (cameraInfo != null)
        {
            this.handler.post(new AutoFocusRunnable(this, cameraInfo));
        }
	}

    @Override
    public void finalize() throws Throwable
    {
        // This release happens only when the object is collected; release() frees the camera
        // without waiting for that.
        releaseCamera();
        super.finalize();
    }

	/**
	 * 设置闪光灯模式
     * 
	 * @param flashMode
     */
    public final void setFlashMode(String flashMode)
    {
        // Does nothing while no camera is open or when flashMode is null; unlike applyParameters
        // it does not consult host.isFlashEnabled.
        Camera.Parameters params = getParameters();
        if (params != null && flashMode != null)
        {
            CameraUtils.setFlashMode(params, flashMode);
            this.camera.setParameters(params);
        }
    }

	/**
	 * 取得相机参数
	 * 
	 * @return 无相机时返回 {@code null}
     */
    public final Camera.Parameters getParameters()
    {
        // Each call builds a fresh Parameters object; edits take effect only after
        // camera.setParameters.
        Camera.Parameters params = null;
        if (this.camera != null)
        {
            params = this.camera.getParameters();
            CameraUtils.fixParameters(params);
        }
        return params;
    }

    /**
     * 取得预览图大小
     * 
     * @return 无相机时返回 {@code null}
     */
    public final Camera.Size getPreviewSize()
    {
        Camera.Parameters params = getParameters();
        return params == null ? null : params.getPreviewSize();
    }



    public void startPreview()
    {
        if (this.camera != null)
        {
            if (this.surfaceView != null)
            {
                // Render mode 1 is set here, and PhotoCamera.onPictureTaken sets 0 after a
                // capture.
                this.surfaceView.setRenderMode(1);
            }
            this.camera.startPreview();
            // The first scheduled autofocus runs focusDelay after the preview starts, and only
            // when focus is supported.
            this.scheduleAutoFocus();
        }
    }

    public final void stopPreview()
    {
        if (this.camera != null)
        {
            this.cancelFocusReset();
            this.cancelAutoFocus();
            this.camera.stopPreview();
        }
    }

    /**
	 * 相机释放
	 */
	public final void release()
	{
		releaseCamera();
    }

    /**
     * 相机初始化完成
     */
    protected void onCameraStarted()
    {
        // The first focus runs at the centre at once rather than after focusDelay.
        this.started = true;
        if (this.focusSupported)
        {
            this.focusAt(null);
        }
    }

    /**
     * 是否支持闪光灯
     * 
     * @return
     */
    public final boolean isSupported()
    {
        // && binds tighter than ?:, so parameters are queried only when a camera is open and the
        // host allows flash; otherwise the result is false.
        return camera != null && this.host.isFlashEnabled() ? CameraUtils.isFlashSupported(this.getParameters()) : false;
    }

    protected final void scheduleAutoFocus()
    {
        // postDelayed does not deduplicate, so each call queues another AutoFocusTask;
        // PhotoCamera.autoFocus cancels the queued one first.
        if (focusSupported)
            handler.postDelayed(autoFocusTask, focusDelay);
    }

    protected final void scheduleFocusReset()
    {
        // PhotoCamera's completion handler removes this reset, so it runs only when the hardware
        // callback has not arrived within focusDelay, acting as a focus timeout.
        if (focusSupported)
            handler.postDelayed(focusResetTask, focusDelay);
    }
    protected final void cancelAutoFocus() { handler.removeCallbacks(autoFocusTask); }
    protected final void cancelFocusReset() { handler.removeCallbacks(focusResetTask); }

    /**
	 * 重置焦点
	 */
    protected void resetFocus()
	{
        // The pending reset is removed first; setFocusPoint then maps null to the centre,
        // restoring the default focus area.
        this.cancelPendingReset(false);
        this.setFocusPoint(null, true);
	}
}
