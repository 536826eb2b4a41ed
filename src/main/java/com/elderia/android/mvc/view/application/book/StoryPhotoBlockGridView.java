/*
 * Shows one book image as a grid tile. loadView looks up the photo button, setModel clears the old
 * bitmap and starts loading the image's mini-size URL, and reset or destroy passes the reset on to
 * the photo button.
 */
package com.elderia.android.mvc.view.application.book;

import android.content.Context;
import android.util.AttributeSet;

import com.obdaza.android.mvc.view.widget.button.LasqueImageButton;
import com.elderia.android.R;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.BookImage;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;

public class StoryPhotoBlockGridView extends ElderiaRelativeLayout {
	public static final int layoutId = R.layout.mvc_view_application_book_story_photo_block_grid_view;
	/**
	 * Public position slot for callers; nothing in this class reads or writes it.
	 */
	public int index;
    /** 图片 **/
    private LasqueImageButton photoView;
    
    public StoryPhotoBlockGridView(Context context) {
        super(context);
    }

    public StoryPhotoBlockGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StoryPhotoBlockGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void loadView() {
    	super.loadView();
    	
    	this.photoView = (LasqueImageButton) this.getViewById(R.id.photoView);
    }

	public void setModel(BookImage model) {
		// Clearing first means a tile that gets a new model does not keep showing the previous
		// image while the new URL loads.
		this.photoView.setImageBitmap(null);
		this.photoView.setImageUrl(UserManager.getMiniImageUrl(model.imageId));
	}

    @Override
    public void viewNeedRest() {
        super.viewNeedRest();
        this.photoView.viewNeedRest();
    }

    @Override
    public void viewWillDestory() {
        super.viewWillDestory();
        // Destroy goes through this class's own reset, so both the base reset and the photo
        // button's reset run.
        this.viewNeedRest();
    }
}
