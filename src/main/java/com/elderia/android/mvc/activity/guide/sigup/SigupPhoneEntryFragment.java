/*
 * Phone signup entry screen. It validates the mobile number, asks the server to send a
 * registration code, and on ok pushes the captcha step with the number and the timer flag already
 * set. The next button follows the agreement checkbox, including for keyboard submit. The right
 * navigator button flips to email signup.
 */
package com.elderia.android.mvc.activity.guide.sigup;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.LasqueEditText;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar.NavigatorBarButtonInterface;
import com.elderia.android.R;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.mvc.activity.common.WebFragment;
import com.elderia.android.mvc.view.guide.UserAgreementView;
import com.elderia.android.mvc.view.guide.UserAgreementView.UserAgreementDelegate;
import com.elderia.android.mvc.view.widget.ValidateTextField;
import com.elderia.android.validation.InputValidator.ValidateRule;

/**
 * 手机输入框 
 *
 */
public class SigupPhoneEntryFragment extends SigupBaseFragment implements 
							OnClickListener,
							LasqueEditText.OnLasqueEditTextSubmitListener,
							UserAgreementDelegate{
	
	public static final int layoutId = R.layout.guide_sigup_phone_entry_fragment;
	
	private ValidateTextField phoneField;
	protected LasqueButton nextButton;
	protected UserAgreementView userAgreement;
	
	public SigupPhoneEntryFragment(){
		super();
		// The type Phone is set here and flows to later steps through pushFragment, ending at
		// SignupRequest.
		sigupType = SigupType.Phone;
		setRootViewLayoutId(layoutId);
	}
	
	@Override
	protected void loadView(ViewGroup root) {
		phoneField = (ValidateTextField) getViewById(R.id.phoneNumberField);
		// The MOBILE rule blocks malformed numbers before any code is requested.
		phoneField.setValidateType(ValidateRule.MOBILE);
		phoneField.setSubmitListener(this);
		// 用户协议
		userAgreement = (UserAgreementView) getViewById(R.id.userAgreement);
		userAgreement.setUserAgreementDelegate(this);
		nextButton = (LasqueButton) getViewById(R.id.nextButton);
		nextButton.setOnClickListener(this);
	}
	
	/**
	 * 提交手机号码 
	 */
	private void submitPhone(){
		// Validation fails before the hub is shown, so an invalid number produces no loading state
		// or request.
		if(!phoneField.validate()) return ;
		hubShow(R.string.sinup_loading);
		
		ApiResponse response = new ApiResponse() {
			@Override
			public void ok(ApiResponse apiResponse) {
				goSigupPhoneCaptcha();
			}
		};
		// The captcha step is pushed only after the send request reports ok.
		UserManager.instance.sendRegisterCode(phoneField.getInputText(), response);
	}
	
	/**
	 * 跳转到验证码视图 
	 */
	protected void goSigupPhoneCaptcha() {
		// The field is read again here when the callback runs. The number is not put in params
		// yet; the captcha step adds it after the code is verified.
		SigupPhoneCaptchaFragment fragment = new SigupPhoneCaptchaFragment();
		fragment.setPhoneNumber(phoneField.getInputText());
		// The timer starts on load because a code was just sent, which blocks an immediate resend.
		fragment.setTimerButton(true);
		pushFragment(fragment);
	}


	@Override
	public void onClick(View v) {
		// A fast second tap is ignored, so no second code is sent.
		if(LasqueViewHelper.isFastDoubleClick()) return ;
		switch (v.getId()){
			case R.id.nextButton:
				submitPhone();
				break;
		}
	}
	
	@Override
	public boolean onLasqueEditTextSubmit(LasqueEditText view) {
		// Enter on the keyboard is ignored while the agreement is unchecked, the same as the
		// disabled button.
		if(!nextButton.isEnabled()) return false;
		submitPhone();
		return false;
	}

	@Override
	public void onCheckedChange(boolean isCheck) {
		// The agreement checkbox alone decides whether the next button can be used.
		nextButton.setEnabled(isCheck);
	}

	@Override
	public void onUserAgreementClicked(String url) {
		WebFragment fragment = new WebFragment();
		fragment.setUrl(url);
		// The agreement opens modally, and this step stays underneath unchanged.
		presentModalNavigationActivity(fragment);
	}

	@Override
	public void navigatorBarRightAction(NavigatorBarButtonInterface navButton) {
		// The email fragment is flipped to directly, not pushed, so it keeps its own Email type
		// and empty params.
		SigupEmailEntryFragment emailFragment = new SigupEmailEntryFragment();
		filpModalNavigationActivity(emailFragment, true);
	}
	
	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar navigationBar) {
		super.navigatorBarLoaded(navigationBar);
		// The right button offers email signup, matching navigatorBarRightAction above.
		setNavRightButton(R.string.sinup_email);
		setTitle(R.string.sinup_phone);
		
	}
}
