/*
 * Plays a notification sound, a vibration, or both, depending on a SoundType and the ringer mode.
 * alert chooses the effects, playSound starts a SoundPlayTask on a new thread, and
 * ReleaseOnCompletion frees that task's MediaPlayer when playback ends.
 */
package com.obdaza.android.util.camera;

import android.media.AudioManager;
import android.os.Vibrator;

import com.obdaza.android.util.CameraHost;
import com.obdaza.android.util.enums.Permission;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.type.SoundType;

/**
 * 消息提醒
 * 
 */
public final class MessageAlert
{
	/**
	 * 播放声音文件
	 * 
	 * @param host 控制类
	 * @param rawId 资源文件 {@code R.raw.xxx}
	 */
	public static void playSound(CameraHost host, int rawId)
	{
		if (host != null)
		{
            // Each call starts its own thread; a null host is ignored.
            new Thread(new SoundPlayTask(host, rawId)).start();
        }
	}

	/**
	 * 根据配置进行声音和震动
     * 
	 * @param host 控制类
	 * @param type
     */
    public static void alert(CameraHost host, SoundType type)
    {
        if (host != null && type != null)
        {
            // TypeDefault gives sound and vibration, TypeVoice only sound, TypeShock only
            // vibration, and TypeUnknown nothing.
            if (type != SoundType.TypeUnknown)
            {
                if (type == SoundType.TypeDefault || type == SoundType.TypeVoice)
                {
                    AudioManager audioManager = host.getAudioManager();
                    if (audioManager != null)
                    {
                        int ringerMode = audioManager.getRingerMode();
                        // Sound plays only when the ringer is neither silent nor vibrate-only.
                        if (ringerMode != AudioManager.RINGER_MODE_SILENT && ringerMode != AudioManager.RINGER_MODE_VIBRATE)
                        {
                            MessageAlert.playSound(host, R.raw.msg_voice);
                        }
                    }
                }

                if (type == SoundType.TypeDefault || type == SoundType.TypeShock)
                {
                    Vibrator vibrator = host.getVibrator();
                    if (vibrator != null && host.hasPermission(Permission.VIBRATE))
                    {
                        long[] patter = { 30L, 80L, 20L, 100L, 50L, 200L };
                        // Off and on times in ms alternate from a 30 ms wait, giving pulses of 80,
                        // 100 and 200 ms over 480 ms; repeat index -1 plays it once.
                        vibrator.vibrate(patter, -1);
                    }
                }
            }
        }
    }
}
