/*
 * First step of mobile binding: the user types a phone number, checked against the MOBILE rule.
 * The number is submitted by the next button or the keyboard action, and both go through
 * submitPhone. That method posts the number to /cert/mobile. On success it stores the number on
 * the user, then pushes SetMobileCaptchaFragment with its resend countdown set to start on load.
 */
package com.elderia.android.mvc.activity.setting.account.setmobile;

import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.LasqueEditText;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.R;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.mvc.activity.setting.account.SetUserBaseFragment;
import com.elderia.android.mvc.view.widget.ValidateTextField;
import com.elderia.android.validation.InputValidator;

public class SetMobileFragment extends SetUserBaseFragment implements
		View.OnClickListener, LasqueEditText.OnLasqueEditTextSubmitListener
{
	public static final int layoutId = R.layout.setting_account_set_mobile_fragment;
	ValidateTextField phoneField;
	private LasqueButton nextStepButton;

	public SetMobileFragment()
	{
		super();
		this.setRootViewLayoutId(layoutId);
	}

	private void submitPhone()
	{
		// Nothing is sent when the number fails validation.
		if (this.phoneField.validate())
		{
			this.hubShow(R.string.set_mobile_loading);
			UserManager.instance
					.postRequest("/cert/mobile",
							new ApiParams("mobile",
									this.phoneField.getInputText()),
							true, new ApiResponse()
							{

								@Override
								public void ok(ApiResponse response)
								{
									// Stored before the push because the code screen's message
									// reads user.mobile when its view loads.
									SetMobileFragment.this.user.mobile =
											SetMobileFragment.this.phoneField
													.getInputText();
									SetMobileCaptchaFragment fragment =
											new SetMobileCaptchaFragment();
									// Must be set before pushing, since the code screen reads the
									// flag only during loadView.
									fragment.setTimerButton(true);
									SetMobileFragment.this
											.pushFragment(fragment);
								}

							});
		}
	}

	@Override
	protected void loadView(ViewGroup mainView)
	{
		this.phoneField = this.getViewById(R.id.phoneNumberField);
		this.phoneField.setValidateType(
				InputValidator.ValidateRule.MOBILE);
		this.phoneField.setSubmitListener(this);
		this.nextStepButton = this.getViewById(R.id.nextStepButton);
		this.nextStepButton.setOnClickListener(this);
	}

	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar)
	{
		super.navigatorBarLoaded(navigatorBar);
		this.setTitle(R.string.set_mobile_title);

	}

	@Override
	public void onClick(View v)
	{
		// Repeated fast taps are dropped, so one tap cannot send the number twice.
		if (LasqueViewHelper.isFastDoubleClick()) return;
		switch (v.getId())
		{
			case R.id.nextStepButton:
				this.submitPhone();
				break;
		}
	}

	@Override
	public boolean onLasqueEditTextSubmit(LasqueEditText field)
	{
		this.submitPhone();
		// Sends the number and returns false to the edit text's submit callback.
		return false;
	}
}
