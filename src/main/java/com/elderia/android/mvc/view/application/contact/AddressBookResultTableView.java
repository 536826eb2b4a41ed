/*
 * Shows contacts as a flat list of AddressBookCellView rows. It holds one delegate and hands it to
 * every row as that row is bound, so taps from any row reach the same handler.
 */
package com.elderia.android.mvc.view.application.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.elderia.android.common.mvc.model.Contact;
import com.elderia.android.mvc.view.ElderiaListView;

public class AddressBookResultTableView extends ElderiaListView<Contact, AddressBookCellView> {
    private AddressBookCellView.AddressBookCellViewDelegate delegate;

    public AddressBookResultTableView(Context context) {
        super(context);
    }

    public AddressBookResultTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AddressBookResultTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        setCellLayoutId(AddressBookCellView.layoutId);
        super.initView();
    }

    /**
     * Takes effect only for rows bound afterwards; rows already on screen keep their earlier
     * delegate until they are bound again.
     */
    public void setCellViewDelegate(AddressBookCellView.AddressBookCellViewDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void listViewItemBind(int position, AddressBookCellView view, ViewGroup parent) {
        // Assigned on every bind, so a recycled cell always carries the list's current delegate.
        view.setDelegate(delegate);
    }

    @Override
    public void viewWillDestory() {
        // Dropped before the base teardown so the list no longer references the handler.
        delegate = null;
        super.viewWillDestory();
    }
}
