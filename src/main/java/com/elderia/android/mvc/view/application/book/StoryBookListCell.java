/*
 * Cell for one Book that shows a cover thumbnail, the name, a comment-count badge and a one-line
 * summary. bindModel builds the summary from the creation time, the picture count in red and the
 * view-permission label, joined by " - ". loadView has to run before binding to find the views.
 * Resetting or destroying the cell also resets the cover thumbnail.
 */
package com.elderia.android.mvc.view.application.book;

import android.content.Context;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obdaza.android.util.text.SpannableBuilder;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.Book;
import com.elderia.android.mvc.view.ElderiaListCellViewRelativeLayout;
import com.elderia.android.mvc.view.widget.ElderiaThumb;

public class StoryBookListCell extends ElderiaListCellViewRelativeLayout<Book> {

	
	public static final int layoutId = R.layout.mvc_view_application_story_book_list_cell;
	
	public StoryBookListCell(Context context) {
		super(context);
	}
	public StoryBookListCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StoryBookListCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private ElderiaThumb coverThumb;
	private TextView titleView;
	private TextView infoView;
	private TextView commentView;

	@Override
	protected void bindModel() {
		// Visibility is set on every bind, so a recycled cell never keeps the previous book's
		// badge state; the count text is set even when the badge is hidden.
		showView(commentView, this.model.topicNum != 0);
		commentView.setText(this.model.topicNum + "");
		
		coverThumb.setImageUrlThumb(this.model.lastPic);
		 
		titleView.setText(this.model.name);
		
		// For example, a book with 12 pictures reads "<time> - 12图 - <label>", with only the "12图"
		// part coloured.
		SpannableBuilder builder = new SpannableBuilder(context.formatTime(this.model.created));
		builder.append(" - ");
		int colorRed = context.getResColor(R.color.txt_red);
		String countNum = String.format("%s图", this.model.picNum);
		builder.appendWithSpans(countNum, new ForegroundColorSpan(colorRed));
		builder.append(" - ").append(this.model.getViewPermType().getLabel());
		
		infoView.setText(builder);
	}
	
	@Override
	public void loadView() {
		super.loadView();
		coverThumb = (ElderiaThumb) getViewById(R.id.coverImage);
		coverThumb.setHolderBackground();
		
		titleView = (TextView) getViewById(R.id.bookTitle);
		infoView = (TextView) getViewById(R.id.bookInfo);
		commentView = (TextView) getViewById(R.id.commentIcon);
	}
	
	@Override
	public void viewNeedRest() {
		coverThumb.viewNeedRest();
		super.viewNeedRest();
	}
	
	@Override
	public void viewWillDestory() {
		// The reset runs first, so the cover thumbnail is reset before the base destroy step.
		viewNeedRest();
		super.viewWillDestory();
	}
}
