/*
 * Camera toolbar that routes the cancel, flash, lens-switch and next buttons and a three-choice
 * flash popup through one click handler, which forwards actions to a CameraToolbarDelegate. The
 * chosen flash mode is kept in flashType, and getFlashModel reads back its parameter string.
 * loadView must run before any other method because it looks up every button. viewDidLoad then
 * hides the switch button when only one camera is reported. Every click that gets past the guard
 * closes the popup, except a click on the flash button itself.
 */
package com.elderia.android.mvc.view.common.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.elderia.android.R;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;

/**
 * 相机工具栏：取消、闪光灯、切换镜头、下一步
 */
public class CameraToolbar extends ElderiaRelativeLayout implements View.OnClickListener
{
	public static final int layoutId = R.layout.common_camera_toolbar;
	private LasqueButton cancelButton;
	private LasqueButton switchButton;
	private LinearLayout flashPopLayout;
	private LasqueButton flashButton;
	private LasqueButton nextButton;
	/**
	 * Starts as auto, so getFlashModel returns the auto parameter until the user picks another
	 * mode.
	 */
	private FlashType flashType = FlashType.FLASH_MODE_AUTO;
	private CameraToolbarDelegate delegate;
	
	public CameraToolbar(Context context)
	{
		super(context);
	}

	public CameraToolbar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CameraToolbar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	
	public String getFlashModel()
	{
		return flashType.getParamType();
	}

	public void hiddenPop()
	{
		flashPopLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void loadView()
	{
		super.loadView();
		this.cancelButton = (LasqueButton)getViewById(R.id.cameraCancel);
		cancelButton.setOnClickListener(this);
		this.flashButton = (LasqueButton)getViewById(R.id.cameraFlash);
		flashButton.setOnClickListener(this);
		this.switchButton = (LasqueButton)getViewById(R.id.cameraSwitch);
		switchButton.setOnClickListener(this);
		this.nextButton = (LasqueButton)getViewById(R.id.cameraNext);
		// Next keeps its space but stays hidden until showNextSetup makes it visible.
		nextButton.setVisibility(View.INVISIBLE);
		nextButton.setOnClickListener(this);
		this.flashPopLayout = (LinearLayout)getViewById(R.id.camera_flash_pop);
		showView(flashPopLayout, false);
		getViewById(R.id.flashModelOn).setOnClickListener(this);
		getViewById(R.id.flashModelOff).setOnClickListener(this);
		getViewById(R.id.flashModelAuto).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Clicks that come too soon after the last one, or that arrive with no delegate set, are
		// dropped entirely, so the popup is neither toggled nor closed.
		if (LasqueViewHelper.isFastDoubleClick() || delegate == null) {
			return;
		}
		boolean needShowPop = false;
		switch (v.getId()) {
		case R.id.cameraCancel:
			// Cancel reports type 0 and next reports type 1 through the same delegate callback.
			delegate.onCancelCameraAction(0);
			break;
		case R.id.cameraFlash:
			// Shows the popup only when it is currently GONE, otherwise hides it; needShowPop
			// stops the code below from closing it again at once.
			showView(flashPopLayout, flashPopLayout.getVisibility() == View.GONE);
			needShowPop = true;
			break;
		case R.id.cameraNext:
			delegate.onCancelCameraAction(1);
			break;
		case R.id.cameraSwitch:
			delegate.onSwitchPosition();
			break;
		case R.id.flashModelAuto:
			updateFlashType(FlashType.FLASH_MODE_AUTO);
			break;
		case R.id.flashModelOff:
			updateFlashType(FlashType.FLASH_MODE_OFF);
			break;
		case R.id.flashModelOn:
			updateFlashType(FlashType.FLASH_MODE_ON);
			break;
		}
		if (!needShowPop) {
			hiddenPop();
		}
	}
	
	public void setDelegate(CameraToolbarDelegate delegate)
	{
		this.delegate = delegate;
	}

	
	public void setStatus(boolean isCameraAvailable)
	{
		// INVISIBLE rather than GONE keeps the other toolbar buttons in place when the camera is
		// unavailable.
		this.flashButton.setVisibility(isCameraAvailable?View.VISIBLE:View.INVISIBLE);
	}

	public void showNextSetup() {
		nextButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void viewDidLoad()
	{
		super.viewDidLoad();
		// With a single camera there is nothing to switch to, so the button is hidden.
		if (context.getCameraCount() == 1) {
			switchButton.setVisibility(View.INVISIBLE);
		}
		else {
			switchButton.setOnClickListener(this);
		}
	}
	/**
	 * 更改闪光灯模式
	 */
	private void updateFlashType(FlashType flashType) {
		this.flashType = flashType;
		flashButton.setBackgroundResource(flashType.getIconId());
		// Relies on a delegate being set, which onClick checks before it can reach this call.
		this.delegate.onFlashModelChanged(flashType);
	}
	
	
	
	public static interface CameraToolbarDelegate
	{
		void onCancelCameraAction(int type);
		void onFlashModelChanged(FlashType flashType);
		void onSwitchPosition();
	}
}
