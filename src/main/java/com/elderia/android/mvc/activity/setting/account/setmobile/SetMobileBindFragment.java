/*
 * Shows the user's bound mobile number read-only and offers two actions. The contact button opens
 * the address book modally. The unbind button asks for confirmation and then sends a GET to
 * /cert/unbindmobile. The response handler passes any returned user to UserManager and then
 * navigates back.
 */
package com.elderia.android.mvc.activity.setting.account.setmobile;

import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.R;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.mvc.activity.application.contact.AddressBookFragment;
import com.elderia.android.mvc.activity.setting.account.SetUserBaseFragment;
import com.elderia.android.mvc.view.widget.ElderiaTextField;

import android.app.AlertDialog;

public class SetMobileBindFragment extends SetUserBaseFragment implements
		View.OnClickListener
{
	/**
	 * The layout resource handed to the base class in the constructor.
	 */
	public static final int layoutId = R.layout.setting_account_set_mobile_bind_fragment;
	private ElderiaTextField phoneField;
	private LasqueButton contactButton;
	private LasqueButton unbindButton;

	public SetMobileBindFragment()
	{
		super();
		this.setRootViewLayoutId(layoutId);
	}

	@Override
	protected void loadView(ViewGroup mainView)
	{
		this.phoneField = this.getViewById(R.id.phoneNumberField);
		// The number is inserted into a formatted string resource rather than shown raw, and the
		// field is then disabled so it only displays.
		this.phoneField.setText(this.formatResStr(
				R.string.set_mobile_bind_field_hint, this.user.mobile));
		this.phoneField.setEnabled(false);
		this.contactButton = this.getViewById(R.id.contactButton);
		this.contactButton.setOnClickListener(this);
		this.unbindButton = this.getViewById(R.id.unbindButton);
		this.unbindButton.setOnClickListener(this);
	}

	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar)
	{
		super.navigatorBarLoaded(navigatorBar);
		// Only the title is set here; the back button is left to the base class defaults.
		this.setTitle(R.string.set_mobile_bind_title);
	}

	@Override
	public void onClick(View v)
	{
		// Repeated fast taps are ignored, so one tap cannot open two alerts or two address books.
		if (LasqueViewHelper.isFastDoubleClick()) return;
		switch (v.getId())
		{
			case R.id.contactButton:
				// The address book opens modally on top of this screen, which stays in place
				// underneath.
				this.pushModalNavigationActivity(new AddressBookFragment());
				break;
			case R.id.unbindButton:
				LasqueViewHelper.alert(new LasqueViewHelper.AlertDelegate()
				{

					@Override
					public void onAlertConfirm(AlertDialog alertDialog)
					{
						SetMobileBindFragment.this.hubShow(
								R.string.set_mobile_loading);
						// Unlike the email unbind, this request is a GET with no parameters.
						UserManager.instance.getRequest("/cert/unbindmobile",
								true, new ApiResponse()
								{
									@Override
									public void ok(ApiResponse response)
									{
										User user = response.getJsonWithType(
												"user", User.class);
										// Without a "user" object in the response the cached user
										// is not updated, but the screen still closes.
										if (user != null)
										{
											UserManager.instance.
													onUserChanged(user);
										}
										// Null stands in for the bar button, giving the same
										// navigation as pressing back.
										SetMobileBindFragment.this.
												navigatorBarBackAction(null);
									}
								});
					}
				}, this.getActivity(),
						"\u89e3\u9664\u7ed1\u5b9a\u624b\u673a",
						"\u60a8\u786e\u5b9a\u8981\u89e3\u9664\u7ed1\u5b9a\u624b\u673a\u5417\uff1f",
						"\u53d6\u6d88", "\u786e\u5b9a");
				break;
		}
	}
}
