/*
 * Shows a story's images as one main photo plus up to eight small thumbnails. The thumbnails are
 * created lazily on the first story with two or more images and are then reused. setModel fills
 * them in order and makes them visible, and viewNeedRest resets them and hides them again.
 */
package com.elderia.android.mvc.view.news.newsview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.obdaza.android.mvc.view.widget.listview.LasqueListCellViewInterface;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.AlbumImage;
import com.elderia.android.common.mvc.model.Story;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;
import com.elderia.android.mvc.view.widget.ElderiaThumb;
import com.elderia.android.mvc.view.widget.ElderiaThumbPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * NewsCellPhotosView
 */
public class NewsCellPhotosView extends ElderiaRelativeLayout implements LasqueListCellViewInterface<Story> {
	public static final int layoutId = R.layout.mvc_view_news_newsview_news_cell_photos_view;
	private Story newsContent;
	private ElderiaThumbPhoto mainPhoto;
	private int thumbSize;
	private int thumbMargin;
	private ArrayList<ElderiaThumb> thumbs;
	private LinearLayout thumbContainer;

	public NewsCellPhotosView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NewsCellPhotosView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewsCellPhotosView(Context context) {
		super(context);
	}
	
	/** 懒加载 8 个缩略图 */
	private ArrayList<ElderiaThumb> getThumbs(){
		if(thumbs == null){
			// Fits eight squares and nine margins into the view's current width, so the view must
			// already be laid out. For example, a 720 px width and a 10 px margin give (720 - 90)
			// / 8 = 78 px, with integer division dropping the remainder.
			thumbSize = (getWidth() - thumbMargin * 9) / 8;
			thumbs = new ArrayList<ElderiaThumb>(8);
			for (int i = 0; i < 8; i++) {
				ElderiaThumb view = (ElderiaThumb) context.inflate(R.layout.mvc_view_thumb_stroke, thumbContainer);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbSize, thumbSize);
				layoutParams.bottomMargin = thumbMargin;
				// Inserted at index 0, so each new thumb goes before the earlier ones and the list
				// order is the reverse of their order in the container.
				thumbContainer.addView(view, 0, layoutParams);
				thumbs.add(view);
				// Invisible rather than gone, so an unused slot still takes its space.
				view.setVisibility(View.INVISIBLE);
			}
		}
		return thumbs;
	}

	@Override
	public void loadView() {
		super.loadView();
		mainPhoto = (ElderiaThumbPhoto) getViewById(R.id.mainPhoto);
		thumbContainer = (LinearLayout) getViewById(R.id.thumbListView);
		// 5 dp converted to pixels; used as the gap in the thumb size calculation.
		thumbMargin = context.dip2px(5.0F);
	}

	@Override
	public void setModel(Story newsContent) {
		this.newsContent = newsContent;
		if(this.newsContent == null || newsContent.images == null) return;
		ArrayList<AlbumImage> images = newsContent.images;
		if(images.size() <= 0) return;
		mainPhoto.setImageUrlThumb(images.get(0).imageMongoId);
		if(images.size() < 2) return;
		// The first image is the main photo and the rest go to the thumbnails; any image beyond
		// the eighth of these is dropped.
		List<AlbumImage> subImages = images.subList(1, images.size());
		int i = 0;
		ArrayList<ElderiaThumb> thumbs = getThumbs();
		for (AlbumImage image : subImages) {
			if (i >= thumbs.size()) break;
			ElderiaThumb view = thumbs.get(i);
			view.setImageUrlMiniThumb(image.imageMongoId);
			view.setVisibility(View.VISIBLE);
			i++;
		}
	}

	@Override
	public void viewNeedRest() {
		super.viewNeedRest();
		mainPhoto.viewNeedRest();
		if(thumbs != null){
			for (ElderiaThumb view : thumbs) {
				view.viewNeedRest();
				view.setVisibility(View.INVISIBLE);
			}
		}
	}
	
}
