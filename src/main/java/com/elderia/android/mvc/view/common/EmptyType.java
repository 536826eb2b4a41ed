/*
 * Catalogue of empty-state kinds, each fixing an icon drawable, a title string and an info string
 * by resource id. EmptyFullView.setEmptyType reads the ids through the getters, and there zero
 * means no resource and clears that part. The ids are set once in the constructor and never
 * changed.
 */
package com.elderia.android.mvc.view.common;

import com.elderia.android.R;

/**
 * 空内容枚举 <br>
 */
public enum EmptyType {

	TypeFavorites(R.drawable.common_icon_empty_favorites,R.string.empty_type_title_favorites, R.string.empty_type_info_favorites), 
	TypeInvite(R.drawable.common_icon_empty_invite, R.string.empty_type_title_invite, R.string.empty_type_info_invite),
	TypeFriendMessage(R.drawable.common_icon_empty_message,R.string.empty_type_title_message, R.string.empty_type_friend_info_message),
	TypeOwnerMessage(R.drawable.common_icon_empty_message, R.string.empty_type_title_message,R.string.empty_type_owner_info_message),
	/**
	 * Info id 0: this type shows no info line.
	 */
	TypeNewFriend(R.drawable.common_icon_empty_new_friend,R.string.empty_type_title_new_friend,0), 
	TypeGroups(R.drawable.common_icon_empty_new_friend,R.string.empty_type_title_groups,R.string.empty_type_info_groups), 
	
	// 购物车订单
	TypePendingPayment(R.drawable.common_icon_empty_pending_payment,R.string.empty_type_title_pending_payment, 0),
	TypeToBeShipped(R.drawable.common_icon_empty_to_be_shipped,R.string.empty_type_title_to_be_shipped, 0),
	TypeTransit(R.drawable.common_icon_empty_transit,R.string.empty_type_title_transit, 0), 
	TypeHistory(R.drawable.common_icon_empty_history,R.string.empty_type_title_history, 0),
	
	TypeStoryBook(R.drawable.common_icon_empty_story_book,R.string.empty_type_title_story_book,R.string.empty_type_info_story_book),
	TypeuUploadTask(R.drawable.common_icon_empty_upload_task,R.string.empty_type_title_upload_task,R.string.empty_type_info_upload_task),
	
	/**
	 * No icon and no info, so only the title shows; icon id 0 makes EmptyView clear the image.
	 */
	TypeDelivery(0,R.string.empty_type_delivery, 0),
	// STORY
	Event(R.drawable.common_icon_empty_story_book,R.string.empty_type_title_event, 0),
	Feedback(R.drawable.common_icon_empty_feedback,R.string.empty_type_title_feedback,R.string.empty_type_info_feedback),
	
	/**
	 * Same shape as TypeDelivery: title only.
	 */
	TypeStoryMonthly(0,R.string.empty_type_story_monthly, 0);
	
	private int iconResId;
	private int titleResId;
	private int infoResId;

	/**
	 * Any of the three ids may be 0.
	 */
	EmptyType(int p_iconResId, int p_titleResId, int p_infoResId) {
		this.iconResId = p_iconResId;
		this.titleResId = p_titleResId;
		this.infoResId = p_infoResId;
	}
	
	public final int getIconId() {
		return iconResId;
	}

	public final int getInfoId() {
		return infoResId;
	}

	public final int getTitleId() {
		return titleResId;
	}
	
}
