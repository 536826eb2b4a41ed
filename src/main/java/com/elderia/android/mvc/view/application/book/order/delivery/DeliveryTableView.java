/*
 * Lists addresses in DeliveryCellView cells, marks the one matching a selected address, and gives
 * every cell the same button label and listener. The selected address, label id and listener are
 * plain fields read at each bind, so they take effect for rows bound after they are set.
 */
package com.elderia.android.mvc.view.application.book.order.delivery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.elderia.android.common.mvc.model.Address;
import com.elderia.android.mvc.view.ElderiaListServiceView;

public class DeliveryTableView
        extends ElderiaListServiceView<Address, DeliveryCellView> {

	/**
	 * Compared by addressId, so a different object with the same id is still marked.
	 */
	private Address selectedDelivery;
	private DeliveryCellView.DeliveryCellButtonListener buttonListener;
	/**
	 * Zero until setButton is called, and DeliveryCellView.setButton ignores zero, so cells show
	 * no button by default.
	 */
	private int buttonTextRes;
    
    public DeliveryTableView(Context context) {
        super(context);
    }

    public DeliveryTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeliveryTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        this.setCellLayoutId(DeliveryCellView.layoutId);
        super.initView();
    }

    @Override
    public void listViewItemBind(int position, DeliveryCellView cell, ViewGroup parent) {
    	// Non-matching cells are not touched here; the cell's own reset has already hidden their
    	// marker.
    	if (this.selectedDelivery != null && this.selectedDelivery.addressId == this.listViewItem(position).addressId) {
    		cell.selected();
    	}
    	cell.setButtonListener(this.buttonListener);
    	cell.setButton(this.buttonTextRes);
    }

    public void setButton(int resId) {
        this.buttonTextRes = resId;
    }

    public void setButtonListener(DeliveryCellView.DeliveryCellButtonListener listener) {
        this.buttonListener = listener;
	}

    public void setSelectedModel(Address delivery) {
        this.selectedDelivery = delivery;
    }
}
