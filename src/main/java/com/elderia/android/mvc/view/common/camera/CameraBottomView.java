/*
 * Bottom strip of the camera screen: a capture button, a preview thumbnail with a count badge, and
 * a next-step button. Clicks become numeric action codes sent to a CameraBottomViewDelegate. The
 * preview and next-step views start hidden and are revealed through showModule, while setPreview
 * updates thumbnail and badge together. loadView must run before any other method, since every
 * view field is filled there.
 */
package com.elderia.android.mvc.view.common.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.util.CameraSize;
import com.obdaza.android.util.camera.ScreenRotation;
import com.elderia.android.R;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;
import com.elderia.android.mvc.view.widget.ElderiaThumb;

/**
 * 拍照界面底部模块
 */
public class CameraBottomView extends ElderiaRelativeLayout  implements View.OnClickListener{
	public static final int layoutId = R.layout.common_camera_bottom_view;

	public interface CameraBottomViewDelegate{
		/**
		 * Receives 0 for the capture button, 1 for the preview thumbnail and 3 for next step.
		 */
		void onCaptureAction(int actionId);
	}

	private CameraSize previewSizeInfo;

	private ImageView captureButton;
	private ElderiaThumb previewWindow;
	private ImageView nextStepButton;
	private TextView badgeView;
	private CameraBottomViewDelegate delegate;
	
	public CameraBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CameraBottomView(Context context) {
		super(context);
	}

	public CameraBottomView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}

	@Override
	public void loadView() {
		super.loadView();
		this.captureButton = getViewById(R.id.button_capture);
		this.captureButton.setOnClickListener(this);

		this.previewWindow = getViewById(R.id.previewWindow);
		// Stays hidden until showModule reveals it.
		this.previewWindow.setVisibility(View.INVISIBLE);//默认隐藏
		this.previewWindow.setOnClickListener(this);

		this.badgeView = getViewById(R.id.badgeView);
		this.badgeView.setVisibility(View.INVISIBLE);

		this.nextStepButton = getViewById(R.id.nextStep);
		this.nextStepButton.setVisibility(View.INVISIBLE);
		this.nextStepButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Repeat taps reported by isFastDoubleClick, and taps while no delegate is set, are
		// dropped.
		if(LasqueViewHelper.isFastDoubleClick() || this.delegate == null) return;
		switch(v.getId()){
		case R.id.nextStep:
            delegate.onCaptureAction(3);
			break;
		case R.id.previewWindow:
            delegate.onCaptureAction(1);
			break;
		case R.id.button_capture:
            delegate.onCaptureAction(0);
			break;
		}
	}
	
	//捕获按钮视图方向
	private int currentOrientation = 0;

    /**
     * 拍照按钮方向角度
     */
    public void orienView(ScreenRotation mScreenRotation) {
        // currentOrientation holds the angle the button was last turned to; the same orientation
        // again returns early so the animation doesn't replay.
        if(currentOrientation == mScreenRotation.getOppositeAngle()) return;
        int[] rotationPair = mScreenRotation.getRotationPair(currentOrientation);
        // Rotates about the button's own centre (0.5, 0.5 relative to itself) between the pair of
        // angles ScreenRotation supplies.
        RotateAnimation animation = new RotateAnimation( rotationPair[0] , rotationPair[1] , RotateAnimation.RELATIVE_TO_SELF, 0.5f , RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        animation.setFillEnabled(true);
        // fillAfter keeps the button at the end angle once the 200 ms animation finishes; without
        // it the button would snap back.
        animation.setFillAfter(true);
        this.captureButton.startAnimation(animation);
        // Stored so the next call starts its rotation from this angle.
        currentOrientation = mScreenRotation.getOppositeAngle();
    }

    /**
     * 预览窗口尺寸定义
     */
	public CameraSize previewSize() {
		// Built once from previewWindow on first call, so loadView must already have run.
		if(previewSizeInfo == null){
			previewSizeInfo = new CameraSize(this.previewWindow);
		}
		return previewSizeInfo;
	}

    public void setDelegate(CameraBottomViewDelegate delegate) {
        this.delegate = delegate;
    }

	public void setBadge(String text){
        // null hides the badge; any non-null text shows it.
        showView(this.badgeView,text != null);
		this.badgeView.setText(text);
	}

    /**
     * 相册预览图展示更新
     */
    public void setPreview(Bitmap previewImage,int index) {
        this.previewWindow.setImageBitmapWithAmin(previewImage);
        // The index becomes text, so the badge is shown here, e.g. index 3 shows "3".
        setBadge(index+"");
    }

    /**
     * 展示/隐藏底部相关模块字段
     */
    public void showModule(boolean preview,boolean nextstep) {
        // Only true values act: passing false leaves that view's current visibility as it is.
        if(preview) {
            showView(this.previewWindow, preview);
        }
        if (nextstep) {
            showView(this.nextStepButton, nextstep);
        }
    }

}
