/*
 * Password step shared by email and phone signup. It checks the password rule and that both fields
 * match, writes both values into the shared params, and pushes the nickname step, which sends the
 * actual signup. No request is made here.
 */
package com.elderia.android.mvc.activity.guide.sigup;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.LasqueEditText;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.R;
import com.elderia.android.mvc.view.setting.TitleTextField;
import com.elderia.android.mvc.view.setting.TitleTextField.TtfInputType;
import com.elderia.android.validation.InputValidator.ValidateRule;

public class SigupPasswordFragment extends SigupBaseFragment implements 
							OnClickListener,
							LasqueEditText.OnLasqueEditTextSubmitListener{
	
	public static final int layoutId = R.layout.guide_sigup_password_fragment;
	
	private TitleTextField confirmPasswordField;
	private LasqueButton nextButton;
	/**
	 * Only passwordField carries a validation rule; the confirm field is checked only by string
	 * equality.
	 */
	private TitleTextField passwordField;
	

	public SigupPasswordFragment(){
		super();
		setRootViewLayoutId(layoutId);
	}
	
	/**
	 * 提交密码
	 */
	private void submitPassword(){
		// isSubmit stays true only if the rule check passes and the two texts are equal.
		boolean isSubmit = true;
		// 验证密码
		if(!passwordField.validate()){
			isSubmit = false;
		}else {
			// 验证两次密码是否一致 
			if(!passwordField.getInputText().equals(confirmPasswordField.getInputText())){
				isSubmit = false;
				// The validate() failure path sets no message here; that field's own validate call
				// handles its feedback.
				confirmPasswordField.setFocusAndAnim(R.string.toast_pwd_old_not_same_cfm);
			}
		}
		
		if(!isSubmit) return ;
		
		// Both values are stored, so the signup request receives password and password_confirm
		// together.
		params.put("password", passwordField.getInputText());
		params.put("password_confirm", confirmPasswordField.getInputText());
		// 下一步：设置昵称，由昵称界面提交注册
		pushFragment(new SigupNicknameFragment());
	}

	@Override
	protected void loadView(ViewGroup root) {
		passwordField = (TitleTextField)getViewById(R.id.passwordField);
		passwordField.setValidateType(ValidateRule.PASSWORD);
		// The password field gets imeOptions 5 and the confirm field 6. In Android EditorInfo
		// these are IME_ACTION_NEXT and IME_ACTION_DONE.
		setupPasswordField(passwordField,R.string.setting_new_pwd, R.string.setting_new_pwd_hint,5);
		confirmPasswordField = (TitleTextField)getViewById(R.id.confirmPasswordField);
		setupPasswordField(confirmPasswordField, R.string.setting_confirm_pwd, R.string.setting_confirm_pwd_hint,6);
		// Only the confirm field submits from the keyboard; enter on the first field just moves
		// on.
		confirmPasswordField.setSubmitListener(this);
		nextButton = (LasqueButton) getViewById(R.id.nextButton);
		nextButton.setOnClickListener(this);
	}
	
	private static void setupPasswordField(TitleTextField field,int titleReusId,int hintResId,int imeOptions){
		field.setTextField(titleReusId, hintResId, TtfInputType.TextPassword, imeOptions);
	}
	
	@Override
	public void onClick(View v) {
		// Fast double taps are dropped so the nickname step is not pushed twice.
		if(LasqueViewHelper.isFastDoubleClick()) return ;
		switch (v.getId()){
			case R.id.nextButton:
				submitPassword();
				break;
		}
	}
	
	@Override
	public boolean onLasqueEditTextSubmit(LasqueEditText view) {
		submitPassword();
		return false;
	}
	
	
	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar navigationBar) {
		super.navigatorBarLoaded(navigationBar);
		// The step keeps the cancel left button from the base and adds only a title.
		setTitle(R.string.sinup_set_pwd_title);
	}
}
