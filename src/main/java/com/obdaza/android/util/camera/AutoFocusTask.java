/*
 * Runnable that scheduleAutoFocus posts after focusDelay; running it starts an unlocked autofocus
 * at the centre through focusAt(null).
 */
package com.obdaza.android.util.camera;

/**
 * 自动聚焦任务
 * 
 */
final class AutoFocusTask implements Runnable
{
	final CameraBase cameraBase;

	AutoFocusTask(CameraBase cameraBase)
	{
        this.cameraBase = cameraBase;
    }

    @Override
    public final void run()
    {
        this.cameraBase.focusAt(null);
    }
}
