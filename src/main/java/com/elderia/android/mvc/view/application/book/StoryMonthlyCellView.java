/*
 * Cell that shows a Story with its title, place address, date, up to nine image thumbnails and a
 * check mark drawn as the background of a checkbox view. Thumbnails are created lazily the first
 * time a story with images is bound, then reused. viewNeedRest hides them and the address, so the
 * next bindModel starts from a blank cell. The check mark is set from outside through setChecked,
 * which StoryMonthlyTableView calls for each row it binds. loadView has to run before any binding.
 */
package com.elderia.android.mvc.view.application.book;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdaza.android.util.DateUtil;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.AlbumImage;
import com.elderia.android.common.mvc.model.Story;
import com.elderia.android.mvc.view.ElderiaListCellViewRelativeLayout;
import com.elderia.android.mvc.view.widget.ElderiaThumb;

import java.util.ArrayList;

public class StoryMonthlyCellView extends ElderiaListCellViewRelativeLayout<Story> {

	public StoryMonthlyCellView(Context context) {
		super(context);
	}
	
	public StoryMonthlyCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StoryMonthlyCellView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public static final int layoutId = R.layout.mvc_view_application_book_story_monthly_cell_view;

	/**
	 * Null until the first story with images is bound; after that it holds nine thumbnails inside
	 * thumbWrap.
	 */
	private ArrayList<ElderiaThumb> thumbs;
	private TextView titleView;
	private TextView localView;
	private TextView timeView;
	private LinearLayout thumbWrap;
	private View checkBox;
	/**
	 * Public and non-final, so callers may swap these drawables; new ones show from the next
	 * checked call.
	 */
	public int checkedImgId = R.drawable.storyboard_selected;
	public int uncheckImgId = R.drawable.storyboard_deselected;
	private boolean checked = false;

	/**
	 * Creates all nine slots at once as invisible, so unused slots keep their space in the row but
	 * show nothing.
	 */
	private ArrayList<ElderiaThumb> getThumbs() {
		if (this.thumbs == null) {
			thumbs = new ArrayList<ElderiaThumb>();
			int max = 9;
			for (int i = 0; i < max; ++i) {
				ElderiaThumb thumb = bindThumbView();
				thumb.setVisibility(View.INVISIBLE);
				thumbs.add(thumb);
			}
		}
		return this.thumbs;
	}

	@Override
	protected void bindModel() {

		titleView.setText(this.model.title);
		// Requires model.location to be non-null; only an empty address is treated as absent, and
		// the address view is hidden again by viewNeedRest.
		if (!TextUtils.isEmpty(this.model.location.address)) {
			localView.setText(this.model.location.address);
			localView.setVisibility(View.VISIBLE);
		}

		// Month and day are printed without zero padding, using Chinese unit characters.
		timeView.setText(DateUtil.formatDate(this.model.created, "yyyy年M月d日"));

		final ArrayList<AlbumImage> albumImages = this.model.images;
		if (albumImages != null && !albumImages.isEmpty()) {
			ArrayList<ElderiaThumb> thumbList = getThumbs();
			// Bounded by both lists: images past the ninth are not shown, and with 4 images slots
			// 0 to 3 become visible.
			for (int i = 0; i < albumImages.size() && i < thumbList.size(); i++) {
				ElderiaThumb thumb = thumbList.get(i);
				thumb.setImageUrlMiniThumb(albumImages.get(i).imageMongoId);
				thumb.setVisibility(View.VISIBLE);
			}
		}
	}

	public ElderiaThumb bindThumbView() {
		// Thumbnails are 30 dp squares with a 2.5 dp left gap, appended to thumbWrap in the order
		// they are created.
		int thumbSize = this.context.dip2px(30);
		ElderiaThumb thumb = (ElderiaThumb) this.context.inflate(R.layout.mvc_view_thumb_stroke, this.thumbWrap);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbSize, thumbSize);
		layoutParams.leftMargin = this.context.dip2px(2.5f);
		this.thumbWrap.addView(thumb, layoutParams);
		return thumb;
	}

	/**
	 * Only swaps the background drawable; setChecked is the path that also stores the flag.
	 */
	public void checked(boolean checked) {
		checkBox.setBackgroundResource(checked ? checkedImgId : uncheckImgId);
	}

	@Override
	public void loadView() {
		super.loadView();
		titleView = (TextView) getViewById(R.id.titleText);
		localView = (TextView) getViewById(R.id.localText);
		timeView = (TextView) getViewById(R.id.timeText);
		thumbWrap = (LinearLayout) getViewById(R.id.imageWrap);
		checkBox = (View) getViewById(R.id.checkBox);

	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		checked(this.checked);
	}

	@Override
	public void viewNeedRest() {
		// The base reset runs first, then the address and thumbnails are hidden; the check mark
		// stays as it is until the table's next bind calls setChecked.
		super.viewNeedRest();
		showView(localView, false);
		if (this.thumbs != null) {
			for (ElderiaThumb th : this.thumbs) {
				th.viewNeedRest();
				th.setVisibility(View.INVISIBLE);
			}
		}
	}

}
