/*
 * Renders a group header for a list of BookItem entries: loadView caches three TextViews from the
 * inflated layout, setModel fills in the title, the location and the formatted time and reveals
 * them, and viewNeedRest hides all three so a reused header starts blank. loadView has to run
 * before setModel or viewNeedRest, because both use the cached labels.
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
public class BookDetailSectionHeader extends ElderiaRelativeLayout implements
		LasqueListGroupHeaderViewInterface<BookItem> {
	/**
	 * 布局编号
	 */
	public static final int layoutId = R.layout.mvc_view_application_story_book_detail_section_header;

	public BookDetailSectionHeader(Context context) {
		super(context);
	}

	public BookDetailSectionHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookDetailSectionHeader(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 标题
	 */
	private TextView storyTitleLabel;

	/**
	 * 地址
	 */
	private TextView storyLocationLabel;

	/**
	 * 时间
	 */
	private TextView storyTimeLabel;

	/*****************************************************
	 * 视图初始化
	 *****************************************************/
	@Override
	public void loadView() {
		super.loadView();

		// These ids must exist in the layout named by layoutId, since setModel and viewNeedRest
		// use the fields without a null check.
		storyTitleLabel = (TextView) this.getViewById(R.id.storyTitleLabel);
		storyLocationLabel = (TextView) this
				.getViewById(R.id.storyLocationLabel);
		storyTimeLabel = (TextView) this.getViewById(R.id.storyTimeLabel);
	}

	/*****************************************************
	 * Model Delegate
	 *****************************************************/

	@Override
	public void setModel(BookItem model) {
		storyTitleLabel.setText(model.title);
		showView(storyTitleLabel, true);

		// The location label is shown only when the item has a location name; otherwise it keeps
		// the visibility viewNeedRest left, which is hidden once a reset has run.
		if (model.getLocationName() != null) {
			storyLocationLabel.setText(model.getLocationName());
			this.showView(storyLocationLabel, true);
		}

		// The time text is the item's dateline passed through the context's formatTime.
		storyTimeLabel.setText(context.formatTime(model.dateline));

		this.showView(storyTimeLabel, true);
	}

	/*****************************************************
	 * View Management
	 *****************************************************/

	@Override
	public void viewNeedRest() {
		// The labels are hidden before the superclass reset, so a recycled header shows nothing
		// until the next setModel reveals them.
		this.showView(storyTitleLabel, false);
		this.showView(storyLocationLabel, false);
		this.showView(storyTimeLabel, false);
		super.viewNeedRest();
	}
}
