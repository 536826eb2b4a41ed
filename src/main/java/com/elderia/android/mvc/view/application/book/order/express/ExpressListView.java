/*
 * Lists shipping options as ExpressListCell rows. On each bind it marks the row whose shippingId
 * matches the shippingId of the option passed to setModel.
 */
package com.elderia.android.mvc.view.application.book.order.express;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.elderia.android.common.mvc.model.ShippingInfo;
import com.elderia.android.mvc.view.ElderiaListView;

public class ExpressListView extends ElderiaListView<ShippingInfo, ExpressListCell> {
    private ShippingInfo model;

    public ExpressListView(Context context) {
        super(context);
    }

    public ExpressListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExpressListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        // The cell layout is registered before the base initialisation runs.
        setCellLayoutId(ExpressListCell.layoutId);
        super.initView();
    }

    public void setModel(ShippingInfo model) {
        this.model = model;
    }

    @Override
    public void listViewItemBind(int position, ExpressListCell cell, ViewGroup parent) {
        // Only the matching row is marked; other rows rely on the cell's reset to hide the radio.
        // With no model set, no row is marked.
        if (model != null && model.shippingId == listViewItem(position).shippingId)
            cell.selectedIcon();
    }
}
