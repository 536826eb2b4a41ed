/*
 * Wraps a remote image view from the layout and offers setters for bitmaps, resources and URLs.
 * The URL setters build their addresses with UserManager, for avatars, thumbnails, mini images and
 * themes. Avatar setters first show a placeholder resource and then request the URL, so the
 * placeholder stays visible until the image loads. Loading listeners may be given before or after
 * loadView: they are stored and applied to the image view when it is created, or at once if it
 * already exists. Most setters do nothing until loadView has created the image view.
 */
package com.elderia.android.mvc.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obdaza.android.util.anim.AnimationInterpolator;
import com.obdaza.android.util.image.LasqueRemoteImageView;
import com.elderia.android.R;
import com.elderia.android.app.ScreenType;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import org.apache.commons.lang.StringUtils;

/**
 * 带缓存的远程图片视图
 */
public class ElderiaThumb extends ElderiaRelativeLayout {

	public ElderiaThumb(Context context) {
		super(context);
	}
	public ElderiaThumb(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ElderiaThumb(Context context, AttributeSet attrs,
                         int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 当前视图配置ID */
	public static final int layoutId = R.layout.mvc_view_thumb_stroke;

	/** 图片视图 */
	protected LasqueRemoteImageView imageView;

	public int index;

	/** 加载监听（加载前、加载完毕） */
	protected ImageLoadingListener loadingListener;
	/** 加载进度监听 */
	protected ImageLoadingProgressListener progressListener;

	@Override
	public void loadView() {
		super.loadView();
		imageView = (LasqueRemoteImageView) getViewById(R.id.imageView);
		// Applies listeners that setLoadingListener may have stored before the view was loaded.
		imageView.setLoadingListener(loadingListener, progressListener);
	}

	/**
	 * 设置加载背景
	 */
	public void setHolderBackground() {
		imageView.setBackgroundResource(R.drawable.common_other_photo_bg);
	}

	/**
	 * 设置图片源 - Bitmap
	 * @param bitmap
	 */
	public void setImageBitmap(Bitmap bitmap) {
		if (imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * 设置本地图片 - Bitmap
	 * 由顶部直接下滑入动画
	 * @param bitmap
	 */
	public void setImageBitmapWithAmin(Bitmap bitmap) {
		if (imageView != null) {
			imageView.clearAnimation();
			// Moves the image up by its own height, so it starts fully above its slot and then
			// slides down to 0 over 260 ms.
			ViewHelper.setTranslationY(imageView, -imageView.getHeight());
			imageView.setImageBitmap(bitmap);
			ViewPropertyAnimator.animate(imageView)
					.translationY(0).setDuration(260).setInterpolator(new AnimationInterpolator());
		}
	}

	/**
	 * 设置本地图片
	 * @param resid
	 */
	public void setImageResource(int resid) {
		// Resource 0 is ignored, which lets callers with no placeholder keep the current image.
		if (imageView == null || resid == 0) return;
		imageView.setImageResource(resid);
	}

	/**
	 * 设置图片链接
	 * @param url
	 */
	public void setImageUrl(String url) {
		// Null or empty URLs are ignored, leaving any placeholder in place.
		if (imageView == null || StringUtils.isEmpty(url)) return;
		imageView.setImageUrl(url);
	}

	/**
	 * 设置用户头像
	 * @param user
	 */
	public void setImageUrlAvatar(User user) {
		if (user == null) return;
		// The placeholder depends on the user's gender type and is set before the remote avatar is
		// requested.
		setImageResource(user.getGenderType().getAvatarResId());
		setImageUrlAvatar(user.avatar);
	}

	/**
	 * 设置用户头像
	 * @param avatar
	 */
	public void setImageUrlAvatar(String avatar) {
		setImageUrlAvatar(avatar, 0);
	}

	/**
	 * 设置用户头像
	 * @param avatar
	 * @param defaultResid
	 */
	public void setImageUrlAvatar(String avatar, int defaultResid) {
		// Placeholder first, then the URL; with defaultResid 0 only the URL request happens.
		setImageResource(defaultResid);
		setImageUrl( UserManager.getImageUrl(avatar) );
	}

	/**
	 * 设置群头像
	 */
	public void setImageUrlGroupAvatar(String avatar) {
		setImageUrlAvatar(avatar, R.drawable.common_other_contact_group);
	}

	/**
	 * 设置群主题
	 */
	public void setImageUrlGroupTheme(String img) {
		setImageUrlAvatar(img, R.drawable.common_bg_default_group_home_theme);
	}


	/**
	 * 设置图片
	 * @param url
	 */
	public void setImageUrlImage(String url) {
		setImageUrl( UserManager.getImageUrl(url) );
	}

	/**
	 * 设置小缩略图
	 * @param url
	 */
	public void setImageUrlMiniThumb(String url) {
		setImageUrl( UserManager.getMiniImageUrl(url) );
	}

	/**
	 * 设置个人主题
	 */
	public void setImageUrlPresonTheme(String img) {
		setImageUrlAvatar(img, R.drawable.common_bg_default_person_home_theme);
	}

	/**
	 * 设置缩略图
	 * @param url
	 */
	public void setImageUrlThumb(String url) {
		setImageUrl( UserManager.getThumbUrl(url) );
	}

	/**
	 * 设置缩略图（按照类型）
	 * @param url
	 * @param type
	 */
	public void setImageUrlThumb(String url, ScreenType type) {
		setImageUrl( UserManager.getThumbUrlWithType(url, type) );
	}

	/**
	 * 设置进度加载监听
	 * @param loadingListener 加载监听（加载前、加载完毕）
	 * @param progressListener 加载进度监听
	 */
	public void setLoadingListener(ImageLoadingListener loadingListener,
			ImageLoadingProgressListener progressListener) {
		this.loadingListener = loadingListener;
		this.progressListener = progressListener;
		if (this.imageView != null) {
			imageView.setLoadingListener(this.loadingListener, this.progressListener);
		}
	}

	/**
	 * 设置图片的缩放类型
	 * @param type
	 */
	public void setScaleType(ImageView.ScaleType type) {
		// Unlike the other setters this has no null check, so it must only be called after
		// loadView.
		imageView.setScaleType(type);
	}

	@Override
	public void viewNeedRest() {
		super.viewNeedRest();
		if (imageView != null) {
			imageView.viewNeedRest();
		}
	}

	@Override
	public void viewWillDestory() {
		// The image view is reset before base teardown runs.
		viewNeedRest();
		super.viewWillDestory();
	}
}
