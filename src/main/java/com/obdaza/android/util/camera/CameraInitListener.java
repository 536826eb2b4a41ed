/*
 * Bridges the GPU start callback to CameraBase.onCameraStarted, which marks the camera started and
 * starts the first focus when supported.
 */
package com.obdaza.android.util.camera;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * GPU初始化完毕
 * 
 */
final class CameraInitListener implements GPUImage.OnGPUImageStartListener
{
	final CameraBase camera;

	CameraInitListener(CameraBase camera)
	{
        this.camera = camera;
    }

    @Override
    public final void onCameraInitEnded()
    {
        this.camera.onCameraStarted();
    }
}
