/*
 * Timeline header showing the current user's avatar, nickname and theme picture, plus a
 * new-message line driven by the push service's unread counts. loadView finds the child views,
 * registers with the UserManager and PushService singletons, and paints the current user at once.
 * viewWillDestory undoes both registrations and drops the delegate. Taps on the theme picture or
 * on the message line are passed to the delegate.
 */
package com.elderia.android.mvc.view.story.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elderia.android.R;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.UnreadCounts;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;
import com.elderia.android.mvc.view.widget.ElderiaThumb;
import com.elderia.android.mvc.view.widget.ElderiaThumbPhoto;
import com.elderia.android.service.account.PushService;

/**
 * 时间线头部：主题图、当前用户与新消息提示
 */
public class TimelineHeader extends ElderiaRelativeLayout implements UserManager.UserStateListener,
		PushService.PushServiceListener, View.OnClickListener {
	public static final int layoutId = R.layout.mvc_view_story_timeline_header;

	public TimelineHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TimelineHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimelineHeader(Context context) {
		super(context);
	}

	private TimelineHeaderDelegate delegate;
	// 主题图
	private ElderiaThumbPhoto theme;
	// 当前用户头像
	private ElderiaThumb avatar;
	// 用户昵称
	private TextView nicknameView;
	// 新消息提示
	private TextView messageView;

	@Override
	public void loadView() {
		super.loadView();
		theme = (ElderiaThumbPhoto) getViewById(R.id.theme);
		avatar = (ElderiaThumb) getViewById(R.id.avatar);
		nicknameView = (TextView) getViewById(R.id.nicknameView);
		messageView = (TextView) getViewById(R.id.message);
		theme.setOnClickListener(this);
		messageView.setOnClickListener(this);
		// These registrations must be paired with the removals in viewWillDestory; otherwise the
		// singletons keep calling this view after it is gone.
		UserManager.instance.addUserStateListener(this);
		PushService.INSTANCE.addListener(this);
		// Paints the user already known to UserManager now, instead of waiting for the next
		// change.
		onCurrentUserStateChanged(UserManager.instance.prefsEditor());
	}

	/** 设置代理 */
	public void setDelegate(TimelineHeaderDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onClick(View v) {
		if (delegate == null)
			return;
		// Only the theme and message views get this listener, so any other source is the message
		// line.
		if (v == theme)
			delegate.onTimelineHeaderChangeTheme(this);
		else
			delegate.onTimelineHeaderShowMessage(this);
	}

	@Override
	public void onCurrentUserStateChanged(User user) {
		// A null user, as after logout, leaves the last shown avatar, theme and nickname in place.
		if (user != null) {
			avatar.setImageUrlAvatar(user);
			theme.setImageUrlPresonTheme(user.themeBg);
			nicknameView.setText(user.getNoteOrNickname());
		}
	}

	@Override
	public void onPushServiceInfoChanged(UnreadCounts counts) {
		// With 3 comments the format string receives the count 3; with 0 the plain news text is
		// shown instead.
		messageView.setText(counts.comments > 0 ? formatResStr(R.string.timeline_header_news_info_format,
				counts.comments) : getResString(R.string.timeline_header_news_info));
	}

	@Override
	public void viewWillDestory() {
		UserManager.instance.removeUserStateListener(this);
		PushService.INSTANCE.removeListener(this);
		delegate = null;
		super.viewWillDestory();
	}

	/** 时间线头部 代理 */
	public static interface TimelineHeaderDelegate {
		/** 查看新消息 */
		public void onTimelineHeaderShowMessage(TimelineHeader header);

		/** 更换主题图 */
		public void onTimelineHeaderChangeTheme(TimelineHeader header);
	}
}
