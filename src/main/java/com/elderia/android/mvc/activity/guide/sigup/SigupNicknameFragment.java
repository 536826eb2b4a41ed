/*
 * Last signup step. It optionally adds a nickname to the shared params, then runs SignupRequest
 * with the signup type and everything earlier steps collected. Success presents the main tab
 * activity; an error presents LoginActivity. The complete button and the keyboard submit send the
 * nickname, while the right skip button submits without it.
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
import com.elderia.android.common.cache.BaseService2.ServiceListener;
import com.elderia.android.common.mvc.activity.ElderiaTabFragmentActivity;
import com.elderia.android.mvc.activity.guide.LoginActivity;
import com.elderia.android.mvc.view.widget.ValidateTextField;
import com.elderia.android.service.account.SignupRequest;
import com.elderia.android.validation.InputValidator.ValidateRule;
import com.elderia.android.validation.animation.AnimType;

public class SigupNicknameFragment extends SigupBaseFragment implements 
							OnClickListener,
							LasqueEditText.OnLasqueEditTextSubmitListener{
	
	public static final int layoutId = R.layout.guide_sigup_nickname_fragment;
	
	private LasqueButton completeButton;
	private ValidateTextField nicknameField;
	
	
	
	public SigupNicknameFragment(){
		super();
		setRootViewLayoutId(layoutId);
	}

	@Override
	protected void loadView(ViewGroup root) {
		nicknameField = (ValidateTextField) getViewById(R.id.nicknameField);
		// The NICKNAME rule is applied only when isEnterNickname is true; skipping never
		// validates.
		nicknameField.setValidateType(ValidateRule.NICKNAME);
		nicknameField.setSubmitListener(this);
		completeButton = (LasqueButton) getViewById(R.id.completeButton);
		completeButton.setOnClickListener(this);
	}
	
	/**
	 * 提交昵称 
	 */
	private void submitNickname(boolean isEnterNickname){
		
		// With false, as from the skip button, validation is bypassed and no nickname key is
		// added.
		if(isEnterNickname){
			// 验证昵称	
			if(!nicknameField.validate()) return;
			
			// This key joins email or mobile plus password and password_confirm written by the
			// earlier steps.
			params.put("nickname", nicknameField.getInputText());
		}
		
		hubShow(R.string.sinup_loading);
		
		// The request gets the type set by the entry fragment and the params object shared through
		// every pushFragment call.
		SignupRequest service = new SignupRequest(sigupType, params);
		service.addDelegate(new ServiceListener() {
			@Override
			public void onServiceSucceed(boolean isSuccess) {
				// On success the main tab activity is presented with a fade.
				presentActivity(ElderiaTabFragmentActivity.class, AnimType.fade, true);
				
			}
			
			@Override
			public void onServiceError(String message) {
				// Any service error sends the user to the login screen, not back to this form,
				// with no retry here.
				presentActivity(LoginActivity.class, AnimType.fade,true);
			}
		});
		service.run();
		
	}

	@Override
	public void onClick(View v) {
		if(LasqueViewHelper.isFastDoubleClick()) return ;
		switch (v.getId()){
			case R.id.completeButton:
				submitNickname(true);
				break;
		}
	}
	
	@Override
	public boolean onLasqueEditTextSubmit(LasqueEditText view) {
		// Unlike the entry screens, there is no button-enabled check before submitting from the
		// keyboard.
		submitNickname(true);
		return false;
	}
	
	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar navigationBar) {
		// The skip button is set before the base navigator setup runs.
		setNavRightHighLightButton(R.string.skip);
		super.navigatorBarLoaded(navigationBar);
	}
	
	@Override
	public void navigatorBarRightAction(NavigatorBarButtonInterface navButton) {
		// Skipping submits the signup at once, before the base right action runs.
		submitNickname(false);
		super.navigatorBarRightAction(navButton);
	}
}
