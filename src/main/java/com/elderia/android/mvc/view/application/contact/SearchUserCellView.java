/*
 * Row for one user in search results, showing the avatar and display name. Reset clears the
 * avatar, and destroy runs the reset first.
 */
package com.elderia.android.mvc.view.application.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elderia.android.R;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.mvc.view.ElderiaListCellViewRelativeLayout;
import com.elderia.android.mvc.view.widget.ElderiaThumb;

/**
 * 搜索用户 列表单元
 */
public class SearchUserCellView extends ElderiaListCellViewRelativeLayout<User> {
    /**
     * Layout ID
     */
    public static final int layoutId = R.layout.mvc_view_application_search_user_cell_view;

    private TextView titleView;

    private ElderiaThumb avatarView;

    public SearchUserCellView(Context context) {
        super(context);
    }

    public SearchUserCellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SearchUserCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void bindModel() {
        // A null model leaves the avatar and title unchanged.
        if (model != null) {
            avatarView.setImageUrlAvatar(model);
            titleView.setText(model.getNoteOrNickname());
        }
    }

    @Override
    protected void initView() {
        // Defers entirely to the base initialisation.
        super.initView();
    }

    @Override
    public void loadView() {
        super.loadView();
        avatarView = (ElderiaThumb) getViewById(R.id.avatar);
        titleView = (TextView) getViewById(R.id.titleView);
    }

    @Override
    public void viewNeedRest() {
        // Clears the avatar before the base reset.
        avatarView.viewNeedRest();
        super.viewNeedRest();
    }

    @Override
    public void viewWillDestory() {
        // Destroy resets the row first.
        viewNeedRest();
        super.viewWillDestory();
    }
}
