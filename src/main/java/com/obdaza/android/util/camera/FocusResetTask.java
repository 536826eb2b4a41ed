/*
 * Runnable that scheduleFocusReset posts after focusDelay; running it calls resetFocus to restore
 * the centre focus area.
 */
package com.obdaza.android.util.camera;

/**
 * 重置聚焦
 * 
 */
final class FocusResetTask implements Runnable
{
	final CameraBase baseFragment;

	FocusResetTask(CameraBase baseFragment)
	{
        this.baseFragment = baseFragment;
    }

    @Override
    public final void run()
    {
        this.baseFragment.resetFocus(); 
    }
}
