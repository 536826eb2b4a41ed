package com.obdaza.android.util.image;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片加载监听器的空实现，子类只覆写需要的回调
 */
public class ImageLoadingAdapter extends SimpleImageLoadingListener implements ImageLoadingListener
{
}
