/*
 * Shows contacts in a sectioned list that uses String section keys and the common section header.
 * Like the flat result list, it forwards one delegate to each row as that row is bound, so every
 * row reports to the same handler.
 */
package com.elderia.android.mvc.view.application.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.elderia.android.R;
import com.elderia.android.common.mvc.model.Contact;
import com.elderia.android.mvc.view.ElderiaListGroupServiceView;
import com.elderia.android.mvc.view.common.ElderiaSectionHeader;

public class AddressBookTableView extends ElderiaListGroupServiceView<Contact, AddressBookCellView, String, ElderiaSectionHeader> {
    /**
     * Set via setCellViewDelegate and copied into rows on bind; null until set and again after
     * destroy.
     */
    private AddressBookCellView.AddressBookCellViewDelegate delegate;

    public AddressBookTableView(Context context) {
        super(context);
    }

    public AddressBookTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AddressBookTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        // Takes two layouts: the row cell first and then the section header.
        setCellLayoutId(AddressBookCellView.layoutId, R.layout.mvc_view_common_section_header);
        super.initView();
    }

    /**
     * The section header needs no extra binding here.
     */
    @Override
    public void listHeadViewItemBind(int section, ElderiaSectionHeader cell, ViewGroup parent) {
    }

    /**
     * Affects only rows bound after the call.
     */
    public void setCellViewDelegate(AddressBookCellView.AddressBookCellViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Every bound row receives the current delegate, including recycled ones.
     */
    @Override
    public void listViewItemBind(int section, AddressBookCellView view, ViewGroup parent) {
        view.setDelegate(delegate);
    }

    @Override
    public void viewWillDestory() {
        // Cleared on destroy before the base teardown.
        delegate = null;
        super.viewWillDestory();
    }
}
