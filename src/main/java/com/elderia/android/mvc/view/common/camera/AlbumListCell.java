/*
 * One album row with a cover image, the bucket name and its item count, all filled from an
 * AlbumBucket model. loadView caches the child views and bindModel fills them. viewNeedRest clears
 * the cover so a reused cell starts blank.
 */
package com.elderia.android.mvc.view.common.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obdaza.android.util.image.ImageDiskCache;
import com.obdaza.android.util.image.ImageTaskExecutor;
import com.obdaza.android.util.image.LasqueRemoteImageView;
import com.obdaza.android.util.media.AlbumBucket;
import com.elderia.android.R;
import com.elderia.android.mvc.view.ElderiaListCellViewRelativeLayout;

public class AlbumListCell extends ElderiaListCellViewRelativeLayout<AlbumBucket> {

	/**
	 * The layout AblumListView hands to the base list for each of its cells.
	 */
	public static final int layoutId = R.layout.mvc_view_common_camera_album_list_cell;
	
	public AlbumListCell(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}
	
	public AlbumListCell(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}
	
	public AlbumListCell(Context context) {
	    super(context);
	}
	
	private LasqueRemoteImageView posterView ;
	private TextView titleView;
	private TextView totalView;

	@Override
	public void loadView() {
	    super.loadView();
	    this.posterView = getViewById(R.id.posterView);
	    this.titleView = getViewById(R.id.titleView);
	    this.totalView = getViewById(R.id.totalView);
	}

	@Override
	public void viewNeedRest() {
	    super.viewNeedRest();
	    posterView.setImageBitmap(null);
	    // Cancelling the pending load stops a slow download for the previous bucket from landing
	    // in this reused cell.
	    ImageTaskExecutor.cancelDisplay(posterView);
	    posterView.viewNeedRest();
	}
	
	@Override
	protected void bindModel() {
		// With a null model the views keep whatever they last showed.
		if(this.model != null){
			this.titleView.setText(this.model.bucketName);
			// The count is wrapped in brackets, e.g. 12 becomes "(12)".
			this.totalView.setText("(" + this.model.count + ")");
			// The cover key is derived from the bucket id; a disk hit is shown straight from the
			// cache, otherwise ImageTaskExecutor fetches it by id.
			String imageKey = ImageTaskExecutor.ImageType.TypeCorver.getKey(model.bucketId);
			if(ImageDiskCache.isCached(imageKey)){
				this.posterView.setImageUrl(imageKey);	
			}else{
				ImageTaskExecutor.displayById(this.posterView,model.bucketId);		
			}
		}
	}
	
	@Override
	protected void initView() {
	    super.initView();
	}
}
