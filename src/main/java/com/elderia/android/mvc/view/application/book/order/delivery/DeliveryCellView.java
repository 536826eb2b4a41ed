/*
 * A list cell for one address. bindModel fills and shows consignee, mobile and location only when
 * their fields are non-null, and leaves the rest hidden. The action button stays hidden unless
 * setButton gets a non-zero string id, which also wires the click handler. Clicks skip fast
 * repeats and pass the bound address to the listener. viewNeedRest hides every child, including
 * the selection marker, before the base reset, so a reused cell starts blank.
 */
package com.elderia.android.mvc.view.application.book.order.delivery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.Address;
import com.elderia.android.mvc.view.ElderiaListCellViewRelativeLayout;

public class DeliveryCellView extends ElderiaListCellViewRelativeLayout<Address> {

	public static final int layoutId = R.layout.mvc_view_application_book_order_delivery_cell_view;

	private TextView consigneeText;
	private TextView mobileText;
	private LasqueButton actionButton;
	private TextView locationText;
	
	private View selectedView;

	/**
	 * Package-visible and set through setButtonListener; the click handler calls it without a
	 * check.
	 */
	DeliveryCellButtonListener buttonListener;
	
	public interface DeliveryCellButtonListener {
		public void onDeliveryButtonClick(Address delivery); 
	}

	public DeliveryCellView(Context context) {
		super(context);
	}

	public DeliveryCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DeliveryCellView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    @Override
    protected void bindModel() {
        if (this.model.consignee != null) {
        	this.consigneeText.setText(this.model.consignee);
        	this.showView(this.consigneeText, true);
        }
        
        if (this.model.mobile != null) {
        	this.mobileText.setText(this.model.mobile);
        	this.showView(this.mobileText, true);
		}
        
		// Location needs both region and address; for example a region with no address leaves the
		// line hidden.
		if (this.model.region != null && this.model.address != null) {
			this.locationText.setText(this.model.region.getRegionName() + " " + this.model.address);
			this.showView(this.locationText, true);
		}
    }

	@Override
	public void loadView() {
		super.loadView();
		
		this.consigneeText = (TextView) this.getViewById(R.id.consigneeText);
		
		this.mobileText = (TextView) this.getViewById(R.id.mobileText);
		
		this.actionButton = (LasqueButton) this.getViewById(R.id.button);
		
		this.locationText = (TextView) this.getViewById(R.id.locationText);
		
		this.selectedView = this.getViewById(R.id.selectedView);
		this.showView(this.selectedView, false);
	}
	
	/**
	 * Kept as one field, so each setButton call attaches the same handler instance to the button.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		public void onClick(View v) {
			if (LasqueViewHelper.isFastDoubleClick())
				return;

			switch (v.getId()) {
				case R.id.button:
					// model is whatever address the cell is bound to at the moment of the tap.
					DeliveryCellView.this.buttonListener.onDeliveryButtonClick(model);
					break;
			}
		}
	};
	
	public void selected () {
		this.showView(this.selectedView, true);
	}

	public void setButton(int resId) {
		// Zero means no button. It stays hidden because reset hides it, and no listener is
		// attached.
		if (resId != 0) {
			this.actionButton.setText(resId);
			this.actionButton.setOnClickListener(this.clickListener);
			this.showView(this.actionButton, true);
		}
	}

	public void setButtonListener(DeliveryCellButtonListener listener) {
		this.buttonListener = listener;
	}
	
    @Override
    public void viewNeedRest() {
        this.showView(this.consigneeText, false);
        this.showView(this.mobileText, false);
        this.showView(this.locationText, false);
        this.showView(this.actionButton, false);
        this.showView(this.selectedView, false);
        super.viewNeedRest();
    }
}
