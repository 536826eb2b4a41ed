/*
 * Footer of a news cell that shows a story's comment count and, when there is one, its address,
 * plus a more button that reports the feed item to a delegate. setModel stores the feed and fills
 * the labels through onCellDeselected. viewNeedRest hides the optional labels and drops the
 * delegate, so a reused cell starts blank.
 */
package com.elderia.android.mvc.view.news.newsview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.button.LasqueImageButton;
import com.obdaza.android.mvc.view.widget.listview.LasqueListCellViewInterface;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.Feed;
import com.elderia.android.common.mvc.model.Story;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;

import org.apache.commons.lang.StringUtils;

/**
 * NewsCellFooterView
 */
public class NewsCellFooterView extends ElderiaRelativeLayout implements View.OnClickListener, LasqueListCellViewInterface<Feed> {
	public static final int layoutId = R.layout.mvc_view_news_newsview_news_cell_footer_view;
	
	private Feed newsItem;
	private TextView commentsLabel;
	private LasqueImageButton moreButton;
	private TextView locationLabel;
	private TextView storybookLabel;
	private NewsCellFooterViewDelegate delegate;
	
	public NewsCellFooterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NewsCellFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewsCellFooterView(Context context) {
		super(context);
	}

	@Override
	public void loadView() {
		super.loadView();
		moreButton = (LasqueImageButton) getViewById(R.id.moreButton);
		moreButton.setOnClickListener(this);
		commentsLabel = (TextView) getViewById(R.id.commontsLabel);
		locationLabel = (TextView) getViewById(R.id.locationLabel);
		storybookLabel = (TextView) getViewById(R.id.storybookLabel);
	}
	
	public void onCellDeselected() {
		// A feed without a story leaves the labels unchanged.
		if(newsItem.story == null) return;
		Story story = newsItem.story;
		// The location label is shown only when the story has a location with a non-empty address;
		// otherwise its visibility is not touched here.
		if(story.location != null && StringUtils.isNotEmpty(story.location.address)){
			locationLabel.setText(story.location.address);
			showViewIn(locationLabel, true);
		}
		// topicCount is shown as plain text; for example, 12 becomes "12".
		commentsLabel.setText(story.topicCount + "");
	}

	@Override
	public void onClick(View v) {
		if(LasqueViewHelper.isFastDoubleClick())
			return;
		// Does nothing until both a delegate and a feed have been set.
		if(delegate == null || newsItem == null) return;
		delegate.onNewsCellViewSelectMenu(newsItem);
	}
	
	public void setDelegate(NewsCellFooterViewDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public void setModel(Feed newsItem) {
		this.newsItem = newsItem;
		onCellDeselected();
	}

	@Override
	public void viewNeedRest() {
		// The delegate is cleared on reset, so the owner must call setDelegate again after the
		// cell is reused.
		delegate = null;
		showViewIn(locationLabel, false);
		showViewIn(storybookLabel, false);
		super.viewNeedRest();
	}

	/** 资讯单元格底部 代理 */
	public static interface NewsCellFooterViewDelegate {
		/** 点击更多 */
		public void onNewsCellViewSelectMenu(Feed newsItem);
	}
}
