/*
 * Releases a sound's MediaPlayer once playback completes, so each player from SoundPlayTask is
 * freed after a single play.
 */
package com.obdaza.android.util.camera;

import android.media.MediaPlayer;

/**
 * 释放播放
 * 
 */
final class ReleaseOnCompletion implements MediaPlayer.OnCompletionListener
{
	final SoundPlayTask playTask;

	ReleaseOnCompletion(SoundPlayTask playbackTask)
	{
        this.playTask = playbackTask;
    }

    /**
     * 播放完成了
     * 
     * @param mediaPlayer
     */
    @Override
    public final void onCompletion(MediaPlayer mediaPlayer)
    {
        mediaPlayer.release();
    }
}
