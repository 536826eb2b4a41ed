/*
 * Relays the hardware autofocus result to CameraBase.onAutoFocusComplete, passing the success flag
 * through unchanged.
 */
package com.obdaza.android.util.camera;

import android.hardware.Camera;

/**
 * 聚焦状态监听
 * 
 */
final class AutoFocusListener implements Camera.AutoFocusCallback
{
	final CameraBase cameraBase;

	AutoFocusListener(CameraBase cameraBase)
	{
        this.cameraBase = cameraBase;
    }

    @Override
    public final void onAutoFocus(boolean res, Camera camera)
    {
        this.cameraBase.onAutoFocusComplete(res);
    }
}
