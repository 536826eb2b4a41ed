/*
 * Cell that shows one BookImage scaled to fit the screen width. bindModel loads the image and
 * sizes the view from the image's width-to-height ratio. Within the allowed range the photo fills
 * the usable width at its own proportions, while wider or taller images get a fixed height of half
 * or twice that width. loadView has to run first to find the photo view.
 */
package com.elderia.android.mvc.view.application.book;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.elderia.android.R;
import com.elderia.android.common.mvc.model.BookImage;
import com.elderia.android.mvc.view.ElderiaListCellViewRelativeLayout;
import com.elderia.android.mvc.view.widget.ElderiaThumb;

public class StoryBookDetailCellView extends ElderiaListCellViewRelativeLayout<BookImage> {

	
	public static final int layoutId = R.layout.mvc_view_application_story_book_detail_cell_view;
	
	public StoryBookDetailCellView(Context context) {
		super(context);
	}
	public StoryBookDetailCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StoryBookDetailCellView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	
	private ElderiaThumb photoThumb;
	
	
	@Override
	protected void bindModel() {
		// Without a model the photo is neither loaded nor resized.
		if (this.model == null) return;
		photoThumb.setImageUrlThumb(model.imageId);
		// Cast before dividing so 4 by 3 gives about 1.33; a zero height gives Infinity, or NaN
		// when the width is also zero, and Double.compare ranks both above 2, so they take the
		// wide branch.
		double originalRatio = (double) model.width / model.height;
        // Usable width is the screen width less 15 dp on each side; for example, a 1080 px screen
        // at 3x density gives 1080 - 90 = 990 px.
        int scrollSize = context.getScreenSize().width - (context.dip2px(10) + context.dip2px(5)) * 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0,0);
        // aspect ratios outside [0.5, 2] are clamped
        if (Double.compare(0.5, originalRatio) <= 0 && Double.compare(originalRatio, 2) <= 0){
            // For example, a 1200 x 900 photo (ratio 1.33) on a 990 px usable width gets 990 x
            // 742.
            params.width = scrollSize;
            params.height = (int)(scrollSize / originalRatio);
        } else if (Double.compare(originalRatio, 2) > 0) {
            // Wider than 2:1: the view matches its parent's width and its height is fixed at half
            // the usable width, for example 495 px for 990.
            params.width = LayoutParams.MATCH_PARENT;
            params.height = (int) ((double)scrollSize/2);
        } else if (Double.compare(0.5, originalRatio) > 0) {
            params.width = LayoutParams.MATCH_PARENT;
            // Taller than 1:2: the height is twice the usable width, for example 1980 px for 990.
            params.height = (int) ((double)scrollSize*2);
        }
		// Each bind installs new layout params, so a recycled cell does not keep the previous
		// image's size.
		photoThumb.setLayoutParams(params);
	}
	
	@Override
	public void loadView() {
		super.loadView();
		 photoThumb = (ElderiaThumb) getViewById(R.id.mainPhoto);
		 photoThumb.setHolderBackground();
	}
	
	@Override
	public void viewNeedRest() {
		super.viewNeedRest();
		photoThumb.viewNeedRest();
	}
	

}
