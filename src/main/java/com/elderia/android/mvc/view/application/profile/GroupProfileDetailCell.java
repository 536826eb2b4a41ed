/*
 * Summary card for a group showing its icon, name, id and description. loadView must run before
 * setGroup, which fills every field from the given group and expects it to be non-null.
 */
package com.elderia.android.mvc.view.application.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elderia.android.R;
import com.elderia.android.common.mvc.model.Group2;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;
import com.elderia.android.mvc.view.widget.ElderiaThumb;

import org.apache.commons.lang.StringUtils;

/**
 * @ClassName GroupProfileDetailCell
 */
public class GroupProfileDetailCell extends ElderiaRelativeLayout {
	public final static int layoutId = R.layout.mvc_view_application_profile_group_detail_cell;

	/**
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public GroupProfileDetailCell(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public GroupProfileDetailCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param context
	 */
	public GroupProfileDetailCell(Context context) {
		super(context);
	}

	private ElderiaThumb avatar;
	private TextView nameLabel;
	private TextView idLabel;
	private TextView summaryLabel;

	@Override
	public void loadView() {
		super.loadView();
		avatar = (ElderiaThumb) getViewById(R.id.avatar);
		nameLabel = (TextView) getViewById(R.id.nameLabel);
		idLabel = (TextView) getViewById(R.id.idLabel);
		summaryLabel = (TextView) getViewById(R.id.summaryLabel);
	}

	/**
	 * 设置组
	 * 
	 * @param group
	 *            组
	 */
	public void setGroup(Group2 group) {
		avatar.setImageUrlGroupAvatar(group.icon);
		nameLabel.setText(group.name);
		// Example: a group id of 42 shows as the localized id label, a colon, a space and 42.
		idLabel.setText(String.format("%s: %s",
				getResString(R.string.profile_group_groupId), group.groupId));
		// The summary is hidden when the description is null, empty or only whitespace; the text
		// is still assigned either way.
		showView(this.summaryLabel, StringUtils.isNotBlank(group.description));
		summaryLabel.setText(group.description);
	}
}
