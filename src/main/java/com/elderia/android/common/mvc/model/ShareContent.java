/*
 * Share payload built from a Story, Book, Order or ShareInfo. The constructor picks the image id,
 * title, type and link for the source type, then derives the share text and a thumbnail URL from
 * those fields. Any other source type leaves all of them null.
 */
package com.elderia.android.common.mvc.model;

import android.graphics.Bitmap;

import com.obdaza.android.util.LogUtil;
import com.elderia.android.mvc.activity.common.share.DefaultShareActivity;
import com.elderia.android.mvc.activity.common.share.ShareFragmentPartial.ShareType;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

public final class ShareContent<T> implements Serializable {

	private static final long serialVersionUID = -4169028952800406215L;

	public T source;
	public Bitmap thumbnail;
	public ShareType shareType;

	public String imageId;
	public String imageUrl;
	public String title;
	public String content;
	public String linkUrl;

	public DefaultShareActivity activity;

	/**
	 * Story, Book and Order get generated text and a link with a fixed prefix plus the id hash.
	 * ShareInfo uses its own description and URL.
	 */
	public ShareContent(T source) {
		this.source = source;
		if (source instanceof Story) {
			Story source2 = (Story) source;
			// A Story source needs at least one image, because the first image's id is read.
			imageId = source2.images.get(0).imageMongoId;
			title = source2.title;
			shareType = ShareType.Story;
			content = buildShareText(shareType);
			imageUrl = buildImageUrl();
			linkUrl = String.format("http://web.snapbook.example/share/story/%s", source2.storyIdHash);
		} else if (source instanceof Book) {
			Book source2 = (Book) source;
			imageId = source2.lastPic;
			title = source2.name;
			shareType = ShareType.StoryBook;
			content = buildShareText(shareType);
			imageUrl = buildImageUrl();
			linkUrl = String.format("http://web.snapbook.example/share/album/%s", source2.bookIdHash);
		} else if (source instanceof Order) {
			Order source2 = (Order) source;
			imageId = source2.book.lastPic;
			title = source2.book.name;
			shareType = ShareType.Order;
			content = buildShareText(shareType);
			imageUrl = buildImageUrl();
			linkUrl = String.format("http://web.snapbook.example/share/storybook/%s", source2.book.orderBookIdHash);
		} else if (source instanceof ShareInfo) {
			ShareInfo source2 = (ShareInfo) source;
			imageId = source2.pic;
			title = source2.title;
			shareType = ShareType.Event;
			content = source2.description;
			imageUrl = buildImageUrl();
			linkUrl = source2.url;
		}
	}

	/**
	 * Starts with a fixed prefix and adds a phrase with the title in book brackets. Story with an
	 * empty title adds the phrase without a title; other share types, such as Event, get only the
	 * prefix.
	 */
	private String buildShareText(ShareType shareType) {
		StringBuffer buffer = new StringBuffer("我在#示例应用#");
		switch (shareType) {
		case Story:
			buffer.append(StringUtils.isEmpty(title) ? "分享了记录" : String.format("分享了记录 《%s》", title));
			break;
		case StoryBook:
			buffer.append(String.format("分享了相册 《%s》", title));
			break;
		case Order:
			buffer.append(String.format("打印了相册 《%s》", title));
		}
		return buffer.toString();
	}

	/**
	 * With imageId abc, this yields the get URL ending abc_100x100; a null imageId yields null.
	 */
	private String buildImageUrl() {
		String url = null;
		if (imageId != null) {
			url = String.format("http://web.snapbook.example/api/image/get/%s_%s", imageId, "100x100");
			LogUtil.logInfo("qq image url : %s", url);
		}
		return url;
	}

	/**
	 * Writes the fallback text into title when it is empty, so later reads of title see it too.
	 */
	public final String getTitleOrRecord() {
		if (StringUtils.isEmpty(title))
			title = "记录";
		return title;
	}

	public static String appendTimestamp(String url) {
		// The millis digits are joined with no separator; a null url gives just the digits.
		return url == null ? String.valueOf(System.currentTimeMillis()) : url + System.currentTimeMillis();
	}
}
