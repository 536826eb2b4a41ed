/*
 * A GLSurfaceView that passes surface size changes to a delegate, with a static probe that reads
 * GPU details once. initGlConfig attaches a throwaway 1x1 instance to a parent so that a GL
 * context is created. The renderer's onSurfaceCreated then stores the maximum texture size, the
 * parsed GPU type and the GL_VENDOR string in static fields, and the getters expose them. Until
 * that callback runs on the GL thread, the getters return 0 or null.
 */
package com.obdaza.android.mvc.view;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.obdaza.android.util.LogUtil;
import com.obdaza.android.util.camera.GpuType;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 相机拍摄页面显示View
 * 
 */
public class LasqueSurfaceView extends GLSurfaceView {

	private CameraSurfaceViewDelegate delegate;

	static int maxTextureSize = 0;
	static GpuType gpuType = null;
	static String cpuInfo;

	public static String getCpuInfo(){
		return cpuInfo;
	}
	public static GpuType getGpuType(){
		return gpuType;
	}
	public static int getMaxTextureSize(){
		return maxTextureSize;
	}
	/**
	 * 初始化GL配置
	 */
	public static void initGlConfig(Context context, ViewGroup parent){
		// gpuType serves as the done flag; if parse returned null, a later call runs the probe
		// again.
		if(context == null || parent == null || gpuType != null)
			return;
		
		LasqueSurfaceView view = new LasqueSurfaceView(context);
		view.setRenderer(new Renderer() {
			
			@Override
			public void onSurfaceCreated(GL10 arg0, EGLConfig arg1) {
				// The queries have to run here because the GL context is current only on the
				// renderer thread inside this callback.
				int[] maxsize = new int[1];
				GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxsize, 0);
				maxTextureSize = maxsize[0];
				gpuType = GpuType
						.parse(GLES20.glGetString(GLES20.GL_RENDERER));
				cpuInfo = GLES20.glGetString(GLES20.GL_VENDOR);
				LogUtil.logInfo("readerGPUConfig: %s | %s | %s", maxTextureSize, gpuType != null ?gpuType.getFullName():"null", cpuInfo);
			}
			
			@Override
			public void onSurfaceChanged(GL10 arg0, int arg1, int arg2) {
			}
			
			@Override
			public void onDrawFrame(GL10 arg0) {
			}
		});
		// The view must be attached to get a surface; a 1x1 size keeps it effectively invisible.
		parent.addView(view,1,1);
	}
	
	public LasqueSurfaceView(Context context) {
		super(context);
		initView();
	}

	public LasqueSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Called from both constructors; the method is empty here and serves as a hook for subclasses.
	 */
	protected void initView() {

	}

	/**
	 * 设置代理
	 */
	public void setDelegate(CameraSurfaceViewDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// GLSurfaceView handles the resize first, and only then is the delegate told.
		super.surfaceChanged(holder, format, width, height);
		if (delegate != null) {
			delegate.onSurfaceChanged(holder, format, width, height);
		}
	}

	/**
	 * 相机拍摄的View代理
	 * 
	 * 
	 */
	public interface CameraSurfaceViewDelegate {
		/**
		 * SurfaceView变化
		 */
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height);

	}
}
