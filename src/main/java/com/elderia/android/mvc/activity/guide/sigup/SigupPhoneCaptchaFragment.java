/*
 * SMS code screen for phone signup. It shows the target number, counts down the resend button, and
 * can fill and submit the code from an incoming SMS. When the server accepts the code, it stores
 * the mobile number in the shared params and pushes the password step. setPhoneNumber and
 * setTimerButton must be called before the view loads, because loadView reads both. The SMS
 * listener and timer are released in onDestroyView.
 */
package com.elderia.android.mvc.activity.guide.sigup;

import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.LasqueEditText;
import com.obdaza.android.mvc.view.widget.LasqueEditText.OnLasqueEditTextSubmitListener;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.elderia.android.R;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.link.SmsVerifyLink;
import com.elderia.android.mvc.view.widget.ValidateTextField;
import com.elderia.android.receiver.SmsDispatcher;
import com.elderia.android.receiver.SmsDispatcher.SmsListener;
import com.elderia.android.validation.InputValidator.ValidateRule;

public class SigupPhoneCaptchaFragment extends SigupBaseFragment implements 
						OnClickListener,
						OnLasqueEditTextSubmitListener,SmsListener{
	
	public static final int layoutId = R.layout.guide_sigup_phone_captcha_fragment;
	
	/**
	 * The timer below is built from this: 60 * 1000 = 60000 ms, ticking every 1000 ms.
	 */
	public static final int TIMER_SECONDS = 60;
	public static final int TIMER_LIMIT_SECONDS = 1;
	/**
	 * The phone entry step sets this to true, because the first code has just been sent.
	 */
	private boolean startTimerOnLoad = false;
	
	/**
	 * The number is shown in the message and sent with both validation and resend.
	 */
	String phoneNumber;
	
	private ValidateTextField captchaField;
	private LasqueButton nextButton;
	private LasqueButton resendButton;
	

	private TextView messageText;
	
	public SigupPhoneCaptchaFragment(){
		super();
		setRootViewLayoutId(layoutId);
	}

	
	/**
	 * One timer instance is reused for the initial countdown and for each successful resend.
	 */
	private TimeCount timer = new TimeCount(TIMER_SECONDS * 1000, 1000);
	
	final void startCountdown(){
		timer.start();
	}
	
	@Override
	protected void loadView(ViewGroup root) {
		messageText  = (TextView)getViewById(R.id.messageText);
		// Here phoneNumber must already be set, or the message is formatted without it.
		messageText.setText(formatResStr(R.string.set_mobile_captcha_message, phoneNumber));
		
		captchaField = (ValidateTextField) getViewById(R.id.captchaField);
		captchaField.setValidateType(ValidateRule.CAPTCHA);
		captchaField.setSubmitListener(this);
		nextButton = (LasqueButton) getViewById(R.id.nextButton);
		nextButton.setOnClickListener(this);
		resendButton = (LasqueButton) getViewById(R.id.resendButton);
		resendButton.setOnClickListener(this);
		
		// After this registration, incoming SMS codes reach onSmsReceived until onDestroyView
		// removes the listener.
		SmsDispatcher.INSTANCE.addListener(this);
		
		if(startTimerOnLoad){
			startCountdown();
		}
	}
	
	/**
	 * 提交验证码
	 */
	private void submitCaptcha(){
		// 验证验证码
		if(!captchaField.validate()) return ;
		
		hubShow(R.string.sinup_loading);
		// This local params shadows the shared field and carries only mobile and validCode to the
		// validation call.
		ApiParams params = new ApiParams();
		params.put("mobile", phoneNumber);
		params.put("validCode", captchaField.getInputText());
		
		ApiResponse response = new ApiResponse() {
			@Override
			public void ok(ApiResponse apiResponse) {
				// The outer params must be named explicitly because of the local variable. Mobile
				// enters the shared params only after the code is accepted.
				SigupPhoneCaptchaFragment.this.params.put("mobile", phoneNumber);
				SigupPasswordFragment fragment = new SigupPasswordFragment();
				pushFragment(fragment);
			}
		};
		UserManager.instance.postRequest("/user/validmobile", params, false, response);
	}
	
	@Override
	public void onClick(View v) {
		if(LasqueViewHelper.isFastDoubleClick()) return ;
		switch (v.getId()){
			case R.id.nextButton:
				submitCaptcha();
				break;
			case R.id.resendButton:
				// Resend shows the loading hub and restarts the countdown only if sending the code
				// returns ok.
				hubShow(R.string.sinup_loading);
				ApiResponse response = new ApiResponse() {
					@Override
					public void ok(ApiResponse apiResponse) {
						startCountdown();
					};
				};
				UserManager.instance.sendRegisterCode(phoneNumber, response);
				break;
		}
	}
	
	@Override
	public boolean onLasqueEditTextSubmit(LasqueEditText view) {
		submitCaptcha();
		return false;
	}
	
	@Override
	public void onDestroyView() {
		// Cancelling the timer keeps tick and finish callbacks from updating the resend button
		// after its view is gone.
		SmsDispatcher.INSTANCE.removeListener(this);
		timer.cancel();
		super.onDestroyView();
	}
	
	private class TimeCount extends CountDownTimer {
		
		/**
		 * This base label is reused on every tick with the wait text appended, and restored alone
		 * on finish.
		 */
		private int resendLabelRes = R.string.set_mobile_captcha_button_resend;
		
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the bare label is restored and resend is enabled again.
			resendButton.setText(resendLabelRes);
			resendButton.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// For example, with 45300 ms left, 45300 / 1000 = 45, so the label gets the wait text
			// for 45 seconds and the button stays disabled.
			String nowStr = getResString(resendLabelRes);
			nowStr += formatResStr(R.string.wait_x_seconds, millisUntilFinished
					/ 1000);
			resendButton.setText(nowStr);
			resendButton.setEnabled(false);
		}
	}


	@Override
	public void onSmsReceived(SmsVerifyLink verifyLink) {
		// The received code is written into the field and submitted at once. It still passes
		// through the CAPTCHA validate check.
		captchaField.setText(verifyLink.getCode());
		submitCaptcha();
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
	public void setTimerButton(boolean startTimerOnLoad) {
		this.startTimerOnLoad = startTimerOnLoad;
	}
}
