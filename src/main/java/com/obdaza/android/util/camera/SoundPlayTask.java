/*
 * Creates and starts a MediaPlayer for a raw resource on the thread MessageAlert.playSound starts,
 * attaching ReleaseOnCompletion so the player is freed when it finishes.
 */
package com.obdaza.android.util.camera;

import android.media.MediaPlayer;

import com.obdaza.android.util.CameraHost;

/**
 * 播放任务
 * 
 */
final class SoundPlayTask implements Runnable
{
	private final CameraHost host;

    private final int soundResId;

    SoundPlayTask(CameraHost host, int rawId)
    {
        this.host = host;
        this.soundResId = rawId;
    }

    @Override
    public final void run()
    {
        // MediaPlayer.create returns a prepared player, so start can follow directly.
        MediaPlayer player = MediaPlayer.create(this.host.getContext(), this.soundResId);
        player.setOnCompletionListener(new ReleaseOnCompletion(this));
        player.start();
    }
}
