/*
 * Lists print types in BookTechCellView cells and marks the one the order already uses. setOrder
 * takes both the selected type and the page count from the order. Each bind passes that page count
 * and the click listener down to the cell, so setOrder should run before rows are bound.
 */
package com.elderia.android.mvc.view.application.book.order.booktech;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.elderia.android.common.mvc.model.Order;
import com.elderia.android.common.mvc.model.PrintType;
import com.elderia.android.mvc.activity.application.book.order.booktech.BookTechListFragment;
import com.elderia.android.mvc.view.ElderiaListView;

public class BookTechTableView
        extends ElderiaListView<PrintType, BookTechCellView> {

    private int page;
    private PrintType selectedItem;
    /**
     * The fragment is stored as the cell listener and handed to every cell through its
     * DeliveryCellButtonListener setter.
     */
    private BookTechListFragment buttonListener;
    
    public BookTechTableView(Context context) {
        super(context);
    }

    public BookTechTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookTechTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        // The cell layout must be set before the base init runs.
        this.setCellLayoutId(BookTechCellView.layoutId);
        super.initView();
    }

    @Override
    public void listViewItemBind(int position, BookTechCellView cell, ViewGroup parent) {
    	// Matches by printTypeId rather than by reference, so a separate copy with the same id is
    	// still marked. Non-matching cells are not touched here; the cell's reset clears their
    	// marker.
    	if (this.selectedItem != null && this.selectedItem.printTypeId == this.listViewItem(position).printTypeId) {
    		cell.selected();
    	}
    	cell.setButtonListener(this.buttonListener);
    	cell.setPage(this.page);
    }

    public void setButtonListener(BookTechListFragment buttonListener) {
        this.buttonListener = buttonListener;
    }

    public void setOrder(Order order) {
        this.selectedItem = order.printType;
        this.page = order.getPageCount();
    }
}
