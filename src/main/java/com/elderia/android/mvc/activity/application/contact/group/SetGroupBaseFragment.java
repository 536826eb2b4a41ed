/*
 * Base for the group settings screens: holds the group being edited and reports edits through an
 * OnGroupChangeListener. Pressing back hides the keyboard, calls submit, then navigates back, so
 * each subclass commits or skips its change on leaving. setGroup must be called before the screen
 * loads, because subclasses read group while building their views.
 */
package com.elderia.android.mvc.activity.application.contact.group;

import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.common.mvc.model.Group2;

/**
 * <p>
 * 设置组基类
 * </p>
 */
public class SetGroupBaseFragment extends ElderiaFragment {

	/** 群组组数据 */
	protected Group2 group;

	public void setGroup(Group2 group) {
		this.group = group;
	}

	/**
	 * 群组信息改变监听
	 */
	public interface OnGroupChangeListener {
		public void onGroupChange(Group2 group);
	}

	private OnGroupChangeListener groupChangeListener;

	public void setOnGroupChangeListener(OnGroupChangeListener l) {
		this.groupChangeListener = l;
	}

	@Override
	public void navigatorBarBackAction(LasqueNavigatorBar.NavigatorBarButtonInterface mButton) {
		context.hideSoftInput();
		// Submit runs before leaving, so the listener sees the edited group first.
		submit();
		super.navigatorBarBackAction(mButton);
	}

	/**
	 * 提交
	 */
	protected void submit() {
		// The listener must have been set by now; subclasses call this only after actually
		// changing a field.
		groupChangeListener.onGroupChange(group);
	}
}
