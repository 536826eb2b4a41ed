/*
 * Shows search results as a flat list of Holder entries drawn with ContactCellView. Each cell's
 * own bindModel does all the work.
 */
package com.elderia.android.mvc.view.application.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.elderia.android.common.mvc.model.Holder;
import com.elderia.android.mvc.view.ElderiaListView;

/**
 * 联系人 子视图：列表 搜索结果
 * 
 */
public class ContactResultTableView extends ElderiaListView<Holder, ContactCellView> {
    public ContactResultTableView(Context context) {
        super(context);
    }

    public ContactResultTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContactResultTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        // The row layout is registered before the base initialisation.
        setCellLayoutId(ContactCellView.layoutId);
        super.initView();
    }

    /**
     * Rows need nothing from the list beyond their model.
     */
    @Override
    public void listViewItemBind(int position, ContactCellView view, ViewGroup parent) {
    }
}
