/*
 * Edits the group name in a text field validated by the group name rule, prefilled with the
 * current name. Back leaves only when the field validates, and pressing the keyboard's submit key
 * routes through the same back path. On leaving, submit stores the entered text and notifies the
 * listener only if it differs from the old name, comparing null-safely.
 */
package com.elderia.android.mvc.activity.application.contact.group;

import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.LasqueEditText;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.R;
import com.elderia.android.mvc.view.widget.ValidateTextField;
import com.elderia.android.validation.InputValidator;

/**
 * <p>
 * 设置群组名称
 * </p>
 */
public class SetGroupNameFragment extends SetGroupBaseFragment implements
		LasqueEditText.OnLasqueEditTextSubmitListener {
	public static final int layoutId = R.layout.application_contact_set_group_name_fragment;

	/** 名称输入框 */
	private ValidateTextField nameField;

	public SetGroupNameFragment() {
		setRootViewLayoutId(R.layout.application_contact_set_group_name_fragment);
	}

	@Override
	protected void loadView(ViewGroup rootView) {
		setTitle(R.string.contact_create_group_name_title);

		nameField = getViewById(R.id.nameField);
		nameField.setValidateType(InputValidator.ValidateRule.GROUPNAME);
		if (group.name != null)
			nameField.setText(group.name);
		nameField.setSubmitListener(this);

	}

	@Override
	public void navigatorBarBackAction(LasqueNavigatorBar.NavigatorBarButtonInterface mButton) {
		// Invalid input blocks leaving, so submit never stores a name that fails validation.
		if (nameField.validate())
			super.navigatorBarBackAction(mButton);
	}

	@Override
	public boolean onLasqueEditTextSubmit(LasqueEditText lasqueEditText) {
		// The submit key behaves like back, including the validation check.
		navigatorBarBackAction(null);
		return false;
	}

	@Override
	protected void submit() {
		String name = nameField.getInputText();
		// Null-safe change test: a null input counts as a change only if the group had a name,
		// e.g. null against "A" changes, null against null does not.
		if ((name!=null&&!name.equals(group.name))
				|| (name==null&&group.name!=null)) {
					group.name = name;
					super.submit();
		}
	}
}
