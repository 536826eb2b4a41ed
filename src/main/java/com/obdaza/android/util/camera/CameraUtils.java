/*
 * Static helpers for the legacy Camera API: opening a camera by facing, turning screen rotation
 * into preview and picture angles, setting focus, flash and JPEG parameters, and picking preview
 * and picture sizes. None of these methods calls setParameters, so changes to a Camera.Parameters
 * object take effect only once the caller applies it to the camera. Size selection sorts a copy of
 * the supported sizes and prefers the aspect ratio closest to a target, within a maximum size.
 */
package com.obdaza.android.util.camera;

import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;

import com.obdaza.android.util.CameraSize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 相机工具：打开相机，方向计算，参数设置，尺寸选择
 */
public final class CameraUtils
{
	/** 聚焦区域半径（相机坐标 -1000~1000） */
	private static final int FOCUS_AREA_RADIUS = 100;

	/**
	 * 打开与相机信息相同朝向的相机
	 *
	 * @return 相机，失败时返回null
	 */
	public static Camera open(Camera.CameraInfo cameraInfo)
	{
		if (cameraInfo == null) return null;
		// One CameraInfo is reused for every index, and only its facing is compared.
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++)
		{
			Camera.getCameraInfo(i, info);
			if (info.facing != cameraInfo.facing) continue;
			try
			{
				return Camera.open(i);
			}
			catch (RuntimeException e)
			{
				// If the first camera with the right facing fails to open, null is returned
				// without trying later cameras of that facing.
				return null;
			}
		}
		return null;
	}

	/**
	 * 取得相机信息
	 *
	 * @param index 相机序号
	 * @param count 相机数量
	 * @return 相机信息，序号超出时返回null
	 */
	public static Camera.CameraInfo getCameraInfo(int index, int count)
	{
		// The index is checked against the caller's count, not Camera.getNumberOfCameras, so count
		// must come from that call.
		if (index < 0 || index >= count) return null;
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(index, info);
		return info;
	}

	/**
	 * 预览画面的显示方向
	 *
	 * @param displayRotation 屏幕旋转 Surface.ROTATION_*
	 */
	public static int getDisplayOrientation(Camera.CameraInfo cameraInfo, int displayRotation)
	{
		// ROTATION_0 to ROTATION_270 are 0 to 3, so multiplying by 90 gives degrees.
		int degrees = displayRotation * 90;
		// When isFrontFacing is true, orientation 270 at rotation 1 gives (360 - 360 % 360) % 360
		// = 0.
		if (CameraBase.isFrontFacing(cameraInfo)) return (360 - (cameraInfo.orientation + degrees) % 360) % 360;
		// Otherwise, orientation 90 at rotation 3 gives (90 - 270 + 360) % 360 = 180; adding 360
		// keeps the result non-negative.
		return (cameraInfo.orientation - degrees + 360) % 360;
	}

	/**
	 * 照片的旋转角度
	 *
	 * @param displayRotation 屏幕旋转 Surface.ROTATION_*
	 * @param deviceOrientation 设备方向角度（ScreenRotation.getCenter）
	 */
	public static int getPictureRotation(Camera.CameraInfo cameraInfo, int displayRotation, int deviceOrientation)
	{
		if (cameraInfo == null) return 0;
		// Front subtracts the device angle: orientation 270 with device 90 gives 180. Back adds
		// it: orientation 90 with device 90 gives 180.
		if (CameraBase.isFrontFacing(cameraInfo)) return (cameraInfo.orientation - deviceOrientation + 360) % 360;
		return (cameraInfo.orientation + deviceOrientation) % 360;
	}

	/**
	 * 设置聚焦区域和聚焦模式
	 *
	 * @param point 聚焦点（预览画面比例坐标 0~1）
	 * @param orientation 预览画面显示方向
	 * @param continuous true 使用连续聚焦（重置焦点），false 使用单次自动聚焦
	 * @return 是否支持聚焦区域
	 */
	public static boolean setFocusArea(Camera.Parameters params, PointF point, int orientation, boolean continuous)
	{
		// Returns false without touching params when no focus areas are supported; otherwise point
		// must be non-null.
		if (params == null || params.getMaxNumFocusAreas() <= 0) return false;
		// 画面坐标转为相机传感器坐标
		float x = point.x, y = point.y;
		// Adding 360 maps -90 to 270; angles other than 0, 90, 180 and 270 leave the point
		// unrotated.
		switch ((orientation + 360) % 360)
		{
			// At 90 degrees, a tap at (0.2, 0.7) becomes (0.7, 0.8).
			case 90: x = point.y; y = 1.0F - point.x; break;
			case 180: x = 1.0F - point.x; y = 1.0F - point.y; break;
			case 270: x = 1.0F - point.y; y = point.x; break;
		}
		// Maps 0 to 1 onto -1000 to 1000 and clamps the centre to -900 to 900, keeping the
		// 200-wide square inside the range; x 0.02 gives -960, which is clamped to -900, so the
		// area spans -1000 to -800.
		int centerX = Math.max(-1000 + FOCUS_AREA_RADIUS, Math.min(1000 - FOCUS_AREA_RADIUS, (int) (x * 2000 - 1000)));
		int centerY = Math.max(-1000 + FOCUS_AREA_RADIUS, Math.min(1000 - FOCUS_AREA_RADIUS, (int) (y * 2000 - 1000)));
		Rect rect = new Rect(centerX - FOCUS_AREA_RADIUS, centerY - FOCUS_AREA_RADIUS, centerX + FOCUS_AREA_RADIUS, centerY + FOCUS_AREA_RADIUS);
		// A single area with weight 1000, the highest allowed.
		params.setFocusAreas(Collections.singletonList(new Camera.Area(rect, 1000)));
		String mode = continuous ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : Camera.Parameters.FOCUS_MODE_AUTO;
		List<String> modes = params.getSupportedFocusModes();
		// The mode changes only if it is supported, but true is returned either way.
		if (modes != null && modes.contains(mode)) params.setFocusMode(mode);
		return true;
	}

	/**
	 * 设置闪光灯模式（不支持时忽略）
	 */
	public static void setFlashMode(Camera.Parameters params, String flashMode)
	{
		List<String> modes = params.getSupportedFlashModes();
		// A null mode list or an unsupported mode leaves the flash mode unchanged; params must be
		// non-null.
		if (modes != null && modes.contains(flashMode)) params.setFlashMode(flashMode);
	}

	/**
	 * 默认拍照参数：JPEG，最高质量
	 */
	public static void applyDefaults(Camera.Parameters params)
	{
		params.setPictureFormat(ImageFormat.JPEG);
		// 100 is the highest JPEG quality.
		params.setJpegQuality(100);
	}

	/**
	 * 预览帧使用 NV21 格式（二维码扫描按此格式读取）
	 */
	public static void fixParameters(Camera.Parameters params)
	{
		params.setPreviewFormat(ImageFormat.NV21);
	}

	/**
	 * 是否支持闪光灯
	 */
	public static boolean isFlashSupported(Camera.Parameters params)
	{
		List<String> modes = params == null ? null : params.getSupportedFlashModes();
		// Only on or auto counts, so a camera listing just torch or off reports no flash.
		return modes != null && (modes.contains(Camera.Parameters.FLASH_MODE_ON) || modes.contains(Camera.Parameters.FLASH_MODE_AUTO));
	}

	/**
	 * 拍照时焦点是否已锁定（连续聚焦模式），无需再次聚焦
	 */
	public static boolean isFocusLockSupported(Camera.Parameters params)
	{
		// True only while the current focus mode is continuous-picture.
		return params != null && Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(params.getFocusMode());
	}

	/**
	 * 当前预览尺寸（按显示方向旋转）
	 */
	public static CameraSize getOptimalSize(Camera.Parameters params, int orientation)
	{
		Camera.Size size = params.getPreviewSize();
		// At 90 or 270 degrees the two preview dimensions are passed in swapped order.
		if (orientation % 180 != 0) return new CameraSize(size.height, size.width);
		return new CameraSize(size.width, size.height);
	}

	/**
	 * 选择宽高比最接近目标、不超过最大尺寸的预览尺寸和照片尺寸
	 *
	 * @param target 目标尺寸（相机方向）
	 * @param maxSize 最大尺寸
	 */
	public static void applyPreviewSize(Camera.Parameters params, CameraSize target, CameraSize maxSize)
	{
		// Preview and picture use the same target and limit; a null choice, from a missing or
		// empty list, leaves that size as it was.
		Camera.Size preview = chooseSize(params.getSupportedPreviewSizes(), target, maxSize);
		if (preview != null) params.setPreviewSize(preview.width, preview.height);
		Camera.Size picture = chooseSize(params.getSupportedPictureSizes(), target, maxSize);
		if (picture != null) params.setPictureSize(picture.width, picture.height);
	}

	@SuppressWarnings("unchecked")
	private static Camera.Size chooseSize(List<Camera.Size> sizes, CameraSize target, CameraSize maxSize)
	{
		if (sizes == null || sizes.isEmpty()) return null;
		// Sorting a copy keeps the camera's list unchanged; the sort order decides ties and the
		// fallback.
		ArrayList<Camera.Size> sorted = new ArrayList<Camera.Size>(sizes);
		Collections.sort(sorted, new CameraSizeComparator());
		// With no target, ratio 0 makes the size with the smallest width-to-height ratio win.
		float ratio = target == null ? 0 : target.getAspectRatio();
		Camera.Size best = null;
		for (Camera.Size size : sorted)
		{
			if (maxSize != null && (size.width > maxSize.width || size.height > maxSize.height)) continue;
			// Sizes larger than maxSize in either dimension were skipped above. The strict
			// comparison keeps the earlier size on a tie; a target of 1.333 picks 1280x960 (1.333)
			// over 1920x1080 (1.778).
			if (best == null || Math.abs((float) size.width / size.height - ratio) < Math.abs((float) best.width / best.height - ratio)) best = size;
		}
		// If every size exceeds maxSize, the last size in sorted order is used.
		return best == null ? sorted.get(sorted.size() - 1) : best;
	}

	/**
	 * 候选尺寸是否比当前尺寸大（当前为null时总是）
	 */
	public static boolean isBetterSize(CameraSize current, CameraSize candidate)
	{
		// Compares areas: 1920x1080 (2073600) beats 1280x720 (921600).
		return current == null || candidate.width * candidate.height > current.width * current.height;
	}

	/**
	 * 解码采样率：缩小到不超过GPU纹理的最大尺寸
	 */
	public static int getSampleSize(int width, int height)
	{
		int maxSize = GpuConfig.getMaxSize();
		int sampleSize = 1;
		// The sample size doubles until the longer side divided by it fits; 4000x3000 with a
		// maximum of 2048 gives 2, since 4000 / 2 = 2000.
		while (Math.max(width, height) / sampleSize > maxSize)
			sampleSize *= 2;
		return sampleSize;
	}
}
