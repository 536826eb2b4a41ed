/*
 * Renders one page of a print type's image gallery. The pager's delegate passes in the full image
 * list and this page's position, and viewDidLoad picks that image, loads its full URL into the
 * thumbnail and shows its title and description.
 */
package com.elderia.android.mvc.activity.application.book.order.booktech;

import android.view.ViewGroup;
import android.widget.TextView;

import com.obdaza.android.util.LogUtil;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.ImageInfo;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.mvc.view.widget.ElderiaThumb;

import java.util.ArrayList;

/**
 * 书籍排版技术pager内页
 *
 */
public class BookTechPagerFragment extends ElderiaFragment {

	public static final int layoutId = R.layout.application_order_booktech_pager_fragment;
	
	/** 相册 **/
	private ArrayList<ImageInfo> images;
	
	/** 头像 **/
	private ElderiaThumb avatar;
	
	/** 标题内容 **/
	private TextView titleText;
	
	/** 内容 **/
	private TextView contentText;
	
	/**
	 * 页面索引<br>
	 */
	private int index;
	
	/** 是否为最后一页 **/
	private boolean isLast;

	public BookTechPagerFragment(){
		setRootViewLayoutId(layoutId);
	}
	
	@Override
	protected void loadView(ViewGroup viewGroup) {
		avatar = (ElderiaThumb) getViewById(R.id.avatar);
		// Clears any padding on the thumbnail view.
		avatar.setPadding(0, 0, 0, 0);
		titleText = (TextView) getViewById(R.id.titleText);
		contentText = (TextView) getViewById(R.id.contentText);
	}
	
	public void setImages(ArrayList<ImageInfo> images){
		this.images = images;
	}
	
	/**
	 * isLast is kept only for the log line in viewDidLoad.
	 */
	public void setIndex(int i, boolean isLast){
		this.index = i;
		this.isLast = isLast;
	}

	@Override
	protected void viewDidLoad(ViewGroup viewGroup) {
		// index must lie within images; the pager only builds positions 0 to size - 1.
		ImageInfo item = images.get(index);
		
		LogUtil.logInfo("viewDidLoad(item:%s, isLast:%s)", item, isLast);
		
		// The image comes from item.getFullUrl(), not from a raw field.
		avatar.setImageUrl(item.getFullUrl());
		
		titleText.setText(item.title);
		contentText.setText(item.desc);
	}
}
