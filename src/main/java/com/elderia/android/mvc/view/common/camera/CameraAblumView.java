/*
 * A thumbnail widget for the camera's album entry; it adds only its layout id to ElderiaThumb, and
 * every constructor passes straight through.
 */
package com.elderia.android.mvc.view.common.camera;

import android.content.Context;
import android.util.AttributeSet;

import com.elderia.android.R;
import com.elderia.android.mvc.view.widget.ElderiaThumb;

/**
 * 相机——相册
 */
public class CameraAblumView extends ElderiaThumb {

	public static final int layoutId = R.layout.mvc_view_common_camera_ablum_view;
	
	public CameraAblumView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}
	
	public CameraAblumView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}
	
	public CameraAblumView(Context context) {
	    super(context);
	}

}
