/*
 * Shows one request feed item: a type title, the creation time, the requester's avatar and name,
 * and a subtitle chosen by request type. It then shows either an agree button or a state label,
 * depending on whether the request is already satisfied. Agree taps go to a delegate that
 * FriendRequestTableView sets on every bind. Reset hides both the button and the label until the
 * next bind.
 */
package com.elderia.android.mvc.view.application.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.FeedItem;
import com.elderia.android.common.mvc.model.type.RequestType;
import com.elderia.android.mvc.view.ElderiaListCellViewRelativeLayout;
import com.elderia.android.mvc.view.widget.ElderiaThumb;

/**
 * 请求列表单元
 * 
 * 
 */
public class FriendRequestCellView extends ElderiaListCellViewRelativeLayout<FeedItem> implements
        View.OnClickListener {
    /**
     * Layout ID
     */
    public static final int layoutId = R.layout.mvc_view_application_contact_friend_request_cell_view;

    private TextView titleLabel;

    private TextView timeLabel;

    private ElderiaThumb avatarView;

    private TextView nameLabel;

    private TextView subTitleLabel;

    private LasqueButton agreeButton;

    /**
     * Set per bind by the owning table; taps are ignored while it is null.
     */
    private FriendRequestCellViewDelegate delegate;

    private TextView stateLabel;

    public FriendRequestCellView(Context context) {
        super(context);
    }

    public FriendRequestCellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FriendRequestCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void bindModel() {
        titleLabel.setText(model.getType().getLabelResId());
        timeLabel.setText(context.formatTime(model.created));
        avatarView.setImageUrlAvatar(model.user);
        nameLabel.setText(model.user.getNoteOrNickname());
        // The subtitle and isCheck are both decided by the request type below.
        String subTitle = "";
        boolean isCheck = false;
        // Group invite: the subtitle is formatted with the group name, and it counts as satisfied
        // once the group is joined.
        if (model.getType() == RequestType.TypeGroup) {
            subTitle = String.format(getResString(R.string.request_invite_format), model.group.name);
            isCheck = model.group.joined;
        } else if (model.getType() == RequestType.TypeFriend) {
            subTitle = getResString(R.string.request_request_friend);
            isCheck = model.user.isFriend;
        } else {
            // Any other type is treated as a join request and reads model.group.name, so such
            // items must carry a group.
            subTitle = String.format(getResString(R.string.request_request_join_format),
                    model.group.name);
            isCheck = model.group.joined;
        }

        subTitleLabel.setText(subTitle);
        agreeButton.setText(model.getType().getAgreeResId());
        // Exactly one of the two is visible. For example, isCheck true hides the button and shows
        // the state label.
        showView(agreeButton, !isCheck);
        showView(stateLabel, isCheck);
    }

    @Override
    public void loadView() {
        super.loadView();
        titleLabel = (TextView) getViewById(R.id.titleLabel);
        timeLabel = (TextView) getViewById(R.id.timeLabel);
        avatarView = (ElderiaThumb) getViewById(R.id.avatar);
        nameLabel = (TextView) getViewById(R.id.nameLabel);
        subTitleLabel = (TextView) getViewById(R.id.subTitleLabel);
        stateLabel = (TextView) getViewById(R.id.stateLabel);
        agreeButton = (LasqueButton) getViewById(R.id.agreeButton);
        agreeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps and a missing delegate are ignored; otherwise the bound feed item is
        // reported.
        if (LasqueViewHelper.isFastDoubleClick() || delegate == null)
            return;
        delegate.onFriendRequestCellAgree(model);
    }

    @Override
    public void viewNeedRest() {
        avatarView.viewNeedRest();
        // Both are hidden on reset; bindModel shows exactly one of them again.
        showView(agreeButton, false);
        showView(stateLabel,false);
        super.viewNeedRest();
    }

    @Override
    public void viewWillDestory() {
        // Reset runs while the delegate is still set, then the delegate is dropped.
        viewNeedRest();
        delegate = null;
        super.viewWillDestory();
    }

    /**
     * Called by the owning table on every bind.
     */
    public void setDelegate(FriendRequestCellViewDelegate delegate) {
        this.delegate = delegate;
    }

    public static interface FriendRequestCellViewDelegate {
        public void onFriendRequestCellAgree(FeedItem feedItem);
    }
}
