/*
 * Lets the user pick how others may join the group from radio buttons, one per GroupJoinType.
 * loadView builds a radio per type tagged with its value, and viewDidLoad selects the group's
 * current type, which also seeds joinType. A tap calls selectedJoinType, which stores the choice
 * and triggers back, and submit then writes the type into the group and notifies the listener only
 * if it differs.
 */
package com.elderia.android.mvc.activity.application.contact.group;

import android.view.ViewGroup;

import com.elderia.android.R;
import com.elderia.android.common.mvc.model.type.GroupJoinType;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.mvc.activity.setting.SettingRadioGroupFragmentPartial;
import com.elderia.android.mvc.view.setting.SettingRadioButton;

/**
 * <p>
 * 设置群 设置隐私设置 加入方式
 * </p>
 */
public class SetGroupJoinPrivateFragment extends SetGroupBaseFragment  {
	public static final int layoutId = R.layout.setting_radio_group_fragment;
	/** 选择加入方式 */
	private GroupJoinTypePartial joinTypePartial;

	private GroupJoinType joinType;

	public SetGroupJoinPrivateFragment() {
		setRootViewLayoutId(layoutId);
	}

	/**
	 * 加载视图
	 */
	@Override
	protected void loadView(ViewGroup rootView) {
		setTitle(R.string.contact_create_group_join_private);

		// The partial must load its views into rootView before buildAndAddRadio can add radios.
		joinTypePartial = new GroupJoinTypePartial(this);
		joinTypePartial.loadView(rootView);
		for (GroupJoinType m : GroupJoinType.values()) {
			if (m == null)
				continue;
			SettingRadioButton radio = joinTypePartial.buildAndAddRadio();
			radio.typeTag = m.getValue();
			radio.setTitle(m.getLabelResId());
		}
	}

	/**
	 * 视图加载完毕
	 */
	@Override
	protected void viewDidLoad(ViewGroup rootView) {
		// Assumes the group's join type is set; its value picks the radio to mark.
		joinTypePartial.selectedRadio(group.getJoinWayType().getValue());
	}

	public void selectedJoinType(SettingRadioButton radio) {
		// A tag that maps to no type is ignored and the screen stays open.
		joinType = GroupJoinType.fromValue(radio.typeTag);
		if (joinType == null)
			return;
		// 返回按钮事件
		navigatorBarBackAction(null);
	}

	/**
	 * 提交群信息
	 */
	@Override
	protected void submit() {
		// Comparing with the seeded value means leaving without tapping a new option reports no
		// change.
		if (group.getJoinWayType() !=joinType) {
			group.setJoinWayType(joinType);
			super.submit();
		}
	}

	/**
	 * Radio group that pushes taps into the enclosing fragment and can preselect by type value.
	 */
	public class GroupJoinTypePartial extends SettingRadioGroupFragmentPartial {

		public GroupJoinTypePartial(ElderiaFragment $mvcFragment) {
			super($mvcFragment);
		}

		public void selectedRadio(int type) {
			for (SettingRadioButton radio : radios) {
				boolean selected = (type == radio.typeTag);
				radio.setSelected(selected);
				if (selected) {
					// Seeds joinType so a plain back without a tap leaves it equal to the group's
					// type.
					joinType = GroupJoinType.fromValue(radio.typeTag);
				}
			}
		}

		@Override
		protected void selectedRadio(SettingRadioButton selectedRadio) {
			// Called before the superclass handles the selection, so back navigation starts first.
			SetGroupJoinPrivateFragment.this.selectedJoinType(selectedRadio);
			super.selectedRadio(selectedRadio);
		}
	}
}
