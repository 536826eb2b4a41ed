/*
 * A list cell for one print type. bindModel shows its thumbnail, name, a price line and a billing
 * line built from format strings, and the action button sends the bound model to a listener. The
 * page count comes from setPage, and the price line passes it to the model's computeScale. A
 * selected marker is hidden on load and on reset, and only selected() shows it.
 */
package com.elderia.android.mvc.view.application.book.order.booktech;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.PrintType;
import com.elderia.android.mvc.view.ElderiaListCellViewRelativeLayout;
import com.elderia.android.mvc.view.widget.ElderiaThumb;

public class BookTechCellView extends ElderiaListCellViewRelativeLayout<PrintType> implements View.OnClickListener {

	public static final int layoutId = R.layout.mvc_view_application_order_booktech_cell_view;

	private ElderiaThumb avatar;
	private TextView nameText;
	private TextView priceText;
	private TextView billingText;
	private LasqueButton actionButton;
	private View selectedView;
	
	private BookTechCellView.DeliveryCellButtonListener buttonListener;

	/**
	 * Page count used for the price line; zero until setPage is called.
	 */
	private int page;
	
	public interface DeliveryCellButtonListener {
		public void onButtonClick(PrintType model);
	}

	public BookTechCellView(Context context) {
		super(context);
	}

	public BookTechCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookTechCellView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    @Override
    protected void bindModel() {
    	this.avatar.setImageUrl(this.model.getThumbUrl());
    	
    	this.nameText.setText(this.model.name);
    	
    	// The price format gets the model's scaled value for this page count, then the page count
    	// itself; with page 40 it gets computeScale(40) and 40.
    	this.priceText.setText(this.formatResStr(R.string.booktech_price_text, this.model.computeScale(this.page), this.page));
    	
        // The billing line fills eight format arguments. Some come from the model and the rest are
        // fixed at 2, and chargePerHundred takes the same minPage as startingPages.
        float pageScale = this.model.skinScale;
        int startingPages = this.model.minPage;
        int extraPages = 2;
        int chargePerHundred = this.model.minPage;
        int extraPageDiscount = 2;
        // The model's page scale doubled; for example 0.5 gives 1.0.
        float extraPageScale = this.model.pageScale * 2;
        int imagePerPage = 2;
        int maxImages = 2;
        
        // Argument order differs from declaration order: chargePerHundred goes before extraPages,
        // so the format string's placeholders follow this call.
        this.billingText.setText(this.formatResStr(R.string.booktech_billing_text, pageScale, startingPages, chargePerHundred, extraPages, extraPageScale, extraPageDiscount, imagePerPage, maxImages));
    }
    
	@Override
	public void loadView() {
		super.loadView();
		
		this.avatar = (ElderiaThumb) this.getViewById(R.id.avatar);
		
		this.nameText = (TextView) this.getViewById(R.id.nameText);
		
		this.priceText = (TextView) this.getViewById(R.id.priceText);
		
	    this.billingText = (TextView) this.getViewById(R.id.billingText);
	    
		this.actionButton = (LasqueButton) this.getViewById(R.id.button);
		this.actionButton.setOnClickListener(this);
		
		this.selectedView = this.getViewById(R.id.selectedView);
		// The marker starts hidden; only selected() shows it.
		this.showView(this.selectedView, false);
	}

	public void onClick(View v) {
		// Fast repeated taps are dropped before the listener is reached.
		if (LasqueViewHelper.isFastDoubleClick())
			return;

		switch (v.getId()) {
		case R.id.button:
			// Sends the currently bound print type; the listener must have been set, as it is
			// called without a check.
			this.buttonListener.onButtonClick(this.model);
			break;
		}
	}
	
	public void selected () {
		this.showView(this.selectedView, true);
	}

	@Override
	public void viewNeedRest() {
		// Clearing the marker on reset means a reused cell does not carry over another row's
		// selection.
		this.showView(this.selectedView, false);
		super.viewNeedRest();
	}

	public void setButtonListener(DeliveryCellButtonListener listener) {
		this.buttonListener = listener;
	}
	
	public void setPage(int page) {
		this.page = page;
	}
}
