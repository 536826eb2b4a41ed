/*
 * Shows an agreement checkbox and a terms button, and forwards both to the delegate set with
 * setUserAgreementDelegate. loadView wires the checkbox and the button to this view, so a check
 * change reports the new state and a button click reports the terms URL from ServerUrls.
 */
package com.elderia.android.mvc.view.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.elderia.android.R;
import com.elderia.android.app.ServerUrls;
import com.elderia.android.mvc.view.ElderiaLinearLayout;

/**
 * UserAgreementView 使用协议view
 */
public class UserAgreementView extends ElderiaLinearLayout implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	public static final int layoutId = R.layout.guide_user_agreement_view;
	
	/**
	 * Held strongly and called without a null check, so it must be set before the user can touch
	 * the checkbox or the button.
	 */
	private UserAgreementDelegate delegate;
	private CheckBox agreedCheckBox;
	private LasqueButton userAgreementButton;

	public UserAgreementView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UserAgreementView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UserAgreementView(Context context) {
		super(context);
	}
	
	@Override
	public void loadView() {
		super.loadView();
		agreedCheckBox = (CheckBox) getViewById(R.id.agreedCheckBox);
		agreedCheckBox.setOnCheckedChangeListener(this);
		userAgreementButton = (LasqueButton) getViewById(R.id.userAgreementButton);
		userAgreementButton.setOnClickListener(this);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		delegate.onCheckedChange(isChecked);
	}

	
	@Override
	public void onClick(View v) {
		if(LasqueViewHelper.isFastDoubleClick())
			return;
		// Maps the clicked view to a URL; only userAgreementButton has one, so a click from any
		// other view leaves url null and calls nothing.
		String url = null;
		switch (v.getId()) {
		case R.id.userAgreementButton:
			url = ServerUrls.termsUrl;
			break;
		}
		if(url != null){
			delegate.onUserAgreementClicked(url);
		}
	}

	/** 设置使用协议点击事件代理 */
	public void setUserAgreementDelegate(UserAgreementDelegate delegate) {
		this.delegate = delegate;
	}

	public static interface UserAgreementDelegate {

		/**
		 * 使用协议点击事件
		 */
		public void onUserAgreementClicked(String url);
		
		/**
		 * 复选框点击事件
		 */
		public void onCheckedChange(boolean isChecked);
	}
}
