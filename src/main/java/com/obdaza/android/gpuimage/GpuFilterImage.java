/*
 * GPUImage built from the Android context of the given CameraHost.
 */
package com.obdaza.android.gpuimage;

import com.obdaza.android.util.CameraHost;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * 相机实时滤镜图像
 */
public final class GpuFilterImage extends GPUImage
{
	public GpuFilterImage(CameraHost host)
	{
		super(host.getContext());
	}
}
