/*
 * List cell that shows one Skin as a template choice: the cover image from the skin path, the name
 * as title and the description as theme. loadView caches the widgets and sets the cover's
 * placeholder background once, and bindModel fills them in. Both viewNeedRest and viewWillDestory
 * clear the cover before handing off to the superclass.
 */
package com.elderia.android.mvc.view.application.book;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elderia.android.R;
import com.elderia.android.common.mvc.model.Skin;
import com.elderia.android.mvc.view.ElderiaListCellViewRelativeLayout;
import com.elderia.android.mvc.view.widget.ElderiaThumb;

/**
 * 书布局列表信息视图
 */
public class BookTemplateCell extends ElderiaListCellViewRelativeLayout<Skin> {

	/**
	 * 布局编号
	 */
	public static final int layoutId = R.layout.mvc_view_application_story_book_template_cell;

	public BookTemplateCell(Context context) {
		super(context);
	}

	public BookTemplateCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookTemplateCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 封面
	 */
	private ElderiaThumb coverImage;

	/**
	 * 标题
	 */
	private TextView titleLabel;

	/**
	 * 主题
	 */
	private TextView themeLabel;

	/**
	 * 视图初始化
	 */
	@Override
	public void loadView() {
		super.loadView();

		coverImage = (ElderiaThumb) this.getViewById(R.id.coverImage);
		// The placeholder background is set once at load rather than in bindModel, so it is in
		// place for every later image load of this cell.
		coverImage.setHolderBackground();
		titleLabel = (TextView) this.getViewById(R.id.templateTitle);
		themeLabel = (TextView) this.getViewById(R.id.templateTheme);
	}

	/**
	 * 数据加载
	 */
	@Override
	protected void bindModel() {
		// There is no null check, so bindModel expects a model to be bound.
		coverImage.setImageUrl(model.getSkinPath());
		titleLabel.setText(model.name);
		themeLabel.setText(model.description);
	}

	@Override
	public void viewNeedRest() {
		coverImage.viewNeedRest();
		super.viewNeedRest();
	}

	@Override
	public void viewWillDestory() {
		// Teardown reuses the reset path, so the cover is cleared before the superclass destroy
		// step.
		this.viewNeedRest();
		super.viewWillDestory();
	}
}
