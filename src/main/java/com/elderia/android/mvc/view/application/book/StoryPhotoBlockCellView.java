/*
 * Block that lays out up to nine BookImage tiles on a five-column grid, plus a placeholder view.
 * viewDidLoad measures the placeholder to size the tiles and creates all nine grid views, so it
 * has to run after loadView and before refresh. setPhotos only stores the list. refresh hides
 * every tile, then shows and binds one tile per photo and moves the placeholder to the last column
 * of the row that holds the next free slot.
 */
package com.elderia.android.mvc.view.application.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.elderia.android.R;
import com.elderia.android.common.mvc.model.BookImage;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;

import java.util.ArrayList;

public class StoryPhotoBlockCellView extends ElderiaRelativeLayout{
	
	public static final int layoutId = R.layout.mvc_view_application_book_story_photo_block_cell;
	
	public StoryPhotoBlockCellView(Context context) {
		super(context);
	}
	
	public StoryPhotoBlockCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public StoryPhotoBlockCellView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private View placeHolder;
	private int margin;
	private int cellSize;
	private int cellWidth;
	private ArrayList<StoryPhotoBlockGridView> gridViews;
	
	private ArrayList<BookImage> photos;
	
	// grid of 5 columns per row
	private void placeAt(RelativeLayout.LayoutParams params, int index){
		// For example, index 7 gives column 2 and row 1, so the left margin is 2 * (margin +
		// cellWidth) and the top margin is margin + cellSize.
		int iColIndex = index % 5;
		int iRowIndex = (int) Math.floor(index * 0.2f);
		params.leftMargin = iColIndex * (margin + cellWidth);
		params.topMargin = iRowIndex * (margin + cellSize);
	}

	@Override
	public void loadView() {
		super.loadView();
		placeHolder = getViewById(R.id.placeHolderView);
	}
	
	
	public void refresh(){
		// Every tile is reset and hidden first, so tiles beyond the new photo count do not keep
		// older images.
		for(StoryPhotoBlockGridView gv: gridViews){
			gv.viewNeedRest();
			gv.showView(false);
		}
		int count = photos == null ? 0: photos.size();
		// The placeholder is shown for 0 to 4 photos or 6 to 8 photos, and hidden at exactly 5
		// (first row full) and at 9 or more.
		showView(placeHolder, count < 9 && count != 5);
		// For example, 3 photos give 0 * 5 + 4 = 4 (row 0, last column), and 7 photos give 1 * 5 +
		// 4 = 9 (row 1, last column).
		int lastIndex = (int) Math.floor(count * 0.2f) * 5 + 4;
		LayoutParams layoutParams = this.getViewParams(placeHolder); 
		placeAt(layoutParams, lastIndex);
		placeHolder.setLayoutParams(layoutParams);
		
		if(photos != null){
			int index = 0;
			for(BookImage photo: photos){
				// Photo i goes to tile i, which sits at the grid slot placeAt gave it for index i.
				StoryPhotoBlockGridView gv = gridViews.get(index);
				gv.showView(true);
				gv.setModel(photo);
				index++;
			}
		}
	}
	
	public void setPhotos(ArrayList<BookImage> photos) {
		this.photos = photos;
	}

	@Override
	public void viewDidLoad() {
		super.viewDidLoad();
		// Tile height comes from the placeholder's measured width, so the placeholder must already
		// be laid out; margin is a tenth of that, for example 10 px for 100.
		cellSize = placeHolder.getWidth();
		margin = (int) Math.floor(cellSize * 0.1f);
		// Five columns share the block width less four gaps; for example, a 540 px block with a 10
		// px margin gives (540 - 40) * 0.2 = 100 px per column.
		cellWidth = (int) Math.floor((this.getWidth() - margin * 4) * 0.2f);
		
		gridViews = new ArrayList<StoryPhotoBlockGridView>(9);
		for(int i = 0; i < 9; ++i){
			StoryPhotoBlockGridView gv = (StoryPhotoBlockGridView) context.inflate(R.layout.mvc_view_application_book_story_photo_block_grid_view, this);
			gv.index = i;
			LayoutParams layoutParams = new LayoutParams(cellWidth, cellSize);
	        this.placeAt(layoutParams, i);
	        // Inserted at child positions 0 to 8, so views already in the layout, such as the
	        // placeholder, come after the tiles and draw over them.
	        this.addView(gv, i, layoutParams);
	        gridViews.add(gv);
		}
		
	}
}
