/*
 * Shows Holder entries in a sectioned list with String section keys and the common section header,
 * drawn with ContactCellView rows. Neither rows nor headers need any binding beyond what the cells
 * do themselves.
 */
package com.elderia.android.mvc.view.application.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.elderia.android.R;
import com.elderia.android.common.mvc.model.Holder;
import com.elderia.android.mvc.view.ElderiaListGroupServiceView;
import com.elderia.android.mvc.view.common.ElderiaSectionHeader;

/**
 * 联系人 子视图：列表
 * 
 */
public class ContactTableView extends
        ElderiaListGroupServiceView<Holder, ContactCellView, String, ElderiaSectionHeader> {
    public ContactTableView(Context context) {
        super(context);
    }

    public ContactTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContactTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        // Registers two layouts, the row cell first and then the section header.
        setCellLayoutId(ContactCellView.layoutId,
                R.layout.mvc_view_common_section_header);
        super.initView();
    }

    /**
     * Headers are left as the base binds them.
     */
    @Override
    public void listHeadViewItemBind(int section, ElderiaSectionHeader cell, ViewGroup parent) {
    }

    /**
     * Rows need nothing extra; the cell's bindModel fills them.
     */
    @Override
    public void listViewItemBind(int position, ContactCellView view, ViewGroup parent) {
    }
}
