/*
 * Cell that shows one StoryStats entry as a month heading with its story count in brackets.
 * loadView finds the two text views, which bindModel then fills.
 */
package com.elderia.android.mvc.view.application.book;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obdaza.android.util.DateUtil;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.StoryStats;
import com.elderia.android.mvc.view.ElderiaListCellViewRelativeLayout;

public class StoryMonthlyCountCellView extends ElderiaListCellViewRelativeLayout<StoryStats> {

	
	public static final int layoutId = R.layout.mvc_view_application_book_story_monthly_count_cell_view;
	
	public StoryMonthlyCountCellView(Context context) {
		super(context);
	}
	
	public StoryMonthlyCountCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StoryMonthlyCountCellView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private TextView dateView;
	private TextView countView;

	@Override
	protected void bindModel() {
		// The pattern prints year and month with Chinese unit characters, and the month is not
		// zero-padded.
		dateView.setText(DateUtil.formatDate(this.model.date, "yyyy年M月"));
		// For example, a storyCount of 7 is shown as (7).
		countView.setText("(" + this.model.storyCount + ")");
	}
	
	@Override
	public void loadView() {
		super.loadView();
		
		dateView = (TextView) getViewById(R.id.dateText);
		countView = (TextView) getViewById(R.id.countText);
		
	}
}
