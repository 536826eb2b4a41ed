/*
 * Binds a new email address or resends verification for one already stored, switching between two
 * display modes. SetEmailType holds, for each mode, whether the edit button shows, the message
 * text and colour, whether the field is editable and the send button's label. refreshView copies
 * the current mode onto the views. loadView picks the starting mode and viewDidLoad applies it.
 * Both send paths share okCallback, which moves an unverified user to resend mode. A user-state
 * listener, registered in loadView and removed in onDestroyView, swaps this screen for
 * SetEmailBindFragment once the email is verified.
 */
package com.elderia.android.mvc.activity.setting.account.setemail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorButton;
import com.elderia.android.R;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.mvc.activity.setting.account.SetUserBaseFragment;
import com.elderia.android.mvc.view.widget.ValidateTextField;
import com.elderia.android.validation.InputValidator;

public class SetEmailFragment extends SetUserBaseFragment implements
		View.OnClickListener, UserManager.UserStateListener
{
	/**
	 * Each constant bundles every view setting for one mode, so refreshView needs no per-mode
	 * branching.
	 */
	public static enum SetEmailType
	{
		/**
		 * Bind mode: edit button hidden, gray message, editable field and the bind button label.
		 */
		SetEmail(false, R.string.set_email_message, R.color.txt_gray, true,
				R.string.set_email_button_text),
		/**
		 * Resend mode: edit button shown, red message, locked field and the resend button label.
		 */
		SetEmailResend(true, R.string.set_email_resend_message, R.color.txt_red,
				false, R.string.set_email_resend_button_text),
		;

		/** 显示【重新编辑按钮】 */
		public final boolean isHasButton()
		{
			return hasButton;
		}

		/** 显示【提示信息】 */
		public final int getMessageResid()
		{
			return messageResid;
		}

		/** 显示【提示信息】颜色 */
		public final int getMessageColor()
		{
			return messageColor;
		}

		/** 显示【邮箱输入框】是否可点 */
		public final boolean isEnable()
		{
			return enabled;
		}

		/** 显示【按钮】的文字 */
		public final int getButtonResid()
		{
			return buttonResid;
		}

		private boolean hasButton;

		private int messageResid;

		private int messageColor;

		private boolean enabled;

		private int buttonResid;

		private SetEmailType(boolean hasButton, int messageResid,
				int messageColor, boolean enabled, int buttonResid)
		{
			this.hasButton = hasButton;
			this.messageResid = messageResid;
			this.messageColor = messageColor;
			this.enabled = enabled;
			this.buttonResid = buttonResid;
		}
	}

	public static final int layoutId = R.layout.setting_account_set_email_fragment;

	/**
	 * Only the initial value; loadView replaces it before the first refreshView.
	 */
	SetEmailType type = SetEmailType.SetEmail;
	private TextView messageView;
	private ValidateTextField emailField;
	private LasqueButton sendEmailButton;
	private LasqueNavigatorButton editButton;
	/**
	 * refreshView hides this view every time, and only okCallback makes it visible again.
	 */
	TextView succeMessageView;
	/**
	 * Shared by the bind and resend requests, so both end the same way.
	 */
	private final ApiResponse okCallback = new ApiResponse()
	{
		@Override
		public void ok(ApiResponse response)
		{
			// The response user replaces the fragment's user; when it is null the method returns
			// before any view changes.
			SetEmailFragment.this.user = response.getJsonWithType("user",
					User.class);
			if (SetEmailFragment.this.user != null)
			{
				UserManager.instance.onUserChanged(SetEmailFragment.this.user);
			}
			else
			{
				return;
			}
			// A verified user gets no view change here.
			if (!SetEmailFragment.this.user.emailVerified)
			{
				SetEmailFragment.this.type = SetEmailType.SetEmailResend;
				SetEmailFragment.this.refreshView();
				// Shown after refreshView because refreshView hides it.
				SetEmailFragment.this.succeMessageView.setVisibility(
						View.VISIBLE);
			}

		}
	};

	public SetEmailFragment()
	{
		super();
		this.setRootViewLayoutId(layoutId);
	}

	/**
	 * Reads editButton, set in navigatorBarLoaded, and the fields set in loadView, so it must run
	 * only after both have assigned them.
	 */
	final void refreshView()
	{
		this.editButton.setVisibility(
				this.type.isHasButton() ? View.VISIBLE : View.INVISIBLE);
		this.messageView.setText(this.type.getMessageResid());
		this.messageView.setTextColor(
				getResColor(this.type.getMessageColor()));
		this.emailField.setText(this.user.getValidEmail());
		this.emailField.setEnabled(this.type.isEnable());
		this.sendEmailButton.setText(this.type.getButtonResid());
		this.succeMessageView.setVisibility(View.INVISIBLE);

	}

	@Override
	protected void loadView(ViewGroup mainView)
	{
		// A user with a stored email starts in resend mode with that address locked in the field;
		// a user without one starts in bind mode with an editable field.
		this.setType(this.user.getValidEmail() != null ? SetEmailType.SetEmailResend
				: SetEmailType.SetEmail);
		this.messageView = this.getViewById(R.id.message);
		this.emailField = this.getViewById(R.id.emailField);
		this.emailField.setValidateType(InputValidator.ValidateRule.EMAIL);
		this.sendEmailButton = this.getViewById(R.id.sendEmailButton);
		this.sendEmailButton.setOnClickListener(this);
		this.succeMessageView = this.getViewById(R.id.succeMessage);
		// Every registration here is paired with the removal in onDestroyView.
		UserManager.instance.addUserStateListener(this);
	}

	@Override
	public void navigatorBarBackAction(
			LasqueNavigatorBar.NavigatorBarButtonInterface button)
	{
		// Back closes the whole activity rather than popping a fragment.
		dismissActivityWithAnim();
	}

	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar)
	{
		super.navigatorBarLoaded(navigatorBar);
		this.setTitle(R.string.set_email_title);
		this.showBackButton(true);
		this.editButton = this
				.setNavRightHighLightButton(R.string.set_email_edit_btn);
	}

	@Override
	public void navigatorBarRightAction(
			LasqueNavigatorBar.NavigatorBarButtonInterface button)
	{
		// The edit button returns to bind mode, unlocking the field so a different address can be
		// typed; the stored email stays as the starting text.
		this.type = SetEmailType.SetEmail;
		this.refreshView();
		super.navigatorBarRightAction(button);
	}

	@Override
	public boolean onBack()
	{
		super.onBack();
		// Reports the back event as handled whatever the base class returned.
		return true;
	}

	@Override
	public void onClick(View v)
	{
		if (LasqueViewHelper.isFastDoubleClick()) return;
		switch (v.getId())
		{
			case R.id.sendEmailButton:
				// Nothing is sent when the field fails its EMAIL rule.
				if (this.emailField.validate())
				{

					this.hubShow(R.string.set_email_loading);
					// The mode picks the endpoint; any unlisted mode falls back to binding.
					switch (this.type)
					{
						case SetEmail:
						default:
							// Sends the typed address as the "email" parameter.
							UserManager.instance.postRequest("/cert/bindemail",
									new ApiParams("email",
											this.emailField.getInputText()), true,
									this.okCallback);
							break;
						case SetEmailResend:
							// Resend sends no parameters.
							UserManager.instance.postRequest(
									"/cert/resendemail", null, true, this.okCallback);
							break;
					}
				}
				break;
		}

	}

	@Override
	public void onCurrentUserStateChanged(User user)
	{
		// Once the email is verified, this screen opens the bind view modally and then dismisses
		// itself.
		if (user.emailVerified)
		{
			this.pushModalNavigationActivity(new SetEmailBindFragment());
			this.dismissActivity();
		}
	}

	@Override
	public void onDestroyView()
	{
		// Unregisters before the base teardown, so no state change reaches a destroyed view.
		UserManager.instance.removeUserStateListener(this);
		super.onDestroyView();

	}

	public void setType(SetEmailType type)
	{
		this.type = type;
	}

	@Override
	protected void viewDidLoad(ViewGroup mainView)
	{
		// Applies the mode chosen in loadView before the base class finishes its own load step.
		this.refreshView();

		super.viewDidLoad(mainView);
	}
}
