/*
 * Still-photo camera on top of CameraBase that runs a repeating autofocus during preview and a
 * focus-then-shoot capture. autoFocus with locked true sets focusLocked, and onAutoFocusComplete
 * then takes the picture; unlocked completions re-apply the stored point on failure and schedule
 * the next focus. The Listener supplies the surface view and receives start, focus, reset and
 * pre-capture events plus the JPEG data with a CameraResult. setListener has to be called before
 * the camera opens, because openCamera asks the listener for the surface view.
 */
package com.obdaza.android.util.camera;

import android.graphics.PointF;
import android.hardware.Camera;

import com.obdaza.android.gpuimage.FilterEntry;
import com.obdaza.android.mvc.view.LasqueSurfaceView;
import com.obdaza.android.util.CameraHost;
import com.obdaza.android.util.CameraSize;
import com.obdaza.android.util.LogUtil;

/**
 * 静态照相实现类
 * 
 */
public final class PhotoCamera extends CameraBase implements Camera.PictureCallback, Camera.ShutterCallback
{
	/** 最大图片尺寸 */
	private CameraSize previewSize2;

	/**
	 * 照相接口
	 * 
	 */
	public static interface Listener
	{
        /** 相机初始化 */
        public LasqueSurfaceView onCameraInited(CameraSize size);
		/**
		 * 相机已启动
		 * 
		 * @param camera
		 */
		public void onCameraStart(PhotoCamera camera);

        /**
         * 聚焦
         * 
		 * @param camera Camera
		 * @param s Is Succeed
		 */
		public void onAutoFocused(PhotoCamera camera, boolean s);

		/**
		 * 聚焦点重置
		 * 
		 * @param camera
		 * @param focusPoint
		 */
		public void onCameraFocusReset(PhotoCamera camera, PointF focusPoint);

		/**
		 * 正在截取照片回调
		 * 
		 * @param camera
		 */
		public void onWillCapture(PhotoCamera camera);

		/**
		 * 拍照完成
		 * 
		 * @param camera
		 * @param data 照片数据
		 * @param result 拍照信息
		 */
		public void onPictureSaved(PhotoCamera camera, byte[] data, CameraResult result);
	}

	private Listener listener;

    /**
     * Set by autoFocus for a capture request and cleared by openCamera, startPreview and
     * resetFocus; while set, autoFocus refuses new requests.
     */
    protected boolean focusLocked;

	/**
	 * Reused by autoFocus when called with null, and re-applied after a failed focus.
	 */
	protected PointF focusPoint;

	private FilterEntry filter;

    /**
	 * 照相构造方法
	 * 
	 * @param host
	 */
	public PhotoCamera(CameraHost host)
	{
        // GpuConfig has to be initialised first, or getMaxSize returns 4000; the square size is
        // kept only if CameraUtils.isBetterSize accepts it over the current null value.
        super(host);
        int maxSize = GpuConfig.getMaxSize();
        CameraSize size = new CameraSize(maxSize, maxSize);
		if (CameraUtils.isBetterSize(this.previewSize2, size)) 
		{
			this.previewSize2 = size;
		}
	}

	private void notifyFocusReset(PointF point)
	{
        if (this.listener != null)
		{
			this.listener.onCameraFocusReset(this, CameraBase.orCenter(point));
		}
	}

    /**
     * 取得照片
     */
    private void takePicture()
    {
        if (this.listener != null)
        {
            this.listener.onWillCapture(this);
        }

        // Rotation is fixed before capture so onPictureTaken can copy it into the result.
        this.rotation = CameraUtils.getPictureRotation(this.getCameraInfo(), this.host.getDisplayRotation(), this.cameraId);
        try
        {
            // The pending reset is removed so it cannot clear focusLocked during capture.
            this.cancelFocusReset();
            // This object serves as shutter and JPEG callback; no raw callback is requested.
            this.camera.takePicture(this, null, this);
        }
        catch (RuntimeException e)
        {
            LogUtil.logExceptionWithMessage(e, "onCameraWillTakePicture");
            // If capture throws, focus is reset and the camera reopened.
            this.resetFocus();
            this.reopenCamera();
        }
    }

    @Override
    protected final LasqueSurfaceView getSurfaceView(Camera.Parameters params)
    {
        // Without a listener this returns null, so openCamera skips GPU setup.
        return this.listener == null ? null : this.listener.onCameraInited(CameraUtils.getOptimalSize(params, this.orientation));
    }

    @Override
    protected final void openCamera(Camera.CameraInfo cameraInfo, String flashMode)
    {
        // Each open starts unlocked with the focus point at the centre.
        this.focusLocked = false;
        this.focusPoint = orCenter(null);
        super.openCamera(cameraInfo, flashMode);
    }

    /**
     * 设置滤镜
     * 
     * @param filterEntry
     */
    public final void setFilter(FilterEntry filterEntry)
    {
        // Ignored for null entries, before GPU setup exists, and when an equal filter is already
        // set; && binds tighter than ||, so equals runs only with a current filter.
        if (filterEntry == null || this.gpuCamera == null || this.filter != null && this.filter.equals(filterEntry)) return;
        this.filter = filterEntry;
        this.gpuCamera.setFilter(this.filter.getFilter());
    }

    /**
     * 预览大小不可修改
     */
    @Override
    @Deprecated
    public final void setPreviewSize(CameraSize size) {}

