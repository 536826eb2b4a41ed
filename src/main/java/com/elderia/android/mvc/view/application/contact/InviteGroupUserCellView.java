/*
 * Row for one sortable user in a group-invite picker. It shows the avatar and display name from
 * model.user. It also shows a check box whose background switches between a checked and an
 * unchecked drawable, driven by setChecked from InviteGroupUserTableView.
 */
package com.elderia.android.mvc.view.application.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elderia.android.R;
import com.elderia.android.common.mvc.model.SortableUser;
import com.elderia.android.mvc.view.ElderiaListCellViewRelativeLayout;
import com.elderia.android.mvc.view.widget.ElderiaThumb;

/**
 * 邀请群组用户 列表单元
 */
public class InviteGroupUserCellView extends ElderiaListCellViewRelativeLayout<SortableUser> {
    /**
     * Layout ID
     */
    public static final int layoutId = R.layout.mvc_view_application_invite_group_user_cell_view;

    private TextView titleView;

    private ElderiaThumb avatarView;

    private View checkBox;

    /**
     * Holds the last value passed to setChecked; nothing else writes it.
     */
    private boolean selected = false;

    /**
     * Public, so callers can swap the drawables; the change appears on the next checked call.
     */
    public int checkedImgId = R.drawable.common_icon_radio_checked;

    public int uncheckImgId = R.drawable.common_icon_radio_uncheck;

    public InviteGroupUserCellView(Context context) {
        super(context);
    }

    public InviteGroupUserCellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InviteGroupUserCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void bindModel() {
        // A null model leaves the avatar and title as they were.
        if (model != null) {
            avatarView.setImageUrlAvatar(model.user);
            titleView.setText(model.user.getNoteOrNickname());
        }
    }

    @Override
    public void loadView() {
        super.loadView();
        avatarView = (ElderiaThumb) getViewById(R.id.avatar);
        titleView = (TextView) getViewById(R.id.titleView);
        checkBox = getViewById(R.id.checkBox);
    }

    /**
     * Only the box's background changes; the stored selected flag is untouched here.
     */
    public void checked(boolean is) {
        if (is) {
            checkBox.setBackgroundResource(checkedImgId);
        } else {
            checkBox.setBackgroundResource(uncheckImgId);
        }
    }

    public void setChecked(boolean selected) {
        // Stored first, then the box background is updated from the stored value.
        this.selected = selected;
        checked(this.selected);
    }
}
