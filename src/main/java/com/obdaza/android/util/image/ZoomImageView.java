/*
 * Adds pager-friendly gestures and a simple lifecycle flag to the ImageViewTouch zoomable view.
 * onFling turns fast flings into animated scrolls. onScroll lets the parent view intercept touches
 * once the image cannot scroll further horizontally. The loaded flag is cleared by viewNeedRest
 * and viewWillDestory, and resetZoom animates back to the default scale.
 */
package com.obdaza.android.util.image;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.obdaza.android.mvc.view.LasqueViewInterface;
import com.obdaza.android.util.CameraHost;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class ZoomImageView extends ImageViewTouch implements LasqueViewInterface {

		public ZoomImageView(final Context context) {
			super(context);
		}
		
		public ZoomImageView(final Context context, final AttributeSet attrs) {
			super(context, attrs);
		}
	
		public ZoomImageView(final Context context, final AttributeSet attrs, final int defStyle) {
			super(context, attrs, defStyle);
		}
		
	    @Override
	    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
	        final float diffX = e2.getX() - e1.getX();
	        final float diffY = e2.getY() - e1.getY();
	        boolean result = false;
	        // The speed threshold grows with zoom: at scale 2, a fling must exceed 600 px/s on
	        // either axis.
	        final float scaledVelocityXLimit = getScale() * 300.0f;
	        final float scaledVelocityYLimit = getScale() * 300.0f;

	        if (Math.abs(velocityX) > scaledVelocityXLimit
	            || Math.abs(velocityY) > scaledVelocityYLimit) {
	            mUserScaled = true;
	            // Scrolls by the drag distance times the scale, animated over 300 ms.
	            scrollBy(diffX * getScale(), diffY * getScale(), 300);
	            invalidate();
	            result = true;
	        }
	        return result;
	    }
	    
		/**
		 * 滑动到图片边缘或未滑动时允许父类拦截触摸事件.
		 */
	    @Override
	    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
	    	final boolean res = super.onScroll(e1, e2, distanceX, distanceY);
	    	RectF rect = getBitmapRect();
			// Touches go back to the parent when the base scroll did nothing, when the move would
			// bring the bitmap's left edge to or past the view's left, or when it would bring the
			// bitmap's right edge to or inside the view's right. Otherwise the view keeps the
			// gesture.
			if(!res||(rect.left -distanceX)>=0||(rect.right - distanceX)<=this.getWidth()){
			    getParent().requestDisallowInterceptTouchEvent(false); 
			    return false;
			}else{
			    getParent().requestDisallowInterceptTouchEvent(true); 
			    return true;
			}
	    }
		
		
		protected boolean loaded;
		protected CameraHost dataContext;
		/**
		 * 设置相机配置信息.
		 * @param context 相机数据
		 * **/
		public void setContext(CameraHost context)
		{
			this.dataContext = context;
		}
		
		@Override
		public void viewDidLoad()
		{
			
		}


		/**
		 * view是否已经加载.
		 * 
		 * @return 是或否
		 */
		public final boolean isLoaded() {
			return loaded;
		}
		/**
		 * view 数据被重置.
		 */
		@Override
		public void viewNeedRest() {
			loaded = false;
		}

		/**
		 * view 即将被销毁.
		 */
		@Override
		public void viewWillDestory() {
			viewNeedRest();
		}

		/**
		 * 在view生命周期中加载页面数据或者状态.
		 */
		@Override
		public void loadView() {
		}
		
		public final void resetZoom(){
			// Zooms to the default scale for the current display type over 200 ms.
			zoomTo(getDefaultScale(getDisplayType()), 200);
		}
}
