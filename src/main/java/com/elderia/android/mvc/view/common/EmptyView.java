/*
 * Base empty-state view with an icon and an info label that subclasses can extend or restyle.
 * loadView binds both by id and must run before the setters. The int setters treat resource id 0
 * as none and clear the view, while the String setter sets the text directly. fillFull stretches
 * this view's height to match another view or a given size.
 */
package com.elderia.android.mvc.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdaza.android.util.CameraSize;
import com.elderia.android.R;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;

/**
 *  缺省视图 <br>
 *  请根据需求重写 setIcon setInfo setColorStyle <br>
 *  替换
 */
public class EmptyView extends ElderiaRelativeLayout {
	public static final int layoutId = R.layout.mvc_view_common_empty_view;
	
	public EmptyView(Context p_context) {
		super(p_context);
	}
	public EmptyView(Context p_context, AttributeSet p_attrs) {
		super(p_context, p_attrs);
	}
	public EmptyView(Context p_context, AttributeSet p_attrs, int p_defStyle) {
		super(p_context, p_attrs, p_defStyle);
	}
	
	private ImageView iconView;
	protected TextView infoLabel;
	
	@Override
	public void loadView() {
		super.loadView();
		iconView = (ImageView) getViewById(R.id.imageView);
		infoLabel = (TextView) getViewById(R.id.infoLabel);
	}
	
	/**
	 * 设置颜色风格
	 */
	public void setColorStyle() {
		setIcon(R.drawable.application_home_base_footer);
	}
	
	/**
	 * 填充满View
	 * @param p_fillView
	 */
	public void fillFull(View p_fillView) {
		// A null view is ignored. Otherwise its size is wrapped in a CameraSize, and only the
		// height is applied.
		if(p_fillView != null)fillFull(new CameraSize(p_fillView));
	}
	
	/**
	 * 填充满尺寸
	 * @param p_fillSize
	 */
	public void fillFull(CameraSize p_fillSize) {
		if(p_fillSize != null) {
			// Edits the existing layout params in place, so the view must already have them; the
			// width is kept.
			ViewGroup.LayoutParams l_params = this.getLayoutParams();
			// A fill size with height 1920 makes this view 1920 tall.
			l_params.height = p_fillSize.height;
			this.setLayoutParams(l_params);
		}
	}
	
	/**
	 * 设置图标
	 * @param p_iconId
	 */
	public void setIcon(int p_iconId) {
		// Id 0 clears the image with a null bitmap instead of looking up a resource.
		if (p_iconId == 0) iconView.setImageBitmap(null);
		else iconView.setImageResource(p_iconId);
	}
	
	/**
	 * 设置说明文字内容
	 */
	public void setInfo(int p_textId) {
		// Id 0 clears the text instead of looking up a string.
		if (p_textId == 0) infoLabel.setText(null);
		else infoLabel.setText(p_textId);
	}
	
	/**
	 * 设置说明文字
	 * @param p_text
	 */
	public void setInfo(String p_text) {
		infoLabel.setText(p_text);
	}

}
