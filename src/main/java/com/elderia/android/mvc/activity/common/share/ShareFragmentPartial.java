/*
 * Drives the action sheet that shares, deletes or comments on a fragment's content.
 * showActionSheet stores the item, its share type and the comment delegate, then builds the sheet
 * with this object handling clicks. Delete opens a confirmation alert whose confirm button calls
 * back into onAlertConfirm, which deletes through the service set for that share type. A share
 * choice is first prepared by ShareManager, then a thumbnail is loaded from the item's image id.
 * Only when that load completes does the manager get the bitmap and DefaultShareActivity open.
 */
package com.elderia.android.mvc.activity.common.share;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.obdaza.android.mvc.activity.MvcFragmentActivity;
import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.LasqueViewHelper.AlertDelegate;
import com.obdaza.android.mvc.view.widget.LasqueProgressHub;
import com.obdaza.android.util.LogUtil;
import com.obdaza.android.util.image.LasqueRemoteImageView;
import com.elderia.android.R;
import com.elderia.android.common.cache.ListCache;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.common.mvc.activity.ElderiaFragmentPartial;
import com.elderia.android.common.mvc.model.Book;
import com.elderia.android.common.mvc.model.ShareContent;
import com.elderia.android.common.mvc.model.Story;
import com.elderia.android.mvc.activity.application.book.StoryBookDetailFragment;
import com.elderia.android.mvc.view.widget.ElderiaShareActionSheet;
import com.elderia.android.mvc.view.widget.ElderiaShareActionSheet.OnShareClickDelegate;
import com.elderia.android.mvc.view.widget.ElderiaShareActionSheetItemView;
import com.elderia.android.mvc.view.widget.ElderiaShareActionSheetItemView.ShareActionSheetItemType;
import com.elderia.android.service.list.StoryBookService;
import com.elderia.android.service.share.ShareManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 分享内容 控制按钮
 */
public class ShareFragmentPartial extends ElderiaFragmentPartial implements AlertDelegate, OnShareClickDelegate {
	/**
	 * Kept as ElderiaFragment so the StoryBook delete can cast it to StoryBookDetailFragment.
	 */
	private ElderiaFragment fragment;
	
	/**
	 * Set in showActionSheet and read by every click handler, so the sheet must be shown through
	 * that method before any click arrives.
	 */
	private ShareContent<?> shareItem;
	
	/**
	 * 分享类型
	 * 
	 */
	public enum ShareType {
		Story(0, R.string.weixin_share_type_story_title),
		StoryBook(1, R.string.weixin_share_type_story_book_title),
		Order(2, R.string.order_summary_type_history_share),
		Event(3, R.string.weixin_share_type_story_book_title);
		
		private int titleId;
		
		/**
		 * Flags 0 to 3 follow declaration order.
		 */
		private int flag;
		
		ShareType(int flag, int titleId) {
			this.flag = flag;
			this.titleId = titleId;
		}
		
		public final int getFlag() {
			return flag;
		}
		
		public final int getTitleId() {
			return titleId;
		}
	}
	
	/**
	 * 默认分享类型
	 */
	private ShareType shareType;
	
	/**
	 * Optional; when it is null, confirming a Story delete does nothing.
	 */
	private ListCache<Story> storyService;
	
	/**
	 * Optional; when it is null, confirming a StoryBook delete does nothing.
	 */
	private StoryBookService bookService;
	
	/**
	 * 设置删除服务
	 * 
	 * @param service
	 *            剧情服务
	 */
	public void setStoryService(ListCache<Story> service) {
		this.storyService = service;
	}
	
	public void setBookService(StoryBookService service) {
		this.bookService = service;
	}
	
	public ShareFragmentPartial(ElderiaFragment fragment) {
		super(fragment);
		this.fragment = fragment;
	}
	
	/*
	 * 确认删除按钮事件
	 */
	@Override
	public void onAlertConfirm(AlertDialog alertDialog) {
		// Only Story and StoryBook are deleted; Order and Event fall to default. Each branch shows
		// the hub message before sending the delete request.
		switch (shareType) {
			case Story:
				if (storyService != null) {
					this.hubShow(R.string.story_deleting);
					storyService.deleteItem((Story) shareItem.source);
				}
				break;
			case StoryBook:
				// Here the fragment must be a StoryBookDetailFragment or the cast throws
				// ClassCastException; it is flagged as deleting before the request goes out.
				if (bookService != null) {
					((StoryBookDetailFragment) fragment).setDelete(true);
					this.hubShow(R.string.book_deleting);
					bookService.deleteItem((Book) shareItem.source);
				}
				break;
			default:
				break;
		}
		
	}
	
	/**
	 * 评论点击事件
	 */
	private onCommentClickedDelegate commentDelegate;
	
	/**
	 * onCommentClicked passes the item's source cast to Story, which throws if the shared source
	 * is of another type.
	 */
	public static interface onCommentClickedDelegate {
		/**
		 * 评论点击
		 * 
		 * @param view
		 *            触发对象
		 */
		public void onCommentClicked(View view, Story story);
	}
	
