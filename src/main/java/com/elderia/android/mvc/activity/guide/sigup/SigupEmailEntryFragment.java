/*
 * First screen of email signup. It validates the address, asks the server whether it is unique,
 * and on an ok reply stores it in the shared params and pushes the password step. The agreement
 * checkbox drives whether the next button is enabled, and the keyboard submit honours that state
 * too. The right navigator button flips to phone entry instead.
 */
package com.elderia.android.mvc.activity.guide.sigup;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.LasqueEditText;
import com.obdaza.android.mvc.view.widget.LasqueEditText.OnLasqueEditTextSubmitListener;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar.NavigatorBarButtonInterface;
import com.elderia.android.R;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.mvc.activity.common.WebFragment;
import com.elderia.android.mvc.view.guide.UserAgreementView;
import com.elderia.android.mvc.view.guide.UserAgreementView.UserAgreementDelegate;
import com.elderia.android.mvc.view.widget.ValidateTextField;
import com.elderia.android.validation.InputValidator.ValidateRule;

public class SigupEmailEntryFragment extends SigupBaseFragment implements 
						OnClickListener, 
						OnLasqueEditTextSubmitListener,
						UserAgreementDelegate{
	
	/**
	 * This is the layout id given to the base class in the constructor.
	 */
	public static final int layoutId = R.layout.guide_sigup_email_entry_fragment;
	
	protected UserAgreementView userAgreement;
	protected LasqueButton nextButton;
	
	ValidateTextField emailField;
	
	public SigupEmailEntryFragment(){
		super();
		// The type is fixed here and pushFragment carries it down to the nickname step, where it
		// is handed to SignupRequest.
		sigupType = SigupType.Email;
		setRootViewLayoutId(layoutId);
	}
	

	@Override
	protected void loadView(ViewGroup root) {
		// 邮箱输入框
		emailField = (ValidateTextField) getViewById(R.id.emailField);
		// The EMAIL rule makes validate() fail on malformed input, so no request is sent for it.
		emailField.setValidateType(ValidateRule.EMAIL);
		emailField.setSubmitListener(this);
		// 用户协议
		userAgreement = (UserAgreementView) getViewById(R.id.userAgreement);
		// The agreement view calls back into onCheckedChange and onUserAgreementClicked below.
		userAgreement.setUserAgreementDelegate(this);
		// 点击下一步
		nextButton = (LasqueButton) getViewById(R.id.nextButton);
		nextButton.setOnClickListener(this);
	}
	

	/**
	 * 提交邮箱 
	 */
	private void submitEmail(){
		// 验证邮箱
		if(!emailField.validate()) return;
		
		// The loading hub is shown before the uniqueness check starts.
		hubShow(R.string.sinup_loading);
		
		ApiResponse response = new ApiResponse() {
			@Override
			public void ok(ApiResponse apiResponse) {
				// The email enters the shared params only after the server answers ok, so a
				// rejected address never reaches the signup request. The field is read again at
				// callback time, not captured earlier.
				params.put("email", emailField.getInputText());
				SigupPasswordFragment fragment = new SigupPasswordFragment();
				pushFragment(fragment);
			}
		};
		String email = emailField.getInputText();
		// The check uses its own ApiParams, so the shared signup params stay untouched until ok.
		ApiParams checkParams = new ApiParams();
		// If the field returns null, the request is posted without an email key.
		if(email != null){
			checkParams.put("email", email);
		}
		UserManager.instance.postRequest("/user/checkunique", checkParams, false, response);
	}


	
	@Override
	public void onClick(View v) {
		// A rapid second tap is ignored, which stops two checks and two pushed password steps.
		if(LasqueViewHelper.isFastDoubleClick()) return ;
		switch (v.getId()){
			case R.id.nextButton:
				submitEmail();
				break;
		}
	}
	
	@Override
	public boolean onLasqueEditTextSubmit(LasqueEditText view) {
		// The keyboard submit follows the disabled button, so the agreement checkbox cannot be
		// bypassed with the enter key.
		if(!nextButton.isEnabled()) return false;
		submitEmail();
		return false;
	}


	@Override
	public void onCheckedChange(boolean isCheck) {
		// The next button is enabled only while the agreement is checked.
		nextButton.setEnabled(isCheck);
	}


	@Override
	public void onUserAgreementClicked(String url) {
		WebFragment fragment = new WebFragment();
		fragment.setUrl(url);
		// The agreement page opens in a modal navigation activity, leaving this step where it is.
		presentModalNavigationActivity(fragment);
	}


	@Override
	public void navigatorBarRightAction(NavigatorBarButtonInterface navButton) {
		// The phone fragment is not passed through pushFragment. It keeps its own type Phone and a
		// fresh params object.
		SigupPhoneEntryFragment phoneFragment = new SigupPhoneEntryFragment();
		filpModalNavigationActivity(phoneFragment, true);
	}
	
	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar navigationBar) {
		super.navigatorBarLoaded(navigationBar);
		// The right button label offers phone signup, matching navigatorBarRightAction.
		setNavRightButton(R.string.sinup_phone);
		setTitle(R.string.sinup_email);
	}
}