    /**
     * 应用到相机
     */
    @Override
    protected final void applyParameters(String flashMode, Camera.Parameters parameters)
    {
        // CameraBase.openCamera sets the orientation before this runs; the preview size is chosen
        // from the rotated screen size and previewSize2 before the base adds focus, flash and
        // defaults.
        this.previewSize.rotation = this.orientation;
        CameraUtils.applyPreviewSize(parameters, this.previewSize.getRotated(), this.previewSize2); 
        super.applyParameters(flashMode, parameters);
    }

    /**
     * 聚焦完成 
     * 
     * @param aboolean
     */
    @Override
    protected final void onAutoFocusComplete(boolean aboolean)
    {
        // Every completion first drops the pending reset and reports the result to the listener.
        this.cancelPendingReset(aboolean);
        if (this.focusLocked)
        {
            this.takePicture();
        }
        else 
        {
            if (!aboolean)
            {
                // After a failed focus the stored point's area is applied again before the next
                // try.
                this.setFocusPoint(this.focusPoint, true);
            }
            this.scheduleAutoFocus();
        }
    }

    /**
     * 自动对焦
     * 
     * @param point
     * @param locked
     * @return
     */
    @Override
    public final boolean autoFocus(PointF point, boolean locked)
    {
        // Needs an open, started camera with no capture pending, and either focus support or a
        // capture request.
        if (camera != null && !focusLocked && started && (focusSupported || locked))
		{
			// Removing the queued AutoFocusTask keeps a second focus from starting off the
			// schedule.
			cancelAutoFocus();
            focusLocked = locked;
            // Hardware autofocus runs for plain focus, or for a capture when focus is supported
            // and CameraUtils.isFocusLockSupported is false; otherwise a capture request shoots at
            // once and the method returns false.
            if (!locked || focusSupported && !CameraUtils.isFocusLockSupported(getParameters()))
            {
                // A null point reuses the stored point and tells the listener; a given point
                // becomes the stored one.
                if (point == null)
				{
					point = focusPoint;
					notifyFocusReset(point);
				} 
                else
                {
                    focusPoint = point;
                }
                setFocusPoint(point, false);
                // The scheduled reset ends the attempt if the callback does not arrive within
                // focusDelay.
                scheduleFocusReset();
                camera.autoFocus(autoFocusCallback);
                return true;
            }
			takePicture();
        }
		return false;
	}

    /**
     * 聚焦
     * 
     * @param point
     */
    @Override
    protected final void focusAt(PointF point)
	{
        // The listener gets the point, with null mapped to the centre, before focusing starts.
        this.notifyFocusReset(point);
        super.focusAt(point);
	}

    @Override
    protected final void cancelPendingReset(boolean b)
    {
        // Every cancel reports to onAutoFocused, so resetFocus reports false even without a focus
        // attempt.
        super.cancelPendingReset(b);
        if (this.listener != null)
        {
            this.listener.onAutoFocused(this, b);
        }
    }

    /**
     * 取得相机信息
     */
    @Override
    public final Camera.CameraInfo getCameraInfo()
    {
        if (this.cameraInfo == null)
        {
            // Defaults lazily to camera index 0.
            this.cameraInfo = CameraUtils.getCameraInfo(0, this.host.getCameraCount());
        }
        return this.cameraInfo;
    }

    /**
     * 开始相机预览
     */
    @Override
    public final void startPreview()
    {
        // Clearing the lock lets a new preview, such as one after a capture, accept focus and
        // capture requests.
        this.focusLocked = false;
        super.startPreview();
    }

    /**
     * 相机已经打开
     */
    @Override
    protected final void onCameraStarted()
    {
        // The base marks the camera started and starts focus before the listener is told.
        super.onCameraStarted();
        if (this.listener != null)
        {
            this.listener.onCameraStart(this);
        }
    }

    /**
     * 快门回调
     */
    @Override
    public final void onShutter() {}

    /**
     * 重置焦点
     */
    @Override
    protected final void resetFocus()
    {
        // Clearing the lock lets a timed-out capture request be made again.
        this.focusLocked = false;
        super.resetFocus();
    }

    /**
     * 设置照片接口
     * 
     * @param listener
     */
    public final void setListener(Listener listener)
    {
        this.listener = listener;
    }

    /**
	 * 是否已锁定焦点准备拍照
	 * 
	 * @return
	 */
	public final boolean releaseCamera()
	{
		// Because CameraBase.releaseCamera is private, this method does not override it; base
		// teardown still calls its own version.
		return focusLocked;
	}

	/**
	 * 拍照数据回调
	 */
    @Override
    public final void onPictureTaken(byte[] data, Camera camera)
    {
        if (surfaceView != null)
        {
            // Render mode 0 is set after capture; startPreview sets 1 again.
            surfaceView.setRenderMode(0);
        }

        Camera.CameraInfo cameraInfo = this.getCameraInfo();
        CameraResult result = new CameraResult();
        // Only facing, rotation and the current filter are filled; data is the JPEG buffer from
        // the camera.
        result.frontFacing = isFrontFacing(cameraInfo);
        result.rotation = this.rotation;

        if (this.filter != null)
        {
            result.filter = this.filter;
        }

        if (this.listener != null)
        {
            this.listener.onPictureSaved(this, data, result);
        }
    }
}
