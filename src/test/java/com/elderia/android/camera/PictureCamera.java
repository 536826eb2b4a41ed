/*
 * Robolectric shadow for Camera that adds every camera returned by open(int) to a static list. On
 * takePicture it calls the shutter callback, then passes the static picture bytes to the JPEG
 * callback and ignores the raw callback. Both fields are static and persist across tests unless
 * reset.
 */
package com.elderia.android.camera;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import android.hardware.Camera;

/**
 * Robolectric 的相机影子，拍照时交出测试设定的 JPEG（原影子交出空数据），并记下打开的相机
 */
@Implements(Camera.class)
public class PictureCamera extends ShadowCamera
{
	/** 下一张照片 */
	static byte[] picture;

	/** 打开过的相机，最后一个在末尾 */
	static final List<Camera> opened = new ArrayList<Camera>();

	@RealObject
	Camera real;

	@Implementation
	protected static Camera open(int cameraId)
	{
		Camera camera = ShadowCamera.open(cameraId);
		opened.add(camera);
		return camera;
	}

	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg)
	{
		if (shutter != null) shutter.onShutter();
		if (jpeg != null) jpeg.onPictureTaken(picture, real);
	}

	static Camera last()
	{
		// This throws if no camera has been opened yet.
		return opened.get(opened.size() - 1);
	}
}
