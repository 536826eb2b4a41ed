/*
 * Renders one notification message in a list: the sender's avatar and name, when it was created,
 * an unread dot and a one-line summary. loadView finds the child views once, bindModel fills them
 * from the current model, and viewNeedRest clears the avatar before the base reset.
 */
package com.elderia.android.mvc.view.news.message;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.elderia.android.R;
import com.elderia.android.common.mvc.model.NotificationMessage;
import com.elderia.android.mvc.view.ElderiaListCellViewRelativeLayout;
import com.elderia.android.mvc.view.widget.ElderiaThumb;

/**
 * MessageCellView
 */
public class MessageCellView extends ElderiaListCellViewRelativeLayout<NotificationMessage> {
	public static final int layoutId = R.layout.mvc_view_news_message_cell_view;
	
	private ElderiaThumb avatarThumb;
	private ImageView dotView;
	private TextView nicknameView;
	private TextView publishTimeView;
	private TextView titleView;

	public MessageCellView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MessageCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MessageCellView(Context context) {
		super(context);
	}

	@Override
	public void loadView() {
		super.loadView();
		avatarThumb = (ElderiaThumb) getViewById(R.id.avatar);
		nicknameView = (TextView) getViewById(R.id.nicknameView);
		publishTimeView = (TextView) getViewById(R.id.publishTimeView);
		titleView = (TextView) getViewById(R.id.titleView);
		dotView = (ImageView) getViewById(R.id.dotView);
	}
	
	@Override
	protected void bindModel() {
		avatarThumb.setImageUrlAvatar(model.launchUser);
		// The dot is visible only while the message is unread.
		showView(dotView, !model.isRead);
		nicknameView.setText(model.launchUser.getNoteOrNickname());
		publishTimeView.setText(context.formatTime(model.created));
		// The message_info_format string receives two arguments in this order: the label of the
		// message's target type and its short content.
		titleView.setText(String.format(context.getResString(R.string.message_info_format), context.getResString(model.getTargetType().getLabelResId()), model.simpleContent));
	}

	@Override
	public void viewNeedRest() {
		avatarThumb.viewNeedRest();
		super.viewNeedRest();
	}

	@Override
	public void viewWillDestory() {
		// Resets first so the avatar is cleared before the base class tears the view down.
		viewNeedRest();
		super.viewWillDestory();
	}
}
