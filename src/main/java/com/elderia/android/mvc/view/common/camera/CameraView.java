/*
 * Camera preview container that turns single-finger touches into touch-down, tap and long-press
 * callbacks. Listeners get coordinates scaled to 0..1 of the view size, and the focus marker moves
 * only when a listener returns true. A Handler runs longPressRunnable 600 ms after a press, and
 * moving more than 20 px restarts that wait. touchHandled ensures only one of tap or long press
 * fires per gesture. resetWithSize rebuilds the surface view and sizes this layout to sit above
 * the toolbar; loadView must run before the focus methods.
 */
package com.elderia.android.mvc.view.common.camera;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.obdaza.android.mvc.view.LasqueSurfaceView;
import com.obdaza.android.util.CameraSize;
import com.elderia.android.R;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;

/**
 * 相机预览视图，处理按下、点击对焦和长按
 */
public class CameraView extends ElderiaRelativeLayout
{
	public static final int LayoutId = R.layout.common_camera_view;
	/**
	 * Delay in milliseconds before a still press counts as a long press.
	 */
	public static final int LongPressDistance = 600;
	/**
	 * Movement in pixels, on either axis, allowed before the long-press wait restarts.
	 */
	public static final int LongPressOffset = 20;
	private OnCameraViewTouchDownListener touchDownListener;
	private OnCameraViewClickListener clickListener;
	OnCameraViewLongPressListener longPressListener;
	CameraFocusView focusView;
	PointF touchPoint = new PointF();
	boolean touchHandled;
	private LasqueSurfaceView surfaceView;
	private Handler handler = new Handler();
	private Runnable longPressRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Marks the gesture handled so the following ACTION_UP does not also report a tap.
			touchHandled = true;
			final PointF point = touchPoint;
			//判断是否需要回调
			if (longPressListener != null && point != null && longPressListener.onCameraViewLongPress(normalizePoint(point))) {
				focusView.setPosition(point);
			}
		}
	};
	
	private PointF normalizePoint(PointF point)
	{
		if (point == null) return null;
		PointF p = new PointF();
		// Example: a touch at (540, 960) in a 1080x1920 view becomes (0.5, 0.5).
		p.x = point.x/getWidth();
		p.y = point.y/getHeight();
		return p;
	}

	private void recordTouchPoint(MotionEvent event)
	{
		touchPoint.x = event.getX();
		touchPoint.y = event.getY();
		// Each recorded point cancels any pending long press; callers repost it when a new wait
		// should begin.
		handler.removeCallbacks(longPressRunnable);
	}
	public CameraView(Context context)
	{
		super(context);
	}
	
	/**
	 * 重置聚焦
	 * 
	 * @param point
	 */
	public void focuseNeedRest(PointF point)
	{
		if (point == null)	point = new PointF(0.5f, 0.5f);
		touchPoint.x = getWidth()*point.x;
		touchPoint.y = getHeight()*point.y;
		focusView.setPosition(touchPoint);
	}
	
	

	public CameraView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CameraView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	public void loadView()
	{
		super.loadView();
		focusView = (CameraFocusView)getViewById(R.id.focuseMarkView);
		focusView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 单位：像素
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Gestures with more than one pointer are left to the superclass.
		if (event.getPointerCount() > 1) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchHandled = false;
			recordTouchPoint(event);
			if (touchDownListener != null) {
				touchDownListener.onCameraViewTouchDown(event);
			}
			handler.postDelayed(longPressRunnable, LongPressDistance);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!touchHandled) {
				// Example: a drift from x=100 to x=125 exceeds 20 px, so the anchor moves to 125
				// and the 600 ms wait starts over.
				if (Math.abs(touchPoint.x - event.getX()) > LongPressOffset || Math.abs(touchPoint.y - event.getY()) > LongPressOffset) {
					recordTouchPoint(event);
					handler.postDelayed(longPressRunnable, LongPressDistance);
				}
			}	
			break;
		case MotionEvent.ACTION_UP:
			if (!touchHandled) {
				touchHandled = true;
				// Recording the up point also cancels the pending long press before the tap is
				// reported.
				recordTouchPoint(event);
				if (clickListener != null && clickListener.onCameraViewClick(normalizePoint(touchPoint))) {
					focusView.setPosition(touchPoint);
				}
			}
			break;
		default:
			touchHandled = true;
			recordTouchPoint(event);
			break;
		}
		// Always consumes the event so that move and up events keep arriving.
		return true;
	}

	public LasqueSurfaceView resetWithSize(CameraSize surfaceSize, int toolBarHeight)
	{
		if (surfaceSize == null) return null;
		
		CameraSize screenSize = context.getScreenSize();
		//如果不符合最小比例，重置
		if (surfaceSize.width < screenSize.width) {
			// Changes the passed size object in place, scaling height in proportion. Example:
			// 720x960 on a 1080-wide screen becomes 1080x1440, then is capped at the screen
			// height.
			surfaceSize.height = (int)Math.floor((float)surfaceSize.height/surfaceSize.width*screenSize.width);
			surfaceSize.width = screenSize.width;
		
			//不能超过屏幕高度
			if (surfaceSize.height > screenSize.height) surfaceSize.height = screenSize.height;
		}
		
		if (surfaceView != null) {
			this.removeView(surfaceView);
		}
		surfaceView = new LasqueSurfaceView(getContext());
		LayoutParams pramsSuf = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		surfaceView.setLayoutParams(pramsSuf);
		// Index 0 puts the new surface beneath the focus marker and the other children.
		this.addView(surfaceView, 0);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.getLayoutParams();
		params.height = surfaceSize.height;
		// Example: screen height 1920, preview height 1440 and toolbar 150 give a top margin of
		// 330; a negative result is clamped to 0.
		int topMargin = context.getScreenSize().height - surfaceSize.height - toolBarHeight;
		params.topMargin = topMargin>0?topMargin:0;
		this.setLayoutParams(params);
		return surfaceView;
	}
	public void setFoucsState(boolean isOK)
	{
		CameraFocusView.FocusType focuseState = CameraFocusView.FocusType.FocusFailed;
		if (isOK) {
			focuseState = CameraFocusView.FocusType.FocusSucceed;
		}
		focusView.setFoucsState(focuseState);
	}
	
	public void setTouchDownListener(OnCameraViewTouchDownListener touchDownListener)
	{
		this.touchDownListener = touchDownListener;
	}
	
	public void setTouchListener(OnCameraViewClickListener clickListener, OnCameraViewLongPressListener longPressListener)
	{
		this.clickListener = clickListener;
		this.longPressListener = longPressListener;
	}
	

	public static interface OnCameraViewClickListener
	{
		boolean onCameraViewClick(PointF point);
	}
	
	public static interface OnCameraViewLongPressListener
	{
		boolean onCameraViewLongPress(PointF point);
	}
	public static interface OnCameraViewTouchDownListener
	{
		void onCameraViewTouchDown(MotionEvent event);
	}
}
