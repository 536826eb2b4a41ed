/*
 * Edits the group description in a text area capped at 70 characters, prefilled with the current
 * description; on back, submit stores the text and notifies the listener only if it changed, with
 * a null-safe comparison.
 */
package com.elderia.android.mvc.activity.application.contact.group;

import android.view.ViewGroup;

import com.elderia.android.R;
import com.elderia.android.mvc.view.widget.ElderiaTextareaCombo;

/**
 * <p>
 * 群组简介
 * </p>
 */
public class SetGroupSummaryFragment extends SetGroupBaseFragment {
	public static final int layoutId = R.layout.application_contact_set_group_summary_fragment;
	
	/**简介输入框*/
	private ElderiaTextareaCombo summaryField;
	
	public SetGroupSummaryFragment() {
		setRootViewLayoutId(R.layout.application_contact_set_group_summary_fragment);
	}

	@Override
	protected void loadView(ViewGroup rootView) {
		setTitle(R.string.contact_create_group_summary);
		
		summaryField = getViewById(R.id.summaryField);
		summaryField.setMaxLength(70);
		if (group.description != null) 
			summaryField.setText(group.description);
	}

	@Override
	protected void submit() {
		String summary = summaryField.getText();
		// Same null-safe test as the name screen: equal texts, or both null, skip the update and
		// the listener.
		if ((summary!=null&&!summary.equals(group.description))
				|| (summary==null&&group.description!=null)) {
			group.description = summary;
			super.submit();
		}
	}

}
