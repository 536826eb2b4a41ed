/*
 * Abstract profile header that binds a theme photo, an avatar, two count labels and a title label,
 * and leaves filling them to subclasses through reloadData. loadView must run first, since it
 * assigns every field the other methods use. A reset clears the theme and avatar widgets, asks the
 * subclass to redraw its data, then resets the base layout. Destruction is passed down to the same
 * two image widgets.
 */
package com.elderia.android.mvc.view.application.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elderia.android.R;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;
import com.elderia.android.mvc.view.widget.ElderiaIconLabel;
import com.elderia.android.mvc.view.widget.ElderiaThumb;
import com.elderia.android.mvc.view.widget.ElderiaThumbPhoto;

/**
 *  个人首页主页头部抽象类
 */
public abstract class HomeHeaderView extends ElderiaRelativeLayout {
	public HomeHeaderView(Context p_context) {
		super(p_context);
	}
	public HomeHeaderView(Context p_context, AttributeSet p_attrs) {
		super(p_context, p_attrs);
	}
	public HomeHeaderView(Context p_context, AttributeSet p_attrs, int p_defStyle) {
		super(p_context, p_attrs, p_defStyle);
	}
	
	/**
	 * Assigned in loadView, so these are null until it has run.
	 */
	protected ElderiaThumbPhoto theme;
	protected ElderiaThumb avatar;
	protected ElderiaIconLabel photoTotal;
	protected ElderiaIconLabel shareTotal;
	protected TextView titleLabel;
	
	@Override
	public void loadView() {
		super.loadView();
		theme = (ElderiaThumbPhoto) this.getViewById(R.id.theme);
		avatar = (ElderiaThumb) this.getViewById(R.id.avatar);
		photoTotal = (ElderiaIconLabel) this.getViewById(R.id.photoTotal);
		shareTotal = (ElderiaIconLabel) this.getViewById(R.id.shareTotal);
		titleLabel = (TextView) getViewById(R.id.titleLabel);
	}
	
	/**
	* 重新加载头部数据
	*/
	protected abstract void reloadData();
	
	/**
	 * The two image widgets are reset before reloadData, so reloadData is the last step to write
	 * to them before the base reset.
	 */
	@Override
	public void viewNeedRest() {
		theme.viewNeedRest();
		avatar.viewNeedRest();
		reloadData();
		super.viewNeedRest();
	}
	
	@Override
	public void viewWillDestory() {
		theme.viewWillDestory();
		avatar.viewWillDestory();
		super.viewWillDestory();
	}
}
