/*
 * One item of the share sheet: a button and a caption, found in loadView and styled from a
 * ShareActionSheetItemType. Each enum constant pairs an icon drawable with a title string.
 * setViewType stores the type and applies both to the item, and getViewType returns the type so a
 * click handler can tell which item was tapped. The button and caption exist only after loadView,
 * so setViewType must follow it.
 */
package com.elderia.android.mvc.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obdaza.android.mvc.view.LasqueLinearLayout;
import com.obdaza.android.mvc.view.widget.LasqueActionSheetView;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.obdaza.android.util.CameraHost;
import com.elderia.android.R;

/**
 * 分享弹出框中View
 */
public class ElderiaShareActionSheetItemView extends LasqueLinearLayout {
	public static final int layoutId = R.layout.mvc_view_widget_share_actionsheet_item_view;
	public LasqueButton button;
	public TextView btnTextView;
	public LasqueActionSheetView.LasqueActionSheetViewAnimation animationListener;

	public static enum ShareActionSheetItemType {
		Weibo(R.drawable.platform_sinaweibo, R.string.actionsheet_sina_title),
		WxSession(R.drawable.platform_weixin_session,
				R.string.actionsheet_wxSession_title),
		WxTimeline(R.drawable.platform_weixin_timeline,
				R.string.actionsheet_wxTimeline_title),
		QQWeibo(R.drawable.platform_txweibo,
				R.string.actionsheet_txWeibo_title),
		QQFriend(R.drawable.platform_qq_friend,
				R.string.actionsheet_qqFriend_title),
		QZone(R.drawable.platform_qzone, R.string.actionsheet_qzone_title),
		delete(R.drawable.action_sheet_delete, R.string.delete), // 删除
		report(R.drawable.action_sheet_report, R.string.report_button), // 举报
		comment(R.drawable.action_sheet_comment, R.string.comment_first); // 评论

		/**
		 * Each constant's constructor fixes both ids; for example, delete uses
		 * R.drawable.action_sheet_delete and R.string.delete.
		 */
		private int imageId;
		private int titleId;

		private ShareActionSheetItemType(int imageId, int titleId) {
			this.imageId = imageId;
			this.titleId = titleId;
		}

		/**
		 * 获取图标ID
		 */
		public final int getIamgeId() {
			return this.imageId;
		}

		/**
		 * 获取标题
		 * 
		 * @return
		 */
		public final int getTitleId() {
			return this.titleId;
		}
	}

	private ShareActionSheetItemType type;

	public ElderiaShareActionSheetItemView(Context context) {
		super(context);
	}

	public ElderiaShareActionSheetItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ElderiaShareActionSheetItemView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void loadView() {
		super.loadView();
		this.button = (LasqueButton) getViewById(R.id.button);
		this.btnTextView = (TextView) getViewById(R.id.textview);
	}

	public ShareActionSheetItemType getViewType() {
		return type;
	}

	public void setContext(CameraHost context) {
		// context is an inherited field; this method only stores it.
		this.context = context;
	}

	public void setViewType(final ShareActionSheetItemType type,
			CameraHost context) {
		this.type = type;
		this.context = context;
		// A null type is still stored, but it leaves the button background and caption unchanged.
		if (this.type != null) {
			this.button.setBackgroundResource(this.type.getIamgeId());
			btnTextView.setText(type.getTitleId());
		}
	}

}
