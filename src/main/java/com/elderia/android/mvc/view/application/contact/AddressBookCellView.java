/*
 * Shows one phone contact as a row with name and mobile number, plus either a status text or an
 * action button. Which one appears depends on the contact's remark flag and state. Button taps go
 * to a delegate that the owning table sets on every bind. The delegate is dropped when the view is
 * destroyed.
 */
package com.elderia.android.mvc.view.application.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.Contact;
import com.elderia.android.mvc.view.ElderiaListCellViewRelativeLayout;

/**
 * 通讯录 列表单元
 */
public class AddressBookCellView extends ElderiaListCellViewRelativeLayout<Contact>
        implements View.OnClickListener {
    /**
     * Layout ID
     */
    public static final int layoutId = R.layout.mvc_view_application_contact_address_book_cell_view;

    private TextView titleView;

    private TextView subTitleView;

    private LasqueButton actionButton;

    private TextView stateLabel;

    /**
     * Set by the owning table each time the row is bound; while it is null, taps are ignored.
     */
    private AddressBookCellViewDelegate delegate;

    public AddressBookCellView(Context context) {
        super(context);
    }

    public AddressBookCellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AddressBookCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void bindModel() {
        titleView.setText(model.name);
        subTitleView.setText(model.mobile);
        // The button is hidden and the label cleared first, so a recycled row shows nothing from
        // the previous contact; each branch then turns on only what it needs.
        showView(actionButton, false);
        stateLabel.setText(null);
        // Without a remark the row only shows the invite text, and the state is not consulted.
        if (!model.hasRemark) {
            stateLabel.setText(R.string.address_book_invite);
        } else {
            // Unknown state shows an orange add button, friend and invited show a label only, and
            // invite-to shows a green agree button. A state not listed leaves both label and
            // button empty.
            switch (model.getState()) {
                case StateUnknow:
                    showView(actionButton, true);
                    actionButton.setText(R.string.address_book_add);
                    actionButton.setBackgroundResource(R.drawable.mvc_view_widget_button_orange);
                    break;
                case StateFriend:
                    stateLabel.setText(R.string.address_book_friend);
                    break;
                case StateInvited:
                    stateLabel.setText(R.string.address_book_invited);
                    break;
                case StateInviteTo:
                    showView(actionButton, true);
                    actionButton.setText(R.string.address_book_agree);
                    actionButton.setBackgroundResource(R.drawable.mvc_view_widget_button_green);
            }
        }
    }

    @Override
    public void loadView() {
        super.loadView();
        titleView = (TextView) getViewById(R.id.titleView);
        subTitleView = (TextView) getViewById(R.id.subTitle);
        stateLabel = (TextView) getViewById(R.id.stateLabel);
        actionButton = (LasqueButton) getViewById(R.id.actionButton);
        actionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps and a missing delegate are ignored. The add and agree buttons both
        // report through the same callback with the bound contact.
        if (LasqueViewHelper.isFastDoubleClick() || delegate == null)
            return;
        delegate.onAddressBookCellInviteUser(model);
    }

    public void setDelegate(AddressBookCellViewDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void viewWillDestory() {
        // Cleared so the destroyed row no longer references the handler.
        delegate = null;
        super.viewWillDestory();
    }

    /**
     * Receives taps on the row's action button together with the contact bound at that moment.
     */
    public static interface AddressBookCellViewDelegate {
        public void onAddressBookCellInviteUser(Contact contact);
    }
}
