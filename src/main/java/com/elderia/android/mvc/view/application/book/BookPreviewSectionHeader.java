/*
 * Group header for the book preview list, showing a BookItem's title, optional location and
 * formatted time. loadView caches the three labels, setModel fills and reveals them, and
 * viewNeedRest hides them for reuse. BookPreviewTableView names this class as its section header
 * type and registers its layoutId.
 */
package com.elderia.android.mvc.view.application.book;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obdaza.android.mvc.view.widget.listview.LasqueListGroupHeaderViewInterface;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.BookItem;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;

/**
 * @Description: 书籍分组信息视图
 */
public class BookPreviewSectionHeader extends ElderiaRelativeLayout implements
		LasqueListGroupHeaderViewInterface<BookItem> {
	/**
	 * 布局编号
	 */
	public static final int layoutId = R.layout.mvc_view_application_book_preview_section_header;
	
	public BookPreviewSectionHeader(Context context) {
        super(context);
    }

    public BookPreviewSectionHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookPreviewSectionHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
	 * 标题
	 */
	private TextView titleText;
	/**
	 * Location and time labels, looked up in loadView from the ids in layoutId's layout.
	 */
	private TextView localText;
	private TextView timeText;

	@Override
	public void loadView() {
		super.loadView();
		
		titleText = (TextView) this.getViewById(R.id.titleText);
		localText = (TextView) this.getViewById(R.id.localText);
		timeText = (TextView) this.getViewById(R.id.timeText);
	}
	
	
	@Override
	public void setModel(BookItem model) {
		titleText.setText(model.title);
		showView(titleText, true);
		
		// A null location name leaves the location label hidden after a reset, so only items with
		// a location show one.
		if (model.getLocationName() != null) {
			localText.setText(model.getLocationName());
		    this.showView(localText, true);
		}
		
		timeText.setText(context.formatTime(model.dateline));
		
		this.showView(timeText, true);
	}

	@Override
	public void viewNeedRest() {
		// All three labels are hidden before the superclass reset, so a recycled header stays
		// blank until setModel runs.
		this.showView(titleText, false);
		this.showView(localText, false);
		this.showView(timeText, false);
		super.viewNeedRest();
	}


}
