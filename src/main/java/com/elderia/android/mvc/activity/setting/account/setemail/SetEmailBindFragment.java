/*
 * Shows the user's bound email address read-only and lets them unbind it. The unbind button opens
 * a confirm alert. Confirming shows a loading hub and posts to /cert/unbindemail. The handler then
 * passes the returned user to UserManager when one is present, and leaves the screen either way.
 */
package com.elderia.android.mvc.activity.setting.account.setemail;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.R;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.mvc.activity.setting.account.SetUserBaseFragment;
import com.elderia.android.mvc.view.widget.ElderiaTextField;

public class SetEmailBindFragment extends SetUserBaseFragment implements
		View.OnClickListener
{
	/**
	 * The layout resource this fragment hands to its base class in the constructor.
	 */
	public static final int layoutId = R.layout.setting_account_set_email_bind_fragment;
	public ElderiaTextField emailField;
	public LasqueButton unbindButton;

	public SetEmailBindFragment()
	{
		super();
		// The root layout is chosen at construction, before any of the view callbacks below run.
		this.setRootViewLayoutId(layoutId);
	}

	@Override
	protected void loadView(ViewGroup mainView)
	{
		this.emailField = this.getViewById(R.id.emailField);
		// The field shows the user's current valid email and is disabled, so it serves only as a
		// label here.
		this.emailField.setText(this.user.getValidEmail());
		this.emailField.setEnabled(false);

		this.unbindButton = this.getViewById(R.id.unbindButton);
		this.unbindButton.setOnClickListener(this);
	}

	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar)
	{
		super.navigatorBarLoaded(navigatorBar);
		this.setTitle(R.string.set_email_bind_title);
		this.showBackButton(true);
	}

	@Override
	public void onClick(View v)
	{
		// Repeated fast taps are dropped, so one tap cannot open two confirm alerts or send two
		// unbind requests.
		if (LasqueViewHelper.isFastDoubleClick()) return;
		switch (v.getId())
		{
			case R.id.unbindButton:
				LasqueViewHelper.alert(new LasqueViewHelper.AlertDelegate()
				{
					@Override
					public void onAlertConfirm(AlertDialog alertDialog)
					{
						SetEmailBindFragment.this.hubShow(
								R.string.set_email_loading);
						// No request parameters are sent; the endpoint alone identifies the
						// action.
						UserManager.instance.postRequest(
								"/cert/unbindemail", null, true, new ApiResponse()
								{
									@Override
									public void ok(ApiResponse response)
									{
										User user = response.getJsonWithType(
												"user", User.class);
										// A response without a "user" object leaves the cached
										// user untouched, but the screen still closes below.
										if (user != null)
										{
											UserManager.instance.
													onUserChanged(user);
										}
										// Passing null triggers the same back navigation as the
										// bar's back button.
										SetEmailBindFragment.this.
												navigatorBarBackAction(null);
									}
								});
					}
				}, this.getActivity(),
						"\u89e3\u9664\u7ed1\u5b9a\u90ae\u7bb1",
						"\u5c06\u4e0d\u80fd\u901a\u8fc7\u90ae\u7bb1\u627e\u56de\u5bc6\u7801\uff0c\u786e\u5b9a\u89e3\u9664\u7ed1\u5b9a\uff1f",
						"\u53d6\u6d88", "\u786e\u5b9a");
				break;
		}
	}
}