	/*
	 * 评论事件
	 */
	@Override
	public void onCommentClicked(View view) {
		// 强制类型转换 Story
		this.commentDelegate.onCommentClicked(view, (Story) shareItem.source);
	}
	
	/*
	 * 分享点击事件 显示选择分享方式
	 */
	@Override
	public void onShareClicked(ElderiaShareActionSheetItemView shareView, ShareActionSheetItemType type) {
		// This local shadows the enum field of the same name and holds the service-level type;
		// staying null means there is nothing to share.
		com.elderia.android.service.share.ShareType shareType = null;
		
		// 删除 或者 微博 微信 朋友圈 QQ空间 等
		switch (type) {
			case delete:// 删除按钮
				
				MvcFragmentActivity activity = this.getFragmentActivity();
				// Uses the field, so Order and Event show no alert; the method still returns
				// without sharing.
				switch (this.shareType) {
					case Story:// 删除剧情
						LasqueViewHelper.alert(this, context, activity, R.string.story_delete_title, R.string.story_delete_msg, R.string.cancel, R.string.delete);
						break;
					case StoryBook:// 删除书籍
						LasqueViewHelper.alert(this, context, activity, R.string.book_delete_title, R.string.book_delete_msg, R.string.cancel, R.string.delete);
						break;
				}
				return;
			case QQFriend: // 分享到QQ
				shareType = com.elderia.android.service.share.ShareType.SHARE_TYPE_TENCENT_QQ;
				break;
			// QQWeibo ends here with no share, and QQWeibo is not among the items passed to the
			// sheet in showActionSheet.
			case QQWeibo: // QQ微博 不分享
				return;
			case QZone: // 分享到QQ空间
				shareType = com.elderia.android.service.share.ShareType.SHARE_TYPE_TENCENT_QZONE;
				break;
			case Weibo: // 分享到新浪微博
				shareType = com.elderia.android.service.share.ShareType.SHARE_TYPE_SINA_WEIBO;
				break;
			case WxSession: // 分享到微信好友
				shareType = com.elderia.android.service.share.ShareType.SHARE_TYPE_TENCENT_WX_SESSION;
				break;
			case WxTimeline: // 分享到微信朋友圈
				shareType = com.elderia.android.service.share.ShareType.SHARE_TYPE_TENCENT_WX_TIMELINE;
				break;
		}
		
		// Any sheet item type not handled above leaves shareType null and stops here.
		if (shareType == null) return;
		ShareContent<?> item = this.shareItem;
		// 分享前准备
		if (ShareManager.instance.prepare(shareType, item)) {
			this.hubShow(R.string.share_requesting);
			String imageUrl = UserManager.getImageUrl(item.imageId);
			// 获取缩略图
			LasqueRemoteImageView iconImageView = new LasqueRemoteImageView(getFragmentActivity());
			iconImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iconImageView.setLoadingListener(imageLoadingListener, null);
			iconImageView.setImageUrl(imageUrl);
			LogUtil.logInfo("thumbUrl : %s", imageUrl);
		}
	}
	
	/**
	 * 图片获取
	 */
	ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
		
		/*
		 * 加载开始
		 */
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			
		}
		
		/*
		 * 加载中止
		 */
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			// Cancel and failure only change the hub title; the share activity is not opened.
			LasqueProgressHub.setTitle(R.string.share_code_cancel, 1000);
		}
		
		/*
		 * 加载失败
		 */
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			LasqueProgressHub.setTitle(R.string.share_code_failed, 1000);
		}
		
		/*
		 * 加载完成 回调
		 */
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// 获取完毕 开始分享
			ShareManager.instance.setThumbnail(loadedImage);
			// The thumbnail is stored before presenting, so the manager already holds it when
			// DefaultShareActivity calls start in initView.
			presentActivity(DefaultShareActivity.class, null, false);
		}
	};
	
	/**
	 * 显示菜单
	 * 
	 * @param shareItem
	 *            需要分享的对象
	 * @param shareBtnShow
	 *            显示分享按钮
	 * @param commentShow
	 *            显示评论按钮
	 * @param optionButtonShow
	 *            是否显示删除按钮
	 */
	public void showActionSheet(ShareContent<?> shareItem, boolean shareBtnShow, boolean commentShow, boolean optionButtonShow, onCommentClickedDelegate commentDelegate) {
		// 要分享的Item
		this.shareItem = shareItem;
		// 分享类型
		this.shareType = this.shareItem.shareType;
		// 评论事件
		this.commentDelegate = commentDelegate;
		
		ElderiaShareActionSheet shareActionSheet = ElderiaShareActionSheet.ins(this.getFragmentActivity());
		// Passes this object as the click delegate, so sheet clicks arrive in onShareClicked and
		// onCommentClicked.
		shareActionSheet.init(this, ShareActionSheetItemType.delete, ShareActionSheetItemType.Weibo, ShareActionSheetItemType.WxSession, ShareActionSheetItemType.WxTimeline, ShareActionSheetItemType.QQFriend, ShareActionSheetItemType.QZone);
		
		shareActionSheet.setShareButton(shareBtnShow);
		shareActionSheet.setComment(commentShow);
		shareActionSheet.setOptionButton(optionButtonShow);
	}
}
