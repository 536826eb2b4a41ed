/*
 * Renders one contact-list entry in one of four forms, chosen by flags on the Holder. The forms
 * are a new-contacts entry that subscribes to push unread counts and shows a badge, a group list
 * entry, a specific group with a master icon, and a single user. Reset unsubscribes, clears the
 * avatar, hides the master icon and removes the badge. Destroy runs the reset.
 */
package com.elderia.android.mvc.view.application.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elderia.android.R;
import com.elderia.android.common.mvc.model.Holder;
import com.elderia.android.common.mvc.model.UnreadCounts;
import com.elderia.android.mvc.view.ElderiaListCellViewRelativeLayout;
import com.elderia.android.mvc.view.widget.ElderiaThumb;
import com.elderia.android.service.account.PushService;

/**
 * 联系人 列表单元
 * 
 * 
 */
public class ContactCellView extends ElderiaListCellViewRelativeLayout<Holder> implements PushService.PushServiceListener {
    /**
     * Layout ID
     */
    public static final int layoutId = R.layout.mvc_view_application_contact_cell_view;

    private ElderiaThumb avatarView;

    private TextView titleView;

    private TextView badgeView;

    private View masterIconView;

    public ContactCellView(Context context) {
        super(context);
    }

    public ContactCellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContactCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void loadView() {
        super.loadView();
        avatarView = (ElderiaThumb) getViewById(R.id.avatar);
        titleView = (TextView) getViewById(R.id.titleView);
        badgeView = (TextView) getViewById(R.id.badgeView);
        // The badge stays hidden until a count arrives through setBadge.
        showView(badgeView, false);
        masterIconView = getViewById(R.id.masterIcon);
    }

    @Override
    protected void bindModel() {
        // The checks run in order (checked, open, group, printItem) and the first match wins. If
        // none match, nothing is set on the avatar or title.
        if (model.checked) {
            avatarView.setImageResource(R.drawable.common_other_contact_new);
            titleView.setText(R.string.contact_section_new);
            // Only the new-contacts entry listens for counts; reset removes the listener, so a
            // recycled row stops receiving them.
            PushService.INSTANCE.addListener(this);
        } else if (model.open) {
            avatarView.setImageResource(R.drawable.common_other_contact_group);
            titleView.setText(R.string.contact_section_group);
        } else if (model.group != null) {
            // The master icon is shown only when the group reports isMaster.
            showViewIn(masterIconView, model.group.isMaster());
            avatarView.setImageUrlGroupAvatar(model.group.icon);
            titleView.setText(model.group.name);
        } else if (model.printItem != null) {
            avatarView.setImageUrlAvatar(model.printItem.user);
            titleView.setText(model.printItem.user.getNoteOrNickname());
        }
    }

    public void setBadge(String count) {
        // A null count hides the badge, and any non-null string shows it, "0" included.
        showView(badgeView, count != null);
        badgeView.setText(count);
    }

    // 获取新消息通知
    @Override
    public void onPushServiceInfoChanged(UnreadCounts counts) {
        // Called by PushService; the contacts count becomes the badge text.
        setBadge(counts.getContacts());
    }

    @Override
    public void viewNeedRest() {
        // Unregistered first so no push callback can refill the badge after the reset.
        PushService.INSTANCE.removeListener(this);
        avatarView.viewNeedRest();
        showViewIn(masterIconView, false);
        setBadge(null);
        super.viewNeedRest();
    }

    @Override
    public void viewWillDestory() {
        viewNeedRest();
        super.viewWillDestory();
    }
}
