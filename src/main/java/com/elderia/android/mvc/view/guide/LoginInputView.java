/*
 * Collects an account and a passcode and reports sign-in, sign-up and forgot-password actions to a
 * delegate. loadView looks up the two text fields, the find-password title and the two buttons,
 * and registers this view as their click listener and as the passcode field's submit listener.
 * Sign-in goes through signIn whether it comes from the button or from submitting the passcode
 * field, and signIn checks both fields before calling the delegate. The delegate is held only
 * weakly, so each call fetches it first and is skipped when it is gone.
 */
package com.elderia.android.mvc.view.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.LasqueEditText;
import com.obdaza.android.mvc.view.widget.LasqueTextField;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.elderia.android.R;
import com.elderia.android.mvc.view.ElderiaLinearLayout;

import java.lang.ref.WeakReference;

/**
 * LoginInputView 登录注册
 */
public class LoginInputView extends ElderiaLinearLayout implements
		View.OnClickListener, LasqueEditText.OnLasqueEditTextSubmitListener {
	public static final int layoutId = R.layout.guide_login_input_view;

	/**
	 * Weak so the view does not keep its delegate alive; null means no delegate was set.
	 */
	private WeakReference<LoginInputViewDelegate> delegateRef;
	private LasqueTextField accountField;
	private LasqueTextField passcodeField;
	private TextView findTitleView;
	private LasqueButton signupButton;
	private LasqueButton signinButton;

	public LoginInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LoginInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoginInputView(Context context) {
		super(context);
	}

	/** 登录 */
	private void signIn() {
		// A null input counts as missing: the user gets a toast, and the field gets focus and a
		// shake, and the delegate is not called. The account is checked first, so with both fields
		// missing only the account field is flagged.
		if (accountField.getInputText() == null) {
			context.showToast("您好像忘记输入账号了");
			accountField.requestFocus();
			accountField.setShakeAnimation();
			return;
		}
		if (passcodeField.getInputText() == null) {
			context.showToast("您好像忘记输入密码了");
			passcodeField.requestFocus();
			passcodeField.setShakeAnimation();
			return;
		}
		LoginInputViewDelegate delegate = getDelegate();
		if (delegate != null)
			delegate.onLoginInputViewSigin(accountField.getInputText(),
					passcodeField.getInputText());
	}

	public LoginInputViewDelegate getDelegate() {
		// Returns null both when no delegate was set and when the weakly held one has been
		// collected.
		return (delegateRef == null) ? null : delegateRef.get();
	}
	
	@Override
	public void loadView() {
		super.loadView();
		accountField = (LasqueTextField) getViewById(R.id.accountField);
		passcodeField = (LasqueTextField) getViewById(R.id.passcodeField);
		passcodeField.setSubmitListener(this);
		findTitleView = (TextView) getViewById(R.id.findTitle);
		findTitleView.setOnClickListener(this);
		signupButton = (LasqueButton) getViewById(R.id.sigupButton);
		signupButton.setOnClickListener(this);
		signinButton = (LasqueButton) getViewById(R.id.siginButton);
		signinButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Drops the click when LasqueViewHelper reports a fast double click, so a quick second tap
		// does not fire the action twice.
		if (LasqueViewHelper.isFastDoubleClick())
			return;
		switch (v.getId()) {
		case R.id.sigupButton:
			LoginInputViewDelegate loginInputViewDelegate = getDelegate();
			if (loginInputViewDelegate != null)
				loginInputViewDelegate.onLoginInputViewSigup();
			break;
		case R.id.siginButton:
			signIn();
			break;
		case R.id.findTitle:
			LoginInputViewDelegate delegate = getDelegate();
			if (delegate != null)
				delegate.onLoginInputViewFindPassword();
			break;
		}
	}

	/**
	 * 文本回车确定
	 */
	@Override
	public boolean onLasqueEditTextSubmit(LasqueEditText view) {
		signIn();
		return false;
	}
	
	/** 设置代理 */
	public void setDelegate(LoginInputViewDelegate delegate) {
		if (delegate == null) {
			delegateRef = null;
			return;
		}
		delegateRef = new WeakReference<LoginInputViewDelegate>(delegate);
	}

	public static interface LoginInputViewDelegate {
		/**
		 * 登录事件
		 */
		public void onLoginInputViewSigin(String account, String passcode);

		/** 注册事件 */
		public void onLoginInputViewSigup();

		/** 忘记密码事件 */
		public void onLoginInputViewFindPassword();
	}
}
