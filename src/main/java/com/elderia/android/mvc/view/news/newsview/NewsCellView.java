/*
 * One row of the news feed: the author's avatar and name, an optional title, the publish time with
 * the first group it was shared to, a photos block and a footer. bindModel fills all of this for
 * STORY feeds only. It passes the feed to NewsCellFooterView and its story to NewsCellPhotosView.
 * One delegate handles avatar clicks here and, once passed on to the footer, its more button.
 * viewNeedRest resets the group views and both child views, so a reused row does not keep the
 * previous story's state.
 */
package com.elderia.android.mvc.view.news.newsview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.listview.LasqueListSelectableCellViewInterface;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.Feed;
import com.elderia.android.common.mvc.model.Group2;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.mvc.view.ElderiaListCellViewRelativeLayout;
import com.elderia.android.mvc.view.widget.ElderiaThumb;

import org.apache.commons.lang.StringUtils;

/**
 * NewsCellView 资讯
 */
public class NewsCellView extends ElderiaListCellViewRelativeLayout<Feed>
		implements View.OnClickListener, LasqueListSelectableCellViewInterface<Feed> {
	public static final int layoutId = R.layout.mvc_view_news_newsview_news_cell_view;
	
	private ElderiaThumb avatarThumb;
	private TextView userNameView;
	private TextView groupNameView;
	private TextView titleView;
	private TextView publishTimeView;
	private NewsCellPhotosView photosView;
	private NewsCellFooterView footerView;
	private NewsCellViewDelegate delegate;
	private View groupFlagView;
	
	public NewsCellView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NewsCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewsCellView(Context context) {
		super(context);
	}

	@Override
	public void loadView() {
		super.loadView();
		photosView = (NewsCellPhotosView) getViewById(R.id.photoView);
		footerView = (NewsCellFooterView) getViewById(R.id.footerView);
		avatarThumb = (ElderiaThumb) getViewById(R.id.avatar);
		avatarThumb.setOnClickListener(this);
		groupNameView = (TextView) getViewById(R.id.groupNameView);
		groupFlagView = getViewById(R.id.groupFlag);
		userNameView = (TextView) getViewById(R.id.userNameView);
		publishTimeView = (TextView) getViewById(R.id.pulishTimeView);
		titleView = (TextView) getViewById(R.id.titleView);
	}
	
	@Override
	protected void bindModel() {
		if(model == null) return;
		// Only STORY feeds are rendered; other feed types, and a story feed with no story, leave
		// the views untouched.
		switch (model.getFeedType()) {
		case STORY:
			if(model.story == null) return;
			titleView.setText(model.story.title);
			// An empty or null title hides the view entirely, so it takes no space.
			titleView.setVisibility(StringUtils.isEmpty(model.story.title) ? View.GONE : View.VISIBLE);
			StringBuilder sb = new StringBuilder();
			if(model.story.created != null)
				sb.append(context.formatTime(model.story.created));
			// Only the first of the story's groups is shown, for example as "<time> 分享至 <group
			// name>" in the time line. The group label and flag are hidden again only by
			// viewNeedRest.
			if(model.story.hasLimitedGroups()){
				Group2 group = model.story.groups.get(0);
				sb.append(" 分享至 ").append(group.name);
				groupNameView.setText(String.format("小组: %s", group.name));
				showView(groupNameView, true);
				showViewIn(groupFlagView, true);
			}
			publishTimeView.setText(sb.toString());
			avatarThumb.setImageUrlAvatar(model.story.user);
			userNameView.setText(model.story.user.getNoteOrNickname());
			footerView.setModel(model);
			photosView.setModel(model.story);
			break;
		default:
			break;
		}
	}

	@Override
	public void viewWillDestory() {
		delegate = null;
		super.viewWillDestory();
	}

	@Override
	public void onCellSelected(int pos) {
	}

	@Override
	public void onCellDeselected() {
		footerView.onCellDeselected();
	}

	@Override
	public void onClick(View v) {
		if(LasqueViewHelper.isFastDoubleClick())
			return;
		if(delegate == null)return;
		switch (v.getId()) {
		case R.id.avatar:
			// A story limited to groups sends its first group; any other story sends its author.
			if(model.story.hasLimitedGroups()){
				Group2 group = model.story.groups.get(0);
				delegate.onNewsCellViewSelect(group);
			}else{
				delegate.onNewsCellViewSelect(model.story.user);
			}
			break;
		}
	}

	/** 设置触屏点击代理 */
	public void setDelegate(NewsCellViewDelegate delegate) {
		this.delegate = delegate;
		// The same object serves the footer, since NewsCellViewDelegate extends the footer
		// delegate. The footer's own reset clears it, so this must be called again after a reset.
		footerView.setDelegate(this.delegate);
	}
	
	@Override
	public void viewNeedRest() {	
		super.viewNeedRest();
		showView(groupNameView, false);
		showViewIn(groupFlagView, false);
		photosView.viewNeedRest();
		footerView.viewNeedRest();
		avatarThumb.viewNeedRest();
	}

	@Override
	protected void onLayouted() {
		super.onLayouted();
		LasqueViewHelper.setViewHeightConfirmWidth(photosView);
	}

	/** 资讯单元格 代理 */
	public static interface NewsCellViewDelegate extends NewsCellFooterView.NewsCellFooterViewDelegate {
		/** 点击用户 */
		public void onNewsCellViewSelect(User u);
		/** 点击小组 */
		public void onNewsCellViewSelect(Group2 g);
	}
}
