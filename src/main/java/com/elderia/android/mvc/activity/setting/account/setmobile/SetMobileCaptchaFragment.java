/*
 * Second step of mobile binding: the user enters the SMS code sent to the number from the previous
 * step. The code can arrive three ways: the next button, the keyboard submit action or an incoming
 * SMS through SmsDispatcher, and all three go through submitCaptcha. A valid code is posted to
 * /cert/bindmobile; on success the user is marked verified and the success screen is pushed. The
 * resend button requests a new code and starts a 60-second countdown, during which TimeCount keeps
 * the button disabled.
 */
package com.elderia.android.mvc.activity.setting.account.setmobile;

import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.LasqueEditText;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.R;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.link.SmsVerifyLink;
import com.elderia.android.mvc.activity.setting.account.SetUserBaseFragment;
import com.elderia.android.mvc.view.widget.ValidateTextField;
import com.elderia.android.receiver.SmsDispatcher;
import com.elderia.android.validation.InputValidator;

public class SetMobileCaptchaFragment extends SetUserBaseFragment implements
		View.OnClickListener, LasqueEditText.OnLasqueEditTextSubmitListener,
		SmsDispatcher.SmsListener
{
	/**
	 * The countdown length in seconds; the timer below converts it to milliseconds and ticks once
	 * per second.
	 */
	public static final int TIMER_SECONDS = 60;
	public static final int TIMER_LIMIT_SECONDS = 1;
	public static final int layoutId = R.layout.setting_account_set_mobile_captcha_fragment;
	private TextView messageView;
	private ValidateTextField captchaField;
	private LasqueButton nextStepButton;
	private LasqueButton resendButton;

	/**
	 * Set through setTimerButton before the view loads, so the countdown can start as soon as the
	 * resend button exists.
	 */
	private boolean startTimerOnLoad = false;
	/**
	 * A single timer instance per fragment; it is started on resend and cancelled in
	 * onDestroyView.
	 */
	private TimeCount timeCount = new TimeCount(TIMER_SECONDS * 1000, 1000);

	public SetMobileCaptchaFragment()
	{
		super();
		this.setRootViewLayoutId(layoutId);
	}

	/** 开始重发倒计时 */
	final void startTimer()
	{
		this.timeCount.start();
	}

	private void submitCaptcha()
	{
		// Invalid input sends nothing. Because an incoming SMS also lands here, a code that fails
		// the CAPTCHA rule is not submitted.
		if (this.captchaField.validate())
		{
			this.hubShow(R.string.set_mobile_loading);
			UserManager.instance.postRequest("/cert/bindmobile",
					new ApiParams("validCode", this.captchaField.getInputText()),
					true, new ApiResponse()
					{

						@Override
						public void ok(ApiResponse response)
						{
							// The verified flag is set only on the local user object; no user is
							// read from the response.
							SetMobileCaptchaFragment.this.user.mobileVerified = true;
							SetMobileCaptchaFragment.this
									.pushFragment(new SetMobileSucceFragment());
						}

					});
		}
	}

	@Override
	protected void loadView(ViewGroup mainView)
	{
		this.messageView = this.getViewById(R.id.messageText);
		// Reads user.mobile, which the phone step fills in before pushing this fragment.
		this.messageView.setText(this.formatResStr(
				R.string.set_mobile_captcha_message, this.user.mobile));
		this.captchaField = this.getViewById(R.id.captchaField);
		this.captchaField.setValidateType(
				InputValidator.ValidateRule.CAPTCHA);
		this.captchaField.setSubmitListener(this);
		this.nextStepButton = this.getViewById(R.id.nextStepButton);
		this.nextStepButton.setOnClickListener(this);
		this.resendButton = this.getViewById(R.id.resendButton);
		this.resendButton.setOnClickListener(this);
		// Registers for incoming codes; the matching removal is in onDestroyView.
		SmsDispatcher.INSTANCE.addListener(this);
		// Runs after resendButton is assigned, because every tick writes to that button.
		if (this.startTimerOnLoad) this.startTimer();
	}

	@Override
	public void navigatorBarBackAction(
			LasqueNavigatorBar.NavigatorBarButtonInterface button)
	{
		// Hides the keyboard before popping back to the phone entry step.
		context.hideSoftInput();
		popFragment();
	}

	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar)
	{
		super.navigatorBarLoaded(navigatorBar);
		this.setTitle(R.string.setting_account_mobile_code);
	}

	@Override
	public void onClick(View v)
	{
		if (LasqueViewHelper.isFastDoubleClick()) return;
		switch (v.getId())
		{
			case R.id.resendButton:
				this.hubShow(R.string.set_mobile_loading);
				// The new countdown starts only after the server confirms the resend, so a failed
				// request leaves the button enabled.
				UserManager.instance.postRequest(
						"/cert/getverifycode", null, true, new ApiResponse()
						{

							@Override
							public void ok(ApiResponse response)
							{

								SetMobileCaptchaFragment.this.startTimer();
							}
						});
				break;
			case R.id.nextStepButton:
				this.submitCaptcha();
				break;
		}
	}

	@Override
	public void onDestroyView()
	{
		SmsDispatcher.INSTANCE.removeListener(this);
		// Cancelling stops further ticks from touching the button after the view is gone.
		this.timeCount.cancel();
		super.onDestroyView();
	}

	@Override
	public boolean onLasqueEditTextSubmit(LasqueEditText field)
	{
		this.submitCaptcha();
		// Submits the code and returns false to the edit text's submit callback.
		return false;
	}

	@Override
	public void onSmsReceived(SmsVerifyLink verifyLink)
	{
		// Fills the field with the received code, then submits it as if the user had typed it.
		this.captchaField.setText(verifyLink.getCode());
		this.submitCaptcha();

	}

	/**
	 * Drives the resend button's label and enabled state for the length of one countdown.
	 */
	private class TimeCount extends CountDownTimer
	{
		private int resendLabelResid = R.string.set_mobile_captcha_button_resend;

		public TimeCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish()
		{
			// At the end the plain resend label comes back and the button can be tapped again.
			SetMobileCaptchaFragment.this.resendButton
					.setText(this.resendLabelResid);
			SetMobileCaptchaFragment.this.resendButton.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			String buttonText = SetMobileCaptchaFragment.this.getResString(
					this.resendLabelResid);
			// Integer division gives whole seconds; for example 45300 ms left shows the resend
			// label followed by the wait string formatted with 45.
			buttonText += SetMobileCaptchaFragment.this.formatResStr(
					R.string.wait_x_seconds, (millisUntilFinished / 1000));
			SetMobileCaptchaFragment.this.resendButton.setText(buttonText);
			SetMobileCaptchaFragment.this.resendButton.setEnabled(false);
		}
	}

	/**
	 * Takes effect only if called before loadView, which reads the flag once.
	 */
	public void setTimerButton(boolean isStart)
	{
		this.startTimerOnLoad = isStart;
	}
}
