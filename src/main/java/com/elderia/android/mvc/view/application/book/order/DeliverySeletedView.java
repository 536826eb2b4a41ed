/*
 * Shows the delivery address chosen for an order, or placeholder text when none is set, with one
 * action button whose label and callback depend on that. setDelivery stores the address and
 * redraws at once. viewDidLoad redraws from the stored value, so loadView must already have found
 * the child views. A click on the button, filtered against fast repeats, reaches the listener as
 * an add request when no address is stored and as an edit request otherwise. viewNeedRest hides
 * all four children until the next redraw.
 */
package com.elderia.android.mvc.view.application.book.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.Address;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;

public class DeliverySeletedView extends ElderiaRelativeLayout implements View.OnClickListener {

    public static final int layoutId = R.layout.mvc_view_application_book_order_delivery_selected_view;

    private TextView consigneeText;
    private TextView mobileText;
    private LasqueButton actionButton;
    private TextView locationText;
    /**
     * onClick calls this directly, so it must be set before the first click on the button.
     */
    private DeliveryButtonListener buttonListener;
    private Address delivery;

    /**
     * Callbacks from the single action button; which one fires depends only on whether an address
     * is stored.
     */
    public interface DeliveryButtonListener {
        public void onAddButtonClick(Address delivery);
        public void onEditButtonClick(Address delivery);
    }

    public DeliverySeletedView(Context context) {
        super(context);
    }

    public DeliverySeletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeliverySeletedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Both branches fill and show all four children and differ only in the texts and the button
     * label. The non-null branch reads delivery.region, so a stored address needs a region.
     */
    private void refreshView() {
    	if (this.delivery == null) {
    		this.consigneeText.setText(R.string.empty_value);
	        this.showView(this.consigneeText, true);
	
	        this.mobileText.setText(R.string.empty_value);
	        this.showView(this.mobileText, true);
	
	        this.locationText.setText(R.string.empty_delivery);
	        this.showView(this.locationText, true);
	        
	        this.actionButton.setText(R.string.order_add_delivery);
	        this.actionButton.setOnClickListener(this);
	        this.showView(this.actionButton, true);
    		
    	} else {
	        this.consigneeText.setText(this.delivery.consignee);
	        this.showView(this.consigneeText, true);
	
	        this.mobileText.setText(this.delivery.mobile);
	        this.showView(this.mobileText, true);
	
	        // Region name, a space, then the street text; for example region "X" and address "Y"
	        // give "X Y".
	        this.locationText.setText(this.delivery.region.getRegionName() + " " + this.delivery.address);
	        this.showView(this.locationText, true);
	        
	        this.actionButton.setText(R.string.order_create_delivery);
	        this.actionButton.setOnClickListener(this);
	        this.showView(this.actionButton, true);
    	}
	}

    @Override
    public void loadView() {
        super.loadView();

        this.consigneeText = (TextView) this.getViewById(R.id.consigneeText);
        this.mobileText = (TextView) this.getViewById(R.id.mobileText);
        this.actionButton = (LasqueButton) this.getViewById(R.id.button);
        this.locationText = (TextView) this.getViewById(R.id.locationText);
    }

    public void onClick(View v) {
        // 过滤无效的点击
        if (LasqueViewHelper.isFastDoubleClick()) return;
        // Only the action button's id is handled; other ids fall through with no effect.
        switch (v.getId()) {
            case R.id.button:
            	if (this.delivery == null) {
            		// The argument here is always null, because this branch runs only when no
            		// address is stored.
            		this.buttonListener.onAddButtonClick(this.delivery);
            	} else {
            		this.buttonListener.onEditButtonClick(this.delivery);
            	}
                break;
        }
    }
    
    public void setButton(boolean show) {
    	// GONE frees the button's layout space. A later setDelivery or viewDidLoad calls showView
    	// on it again.
    	this.actionButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setButtonListener(DeliveryButtonListener listener) {
        this.buttonListener = listener;
    }

    public void setDelivery(Address delivery) {
        this.delivery = delivery;
        this.refreshView();
    }

    @Override
    public void viewDidLoad() {
        this.refreshView();
    }


    @Override
    public void viewNeedRest() {
        // Hides the children before the base reset; the next refreshView shows them again.
        this.showView(this.consigneeText, false);
        this.showView(this.mobileText, false);
        this.showView(this.locationText, false);
        this.showView(this.actionButton, false);
        
        super.viewNeedRest();
    }

}
