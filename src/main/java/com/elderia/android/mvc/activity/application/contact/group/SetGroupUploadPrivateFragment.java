/*
 * Lets the user pick who may upload photos to the group from radio buttons, one per
 * GroupUploadType. loadView builds the radios tagged with each type's value; viewDidLoad marks the
 * group's current permission and seeds uploadType from it. A tap calls selectedUploadType, which
 * stores the choice and goes back. submit then writes the permission and notifies the listener
 * only if it differs from the group's current one.
 */
package com.elderia.android.mvc.activity.application.contact.group;

import android.view.ViewGroup;

import com.elderia.android.R;
import com.elderia.android.common.mvc.model.type.GroupUploadType;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.mvc.activity.setting.SettingRadioGroupFragmentPartial;
import com.elderia.android.mvc.view.setting.SettingRadioButton;

/**
 * <p>
 * 设置群 设置隐私设置 上传方式
 * </p>
 */
public class SetGroupUploadPrivateFragment extends SetGroupBaseFragment  {
	public static final int layoutId = R.layout.setting_radio_group_fragment;
	/** 选择上传方式 */
	private GroupUploadTypePartial uploadTypePartial;

	private GroupUploadType uploadType;

	public SetGroupUploadPrivateFragment() {
		setRootViewLayoutId(layoutId);
	}

	/**
	 * 加载视图
	 *
	 * @param rootView
	 *            root view
	 */
	@Override
	protected void loadView(ViewGroup rootView) {
		setTitle(R.string.contact_create_group_upload_private);

		uploadTypePartial = new GroupUploadTypePartial(this);
		// Views must be loaded before radios are added to the partial.
		uploadTypePartial.loadView(rootView);
		for (GroupUploadType m : GroupUploadType.values()) {
			if (m == null)
				continue;
			SettingRadioButton radio = uploadTypePartial.buildAndAddRadio();
			// The tag carries the type's value, so selection can map back through fromValue.
			radio.typeTag = m.getValue();
			radio.setTitle(m.getLabelResId());
		}
	}

	/**
	 * 视图加载完毕
	 *
	 * @param rootView
	 *            root view
	 */
	@Override
	protected void viewDidLoad(ViewGroup rootView) {
		// Assumes the group has a photo permission; its value chooses the radio to mark.
		uploadTypePartial.selectedRadio(group.getPhotoPermission().getValue());
	}

	public void selectedUploadType(SettingRadioButton radio) {
		// An unknown tag leaves uploadType null and the screen open.
		uploadType = GroupUploadType.fromValue(radio.typeTag);
		if (uploadType == null)
			return;
		// 返回按钮事件
		navigatorBarBackAction(null);
	}

	/**
	 * 提交群信息
	 */
	@Override
	protected void submit() {
		// Because uploadType was seeded in viewDidLoad, backing out without a tap finds no
		// difference and skips the listener.
		if (group.getPhotoPermission() !=uploadType) {
			group.setPhotoPermission(uploadType);
			super.submit();
		}
	}

	/**
	 * Radio group that forwards taps to the fragment and can preselect by type value.
	 */
	public class GroupUploadTypePartial extends SettingRadioGroupFragmentPartial {

		public GroupUploadTypePartial(ElderiaFragment $mvcFragment) {
			super($mvcFragment);
		}

		public void selectedRadio(int type) {
			for (SettingRadioButton radio : radios) {
				boolean selected = (type == radio.typeTag);
				radio.setSelected(selected);
				if (selected) {
					// Seeds uploadType so a plain back finds it equal to the group's permission.
					uploadType = GroupUploadType.fromValue(radio.typeTag);
				}
			}
		}

		@Override
		protected void selectedRadio(SettingRadioButton selectedRadio) {
			// Runs before the superclass handles the selection, so leaving starts first.
			SetGroupUploadPrivateFragment.this.selectedUploadType(selectedRadio);
			super.selectedRadio(selectedRadio);
		}
	}
}
