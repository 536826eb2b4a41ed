/*
 * Empty-state view that fills a screen and adds a title label to the inherited icon and info text.
 * setEmptyType copies one EmptyType's icon, title and info ids into them, and a zero id clears the
 * matching part.
 */
package com.elderia.android.mvc.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elderia.android.R;

/**
 *  缺省视图 <br>
 *  缺省视图占满一个屏幕
 */
public class EmptyFullView extends EmptyView {
	public static final int layoutId = R.layout.mvc_view_common_empty_full_view;
	
	public EmptyFullView(Context p_context) {
		super(p_context);
	}
	
	public EmptyFullView(Context p_context, AttributeSet p_attrs) {
		super(p_context, p_attrs);
	}
	
	public EmptyFullView(Context p_context, AttributeSet p_attrs, int p_defStyle) {
		super(p_context, p_attrs, p_defStyle);
	}
	
	private TextView titleLabel;
	
	@Override
	public void loadView() {
		super.loadView();
		titleLabel = (TextView) getViewById(R.id.titleLabel);
	}
	
	/**
	 * 设置空内容类型
	 * @param type
	 */
	public void setEmptyType(EmptyType type) {
		// A null type leaves the current content.
		if(type == null) return;
		this.setIcon(type.getIconId());
		this.setTitle(type.getTitleId());
		this.setInfo(type.getInfoId());
	}
	
	@Deprecated
	@Override public void setColorStyle() {}
	
	/**
	 * 设置标题内容
	 */
	public void setTitle(int p_text) {
		// Resource id 0 clears the title instead of being looked up.
		if (p_text == 0) titleLabel.setText(null);
		else titleLabel.setText(p_text);
	}
	
	/**
	 * 设置标题
	 * @param p_text
	 */
	public void setTitle(String p_text) {
		titleLabel.setText(p_text);
	}

}
